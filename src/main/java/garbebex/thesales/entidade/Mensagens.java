/*
 * Holds the mensagens table name and its five column names, from _id through lido, with no value
 * types recorded.
 */
package garbebex.thesales.entidade;

public class Mensagens {

    public static final String NOME_TABELA = "mensagens";

    public static final String ID = "_id";
    public static final String DATA_ENVIO = "data_envio";
    public static final String ASSUNTO = "assunto";
    public static final String CORPO = "corpo";
    public static final String LIDO = "lido";

}
