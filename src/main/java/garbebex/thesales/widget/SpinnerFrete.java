/*
 * Lists the param_diversos rows of type TPFRE as freight options ordered by description, loading
 * them as soon as the view is constructed. When there are no such rows, it shows a single "Padrão"
 * entry with id "0". Selection and lookup map positions directly onto the dados array.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

/**
 * Spinner to holds Dados
 */
public class SpinnerFrete extends Spinner {
	private Dados[] dados;

	public SpinnerFrete(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPrompt("Frete");

		// Loading in the constructor means the list is filled as soon as the view is inflated.
		carregaFrete();
	}

	private void carregaFrete() {
		String[] WHERE_ARGS = { "TPFRE" };

		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null, "tipo=?", WHERE_ARGS, null, null, "descricao");

		// When no rows are found, the fallback entry keeps the spinner non-empty and gives callers
		// id "0".
		if (cursor != null && cursor.moveToFirst()) {
			int rowCount = cursor.getCount();

			dados = new Dados[rowCount];

			for (int i = 0; i < rowCount; i++) {
				dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getString(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}

		} else {
			dados = new Dados[1];
			dados[0] = new Dados("Padrão", "0");
		}

		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(getContext(), R.layout.simple_spinner_item, dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		setAdapter(adapter);

		cursor.close();
	}

	/**
	 * Returns "0" when no list exists, matching the fallback entry's id.
	 */
	public String getIdFrete() {
		if (dados == null)
			return "0";
		return dados[getSelectedItemPosition()].idFrete;
	}

	/**
	 * Does nothing when there is no list; an id with no match leaves the selection unchanged.
	 */
	public void setSelectedItem(String idFrete) {
		if (dados == null)
			return;

		for (int i = 0; i < dados.length; i++) {
			if (dados[i].idFrete.equals(idFrete)) {
				setSelection(i);
				break;
			}
		}
	}

	/**
	 * Holds Label/idFrete
	 */
	public class Dados {
		String label;
		String idFrete;

		public Dados(String label, String value) {
			this.label = label;
			this.idFrete = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
