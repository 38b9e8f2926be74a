/*
 * Names the columns of the parametros table as string constants, so other code can refer to them
 * without retyping the literals. The class has no methods or state. Every member is a public
 * static final String set from a literal or from BaseColumns._ID, which makes it a compile-time
 * constant. The compiler copies such constants into each class that uses them, so changing a value
 * means recompiling those classes. Unlike Pedidos and PedidosI, none of these columns carries a
 * TipoCampoAnnotation type label.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in its _ID and _COUNT constants. As a result Parametros._ID also
 * compiles and names the same "_id" column as ID.
 */
public class Parametros implements BaseColumns {

    public static final String NOME_TABELA = "parametros";

    public static final String ID = BaseColumns._ID;

    public static final String DT_ULT_CONEXAO = "dt_ult_conexao";
    public static final String ID_CLIENTE_BASE = "id_cliente_base";
    public static final String NOME = "nome";
    public static final String NOME_FANTASIA = "nome_fantasia";
    public static final String RAZAO_SOCIAL = "razao_social";
    /**
     * The string cnpj is also written out in Pedidos, TabGrupoCli, Titulos and UltPedidos.
     * Likewise, id_vendedor below is repeated in Pedidos, Titulos and UltPedidos. Each class
     * declares its own literal, so renaming a column means editing every one of them.
     */
    public static final String CNPJ = "cnpj";
    public static final String VALOR_MINIMO_PEDIDO = "valor_minimo_pedido";
    public static final String PERC_JUROS_MENSAL = "perc_juros_mensal";
    public static final String PERMITIR_ALTERAR_TAXA_JUROS = "permitir_alterar_taxa_juros";


    public static final String URL_WS = "url_ws";
    public static final String URL_WS_LOCAL = "url_ws_local";
    public static final String ID_VENDEDOR = "id_vendedor";
    public static final String NUM_ULT_PEDIDO = "num_ult_pedido";

    public static final String FORCAR_CADASTRO_EMAIL = "forcar_cadastro_email";
    public static final String DESTINO_DEBITO_CREDITO = "destino_debito_credito";

    public static final String SERVIDOR_SMTP = "servidor_smtp";
    public static final String AUTENTICA_SMTP 	= "autentica_smtp";
    public static final String E_MAIL_DESTINO = "e_mail_destino";
    public static final String E_MAIL_VENDEDOR = "e_mail_vendedor";
    public static final String SENHA_WS = "senha_ws";
    public static final String UTILIZAR_CATALOGO = "utilizar_catalogo";
    public static final String ACAO_BLOQUEIO = "acao_bloqueio";
    public static final String QUANT_DIAS_UTEIS = "quant_dias_uteis";
    public static final String PERMITIR_ALTERAR_STATUS_CLIENTE = "permitir_alterar_status_cliente";
    public static final String MINUTOS_ENTRE_BACKUP = "minutos_entre_backup";

    public static final String ALERTA_ALVARA = "alerta_alvara";
    public static final String DIAS_ALERTA_ALVARA = "dias_alerta_alvara";
    public static final String LEGENDA_ALVARA = "legenda_alvara";
    public static final String LEGENDA_ALVARA2 = "legenda_alvara2";
    public static final String QUANT_DIAS_UTEIS_TRABALHADOS 	= "quant_dias_uteis_trabalhados";
    public static final String QUANT_PEDIDO_ORCAMENTO = "quant_pedido_orcamento";

    public static final String BLOQUEAR_ITEM_SEM_ESTOQUE = "bloquear_item_sem_estoque";
    public static final String QUANT_HORAS_BLOQUEIO = "quant_horas_bloqueio";
    public static final String SENHA_POP = "senha_pop";
    public static final String USUARIO_POP = "usuario_pop";
    public static final String SERVIDOR_POP = "servidor_pop";

    public static final String VALOR_MINIMO_PRECO_LIQUIDO = "valor_minimo_preco_liquido";
    public static final String DIAS_ATRASO_BLOQUEIO_PEDIDO = "dias_atraso_bloqueio_pedido";
    public static final String MANTER_PEDIDO_ULT_DIAS = "manter_pedido_ult_dias";

    public static final String PERC_VARIACAO_DEBITO_CREDITO_MENOR = "perc_variacao_debito_credito_menor";
    public static final String PERC_VARIACAO_DEBITO_CREDITO_MAIOR = "perc_variacao_debito_credito_maior";
    /**
     * The constant is spelled FORCA_LEITURA_MENS but its string is "forcar_leitura_mens". When
     * tracing this column through queries, search by the string value.
     */
    public static final String FORCA_LEITURA_MENS ="forcar_leitura_mens";
    public static final String BLOQUEAR_DESC_DEBITO_CREDITO_NEGATIVO = "bloquear_desc_debito_credito_negativo";
    public static final String BLOQUEAR_DESC_DEBITO_CREDITO_PROMOCAO_CASADA = "bloquear_desc_debito_credito_promocao_casada";

    public static final String CASAS_DECIMAIS_PRECO_LIQUIDO = "casas_decimais_preco_liquido";
    public static final String CASAS_DECIMAIS_QUANTIDADE = "casas_decimais_quantidade";
    public static final String UTILIZAR_GPS = "utilizar_gps";
    public static final String TEMPO_MINIMO_ATUALIZACAO_GPS = "tempo_minimo_atualizacao_gps";
    public static final String DISTANCIA_MINIMA_ATUALIZACAO_GPS = "distancia_minima_atualizacao_gps";
    public static final String QUALIDADE_MINIMA_GPS = "qualidade_minima_gps";
    public static final String DEBITO_CREDITO_SOMENTE_ESTOQUE ="debito_credito_somente_estoque";

    public static final String CASAS_DECIMAIS_DESC_ANTEC = "casas_decimais_desc_antec";
    public static final String PERC_DESC_ANTEC = "perc_desc_antec";
    public static final String SALDO_DEBITO_CREDITO = "saldo_debito_credito";

}
