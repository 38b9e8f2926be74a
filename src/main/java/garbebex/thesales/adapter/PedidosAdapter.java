/*
 * Binds each row of an orders cursor to a list item. The row shows the client, order number, date,
 * a type label, the status, payment condition, discount, note, balance and net total. The name and
 * status texts are then colored: first by whether the order has an export date, then overridden
 * when the status begins with FATURADO. Column positions are looked up once in the constructor,
 * except dt_exportacao, which bind looks up each time.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class PedidosAdapter extends CursorAdapter
{
    private final int NOME_COLUMN;
    private final int NUM_PEDIDO_COLUMN;
    private final int DT_PEDIDO_COLUMN;
    private final int TIPO_PEDIDO_COLUMN;
    private final int STATUS_PEDIDO_COLUMN;
    private final int COND_PAGTO_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int OBS_COLUMN;
    private final int TOTAL_DEBITO_CREDITO_COLUMN;
    private final int TOTAL_LIQUIDO_COLUMN;

    public PedidosAdapter(Context ctx, Cursor c)
    {
        // Passing false for autoRequery means the adapter does not requery when the data changes,
        // so the caller must supply a fresh cursor to refresh the list.
        super(ctx, c, false);

        this.NOME_COLUMN          = c.getColumnIndex("nome");
        this.NUM_PEDIDO_COLUMN    = c.getColumnIndex("num_pedido");
        this.DT_PEDIDO_COLUMN     = c.getColumnIndex("dt_pedido");
        this.TIPO_PEDIDO_COLUMN   = c.getColumnIndex("tipo_pedido");
        this.STATUS_PEDIDO_COLUMN = c.getColumnIndex("status_pedido");
        this.COND_PAGTO_COLUMN    = c.getColumnIndex("condPagto");
        this.PERC_DESC_COLUMN     = c.getColumnIndex("perc_desc");
        this.OBS_COLUMN           = c.getColumnIndex("obs");
        this.TOTAL_DEBITO_CREDITO_COLUMN = c.getColumnIndex("total_debito_credito");
        this.TOTAL_LIQUIDO_COLUMN = c.getColumnIndex("total_liquido");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {

        // Informações do pedido
        TextView tvNomeCliente = (TextView)view.findViewById(R.id.tvNomeCliente);
        tvNomeCliente.setText(cursor.getString(NOME_COLUMN));

        TextView tvNumeroPedido = (TextView)view.findViewById(R.id.tvNumeroPedido);
        tvNumeroPedido.setText(cursor.getString(NUM_PEDIDO_COLUMN));

        TextView tvDataPedido = (TextView)view.findViewById(R.id.tvDataPedido);
        tvDataPedido.setText(Utils.formataData(cursor.getString(DT_PEDIDO_COLUMN)));

        TextView tvTipoPedido = (TextView)view.findViewById(R.id.tvTipoPedido);
        // The integer code is turned into a readable label by getTipoPedidoString.
        tvTipoPedido.setText(getTipoPedidoString(cursor.getInt(TIPO_PEDIDO_COLUMN)));

        TextView tvTabelaPreco = (TextView)view.findViewById(R.id.tvTabelaPreco);
        // The status is shown uppercased in the view named for the price table.
        tvTabelaPreco.setText(cursor.getString(STATUS_PEDIDO_COLUMN).toUpperCase());

        TextView tvCondPagto = (TextView)view.findViewById(R.id.tvCondPagto);
        tvCondPagto.setText(cursor.getString(COND_PAGTO_COLUMN));

        TextView tvDesconto = (TextView)view.findViewById(R.id.tvDesconto);
        tvDesconto.setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));

        TextView tvObs = (TextView)view.findViewById(R.id.tvObs);
        // A null or empty note is shown as " - ".
        tvObs.setText((TextUtils.isEmpty(cursor.getString(OBS_COLUMN))) ? " - " : cursor.getString(OBS_COLUMN));

        TextView tvSaldoPedido = (TextView)view.findViewById(R.id.tvSaldoPedido);
        tvSaldoPedido.setText(Utils.getStringReal(cursor.getDouble(TOTAL_DEBITO_CREDITO_COLUMN)));

        TextView tvTotalPedido = (TextView)view.findViewById(R.id.tvTotalPedido);
        tvTotalPedido.setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));

        // This column is looked up by name on each bind. An empty or null export date picks one
        // color pair, and any other value picks the other. Both branches set both colors, so a
        // recycled row never keeps a stale color.
        if(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_exportacao"))))
        {
            TextView NomeCliente = (TextView) view.findViewById(R.id.tvNomeCliente);
            NomeCliente.setTextColor(Color.parseColor("#006600"));
            TextView TabelaPreco = (TextView) view.findViewById(R.id.tvTabelaPreco);
            TabelaPreco.setTextColor(Color.parseColor("#006600"));
        }
        else
        {
            TextView NomeCliente = (TextView) view.findViewById(R.id.tvNomeCliente);
            NomeCliente.setTextColor(Color.parseColor("#FF0000"));
            TextView TabelaPreco = (TextView) view.findViewById(R.id.tvTabelaPreco);
            TabelaPreco.setTextColor(Color.parseColor("#FF0000"));
        }

        // This check runs after the export-date colors so that it overrides them. The comparison
        // is on the uppercased text, so "Faturado parcial" becomes "FATURADO PARCIAL" and matches.
        if(cursor.getString(STATUS_PEDIDO_COLUMN).toUpperCase().startsWith("FATURADO"))
        {
            TextView NomeCliente = (TextView) view.findViewById(R.id.tvNomeCliente);
            NomeCliente.setTextColor(Color.parseColor("#0000CC"));
            TextView TabelaPreco = (TextView) view.findViewById(R.id.tvTabelaPreco);
            TabelaPreco.setTextColor(Color.parseColor("#0000CC"));
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_item_manutencao_pedido, null);
        bindView(v, context, cursor);
        return v;
    }

    /**
     * Codes 1, 2, 5 and 6 map to their labels. Any other code, such as 3, falls to the default
     * "Não Conhecido", the same value the variable starts with.
     */
    private String getTipoPedidoString(int tipoPedido)
    {
        String tipoPedidoString = "Não Conhecido";

        switch (tipoPedido)
        {
            case 1:
                tipoPedidoString = "Venda";
                break;
            case 2:
                tipoPedidoString = "Bonificação";
                break;
            case 5:
                tipoPedidoString = "Orçamento";
                break;
            case 6:
                tipoPedidoString = "Licitação";
                break;
            default:
                tipoPedidoString = "Não Conhecido";
                break;
        }

        return tipoPedidoString;
    }
}
