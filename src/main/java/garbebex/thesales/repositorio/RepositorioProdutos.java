package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

public class RepositorioProdutos extends RepositorioGenerico {

	public RepositorioProdutos() {
		super("produtos");
	}

	/**
	 * The products of one price table with their price and discounts, ordered by descricao. The
	 * caller owns the Cursor.
	 */
	public Cursor buscaItensTabelaPreco(String idTabelaPreco) throws SQLException {
		String query = "SELECT produtos.*, tab_i.preco, tab_i.perc_desc, tab_i.perc_desc2 "
				+ "FROM tab_i "
				+ "INNER JOIN produtos ON produtos.id_produto = tab_i.id_produto "
				+ "WHERE tab_i.id_tabela_preco = ? "
				+ "ORDER BY produtos.descricao";

		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.rawQuery(query, new String[] { idTabelaPreco });
	}
}
