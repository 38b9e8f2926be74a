/*
 * Looks up the discount percentage that tab_prazos gives to a pair of price table and payment
 * condition, once open() has set the database.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class TabPrazosDataSource implements DataSource {

	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;

	public TabPrazosDataSource(Activity context) {
		dbHelper = new SQLiteHelper(context);
	}

	@Override
	public void open() {
		this.db = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		this.dbHelper.close();
	}

	public boolean isCondicoesPorCliente(String cnpj) {
		return false;
	}

	public float percDesc(int idTabelPreco, int idCondPagto) {
		float percDesc = 0;
		String[] args = {String.valueOf(idTabelPreco), String.valueOf(idCondPagto) };
		String query = "SELECT perc_desc " +
						"FROM tab_prazos " +
						"WHERE id_tabela_preco = ? " +
						"AND id_cond_pagto = ?";
		Cursor resultado = this.db.rawQuery(query, args);
		// A missing pair is not an error: moveToFirst() returns false and the result stays 0.
		if (resultado.moveToFirst())
			percDesc = resultado.getFloat(0);
		resultado.close();
		return percDesc;
	}
}
