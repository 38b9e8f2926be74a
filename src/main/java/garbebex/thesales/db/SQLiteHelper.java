/*
 * Creates and opens the app's single SQLite database, named by NOME_BANCO and stamped with schema
 * version 158, on top of Android's SQLiteOpenHelper. On first open the framework calls onCreate,
 * which runs the statements of scriptSQLCreate in array order to build the tables and their
 * indexes. On a later open with an older stored version the framework calls onUpgrade instead,
 * which runs no SQL and only records an atualizar_banco flag in the default shared preferences.
 * Callers go through instanceOf, which stores the context and builds one shared helper, and
 * getDatabase, which returns a writable handle from that helper. ScriptImagens supplies separate,
 * rerunnable statements for an images table that the creation script does not include.
 */
package garbebex.thesales.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import garbebex.thesales.ApplicationContext;

/**
 * Keeps one process-wide helper in the static instancia field, shared through instanceOf and
 * getDatabase. The constructor is public, so code that calls it directly gets a separate helper
 * outside that shared instance, pointing at the same file name.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Log tag used by onCreate for its start message and for each creation statement it runs.
     */
    private static final String TAG = "SQLiteHelper";

    /**
     * Schema version handed to SQLiteOpenHelper, which compares it with the version stored in the
     * database file. A missing file or stored version 0 leads to onCreate, a stored value below it
     * leads to onUpgrade, and a stored value above it goes to onDowngrade, which this class does
     * not override. After either onCreate or onUpgrade succeeds, the framework stamps the file
     * with this number. So raising it to 159 sends every existing install through onUpgrade once,
     * on its next open.
     */
    private static final int VERSAO_BANCO = 158;

    // nome do banco de dados (mude isso para criar um novo banco)
    public static String NOME_BANCO = "BD";

    /**
     * Shared helper, null until instanceOf or getDatabase builds it. Nothing in this class resets
     * it, so the context given on the first build stays with the helper for the rest of the
     * process.
     */
    public static SQLiteHelper instancia;

    /**
     * Most recent context passed to instanceOf. getDatabase builds the helper from this field when
     * instancia is still null, so it must have been assigned before getDatabase can create the
     * helper itself.
     */
    public static Context context;

    // Script para criação de tabelas do banco de dados VIA SQLITE

    public static final String[] scriptSQLCreate = {
            "UPDATE android_metadata SET locale = 'pt_BR';",
            "CREATE TABLE [agenda_gps] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [id_vendedor] INTEGER NOT NULL, [id_cliente] INTEGER NOT NULL, [nome_cliente] VARCHAR(40), [latitude_vendedor] DOUBLE NOT NULL, [longitude_vendedor] DOUBLE NOT NULL, [latitude_cliente] DOUBLE NOT NULL, [longitude_cliente] DOUBLE NOT NULL, [motivo_nao_venda] nchar(100), [vlr_ult_venda] DOUBLE, [dt_pesquisa] DATETIME NOT NULL, [status] TINYINT NOT NULL DEFAULT 0);",
            "CREATE TABLE agenda_visita (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_vendedor int NOT NULL DEFAULT (0), cnpj nchar(19) NOT NULL DEFAULT (''), dt_prevista datetime, dt_visita datetime, periodicidade tinyint DEFAULT (0), dt_exportacao datetime);",
            "CREATE UNIQUE INDEX PK_agenda_visita ON agenda_visita (id_vendedor, cnpj);",
            "CREATE INDEX agenda_visita_cnpj ON agenda_visita (cnpj);",
            "CREATE TABLE baixas_pagtos (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_acerto int NOT NULL DEFAULT (0), tipo tinyint DEFAULT (0), cod_banco nchar(3) DEFAULT (''), num_docto int DEFAULT (0), dt datetime, valor float DEFAULT (0), dt_exportacao datetime);",
            "CREATE INDEX baixas_pagtos_data_export ON baixas_pagtos (dt_exportacao);",
            "CREATE INDEX baixas_pagtos_num_acerto ON baixas_pagtos (num_acerto);",
            "CREATE TABLE baixas_titulos (_id INTEGER PRIMARY KEY AUTOINCREMENT, especie nchar(3) NOT NULL DEFAULT (''), num_titulo int NOT NULL DEFAULT (0), parcela tinyint NOT NULL DEFAULT (0), serie nchar(2) NOT NULL DEFAULT (0), num_acerto int NOT NULL DEFAULT (0), dt_pagto datetime NOT NULL, valor_titulo float NOT NULL DEFAULT (0), dt_exportacao datetime);",
            "CREATE UNIQUE INDEX PK_baixas_titulos ON baixas_titulos (especie, num_titulo, parcela, serie);",
            "CREATE INDEX baixas_titulos_data_export ON baixas_titulos (dt_exportacao);",
            "CREATE INDEX baixas_titulos_num_acerto ON baixas_titulos (num_acerto);",
            "CREATE TABLE bloqueios (_id INTEGER PRIMARY KEY AUTOINCREMENT, tipo tinyint NOT NULL DEFAULT (0), codigo_base nchar(8) NOT NULL DEFAULT (''), codigo_bloqueio nchar(35) NOT NULL DEFAULT ('')"
            + ");",
            "CREATE UNIQUE INDEX PK_bloqueios ON bloqueios (tipo, codigo_base, codigo_bloqueio);",
            "CREATE TABLE clientes (_id INTEGER PRIMARY KEY AUTOINCREMENT, cnpj nchar(19) NOT NULL DEFAULT (''), id_cliente int DEFAULT (0), nome nchar(40) DEFAULT (''), nome_fantasia nchar(25) DEFAULT (''), endereco nchar(40) DEFAULT (''), bairro nchar(30) DEFAULT (''), cidade nchar(35) DEFAULT (''), uf nchar(2) DEFAULT (''), cep int DEFAULT (0), fone nchar(12) DEFAULT (''), fax nchar(12) DEFAULT (''), nome_contato nchar(20) DEFAULT (''), fone_contato nchar(12) DEFAULT (''), aniv_contato nchar(4) DEFAULT (''), cargo_contato nchar(20) DEFAULT (''), e_mail nchar(120) DEFAULT (''), insc_estadual nchar(19) DEFAULT (''), alvara varchar(15) DEFAULT (''), dt_vencto_alvara date, alvara2 varchar(15) DEFAULT (''), dt_vencto_alvara2 date, id_vendedor int DEFAULT (0), id_regiao int DEFAULT (0), id_segmento int DEFAULT (0), id_grupo int DEFAULT (0), id_status tinyint DEFAULT (0), limite_credito float DEFAULT (0), id_tabela_preco nchar(10) DEFAULT (''), id_cond_pagto nchar(4) DEFAULT (''), maior_prazo_medio tinyint DEFAULT (0), cod_portador smallint DEFAULT (0), perc_desc float DEFAULT (0), tipo_frete tinyint DEFAULT (0), dt_cadastro datetime, dt_ult_visita datetime, dt_ult_venda datetime, obs nchar(50) DEFAULT (''), latitude double DEFAULT (0), longitude double DEFAULT (0),saldo_limite_credito double DEFAULT(0), dt_vencto_limite_credito datetime ," +
            " dt_exportacao datetime, nome_referencia nchar(25) DEFAULT (''), fone_referencia nchar(12) DEFAULT (''), nome_referencia2 nchar(25) DEFAULT (''), fone_referencia2 nchar(12) DEFAULT (''), nome_referencia3 nchar(25) DEFAULT (''), fone_referencia3 nchar(12) DEFAULT (''), optante_sn tinyint DEFAULT (0), cons_final tinyint DEFAULT (0), id_rota int DEFAULT (0), perc_acrescimo float DEFAULT (0), id_natureza_contribuinte int DEFAULT (0), id_comercial int DEFAULT (0)" +
            "   );",

            "CREATE UNIQUE INDEX PK_clientes ON clientes (cnpj, insc_estadual);",
            "CREATE INDEX clientes_codigo ON clientes (id_cliente);",
            "CREATE INDEX clientes_data_export ON clientes (dt_exportacao);",
            "CREATE INDEX clientes_data_ult_venda ON clientes (dt_ult_venda);",
            "CREATE INDEX clientes_data_ult_vistia ON clientes (dt_ult_visita);",
            "CREATE INDEX clientes_nome_emit ON clientes (nome);",

            "CREATE TABLE comodatos (_id INTEGER PRIMARY KEY AUTOINCREMENT, cnpj nchar(19) NOT NULL DEFAULT (''), id_produto nchar(8) NOT NULL DEFAULT (''), quant int DEFAULT (0), dt_vencto datetime);",
            "CREATE UNIQUE INDEX PK_comodatos ON comodatos (cnpj, id_produto);",
            "CREATE INDEX it_codigo ON comodatos (cnpj, id_produto);",

            "CREATE TABLE conexoes (_id INTEGER PRIMARY KEY AUTOINCREMENT, ordem tinyint NOT NULL DEFAULT (0), nome nchar(30) DEFAULT (''), fone nchar(12) DEFAULT (''), usuario nchar(45) DEFAULT (''), senha nchar(15) DEFAULT (''));",
            "CREATE UNIQUE INDEX PK_conexoes ON conexoes (ordem);",

            "CREATE TABLE contatos (_id INTEGER PRIMARY KEY AUTOINCREMENT, nome nchar(60) NOT NULL DEFAULT (''), e_mail nchar(45) NOT NULL DEFAULT (''), dt_exportacao datetime);",
            "CREATE UNIQUE INDEX PK_contatos ON contatos (nome);",
            "CREATE INDEX contatos_contatos ON contatos (nome, e_mail);",

            "CREATE TABLE email (_id INTEGER PRIMARY KEY AUTOINCREMENT, id int NOT NULL DEFAULT (0), tipo_correio tinyint NOT NULL DEFAULT (0), _date ntext NOT NULL DEFAULT (''), _from ntext NOT NULL DEFAULT (''), _to ntext NOT NULL DEFAULT (''), _cc ntext NOT NULL DEFAULT (''), _subject ntext NOT NULL DEFAULT (''), _body ntext NOT NULL DEFAULT (''), dt_inclusao datetime NOT NULL, situacao tinyint NOT NULL DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_Correios ON email (id);",
            "CREATE INDEX email_data_inclusao ON email (tipo_correio, dt_inclusao);", "CREATE INDEX email_tipo_correio ON email (tipo_correio, situacao, dt_inclusao);",

            "CREATE TABLE estados (_id INTEGER PRIMARY KEY AUTOINCREMENT, uf nchar(2) NOT NULL DEFAULT (''), descricao nchar(25) DEFAULT ('') );",
            "CREATE UNIQUE INDEX PK_unidade_feder ON estados (uf);",
            "CREATE INDEX uf ON estados (uf);",

            "CREATE TABLE familias (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_familia nchar(6) NOT NULL DEFAULT (''), descricao nchar(50) DEFAULT (''));",
            "CREATE UNIQUE INDEX PK_familia ON familias (id_familia);",

            // fornecedores usados nas pesquisas de preços
            "CREATE TABLE fornecedores (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_fornec int NOT NULL, nome varchar(50) NOT NULL);",
            "CREATE UNIQUE INDEX PK_fornecedores ON fornecedores (id_fornec);",

            // Tabelas de localização GPS
            "CREATE TABLE historico_gps (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_vendedor int NOT NULL DEFAULT (0), dt_coleta datetime, latitude double DEFAULT (0), longitude double DEFAULT (0));",

            "CREATE TABLE marcas (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_marca int NOT NULL DEFAULT (0), descricao nchar(15) DEFAULT (''));",
            "CREATE UNIQUE INDEX PK_marcas ON marcas (id_marca);",

            "CREATE TABLE mensagens (_id INTEGER PRIMARY KEY AUTOINCREMENT, assunto nchar(100), corpo text, lido tinyint NOT NULL DEFAULT(0), data_envio datetime);",

            "CREATE TABLE metas_vendas (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_marca int DEFAULT (0), id_produto nchar(8) DEFAULT (''), id_segmento smallint DEFAULT (0), valor_meta float DEFAULT (0), valor_realizado float DEFAULT (0), perc_realizado float DEFAULT (0), valor_media_dia float DEFAULT (0), valor_tendencia float DEFAULT (0), perc_tendencia float DEFAULT (0), valor_necessidade_dia float DEFAULT (0), id_familia nchar(6) DEFAULT (''), meta_cobertura int DEFAULT (0), cobertura_realizada int DEFAULT (0), perc_cobertura_realizada float DEFAULT (0), quant_pedido int DEFAULT (0), quant_pedido_realizado int DEFAULT (0), valor_medio_pedido float DEFAULT (0), valor_medio_pedido_realizado float DEFAULT (0) );",

            "CREATE TABLE motivos (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_vendedor int NOT NULL DEFAULT (0), cnpj nchar(19) NOT NULL DEFAULT (''), tipo tinyint NOT NULL DEFAULT (0), id_motivo int NOT NULL DEFAULT (0), dt datetime NOT NULL, obs nchar(40) NOT NULL DEFAULT (''), dt_exportacao datetime);",
            "CREATE INDEX motivos_cgc ON motivos (tipo, cnpj);",
            "CREATE INDEX motivos_data_export ON motivos (dt_exportacao);",
            "CREATE INDEX motivos_data_mov ON motivos (dt);",

            // tabelas de cidades
            "CREATE TABLE municipios (_id INTEGER PRIMARY KEY AUTOINCREMENT, descricao nchar(35) DEFAULT (''), uf nchar(2) DEFAULT (''));",
            "CREATE INDEX municipios_descricao ON municipios (uf, descricao);",

            "CREATE TABLE param_diversos (_id INTEGER PRIMARY KEY AUTOINCREMENT, codigo int DEFAULT (0), descricao nchar(40) DEFAULT (''), tipo nchar(5) DEFAULT (''), param1 float DEFAULT (0), param2 float DEFAULT (0), param3 float DEFAULT (0));",
            "CREATE INDEX param_diversos_codigo ON param_diversos (tipo, codigo);",
            "CREATE INDEX param_diversos_descricao ON param_diversos (tipo, descricao);",

            "CREATE TABLE config (_id INTEGER PRIMARY KEY AUTOINCREMENT,  ativa_imagem tinyint DEFAULT (0), nome_empresa nchar(30) DEFAULT (''), cnpj nchar(14) DEFAULT (''), telefone nchar(14) DEFAULT ('')  );",

            "CREATE TABLE parametros (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_vendedor int NOT NULL DEFAULT (0), nome nchar(30) DEFAULT (''), e_mail_destino nchar(45) DEFAULT (''), e_mail_vendedor nchar(45) DEFAULT (''), servidor_smtp nchar(45) DEFAULT (''), autentica_smtp tinyint DEFAULT (0), servidor_pop nchar(45) DEFAULT (''), usuario_pop nchar(45) DEFAULT (''), senha_pop nchar(15) DEFAULT (''), url_ws nchar(45) DEFAULT (''), url_ws_local nchar(45) DEFAULT (''), senha_ws nchar(15) DEFAULT (''), num_ult_pedido int DEFAULT (0), manter_pedido_ult_dias tinyint DEFAULT (0), "
                    + "  dias_atraso_bloqueio_pedido int DEFAULT (0), valor_minimo_preco_liquido double DEFAULT (0), valor_minimo_pedido double DEFAULT (0), casas_decimais_preco_liquido tinyint DEFAULT (0), casas_decimais_desc_antec tinyint DEFAULT (0), permitir_alterar_taxa_juros tinyint DEFAULT (0), perc_juros_mensal float DEFAULT (0), perc_desc_antec float DEFAULT (0), perc_variacao_debito_credito_maior float DEFAULT (0), perc_variacao_debito_credito_menor float DEFAULT (0), destino_debito_credito tinyint DEFAULT (0), debito_credito_somente_estoque tinyint DEFAULT (0), saldo_debito_credito float DEFAULT (0), quant_horas_bloqueio tinyint DEFAULT (0), acao_bloqueio tinyint DEFAULT (0), bloquear_item_sem_estoque tinyint DEFAULT (0), alerta_alvara tinyint DEFAULT (0), dias_alerta_alvara tinyint DEFAULT (0), legenda_alvara nchar(30) DEFAULT (''), legenda_alvara2 nchar(30) DEFAULT ('')," +
                    " minutos_entre_backup int DEFAULT (0), quant_dias_uteis tinyint DEFAULT (0), quant_dias_uteis_trabalhados tinyint DEFAULT (0), dt_ult_conexao datetime, utilizar_gps tinyint DEFAULT (0), tempo_minimo_atualizacao_gps int DEFAULT (0), distancia_minima_atualizacao_gps int DEFAULT (0),qualidade_minima_gps int DEFAULT (0), forcar_leitura_mens int DEFAULT (0), casas_decimais_quantidade int DEFAULT (0),forcar_cadastro_email int DEFAULT(0),bloquear_desc_debito_credito_negativo int DEFAULT(0),quant_pedido_orcamento int DEFAULT(0),utilizar_catalogo  int DEFAULT(0), utilizar_cond_pagto_personalizada tinyint DEFAULT (0), legenda_urgencia nchar(30) DEFAULT (''), adicionar_produto_clique_catalogo tinyint DEFAULT (0), classif_catalogo int DEFAULT (2), sugerir_ult_desc_digitado tinyint DEFAULT (0), enviar_pedido_email tinyint DEFAULT (0), forcar_conexao tinyint DEFAULT (0), uf_empresa nchar(2) DEFAULT (''), perc_uso_maximo_debito_credito float DEFAULT (0), id_cliente_base int DEFAULT (0), permitir_alterar_status_cliente tinyint DEFAULT (0), bloquear_desc_debito_credito_promocao_casada int DEFAULT(0), deb_cred_anterior float DEFAULT (0), perc_uso_debito_credito float DEFAULT (0), razao_social nchar(30) DEFAULT (''), nome_fantasia nchar(30) DEFAULT (''), cnpj nchar(14) DEFAULT (''), casas_decimais_preco_tabela tinyint DEFAULT (0) );",
            "CREATE UNIQUE INDEX PK_parametros ON parametros (id_vendedor);",

            "CREATE TABLE pedidos (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido int NOT NULL DEFAULT (0), num_pedido_cliente nchar(30) NOT NULL DEFAULT ('0'), dt_pedido datetime, tipo_pedido tinyint DEFAULT (0), tipo_frete tinyint DEFAULT (0), id_urg tinyint DEFAULT (0), id_vendedor int DEFAULT (0), cnpj nchar(19) DEFAULT (''), insc_estadual nchar(19) DEFAULT (''), id_cliente int DEFAULT (0), id_tabela_preco nchar(10) DEFAULT (''), id_cond_pagto nchar(4) DEFAULT (''), cod_portador smallint DEFAULT (0), perc_desc float DEFAULT (0), total_debito_credito float DEFAULT (0), total_debito_credito_acum float DEFAULT (0), total_liquido float DEFAULT (0), horas_i nchar(8) DEFAULT (''), horas_f nchar(8) DEFAULT (''), obs nchar(200) DEFAULT (''), obs_nota_fiscal nchar(50) DEFAULT (''), dt_exportacao datetime, latitude double DEFAULT (0), longitude double DEFAULT (0),"
                    +
                    "status tinyint DEFAULT(0)," +
                    "prazo_1  int DEFAULT(0)," +
                    "prazo_2  int DEFAULT(0)," +
                    "prazo_3  int DEFAULT(0)," +
                    "prazo_4  int DEFAULT(0)," +
                    "prazo_5  int DEFAULT(0)," +
                    "prazo_6  int DEFAULT(0)," +
                    "prazo_7  int DEFAULT(0)," +
                    "prazo_8  int DEFAULT(0)," +
                    "prazo_9  int DEFAULT(0)," +
                    "prazo_10  int DEFAULT(0)," +
                    "email nchar(120) DEFAULT (''), excluido tinyint DEFAULT (0), dt_exclusao datetime , acao_pedido nchar(10) DEFAULT (''), enviar_pedido_email tinyint DEFAULT (0), total_icms float DEFAULT (0), total_st float DEFAULT (0), perc_acrescimo float DEFAULT (0), nome nchar(40) DEFAULT (''), num_pedido_anterior int DEFAULT (0), num_pedido_editado nchar(50) DEFAULT ('') );",
            "CREATE UNIQUE INDEX PK_pedido_c ON pedidos (num_pedido);",
            "CREATE INDEX pedidos_cgc_data ON pedidos (cnpj, dt_pedido);",
            "CREATE INDEX pedidos_data_export ON pedidos (dt_exportacao);",
            "CREATE INDEX pedidos_id_vendedor_dt_pedido ON pedidos (id_vendedor, dt_pedido);",
            "CREATE INDEX pedidos_num_pedido ON pedidos (num_pedido);",

            "CREATE TABLE pedidos_i (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido int NOT NULL DEFAULT (0), id_produto nchar(8) NOT NULL DEFAULT (''), quant_un float DEFAULT (0), quant_cx float DEFAULT (0), quant_total float DEFAULT (0), estoque_no_pedido float DEFAULT (0), preco_tabela float DEFAULT (0), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0), preco_liquido float DEFAULT (0), valor_debito_credito float DEFAULT (0), valor_liquido float DEFAULT (0), dt_exportacao datetime, id_promocao nchar(6) DEFAULT (''),id_casada nchar(8) DEFAULT (''), valor_icms float DEFAULT (0), valor_st float DEFAULT (0), produto_casada int DEFAULT (0) );",
            "CREATE UNIQUE INDEX PK_pedido_i ON pedidos_i (num_pedido, id_produto, id_promocao);",
            "CREATE INDEX pedidos_i_data_export ON pedidos_i (dt_exportacao);",

            "CREATE TABLE pedidos_i_peso (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido int NOT NULL DEFAULT (0), id_produto nchar(8) NOT NULL DEFAULT (''), quant_un float DEFAULT (0) );",

            "CREATE TABLE pesquisas (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_lancto int NOT NULL, id_cliente int NOT NULL, dt_lancto datetime NOT NULL, dt_exportacao datetime);",
            "CREATE UNIQUE INDEX PK_pesquisas ON pesquisas (num_lancto);",
            "CREATE TABLE pesquisas_i (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_lancto int NOT NULL, id_produto int NOT NULL, id_fornec int NOT NULL, preco float NOT NULL DEFAULT(0));",
            "CREATE UNIQUE INDEX PK_pesquisas_i ON pesquisas_i (num_lancto, id_produto, id_fornec);",

            "CREATE TABLE produtos (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_produto nchar(8) NOT NULL DEFAULT (''), descricao nchar(40) DEFAULT (''), un nchar(3) DEFAULT (''), quant_emb int DEFAULT (0), cod_barra nchar(14) DEFAULT (''), cod_barra2 nchar(14) DEFAULT (''), id_marca int DEFAULT (0), id_familia nchar(6) DEFAULT (''), estoque float DEFAULT (0), tipo int DEFAULT (0), dt_ult_venda date, pmc double DEFAULT (0),id_grupo int DEFAULT (0),venda_multipla tinyint DEFAULT (0),ignora_variacao_debito_credito tinyint DEFAULT (0), id_grupo_tribut smallint DEFAULT (0), modalidade_st tinyint DEFAULT (0), cod_referencia nchar(25) DEFAULT (''), top10 tinyint DEFAULT (0), quant_maxima_cliente float DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_produtos ON produtos (id_produto);",
            "CREATE INDEX produtos_data_ult_venda ON produtos (dt_ult_venda);",

            "CREATE TABLE produtos_pesquisa (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_produto nchar(8));",
            "CREATE UNIQUE INDEX PK_produtos_pesquisa ON produtos_pesquisa (_id);",

            "CREATE TABLE tab_grupo_cli (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tabela_preco nchar(10) NOT NULL DEFAULT (''), id_grupo tinyint NOT NULL DEFAULT (0), cnpj nchar(19) NOT NULL DEFAULT (''), perc_desc float DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_tab_grupo_cli ON tab_grupo_cli (id_tabela_preco, id_grupo, cnpj);",

            "CREATE TABLE tab_i (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tabela_preco nchar(10) NOT NULL DEFAULT (''), id_produto nchar(8) NOT NULL DEFAULT (''), preco float DEFAULT (0), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_tab_itens ON tab_i (id_tabela_preco, id_produto);",

            "CREATE TABLE tab_prazos (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tabela_preco nchar(10) NOT NULL DEFAULT (''), id_cond_pagto nchar(4) NOT NULL DEFAULT (''), perc_desc float DEFAULT (0), valor_minimo_parcela float DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_tab_prazos ON tab_prazos (id_tabela_preco, id_cond_pagto);",

            // Tabelas para o controle de preços x quantidades
            "CREATE TABLE tab_quant (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tabela_preco nchar(10) DEFAULT (''), id_produto nchar(8) DEFAULT (''), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0), quant_i int DEFAULT (0), quant_f int DEFAULT (0), dt_validade_i datetime, dt_validade_f datetime, promocao tinyint DEFAULT (0));",
            "CREATE INDEX IX_item_prom ON tab_quant (id_tabela_preco);",
            "CREATE INDEX tab_quant_prom ON tab_quant (id_tabela_preco, id_produto,promocao);",

            "CREATE TABLE tabelas (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tabela_preco nchar(10) NOT NULL DEFAULT (''), descricao nchar(40) DEFAULT (''), regiao nchar(85) DEFAULT (''), altera_preco_desc tinyint DEFAULT (0), promocao_fechada tinyint DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_tabelas ON tabelas (id_tabela_preco);",

            "CREATE TABLE titulos (_id INTEGER PRIMARY KEY AUTOINCREMENT, especie nchar(3) NOT NULL DEFAULT (''), num_titulo nchar(10) NOT NULL DEFAULT (''), parcela nchar(2) NOT NULL DEFAULT (''), serie nchar(2) NOT NULL DEFAULT (''), cnpj nchar(19) DEFAULT (''), id_vendedor int DEFAULT (0), cod_portador int DEFAULT (0), dt_emissao date, dt_vencto date, valor_titulo float DEFAULT (0), valor_juros_diario float DEFAULT (0), dt_desc_antec date, valor_desc_antec float DEFAULT (0), valor_desc_financ float DEFAULT (0),valor_custas_cartorio float DEFAULT (0), valor_multa float DEFAULT (0) );",
            "CREATE UNIQUE INDEX PK_titulos ON titulos (especie, num_titulo, parcela, serie, cnpj);",
            "CREATE INDEX titulos_cgc ON titulos (cnpj, dt_vencto);",

            // tabelas para a consulta de últimos pedidos
            "CREATE TABLE ult_pedidos (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido nchar(10) NOT NULL DEFAULT (''), dt_pedido date, tipo_pedido tinyint, id_vendedor int DEFAULT (0), cnpj nchar(19) DEFAULT (''), id_tabela_preco nchar(10) DEFAULT (''), id_cond_pagto nchar(4) DEFAULT (''), perc_desc float DEFAULT (0), id_status tinyint DEFAULT (0), dt_status date, total_liquido float DEFAULT (0), obs nchar(50) DEFAULT (''));",
            "CREATE UNIQUE INDEX PK_ped_capa ON ult_pedidos (num_pedido);",
            "CREATE INDEX ult_pedidos_cgc ON ult_pedidos (cnpj, dt_pedido);",

            "CREATE TABLE ult_pedidos_i (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido nchar(10) NOT NULL DEFAULT (''), id_produto nchar(8) NOT NULL DEFAULT (''), quant_pedida int DEFAULT (0), quant_atendida int DEFAULT (0), preco_tabela float DEFAULT (0), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0), preco_liquido float DEFAULT (0), total_liquido float DEFAULT (0));",

            "CREATE TABLE versao (data datetime,major tinyint,minor tinyint,build int,revision int);",

            "CREATE TABLE venda_cliente (id_cliente INTEGER PRIMARY KEY, valor_mes1 float DEFAULT (0), valor_mes2 float DEFAULT (0), valor_mes3 float DEFAULT (0), valor_mes4 float DEFAULT (0), valor_mes5 float DEFAULT (0), valor_mes6 float DEFAULT (0), valor_mes7 float DEFAULT (0), valor_mes8 float DEFAULT (0), valor_mes9 float DEFAULT (0), valor_mes10 float DEFAULT (0), valor_mes11 float DEFAULT (0), valor_mes12 float DEFAULT (0), valor_total float DEFAULT (0));",

            "CREATE TABLE vendas_cliente_marca (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_cliente INTEGER, id_marca int DEFAULT (0) , valor_mes1 numeric(15,5) DEFAULT (0), valor_mes2 numeric(15,5) DEFAULT (0), valor_mes3 numeric(15,5) DEFAULT (0), valor_mes4 numeric(15,5) DEFAULT (0), valor_mes5 numeric(15,5) DEFAULT (0), valor_mes6 numeric(15,5) DEFAULT (0), valor_mes7 numeric(15,5) DEFAULT (0), valor_mes8 numeric(15,5) DEFAULT (0), valor_mes9 numeric(15,5) DEFAULT (0), valor_mes10 numeric(15,5) DEFAULT (0), valor_mes11 numeric(15,5) DEFAULT (0), valor_mes12 numeric(15,5) DEFAULT (0), valor_total numeric(15,5) DEFAULT (0));",
            "CREATE TABLE grupos (id_grupo INTEGER PRIMARY KEY,descricao nchar(35) DEFAULT (''));",

            "CREATE TABLE promocao (_id INTEGER PRIMARY KEY AUTOINCREMENT,id_promocao nchar(6) DEFAULT (''),descricao nchar(40) DEFAULT (''), dt_validade_i datetime, dt_validade_f datetime, promocao_fechada tinyint DEFAULT (0),ignora_regra_bloqueio_desc tinyint DEFAULT (0));",
            "CREATE UNIQUE INDEX PK_promocao ON promocao (id_promocao);", "CREATE INDEX promocao_dt_validade ON promocao (dt_validade_i, dt_validade_f);",

            // Promoção i
            "CREATE TABLE promocao_i (_id INTEGER PRIMARY KEY AUTOINCREMENT,id_promocao nchar(6) DEFAULT (''),id_produto nchar(8) DEFAULT (''), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0), quant_i int DEFAULT (0), quant_f int DEFAULT (0),id_casada nchar(6) DEFAULT ('0'));",
            "CREATE INDEX promocao_id_produto ON promocao_i (id_promocao, id_casada, id_produto);",

            "CREATE TABLE promocao_casada (_id INTEGER PRIMARY KEY AUTOINCREMENT, quant int DEFAULT (0), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0),id_produto nchar(8) DEFAULT (''),id_casada nchar(8) DEFAULT ('0'),id_promocao nchar(6) DEFAULT (''))",

            "CREATE TABLE lotes (_id INTEGER PRIMARY KEY AUTOINCREMENT,id_produto nchar(8) NOT NULL DEFAULT (''), num_lote nchar(10) DEFAULT (''),dt_vencto_lote datetime);",

            "CREATE INDEX id_produto_lotes ON lotes (id_produto, num_lote);",

            // Tabelas para regras de tributação

            "CREATE TABLE regras_tributacao (tipo_pedido int DEFAULT (0), uf nchar(2) DEFAULT (''), cod_fiscal nchar(7) DEFAULT (''), cod_fiscal_sn nchar(7) DEFAULT (''), cod_fiscal_cons_final nchar(7) DEFAULT (''), id_grupo_tribut smallint,  id_segmento int DEFAULT (0) );",
            "CREATE INDEX id_cod_fiscal ON regras_tributacao (tipo_pedido, uf, cod_fiscal, cod_fiscal_sn, cod_fiscal_cons_final,  id_grupo_tribut, id_segmento );",

            "CREATE TABLE natureza_op (cod_fiscal nchar(7) DEFAULT (''), cst int DEFAULT (0), perc_reducao_icms float DEFAULT (0), perc_icms float DEFAULT (0), perc_iva_st float DEFAULT (0), perc_reducao_st float DEFAULT (0), perc_st float DEFAULT (0), icms_desonerado tinyint DEFAULT (0) );",
            "CREATE INDEX id_natureza_op ON natureza_op (cod_fiscal);",

            "CREATE TABLE notas (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_nota int DEFAULT (0), serie nchar(3) DEFAULT (''), dt_emissao datetime , num_pedido int DEFAULT (0), id_cliente int DEFAULT (0), total_bruto float DEFAULT (0), total_desc float DEFAULT (0), total_nota float DEFAULT (0), chave_nfe text);",
            "CREATE UNIQUE INDEX PK_notas ON notas (num_nota, serie, num_pedido );",
            "CREATE INDEX PK_num_nota ON notas (num_nota, serie, num_pedido);",

            "CREATE TABLE notas_i (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_nota int DEFAULT (0), serie nchar(3) DEFAULT (''), num_pedido int DEFAULT (0), id_produto nchar(8) NOT NULL DEFAULT (''), quant float DEFAULT (0), preco_tabela float DEFAULT (0), perc_desc float DEFAULT (0), perc_desc2 float DEFAULT (0), preco_liquido float DEFAULT (0), total_liquido float DEFAULT (0) );",
            "CREATE UNIQUE INDEX PK_notas_i ON notas_i (num_nota, serie, num_pedido, id_produto );",
            "CREATE INDEX PK_num_nota_i ON notas_i (num_nota, serie);",

            "CREATE TABLE empresas (cnpj nchar(19) NOT NULL DEFAULT (''),descricao nchar(35) DEFAULT (''));",

            "CREATE TABLE promocao_grupo_cli (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_promocao nchar(6) DEFAULT (''), id_grupo tinyint NOT NULL DEFAULT (0), cnpj nchar(19) NOT NULL DEFAULT (''));",
            "CREATE UNIQUE INDEX PK_pro_grupo_cli ON promocao_grupo_cli (id_promocao, id_grupo, cnpj);",

            "CREATE TABLE clientes_contatos (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_cliente int DEFAULT (0), cnpj nchar(19) NOT NULL DEFAULT (''), insc_estadual nchar(19) DEFAULT (''), tipo_contato int DEFAULT (1), nome nchar(50) DEFAULT (''), fone nchar(12) DEFAULT (''), email nchar(60) DEFAULT (''), dt_nascimento date, id_departamento int, cargo nchar(30) DEFAULT (''), dt_exportacao datetime );",
            "CREATE UNIQUE INDEX PK_clientes_contatos ON clientes_contatos (id_cliente, tipo_contato, nome);",

            "CREATE TABLE permissao (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido int DEFAULT (0), tipo int DEFAULT (1), status int DEFAULT (0),  dt_permissao datetime, dt_liberacao datetime, dt_pedido datetime, dt_exportacao datetime );",
            "CREATE UNIQUE INDEX PK_permissao ON permissao (_id, num_pedido);",

            "CREATE TABLE permissao_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, num_pedido int DEFAULT (0), id_cliente int DEFAULT (0), tipo int DEFAULT (1), status int DEFAULT (0),  dt_permissao datetime, dt_liberacao datetime, dt_pedido datetime, dt_exportacao datetime );",
            "CREATE UNIQUE INDEX PK_permissao_temp ON permissao_temp (_id, num_pedido);",
    };

    /**
     * Passes NOME_BANCO as the file name, a null cursor factory so the default one is used, and
     * VERSAO_BANCO as the target version. Nothing is opened here, because SQLiteOpenHelper creates
     * or upgrades the file only when a database is first requested, as getDatabase does.
     * NOME_BANCO is read at construction, so changing it affects only helpers built afterwards;
     * the existing instancia keeps its file.
     */
    public SQLiteHelper(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    /**
     * Returns the shared helper and builds it with this context on the first call. Every call
     * overwrites the static context field, but no later call rebuilds the helper. The helper
     * therefore keeps the context from the first call, while the context field tracks the newest
     * one.
     */
    public static SQLiteHelper instanceOf(Context context) {
        // Recorded on every call, not only the first, so a later getDatabase that has to build the
        // helper uses the newest context.
        SQLiteHelper.context = context;
        if (instancia == null) {
            instancia = new SQLiteHelper(context);
        }
        // The same object comes back whatever context is passed, so this method cannot produce a
        // helper tied to a different context.
        return instancia;
    }

    /**
     * Called by the framework inside a transaction when the file has no version yet. If any
     * statement throws, the exception leaves the loop and the framework rolls the transaction
     * back. The version then stays unset, so the next open runs the whole script again from its
     * first element rather than resuming partway.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // The script's first element is an UPDATE of android_metadata, the locale table Android
        // keeps in each database it opens. That row is therefore changed to pt_BR before any of
        // the app's tables exist.
        int quantidadeScripts = scriptSQLCreate.length;
        // Logged once, before the loop, so the log shows where the creation run starts.
        Log.i(TAG, "Aguarde, criando banco de dados.");
        // Statements run strictly in array order, which matters because each CREATE INDEX in
        // scriptSQLCreate comes after the CREATE TABLE it refers to. Moving an index ahead of its
        // table would make execSQL fail on a missing table and abort the whole creation.
        for (int i = 0; i < quantidadeScripts; i++) {
            String sql = scriptSQLCreate[i];
            // Each statement is logged before it runs, so when execSQL throws, the last statement
            // in the log is the one that failed.
            Log.i(TAG, sql);
            // execSQL takes a single statement and returns no rows, which is why the script is
            // split into one array element per statement instead of one long string.
            db.execSQL(sql);
        }
    }

    /**
     * Called by the framework inside a transaction when the stored version is below VERSAO_BANCO.
     * It runs no SQL, so existing tables keep their previous layout; its only effect is storing
     * atualizar_banco as true. Example: a file at version 157 opened by this build arrives with
     * oldVersion 157 and newVersion 158. The flag is written, the framework stamps the file 158,
     * and later opens skip this method until the version is raised again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // When the stored version is the newer of the two, the method returns before touching
        // preferences, so no flag is written.
        if (oldVersion > newVersion)
            return;

        // sinaliza que o banco precisa ser atualizado
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.getInstance());

        // If the preferences object is null, the flag is skipped and nothing records the upgrade,
        // while the framework still stamps the new version on return.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Nothing in this class clears this key, so once set it stays true across later opens
            // as far as this helper is concerned.
            editor.putBoolean("atualizar_banco", true);
            // commit writes synchronously, so the flag is on disk before onUpgrade returns and the
            // framework stamps version 158.
            editor.commit();
        }
    }

    /**
     * Returns a writable handle from the shared helper, building the helper from the static
     * context if no instance exists yet. SQLiteOpenHelper opens the file lazily, so the first call
     * on a fresh install, or after VERSAO_BANCO is raised, is where onCreate or onUpgrade actually
     * runs. Later calls get the already open database back from the helper.
     */
    public static SQLiteDatabase getDatabase() {
        // Repeats instanceOf's null check, so getDatabase can build the helper itself when the
        // public context field was assigned without instanceOf having run.
        if (instancia == null) {
            instancia = new SQLiteHelper(context);
        }
        // getWritableDatabase may create the file and run onCreate or onUpgrade inside this call.
        // The first call can therefore take a while, and it throws if a creation statement fails.
        return instancia.getWritableDatabase();
    }

    /**
     * Exposes the schema version, 158, to code outside the class, since VERSAO_BANCO itself is
     * private.
     */
    public static int getVersaoBanco() {
        return VERSAO_BANCO;
    }

    /**
     * Returns a new array on each call, holding the statements for the imagens table and its
     * index. These statements are not in scriptSQLCreate, so onCreate never creates this table.
     * Because both use IF NOT EXISTS, running them against a database that already has the table
     * or index changes nothing and raises no error.
     */
    public static String[] ScriptImagens() {
        // The table statement comes first because the index refers to it. The unique index on nome
        // means an insert reusing an existing name is rejected by SQLite.
        return new String[]{
                "CREATE TABLE IF NOT EXISTS imagens (_id INTEGER PRIMARY KEY AUTOINCREMENT,nome nchar(14) NOT NULL DEFAULT (''));",
                "CREATE UNIQUE INDEX IF NOT EXISTS PK_imagens ON imagens (nome);",
        };
    }
}
