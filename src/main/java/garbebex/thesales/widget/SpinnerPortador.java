/*
 * Spinner filled in its own constructor from the param_diversos rows with tipo "COPOR", sorted by
 * descricao, so its list is ready as soon as the view is built. getCodPortador and setSelectedItem
 * then work on the dados array by spinner position, which matches the adapter order.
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

public class SpinnerPortador extends Spinner {
	
	/**
	 * Set by both branches of carregaPortadores, so it is non-null once the constructor returns.
	 */
	private Dados[] dados;
	
	public SpinnerPortador(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Portador");
		this.carregaPortadores();
	}
	
	private void carregaPortadores() {
		
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {"COPOR"};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", null , WHERE, WHERE_ARGS, null, null, "descricao");
		
		// With rows, the list is "SELECIONE" followed by the rows, so 2 rows give 3 entries. With
		// none, it is a single "NÃO EXISTE PORTADOR" entry. Both placeholders use code "-1", so
		// getCodPortador returns "-1" whenever a placeholder is selected.
		if (cursor != null && cursor.moveToFirst()) {
			int length = cursor.getCount()+1;
			this.dados = new Dados[length];
			this.dados[0] = new Dados("SELECIONE", "-1");
			for (int i = 1; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),cursor.getString(cursor.getColumnIndex("codigo")));
				cursor.moveToNext();
			}
			ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, this.dados);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.setAdapter(adapter);
			cursor.close();
		}else {
			this.dados = new Dados[1];
			this.dados[0] = new Dados("NÃO EXISTE PORTADOR", "-1");
			ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, this.dados);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.setAdapter(adapter);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public String getCodPortador() {
		return this.dados[this.getSelectedItemPosition()].codPortador;
	}
	
	/**
	 * Codes are compared as strings; passing "-1" selects the placeholder at position 0.
	 */
	public void setSelectedItem(String codPortador) {
		for (int i = 0; i < this.dados.length; i++) {
			if (this.dados[i].codPortador.equals(codPortador)) {
				this.setSelection(i);
				break;
			}
		}
	}
	
	public class Dados {
		
		String label;
		String codPortador;
		
		public Dados(String label, String codPortador) {
			this.label = label;
			this.codPortador = codPortador;
		}
		
		@Override
		public String toString() {
			return this.label;
		}
	}
	
}
