/*
 * Reads the altera_preco_desc integer for one price table from tabelas; open() must run first.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class TabelasDataSource implements DataSource {

	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;

	public TabelasDataSource(Activity context) {
		dbHelper = new SQLiteHelper(context);
	}

	@Override
	public void open() {
		this.db = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		this.db.close();
	}

	public int alteraPrecoDesc(String idTabelaPreco) {
		String[] args = {idTabelaPreco };
		String query = "SELECT altera_preco_desc " +
						"FROM tabelas " +
						"WHERE id_tabela_preco = ?";
		Cursor res = db.rawQuery(query, args);
		// An unknown id leaves the cursor before its first row, so getInt throws instead of
		// returning 0.
		res.moveToFirst();
		int alteraPrecoDesc = res.getInt(res.getColumnIndex("altera_preco_desc"));
		res.close();
		return alteraPrecoDesc;
	}
}
