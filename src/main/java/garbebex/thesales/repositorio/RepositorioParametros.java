package garbebex.thesales.repositorio;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.ApplicationContext;

public class RepositorioParametros extends RepositorioGenerico {

	public RepositorioParametros() {
		super("parametros");
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor carregaParametros() throws SQLException {
		SQLiteDatabase db = ApplicationContext.getDatabase();
		return db.rawQuery("SELECT * FROM parametros", null);
	}

	/**
	 * The server addresses to try, the main one first: url_ws, then url_ws_local when it is set.
	 */
	public List<String> urlWebServices() {
		List<String> urls = new ArrayList<String>();
		for (String coluna : new String[] { "url_ws", "url_ws_local" }) {
			String url = campo(coluna);
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim()))
				urls.add(url.trim());
		}
		return urls;
	}

	public String idVendedor() {
		return campo("id_vendedor");
	}

	public String senhaWs() {
		return campo("senha_ws");
	}

	public String nomeVendedor() {
		return campo("nome");
	}

	public String forcar_conexao() {
		return campo("forcar_conexao");
	}

	/**
	 * The column's text in the first parametros row; "" when there is no row or the value is null.
	 */
	private String campo(String coluna) {
		String valor = "";
		Cursor c = carregaParametros();
		if (c.moveToFirst() && !c.isNull(c.getColumnIndexOrThrow(coluna)))
			valor = c.getString(c.getColumnIndexOrThrow(coluna));
		c.close();
		return valor;
	}
}
