/*
 * Names the ult_pedidos table and its columns. It implements BaseColumns and labels none of its
 * columns, although several, such as num_pedido and tipo_pedido, are labeled in Pedidos.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class UltPedidos implements BaseColumns {

    public static final String NOME_TABELA = "ult_pedidos";

    public static final String ID = BaseColumns._ID;
    public final static String ID_VENDEDOR = "id_vendedor";
    public static final String NUM_PEDIDO = "num_pedido";
    public final static String CNPJ = "cnpj";
    public static final String DT_PEDIDO = "dt_pedido";
    public final static String ID_TABELA_PRECO = "id_tabela_preco";
    public final static String ID_COND_PAGTO = "id_cond_pagto";
    public static final String PERC_DESC = "perc_desc";
    public static final String ID_STATUS = "id_status";
    public static final String TOTAL_LIQUIDO = "total_liquido";
    public static final String OBS = "obs";
    public static final String DT_STATUS = "dt_status";
    public static final String NUM_NOTA = "num_nota";
    /**
     * The constant DT_NOTA holds "dt_emissao", the same string as Titulos.DT_EMISSAO. Look this
     * column up by its value, not its name.
     */
    public static final String DT_NOTA = "dt_emissao";
    public static final String TIPO_PEDIDO = "tipo_pedido";

}
