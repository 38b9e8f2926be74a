/*
 * Fills list items from a cursor of past sales: order date, ordered and fulfilled quantities, net
 * price and discount. Column indices come from the cursor passed to the constructor and stay
 * fixed. bindView looks up the five text views and sets them, the date through Utils.formataData
 * and the price and percentage through the Utils formatters. newView inflates
 * list_item_ultimas_vendas_produto and binds it at once.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class UltimasVendasProdutoAdapter extends CursorAdapter {
    private final int DT_PEDIDO_COLUMN;
    private final int QUANT_PEDIDA_COLUMN;
    private final int QUANT_ATENDIDA_COLUMN;
    private final int PRECO_LIQUIDO_COLUMN;
    /**
     * Each index is -1 if the cursor has no column of that name.
     */
    private final int PERC_DESC_COLUMN;

    public UltimasVendasProdutoAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        DT_PEDIDO_COLUMN = cursor.getColumnIndex("dt_pedido");
        QUANT_PEDIDA_COLUMN = cursor.getColumnIndex("quant_pedida");
        QUANT_ATENDIDA_COLUMN = cursor.getColumnIndex("quant_atendida");
        PRECO_LIQUIDO_COLUMN = cursor.getColumnIndex("preco_liquido");
        PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views are looked up on every bind, since no holder is kept on the item view.
        TextView tvDtPedido = (TextView) view.findViewById(R.id.tvDtPedido);
        TextView tvQuantPedida = (TextView) view.findViewById(R.id.tvQuantPedida);
        TextView tvQuantAtendida = (TextView) view.findViewById(R.id.tvQuantAtendida);
        TextView tvPrecoLiquido = (TextView) view.findViewById(R.id.tvPrecoLiquido);
        TextView tvPercDesc = (TextView) view.findViewById(R.id.tvPercDesc);

        tvDtPedido.setText(Utils.formataData(cursor.getString(DT_PEDIDO_COLUMN)));
        // Unlike UltPedidosIAdapter, quantities are shown as the cursor's own string text, so
        // there is no decimal comma and a null column shows empty.
        tvQuantPedida.setText(cursor.getString(QUANT_PEDIDA_COLUMN));
        tvQuantAtendida.setText(cursor.getString(QUANT_ATENDIDA_COLUMN));
        // Price and discount are read as doubles, so a null column is formatted as 0.
        tvPrecoLiquido.setText(Utils.getStringReal(cursor.getDouble(PRECO_LIQUIDO_COLUMN)));
        tvPercDesc.setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_ultimas_vendas_produto, null);

        // getView binds each returned view again, so the same row is written twice for a fresh
        // item.
        bindView(view, context, cursor);

        return view;
    }
}
