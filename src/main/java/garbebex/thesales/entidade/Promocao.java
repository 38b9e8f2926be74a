/*
 * Names the Promocao table and one of its columns, and declares no ID constant.
 */
package garbebex.thesales.entidade;

public class Promocao {
	public static final String NOME_TABELA = "Promocao";
	public final static String IGNORA_REGRA_BLOQUEIO_DESC = "ignora_regra_bloqueio_desc";
}
