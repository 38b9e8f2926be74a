/*
 * Holds the notas table name and nine column names; it declares no _id constant of its own, though
 * implementing BaseColumns still supplies _ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Notas implements BaseColumns {

    public static final String NOME_TABELA = "notas";

    /**
     * num_nota is also a column name in notas_i.
     */
    public static final String NUM_PEDIDO = "num_pedido";
    public static final String NUM_NOTA = "num_nota";
    public static final String ID_CLIENTE = "id_cliente";
    public static final String DT_EMISSAO = "dt_emissao";
    public static final String SERIE = "serie";
    public static final String TOTAL_NOTA = "total_nota";
    public static final String CHAVE_NFE = "chave_nfe";
    public static final String TOTAL_BRUTO = "total_bruto";
    public static final String TOTAL_DESC = "total_desc";

}
