/*
 * String constants naming the ult_pedidos_i SQLite table and its columns, for building queries on
 * it; implementing BaseColumns also brings in its _ID constant.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class UltPedidosI implements BaseColumns {
	public static final String NOME_TABELA = "ult_pedidos_i";
	/**
	 * Same text as BaseColumns._ID, the row id column that Android cursor adapters expect.
	 */
	public static final String ID = "_id";
	public static final String NUM_PEDIDO = "num_pedido";
	public static final String ID_PRODUTO = "id_produto";
	public static final String PRECO_TABELA = "preco_tabela";
	public static final String PERC_DESC = "perc_desc";
	public static final String PRECO_LIQUIDO = "preco_liquido";
	public static final String PERC_DESC2 = "perc_desc2";
	public static final String QUANT_PEDIDA = "quant_pedida";
	public static final String QUANT_ATENDIDA = "quant_atendida";
	public static final String TOTAL_LIQUIDO = "total_liquido";
}
