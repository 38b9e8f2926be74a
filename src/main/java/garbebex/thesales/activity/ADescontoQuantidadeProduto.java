/*
 * Lets the user pick a quantity discount for one order item. It queries the product's price-table
 * row together with currently valid, open promotions for the customer's group or CNPJ, turns each
 * row into a JSON Promo string, and lists them through DescontoQuantidadeProdutoAdapter. Picking a
 * row returns that row's adapter item as text in the "promo" extra with RESULT_OK. The cursor
 * opened while loading is handed to the adapter, so it stays open until onDestroy closes it. While
 * "unTotal" is non-zero and rows exist, back is ignored.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import garbebex.thesales.R;
import garbebex.thesales.adapter.DescontoQuantidadeProdutoAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ADescontoQuantidadeProduto extends ListActivity {

    private final Context CONTEXT = this;
    private Context context = this;
    private Bundle extras;
    private Cursor mCursor;
    private AEmissaoPedido.PedidoItem produtoSelecionado;
    private final int MOSTRA_ITENS_PEDIDO = 1;

    private TextView tvMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desconto_quantidade_produto);

        // seta o handler que permite o tratamento das exceções não capturadas
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        tvMensagem = (TextView) findViewById(R.id.tvMensagem);

        // The notice is shown only when no unit total was passed; onBackPressed uses the same zero
        // test to let back close the screen.
        double unTotal = getIntent().getDoubleExtra("unTotal", 0);
        if (unTotal == 0.00)
            tvMensagem.setVisibility(View.VISIBLE);
        else
            tvMensagem.setVisibility(View.GONE);

        carregaDescontoQuantidadeProduto();
    }

    @Override
    protected void onDestroy() {
        mCursor.close();
        super.onDestroy();
    }

    /**
     * Back only closes the screen when "unTotal" is zero or there are no rows to pick. Otherwise
     * it is ignored, and the screen can only be left by picking a row, which returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        double unTotal = getIntent().getDoubleExtra("unTotal", 0);
        if (unTotal == 0.00 || getListAdapter() == null)
            finish();
    }

    private AdapterView.OnItemClickListener onItemClickList = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        Intent retorno = new Intent();
        // The adapter was built from the cursor and the JSON list made in
        // carregaDescontoQuantidadeProduto, so the caller receives whatever text that adapter
        // gives for the row.
        retorno.putExtra("promo", l.getAdapter().getItem(position).toString());

        setResult(RESULT_OK, retorno);
        finish();

    }

    /**
     * Builds a UNION of one 'PREÇO TABELA' row from tab_i, fixed at quantities 1 to 99999, with
     * the product's promotion rows that are inside their validity dates, not closed, and linked to
     * the customer's group or CNPJ. Promotion rows take perc_desc from the same price table and
     * perc_desc2 from the promotion item. UNION drops rows equal in every column, and the outer
     * query orders by _id.
     */
    private void carregaDescontoQuantidadeProduto() {

        String SELECT;
        Bundle extras = getIntent().getExtras();
        double desccondicao = getIntent().getDoubleExtra("DescCondicao", 0);
        String ID_GRUPO, CNPJ;
        double QTDE = getIntent().getDoubleExtra("QTDE", 0);
        double unTotal = getIntent().getDoubleExtra("unTotal", 0);

        CNPJ = extras.getString("cnpj");
        ID_GRUPO = extras.getString("id_grupo");

        SELECT = "  SELECT * FROM (  "
                + "  SELECT tab_i._id as _id,  "
                + "  'PREÇO TABELA' as descricao, "
                + "  tab_i.id_tabela_preco as id_promocao,  "
                + "  1 as quant_i, " + " 99999 as quant_f, "
                + "  tab_i.perc_desc as perc_desc, "
                + "  tab_i.perc_desc2 as perc_desc2, "
                + "  '' as dt_validade_i, '' as dt_validade_f, 0 as id_casada " + " FROM tab_i  "
                + " WHERE tab_i.id_tabela_preco = ? AND tab_i.id_produto = ? "
                + " UNION ";
        SELECT += " SELECT promocao._id as _id, "
                + "  promocao.descricao as descricao, " + "  promocao.id_promocao as id_promocao, "
                + "  promocao_i.quant_i as quant_i, promocao_i.quant_f as quant_f, "
                + "  tab_i.perc_desc as perc_desc, " + "  promocao_i.perc_desc2 as perc_desc2, "
                + "  promocao.dt_validade_i as dt_validade_i, promocao.dt_validade_f as dt_validade_f,promocao_i.id_casada as id_casada "
                + " FROM promocao "
                + " INNER JOIN promocao_i ON promocao_i.id_promocao=promocao.id_promocao "
                + " INNER JOIN tab_i ON tab_i.id_produto = promocao_i.id_produto "
                + "                 AND tab_i.id_tabela_preco = ?"
                + " WHERE promocao_i.id_produto = ?"
                + " " + " AND date() >= DATE(promocao.dt_validade_i) "
                + "  AND date() <= DATE(promocao.dt_validade_f) "
                + "  AND promocao.promocao_fechada = 0 "
                + " AND promocao.id_promocao IN (SELECT id_promocao FROM promocao_grupo_cli WHERE (promocao_grupo_cli.id_grupo = ?"
                + " OR promocao_grupo_cli.cnpj = ?)) ";

        // When a quantity was passed, only promotion tiers starting at or below unTotal remain;
        // the value is concatenated into the SQL text, not bound.
        if (QTDE > 0) {
            SELECT += " AND promocao_i.quant_i <= " + unTotal + "   ";
        }

        SELECT += " ORDER BY promocao_i.quant_i ";
        SELECT += ")  ORDER BY _id   ";

        String idTabelaPreco = String.valueOf(extras.getString("ID_TABELA_PRECO"));
        String idProduto = String.valueOf(extras.getString("id_produto"));
        // The six values follow the order of the ? marks: price table and product for the tab_i
        // part, the same pair for the promotion join and filter, then group and CNPJ.
        // String.valueOf turns a missing extra into the text "null".
        String[] args = {idTabelaPreco, idProduto, idTabelaPreco, idProduto, String.valueOf(ID_GRUPO), String.valueOf(CNPJ)};

        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        mCursor = db.rawQuery(SELECT, args);

        // se não existir resultados...
        if (mCursor.getCount() <= 0)
            return;

        mCursor.moveToFirst();
        ArrayList<String> list = new ArrayList<String>();
        do {
            double QTDEe = getIntent().getDoubleExtra("QTDE", 0);
            // quant_f must be whole-number text or Integer.parseInt throws; the table row always
            // gives 99999.
            int qtde_final = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("quant_f")));

            Promo promo = new Promo();
            promo.id_promocao = mCursor.getString(mCursor.getColumnIndex("id_promocao"));
            // With a quantity passed, the row's starting quantity becomes that quantity capped at
            // the row's upper limit: QTDE 150 with quant_f 100 gives "100", while QTDE 50 gives
            // "50.0" because the double is turned into text.
            if (QTDEe > 0) {
                promo.quant_i = String.valueOf(QTDEe);

                if (QTDEe > qtde_final)
                    promo.quant_i = String.valueOf(qtde_final);
            } else {
                promo.quant_i = mCursor.getString(mCursor.getColumnIndex("quant_i"));
            }
            promo.quant_f = mCursor.getString(mCursor.getColumnIndex("quant_f"));
            promo.perc_desc = mCursor.getString(mCursor.getColumnIndex("perc_desc"));
            promo.perc_desc2 = mCursor.getString(mCursor.getColumnIndex("perc_desc2"));
            promo.id_casada = mCursor.getString(mCursor.getColumnIndex("id_casada"));
            promo.descricao = mCursor.getString(mCursor.getColumnIndex("descricao"));

            list.add(new Gson().toJson(promo));

        } while (mCursor.moveToNext());

        // The loop left the cursor past the last row, so it is moved back before the adapter,
        // which gets both the cursor and the JSON list, reads it.
        mCursor.moveToFirst();
        DescontoQuantidadeProdutoAdapter adapter = new DescontoQuantidadeProdutoAdapter(CONTEXT, mCursor, extras.getFloat("Preco"), desccondicao, list);
        this.setListAdapter(adapter);

        db.close();
    }

    /**
     * Field names become the JSON keys Gson writes, so renaming one changes the text given to the
     * adapter and returned in "promo".
     */
    public class Promo {

        String quant_i;
        String quant_f;
        String descricao;
        String id_promocao;
        String perc_desc;
        String perc_desc2;
        String id_casada;

    }

    /**
     * Appends the text and a newline to TheSales/logDebug.txt under external storage, creating the
     * file if needed, prints write errors and returns true in every case.
     */
    private boolean GravaLog(String texto) {
        String novaLinha = "\n";
        StringBuilder sbExcecao = new StringBuilder();
        sbExcecao.append(texto + novaLinha);

        FileWriter fw = null;
        File logDebug = new File(Environment.getExternalStorageDirectory() + "/TheSales/logDebug.txt");
        // Se o arquivo não existir então será criado
        try {
            fw = new FileWriter(logDebug, true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BufferedWriter bw = new BufferedWriter(fw);

        try {
            bw.write(sbExcecao.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bw.close();
        } catch (IOException e) {
        }
        return true;
    }

}
