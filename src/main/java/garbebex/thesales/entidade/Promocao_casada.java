/*
 * Names the Promocao_casada table and its columns. ID here is "id_casada", not BaseColumns._ID,
 * and ID_PRODUTO is taken from Produtos.ID_PRODUTO.
 */
package garbebex.thesales.entidade;

public class Promocao_casada {
	public static final String NOME_TABELA = "Promocao_casada";
	
	public final static String ID = "id_casada";
	public final static String ID_PRODUTO = Produtos.ID_PRODUTO;
	public final static String QUANT = "quant";
	/**
	 * Same string as Promocao_i.ID.
	 */
	public final static String ID_PROMOCAO = "id_promocao";
	public final static String PERC_DESC = "perc_desc";

	public final static String PERC_DESC2 = "perc_desc2";
	public final static String QUANT_I = "quant_i";

	//Marcador que identifica um produto de promoção casada
	public static String FLAG_PRODUTO_CASADO = "_PROD_CASADO_";
	
}
