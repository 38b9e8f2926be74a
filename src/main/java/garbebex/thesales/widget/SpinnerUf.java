/*
 * Spinner of states loaded in the constructor from the estados table, sorted by descricao. It
 * shows each descricao and keeps the matching uf code. setSelectedItem selects by uf and getUf
 * returns the uf at the selected position; both work through dados, whose order matches the
 * adapter.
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

public class SpinnerUf extends Spinner {

    /**
     * Index i matches spinner position i. It stays empty when the table is empty.
     */
    private Dados[] dados = new Dados[0];

    public SpinnerUf(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Estado");

        SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();
        // A null column list selects every column; descricao and uf are then looked up by name.
        Cursor cursor = db.query("estados", null, null, null, null, null, "descricao");

        // With no rows, no adapter is set and dados stays empty.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return;
        }

        int count = cursor.getCount();
        dados = new Dados[count];

        // The cursor is advanced by hand; looping exactly getCount times keeps slot i paired with
        // row i.
        for (int i = 0; i < count; i++) {
            dados[i] = new Dados(cursor.getString(cursor.getColumnIndex("descricao")),
                    cursor.getString(cursor.getColumnIndex("uf")));
            cursor.moveToNext();
        }
        ArrayAdapter<Dados> adapter = new ArrayAdapter<Dados>(
                context, R.layout.simple_spinner_item, dados);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        cursor.close();
    }

    public void setSelectedItem(String uf) {
        // When dados is empty the loop does not run. Otherwise the first matching uf wins, and an
        // absent uf leaves the selection unchanged.
        for (int i = 0; i < dados.length; i++) {
            if (dados[i].uf.equals(uf)) {
                setSelection(i);
                break;
            }
        }
    }

    public String getUf() {
        return dados[getSelectedItemPosition()].uf;
    }

    public class Dados {
        String label;
        String uf;

        public Dados(String label, String uf) {
            this.label = label;
            this.uf = uf;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
