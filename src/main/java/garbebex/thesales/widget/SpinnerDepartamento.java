/*
 * Lists param_diversos rows whose tipo equals a caller-given value, ordered by description. When
 * rows exist, a "Selecione..." entry with id "0" comes first; otherwise a single "Padrão" entry
 * with id "1" is shown. Selection and lookup map positions directly onto the dados array.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.db.SQLiteHelper;

/**
 * Spinner to holds Dados
 */

public class SpinnerDepartamento extends Spinner {
	private Dados[] dados;

	public SpinnerDepartamento(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPrompt("Departamentos");
	}

	/**
	 * The argument is the tipo filter, not a department id.
	 */
	public void setDepartamento(String departamento) {
		String[] WHERE_ARGS = { departamento };

		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null, "tipo=?", WHERE_ARGS, null, null, "descricao");

		int i = 1;
		if (cursor == null || !cursor.moveToFirst()) {
			dados = new Dados[1];
			dados[0] = new Dados("Padrão", "1");
		} else {
			// One extra slot for the leading entry; for example, 3 rows give 4 entries, and the
			// rows fill indices 1 to 3.
			int rowCount = cursor.getCount() + 1;
			dados = new Dados[rowCount];

			dados[0] = new Dados("Selecione...", "0");

			for (i = 1; i < rowCount; i++) {
				dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getString(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
		}

		// Cria um ArrayAdapter com os objetos em dados[] e permite que o
		// Spinner os exiba.
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(getContext(), android.R.layout.simple_spinner_item, dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Aplica o adapter ao Spinner.
		setAdapter(adapter);

		cursor.close();
	}

	/**
	 * An id with no match leaves the current selection unchanged.
	 */
	public void setSelectedItem(String idDepartamento) {
		for (int i = 0; i < dados.length; i++) {
			if (dados[i].idDepartamento.equals(idDepartamento)) {
				setSelection(i);
				break;
			}
		}
	}

	public String getIdDepartamento() {
		return dados[getSelectedItemPosition()].idDepartamento;
	}

	/**
	 * Holds Label/IdDepartamento
	 */
	public class Dados {
		String label;
		String idDepartamento;

		public Dados(String label, String value) {
			this.label = label;
			this.idDepartamento = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
