/*
 * Lists the payment conditions of one price table, read from tab_prazos joined to param_diversos
 * rows of type COPAG. When the optional parameters enable custom conditions, a "Personalizada"
 * entry is appended last. The getters read the ItemHolder at the spinner's current position, so
 * the array and the adapter must stay in step.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.math.BigDecimal;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Parametros;

/**
 * Spinner to holds ItemHolder
 */

public class SpinnerCondicaoPagamento extends Spinner {
    private ItemHolder[] itemHolder;
    /**
     * Remembers the last price table loaded so that reloading the same table can keep the current
     * position.
     */
    private String idTabelaPreco;

    public Parametros getParametros() {
        return parametros;
    }

    public void setParametros(Parametros parametros) {
        this.parametros = parametros;
    }

    /**
     * When its custom-payment flag equals 1, the list gets an extra "Personalizada" entry; it must
     * be set before condicoesPorTabelaPreco to take effect.
     */
    private Parametros parametros;


    public SpinnerCondicaoPagamento(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Condição de Pagamento");
    }

    public void condicoesPorTabelaPreco(String idTabelaPreco) {
        int posicao = 0;

        // Reloading the same table restores the position. For example, if table "A" is at position
        // 3, calling again with "A" reselects 3, while calling with "B" resets to 0.
        if (!TextUtils.isEmpty(this.idTabelaPreco) && this.idTabelaPreco.equals(idTabelaPreco)) {
            posicao = getSelectedItemPosition();
        }
        this.idTabelaPreco = idTabelaPreco;

        String[] SELECT = {"codigo", "descricao", "param1", "param2", "id_cond_pagto", "perc_desc", "valor_minimo_parcela"};
        String[] WHERE_ARGS = {idTabelaPreco};

        SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
        Cursor cursor = db.query("tab_prazos LEFT JOIN param_diversos ON id_cond_pagto=codigo AND tipo='COPAG'", SELECT, "id_tabela_preco=?", WHERE_ARGS, null, null, "descricao");

        // With no rows the method returns early, leaving the previous array and adapter in place.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        int rowCount = cursor.getCount();
        boolean personalizada = parametros != null && parametros.getUtilizar_cond_pagto_personalizada() == 1;
        // With 4 rows and custom conditions enabled, the array has 5 entries and "Personalizada"
        // sits at index 4.
        itemHolder = new ItemHolder[personalizada ? rowCount + 1 : rowCount];


        // The custom entry has id "0" and zero discount, minimum installment, installment count
        // and average term.
        ItemHolder itemPersonalizada = new ItemHolder("Personalizada", "0", 0, BigDecimal.valueOf(0), 0, 0);

        int i;
        for (i = 0; i < rowCount; i++) {
            // param1 becomes the installment count and param2 the average term, following the
            // constructor's argument order.
            itemHolder[i] = new ItemHolder(cursor.getString(cursor.getColumnIndex("descricao")),
                    cursor.getString(cursor.getColumnIndex("id_cond_pagto")),
                    cursor.getDouble(cursor.getColumnIndex("perc_desc")),
                    BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor_minimo_parcela"))),
                    cursor.getInt(cursor.getColumnIndex("param1")), cursor.getInt(cursor.getColumnIndex("param2")));

            cursor.moveToNext();
        }

        // A condição personalizada ocupa a última posição da lista.
        if (personalizada)
            itemHolder[i] = itemPersonalizada;

        // Cria um ArrayAdapter com os objetos em itemHolder[] e permite que o Spinner os exiba.
        ArrayAdapter<ItemHolder> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, itemHolder);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Aplica o adapter ao Spinner.
        setAdapter(adapter);

        cursor.close();

        setSelection(posicao);
    }

    /**
     * Returns null until a table with rows has been loaded.
     */
    public String getIdCondPagto() {
        if (itemHolder == null) {
            return null;
        }
        return this.itemHolder[getSelectedItemPosition()].idCondPagto;
    }

    /**
     * Returns 0 when nothing is loaded, nothing is selected (position -1) or the entry is null.
     */
    public double getPercDesconto() {
        if (itemHolder == null) {
            return 0;
        }

        if (getSelectedItemPosition() == -1) {
            return 0;
        }

        if (itemHolder[getSelectedItemPosition()] == null) {
            return 0;
        }
        return itemHolder[getSelectedItemPosition()].percDesc;
    }

    /**
     * Unlike getPercDesconto, this and the next two getters have no guards, so they need a loaded
     * list and a valid selection.
     */
    public BigDecimal getValorMinimoParcela() {
        return itemHolder[getSelectedItemPosition()].valorMinimoParcela;
    }

    public int getNumeroParcelas() {
        return itemHolder[getSelectedItemPosition()].numeroParcelas;
    }

    public int getPrazoMedio() {
        return itemHolder[getSelectedItemPosition()].prazoMedio;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    /**
     * The custom entry matches id "0"; an id with no match leaves the selection unchanged.
     */
    public void setSelectedItem(String idCondPagto) {
        for (int i = 0; i < itemHolder.length; i++) {
            if (itemHolder[i].idCondPagto.equals(idCondPagto)) {
                setSelection(i);
                break;
            }
        }
    }

    /**
     * Holds Label/idCondPagto
     */
    public class ItemHolder {
        String label;
        String idCondPagto;
        double percDesc;
        BigDecimal valorMinimoParcela;
        int numeroParcelas;
        int prazoMedio;

        public ItemHolder(String label, String idCondPagto, double percDesc, BigDecimal valorMinParcela, int numeroParcelas, int prazoMedio) {
            this.label = label;
            this.idCondPagto = idCondPagto;
            this.percDesc = percDesc;
            this.valorMinimoParcela = valorMinParcela;
            this.numeroParcelas = numeroParcelas;
            this.prazoMedio = prazoMedio;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
