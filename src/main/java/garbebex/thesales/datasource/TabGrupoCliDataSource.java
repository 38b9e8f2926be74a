/*
 * Answers whether tab_grupo_cli links a price table to a customer, either through the customer's
 * group or through its own cnpj; open() must run first.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class TabGrupoCliDataSource implements DataSource {

	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;
	
	public TabGrupoCliDataSource (Activity context) {
		dbHelper = new SQLiteHelper(context);
	}
	
	@Override
	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		db.close();
	}
	
	public boolean tabGrupoCliParaClienteExiste(String cnpj, int idGrupo, 
												String id_tabela_preco) {
		// idGrupo is bound twice to fill both group placeholders, in ? order. With cnpj X, group 5
		// and table 2, a row with empty cnpj and group 5, or a row with cnpj X and group 0, in
		// table 2 matches; a row with empty cnpj and group 0 does not.
		String[] args = {String.valueOf(idGrupo),
						 cnpj,
						 String.valueOf(idGrupo),
						 id_tabela_preco};
		String query = "SELECT COUNT(*) AS existe " +
						"FROM tab_grupo_cli " +
						"WHERE ((cnpj = '' " +
						"AND id_grupo = ?) " + 
						"OR (cnpj = ? " +
						"AND (id_grupo = '0' " +
						     "OR id_grupo = ? " + 
						     "OR id_grupo = ''))) " +
						"AND id_tabela_preco = ? ";
		Cursor cursor = db.rawQuery(query, args);
		// COUNT(*) always yields exactly one row, so column 0 can be read without checking
		// moveToFirst().
		cursor.moveToFirst();
		boolean existe = false;
		if (cursor.getInt(0) > 0)
			existe = true;
		cursor.close();
		return existe;
	}
}
