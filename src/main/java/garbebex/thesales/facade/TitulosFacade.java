package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;

import java.sql.SQLException;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.repositorio.RepositorioTitulos;
import garbebex.thesales.widget.MensagemErro;

public class TitulosFacade {

	private Activity parentActivity;
	private RepositorioTitulos rTitulos;
	
	public TitulosFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		rTitulos = new RepositorioTitulos();
	}
	
	/**
	 * Efetua a pesquisa dos titulos de acordo com os CNPJs passados por parametro
	 * @param cnpjArray
	 * @return cursor com os titulos, ou null em caso de erro
	 */
	public Cursor buscaTitulos(Object[] cnpjArray) {
		Cursor cResultado = null;
		
		try {
			
			cResultado = rTitulos.buscaTitulos(cnpjArray);			
			
		} catch(SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Títulos", "Não foi possível buscar os titulos");
			e.printStackTrace();
		}
		
		return cResultado;
	}
	
}
