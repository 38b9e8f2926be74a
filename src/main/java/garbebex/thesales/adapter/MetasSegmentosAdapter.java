/*
 * Shows one row per cursor entry with its descricao, valor_meta and valor_realizado. The produto
 * flag, fixed at construction, picks the style for both values: whole numbers when true,
 * Utils.getStringReal text otherwise. Column positions are resolved once from the initial cursor,
 * so any later cursor needs the same column order.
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

public class MetasSegmentosAdapter extends CursorAdapter {

    private boolean produto = false;

    private final int DESCRICAO_COLUMN;
    private final int VALOR_META_COLUMN;
    private final int VALOR_REALIZADO_COLUMN;

    public MetasSegmentosAdapter(Context context, Cursor c, boolean produto) {
        super(context, c);
        this.DESCRICAO_COLUMN = c.getColumnIndex("descricao");
        this.VALOR_META_COLUMN = c.getColumnIndex("valor_meta");
        this.VALOR_REALIZADO_COLUMN = c.getColumnIndex("valor_realizado");
        this.produto = produto;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ((TextView)view.findViewById(R.id.tvMarca)).setText(cursor.getString(DESCRICAO_COLUMN));

        // The long cast truncates toward zero, so 1234.9 shows as "1234" and -1.7 as "-1", with no
        // grouping added.
        if(produto){
            ((TextView)view.findViewById(R.id.tvValorMeta)).setText(String.valueOf((long)cursor.getDouble(VALOR_META_COLUMN)));
            ((TextView)view.findViewById(R.id.tvValorRealizado)).setText(String.valueOf((long)cursor.getDouble(VALOR_REALIZADO_COLUMN)));

        }else{
            ((TextView)view.findViewById(R.id.tvValorMeta)).setText(Utils.getStringReal(cursor.getDouble(VALOR_META_COLUMN)));
            ((TextView)view.findViewById(R.id.tvValorRealizado)).setText(Utils.getStringReal(cursor.getDouble(VALOR_REALIZADO_COLUMN)));
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_metas_segmentos, null);

        // CursorAdapter.getView binds the returned view again, so a newly created row is filled
        // twice.
        bindView(view, context, cursor);

        return view;
    }
}
