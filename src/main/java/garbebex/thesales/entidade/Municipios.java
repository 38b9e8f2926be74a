/*
 * Holds the municipios table name with its _id, uf and descricao column names, the same names
 * estados uses.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Municipios implements BaseColumns {

    public static final String NOME_TABELA = "municipios";

    public static final String ID = "_id";
    public static final String UF = "uf";
    public static final String DESCRICAO = "descricao";

}
