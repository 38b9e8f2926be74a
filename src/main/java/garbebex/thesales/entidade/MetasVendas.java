/*
 * Holds the metas_vendas table name and its column names with no type annotations; BaseColumns
 * also supplies _ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class MetasVendas implements BaseColumns {

    public static final String NOME_TABELA = "metas_vendas";

    public static final String ID = "_id";
    /**
     * Several columns come in groups sharing a stem: VALOR_META, VALOR_REALIZADO and
     * PERC_REALIZADO; QUANT_PEDIDO and QUANT_PEDIDO_REALIZADO; META_COBERTURA, COBERTURA_REALIZADA
     * and PERC_COBERTURA_REALIZADA.
     */
    public static final String VALOR_META = "valor_meta";
    public static final String VALOR_REALIZADO = "valor_realizado";
    public static final String PERC_REALIZADO = "perc_realizado";
    public static final String VALOR_MEDIA_DIA = "valor_media_dia";
    public static final String VALOR_TENDENCIA = "valor_tendencia";
    public static final String PERC_TENDENCIA = "perc_tendencia";
    public static final String VALOR_NECESSIDADE_DIA = "valor_necessidade_dia";
    public static final String QUANT_PEDIDO = "quant_pedido";
    public static final String QUANT_PEDIDO_REALIZADO = "quant_pedido_realizado";
    public static final String VALOR_MEDIO_PEDIDO = "valor_medio_pedido";
    public static final String VALOR_MEDIO_PEDIDO_REALIZADO = "valor_medio_pedido_realizado";
    public static final String META_COBERTURA = "meta_cobertura";
    public static final String COBERTURA_REALIZADA = "cobertura_realizada";
    public static final String PERC_COBERTURA_REALIZADA = "perc_cobertura_realizada";
    /**
     * The last four columns reuse id_ column names also found elsewhere: id_marca in marcas,
     * id_familia in familias, id_segmento in clientes and id_produto in notas_i.
     */
    public static final String ID_MARCA = "id_marca";
    public static final String ID_FAMILIA = "id_familia";
    public static final String ID_SEGMENTO = "id_segmento";
    public static final String ID_PRODUTO = "id_produto";

}
