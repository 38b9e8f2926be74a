/*
 * Reads the order-type rows through RepositorioParamDiversos and turns each cursor row into a
 * ParamDiversos holding a code, a description and three float parameters. The cursor and the
 * database handle from ApplicationContext are closed after every call. Failures go to
 * MensagemErro, and the method returns whatever rows were built before the failure.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.modelo.ParamDiversos;
import garbebex.thesales.repositorio.RepositorioParamDiversos;
import garbebex.thesales.widget.MensagemErro;

public class ParamDiversosFacade {
	
	private Activity parentActivity;
	private RepositorioParamDiversos rParamDiversos;
	
	public ParamDiversosFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		rParamDiversos = new RepositorioParamDiversos();
	}
	
	/**
	 * Returns a list that is never null. It is empty when the query has no rows or fails on the
	 * first row.
	 */
	public List<ParamDiversos> buscaTiposDePedido() {
		List<ParamDiversos> listResultado = new ArrayList<ParamDiversos>();
		
		Cursor cResultado = null;
		
		try {
			
			cResultado = rParamDiversos.buscaTiposDePedido();
			// moveToFirst is false on an empty result, so the do-while body runs only when at
			// least one row exists.
			if (cResultado.moveToFirst()) {
				
				do {
					
					ParamDiversos pd = new ParamDiversos();
					pd.setCodigo(cResultado.getInt(cResultado.getColumnIndexOrThrow("codigo")));
					pd.setDescricao(cResultado.getString(cResultado.getColumnIndexOrThrow("descricao")));
					pd.setParam1(cResultado.getFloat(cResultado.getColumnIndexOrThrow("param1")));
					pd.setParam2(cResultado.getFloat(cResultado.getColumnIndexOrThrow("param2")));
					pd.setParam3(cResultado.getFloat(cResultado.getColumnIndexOrThrow("param3")));
					
					listResultado.add(pd);
					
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
			// The shared database is closed even on success, which is fine here because the caller
			// receives only the detached list.
			ApplicationContext.getDatabase().close();
		}
		
		return listResultado;
		
	}
	
}
