/*
 * Shows a product's details and the tax breakdown for its sale. onCreate fills the text views from
 * intent extras, then BuscaNaturezaOP reads the natureza_op rows for the item's cod_fiscal and
 * computes ICMS and substitution (ST) amounts from the net price, the pmc value and the unit
 * quantity, also overwriting the total view with its own subtotal. Finally carregaUltimasVendas
 * shows the customer's latest sale of the product. The tax amounts live in the fields
 * Itenstotal_icms and Itenstotal_st, shared by every row and branch of that calculation, and
 * icms_desonerado switches both a label and the final total. An IllegalArgumentException in this
 * sequence is logged and skips the remaining steps.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Parametros;

public class ADetalhesProdutoImpostos extends Activity {

    private final String TAG = "DetalhesProduto";
    private final Context CONTEXT = this;
    private Bundle extras;
    private Parametros mParametros;
    /**
     * Tax amounts of the current calculation; a CST that matches no branch leaves them at their
     * previous values.
     */
    private double Itenstotal_icms, Itenstotal_st;
    private TextView tvcod_fiscal, tvperc_reducao_icms, tvbase_icms, tvperc_icms, tvtotal_icms, tvperc_iva_st, tvperc_reducao_st,
            tvvalor_st, tvperc_st, tvtotal_st, tvrepre, tvvalor_liquido, tvvalor_liquido_sem, tvTexttotal_icms;
    /**
     * 1 when the natureza_op row marks ICMS as exempted; read from the first row only.
     */
    private int icms_desonerado;
    private TextView etDescricao;
    private TextView etEstoque;
    private TextView etCodBarra;
    private TextView etCodBarra2;
    private TextView etEmbalagem;
    private TextView etQuant;
    private TextView etPrecoTab;
    private TextView etDesc1;
    private TextView etDesc2;
    private TextView etPrecoLiq;
    private TextView etTotalLiq;
    private TextView etVendaMultipla;
    private TextView etUltVenda;
    private TextView etQuantUltVenda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhes_produto_impostos);

        // seta o handler que permite o tratamento das exceções não capturadas
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));


        try {
            tvTexttotal_icms = (TextView) findViewById(R.id.tvTexttotal_icms);
            tvcod_fiscal = (TextView) findViewById(R.id.tvcod_fiscal);
            tvperc_reducao_icms = (TextView) findViewById(R.id.perc_reducao_icms);
            tvbase_icms = (TextView) findViewById(R.id.base_icms);
            tvperc_icms = (TextView) findViewById(R.id.perc_icms);
            tvtotal_icms = (TextView) findViewById(R.id.total_icms);
            tvperc_iva_st = (TextView) findViewById(R.id.perc_iva_st);
            tvperc_reducao_st = (TextView) findViewById(R.id.perc_reducao_st);
            tvvalor_st = (TextView) findViewById(R.id.valor_st);
            tvperc_st = (TextView) findViewById(R.id.perc_st);
            tvrepre = (TextView) findViewById(R.id.perc_repre);
            tvtotal_st = (TextView) findViewById(R.id.total_st);
            tvvalor_liquido = (TextView) findViewById(R.id.valor_liquido);
            tvvalor_liquido_sem = (TextView) findViewById(R.id.valor_liquido_sem);

            etDescricao = (TextView) findViewById(R.id.etDescricao);
            etEstoque = (TextView) findViewById(R.id.etEstoque);
            etCodBarra = (TextView) findViewById(R.id.etCodBarra);
            etCodBarra2 = (TextView) findViewById(R.id.etCodBarra2);
            etEmbalagem = (TextView) findViewById(R.id.etEmbalagem);
            etQuant = (TextView) findViewById(R.id.etQuant);
            etPrecoTab = (TextView) findViewById(R.id.etPrecoTab);
            etDesc1 = (TextView) findViewById(R.id.etDesc1);
            etDesc2 = (TextView) findViewById(R.id.etDesc2);
            etPrecoLiq = (TextView) findViewById(R.id.etPrecoLiq);
            etTotalLiq = (TextView) findViewById(R.id.etTotalLiq);
            etVendaMultipla = (TextView) findViewById(R.id.etVendaMultipla);
            etUltVenda = (TextView) findViewById(R.id.etUltVenda);
            etQuantUltVenda = (TextView) findViewById(R.id.etQuantUltVenda);

            etDescricao.setText(getIntent().getStringExtra("descricao"));
            // Stock, package size and quantity arrive as doubles and are cast to int, dropping any
            // fraction: 12.7 shows as 12.
            int estoque = (int) getIntent().getDoubleExtra("estoque", 0);
            etEstoque.setText(String.valueOf(estoque));
            etCodBarra.setText(getIntent().getStringExtra("cod_barra"));
            etCodBarra2.setText(getIntent().getStringExtra("cod_barra2"));
            int emb = (int) getIntent().getDoubleExtra("quant_emb", 0);
            etEmbalagem.setText(String.valueOf(emb));
            int Quant = (int) getIntent().getDoubleExtra("quantUn", 0);
            etQuant.setText(String.valueOf(Quant));
            int vendido = getIntent().getIntExtra("vendido", 0);
            // An item not marked as sold shows quantity 0, though the tax calculation below still
            // uses quantUn.
            if (vendido == 0) etQuant.setText(String.valueOf(0));
            int venda_multipla = getIntent().getIntExtra("venda_multipla", 0);
            if (venda_multipla == 0) etVendaMultipla.setText("Não");
            else etVendaMultipla.setText("Sim");
            etPrecoTab.setText(String.valueOf(getIntent().getDoubleExtra("preco_tabela", 0)));
            etDesc1.setText(String.valueOf(getIntent().getDoubleExtra("perc_desc", 0)));
            etDesc2.setText(String.valueOf(getIntent().getDoubleExtra("perc_desc2", 0)));
            etPrecoLiq.setText(String.valueOf(getIntent().getDoubleExtra("preco_liquido", 0)));
            etTotalLiq.setText(String.valueOf(getIntent().getDoubleExtra("total_liquido", 0)));
            double dPrecoLiq = getIntent().getDoubleExtra("dPrecoLiq", 00);
            double dpmc = getIntent().getDoubleExtra("pmc", 00);
            double dquantUn = getIntent().getDoubleExtra("quantUn", 00);


             // modalidade is passed as text so BuscaNaturezaOP can compare it with "5" and "40".
             BuscaNaturezaOP(getIntent().getStringExtra("cod_fiscal"), Integer.toString(getIntent().getIntExtra("modalidade", 0)),
                     dPrecoLiq, dpmc, dquantUn);

             carregaUltimasVendas();

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Loads the stored Parametros into mParametros, opening and closing the data source around the
     * single load.
     */
    private void carregaParametros() {
        ParametrosDataSource parametrosDataSource = new ParametrosDataSource(this);
        parametrosDataSource.open();
        mParametros = parametrosDataSource.load();
        parametrosDataSource.close();
    }


    /**
     * Reads every natureza_op row for the fiscal code and, for each row in turn, computes and
     * displays ICMS and ST; since each pass rewrites the same views, the last row's values stay on
     * screen. Returns true whenever it completes, including when no row matches and the tax views
     * are left untouched.
     */
    public Boolean BuscaNaturezaOP(String cCodFiscal, String modalidade_st,double PrecoLiq, double pmc, double quantUn) {

        SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();

        //Efetua a consulta no BD
        String query = "SELECT cst, perc_reducao_icms, perc_icms, perc_iva_st, perc_reducao_st, perc_st, icms_desonerado" +
                " FROM natureza_op WHERE cod_fiscal = ? ";

        Cursor cResultado = db.rawQuery(query, new String[]{String.valueOf(cCodFiscal)});

        if (cResultado.moveToFirst()) {

            // count is one more than the row count, so the loop from 1 runs once per row, with
            // moveToNext at the end of each pass.
            int count = cResultado.getCount() + 1;
            double base_icms = 0.00 ;
            double valor_liquido_icms, valor_liquido;
            icms_desonerado = cResultado.getInt(6);
            double base_st = 0.00;
            if (icms_desonerado == 1)
                tvTexttotal_icms.setText("ICMS Desonerado:");

            for (int i = 1; i < count; i++) {

                String cst = cResultado.getString(0);
                double perc_reducao_icms = cResultado.getDouble(1);
                double perc_icms = cResultado.getDouble(2);
                double perc_iva_st = cResultado.getDouble(3);
                double perc_reducao_st = cResultado.getDouble(4);
                double perc_st = cResultado.getDouble(5);

                // | binds tighter than &&, so this reads as modalidade 5 and CST 10 or 70; only
                // then is the ST reference value taken from pmc instead of the net price.
                if (modalidade_st.equals(Integer.toString(5))
                        && cst.equals(Integer.toString(10))| cst.equals(Integer.toString(70)) ) {
                    valor_liquido_icms = pmc * quantUn;
                } else {
                    valor_liquido_icms = PrecoLiq * quantUn;
                }

                valor_liquido = PrecoLiq * quantUn;

                //ICMS 00, 51, 90
                if (cst.equals(Integer.toString(0)) | cst.equals(Integer.toString(51)) | cst.equals(Integer.toString(90))) {
                    base_icms = valor_liquido;
                    double valor_impostos = ((base_icms * perc_icms) / 100.00);
                    Itenstotal_icms = valor_impostos;
                    Itenstotal_st = 0;

                    //ICMS 20
                } else if (cst.equals(Integer.toString(20))) {
                    base_icms = valor_liquido;
                    // The base is first cut by perc_reducao_icms: 100.00 with 30% reduction leaves
                    // 70.00, and 18% of that gives ICMS 12.60.
                    Itenstotal_icms = base_icms - ((base_icms * perc_reducao_icms) / 100.00);
                    double valor_impostos = ((Itenstotal_icms * perc_icms) / 100.00);
                    Itenstotal_icms = valor_impostos;
                    Itenstotal_st = 0.00;
                    //ICMS 10, 70
                } else if (cst.equals(Integer.toString(10)) | cst.equals(Integer.toString(70))) {
                    base_icms = valor_liquido;
                        Itenstotal_icms = ((base_icms - ((base_icms * perc_reducao_icms) / 100.00)) * perc_icms) / 100.00;
                    // ST base is the reference value raised by perc_iva_st and then cut by
                    // perc_reducao_st; ST due is its tax minus the ICMS. With 100.00, IVA 40%, no
                    // reductions and 18% rates: ICMS 18.00, ST base 140.00, ST tax 25.20, ST 7.20.
                    base_st = (valor_liquido_icms + ((valor_liquido_icms * perc_iva_st)/100)) -
                                ((valor_liquido_icms + ((valor_liquido_icms * perc_iva_st)/100)) * perc_reducao_st) / 100.00;
                    double valor_impostos = ((base_st * perc_st) / 100.00);
                    if (valor_impostos > 0) {
                        Itenstotal_st = valor_impostos - Itenstotal_icms;
                    } else {
                        Itenstotal_st = 0;
                    }
                    //ICMS 41 e 60
                } else if (modalidade_st.equals(Integer.toString(40)) && cst.equals(Integer.toString(41)) | cst.equals(Integer.toString(60))) {
                    Itenstotal_icms = 0;
                    Itenstotal_st = 0;
                }

                // ST goes negative when the ICMS exceeds the ST tax, and is clamped so it never
                // lowers the total.
                if (Itenstotal_st < 0){
                        Itenstotal_st = 0;
                }

                tvcod_fiscal.setText(cst);
                tvperc_reducao_icms.setText(String.valueOf(String.format("%.2f", perc_reducao_icms)));
                tvbase_icms.setText(String.valueOf(String.format("%.2f", base_icms)));
                tvperc_icms.setText(String.valueOf(String.format("%.2f", perc_icms)));
                tvtotal_icms.setText(String.valueOf(String.format("%.2f", Itenstotal_icms)));
                tvperc_iva_st.setText(String.valueOf(String.format("%.2f", perc_iva_st)));
                tvperc_reducao_st.setText(String.valueOf(String.format("%.2f", perc_reducao_st)));
                  tvvalor_st.setText(String.valueOf(String.format("%.2f", base_st)));
                tvperc_st.setText(String.valueOf(String.format("%.2f", perc_st)));
                tvtotal_st.setText(String.valueOf(String.format("%.2f", Itenstotal_st)));
                // ST as a percentage of the net value: 7.20 on 100.00 gives 7.20.
                double vl_repre = (Itenstotal_st / valor_liquido * 100.00);
                tvrepre.setText(String.valueOf(String.format("%.2f", vl_repre)));
                tvvalor_liquido_sem.setText(String.valueOf(String.format("%.2f", valor_liquido)));
                etTotalLiq.setText(String.valueOf(String.format("%.2f", valor_liquido))); //subtotal

                // With exempted ICMS the total adds ST and subtracts ICMS: 100.00 + (7.20 - 18.00)
                // = 89.20; otherwise 100.00 + 7.20 = 107.20.
                if (icms_desonerado == 1) {
                    tvvalor_liquido.setText(String.valueOf(String.format("%.2f", valor_liquido + (Itenstotal_st - Itenstotal_icms))));
                } else {
                    tvvalor_liquido.setText(String.valueOf(String.format("%.2f", (valor_liquido + Itenstotal_st))));
                }
                    cResultado.moveToNext();
                }
            }
       cResultado.close();
		return true;
    }

    /**
     * Fills the CST and rate views from the first natureza_op row for the intent's cod_fiscal,
     * reading the CST as an integer; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException, which is logged.
     */
    private void carregaDetalhes() {

        try {

            String SELECT = "  SELECT cod_fiscal, cst, perc_reducao_icms, perc_icms, perc_iva_st, perc_reducao_st, perc_st "
                    + " FROM natureza_op  WHERE  cod_fiscal = ? ";
            Cursor cursor = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase().rawQuery(SELECT,
                    new String[]{String.valueOf(getIntent().getStringExtra("cod_fiscal"))});

            cursor.moveToFirst();
            tvcod_fiscal.setText(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("cst"))));
            tvperc_reducao_icms.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_reducao_icms"))));
            tvperc_icms.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_icms"))));
            tvperc_iva_st.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_iva_st"))));
            tvperc_reducao_st.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_reducao_st"))));
            tvperc_st.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_st"))));
            cursor.close();

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the quantity and date of the customer's latest order line for this product, matched on
     * id_produto and cnpj.
     */
    private void carregaUltimasVendas() {

        String[] SELECT = new String[]{"ult_pedidos_i._id", "dt_pedido", "quant_pedida", "quant_atendida", "preco_liquido", "strftime('%d-%m-%Y',dt_pedido) as date", "ult_pedidos_i.perc_desc"};
        String[] WHERE_ARGS = {getIntent().getStringExtra("id_produto"), getIntent().getStringExtra("cnpj")};

        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();

        // Only the first returned row is used. The query is ordered by dt_pedido descending, so
        // that row is the most recent sale.
        Cursor cursor = db.query("ult_pedidos_i JOIN ult_pedidos ON ult_pedidos.num_pedido=ult_pedidos_i.num_pedido", SELECT, "id_produto=? AND cnpj=?", WHERE_ARGS, null, null, "dt_pedido DESC");

        try {

            if (cursor.moveToFirst()) {
                // Column 2 in the SELECT list is quant_pedida.
                etQuantUltVenda.setText(cursor.getString(2));
                // Column 5 is dt_pedido formatted as day-month-year with dashes; values longer
                // than eight characters are split on the dashes and shown as day/month/two-digit
                // year, taking characters 2 and 3 of the year part.
                if (cursor.getString(5).length() > 8) {
                    String array[] = cursor.getString(5).split("-");//split and get only  the date
                    if (array.length > 0)
                        etUltVenda.setText(array[0] + "/" + array[1] + "/" + array[2].substring(2, 4));
                }

            }


        } catch (IllegalArgumentException e) {
            // A column problem blanks the date and resets the quantity to 0; the finally block
            // closes the cursor either way.
            etUltVenda.setText("");
            etQuantUltVenda.setText("0");
        } finally {
            cursor.close();
        }

    }

}
