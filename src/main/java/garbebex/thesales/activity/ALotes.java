/*
 * Lists the lots of one product, earliest expiry first, through LotesAdapter. The adapter also
 * gets the product price and the condition discount from the intent. The cursor is opened in
 * onCreate and closed in onDestroy.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import garbebex.thesales.R;
import garbebex.thesales.adapter.LotesAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ALotes extends ListActivity {

    private final Context CONTEXT = this;

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lotes);

        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        carregaDescontoQuantidadeProduto();
    }

    @Override
    protected void onDestroy() {
    	mCursor.close();
    	super.onDestroy();
    }

    /**
     * Carrega os lotes do produto informado, ordenados pelo vencimento
     */
    private void carregaDescontoQuantidadeProduto() {

        Bundle extras = getIntent().getExtras();

        // Bundle typed getters return the default when the key is missing or holds another type.
        // DescCondicao must therefore be put as a double and Preco as a float.
        double desccondicao = getIntent().getDoubleExtra("DescCondicao", 0);

        // Lot columns are renamed and constants filled in, so each row has one fixed column set.
        // Strftime('%m/%Y') shows the expiry as month/year.
        String sql = " SELECT lotes._id as _id, lotes.num_lote as descricao,lotes.id_produto as id_promocao, 1 as quant_i, 0 as quant_f, "
                + " 0 as perc_desc, 0 as perc_desc2, lotes.dt_vencto_lote as dt_validade_i, Strftime('%m/%Y', lotes.dt_vencto_lote) as dt_validade_f, "
                + " Strftime('%m/%Y', lotes.dt_vencto_lote) as dt_vencto FROM lotes "
                + " WHERE lotes.id_produto = ? ORDER BY lotes.dt_vencto_lote ";

        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        // A missing id_produto becomes the text "null" through String.valueOf.
        mCursor = db.rawQuery(sql, new String[] { String.valueOf(extras.getString("id_produto")) });

        setListAdapter(new LotesAdapter(CONTEXT, mCursor, extras.getFloat("Preco"), desccondicao));
    }

}
