/*
 * Names the permissao table and its columns, each except ID carrying a type label. NUM_PEDIDO and
 * DT_PEDIDO reuse the spellings and labels of the same columns in Pedidos.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Permissao {
    public static final String NOME_TABELA = "permissao";

    public static final String ID = BaseColumns._ID;
    public static final @TipoCampoAnnotation(tipo = "int") String TIPO ="tipo";

    public static final @TipoCampoAnnotation(tipo = "int") String NUM_PEDIDO ="num_pedido";
	public static final @TipoCampoAnnotation(tipo = "dateTime") String DT_PEDIDO ="dt_pedido";
	
	public static final @TipoCampoAnnotation(tipo = "int") String STATUS ="status";
    public static final @TipoCampoAnnotation(tipo = "dateTime") String DT_PERMISSAO ="dt_permissao";
}
