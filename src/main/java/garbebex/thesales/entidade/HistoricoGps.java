/*
 * Holds the historico_gps table name and its column names, each but ID typed by a
 * TipoCampoAnnotation: an int id_vendedor, double latitude and longitude, and a dateTime
 * dt_coleta.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class HistoricoGps implements BaseColumns {

    public static final String NOME_TABELA = "historico_gps";

    public static final String ID = "_id";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_VENDEDOR = "id_vendedor";
    @TipoCampoAnnotation(tipo = "double")
    public static final String LATITUDE = "latitude";
    @TipoCampoAnnotation(tipo = "double")
    public static final String LONGITUDE = "longitude";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_COLETA = "dt_coleta";

}
