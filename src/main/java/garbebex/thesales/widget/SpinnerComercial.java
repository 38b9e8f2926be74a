/*
 * Drop-down of customer groups built from three fixed label and id pairs. Nothing is listed until
 * setGrupo runs, and the selection methods index the same array the adapter shows.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;

/**
 * Spinner to holds Dados
 */
public class SpinnerComercial extends Spinner {
	private Dados[] dados;

	public SpinnerComercial(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPrompt("Grupo");
	}

	/**
	 * Ids are "1", "2" and "3" in display order; this must run before setSelectedItem or
	 * getIdGrupo, since both read dados.
	 */
	public void setGrupo() {
		dados = new Dados[3];
		dados[0] = new Dados("Consumo", "1");
		dados[1] = new Dados("Revenda", "2");
		dados[2] = new Dados("Indústria", "3");

		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(getContext(), R.layout.simple_spinner_item, dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		setAdapter(adapter);
	}

	/**
	 * An id with no match leaves the current selection unchanged.
	 */
	public void setSelectedItem(String idGrupo) {
		for (int i = 0; i < dados.length; i++) {
			if (dados[i].idGrupo.equals(idGrupo)) {
				setSelection(i);
				break;
			}
		}
	}

	public String getIdGrupo() {
		return dados[getSelectedItemPosition()].idGrupo;
	}

	/**
	 * Holds Label/idGrupo
	 */
	public class Dados {
		String label;
		String idGrupo;

		public Dados(String label, String value) {
			this.label = label;
			this.idGrupo = value;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
