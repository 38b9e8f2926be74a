/*
 * Names the pesquisas table and its labeled columns. NUM_LANCTO shares its spelling and "int"
 * label with PesquisasI.NUM_LANCTO.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Pesquisas {
	public static final String NOME_TABELA = "pesquisas";
	 
	public static final String ID = BaseColumns._ID;
	public static final @TipoCampoAnnotation(tipo = "int") String NUM_LANCTO ="num_lancto";
	public static final @TipoCampoAnnotation(tipo = "int") String ID_CLIENTE ="id_cliente";
	public static final @TipoCampoAnnotation(tipo = "dateTime") String DT_EXPORTACAO ="dt_exportacao";
	public static final @TipoCampoAnnotation(tipo = "dateTime") String DT_LANCTO ="dt_lancto";

}
