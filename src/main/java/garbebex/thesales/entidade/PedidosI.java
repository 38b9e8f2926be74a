/*
 * Names the columns of the pedidos_i table with type labels, in the same way as Pedidos. Its
 * NUM_PEDIDO uses the same string and the same "int" label as Pedidos.NUM_PEDIDO.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class PedidosI {
    public static final String NOME_TABELA = "pedidos_i";

    public static final String ID = BaseColumns._ID;

    public final static @TipoCampoAnnotation(tipo = "int") String NUM_PEDIDO ="num_pedido";
    /**
     * ID_PRODUTO is tagged "string" here, but a column of the same spelling is tagged "int" in
     * PesquisasI. It is also written as a literal rather than taken from Produtos.ID_PRODUTO, as
     * TabI does.
     */
    public final static @TipoCampoAnnotation(tipo = "string") String ID_PRODUTO ="id_produto";
    public final static @TipoCampoAnnotation(tipo = "double") String QUANT_UN ="quant_un";
    public final static @TipoCampoAnnotation(tipo = "double") String QUANT_TOTAL ="quant_total";
    public final static @TipoCampoAnnotation(tipo = "double") String PRECO_TABELA ="preco_tabela";
    public final static @TipoCampoAnnotation(tipo = "double") String PERC_DESC ="perc_desc";
    public final static @TipoCampoAnnotation(tipo = "double") String PRECO_LIQUIDO ="preco_liquido";
    public final static @TipoCampoAnnotation(tipo = "double") String VALOR_LIQUIDO ="valor_liquido";
    public final static @TipoCampoAnnotation(tipo = "dateTime") String DT_EXPORTACAO ="dt_exportacao";
    public final static @TipoCampoAnnotation(tipo = "double") String QUANT_CX ="quant_cx";

    public final static @TipoCampoAnnotation(tipo = "double") String PERC_DESC2 ="perc_desc2";
    public final static @TipoCampoAnnotation(tipo = "double") String ESTOQUE_NO_PEDIDO ="estoque_no_pedido";

    /**
     * The strings id_casada and id_promocao match Promocao_casada.ID and Promocao_i.ID.
     */
    public final static @TipoCampoAnnotation(tipo = "string") String ID_CASADA ="id_casada";
    public final static @TipoCampoAnnotation(tipo = "string") String ID_PROMOCAO ="id_promocao";
    public final static @TipoCampoAnnotation(tipo = "int") String PRODUTO_CASADA ="produto_casada";

    public final static @TipoCampoAnnotation(tipo = "double") String VALOR_ICMS ="valor_icms";
    public final static @TipoCampoAnnotation(tipo = "double") String VALOR_ST ="valor_st";

    public final static @TipoCampoAnnotation(tipo = "double") String VALOR_DEBITO_CREDITO ="valor_debito_credito";

}
