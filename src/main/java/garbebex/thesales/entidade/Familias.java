/*
 * Holds the familias table name with its _id, id_familia and descricao column names; BaseColumns
 * also supplies _ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Familias implements BaseColumns {

    public static final String NOME_TABELA = "familias";

    public static final String ID = "_id";
    public static final String ID_FAMILIA = "id_familia";
    public static final String DESCRICAO = "descricao";

}
