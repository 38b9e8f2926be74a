/*
 * Spinner of the param_diversos rows whose tipo is the value given to setSituacao, sorted by
 * descricao, labelled by descricao and keyed by the string codigo. setSituacao builds dados and
 * the adapter from the same array. setSelectedItem and getIdSituacao translate between ids and
 * positions through it, so setSituacao must come first.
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

public class SpinnerSituacao extends Spinner {

	private Dados[] dados;

	public SpinnerSituacao(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Situação do Cliente");
	}

	/**
	 * Rows give "Selecione..." with id "0" followed by the rows, so 4 rows make 5 entries. No rows
	 * give a single "ATIVO" entry with id "1".
	 */
	public void setSituacao(String situacao) {
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = { situacao };
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext())
				.getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null, WHERE, WHERE_ARGS,
				null, null, "descricao");
		if (cursor != null && cursor.moveToFirst()) {
			int length = cursor.getCount() + 1;
			this.dados = new Dados[length];
			this.dados[0] = new Dados("Selecione...", "0");
			for (int i = 1; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor
						.getColumnIndex("descricao")), cursor.getString(cursor
						.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
		} else {
			this.dados = new Dados[1];
			this.dados[0] = new Dados("ATIVO", "1");
		}
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(),
				R.layout.simple_spinner_item, this.dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
		cursor.close();
	}

	public void setSelectedItem(String idSituacao) {
		// Id "0" goes straight to position 0 without a search. That position is the "Selecione..."
		// entry when rows exist, or the lone "ATIVO" entry when none do.
		if (idSituacao.equals("0")) {
			this.setSelection(0);
			return;
		}
		
		// Other ids are matched as strings; with no match the selection stays unchanged.
		for (int i = 0; i < this.dados.length; i++) {
			if (this.dados[i].idSituacao.equals(idSituacao)) {
				this.setSelection(i);
				break;
			}
		}
	}

	public String getIdSituacao() {
		return this.dados[this.getSelectedItemPosition()].idSituacao;
	}

	public class Dados {

		String label, idSituacao;

		public Dados(String label, String idSituacao) {
			this.label = label;
			this.idSituacao = idSituacao;
		}

		@Override
		public String toString() {
			return this.label;
		}
	}
}
