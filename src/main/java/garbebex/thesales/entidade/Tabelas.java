/*
 * Names the tabelas table and its unlabeled columns. id_tabela_preco is the same string used in
 * several classes here, such as TabI, TabQuant, TabPrazos and Pedidos.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Tabelas {
	public static final String NOME_TABELA = "tabelas";

	public static final String ID = BaseColumns._ID;
	public final static String ID_TABELA_PRECO = "id_tabela_preco";
	public final static String DESCRICAO = "descricao";
	public final static String REGIAO = "regiao";
	public final static String ALTERA_PRECO_DESC = "altera_preco_desc";
}
