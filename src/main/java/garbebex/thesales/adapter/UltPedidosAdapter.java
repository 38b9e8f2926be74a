/*
 * Binds each cursor row to a list item showing the order number, the order date, customer name,
 * payment terms, status, price table id, discount, net total, order type, and the note number and
 * issue date. The constructor resolves every column index once from the cursor it receives, so any
 * cursor swapped in later must have the same columns. newView inflates list_item_ult_pedidos and
 * binds it at once. bindView reformats both timestamps from "yyyy-MM-dd'T'HH:mm:ss" text to "dd
 * MMM yyyy", with the month name in the default locale. Money and percentages are formatted by
 * Utils.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class UltPedidosAdapter extends CursorAdapter {
    /**
     * Each index is -1 when the cursor has no column of that name; the indices are final and never
     * refreshed.
     */
    private final int NUM_PEDIDO_COLUMN;
    private final int DT_PEDIDO_COLUMN;
    private final int NOME_COLUMN;
    private final int COND_PAGTO_COLUMN;
    private final int STATUS_COLUMN;
    private final int ID_TABELA_PRECO_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int TOTAL_LIQUIDO_COLUMN;
    private final int TIPO_PEDIDO_COLUMN;
    private final int NUM_NOTA_COLUMN;
    private final int DT_NOTA_COLUMN;

    public UltPedidosAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        NUM_PEDIDO_COLUMN = cursor.getColumnIndex("num_pedido");
        DT_PEDIDO_COLUMN = cursor.getColumnIndex("dt_pedido");
        NOME_COLUMN = cursor.getColumnIndex("nome");
        COND_PAGTO_COLUMN = cursor.getColumnIndex("cond_pagto");
        STATUS_COLUMN = cursor.getColumnIndex("status_pedido");
        ID_TABELA_PRECO_COLUMN = cursor.getColumnIndex("id_tabela_preco");
        PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
        TOTAL_LIQUIDO_COLUMN = cursor.getColumnIndex("total_liquido");
        TIPO_PEDIDO_COLUMN = cursor.getColumnIndex("tipo_pedido");
        NUM_NOTA_COLUMN = cursor.getColumnIndex("num_nota");
        DT_NOTA_COLUMN = cursor.getColumnIndex("dt_emissao");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // One try covers every field. A ParseException on the order date is handled on its own,
        // so the order date shows the raw value and the fields after it are still bound.
        try {
            ((TextView) view.findViewById(R.id.tvNumPedido)).setText(cursor.getString(NUM_PEDIDO_COLUMN));
            // The parse accepts only the full pattern with a literal T and seconds. A value
            // without the time part throws ParseException and falls back to the raw text.
            try {
                ((TextView) view.findViewById(R.id.tvDtPedido)).setText(new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cursor.getString(DT_PEDIDO_COLUMN))));
            } catch (ParseException e) {
                ((TextView) view.findViewById(R.id.tvDtPedido)).setText(cursor.getString(DT_PEDIDO_COLUMN));
                e.printStackTrace();
            }
            ((TextView) view.findViewById(R.id.tvCliente)).setText(cursor.getString(NOME_COLUMN));
            ((TextView) view.findViewById(R.id.tvCondPagto)).setText(cursor.getString(COND_PAGTO_COLUMN));
            ((TextView) view.findViewById(R.id.tvStatus)).setText(cursor.getString(STATUS_COLUMN));
            ((TextView) view.findViewById(R.id.tvIdTabelaPreco)).setText(cursor.getString(ID_TABELA_PRECO_COLUMN));
            ((TextView) view.findViewById(R.id.tvPercDesc)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
            ((TextView) view.findViewById(R.id.tvTotalLiquido)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));
            ((TextView) view.findViewById(R.id.tvTipoPedido)).setText(cursor.getString(TIPO_PEDIDO_COLUMN));
            ((TextView) view.findViewById(R.id.tvNumNota)).setText(cursor.getString(NUM_NOTA_COLUMN));
            // A null issue date is skipped rather than parsed. The view's text is cleared
            // in that case.
            if (cursor.getString(DT_NOTA_COLUMN) != null) {
                ((TextView) view.findViewById(R.id.tvEmissaoNota)).setText(new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cursor.getString(DT_NOTA_COLUMN))));
            } else {
                ((TextView) view.findViewById(R.id.tvEmissaoNota)).setText("");
            }
        } catch (ParseException e) {
            // Only the issue date can land here, because the order date has its own handler.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_ult_pedidos, null);

        // Binding here fills the new view from the current row. The adapter's getView also calls
        // bindView on every view it returns, including reused ones.
        bindView(view, context, cursor);

        return view;
    }
}
