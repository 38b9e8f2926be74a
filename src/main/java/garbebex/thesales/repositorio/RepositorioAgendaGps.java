/*
 * Reads every column of the agenda_gps rows whose status is 0 through a Cursor on the application
 * database; the caller must close the Cursor.
 */
package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

public class RepositorioAgendaGps extends RepositorioGenerico {

	public RepositorioAgendaGps() {
		super("agenda_gps");
	}
	
	public Cursor buscarAtualizacoes() {
		String query = "SELECT * " +
				       "FROM agenda_gps " +
				       "WHERE status = 0";
		
		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.rawQuery(query, null);
	}

}
