/*
 * Maps one row of a five-column table to a plain object with int id and quant, String cnpj and
 * idProduto, and a java.util.Date dtVencto; the column names live in the nested Colunas class and
 * are listed in colunas.
 */
package garbebex.thesales.entidade;

import android.provider.BaseColumns;

import java.util.Date;

/**
 * Entidade db
 */
public class Comodatos {

    /**
     * Lists all five Colunas names in declaration order.
     */
    public static String[] colunas = new String[] {Colunas.ID, Colunas.CNPJ, Colunas.ID_PRODUTO,
            Colunas.QUANT, Colunas.DT_VENCTO};

    private int id;
    private int quant;
    private String cnpj;
    /**
     * idProduto is a String, not an int like id and quant.
     */
    private String idProduto;
    private Date dtVencto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuant() {
        return quant;
    }

    public void setQuant(int quant) {
        this.quant = quant;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(String idProduto) {
        this.idProduto = idProduto;
    }

    public Date getDtVencto() {
        return dtVencto;
    }

    public void setDtVencto(Date dtVencto) {
        this.dtVencto = dtVencto;
    }

    /**
     * Abstração dos nomes das colunas
     */
    public static final class Colunas implements BaseColumns {
        /**
         * BaseColumns also gives Colunas an _ID constant naming the same _id column.
         */
        public static final String ID = "_id";
        public static final String CNPJ = "cnpj";
        public static final String ID_PRODUTO = "id_produto";
        public static final String QUANT = "quant";
        public static final String DT_VENCTO = "dt_vencto";
    }
}
