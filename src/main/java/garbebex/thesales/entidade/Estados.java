/*
 * Holds the estados table name with its _id, uf and descricao column names; BaseColumns also
 * supplies _ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Estados implements BaseColumns {

    public static final String NOME_TABELA = "estados";

    public static final String ID = "_id";
    public static final String UF = "uf";
    public static final String DESCRICAO = "descricao";

}
