/*
 * Names the titulos table and its columns as unlabeled strings, with ID giving BaseColumns._ID.
 * The class has no methods or state. id_vendedor, cnpj and cod_portador share their spelling with
 * columns in Pedidos. There, id_vendedor and cod_portador are tagged "int" and cnpj is tagged
 * "string".
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

public class Titulos {
	public static final String NOME_TABELA = "titulos";
	
	public static final String ID = BaseColumns._ID;
	public final static String ID_VENDEDOR = "id_vendedor";
	public final static String CNPJ = "cnpj";
	public final static String NUM_TITULO = "num_titulo";
	public final static String PARCELA = "parcela";
	public final static String COD_PORTADOR = "cod_portador";
	public final static String VALOR_TITULO = "valor_titulo";
	public final static String DT_EMISSAO = "dt_emissao";
	public final static String DT_VENCTO = "dt_vencto";
	public final static String SERIE = "serie";
    public final static String VALOR_JUROS_DIARIO = "valor_juros_diario";
    public final static String ESPECIE = "especie";
    public final static String DT_DESC_ANTEC = "dt_desc_antec";
    public final static String VALOR_DESC_ANTEC = "valor_desc_antec";
    public final static String VALOR_DESC_FINANC = "valor_desc_financ";
    public final static String VALOR_CUSTAS_CARTORIO = "valor_custas_cartorio";
}
