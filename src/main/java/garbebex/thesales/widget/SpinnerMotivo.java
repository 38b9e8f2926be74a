/*
 * Spinner listing the param_diversos rows whose tipo equals the value given to setTipoMotivo, in
 * query order, labelled by descricao and keyed by the integer codigo. setTipoMotivo sets the
 * prompt, loads the dados array and installs the adapter. getCodMotivo reads the entry at the
 * selected position from that same array.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.db.SQLiteHelper;

public class SpinnerMotivo extends Spinner {

	private Dados[] dados;

	public SpinnerMotivo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only "NVEND" and "NVISI" change the prompt; other types keep the current one. If no row
	 * matches, dados and the adapter keep whatever they held before.
	 */
	public void setTipoMotivo(String tipoMotivo) {
		if(tipoMotivo.equals("NVEND"))
			this.setPrompt("Motivo Não Venda");
		else if(tipoMotivo.equals("NVISI"))
			this.setPrompt("Motivo Não Visita");
		
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {tipoMotivo};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null , WHERE, WHERE_ARGS, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			
			int length = cursor.getCount()+1;
			this.dados = new Dados[length];
			// Code 0 marks the placeholder; real rows start at index 1, so 2 rows give a length of
			// 3.
			this.dados[0] = new Dados("Selecione Motivo", 0);
			
			for (int i = 1; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getInt(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
			
			ArrayAdapter<Dados> adapter = new ArrayAdapter<SpinnerMotivo.Dados>(this.getContext(), android.R.layout.simple_spinner_item, this.dados);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.setAdapter(adapter);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		
	}
	public int getCodMotivo() {
		return this.dados[this.getSelectedItemPosition()].codigo;
	}
	
	public class Dados {
		
		private String label;
		private int codigo;
		
		public Dados(String label, int codigo) {
			this.label = label;
			this.codigo = codigo;
		}
		
		public String toString() {
			return this.label;
		}
	}
}
