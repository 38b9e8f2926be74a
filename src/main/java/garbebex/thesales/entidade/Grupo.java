/*
 * Holds the grupos table name and its id_grupo and descricao column names.
 */
package garbebex.thesales.entidade;

public class Grupo {

    public static final String NOME_TABELA = "grupos";

    public static final String ID_GRUPO = "id_grupo";
    public static final String DESCRICAO = "descricao";

}
