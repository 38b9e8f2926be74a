/*
 * Spinner of order types from param_diversos rows whose tipo is 'TPPED', filled in the constructor
 * by executaBusca followed by setAdapter. executaBusca fills dados in codigo order with one entry
 * per row, and setAdapter wraps that array, so a dados index equals a spinner position and the
 * getters read the selected entry. Calling showTodos sets a flag and repeats both steps, which
 * prepends an "all" entry with id "0" and zero parameters. When no rows exist, dados holds only
 * that "all" entry, whether or not the flag is set.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

public class SpinnerTipoPedido extends Spinner
{
    /**
     * Starts false and is set only by showTodos. Nothing here clears it, so every later reload
     * keeps the leading entry.
     */
    private boolean showTodos;
    private Dados[] dados;

    public SpinnerTipoPedido(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setPrompt("Tipo de Pedido");

        executaBusca();
        setAdapter();
    }

    private void executaBusca() {
        // The order of these columns does not matter because each value is read by name below.
        final String[] SELECT = {"codigo", "descricao", "param3", "param1", "param2"};
        final String[] WHERE_ARGS = {"TPPED"};

        SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
        Cursor cursor = db.query("param_diversos", SELECT, "tipo=?", WHERE_ARGS, null, null, "codigo");

        // Empty table: the single "all" entry gives the spinner one item even though the flag may
        // be false.
        if (!cursor.moveToFirst()) {
            dados = new Dados[] { new Dados(getResources().getString(R.string.filtro_todos), "0", 0, 0, 0) };
            cursor.close();
            return;
        }

        // Example: with 3 rows and showTodos set, count becomes 4 and initFor becomes 1, so the
        // loop fills slots 1 to 3 from rows 0 to 2.
        int count = cursor.getCount();
        int initFor = 0;

        if (showTodos) {
            count++;
            initFor ++;
        }

        dados = new Dados[count];

        if (showTodos)
            dados[0] = new Dados(getResources().getString(R.string.filtro_todos), "0", 0, 0, 0);

        for (int i = initFor; i < count; i++) {
            dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),
                    cursor.getString(cursor.getColumnIndex("codigo")),
                    cursor.getInt(cursor.getColumnIndex("param3")),
                    cursor.getInt(cursor.getColumnIndex("param1")),
                    cursor.getInt(cursor.getColumnIndex("param2")));
            // The cursor is advanced by hand, one row per slot. The loop covers exactly getCount
            // slots past initFor, so it never reads past the last row.
            cursor.moveToNext();
        }

        cursor.close();
    }

    private void setAdapter() {
        // executaBusca assigns dados on every path, so this guard only matters if setAdapter runs
        // first.
        if (dados == null)
            return;

        ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(
                getContext(), R.layout.simple_spinner_item, dados);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setSelectedItem(String idTipoPedido)
    {
        // First match wins, and an id that is not present leaves the selection unchanged.
        for (int i = 0; i < dados.length; i++) {
            if (dados[i].idTipoPedido.equals(idTipoPedido)) {
                setSelection(i);
                break;
            }
        }
    }

    public String getIdTipoPedido()
    {
        return dados[getSelectedItemPosition()].idTipoPedido;
    }

    public int getParam3() {
        return dados[getSelectedItemPosition()].param3;
    }

    public int getParam1() {
        return dados[getSelectedItemPosition()].param1;
    }

    public int getParam2() {
        return dados[getSelectedItemPosition()].param2;
    }

    /**
     * Reloads from the database instead of shifting the existing array, so the list also picks up
     * any change to the table.
     */
    public void showTodos() {
        showTodos = true;
        executaBusca();
        setAdapter();
    }

    public class Dados
    {
        String label;
        String idTipoPedido;
        int param3;
        int param1;
        int param2;

        public Dados(String label, String idTipoPedido, int param3, int param1, int param2) {
            this.label = label;
            this.idTipoPedido = idTipoPedido;
            this.param3 = param3;
            this.param1 = param1;
            this.param2 = param2;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
