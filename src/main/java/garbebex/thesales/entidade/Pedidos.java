/*
 * Names the columns of the pedidos table and tags each column with a TipoCampoAnnotation type
 * label: "int", "string", "double" or "dateTime". Only NOME_TABELA and ID have no label. All
 * members are literal public static final String constants, so they are inlined into callers at
 * compile time, and the class holds no state. Several column strings repeat ones in other tables
 * here, such as num_pedido in PedidosI, Permissao and UltPedidos. Each class still declares its
 * own literal.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

/**
 * The class does not implement BaseColumns, so only ID, not _ID, is reachable through it.
 */
public class Pedidos {
    public static final String NOME_TABELA = "pedidos";

    public static final String ID = BaseColumns._ID;

    /**
     * NUM_PEDIDO is tagged "int" here, and also in PedidosI and Permissao, which use the same
     * string.
     */
    public final static @TipoCampoAnnotation(tipo = "int")  String  NUM_PEDIDO  ="num_pedido";
    public final static @TipoCampoAnnotation(tipo = "int") String TIPO_PEDIDO ="tipo_pedido";
    public final static @TipoCampoAnnotation(tipo = "string") String NUM_PEDIDO_CLIENTE ="num_pedido_cliente";
    public final static @TipoCampoAnnotation(tipo = "dateTime") String DT_PEDIDO ="dt_pedido";
    public final static @TipoCampoAnnotation(tipo = "string") String HORAS_I ="horas_i";
    public final static @TipoCampoAnnotation(tipo = "string") String HORAS_F ="horas_f";
    public final static @TipoCampoAnnotation(tipo = "dateTime") String DT_EXPORTACAO ="dt_exportacao";
    /**
     * EXCLUIDO is an "int" column. The matching time lives separately in DT_EXCLUSAO, tagged
     * "dateTime".
     */
    public final static @TipoCampoAnnotation(tipo = "int") String EXCLUIDO ="excluido";
    public final static @TipoCampoAnnotation(tipo = "dateTime") String DT_EXCLUSAO ="dt_exclusao";
    public final static @TipoCampoAnnotation(tipo = "int") String ID_VENDEDOR ="id_vendedor";
    public final static @TipoCampoAnnotation(tipo = "int") String ID_CLIENTE ="id_cliente";
    public final static @TipoCampoAnnotation(tipo = "string")  String CNPJ ="cnpj";
    /**
     * ID_TABELA_PRECO and ID_COND_PAGTO are tagged "string", while ID_VENDEDOR, ID_CLIENTE and
     * ID_URG are "int". The id columns here do not share one type, so a new id column needs its
     * label chosen on its own.
     */
    public final static @TipoCampoAnnotation(tipo = "string")  String ID_TABELA_PRECO ="id_tabela_preco";
    public final static @TipoCampoAnnotation(tipo = "string")  String ID_COND_PAGTO ="id_cond_pagto";
    public final static @TipoCampoAnnotation(tipo = "int") String ID_URG ="id_urg";
    public final static @TipoCampoAnnotation(tipo = "double") String PERC_ACRESCIMO ="perc_acrescimo";
    public final static @TipoCampoAnnotation(tipo = "double") String PERC_DESC ="perc_desc";
    public final static @TipoCampoAnnotation(tipo = "double") String TOTAL_LIQUIDO ="total_liquido";
    public final static @TipoCampoAnnotation(tipo = "string")  String ACAO_PEDIDO ="acao_pedido";
    public final static @TipoCampoAnnotation(tipo = "string")   String OBS ="obs";
    public final static @TipoCampoAnnotation(tipo = "int") String TIPO_FRETE ="tipo_frete";
    public final static @TipoCampoAnnotation(tipo = "int") String COD_PORTADOR ="cod_portador";
    public final static @TipoCampoAnnotation(tipo = "double") String LATITUDE ="latitude";
    public final static @TipoCampoAnnotation(tipo = "double") String LONGITUDE ="longitude";

    /**
     * PRAZO_1 to PRAZO_10 are ten fixed numbered columns, each tagged "int". No array or count
     * constant exists, so adding an eleventh means declaring another field with its own label.
     */
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_1 ="prazo_1";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_2 ="prazo_2";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_3 ="prazo_3";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_4 ="prazo_4";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_5 ="prazo_5";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_6 ="prazo_6";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_7 ="prazo_7";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_8 ="prazo_8";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_9 ="prazo_9";
    public final static @TipoCampoAnnotation(tipo = "int") String PRAZO_10 ="prazo_10";
    /**
     * NUM_PEDIDO_EDITADO is tagged "string" but NUM_PEDIDO_ANTERIOR is tagged "int", despite their
     * similar names.
     */
    public final static @TipoCampoAnnotation(tipo = "string") String NUM_PEDIDO_EDITADO ="num_pedido_editado";
    public final static @TipoCampoAnnotation(tipo = "int") String NUM_PEDIDO_ANTERIOR ="num_pedido_anterior";

    public final static @TipoCampoAnnotation(tipo = "string") String OBS_NOTA_FISCAL ="obs_nota_fiscal";

    public final static @TipoCampoAnnotation(tipo = "string")  String EMAIL ="email";
    public final static @TipoCampoAnnotation(tipo = "int") String ENVIAR_PEDIDO_EMAIL ="enviar_pedido_email";

    public final static @TipoCampoAnnotation(tipo = "double") String TOTAL_ST ="total_st";
    public final static @TipoCampoAnnotation(tipo = "double") String TOTAL_ICMS ="total_icms";
    public final static @TipoCampoAnnotation(tipo = "string") String INSC_ESTADUAL ="insc_estadual";

    /**
     * Both debit/credit totals are "double" and are kept as two separate columns.
     */
    public final static @TipoCampoAnnotation(tipo = "double") String TOTAL_DEBITO_CREDITO ="total_debito_credito";
    public final static @TipoCampoAnnotation(tipo = "double") String TOTAL_DEBITO_CREDITO_ACUM ="total_debito_credito_acum";


}
