/*
 * Names the tab_prazos table and its unlabeled columns. id_tabela_preco and id_cond_pagto are
 * spelled as in Pedidos, where both are tagged "string".
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class TabPrazos {
	public static final String NOME_TABELA = "tab_prazos";
	 
	public static final String ID = BaseColumns._ID;
	
	public final static String ID_TABELA_PRECO = "id_tabela_preco"; 
	public final static String ID_COND_PAGTO = "id_cond_pagto";
	public final static String PERC_DESC = "perc_desc";
    public final static String VALOR_MINIMO_PARCELA = "valor_minimo_parcela";
	
}
