/*
 * Spinner of the cities of one state, read from the municipios table filtered by uf and sorted by
 * descricao. setEstado loads the dados array and the adapter, then calls update to apply a pending
 * position. setSelectedItem reloads the list for a state and records the index whose name matches
 * a city. getCidade returns the label at the selected position.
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

public class SpinnerMunicipio extends Spinner {

	private Dados[] dados;
	/**
	 * Pending selection index; update applies it and then resets it to 0, so each stored value is
	 * used once.
	 */
	private int position;

	public SpinnerMunicipio(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Cidade");
	}

	public void setEstado(String uf) {
		String WHERE = "uf=?";
		String[] WHERE_ARGS = {uf};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("municipios", null , WHERE, WHERE_ARGS, null, null, "descricao");
		// No placeholder here: index 0 is the first city. With no matching row the previous list
		// and adapter stay in place.
		if (cursor != null && cursor.moveToFirst()) {
			int length = cursor.getCount();
			this.dados = new Dados[length];
			for (int i = 0; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),cursor.getString(cursor.getColumnIndex("uf")));
				cursor.moveToNext();
			}
			
			ArrayAdapter<Dados> adapter = new ArrayAdapter<SpinnerMunicipio.Dados>(this.getContext(), R.layout.simple_spinner_item, this.dados);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.setAdapter(adapter);
			cursor.close();
			this.update();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	public void setSelectedItem(String uf, String cidade) {
		this.setEstado(uf);
		
		// Still null if no state has ever returned rows.
		if(this.dados == null) return;
		
		// The match is on the exact displayed name. The index found is only stored; it takes
		// effect when update next runs, for example at the end of a later setEstado call.
		for (int i = 0; i < this.dados.length; i++) {
			if (this.dados[i].label.equals(cidade)) {
				this.position = i;
				break;
			}
		}
	}
	public void update() {
		this.setSelection(this.position);
		this.position = 0;
	}
	
	public String getCidade() {
		return this.dados[this.getSelectedItemPosition()].label;
	}
	
	public class Dados {
		
		String label;
		String uf;
		
		public Dados(String label, String uf) {
			this.label = label;
			this.uf = uf;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
		
	}

}
