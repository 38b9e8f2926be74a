/*
 * Turns each cursor row into a list entry that shows its descricao and dt_validade_f text. The
 * constructor resolves every column position once from the given cursor and stores the two numbers
 * passed with it. newView inflates list_lotes and binds it at once, while bindView fills just two
 * labels from the cursor's current row.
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

public class LotesAdapter extends CursorAdapter {

    private final int DESCRICAO;
    private final int QUANT_I_COLUMN;
    private final int QUANT_F_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int PERC_DESC2_COLUMN;
    private final int VALIDADE_I_COLUMN;
    private final int VALIDADE_F_COLUMN;

    float preco;

    double descCondicao;

    public LotesAdapter(Context context, Cursor c, float preco, double descCondicao) {
        super(context, c);
        // Positions are fixed at construction, so any cursor swapped in later needs the same
        // column order; an absent column gives -1.
        this.DESCRICAO = c.getColumnIndex("descricao");
        this.QUANT_I_COLUMN = c.getColumnIndex("quant_i");
        this.QUANT_F_COLUMN = c.getColumnIndex("quant_f");
        this.PERC_DESC_COLUMN = c.getColumnIndex("perc_desc");
        this.PERC_DESC2_COLUMN = c.getColumnIndex("perc_desc2");
        this.VALIDADE_I_COLUMN = c.getColumnIndex("dt_validade_i");
        this.VALIDADE_F_COLUMN = c.getColumnIndex("dt_validade_f");
        this.preco = preco;
        this.descCondicao = descCondicao;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ((TextView)view.findViewById(R.id.txtDescricao)).setText(cursor.getString(DESCRICAO));
        ((TextView)view.findViewById(R.id.tvValidadeF)).setText(cursor.getString(VALIDADE_F_COLUMN));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_lotes, null);

        // CursorAdapter.getView calls bindView again on the returned view, so a new row is filled
        // twice with the same data.
        bindView(view, context, cursor);

        return view;
    }
}
