/*
 * Spinner of the param_diversos rows whose tipo is the value given to setSegmento, sorted by
 * descricao, each shown by descricao and keyed by the string codigo. setSegmento fills dados and
 * installs the adapter from it. setSelectedItem and getIdSegmento then map between ids and
 * positions through that same array, so setSegmento has to be called first.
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

public class SpinnerSegmento extends Spinner {
	
	/**
	 * Same order as the adapter; null before setSegmento.
	 */
	private Dados[] dados;

	public SpinnerSegmento(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Segmento");
	}
	
	/**
	 * With rows, position 0 is "Selecione..." with id "0" and the rows follow, so 2 rows make 3
	 * entries. Without rows, the only entry is "Padrão" with id "1".
	 */
	public void setSegmento(String segmento) {
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {segmento};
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
	 * First entry whose id equals the argument is selected; no match leaves the selection as it
	 * was.
	 */
	public void setSelectedItem(String idSegmento) {
		for (int i = 0; i < this.dados.length; i++) {
			if (this.dados[i].idSegmento.equals(idSegmento)) {
				this.setSelection(i);
				break;
			}
		}
	}
	
	public String getIdSegmento() {
		return this.dados[this.getSelectedItemPosition()].idSegmento;
	}
	
	public class Dados {
		
		String label;
		String idSegmento;
		
		public Dados(String label, String idSegmento) {
			this.label = label;
			this.idSegmento = idSegmento;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
		
	}
	
}
