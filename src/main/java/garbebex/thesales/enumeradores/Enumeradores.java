/*
 * Groups the app's enums; Menu holds the choices CLIENTES, PEDIDO and PRECOS.
 */
package garbebex.thesales.enumeradores;

public class Enumeradores {
	public enum Menu { CLIENTES, PEDIDO, PRECOS }
}
