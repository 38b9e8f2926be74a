/*
 * Lists the price tables linked through tab_grupo_cli either by cnpj or by group id, as an open
 * Cursor sorted by descricao.
 */
package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

public class RepositorioTabelas extends RepositorioGenerico {

	public RepositorioTabelas() {
		super("tabelas");
	}

	public Cursor buscaTabelasPorCliente(String cnpj, String idGrupo) throws SQLException {

		// DISTINCT merges a table reached through both the cnpj link and the group link into one
		// row. The two values are bound to the ? placeholders in order, so cnpj fills the first
		// and idGrupo the second.
		String query = "SELECT DISTINCT tabelas.descricao, " 
				+ "tabelas.id_tabela_preco, "
				+ "tabelas.altera_preco_desc, " 
				+ "tabelas.promocao_fechada "
				+ "FROM tabelas " 
				+ "INNER JOIN tab_grupo_cli ON tabelas.id_tabela_preco = tab_grupo_cli.id_tabela_preco "
				+ "WHERE tab_grupo_cli.cnpj =? OR tab_grupo_cli.id_grupo =? "
				+ "ORDER BY tabelas.descricao";

		String[] parametros = { cnpj, idGrupo };
		SQLiteDatabase db = ApplicationContext.getDatabase();

		return db.rawQuery(query, parametros);

	}
}
