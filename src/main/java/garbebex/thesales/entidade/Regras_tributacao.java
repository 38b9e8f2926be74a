/*
 * Names the Regras_tributacao table and its columns, with no ID constant. Every column except UF
 * carries a type label, and each of those labels is "int".
 */
package garbebex.thesales.entidade;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Regras_tributacao {
	public static final String NOME_TABELA = "Regras_tributacao";

	public final static @TipoCampoAnnotation(tipo = "int") String COD_FISCAL_CONS_FINAL ="cod_fiscal_cons_final";
    public final static @TipoCampoAnnotation(tipo = "int") String COD_FISCAL_SN ="cod_fiscal_sn";
    public final static @TipoCampoAnnotation(tipo = "int") String COD_FISCAL ="cod_fiscal";

    public final static @TipoCampoAnnotation(tipo = "int") String ID_SEGMENTO ="id_segmento";
    /**
     * Same spelling and label as Produtos.ID_GRUPO_TRIBUT.
     */
    public final static @TipoCampoAnnotation(tipo = "int") String ID_GRUPO_TRIBUT ="id_grupo_tribut";
    public final static @TipoCampoAnnotation(tipo = "int") String TIPO_PEDIDO ="tipo_pedido";
    public final static String UF ="uf";

}
