/*
 * Binds each cursor row to a list item with the nome, cnpj, dt_prevista and nome_fantasia columns.
 * Column indices are taken once from the constructor's cursor, so any cursor swapped in later
 * needs the same columns. newView inflates list_item_visitas and binds it straight away. getView
 * binds it again, as it does for reused views.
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

public class VisitasAdapter extends CursorAdapter {
    private final int NOME_COLUMN;
    private final int CNPJ_COLUMN;
    private final int DT_PREVISTA_COLUMN;
    private final int NOME_FANTASIA_COLUMN;

    public VisitasAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        // getColumnIndex yields -1 for an absent column, and that value is kept as is.
        NOME_COLUMN = cursor.getColumnIndex("nome");
        CNPJ_COLUMN = cursor.getColumnIndex("cnpj");
        DT_PREVISTA_COLUMN = cursor.getColumnIndex("dt_prevista");
        NOME_FANTASIA_COLUMN = cursor.getColumnIndex("nome_fantasia");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.tvNome)).setText(cursor.getString(NOME_COLUMN));
        ((TextView) view.findViewById(R.id.tvCnpj)).setText(cursor.getString(CNPJ_COLUMN));
        ((TextView) view.findViewById(R.id.tvDtPrevista)).setText(Utils.formataData(cursor.getString(DT_PREVISTA_COLUMN)));
        ((TextView) view.findViewById(R.id.tvNomeFantasia)).setText(cursor.getString(NOME_FANTASIA_COLUMN));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_visitas, null);

        // The returned view is bound again by getView, so this call only fills it early.
        bindView(view, context, cursor);

        return view;
    }
}
