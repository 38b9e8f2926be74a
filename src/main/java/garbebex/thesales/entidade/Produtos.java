/*
 * Names the produtos table and its columns. The class implements BaseColumns, so _ID and _COUNT
 * are inherited alongside ID. Only ID_GRUPO_TRIBUT and MODALIDADE_ST carry a TipoCampoAnnotation
 * label. ID_PRODUTO is referenced by Promocao_casada, Promocao_i and TabI, and being a
 * compile-time constant, its value is copied into them when they compile.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Produtos implements BaseColumns {
	public static final String NOME_TABELA = "produtos";

	public static final String ID = BaseColumns._ID;

	public final static String ID_PRODUTO = "id_produto";
	public final static String DESCRICAO = "descricao";
	public final static String UN = "un";
	public final static String COD_BARRA = "cod_barra";
	public final static String QUANT_EMB = "quant_emb";
	public final static String ID_FAMILIA = "id_familia";
	public final static String ID_GRUPO = "id_grupo";
	public final static String ID_MARCA = "id_marca";
	public final static String DT_ULT_VENDA = "dt_ult_venda";
	public final static String IGNORA_VARIACAO_DEBITO_CREDITO = "ignora_variacao_debito_credito";

	public final static String COD_BARRA2 = "cod_barra2";

	public final static String ATIVA_IMAGEM = "ativa_imagem";

	/**
	 * The constant is named CODIGO_REFERENCIA but holds "cod_referencia".
	 */
	public final static String CODIGO_REFERENCIA = "cod_referencia";

    public final static String QUANT_MAXIMA_CLIENTE = "quant_maxima_cliente";
	/**
	 * Uses the same spelling and "int" label as Regras_tributacao.ID_GRUPO_TRIBUT.
	 */
	public final static @TipoCampoAnnotation(tipo = "int")String ID_GRUPO_TRIBUT = "id_grupo_tribut";
	public final static String VENDA_MULTIPLA = "venda_multipla";
	public final static String ESTOQUE = "estoque";
	public final static String PMC = "pmc";

	public final static String TIPO = "tipo";
	public final static String TOP10 = "top10";
	public final static @TipoCampoAnnotation(tipo = "int") String MODALIDADE_ST = "modalidade_st";
}
