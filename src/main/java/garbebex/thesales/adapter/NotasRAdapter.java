/*
 * Binds each row of an invoice cursor to a list item. The row shows the invoice number, order
 * number, client name, quantity, net unit price, net total and a reformatted issue date. The
 * constructor finds every column position once, by name, from the cursor it receives. bindView
 * reads the current row through those positions, and newView inflates the row layout and fills it
 * at once.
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

public class NotasRAdapter extends CursorAdapter
{
    /**
     * Column positions are looked up by name once in the constructor, so each bind reads by index
     * without a name search. Any cursor given to this adapter later must keep the same column
     * order.
     */
    private final int NOME_COLUMN;
    private final int NUM_NOTA_COLUMN;
    private final int SERIE_COLUMN;
    private final int DT_EMISSAO_COLUMN;
    private final int NUM_PEDIDO_COLUMN;
    private final int TOTAL_BRUTO_COLUMN;
    private final int TOTAL_DESC_COLUMN;
    private final int TOTAL_NOTA_COLUMN;
    private final int CHAVE_NFE_COLUMN;
    private final int QUANT_COLUMN;
    private final int PRECO_LIQUIDO_COLUMN;
    private final int TOTAL_LIQUIDO_COLUMN;

    public NotasRAdapter(Context ctx, Cursor c)
    {
        super(ctx, c);

        this.NOME_COLUMN          = c.getColumnIndex("nome");
        this.NUM_NOTA_COLUMN          = c.getColumnIndex("num_nota");
        this.SERIE_COLUMN          = c.getColumnIndex("serie");
        this.DT_EMISSAO_COLUMN          = c.getColumnIndex("dt_emissao");
        this.NUM_PEDIDO_COLUMN          = c.getColumnIndex("num_pedido");
        this.TOTAL_BRUTO_COLUMN          = c.getColumnIndex("total_bruto");
        this.TOTAL_DESC_COLUMN          = c.getColumnIndex("total_desc");
        this.TOTAL_NOTA_COLUMN          = c.getColumnIndex("total_nota");
        this.CHAVE_NFE_COLUMN          = c.getColumnIndex("chave_nfe");
        this.QUANT_COLUMN          = c.getColumnIndex("quant");
        this.PRECO_LIQUIDO_COLUMN          = c.getColumnIndex("preco_liquido");
        this.TOTAL_LIQUIDO_COLUMN          = c.getColumnIndex("total_liquido");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try
        {
            // The steps run in order inside the try block, so the date parse runs after every
            // other field is set. That is why a bad date leaves the other fields intact.
            TextView tvNumNota = (TextView)view.findViewById(R.id.tvNumNota);
            tvNumNota.setText(cursor.getString(NUM_NOTA_COLUMN));

            TextView tvNumPedido = (TextView)view.findViewById(R.id.tvNumPedido);
            tvNumPedido.setText(cursor.getString(NUM_PEDIDO_COLUMN));

            TextView tvCliente = (TextView)view.findViewById(R.id.tvCliente);
            tvCliente.setText(cursor.getString(NOME_COLUMN));

            TextView tvQuant = (TextView)view.findViewById(R.id.tvQuant);
            // The quantity is formatted without a currency symbol, while the two amounts below use
            // the currency form.
            tvQuant.setText(Utils.getStringRealSemSimbolo(cursor.getDouble(QUANT_COLUMN)));

            TextView tvPrecoLiquido = (TextView)view.findViewById(R.id.tvPrecoLiquido);
            tvPrecoLiquido.setText(Utils.getStringReal(cursor.getDouble(PRECO_LIQUIDO_COLUMN)));

            TextView tvTotalLiquido = (TextView)view.findViewById(R.id.tvTotalLiquido);
            tvTotalLiquido.setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));

            TextView tvDtEmissao = (TextView)view.findViewById(R.id.tvDtEmissao);
            // The stored text must begin with the pattern year-month-day, the letter T, then
            // hour:minute:second. It is rewritten as day, abbreviated month name and year in the
            // device's default locale. Text that does not fit the pattern throws ParseException,
            // which the catch below handles.
            tvDtEmissao.setText(new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cursor.getString(DT_EMISSAO_COLUMN))));

        }
        catch (ParseException e)
        {
            // On a bad date all other fields are already set; the date is shown as stored.
            ((TextView)view.findViewById(R.id.tvDtEmissao)).setText(cursor.getString(DT_EMISSAO_COLUMN));
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with no parent, so nothing is attached to the list here; the adapter
        // returns the view.
        View v = inflater.inflate(R.layout.list_item_notas_r, null);
        bindView(v, context, cursor);
        return v;
    }
}
