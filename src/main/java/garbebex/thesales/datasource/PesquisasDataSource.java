/*
 * Opens the app's SQLite database through SQLiteHelper and answers whether a client still has
 * surveys not yet exported; open() must run before the query.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class PesquisasDataSource implements DataSource {

	private SQLiteDatabase mDatabase;
	private SQLiteHelper mDatabaseHelper;

	public PesquisasDataSource(Activity context) {
		mDatabaseHelper = new SQLiteHelper(context);
	}

	@Override
	public void open() {
		mDatabase = mDatabaseHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		mDatabaseHelper.close();
	}

	public boolean clienteTemPesquisa(int idCliente) {
		// COUNT always returns one row, so moveToFirst needs no check; a survey counts only while
		// its dt_exportacao is null.
		String sql = "SELECT COUNT(*) FROM pesquisas WHERE dt_exportacao IS NULL AND id_cliente =?";
		String[] selectionArgs = new String[]{String.valueOf(idCliente)};

		Cursor c = mDatabase.rawQuery(sql, selectionArgs);
		c.moveToFirst();

		boolean resultado = c.getInt(0) > 0 ? true : false;

		c.close();

		return resultado;
	}
}
