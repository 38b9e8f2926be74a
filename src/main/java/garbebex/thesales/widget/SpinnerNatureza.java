/*
 * Spinner with three fixed choices held in code rather than read from the database, each a label
 * with a string id from "1" to "3". setGrupo builds the list and the adapter, and must run before
 * setSelectedItem or getIdGrupo, which look up the same array by position.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;

public class SpinnerNatureza extends Spinner {

	private Dados[] dados;

	public SpinnerNatureza(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Grupo");
	}
	
	/**
	 * No placeholder entry, so position 0 is "Inscrito" with id "1".
	 */
	public void setGrupo() {
				
		dados = new Dados[3];
		dados[0] = new Dados("Inscrito", "1");
		dados[1] = new Dados("Não Inscrito", "2");
		dados[2] = new Dados("Sp Nacional", "3");
		
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}
	
	public void setSelectedItem(String idGrupo) {
		for (int i=0; i<this.dados.length; i++) {
			if (this.dados[i].idGrupo.equals(idGrupo)) {
				this.setSelection(i);
				break;
			}
		}
	}
	
	public String getIdGrupo() {
		return this.dados[this.getSelectedItemPosition()].idGrupo;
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
