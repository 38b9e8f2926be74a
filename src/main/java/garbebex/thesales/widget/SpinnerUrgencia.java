/*
 * Spinner of urgency levels from param_diversos rows whose tipo is 'URGEN', loaded in the
 * constructor and sorted by descricao, not by code. dados holds one entry per row in adapter
 * order. getIdUrgencia returns the codigo of the selected entry, and setSelectedItem selects by
 * codigo. When no rows exist dados stays null, so getIdUrgencia returns "0" and setSelectedItem
 * does nothing.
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

public class SpinnerUrgencia extends Spinner {
    private Dados[] dados;

    public SpinnerUrgencia(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Urgência");

        carregaUrgencias();
    }

    private void carregaUrgencias() {
        final String[] WHERE_ARGS = {"URGEN"};

        SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
        // A null column list selects every column; descricao and codigo are read by name below.
        Cursor cursor = db.query("param_diversos", null, "tipo=?", WHERE_ARGS, null, null, "descricao");

        // Both a null cursor and an empty result leave dados null and set no adapter.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return;
        }

        int count = cursor.getCount();
        dados = new Dados[count];

        // Slot i is filled from row i, with the cursor advanced by hand once per slot.
        for (int i = 0; i < count; i++) {
            dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),
                    cursor.getString(cursor.getColumnIndex("codigo")));
            cursor.moveToNext();
        }

        ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(
                getContext(), R.layout.simple_spinner_item, dados);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        cursor.close();
    }

    public String getIdUrgencia() {
        if (dados == null)
            return "0";

        return dados[getSelectedItemPosition()].idUrgencia;
    }

    public void setSelectedItem(String idUrgencia) {
        if (dados == null)
            return;

        // Codes are compared as strings, and the first match wins. An absent code keeps the
        // current selection.
        for (int i = 0; i < dados.length; i++) {
            if (dados[i].idUrgencia.equals(idUrgencia)) {
                setSelection(i);
                break;
            }
        }
    }

    /**
     * The codigo is kept as text, so lookups compare it with equals instead of as a number.
     */
    public class Dados {
        String label;
        String idUrgencia;

        public Dados(String label, String idUrgencia) {
            this.label = label;
            this.idUrgencia = idUrgencia;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
