/*
 * Holds the marcas table name with its _id, id_marca and descricao column names; BaseColumns also
 * supplies _ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Marcas implements BaseColumns {

    public static final String NOME_TABELA = "marcas";

    public static final String ID = "_id";
    public static final String ID_MARCA = "id_marca";
    public static final String DESCRICAO = "descricao";

}
