/*
 * Holds the empresas table name and its cnpj and descricao column names.
 */
package garbebex.thesales.entidade;

public class Empresas {

    public static final String NOME_TABELA = "empresas";

    public static final String CNPJ = "cnpj";
    public static final String DESCRICAO = "descricao";

}
