package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

import garbebex.thesales.ApplicationContext;

public class RepositorioTitulos extends RepositorioGenerico {

	public RepositorioTitulos() {
		super("titulos");
	}

	/**
	 * The titles of the CNPJs given quoted for an IN list ('cnpj'), the earliest due first. The
	 * caller owns the Cursor.
	 */
	public Cursor buscaTitulos(Object[] cnpjArray) throws SQLException {
		try {
			SQLiteDatabase db = ApplicationContext.getDatabase();
			return db.query(tabela, null, "cnpj IN (" + marcadoresIn(cnpjArray.length) + ")", argumentosIn(cnpjArray), null, null, "dt_vencto");
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}
}
