/*
 * Names the tab_grupo_cli table and its unlabeled columns. The class does not implement
 * BaseColumns, so ID is the only way to reach "_id" through it.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class TabGrupoCli {
	public static final String NOME_TABELA = "tab_grupo_cli";
	 
	public static final String ID = BaseColumns._ID;
	public final static String CNPJ = "cnpj";
	public final static String ID_TABELA_PRECO = "id_tabela_preco";
	public final static String ID_GRUPO = "id_grupo";	
	public final static String PERC_DESC = "perc_desc";
	
}
