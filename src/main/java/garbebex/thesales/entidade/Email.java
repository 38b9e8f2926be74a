/*
 * Maps one row of an eleven-column table to a plain object with four int fields, six String fields
 * and a java.util.Date dtInclusao; the column names live in the nested Colunas class and colunas
 * lists them. The object has two integer identifiers, id for the _id column and id_ for the
 * separate id column, and each is set on its own.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import java.util.Date;

/**
 * Entidade db
 */
public class Email {

    /**
     * Lists all eleven Colunas names in the same order as they are declared there.
     */
    public static String[] colunas = new String[]{Colunas.ID, Colunas.ID_, Colunas.TIPO_CORREIO, Colunas._DATE, Colunas._FROM,
            Colunas._TO, Colunas._CC, Colunas._SUBJECT, Colunas._BODY, Colunas.DT_INCLUSAO, Colunas.SITUACAO};

    private int id;
    /**
     * id_ pairs with the id column and is separate from id, which pairs with _id.
     */
    private int id_;
    private int tipoCorreio;
    private int situacao;

    /**
     * _date is held as a String, while dtInclusao is a java.util.Date, so the two dates take
     * different forms.
     */
    private String _date;
    private String _from;
    private String _to;
    private String _cc;
    private String _subject;
    private String _body;
    private Date dtInclusao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getTipoCorreio() {
        return tipoCorreio;
    }

    public void setTipoCorreio(int tipoCorreio) {
        this.tipoCorreio = tipoCorreio;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public String get_from() {
        return _from;
    }

    public void set_from(String _from) {
        this._from = _from;
    }

    public String get_to() {
        return _to;
    }

    public void set_to(String _to) {
        this._to = _to;
    }

    public String get_cc() {
        return _cc;
    }

    public void set_cc(String _cc) {
        this._cc = _cc;
    }

    public String get_subject() {
        return _subject;
    }

    public void set_subject(String _subject) {
        this._subject = _subject;
    }

    public String get_body() {
        return _body;
    }

    public void set_body(String _body) {
        this._body = _body;
    }

    public Date getDtInclusao() {
        return dtInclusao;
    }

    public void setDtInclusao(Date dtInclusao) {
        this.dtInclusao = dtInclusao;
    }

    /**
     * Abstração dos nomes das colunas
     */
    public static final class Colunas implements BaseColumns {
        /**
         * ID and ID_ differ only by the leading underscore in their column names, _id against id;
         * BaseColumns also adds _ID for _id.
         */
        public static final String ID = "_id";
        public static final String ID_ = "id";
        public static final String TIPO_CORREIO = "tipo_correio";
        /**
         * These column names keep the leading underscore of their constants.
         */
        public static final String _DATE = "_date";
        public static final String _FROM = "_from";
        public static final String _TO = "_to";
        public static final String _CC = "_cc";
        public static final String _SUBJECT = "_subject";
        public static final String _BODY = "_body";
        public static final String DT_INCLUSAO = "dt_inclusao";
        public static final String SITUACAO = "situacao";
    }
}
