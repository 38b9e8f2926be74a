/*
 * Lists cursor rows showing assunto, corpo and a short form of data_envio, and shades rows whose
 * lido value is not "1". The caller chooses the row layout, which must hold the three text views
 * that bindView looks up by id. Column positions are resolved once in the constructor from the
 * first cursor, so a later cursor needs the same column order.
 */
package garbebex.thesales.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class MensagensAdapter extends CursorAdapter {

    private final int ASSUNTO_COLUMN;
    private final int CORPO_COLUMN;
    private final int DATA_ENVIO;
    private final int LIDO;
    private int layoutResource = 0;

    public MensagensAdapter(Activity context, Cursor c, int layoutResource) {
        super(context, c);
        this.ASSUNTO_COLUMN = c.getColumnIndex("assunto");
        this.CORPO_COLUMN = c.getColumnIndex("corpo");
        this.DATA_ENVIO = c.getColumnIndex("data_envio");
        this.LIDO = c.getColumnIndex("lido");
        this.layoutResource = layoutResource;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ((TextView)view.findViewById(R.id.textAssunto)).setText(cursor.getString(ASSUNTO_COLUMN));
        ((TextView)view.findViewById(R.id.textCorpo)).setText(cursor.getString(CORPO_COLUMN));
        ((TextView)view.findViewById(R.id.textDataEnvio)).setText(formataData(cursor.getString(DATA_ENVIO)));

        // Both branches set a background because list rows are reused: a recycled view must lose
        // the shading left from its previous row.
        if(cursor.getString(LIDO).equals("1"))
            view.setBackgroundResource(android.R.color.transparent);
        else
            view.setBackgroundResource(R.color.teste);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutResource, null);

        bindView(view, context, cursor);

        return view;
    }

    private String formataData(String dataDb){

        // Day and abbreviated month in the default locale, with no year; a new formatter is built
        // on every call.
        SimpleDateFormat formatoExibicao = new SimpleDateFormat("dd MMM");
        return formatoExibicao.format(Utils.stringDbToDate(dataDb));
    }

}
