package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

public class SpinnerStatusPedido extends Spinner {
	
	private Dados[] dados;
	private boolean showTodos;

	public SpinnerStatusPedido(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setPrompt("Tipo de Pedido");
		this.executaBusca();
		this.setAdapter();
	}
	
	private void executaBusca() {
		// Only these five columns are fetched, which are all the ones read below.
		String[] SELECT = new String[]{"codigo", "descricao", "param3", "param1", "param2"};
		String WHERE = "tipo=?";
		String[] WHERE_ARGS = {"STPED"};
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("param_diversos", SELECT, WHERE, WHERE_ARGS, null, null, "descricao");
		if (cursor.moveToFirst()) {
			int length = 0;
			int initFor = 0;
			if (showTodos) {
				initFor = 1;
				length = cursor.getCount()+1;
			} else length = cursor.getCount();
			this.dados = new Dados[length];
			if (showTodos)
				this.dados[0] = new Dados(this.getResources().getString(R.string.filtro_todos), "0", 0, 0, 0);
			
			for (int i = initFor; i < length; i++) {
				this.dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),
						cursor.getString(cursor.getColumnIndex("codigo"))
						,cursor.getInt(cursor.getColumnIndex("param3")),
						cursor.getInt(cursor.getColumnIndex("param1")),
						cursor.getInt(cursor.getColumnIndex("param2"))
						);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			this.dados = new Dados[]{new Dados(this.getResources().getString(R.string.filtro_todos), "0", 0, 0, 0)};
			cursor.close();
		}
	}
	
	private void setAdapter() {
		if (this.dados == null) return;
		
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(this.getContext(), R.layout.simple_spinner_item, this.dados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}
	
	public void setSelectedItem(String idTipoPedido) {
		for (int i=0; i<this.dados.length; i++) {
			if (this.dados[i].idTipoPedido.equals(idTipoPedido)) {
				setSelection(i);
				break;
			}
		}
	}
	
	public String getIdTipoPedido() {
		return this.dados[this.getSelectedItemPosition()].idTipoPedido;
	}
	
	public int getParam3() {
		return this.dados[this.getSelectedItemPosition()].param3;
	}
	
	public int getParam1() {
		return this.dados[this.getSelectedItemPosition()].param1;
	}
	
	public int getParam2() {
		return this.dados[this.getSelectedItemPosition()].param2;
	}
	
	/**
	 * Rebuilds the list from the database instead of inserting into the current array, so it can
	 * be called at any time after construction.
	 */
	public void showTodos() {
		showTodos = true;
		executaBusca();
		setAdapter();
	}
	
	public class Dados {
		
		String label;
		String idTipoPedido;
		int param3, param1, param2;
		
		public Dados(String label, String idTipoPedido, int param3, int param1, int param2) {
			this.label = label;
			this.idTipoPedido = idTipoPedido;
			this.param3 = param3;
			this.param1 = param1;
			this.param2 = param2;
		}
		
		public String toString() {
			return this.label;
		}
	}
}
