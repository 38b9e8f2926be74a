/*
 * Names the tab_i table and its columns. It implements BaseColumns and takes ID_PRODUTO from
 * Produtos.ID_PRODUTO, so both stay spelled alike.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class TabI implements BaseColumns {
	public static final String NOME_TABELA = "tab_i";
	
	public static final String ID = BaseColumns._ID;
	public final static String ID_PRODUTO = Produtos.ID_PRODUTO;
	public final static String ID_TABELA_PRECO = "id_tabela_preco";
	public final static String PRECO = "preco";
	public final static String PERC_DESC = "perc_desc";

	public final static String PERC_DESC2 = "perc_desc2";
}
