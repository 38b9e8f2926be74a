/*
 * Lists the line items of one invoice, picked by the num_nota, serie and num_pedido intent extras.
 * onCreate sets up the list and the home icon, then loads items only when num_nota is present. The
 * cursor it gets is kept in a field so onDestroy can close it.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.NotasIAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ANotasItensListView  extends ListActivity {

    private final Context CONTEXT = this;
    ListView listaNotasI;
    private Cursor cursorItens;

    private View.OnClickListener mOnClickHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CONTEXT, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notas_i);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        // ListActivity requires its list view to carry the id android.R.id.list.
        listaNotasI = (ListView)findViewById(android.R.id.list);

        findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String numNota = extras.getString("num_nota");
            final String serie = extras.getString("serie");
            final String numPedido = extras.getString("num_pedido");

            // isEmpty is true for both null and "", so in either case the list stays empty and no
            // query runs.
            if (!TextUtils.isEmpty(numNota)) {
                carregaUltPedidosI(numNota, serie, numPedido);
            }
        }
    }

    private void carregaUltPedidosI(String numNota, String serie, String numPedido) {
         // The INNER JOIN drops items whose product is missing, and the LEFT JOIN keeps products
         // without a brand. The same quantity is returned under three names, and descricao joins
         // the product and brand names with " / ".
         final String sql = "SELECT notas_i._id,"+
                         "notas_i.quant,"+
                         "notas_i.quant AS quant_pedida," +
                         "notas_i.quant AS quant_atendida," +
                         "notas_i.preco_tabela,"+
                         "notas_i.perc_desc,"+
                         "notas_i.preco_liquido,"+
                         "notas_i.total_liquido,"+
                         "produtos.id_produto,"+
                         "produtos.descricao || ' / ' || marcas.descricao AS descricao " +
                       " from notas_i INNER JOIN produtos"+
                       " ON produtos.id_produto = notas_i.id_produto"+
                       " LEFT JOIN marcas ON marcas.id_marca = produtos.id_marca"+
                       " WHERE notas_i.num_nota = ?" +
                       " AND notas_i.serie = ?" +
                       " AND  notas_i.num_pedido = ?" +
                       "   " ;

        final SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        // Values are bound as parameters; missing extras are bound as the text "null"
        final Cursor cursor = db.rawQuery(sql, new String[] { numNota, String.valueOf(serie), String.valueOf(numPedido) });
        // The cursor is kept so it can be closed in onDestroy.
        cursorItens = cursor;

        listaNotasI.setAdapter(new NotasIAdapter(this, cursor));
        db.close();
    }

    @Override
    protected void onDestroy() {
        // cursorItens stays null when no query ran, either because there were no extras or because
        // num_nota was empty.
        if (cursorItens != null) {
            cursorItens.close();
        }
        super.onDestroy();
    }

}
