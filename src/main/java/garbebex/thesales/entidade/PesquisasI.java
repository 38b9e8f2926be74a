/*
 * Names the pesquisas_i table and its labeled columns. ID_PRODUTO is tagged "int" here, though
 * PedidosI tags a column of the same spelling as "string".
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class PesquisasI {
	public static final String NOME_TABELA = "pesquisas_i";
	 
	public static final String ID = BaseColumns._ID;
	public static final @TipoCampoAnnotation(tipo = "int") String NUM_LANCTO ="num_lancto";
	public static final @TipoCampoAnnotation(tipo = "int") String ID_FORNEC ="id_fornec";
	public static final @TipoCampoAnnotation(tipo = "int") String ID_PRODUTO ="id_produto";
	public static final @TipoCampoAnnotation(tipo = "double") String PRECO ="preco";

}
