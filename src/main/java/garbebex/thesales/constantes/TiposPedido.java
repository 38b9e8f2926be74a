/*
 * Order-type codes kept as strings; the values jump from "2" to "5".
 */
package garbebex.thesales.constantes;

public class TiposPedido {

	public static final String VENDA       = "1";
	public static final String BONIFICACAO = "2";
	public static final String ORCAMENTO   = "5";
	public static final String LICITACAO = "6";
}
