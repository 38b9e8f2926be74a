/*
 * Binds each cursor row to a list_item_notas entry: nome, serie, num_pedido and num_nota go in as
 * stored text, three totals pass through Utils.getStringReal, dt_emissao is reparsed into a
 * shorter date, and chave_nfe is split into space-separated groups of four. All labels are set
 * inside one try block whose only catch is for the date parse. Column positions are resolved once
 * in the constructor from the first cursor.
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

public class NotasAdapter extends CursorAdapter {

    private final int NOME_COLUMN;
    private final int NUM_NOTA_COLUMN;
    private final int SERIE_COLUMN;
    private final int DT_EMISSAO_COLUMN;
    private final int NUM_PEDIDO_COLUMN;
    private final int TOTAL_BRUTO_COLUMN;
    private final int TOTAL_DESC_COLUMN;
    private final int TOTAL_NOTA_COLUMN;
    private final int CHAVE_NFE_COLUMN;

    public NotasAdapter(Context context, Cursor c) {
        super(context, c);
        this.NOME_COLUMN = c.getColumnIndex("nome");
        this.NUM_NOTA_COLUMN = c.getColumnIndex("num_nota");
        this.SERIE_COLUMN = c.getColumnIndex("serie");
        this.DT_EMISSAO_COLUMN = c.getColumnIndex("dt_emissao");
        this.NUM_PEDIDO_COLUMN = c.getColumnIndex("num_pedido");
        this.TOTAL_BRUTO_COLUMN = c.getColumnIndex("total_bruto");
        this.TOTAL_DESC_COLUMN = c.getColumnIndex("total_desc");
        this.TOTAL_NOTA_COLUMN = c.getColumnIndex("total_nota");
        this.CHAVE_NFE_COLUMN = c.getColumnIndex("chave_nfe");
    }

    /**
     * dt_emissao must start with text matching yyyy-MM-dd'T'HH:mm:ss; it is shown as two-digit
     * day, month abbreviation in the default locale and four-digit year.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Labels are set in a fixed order, so a ParseException on the date leaves tvCliente and
        // tvserie already filled. The order number, totals, key and note number keep whatever text
        // the view held before, which on a recycled view is the previous row's.
        try {

            // A null, empty or short key leaves the key label blank.
            String chave_nfe = "";

            String strChave = cursor.getString(CHAVE_NFE_COLUMN);

            // Characters past the 36th follow in further groups of four. For example, a 44-character
            // key shows as eleven groups of four separated by spaces.
            if(strChave != null && strChave.length() >= 36){
                // The length check guarantees these nine slices of the first 36 characters are in
                // range.
                String parte0 = strChave.substring(0, 4);
                String parte1 = strChave.substring(4, 8);
                String parte2 = strChave.substring(8, 12);
                String parte3 = strChave.substring(12, 16);
                String parte4 = strChave.substring(16, 20);
                String parte5 = strChave.substring(20, 24);
                String parte6 = strChave.substring(24, 28);
                String parte7 = strChave.substring(28, 32);
                String parte8 = strChave.substring(32, 36);

                // A key of exactly 36 characters stops here as nine groups and eight spaces, since
                // the loop below does not run.
                chave_nfe = parte0+" "+parte1+" "+parte2+" "+parte3+" "+
                        parte4+" "+parte5+" "+parte6+" "+parte7+" "+parte8;
                for (int i = 36; i < strChave.length(); i += 4) {
                    // Math.min keeps a final short group in range: a 38-character key ends with a
                    // two-character group.
                    chave_nfe += " " + strChave.substring(i, Math.min(i + 4, strChave.length()));
                }
            }


            ((TextView)view.findViewById(R.id.tvCliente)).setText(cursor.getString(NOME_COLUMN));
            ((TextView)view.findViewById(R.id.tvserie)).setText(cursor.getString(SERIE_COLUMN));
            ((TextView)view.findViewById(R.id.tvDtEmissao)).setText(new SimpleDateFormat("dd MMM yyyy").format(
                                                                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(
                                                                    cursor.getString(DT_EMISSAO_COLUMN))));
            ((TextView)view.findViewById(R.id.tvNumPedido)).setText(cursor.getString(NUM_PEDIDO_COLUMN));
            ((TextView)view.findViewById(R.id.tvTotalBruto)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_BRUTO_COLUMN)));
            ((TextView)view.findViewById(R.id.tvTotalDesconto)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_DESC_COLUMN)));
            ((TextView)view.findViewById(R.id.tvChaveNFE)).setText(chave_nfe);
            ((TextView)view.findViewById(R.id.tvTotalNota)).setText(Utils.getStringReal(cursor.getDouble(TOTAL_NOTA_COLUMN)));
            ((TextView)view.findViewById(R.id.tvNumNota)).setText(cursor.getString(NUM_NOTA_COLUMN));

        } catch (ParseException e) {
            // Only the stack trace is reported; nothing is cleared or retried.
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_notas, null);

        bindView(view, context, cursor);

        return view;
    }
}
