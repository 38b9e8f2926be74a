/*
 * Names the tab_quant table and its unlabeled columns. Its id_produto is its own literal, unlike
 * in TabI. The quant_i/quant_f and dt_validade_i/dt_validade_f pairs repeat the spellings used in
 * Promocao_i.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class TabQuant {
	public static final String NOME_TABELA = "tab_quant";
	 
	public static final String ID = BaseColumns._ID;
	
	public final static String ID_TABELA_PRECO = "id_tabela_preco";
	public final static String ID_PRODUTO = "id_produto";
	public final static String QUANT_I = "quant_i";
	public final static String QUANT_F = "quant_f";
	public final static String DT_VALIDADE_I = "dt_validade_i";
	public final static String DT_VALIDADE_F = "dt_validade_f";
	public final static String PERC_DESC = "perc_desc";
	public final static String PROMOCAO = "promocao";

	public final static String PERC_DESC2 = "perc_desc2";
}
