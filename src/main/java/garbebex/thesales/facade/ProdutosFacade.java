/*
 * Returns a cursor over the items of one price table, taken from RepositorioProdutos and already
 * positioned on its first row. A SQLException is passed to MensagemErro and the method returns
 * null. The ApplicationContext database is closed in finally before the cursor is handed back.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.repositorio.RepositorioProdutos;
import garbebex.thesales.widget.MensagemErro;

public class ProdutosFacade {

	private Activity parentActivity;
	private RepositorioProdutos rProdutos;
	
	public ProdutosFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		rProdutos = new RepositorioProdutos();
	}
	
	public Cursor buscaItensTabelaPrecoAsCursor(String idTabelaPreco) {
		Cursor cResultado = null;
		
		try {
			
			cResultado = rProdutos.buscaItensTabelaPreco(idTabelaPreco);
			// On an empty result moveToFirst returns false and nothing checks it, so callers must
			// test the cursor's count themselves.
			cResultado.moveToFirst();
			
		} catch(SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Produtos", "Não foi possível carregar os produtos da tabela de preço");
			e.printStackTrace();
		} finally {
			ApplicationContext.getDatabase().close();
		}
		
		return cResultado;
	}
	
}
