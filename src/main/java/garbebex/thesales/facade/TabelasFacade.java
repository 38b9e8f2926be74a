/*
 * Lists the price tables offered to a client, chosen by CNPJ and group id through
 * RepositorioTabelas. Each row is copied into a Tabelas with its id, description and two integer
 * flags. The cursor and the shared database are always closed, and an error is passed to
 * MensagemErro while the rows read so far are returned.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.modelo.Tabelas;
import garbebex.thesales.repositorio.RepositorioTabelas;
import garbebex.thesales.widget.MensagemErro;

public class TabelasFacade {
	
	private Activity parentActivity;
	private RepositorioTabelas rTabelas;
	
	public TabelasFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		rTabelas = new RepositorioTabelas();
	}

	/**
	 * The result is never null: no match or an error on the first row gives an empty list.
	 */
	public List<Tabelas> buscaTabelasPorCliente(String cnpj, String idGrupo) {
		List<Tabelas> listResultado = new ArrayList<Tabelas>();
		
		Cursor cResultado = null;
		
		try {
			
			cResultado = rTabelas.buscaTabelasPorCliente(cnpj, idGrupo);
			// The do-while reads the row moveToFirst positioned on before advancing, so the first
			// table is not skipped.
			if (cResultado.moveToFirst()) {
				
				do {
					
					Tabelas t = new Tabelas();
					
					t.setIdTabelaPreco(cResultado.getString(cResultado.getColumnIndexOrThrow("id_tabela_preco")));
					t.setDescricao(cResultado.getString(cResultado.getColumnIndexOrThrow("descricao")));
					t.setAlteraPrecoDesc(cResultado.getInt(cResultado.getColumnIndexOrThrow("altera_preco_desc")));
					t.setPromocaoFechada(cResultado.getInt(cResultado.getColumnIndexOrThrow("promocao_fechada")));
					
					listResultado.add(t);
					
				} while(cResultado.moveToNext());
				
			}
			
		} catch(SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "ParamDiversos", "Não foi possível carregar os tipos de pedido");
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "ParamDiversos", "Não foi possível carregar os tipos de pedido");
			e.printStackTrace();
		} finally {
			if (cResultado != null) {
				cResultado.close();
			}
			// The list holds plain values, so closing the database here does not affect what the
			// caller receives.
			ApplicationContext.getDatabase().close();
		}
		
		return listResultado;
	}
	
}
