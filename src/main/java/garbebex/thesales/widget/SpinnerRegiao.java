/*
 * Spinner of the param_diversos rows whose tipo is the value given to setRegiao, sorted by
 * descricao, labelled by descricao and keyed by the string codigo. setRegiao must run before
 * setSelectedItem or getIdRegiao. Both read the dados array it builds, whose indexes equal the
 * adapter's positions.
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

public class SpinnerRegiao extends Spinner {
	
	/**
	 * Null until setRegiao runs.
	 */
	private Dados[] dados;

	public SpinnerRegiao(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Regiao");
	}
	
	/**
	 * Matching rows give "Selecione..." with id "0" followed by the rows, so 5 rows give 6
	 * entries. No rows give one "Padrão" entry with id "1".
	 */
	public void setRegiao(String regiao) {
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {regiao};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null , WHERE, WHERE_ARGS, null, null, "descricao");
		if (cursor != null && cursor.moveToFirst()) {
			int length = cursor.getCount()+1;
			this.dados = new Dados[length];
			this.dados[0] = new Dados("Selecione...", "0");
			for (int i = 1; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getString(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
		} else {
			this.dados = new Dados[1];
			this.dados[0] = new Dados("Padrão", "1");
		}
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, this.dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
		cursor.close();
	}
	
	/**
	 * String comparison of ids; with no match, the selection does not change.
	 */
	public void setSelectedItem(String idRegiao) {
		for (int i = 0; i < this.dados.length; i++) {
			if (this.dados[i].idRegiao.equals(idRegiao)) {
				this.setSelection(i);
				break;
			}
		}
	}
	
	public String getIdRegiao() {
		return this.dados[this.getSelectedItemPosition()].idRegiao;
	}
	
	public class Dados {
		
		String label;
		String idRegiao;
		
		public Dados(String label, String idRegiao) {
			this.label = label;
			this.idRegiao = idRegiao;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
		
	}
	
}
