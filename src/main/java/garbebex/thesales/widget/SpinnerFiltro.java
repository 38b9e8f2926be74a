/*
 * Builds a filter list for brands or product families that always starts with an "all" entry,
 * optionally followed by promotion and sold-items entries, and then one entry per table row. Each
 * entry carries an int code: fixed entries use their R.id resource values, and table rows use the
 * row's id. showPromocao and showVendidos must be called before a load method, and they only ever
 * turn their flags on.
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

/**
 * Spinner to holds Dados
 */
public class SpinnerFiltro extends Spinner {
	private boolean showPromocao, showVendidos;

	private Dados[] mDados;

	public SpinnerFiltro(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPrompt(getResources().getString(R.string.filtrar_por));
	}

	public void setFiltroMarca() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("marcas", null, null, null, null, null, "descricao");

		// An empty table returns early, leaving any earlier list in place.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}

		// i becomes the first index used for table rows. For example, with both flags set and 5
		// brands, rowCount is 8 and i is 3, so the brands fill indices 3 to 7.
		int i = 1;
		int rowCount = cursor.getCount() + 1;
		if (showPromocao) {
			rowCount++;
			i++;
		}
		if (showVendidos) {
			rowCount++;
			i++;
		}

		mDados = new Dados[rowCount];
		// Fixed entries use resource ids as codes, so they share the int code space with the ids
		// read from the table.
		mDados[0] = new Dados(getResources().getString(R.string.filtro_todos), R.id.filtro_todos);
		if (showPromocao && !showVendidos)
			mDados[1] = new Dados(getResources().getString(R.string.filtro_promocao), R.id.filtro_promocao);
		else if (!showPromocao && showVendidos)
			mDados[1] = new Dados(getResources().getString(R.string.filtro_vendidos), R.id.filtro_vendidos);
		else if (showPromocao && showVendidos) {
			mDados[1] = new Dados(getResources().getString(R.string.filtro_promocao), R.id.filtro_promocao);
			mDados[2] = new Dados(getResources().getString(R.string.filtro_vendidos), R.id.filtro_vendidos);
		}

		// Rows are read in descriptor order, one cursor step per array slot.
		for (i = i; i < rowCount; i++) {
			mDados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getInt(cursor.getColumnIndex("id_marca")));
			cursor.moveToNext();
		}

		// Cria um ArrayAdapter com os objetos em mDados[] e permite que o Spinner os exiba.
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(getContext(), android.R.layout.simple_spinner_item, mDados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Aplica o adapter ao Spinner.
		setAdapter(adapter);

		cursor.close();
	}

	public void setFiltroFamilia() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
		Cursor cursor = db.query("familias", null, null, null, null, null, "descricao");

		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}

		// Same layout as setFiltroMarca, with the row's _id as the code
		// (id_familia is text, such as "F1" or "001", and would not survive an int).
		int i = 1;
		int rowCount = cursor.getCount() + 1;
		if (showPromocao) {
			rowCount++;
			i++;
		}
		if (showVendidos) {
			rowCount++;
			i++;
		}

		mDados = new Dados[rowCount];
		mDados[0] = new Dados(getResources().getString(R.string.filtro_todos), R.id.filtro_todos);
		if (showPromocao && !showVendidos)
			mDados[1] = new Dados(getResources().getString(R.string.filtro_promocao), R.id.filtro_promocao);
		else if (!showPromocao && showVendidos)
			mDados[1] = new Dados(getResources().getString(R.string.filtro_vendidos), R.id.filtro_vendidos);
		else if (showPromocao && showVendidos) {
			mDados[1] = new Dados(getResources().getString(R.string.filtro_promocao), R.id.filtro_promocao);
			mDados[2] = new Dados(getResources().getString(R.string.filtro_vendidos), R.id.filtro_vendidos);
		}

		for (i = i; i < rowCount; i++) {
			mDados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")), cursor.getInt(cursor.getColumnIndex("_id")));
			cursor.moveToNext();
		}

		// Cria um ArrayAdapter com os objetos em mDados[] e permite que o Spinner os exiba.
		ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(getContext(), android.R.layout.simple_spinner_item, mDados);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Aplica o adapter ao Spinner.
		setAdapter(adapter);

		db.close();
		cursor.close();
	}

	/**
	 * Needs a loaded list and a valid selection, because it indexes mDados directly.
	 */
	public int getCodItemSelecionado() {
		return mDados[getSelectedItemPosition()].codigo;
	}

	public void showPromocao() {
		showPromocao = true;
	}

	public void showVendidos() {
		showVendidos = true;
	}

	private class Dados {

		private String label;
		private int codigo;

		public Dados(String label, int codigo) {
			this.label = label;
			this.codigo = codigo;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
