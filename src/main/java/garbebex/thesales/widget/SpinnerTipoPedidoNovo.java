/*
 * Spinner of order types from param_diversos rows whose tipo is 'TPPED', filled only when load is
 * called. The list starts with a "Selecione" entry whose idTipoPedido is -1 and whose param3 is 0.
 * One entry per row follows in codigo order, and the entries live only in the adapter.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.db.SQLiteHelper;

public class SpinnerTipoPedidoNovo extends Spinner{

    public SpinnerTipoPedidoNovo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Tipo de Pedido");
    }

    public void load()
    {
        String query = "SELECT param_diversos._id, param_diversos.codigo, param_diversos.descricao, " +
                "param_diversos.param3 " +

                "FROM param_diversos " +

                "WHERE param_diversos.tipo =? ORDER BY param_diversos.codigo";

        final String[] parametros = new String[] {
                "TPPED"
        };

        SQLiteDatabase db = SQLiteHelper.instanceOf(super.getContext()).getReadableDatabase();
        Cursor cResultado = db.rawQuery(query, parametros);
        // The result of moveToFirst is ignored; the getCount check below guards the read loop.
        cResultado.moveToFirst();

        List<ObjectData> objDataList = new ArrayList<ObjectData>();

        // The placeholder sits at position 0, so table rows begin at position 1.
        ObjectData obj = new ObjectData();
        obj.idTipoPedido = -1;
        obj.label = "Selecione";
        obj.param3 = 0;

        objDataList.add(obj);

        // Skipped when there are no rows. Otherwise it reads each row by column name, with codigo
        // taken as an int, and advances until moveToNext returns false.
        if (cResultado.getCount() > 0) do
        {
            obj = new ObjectData();
            obj.idTipoPedido = cResultado.getInt(cResultado.getColumnIndex("codigo"));
            obj.label = cResultado.getString(cResultado.getColumnIndex("descricao"));
            obj.param3 = cResultado.getInt(cResultado.getColumnIndex("param3"));

            objDataList.add(obj);

        } while(cResultado.moveToNext());

        cResultado.close();

        // Each call builds a new list and adapter, so calling load twice does not duplicate
        // entries.
        ArrayAdapter<ObjectData> adapter =
                new ArrayAdapter<ObjectData>(super.getContext(),
                        android.R.layout.simple_spinner_item, objDataList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public class ObjectData {
        public String label;
        public int idTipoPedido;
        public int param3;

        @Override
        public String toString() {
            return label;
        }
    }
}
