/*
 * Spinner whose choices are the param_diversos rows with a given tipo, sorted by descricao, each
 * shown by its descricao and keyed by its codigo as a string. setGrupo must run first. It builds
 * the dados array behind the adapter, and setSelectedItem and getIdGrupo index that same array by
 * spinner position, so array index and list position always match.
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

public class SpinnerGrupo extends Spinner {
	
	/**
	 * Entries in adapter order; null until setGrupo runs.
	 */
	private Dados[] dados;

	public SpinnerGrupo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPrompt("Grupo");
	}
	
	/**
	 * With matching rows the list is a "Selecione..." entry with id "0" followed by the rows, so 3
	 * rows give 4 entries. With no rows it is a single "Padrão" entry with id "1".
	 */
	public void setGrupo(String grupo) {
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {grupo};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null , WHERE, WHERE_ARGS, null, null, "descricao");
		if (cursor != null && cursor.moveToFirst()) {
			int length = cursor.getCount()+1;
			dados = new Dados[length];
			dados[0] = new Dados("Selecione...", "0");
			for (int i=1; i<length; i++) {
				dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getString(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
		} else {
			dados = new Dados[1];
			dados[0] = new Dados("Padrão", "1");
		}
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
		cursor.close();
	}
	
	/**
	 * Ids are compared as strings; if none matches, the current selection is left as it is.
	 */
	public void setSelectedItem(String idGrupo) {
		for (int i=0; i<dados.length; i++) {
			if (dados[i].idGrupo.equals(idGrupo)) {
				setSelection(i);
				break;
			}
		}
	}
	
	public String getIdGrupo() {
		return dados[getSelectedItemPosition()].idGrupo;
	}
	
	public class Dados {
		
		String label;
		String idGrupo;
		
		public Dados(String label, String idGrupo) {
			this.label = label;
			this.idGrupo = idGrupo;
		}
		
		public String toString() {
			return this.label;
		}
		
	}
	
}
