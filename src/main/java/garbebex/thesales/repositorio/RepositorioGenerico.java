package garbebex.thesales.repositorio;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

/**
 * Base of the repositories: the plain writes on one table of the shared database.
 */
public class RepositorioGenerico {

	protected String tabela;

	public RepositorioGenerico(String tabela) {
		this.tabela = tabela;
	}

	public long insert(ContentValues valores) {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.insert(tabela, null, valores);
	}

	public int update(ContentValues valores, Integer id) {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.update(tabela, valores, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Empties the table (the remote wipe, acao_bloqueio 2).
	 */
	public void LimparDB() {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		db.delete(tabela, null, null);
	}

	/**
	 * Writes acao_bloqueio 1 back as 3, so the lock stays once the server's order was seen.
	 */
	public void updateAcaoBloqueio() {
		ContentValues valores = new ContentValues();
		valores.put("acao_bloqueio", 3);
		SQLiteDatabase db = ApplicationContext.getDatabase();
		db.update(tabela, valores, null, null);
	}

	/**
	 * The quoted values ('x') the callers build for an IN list, unquoted, to be bound as arguments.
	 */
	protected static String[] argumentosIn(Object[] valoresEntreAspas) {
		String[] argumentos = new String[valoresEntreAspas.length];
		for (int i = 0; i < valoresEntreAspas.length; i++)
			argumentos[i] = String.valueOf(valoresEntreAspas[i]).replaceAll("^'|'$", "");
		return argumentos;
	}

	/**
	 * "?, ?, ..." with one placeholder per value.
	 */
	protected static String marcadoresIn(int quantidade) {
		StringBuilder marcadores = new StringBuilder();
		for (int i = 0; i < quantidade; i++)
			marcadores.append(i == 0 ? "?" : ", ?");
		return marcadores.toString();
	}
}
