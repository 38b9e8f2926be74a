/*
 * Spinner of price tables linked to a group or a CNPJ, filled each time load is called. The list
 * always starts with a "Selecione" entry whose idTabelaPreco is -1, followed by the query rows
 * ordered by description. No array is kept in the class: the ObjectData entries live only in the
 * adapter, so callers reach their fields through the selected item.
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

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

public class SpinnerTabelaPrecoNovo extends Spinner {

    public SpinnerTabelaPrecoNovo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Tabela de Preço");
    }

    public void load(String idGrupo, String cnpj) {
        // The LEFT JOIN keeps a tab_grupo_cli row even when no tabelas row matches, and its
        // tabelas columns are then NULL. There is no DISTINCT, so a table linked through both a
        // group row and a CNPJ row appears twice.
        String query = "SELECT tabelas.descricao, tabelas.id_tabela_preco, " +
                "tabelas.altera_preco_desc, tabelas.promocao_fechada " +

                "FROM tab_grupo_cli " +
                "LEFT JOIN tabelas ON tab_grupo_cli.id_tabela_preco = tabelas.id_tabela_preco " +

                "WHERE tab_grupo_cli.id_grupo =? " +
                "OR tab_grupo_cli.cnpj =? " +

                "ORDER BY tabelas.descricao";

        // Order matches the placeholders: idGrupo, then cnpj.
        String[] parametros = new String[] {
                idGrupo, cnpj
        };

        SQLiteDatabase db = SQLiteHelper.instanceOf(super.getContext()).getReadableDatabase();
        Cursor cResultado = db.rawQuery(query, parametros);
        // The result of moveToFirst is ignored; the getCount check below decides whether any row
        // is read.
        cResultado.moveToFirst();

        List<ObjectData> objDataList = new ArrayList<ObjectData>();

        // The placeholder goes in first, so real rows start at position 1. Its alteraPrecoDesc and
        // promocaoFechada keep the int default of 0.
        ObjectData obj = new ObjectData();
        obj.idTabelaPreco = -1;
        obj.label = "Selecione";

        objDataList.add(obj);

        // The loop body runs once per row, starting on the row that moveToFirst positioned, and is
        // skipped when the query returned nothing.
        if (cResultado.getCount() > 0) do
        {
            obj = new ObjectData();
            obj.idTabelaPreco = cResultado.getInt(cResultado.getColumnIndex("id_tabela_preco"));
            obj.label = cResultado.getString(cResultado.getColumnIndex("descricao"));
            obj.alteraPrecoDesc = cResultado.getInt(cResultado.getColumnIndex("altera_preco_desc"));
            obj.promocaoFechada = cResultado.getInt(cResultado.getColumnIndex("promocao_fechada"));

            objDataList.add(obj);

        } while(cResultado.moveToNext());

        cResultado.close();

        // Each call replaces the adapter with one built from a fresh list, so repeated loads do
        // not accumulate entries.
        ArrayAdapter<ObjectData> adapter =
                new ArrayAdapter<ObjectData>(super.getContext(),
                        R.layout.simple_spinner_item, objDataList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public class ObjectData {
        public String label;
        public int idTabelaPreco;
        public int alteraPrecoDesc;
        public int promocaoFechada;

        @Override
        public String toString() {
            return label;
        }
    }
}
