/*
 * Holds the imagens table name with its _id and nome column names.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Imagens implements BaseColumns {

    public static final String NOME_TABELA = "imagens";

    public static final String ID = "_id";
    public static final String NOME = "nome";

}
