/*
 * Shows the details of one product in a chosen price table. carregaDetalhes reads the product row,
 * applies a markup and three cascading discounts to get the net price, and shows optional minimum
 * and maximum prices taken from parametros. It then picks a fiscal code with BuscaCodFiscal and
 * calls BuscaNaturezaOP, which writes icms_desonerado, Itenstotal_icms and Itenstotal_st as fields
 * that carregaDetalhes reads right after the call to show ICMS and ST values. Last, it fills the
 * image gallery and wires the buttons that open the lots and gallery screens.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import garbebex.thesales.R;
import garbebex.thesales.adapter.ProdutosImageAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.utils.Utils;

public class ADetalhesProduto extends Activity {
    /**
     * Both context fields refer to this activity and are used for database and adapter access.
     */
    private final String TAG = "DetalhesProduto";
    private final Context CONTEXT = this;
    /**
     * Column aliases for the joined tables, whose name columns are all called descricao and would
     * otherwise clash in the cursor.
     */
    private final String NOME_PRODUTO = "nome_produto";
    private final String MARCA = "marca";
    private final String FAMILIA = "familia";
    private final String GRUPO = "grupo";
    private final String CODIGO_REFERENCIA = "cod_referencia";

    private Bundle extras;
    private Context context = this;
    private LinearLayout llPrecoMinimo, llPrecoMaximo;
    private Parametros mParametros;

    /**
     * Tax results shared between methods: BuscaNaturezaOP writes icms_desonerado, Itenstotal_icms
     * and Itenstotal_st, and carregaDetalhes reads them only after that call returns.
     */
    private String strCod_Fiscal;
    private int icms_desonerado;
    private double Itenstotal_icms, Itenstotal_st;
    private BigDecimal total_icms, total_st, totalPedidoST;
    /**
     * Set from the parametros row in carregaDetalhes before BuscaCodFiscal is called; it stays
     * null when parametros has no row.
     */
    private String UF_empresa;
    private AEmissaoPedido AEmissaoPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhes_produto);
        // The default handler is static on Thread, so it applies to uncaught exceptions on every
        // thread of the process, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        findViewById(R.id.ico_voltar).setOnClickListener(onClickVoltar);

        tvCodigo = (TextView) findViewById(R.id.tvCodigo);
        tvDescricao = (TextView) findViewById(R.id.tvDescricao);
        tvMarca = (TextView) findViewById(R.id.tvMarca);
        tvFamilia = (TextView) findViewById(R.id.tvFamilia);
        tvGrupo = (TextView) findViewById(R.id.tvGrupo);
        tvUnidade = (TextView) findViewById(R.id.tvUn);
        tvCodBarra = (TextView) findViewById(R.id.tvCodBarra);
        tvCodBarra2 = (TextView) findViewById(R.id.tvCodBarra2);
        tvCaixa = (TextView) findViewById(R.id.tvPctCaixa);
        tvEstoque = (TextView) findViewById(R.id.tvEstoque);
        tvPrecoTab = (TextView) findViewById(R.id.tvPrecoTab);
        tvDesconto1 = (TextView) findViewById(R.id.tvPercDesc);
        tvDesconto2 = (TextView) findViewById(R.id.tvPercDesc2);
        tvPrecoLiq = (TextView) findViewById(R.id.tvPrecoLiq);
        tvPmc = (TextView) findViewById(R.id.tvPmc);
        tvVendaMultipla = (TextView) findViewById(R.id.tvVendaMultipla);
        tvTop10 = (TextView) findViewById(R.id.tvTop10);
        tvValor_st = (TextView) findViewById(R.id.tvValor_st);
        tvCodReferencia = (TextView) findViewById(R.id.tvCodReferencia);

        llPrecoMinimo = (LinearLayout) findViewById(R.id.llPrecoMinimo);
        llPrecoMaximo = (LinearLayout) findViewById(R.id.llPrecoMaximo);
        tvPrecoMinimo = (TextView) findViewById(R.id.tvPrecoMinimo);
        tvPrecoMaximo = (TextView) findViewById(R.id.tvPrecoMaximo);

        tvTextValorICMS = (TextView) findViewById(R.id.tvTextValorICMS);
        tvValorICMS = (TextView) findViewById(R.id.tvValorICMS);
        tvValorST = (TextView) findViewById(R.id.tvValorST);


        // Must run after every view lookup above, because it writes to those TextViews and
        // layouts.
        carregaDetalhes();

        btLotes = (Button) findViewById(R.id.btLotes);

        btLotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLotes();
            }

            private void clickLotes() {
                // Replaces the shared extras field with a new bundle each click, so the lots
                // screen gets only the code currently shown.
                extras = new Bundle();
                extras.putString("id_produto", tvCodigo.getText().toString());
                Intent intent = new Intent(ADetalhesProduto.this, ALotes.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    private void carregaDetalhes() {
        // Column list for the joined query; the three descricao columns are read back through
        // their aliases.
        final String[] APROD = {"produtos.id_produto", "produtos.descricao AS "+ NOME_PRODUTO, "un", "cod_barra",
                "cod_barra2", "quant_emb", "estoque", "pmc", "venda_multipla", "top10", "id_grupo_tribut", "modalidade_st",
                "cod_referencia", "marcas.descricao AS " + MARCA, "familias.descricao AS " + FAMILIA,
                "grupos.descricao AS " + GRUPO,
                "preco", "perc_desc", "perc_desc2"};
        // Bound in order to the two placeholders of the selection below: product id first, price
        // table id second.
        final String[] APROD_ARGS = {getIntent().getStringExtra("id_produto"),
                getIntent().getStringExtra("id_tabela_preco")};
        // Condition discount percentage; with no extra it is 0 and leaves the price unchanged.
        double desccondicao = getIntent().getDoubleExtra("DescCondicao", 0);
        // Executa o SELECT
        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT)
                .getReadableDatabase();
        // Although tab_i is left-joined, the WHERE test on tab_i.id_tabela_preco drops any product
        // that has no price in that table, so the cursor is then empty.
        Cursor cursor = db.query("produtos" +
                " LEFT JOIN marcas ON marcas.id_marca=produtos.id_marca"+
                " LEFT JOIN familias ON familias.id_familia=produtos.id_familia" +
                " LEFT JOIN tab_i ON tab_i.id_produto=produtos.id_produto" +
                " LEFT JOIN grupos ON grupos.id_grupo=produtos.id_grupo",
                APROD, "produtos.id_produto=? AND tab_i.id_tabela_preco=?", APROD_ARGS,
                null, null, null);

        getIntent().getStringExtra("id_tabela_preco");
        double perc_acrescimo = getIntent().getDoubleExtra("perc_acrescimo", 0);

        // Only the first row is read. If no row matches, the details stay empty.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        // The table price; valueOf goes through the double's string form, so 19.9 stays 19.9.
        BigDecimal Dpreco_tabela = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("preco")));

        // Markup applied to the table price, e.g. preco 100 with perc_acrescimo 10 gives 100 +
        // 100*10/100 = 110, kept to 16 significant digits by DECIMAL64.
        if (perc_acrescimo > 0) {
            double Dpreco_tabela1 = cursor.getDouble(cursor.getColumnIndex("preco"));
            Dpreco_tabela1 += (Dpreco_tabela1 * perc_acrescimo) / 100;
            Dpreco_tabela = new BigDecimal(Dpreco_tabela1, MathContext.DECIMAL64);
        }

        double Dperc_desc = cursor.getDouble(cursor.getColumnIndex("perc_desc"));
        double Dperc_desc2 = cursor.getDouble(cursor.getColumnIndex("perc_desc2"));

        // Discounts cascade: the condition discount comes off the table price, perc_desc off that
        // result, and perc_desc2 off the next, each applied to the already reduced price rather
        // than summed.
        BigDecimal Dpreco_tab_desc1a = Dpreco_tabela.subtract(Utils.valorPercentual(Dpreco_tabela, desccondicao));

        BigDecimal Dpreco_liq1 = Dpreco_tab_desc1a.subtract(Utils.valorPercentual(Dpreco_tab_desc1a, Dperc_desc));
        BigDecimal Dpreco_liq2 = Dpreco_liq1.subtract(Utils.valorPercentual(Dpreco_liq1, Dperc_desc2));

        try {
            tvCodigo.setText(cursor.getString(cursor.getColumnIndexOrThrow("id_produto")));
            tvDescricao.setText(cursor.getString(cursor.getColumnIndexOrThrow(NOME_PRODUTO)));
            tvMarca.setText(cursor.getString(cursor.getColumnIndexOrThrow(MARCA)));
            tvFamilia.setText(cursor.getString(cursor.getColumnIndexOrThrow(FAMILIA)));
            tvGrupo.setText(cursor.getString(cursor.getColumnIndexOrThrow(GRUPO)));
            tvUnidade.setText(cursor.getString(cursor.getColumnIndexOrThrow("un")));
            tvCodBarra.setText(cursor.getString(cursor.getColumnIndexOrThrow("cod_barra")));
            tvCodBarra2.setText(cursor.getString(cursor.getColumnIndexOrThrow("cod_barra2")));
            // An empty or null package quantity is shown as a dash instead of a blank field.
            tvCaixa.setText(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("quant_emb"))) ? "-" :
                    cursor.getString(cursor.getColumnIndexOrThrow("quant_emb")));
            // Flag columns are shown as SIM only when exactly 1; any other value, including null
            // read as 0, shows NÃO.
            tvVendaMultipla.setText(cursor.getInt(cursor.getColumnIndexOrThrow("venda_multipla")) == 1 ? "SIM" : "NÃO");
            tvTop10.setText(cursor.getInt(cursor.getColumnIndexOrThrow("top10")) == 1 ? "SIM" : "NÃO");
            tvEstoque.setText(cursor.getString(cursor.getColumnIndexOrThrow("estoque")));
            // The table price shown includes the markup but none of the discounts; the net price
            // below includes all three.
            tvPrecoTab.setText(Utils.getStringReal(Dpreco_tabela.doubleValue()));
            tvDesconto1.setText(Utils.getStringPorcentagem(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_desc"))));
            tvDesconto2.setText(Utils.getStringPorcentagem(cursor.getDouble(cursor.getColumnIndexOrThrow("perc_desc2"))));
            tvPrecoLiq.setText(Utils.getStringReal(Dpreco_liq2.doubleValue()));
            tvPmc.setText(Utils.getStringReal(cursor.getDouble(cursor.getColumnIndexOrThrow("pmc"))));
            tvCodReferencia.setText(cursor.getString(cursor.getColumnIndexOrThrow("cod_referencia")));

            // Only the first parametros row is used; its two percentages set the lower and upper
            // price limits around the net price.
            Cursor cParametro = db.query("parametros", null, null, null, null, null, null);
            if (cParametro != null && cParametro.moveToFirst()) {
                // A percentage of 0 or less hides the minimum price row; a positive one shows the
                // net price reduced by that percentage.
                if (cParametro.getDouble(cParametro.getColumnIndex("perc_variacao_debito_credito_menor")) > 0) {
                    llPrecoMinimo.setVisibility(View.VISIBLE);
                    tvPrecoMinimo.setText(Utils.getStringReal(Dpreco_liq2.subtract(Utils.valorPercentual(Dpreco_liq2,
                            cParametro.getDouble(
                                    cParametro.getColumnIndex("perc_variacao_debito_credito_menor")))).doubleValue()
                    ));
                } else {
                    llPrecoMinimo.setVisibility(View.GONE);
                }
                // Same rule for the maximum: a positive percentage shows the net price raised by
                // it, otherwise the row is hidden.
                if (cParametro.getDouble(cParametro.getColumnIndex("perc_variacao_debito_credito_maior")) > 0) {
                    llPrecoMaximo.setVisibility(View.VISIBLE);
                    tvPrecoMaximo.setText(Utils.getStringReal(Dpreco_liq2.add(Utils.valorPercentual(Dpreco_liq2,
                            cParametro.getDouble(
                                    cParametro.getColumnIndex("perc_variacao_debito_credito_maior")))).doubleValue()
                    ));
                } else {
                    llPrecoMaximo.setVisibility(View.GONE);
                }
                UF_empresa = cParametro.getString(cParametro.getColumnIndex("uf_empresa"));
            }
            cParametro.close();

            int id_grupo_tribut = cursor.getInt(cursor.getColumnIndexOrThrow("id_grupo_tribut"));
            int modalidade_st = cursor.getInt(cursor.getColumnIndexOrThrow("modalidade_st"));
            double PMC = cursor.getDouble(cursor.getColumnIndexOrThrow("pmc"));

            // Client tax data defaults to the intent extras; a positive id_cliente replaces them
            // with the stored client row.
            String ID_SEGMENTO = getIntent().getStringExtra("ID_SEGMENTO");
            String UF_CLIENTE = getIntent().getStringExtra("UF_CLIENTE");
            int CONS_FINAL = getIntent().getIntExtra("CONS_FINAL", 0);
            int OPTANTE_SN = getIntent().getIntExtra("OPTANTE_SN", 0);
            int id_cliente = getIntent().getIntExtra("id_cliente", 0);
            String cod_fiscal;

            if (id_cliente > 0) {
                String sql = "SELECT id_segmento, uf, cons_final, optante_sn  FROM clientes" +
                        " WHERE id_cliente = " + id_cliente;

                final Cursor cursorCliente = db.rawQuery(sql, null);
                cursorCliente.moveToFirst();

                ID_SEGMENTO = cursorCliente.getString(cursorCliente.getColumnIndex("id_segmento"));
                UF_CLIENTE = cursorCliente.getString(cursorCliente.getColumnIndex("uf"));
                CONS_FINAL = cursorCliente.getInt(cursorCliente.getColumnIndex("cons_final"));
                OPTANTE_SN = cursorCliente.getInt(cursorCliente.getColumnIndex("optante_sn"));

                db.close();
                cursorCliente.close();
            }

            // Integer.parseInt throws NumberFormatException on a null or non-numeric segment; that
            // is a subclass of IllegalArgumentException, so the catch below logs it and the tax
            // and gallery views stay unfilled.
            cod_fiscal = BuscaCodFiscal(this, 1, id_grupo_tribut, Integer.parseInt(ID_SEGMENTO), UF_CLIENTE,
                    CONS_FINAL, OPTANTE_SN, UF_empresa);

            double dPrecoLiq = Dpreco_liq2.doubleValue();

            // Called for its side effects on the shared tax fields; the Boolean result is
            // discarded.
            BuscaNaturezaOP(cod_fiscal, Integer.toString(modalidade_st), dPrecoLiq, PMC, 1).booleanValue();
            BigDecimal bdtotal_st = new BigDecimal(this.Itenstotal_st);

            // With desonerated ICMS the shown value is ST plus the net price minus the ICMS
            // amount; otherwise it is ST plus the full net price, e.g. ST 5.40 on net 100 shows
            // 105.40.
            if (icms_desonerado == 1) {
                double valor_st = bdtotal_st.doubleValue() + (dPrecoLiq - Itenstotal_icms);
                tvValor_st.setText(Utils.getStringReal(valor_st));
            } else {
                double valor_st = bdtotal_st.doubleValue() + Dpreco_liq2.doubleValue();
                tvValor_st.setText(Utils.getStringReal(valor_st));
            }

            tvValorICMS.setText(Utils.getStringReal(Itenstotal_icms));
            tvValorST.setText(Utils.getStringReal(bdtotal_st.doubleValue()));

            //IMAGENS
            final Bundle[] extras = new Bundle[]{getIntent().getExtras()};
            final String codBarra = extras[0].getString("cod_barra");
            String idProduto = extras[0].getString("id_produto");

            ProdutosImageAdapter adapter = new ProdutosImageAdapter(context, codBarra, idProduto);
            // With no images the adapter is still attached but the gallery is hidden, so the
            // screen shows no empty strip.
            if (adapter.getCount() > 0) {
                Gallery gallery = (Gallery) findViewById(R.id.gallery);
                gallery.setAdapter(adapter);

                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The click builds its extras from the codes shown on screen, not from the
                        // intent that opened this screen.
                        String codBarra = tvCodBarra.getText().toString();
                        String idProduto = tvCodigo.getText().toString();

                        extras[0] = new Bundle();
                        extras[0].putString("cod_barra", codBarra);
                        extras[0].putString("id_produto", idProduto);

                        Intent intent = new Intent(ADetalhesProduto.this, AGaleriaProduto.class);
                        intent.putExtras(extras[0]);
                        startActivity(intent);
                    }
                });
            } else {
                Gallery gallery = (Gallery) findViewById(R.id.gallery);
                gallery.setAdapter(adapter);
                gallery.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }

        cursor.close();
    }

    /**
     * Picks the fiscal code from regras_tributacao for the client's UF, segment and tax group.
     * Static, so the order entry's taxes button applies the same rule.
     */
    public static String BuscaCodFiscal(Context context, int nTipoPedido, int nIdGrupoTribut, int nIdSegmento,
                                 String cUfEmitente, int nConsFinal, int nSimplesNacional, String cUfEmpresa) {
        // Returns an empty string when no rule row matches; lcUf and lcUf2 are the two uf values
        // searched.
        String lcUf = "";
        String lcUf2 = "";
        String cod_fiscal, uf, cod_fiscal_cons_final, id_grupo_tribut, id_segmento, lcCodFiscal, cod_fiscal_sn;
        int linhas;
        lcCodFiscal = "";

        SQLiteDatabase db = SQLiteHelper.instanceOf(context.getApplicationContext()).getReadableDatabase();
        String query;
        Cursor cResultado;


        // A client UF that contains the company UF counts as in-state ("E"). Otherwise rules are
        // searched by the client UF, then by "I". A missing UF counts as out of state.
        if (cUfEmitente != null && cUfEmpresa != null && cUfEmitente.contains(cUfEmpresa)) {
            lcUf = "E";
            lcUf2 = "E";
        } else {
            lcUf = cUfEmitente != null ? cUfEmitente : "";
            lcUf2 = "I";
        }

        // Ordering puts rows whose uf equals lcUf first, then sorts by tax group and segment
        // descending within each uf.
        query = "SELECT * FROM regras_tributacao WHERE uf IN (?, ?)" + " ORDER BY uf = ? DESC, id_grupo_tribut DESC, id_segmento DESC ";

        cResultado = db.rawQuery(query, new String[]{lcUf, lcUf2, lcUf});
        // Rules for lcUf come first, then rules for lcUf2, so the lcUf2 rules are scanned when
        // none of the lcUf rows match.


        if (cResultado.moveToFirst()) {
            // The loop runs exactly getCount times, stepping the cursor once per pass; it ends
            // early at the first row that meets any of the eight tests.
            linhas = cResultado.getCount() + 1;
            for (int i = 1; i < linhas; i++) {
                // Column positions assume the table order id, uf, cod_fiscal, cod_fiscal_sn,
                // cod_fiscal_cons_final, id_grupo_tribut, id_segmento from SELECT star.
                cResultado.getString(0);
                uf = cResultado.getString(1);
                cod_fiscal = cResultado.getString(2);
                cod_fiscal_sn = cResultado.getString(3);
                cod_fiscal_cons_final = cResultado.getString(4);
                id_grupo_tribut = cResultado.getString(5);
                id_segmento = cResultado.getString(6);

                // Ids are compared as text, so a stored value matches only when written exactly as
                // Integer.toString renders it; 0 in either id acts as a wildcard in the later
                // tests.
                if (uf.equals(lcUf) && id_segmento.equals(Integer.toString(nIdSegmento))
                        && id_grupo_tribut.equals(Integer.toString(nIdGrupoTribut))) {
                    // In every matching branch a final consumer wins over Simples Nacional, which
                    // wins over the default code, e.g. nConsFinal 1 and nSimplesNacional 1 both
                    // set still give cod_fiscal_cons_final.
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf) && id_segmento.equals(Integer.toString(nIdSegmento))
                        && id_grupo_tribut.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf) && id_grupo_tribut.equals(Integer.toString(nIdGrupoTribut))
                        && id_segmento.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf) && id_grupo_tribut.equals(Integer.toString(0))
                        && id_segmento.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf2) && id_segmento.equals(Integer.toString(nIdSegmento))
                        && id_grupo_tribut.equals(Integer.toString(nIdGrupoTribut))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf2) && id_segmento.equals(Integer.toString(nIdSegmento))
                        && id_grupo_tribut.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf2) && id_grupo_tribut.equals(Integer.toString(nIdGrupoTribut))
                        && id_segmento.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                } else if (uf.equals(lcUf2) && id_grupo_tribut.equals(Integer.toString(0))
                        && id_segmento.equals(Integer.toString(0))) {
                    if (nConsFinal == 1) {
                        lcCodFiscal = cod_fiscal_cons_final;
                    } else if (nSimplesNacional == 1) {
                        lcCodFiscal = cod_fiscal_sn;
                    } else {
                        lcCodFiscal = cod_fiscal;
                    }
                    break;
                }

                cResultado.moveToNext();
            }
        }

        cResultado.close();
        return (lcCodFiscal); // retorna o codigo fiscal
    }

    /**
     * Computes ICMS and ST for one item of qtde units at precoLiq and stores them in
     * Itenstotal_icms and Itenstotal_st; it also sets icms_desonerado and relabels the ICMS view
     * when that flag is 1.
     */
    public Boolean BuscaNaturezaOP(String cCodFiscal, String modalidade_st, double precoLiq,
                                   double pmc, double qtde) {

        SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
        String query;
        Cursor cResultado;
        int linhas;

        String cst;
        double perc_reducao_icms;
        double perc_icms;
        double perc_iva_st;
        double perc_reducao_st;
        double perc_st;


        query = "SELECT cst, perc_reducao_icms, perc_icms, perc_iva_st, perc_reducao_st, perc_st, icms_desonerado" +
                " FROM natureza_op WHERE cod_fiscal = ? ";


        // With no natureza_op row for the code, the loop is skipped and the shared fields keep
        // whatever values they already held.
        cResultado = db.rawQuery(query, new String[]{String.valueOf(cCodFiscal)});

        if (cResultado.moveToFirst()) {
            linhas = cResultado.getCount() + 1;
            // The desonerated flag comes from the first row only, while each pass of the loop
            // below overwrites the tax totals, so the last row's values are the ones kept.
            icms_desonerado = cResultado.getInt(6);

            if (icms_desonerado == 1) {
                tvTextValorICMS.setText("Valor ICMS Desonerado");
            }

            for (int i = 1; i < linhas; i++) {
                cst = cResultado.getString(0);
                perc_reducao_icms = cResultado.getDouble(1);
                perc_icms = cResultado.getDouble(2);
                perc_iva_st = cResultado.getDouble(3);
                perc_reducao_st = cResultado.getDouble(4);
                perc_st = cResultado.getDouble(5);

                double valor_impostos;
                double base_icms;
                double base_st;

                double valor_liquido_icms;

                // For modalidade 5 with CST 10 or 70 the ST base starts from the PMC times
                // quantity; every other case starts from the net price.
                if (modalidade_st.equals(Integer.toString(5)) && (cst.equals(Integer.toString(10)) | cst.equals(Integer.toString(70)))) {
                    valor_liquido_icms = pmc * qtde;
                } else {
                    valor_liquido_icms = precoLiq * qtde;
                }

                final double valor_liquido = precoLiq * qtde;

                // CST 0, 51 or 90: plain ICMS on the net value with no ST, e.g. 100 at 18% gives
                // 18.
                if (cst.equals(Integer.toString(0)) | cst.equals(Integer.toString(51)) | cst.equals(Integer.toString(90))) {
                    base_icms = valor_liquido;
                    valor_impostos = (base_icms * perc_icms) / 100;
                    Itenstotal_icms = valor_impostos;
                    Itenstotal_st = 0;
                } else if (cst.equals(Integer.toString(20))) {
                    base_icms = valor_liquido;
                    Itenstotal_icms = base_icms - ((base_icms * perc_reducao_icms) / 100);
                    valor_impostos = (Itenstotal_icms * perc_icms) / 100;
                    Itenstotal_icms = valor_impostos;
                    Itenstotal_st = 0;

                } else if ((cst.equals(Integer.toString(10))) | (cst.equals(Integer.toString(70)))) {
                    base_icms = valor_liquido;
                    Itenstotal_icms = ((base_icms - ((base_icms * perc_reducao_icms) / 100)) * perc_icms) / 100;

                    base_st = valor_liquido_icms + ((valor_liquido_icms * perc_iva_st) / 100);
                    base_st = base_st - ((base_st * perc_reducao_st) / 100);

                    valor_impostos = (base_st * perc_st) / 100;
                    if (valor_impostos > 0) {
                        Itenstotal_st = valor_impostos - Itenstotal_icms;
                    } else {
                        Itenstotal_st = 0;
                    }
                } else if (modalidade_st.equals(Integer.toString(40))
                        && cst.equals(Integer.toString(41)) | cst.equals(Integer.toString(60))) {
                    Itenstotal_icms = 0;
                    Itenstotal_st = 0;
                }

                cResultado.moveToNext();
            }

        }

        cResultado.close();

        // A negative ST, when own ICMS exceeds the ST tax, is shown as zero.
        if (Itenstotal_st < 0) {
            Itenstotal_st = 0;
        }

        return true;
    }

    /**
     * Closes this screen and returns to the one that opened it.
     */
    private View.OnClickListener onClickVoltar = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private TextView tvCodigo, tvDescricao, tvMarca, tvFamilia, tvGrupo, tvUnidade;
    private TextView tvCodBarra, tvCodBarra2, tvCaixa, tvEstoque, tvPrecoTab;
    private TextView tvPrecoMinimo, tvPrecoMaximo, tvValorICMS, tvValorST;
    private TextView tvDesconto1, tvDesconto2, tvPrecoLiq, tvPmc, tvVendaMultipla, tvTop10;
    private TextView tvValor_st, tvCodReferencia, tvTextValorICMS;
    private Button btLotes;

    /* Clique na imagem do produto: entra na galeria da imagem */
    private View.OnClickListener onClickImagem = new View.OnClickListener() {
        public void onClick(View v) {
            String codBarra = tvCodBarra.getText().toString();
            String idProduto = tvCodigo.getText().toString();

            extras = new Bundle();
            extras.putString("cod_barra", codBarra);
            extras.putString("id_produto", idProduto);

            Intent intent = new Intent(ADetalhesProduto.this, AGaleriaProduto.class);
            intent.putExtras(extras);
            startActivity(intent);
        }
    };

}
