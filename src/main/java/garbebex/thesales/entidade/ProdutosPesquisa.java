/*
 * Names the produtos_pesquisa table with its ID and an id_produto column written as a separate
 * literal.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class ProdutosPesquisa implements BaseColumns {
	public static final String NOME_TABELA = "produtos_pesquisa";
	 
	public static final String ID = BaseColumns._ID;
	
	public final static String ID_PRODUTO = "id_produto";

}
