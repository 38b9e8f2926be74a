/*
 * Holds the baixas_pagtos table name and its column names, each column except ID tagged with a
 * TipoCampoAnnotation giving its value type as string, int, double or dateTime.
 */
package garbebex.thesales.entidade;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class BaixasPagtos {

    public static final String NOME_TABELA = "baixas_pagtos";

    /**
     * ID maps to the _id column and, unlike the rest, carries no type annotation.
     */
    public static final String ID = "_id";
    @TipoCampoAnnotation(tipo = "string")
    public static final String COD_BANCO = "cod_banco";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT = "dt";
    @TipoCampoAnnotation(tipo = "int")
    public static final String TIPO = "tipo";
    @TipoCampoAnnotation(tipo = "double")
    public static final String VALOR = "valor";
    @TipoCampoAnnotation(tipo = "int")
    public static final String NUM_DOCTO = "num_docto";
    @TipoCampoAnnotation(tipo = "int")
    public static final String NUM_ACERTO = "num_acerto";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_EXPORTACAO = "dt_exportacao";

}
