/*
 * Holds the clientes_contatos table name and its column names; every column but ID carries a
 * TipoCampoAnnotation with its value type, and implementing BaseColumns adds _ID, which names the
 * same _id column as ID.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import garbebex.thesales.annotation.TipoCampoAnnotation;

public class Clientes_Contatos implements BaseColumns {

    public static final String NOME_TABELA = "clientes_contatos";

    public static final String ID = "_id";
    /**
     * Each row carries both CNPJ as a string and ID_CLIENTE as an int, the same pair of columns
     * the clientes table has.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String CNPJ = "cnpj";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_CLIENTE = "id_cliente";
    @TipoCampoAnnotation(tipo = "string")
    public static final String NOME = "nome";
    @TipoCampoAnnotation(tipo = "dateTime")
    public static final String DT_NASCIMENTO = "dt_nascimento";
    @TipoCampoAnnotation(tipo = "string")
    public static final String CARGO = "cargo";
    @TipoCampoAnnotation(tipo = "string")
    public static final String FONE = "fone";
    @TipoCampoAnnotation(tipo = "int")
    public static final String TIPO_CONTATO = "tipo_contato";
    @TipoCampoAnnotation(tipo = "string")
    public static final String INSC_ESTADUAL = "insc_estadual";
    @TipoCampoAnnotation(tipo = "int")
    public static final String ID_DEPARTAMENTO = "id_departamento";
    /**
     * The column is named email here but e_mail in clientes.
     */
    @TipoCampoAnnotation(tipo = "string")
    public static final String EMAIL = "email";

}
