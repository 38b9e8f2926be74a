/*
 * Shows one row of list_item_metas_vendas_geral per cursor entry, filling fourteen labels from
 * fourteen numeric columns. Every value is read with getDouble and passed to one of three Utils
 * formatters chosen per column, so the query must supply all fourteen columns by name. Column
 * positions are resolved once in the constructor and reused for every row.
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

public class MetasVendasGeralAdapter extends CursorAdapter {

    /**
     * Each position is looked up by column name, so the query's column order is free, but a cursor
     * swapped in later must keep the order of the first.
     */
    private final int VALOR_META_COLUMN;
    private final int VALOR_REALIZADO_COLUMN;
    private final int PERC_REALIZADO;
    private final int VALOR_MEDIA_DIA;
    private final int VALOR_TENDENCIA;
    private final int PERC_TENDENCIA;
    private final int VALOR_NECESSIDADE_DIA;
    private final int META_COBERTURA;
    private final int COBERTURA_REALIZADA;
    private final int PERC_COBERTURA_REALIZADA;
    private final int QUANT_PEDIDO;
    private final int QUANT_PEDIDO_REALIZADO;
    private final int VALOR_MEDIO_PEDIDO;
    private final int VALOR_MEDIO_PEDIDO_REALIZADO;



    public MetasVendasGeralAdapter(Context context, Cursor c, boolean produto) {
        super(context, c);
        this.VALOR_META_COLUMN = c.getColumnIndex("valor_meta");
        this.VALOR_REALIZADO_COLUMN = c.getColumnIndex("valor_realizado");
        this.PERC_REALIZADO = c.getColumnIndex("perc_realizado");
        this.VALOR_MEDIA_DIA = c.getColumnIndex("valor_media_dia");
        this.VALOR_TENDENCIA = c.getColumnIndex("valor_tendencia");
        this.PERC_TENDENCIA = c.getColumnIndex("perc_tendencia");
        this.VALOR_NECESSIDADE_DIA = c.getColumnIndex("valor_necessidade_dia");
        this.META_COBERTURA = c.getColumnIndex("meta_cobertura");
        this.COBERTURA_REALIZADA = c.getColumnIndex("cobertura_realizada");
        this.PERC_COBERTURA_REALIZADA = c.getColumnIndex("perc_cobertura_realizada");
        this.QUANT_PEDIDO = c.getColumnIndex("quant_pedido");
        this.QUANT_PEDIDO_REALIZADO = c.getColumnIndex("quant_pedido_realizado");
        this.VALOR_MEDIO_PEDIDO = c.getColumnIndex("valor_medio_pedido");
        this.VALOR_MEDIO_PEDIDO_REALIZADO = c.getColumnIndex("valor_medio_pedido_realizado");

    }

    /**
     * Utils.getStringReal formats the meta, realizado, tendencia, media_dia, necessidade_dia and
     * both average-order values; Utils.getStringPorcentagem formats the three perc_ columns;
     * Utils.formataNumero formats the coverage and order counts. The two coverage figures pass 0
     * as formataNumero's second argument while the two order counts pass 1, all with an empty
     * third argument.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ((TextView)view.findViewById(R.id.tvValorMeta)).setText(Utils.getStringReal(cursor.getDouble(VALOR_META_COLUMN)));
        ((TextView)view.findViewById(R.id.tvValorRealizado)).setText(Utils.getStringReal(cursor.getDouble(VALOR_REALIZADO_COLUMN)));
        ((TextView)view.findViewById(R.id.tvPercRealizado)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_REALIZADO)));
        ((TextView)view.findViewById(R.id.tvCobertura)).setText(Utils.formataNumero(cursor.getDouble(META_COBERTURA), 0, ""));
        ((TextView)view.findViewById(R.id.tvCobRealizada)).setText(Utils.formataNumero(cursor.getDouble(COBERTURA_REALIZADA), 0, ""));
        ((TextView)view.findViewById(R.id.tvPercCobReal)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_COBERTURA_REALIZADA)));
        ((TextView)view.findViewById(R.id.tvValorTendencia)).setText(Utils.getStringReal(cursor.getDouble(VALOR_TENDENCIA)));
        ((TextView)view.findViewById(R.id.tvPercTendencia)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_TENDENCIA)));
        ((TextView)view.findViewById(R.id.tvValorMediaDia)).setText(Utils.getStringReal(cursor.getDouble(VALOR_MEDIA_DIA)));
        ((TextView)view.findViewById(R.id.tvNecessidadeDia)).setText(Utils.getStringReal(cursor.getDouble(VALOR_NECESSIDADE_DIA)));

        ((TextView)view.findViewById(R.id.tvQuantPedido)).setText(Utils.formataNumero(cursor.getDouble(QUANT_PEDIDO), 1, ""));
        ((TextView)view.findViewById(R.id.tvQuantPedidoRealizado)).setText(Utils.formataNumero(cursor.getDouble(QUANT_PEDIDO_REALIZADO), 1, ""));
        ((TextView)view.findViewById(R.id.tvValorMedioPedido)).setText(Utils.getStringReal(cursor.getDouble(VALOR_MEDIO_PEDIDO)));
        ((TextView)view.findViewById(R.id.tvValorMedioPedidoRealizado)).setText(Utils.getStringReal(cursor.getDouble(VALOR_MEDIO_PEDIDO_REALIZADO)));

    }

    /**
     * Inflates the row and binds it immediately; CursorAdapter.getView then calls bindView on the
     * same view, so the fourteen labels are set twice for a new row.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.list_item_metas_vendas_geral, null);

        bindView(view, context, cursor);

        return view;
    }
}
