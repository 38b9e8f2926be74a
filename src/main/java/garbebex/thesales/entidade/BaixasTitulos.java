/*
 * Holds the baixas_titulos table name and its column names; every column but ID carries a
 * TipoCampoAnnotation naming its value type.
 */
package garbebex.thesales.entidade;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class BaixasTitulos {

    public static final String NOME_TABELA = "baixas_titulos";

    public static final String ID = "_id";
    @TipoCampoAnnotation(tipo = "string")
    public static final String ESPECIE = "especie";
    @TipoCampoAnnotation(tipo = "int")
    public static final String NUM_TITULO = "num_titulo";
    @TipoCampoAnnotation(tipo = "int")
    public static final String PARCELA = "parcela";
    @TipoCampoAnnotation(tipo = "string")
    public static final String SERIE = "serie";
    /**
     * DT_PAGTO is typed dateTime, like DT_EXPORTACAO below.
     */
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_PAGTO = "dt_pagto";
    /**
     * VALOR_TITULO is a double, the same type BaixasPagtos gives its VALOR column.
     */
    @TipoCampoAnnotation(tipo = "double")
    public static final String VALOR_TITULO = "valor_titulo";
    /**
     * Besides _id and dt_exportacao, num_acerto is the only column name shared with baixas_pagtos,
     * and it is typed int in both.
     */
    @TipoCampoAnnotation(tipo = "int")
    public static final String NUM_ACERTO = "num_acerto";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_EXPORTACAO = "dt_exportacao";

}
