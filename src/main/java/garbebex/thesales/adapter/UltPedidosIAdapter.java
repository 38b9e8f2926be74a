/*
 * Binds each cursor row to a list item with product code and description, table and net prices,
 * two discount percentages, ordered and fulfilled quantities, and the line total. Column indices
 * are resolved once in the constructor and reused for every row bindView fills. Prices and the
 * total go through Utils.getStringReal and both discounts through Utils.getStringPorcentagem. The
 * two quantities are formatted here by swapping the decimal point for a comma. newView inflates
 * list_item_ult_pedidos_i and binds it straight away.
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

public class UltPedidosIAdapter extends CursorAdapter {
    /**
     * Each index is -1 when the cursor lacks that column; the indices are fixed for the adapter's
     * life.
     */
    private final int CODIGO_PRODUTO_COLUMN;
    private final int DESCRICAO_COLUMN;
    private final int PRECO_TABELA_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int PERC_DESC2_COLUMN;
    private final int PRECO_LIQUIDO_COLUMN;
    private final int QUANT_PEDIDA_COLUMN;
    private final int QUANT_ATENDIDA_COLUMN;
    private final int TOTAL_LIQUIDO_COLUMN;

    public UltPedidosIAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        CODIGO_PRODUTO_COLUMN = cursor.getColumnIndex("id_produto");
        DESCRICAO_COLUMN = cursor.getColumnIndex("descricao");
        PRECO_TABELA_COLUMN = cursor.getColumnIndex("preco_tabela");
        PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
        PERC_DESC2_COLUMN = cursor.getColumnIndex("perc_desc2");
        PRECO_LIQUIDO_COLUMN = cursor.getColumnIndex("preco_liquido");
        QUANT_PEDIDA_COLUMN = cursor.getColumnIndex("quant_pedida");
        QUANT_ATENDIDA_COLUMN = cursor.getColumnIndex("quant_atendida");
        TOTAL_LIQUIDO_COLUMN = cursor.getColumnIndex("total_liquido");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.tvCodigoProduto)).setText(cursor.getString(CODIGO_PRODUTO_COLUMN));
        ((TextView) view.findViewById(R.id.tvDescricaoProduto)).setText(cursor.getString(DESCRICAO_COLUMN));
        ((TextView) view.findViewById(R.id.tvPrecoTabela)).setText(Utils.getStringReal(cursor.getDouble(PRECO_TABELA_COLUMN)));
        ((TextView) view.findViewById(R.id.tvDesconto)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
        ((TextView) view.findViewById(R.id.tvDesconto2)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC2_COLUMN)));
        ((TextView) view.findViewById(R.id.tvPrecoLiquido)).setText(Utils.getStringReal(cursor.getDouble(PRECO_LIQUIDO_COLUMN)));
        ((TextView) view.findViewById(R.id.tvQuantPedida)).setText(String.valueOf(cursor.getDouble(QUANT_PEDIDA_COLUMN)).replace(".", ","));
        ((TextView) view.findViewById(R.id.tvQuantAtendida)).setText(String.valueOf(cursor.getDouble(QUANT_ATENDIDA_COLUMN)).replace(".", ","));
        ((TextView) view.findViewById(R.id.tvPrecoTotal)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_ult_pedidos_i, null);

        // getView binds again after newView, so both calls write the same row.
        bindView(view, context, cursor);

        return view;
    }
}
