/*
 * Reads the clientes table of the shared database from ApplicationContext, and every query returns
 * all columns. Most lookups go through the private busca helper, which binds one argument to a
 * single-placeholder WHERE clause and sorts by nome_fantasia. The prefix searches append % to the
 * term, and the partial searches wrap it in % on both sides. buscaClientes builds its IN list of
 * placeholders with the base class helpers, which strip the quotes callers put around each CNPJ.
 */
package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

/**
 * Customer queries. Each returns every clientes column, and the caller owns the Cursor.
 */
public class RepositorioClientes extends RepositorioGenerico {

	public RepositorioClientes() {
		super("clientes");
	}

	public Cursor listAllAsCursor(String orderBy) throws SQLException {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		// Null columns, selection and grouping return every row and column; a null orderBy leaves
		// the order to SQLite.
		return db.query(tabela, null, null, null, null, null, orderBy);
	}

	public Cursor buscaPorNomeFantasia(String nomeFantasia) throws SQLException {
		return busca("nome_fantasia LIKE ?", nomeFantasia + "%");
	}

	public Cursor buscaPorParteNomeFantasia(String nomeFantasia) throws SQLException {
		return busca("nome_fantasia LIKE ?", "%" + nomeFantasia + "%");
	}

	public Cursor buscaPorNome(String nome) throws SQLException {
		return busca("nome LIKE ?", nome + "%");
	}

	public Cursor buscaPorParteNome(String nome) throws SQLException {
		return busca("nome LIKE ?", "%" + nome + "%");
	}

	public Cursor buscaPorCnpj(String cnpj) throws SQLException {
		return busca("cnpj LIKE ?", "%" + cnpj + "%");
	}

	public Cursor buscaPorId(String idCliente) throws SQLException {
		return busca("id_cliente = ?", idCliente);
	}

	public Cursor buscaClientePorCnpj(String cnpj) throws SQLException {
		return busca("cnpj = ?", cnpj);
	}

	/**
	 * The customers of the CNPJs given quoted for an IN list ('cnpj'), ordered by nome_fantasia.
	 */
	public Cursor buscaClientes(Object[] cnpjArray) throws SQLException {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		// Example: the values '1' and '2' give cnpj IN (?, ?), bound to 1 and 2 without their
		// quotes.
		return db.query(tabela, null, "cnpj IN (" + marcadoresIn(cnpjArray.length) + ")", argumentosIn(cnpjArray), null, null, "nome_fantasia");
	}

	private Cursor busca(String where, String argumento) {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.query(tabela, null, where, new String[] { argumento }, null, null, "nome_fantasia");
	}
}
