/*
 * Holds the motivos table name and its column names, each but ID typed by a TipoCampoAnnotation;
 * each row carries both a cnpj string and an int id_vendedor.
 */
package garbebex.thesales.entidade;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Motivos {

    public static final String NOME_TABELA = "motivos";

    public static final String ID = "_id";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_MOTIVO = "id_motivo";
    @TipoCampoAnnotation(tipo = "string")
    public static final String CNPJ = "cnpj";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_VENDEDOR = "id_vendedor";
    @TipoCampoAnnotation(tipo = "int")
    public static final String TIPO = "tipo";
    /**
     * DT and DT_EXPORTACAO are both typed dateTime.
     */
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT = "dt";
    /**
     * OBS is a free string, as is obs in clientes.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String OBS = "obs";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_EXPORTACAO = "dt_exportacao";

}
