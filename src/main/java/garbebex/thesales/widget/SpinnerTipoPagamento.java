/*
 * Spinner of payment types read from param_diversos rows whose tipo is 'TPPAG', loaded by every
 * constructor so the list is ready as soon as the view exists. A "Selecione" entry with codigo -1
 * comes first, followed by the rows in codigo order. getSelectedItem is overridden to return the
 * entry already typed as ObjectData.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.ApplicationContext;

public class SpinnerTipoPagamento extends Spinner
{

    public SpinnerTipoPagamento(Context context)
    {
        super(context);
        load();
    }

    public SpinnerTipoPagamento(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        load();
    }

    public SpinnerTipoPagamento(Context context, AttributeSet sttrs, int defStyle)
    {
        super(context, sttrs, defStyle);
        load();
    }

    public void load()
    {
        // The prompt is set before the query so it applies even when the early return below is
        // taken.
        setPrompt("Selecione");

        String query = "SELECT codigo, descricao FROM param_diversos " +
                "WHERE tipo = 'TPPAG' ORDER BY codigo";

        Cursor cResultado = ApplicationContext.getDatabase().rawQuery(query, null);

        // With no rows no adapter is set at all, so even the "Selecione" entry is absent.
        if (!cResultado.moveToFirst())
        {
            cResultado.close();
            return;
        }

        List<ObjectData> objs = new ArrayList<ObjectData>();

        ObjectData obj = new ObjectData();
        obj.codigo = -1;
        obj.descricao = "Selecione";
        objs.add(obj);

        do
        {
            obj = new ObjectData();
            // getColumnIndexOrThrow makes a missing column fail here instead of yielding an index
            // of -1.
            obj.codigo = cResultado.getInt(cResultado.getColumnIndexOrThrow("codigo"));
            obj.descricao = cResultado.getString(cResultado.getColumnIndexOrThrow("descricao"));

            objs.add(obj);
        } while (cResultado.moveToNext());

        cResultado.close();
        ApplicationContext.getDatabase().close();

        ArrayAdapter<ObjectData> adapter = new ArrayAdapter<ObjectData>(
                super.getContext(), android.R.layout.simple_spinner_item,
                objs);

        // The closed view uses the platform simple_spinner_item layout; the drop-down uses the
        // platform drop-down layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    @Override
    public ObjectData getSelectedItem()
    {
        // The cast holds because load only ever puts ObjectData into the adapter.
        return (ObjectData)getItemAtPosition(getSelectedItemPosition());
    }

    /**
     * A codigo of -1 marks the "Selecione" placeholder; other codes come from the table.
     */
    public class ObjectData
    {
        public int codigo;
        public String descricao;

        @Override
        public String toString()
        {
            return descricao;
        }
    }
}
