/*
 * Holds the fornecedores table name and three column names; the constant for the nome column is
 * itself named nome, in lower case.
 */
package garbebex.thesales.entidade;

public class Fornecedores {

    public static final String NOME_TABELA = "fornecedores";

    public static final String ID = "_id";
    public static final String ID_FORNEC = "id_fornec";
    public static final String nome = "nome";

}
