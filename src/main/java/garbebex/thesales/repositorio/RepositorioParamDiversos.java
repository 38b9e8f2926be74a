/*
 * Looks up param_diversos entries whose tipo equals the literal 'TPPED'. It returns codigo,
 * descricao, tipo and param1 to param3, in that column order, through a Cursor.
 */
package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

public class RepositorioParamDiversos extends RepositorioGenerico {

	public RepositorioParamDiversos() {
		super("param_diversos");
	}
	
	public Cursor buscaTiposDePedido() throws SQLException {
		
		SQLiteDatabase db = ApplicationContext.getDatabase();

		String query = "SELECT codigo, descricao, tipo, param1, param2, param3 "
						+ "FROM param_diversos "
						+ "WHERE tipo = 'TPPED'";

		// The returned Cursor stays open on the database, so the caller must close it when done.
		return db.rawQuery(query, null);

	}
}
