/*
 * Holds the notas_i table name and its column names; num_nota is also used by notas, and
 * id_produto by comodatos and metas_vendas.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class NotasI implements BaseColumns {

    public static final String NOME_TABELA = "notas_i";

    public static final String ID = "_id";
    public static final String NUM_NOTA = "num_nota";
    public static final String ID_PRODUTO = "id_produto";
    /**
     * Two prices, preco_tabela and preco_liquido, sit beside the total_liquido and perc_desc
     * columns.
     */
    public static final String PRECO_TABELA = "preco_tabela";
    public static final String PRECO_LIQUIDO = "preco_liquido";
    public static final String TOTAL_LIQUIDO = "total_liquido";
    public static final String QUANT_PEDIDA = "quant";
    public static final String QUANT_ATENDIDA = "quant";
    public static final String PERC_DESC = "perc_desc";

}
