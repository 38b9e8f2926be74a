/*
 * Maps one row of a four-column table to a plain object, with id, tipo and codigoBase as ints and
 * codigoBloqueio as a String; the column names live in the nested Colunas class.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

/**
 * Entidade db
 */
public class Bloqueios {

    /**
     * Lists all four Colunas names in declaration order, as one array shared through the class.
     */
    public static String[] colunas = new String[]{Colunas.ID, Colunas.TIPO, Colunas.CODIGO_BASE, Colunas.CODIGO_BLOQUEIO};

    private int id;
    private int tipo;
    private int codigoBase;
    private String codigoBloqueio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getCodigoBase() {
        return codigoBase;
    }

    public void setCodigoBase(int codigoBase) {
        this.codigoBase = codigoBase;
    }

    public String getCodigoBloqueio() {
        return codigoBloqueio;
    }

    public void setCodigoBloqueio(String codigoBloqueio) {
        this.codigoBloqueio = codigoBloqueio;
    }

    /**
     * Abstração dos nomes das colunas
     */
    public static final class Colunas implements BaseColumns {
        /**
         * Colunas also inherits _ID and _COUNT from BaseColumns, so _ID and ID name the same _id
         * column.
         */
        public static final String ID = "_id";
        public static final String TIPO = "tipo";
        public static final String CODIGO_BASE = "codigo_base";
        public static final String CODIGO_BLOQUEIO = "codigo_bloqueio";
    }
}
