/*
 * Names the Promocao_i table and its columns. ID is "id_promocao" rather than "_id", and
 * ID_PRODUTO reuses Produtos.ID_PRODUTO.
 */
package garbebex.thesales.entidade;

public class Promocao_i {
	public static final String NOME_TABELA = "Promocao_i";
	
	public final static String ID = "id_promocao";
	public final static String ID_TABELA_PRECO = "id_tabela_preco";
	public final static String ID_PRODUTO = Produtos.ID_PRODUTO;
	public final static String DT_VALIDADE_I = "dt_validade_i";
	public final static String DT_VALIDADE_F = "dt_validade_f";
	public final static String PERC_DESC = "perc_desc";
	public final static String PROMOCAO = "promocao";
	public final static String QUANT_I = "quant_i";
	public final static String QUANT_F = "quant_f";
	public final static String DESCRICAO = "descricao";

	public final static String PERC_DESC2 = "perc_desc2";
	/**
	 * Same string as Promocao_casada.ID and PedidosI.ID_CASADA.
	 */
	public final static String ID_CASADA = "id_casada";
	
}
