/*
 * Holds the agenda_visita table name and its seven column names as constants; unlike the annotated
 * entity classes, no value types are recorded here.
 */
package garbebex.thesales.entidade;

public class AgendaVisita {

    public static final String NOME_TABELA = "agenda_visita";

    public static final String ID = "_id";
    public static final String CNPJ = "cnpj";
    public static final String ID_VENDEDOR = "id_vendedor";
    public static final String DT_VISITA = "dt_visita";
    public static final String DT_PREVISTA = "dt_prevista";
    public static final String PERIODICIDADE = "periodicidade";
    public static final String DT_EXPORTACAO = "dt_exportacao";

}
