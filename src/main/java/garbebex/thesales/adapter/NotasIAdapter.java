/*
 * Binds each cursor row to a list_item_notas_i entry showing id_produto and descricao as stored
 * text, the two prices and total_liquido through Utils.getStringReal, perc_desc through
 * Utils.getStringPorcentagem, and the quant column as a decimal with a comma. Column positions
 * come once from the constructor's cursor, so any cursor swapped in later needs the same order.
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

public class NotasIAdapter extends CursorAdapter {

    private final int CODIGO_PRODUTO_COLUMN;
    private final int DESCRICAO_COLUMN;
    private final int PRECO_TABELA_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int PRECO_LIQUIDO_COLUMN;
    private final int QUANT_PEDIDA_COLUMN;
    private final int QUANT_ATENDIDA_COLUMN;
    private final int TOTAL_LIQUIDO_COLUMN;

    public NotasIAdapter(Context context, Cursor c) {
        super(context, c);
        this.CODIGO_PRODUTO_COLUMN = c.getColumnIndex("id_produto");
        this.DESCRICAO_COLUMN = c.getColumnIndex("descricao");
        this.PRECO_TABELA_COLUMN = c.getColumnIndex("preco_tabela");
        this.PERC_DESC_COLUMN = c.getColumnIndex("perc_desc");
        this.PRECO_LIQUIDO_COLUMN = c.getColumnIndex("preco_liquido");
        this.QUANT_PEDIDA_COLUMN = c.getColumnIndex("quant");
        this.QUANT_ATENDIDA_COLUMN = c.getColumnIndex("quant");
        this.TOTAL_LIQUIDO_COLUMN = c.getColumnIndex("total_liquido");
    }

    /**
     * The quantity is Double.toString with its dot replaced: 3 shows as "3,0", 2.5 as "2,5", and
     * values of ten million or more keep exponent form, such as "1,0E7".
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView)view.findViewById(R.id.tvCodigoProduto)).setText(cursor.getString(CODIGO_PRODUTO_COLUMN));
        ((TextView)view.findViewById(R.id.tvDescricaoProduto)).setText(cursor.getString(DESCRICAO_COLUMN));
        ((TextView)view.findViewById(R.id.tvPrecoTabela)).setText(Utils.getStringReal(cursor.getDouble(PRECO_TABELA_COLUMN)));
        ((TextView)view.findViewById(R.id.tvDesconto)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
        ((TextView)view.findViewById(R.id.tvPrecoLiquido)).setText(Utils.getStringReal(cursor.getDouble(PRECO_LIQUIDO_COLUMN)));
        ((TextView)view.findViewById(R.id.tvQuantPedida)).setText(String.valueOf(cursor.getDouble(QUANT_PEDIDA_COLUMN)).replace(".", ","));
        ((TextView)view.findViewById(R.id.tvPrecoTotal)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.list_item_notas_i, null);

        // getView binds the view again after this returns, so a new row is filled twice from the
        // same position.
        bindView(view, context, cursor);

        return view;
    }
}
