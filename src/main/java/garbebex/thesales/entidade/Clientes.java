/*
 * Holds the clientes table name and its column names as constants, each column but ID tagged with
 * a TipoCampoAnnotation that records its value type as string, int, double, date or dateTime. The
 * annotation is the only type information kept here, and every constant name is its column name in
 * upper case. Implementing BaseColumns adds the _ID and _COUNT constants, so _ID and ID both name
 * the _id column.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Clientes implements BaseColumns {

    public static final String NOME_TABELA = "clientes";

    public static final String ID = "_id";
    /**
     * ID_CLIENTE is an int kept alongside the CNPJ string; clientes_contatos carries the same
     * id_cliente and cnpj pair.
     */
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_CLIENTE = "id_cliente";
    @TipoCampoAnnotation(tipo = "string")
    public static final String CNPJ = "cnpj";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_VENDEDOR = "id_vendedor";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_REGIAO = "id_regiao";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_GRUPO = "id_grupo";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_SEGMENTO = "id_segmento";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_COMERCIAL = "id_comercial";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME = "nome";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME_FANTASIA = "nome_fantasia";
    @TipoCampoAnnotation(tipo = "string")
    public static final String OBS = "obs";
    /**
     * OPTANTE_SN is typed int, as is CONS_FINAL further down.
     */
    @TipoCampoAnnotation(tipo = "int")
    public static final String OPTANTE_SN = "optante_sn";
    @TipoCampoAnnotation(tipo = "string")
    public static final String INSC_ESTADUAL = "insc_estadual";
    @TipoCampoAnnotation(tipo = "string")
    public static final String ENDERECO = "endereco";
    @TipoCampoAnnotation(tipo = "string")
    public static final String BAIRRO = "bairro";
    @TipoCampoAnnotation(tipo = "string")
    public static final String CIDADE = "cidade";
    @TipoCampoAnnotation(tipo = "string")
    public static final String UF = "uf";
    /**
     * CEP is typed int, while FONE, FAX and the other phone columns are typed string.
     */
    @TipoCampoAnnotation(tipo = "int")
    public static final String CEP = "cep";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE = "fone";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FAX = "fax";
    @TipoCampoAnnotation(tipo = "string")
    public static final String E_MAIL = "e_mail";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME_CONTATO = "nome_contato";
    /**
     * ANIV_CONTATO is a string, not a date type, so nothing here fixes its format.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String ANIV_CONTATO = "aniv_contato";
    @TipoCampoAnnotation(tipo = "string")
    public static final String CARGO_CONTATO = "cargo_contato";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE_CONTATO = "fone_contato";
    /**
     * PERC_DESC is a double; notas_i also has a perc_desc column.
     */
    @TipoCampoAnnotation(tipo = "double")
    public static final String PERC_DESC = "perc_desc";
    /**
     * ID_TABELA_PRECO and ID_COND_PAGTO are typed string, unlike the other ID_ columns here, which
     * are all int.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String ID_TABELA_PRECO = "id_tabela_preco";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_STATUS = "id_status";
    @TipoCampoAnnotation(tipo = "string")
    public static final String ID_COND_PAGTO = "id_cond_pagto";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_CADASTRO = "dt_cadastro";
    @TipoCampoAnnotation(tipo = "double")
    public static final String LIMITE_CREDITO = "limite_credito";
    /**
     * LATITUDE and LONGITUDE are doubles, matching the same-named columns of historico_gps.
     */
    @TipoCampoAnnotation(tipo = "double")
    public static final String LATITUDE = "latitude";
    @TipoCampoAnnotation(tipo = "double")
    public static final String LONGITUDE = "longitude";
    /**
     * Three reference contacts are stored as flat name and phone pairs; the first pair has no
     * numeric suffix, the next two end in 2 and 3.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME_REFERENCIA = "nome_referencia";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE_REFERENCIA = "fone_referencia";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME_REFERENCIA2 = "nome_referencia2";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE_REFERENCIA2 = "fone_referencia2";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME_REFERENCIA3 = "nome_referencia3";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE_REFERENCIA3 = "fone_referencia3";
    @TipoCampoAnnotation(tipo = "string")
    public static final String ALVARA = "alvara";
    /**
     * DT_VENCTO_ALVARA and DT_VENCTO_ALVARA2 are the only columns typed date; every other DT_
     * column here is dateTime.
     */
    @TipoCampoAnnotation(tipo = "date")
    public static final String DT_VENCTO_ALVARA = "dt_vencto_alvara";
    @TipoCampoAnnotation(tipo = "int")
    public static final String CONS_FINAL = "cons_final";
    @TipoCampoAnnotation(tipo = "int")
    public static final String MAIOR_PRAZO_MEDIO = "maior_prazo_medio";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_VENCTO_LIMITE_CREDITO = "dt_vencto_limite_credito";
    @TipoCampoAnnotation(tipo = "double")
    public static final String SALDO_LIMITE_CREDITO = "saldo_limite_credito";
    @TipoCampoAnnotation(tipo = "int")
    public static final String COD_PORTADOR = "cod_portador";
    /**
     * ALVARA2 pairs with DT_VENCTO_ALVARA2 just as ALVARA pairs with DT_VENCTO_ALVARA.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String ALVARA2 = "alvara2";
    @TipoCampoAnnotation(tipo = "date")
    public static final String DT_VENCTO_ALVARA2 = "dt_vencto_alvara2";
    /**
     * A dt_exportacao column, typed dateTime, also appears in baixas_pagtos, baixas_titulos and
     * motivos.
     */
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_EXPORTACAO = "dt_exportacao";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_ULT_VISITA = "dt_ult_visita";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_ULT_VENDA = "dt_ult_venda";
    @TipoCampoAnnotation(tipo = "int")
    public static final String TIPO_FRETE = "tipo_frete";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_NATUREZA_CONTRIBUINTE = "id_natureza_contribuinte";

}
