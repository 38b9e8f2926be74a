/*
 * Keeps the whole order in memory as one PedidoItem per product of the current price table, with
 * unTotal > 0 marking the lines that belong to the order. carregaPedido loads or creates the
 * header and the client's attributes, and carregaItens merges the table's products with the stored
 * pedidos_i rows. Each edit reprices through calculaItem, which takes its rules from descontos,
 * and then gravaPedido rewrites header and lines, restores stock of dropped products and moves the
 * debit/credit balance. The three data sources opened in onCreate stay open until onDestroy
 * because every edit queries them. The fields itemSelecionado, quantEmb, saldoLancado and prazos
 * carry state between these calls.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.adapter.PedidoItemAdapter;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.ProdutosDataSource;
import garbebex.thesales.datasource.TabQuantDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.modelo.PedidosI;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.SpinnerCondicaoPagamento;
import garbebex.thesales.widget.SpinnerFrete;
import garbebex.thesales.widget.SpinnerPortador;
import garbebex.thesales.widget.SpinnerTabelaPreco;
import garbebex.thesales.widget.SpinnerTipoPedido;
import garbebex.thesales.widget.SpinnerUrgencia;

/**
 * The order entry screen. Tab PEDIDO holds the header, tab ITENS the products of the chosen price
 * table, where the selected one takes its quantity and discount. Extras: num_pedido (String; a
 * number not yet stored starts a new order), cnpj, insc_estadual and id_cliente (int). An order
 * being entered is stored with status 1 at each change; saving closes it with status 0 and
 * returns RESULT_OK.
 */
public class AEmissaoPedido extends TabActivity {

    /** One line of the order, as the item list and the sub-screens read it. */
    public static class PedidoItem {
        /**
         * idProduto is trimmed on load and is the key that matches stored pedidos_i rows;
         * id_promocao is "" when no promotion applies.
         */
        public String idProduto, codBarra, descricao, marca, unidade, id_promocao, id_casada;
        /**
         * unTotal is the total unit count (boxes times quant_emb plus loose units, as confirmaItem
         * sets it). estoque is the product's stock, replaced by estoque_no_pedido for lines
         * already stored.
         */
        public double estoque, quantUn, quantCaixa, unTotal;
        /**
         * Percentages: desc1Tabela is the rule's first discount, and desc2Ofertado is the second,
         * either typed or from the rule.
         */
        public float desc1Tabela, desc2Ofertado;
        public int produto_casada, ativa_imagem;
        /**
         * precoTab and precoLiq are per-unit prices rounded to casas_decimais_preco_liquido;
         * totalLiq is precoLiq times unTotal, rounded again.
         */
        public BigDecimal precoTab, precoLiq, totalLiq;
    }

    /**
     * Request codes telling onActivityResult which sub-screen answered. Only DESCONTO_QUANTIDADE
     * lets the returned quant_i raise the quantity.
     */
    private final int DESCONTO_QUANTIDADE = 1;
    private final int PROMOCOES = 2;

    /**
     * Loaded once in onCreate; afterwards only saldo_debito_credito is updated in memory, by
     * gravaPedido.
     */
    private Parametros mParametros;
    private PedidosDataSource mPedidosDataSource;
    private ProdutosDataSource mProdutosDataSource;
    private TabQuantDataSource mTabQuantDataSource;

    /**
     * Created or loaded by carregaPedido; gravaPedido copies the screen's header values into it
     * before every write.
     */
    private Pedidos mPedido;
    /**
     * The debit/credit this order has already applied to saldo_debito_credito. gravaPedido
     * subtracts it before adding the new total, so rewriting an order moves the balance only by
     * the difference.
     */
    private float saldoLancado;
    /**
     * id_grupo of the client: it selects the offered price tables, the quantity bands, and is sent
     * to sub-screens.
     */
    private int idGrupo;
    /**
     * Client discount used by descontos: a positive value smaller than the table's second discount
     * replaces it.
     */
    private float percDescCliente;
    private String idSegmento, ufCliente;
    /**
     * These fiscal attributes of the client feed BuscaCodFiscal in abreSubTela.
     */
    private int consFinal, optanteSn;
    /**
     * Custom terms in days for condition "0", where 0 means unused. They are copied from a stored
     * order, and gravaPedido writes them into prazo_1..10 on every save.
     */
    private final int[] prazos = new int[10];

    /**
     * Holds every product of the table, not only the ordered ones. The adapter shows this same
     * list, so changes need notifyDataSetChanged.
     */
    private final ArrayList<PedidoItem> itens = new ArrayList<PedidoItem>();
    private PedidoItemAdapter adapter;
    /**
     * The item tapped in the list. carregaItens clears it because it rebuilds the list with new
     * objects; confirmaItem and the sub-screens do nothing without it.
     */
    private PedidoItem itemSelecionado;
    /**
     * Units per box of the selected product, never below 1.
     */
    private int quantEmb;

    private SpinnerTipoPedido spTipoPedido;
    private SpinnerTabelaPreco spTabelaPreco;
    private SpinnerCondicaoPagamento spCondPagto;
    private SpinnerFrete spFrete;
    private SpinnerPortador spPortador;
    private SpinnerUrgencia spUrgencia;
    private EditText etObs, etObsNotaFiscal, etEmail, etNumPedidoCliente, etUnTotal, etDesconto;
    private CheckBox chkbEnviarEmail;
    private TextView tvTotalPedido, tvItensPedido, tvDescricaoProduto, tvQuantCx, tvPrecoLiquido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emissao_pedido);

        Utils.addTab(this, getTabHost(), "PEDIDO", R.id.tabPedido);
        Utils.addTab(this, getTabHost(), "ITENS", R.id.tabItens);

        // The parameters are read once and this data source is closed at once; gravaPedido and
        // novoNumeroPedido open their own.
        ParametrosDataSource parametrosDataSource = new ParametrosDataSource(this);
        parametrosDataSource.open();
        mParametros = parametrosDataSource.load();
        parametrosDataSource.close();
        // These three stay open for the activity's life, since calculaItem, descontos and
        // gravaPedido query them on each edit.
        mPedidosDataSource = new PedidosDataSource(this);
        mPedidosDataSource.open();
        mProdutosDataSource = new ProdutosDataSource(this);
        mProdutosDataSource.open();
        mTabQuantDataSource = new TabQuantDataSource(this);
        mTabQuantDataSource.open();

        // Must run before carregaPedido, which writes into these views and fills the adapter's
        // list.
        initComponents();
        carregaPedido();
    }

    @Override
    protected void onDestroy() {
        mPedidosDataSource.close();
        mProdutosDataSource.close();
        mTabQuantDataSource.close();
        super.onDestroy();
    }

    private void initComponents() {
        spTipoPedido = (SpinnerTipoPedido) findViewById(R.id.spTipoPedido);
        spTabelaPreco = (SpinnerTabelaPreco) findViewById(R.id.tabelaPreco);
        spCondPagto = (SpinnerCondicaoPagamento) findViewById(R.id.condPagto);
        spFrete = (SpinnerFrete) findViewById(R.id.spFrete);
        spPortador = (SpinnerPortador) findViewById(R.id.portador);
        spUrgencia = (SpinnerUrgencia) findViewById(R.id.spUrgencia);
        etObs = (EditText) findViewById(R.id.obs);
        etObsNotaFiscal = (EditText) findViewById(R.id.obsNotaFiscal);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etNumPedidoCliente = (EditText) findViewById(R.id.num_pedido_cliente);
        chkbEnviarEmail = (CheckBox) findViewById(R.id.chkbEnviarEmail);
        tvTotalPedido = (TextView) findViewById(R.id.tvTotalPedido);
        tvItensPedido = (TextView) findViewById(R.id.tvItensPedido);
        tvDescricaoProduto = (TextView) findViewById(R.id.tvDescricaoProduto);
        tvQuantCx = (TextView) findViewById(R.id.tvQuantCx);
        tvPrecoLiquido = (TextView) findViewById(R.id.tvPrecoLiquido);
        etUnTotal = (EditText) findViewById(R.id.etUnTotal);
        etDesconto = (EditText) findViewById(R.id.etDesconto);

        ListView list = (ListView) findViewById(R.id.listProdutos);
        // The adapter gets the itens list itself, so in-place edits show after
        // notifyDataSetChanged.
        adapter = new PedidoItemAdapter(this, R.layout.list_item_pedido, itens, null,
                mParametros.getCasasDecimaisQuatidade(), getIntent().getStringExtra("cnpj"), null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selecionaItem(itens.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the tap listener does not also select
                // the item.
                removeItem(itens.get(position));
                return true;
            }
        });
    }

    /**
     * Loads the order of the num_pedido extra, or stores a new one with status 1 when that number
     * (or, with no extra, a new number) is not in pedidos yet.
     */
    private void carregaPedido() {
        String numPedido = getIntent().getStringExtra("num_pedido");
        // A fresh number also advances parametros' counter, through novoNumeroPedido.
        if (numPedido == null)
            numPedido = String.valueOf(novoNumeroPedido(this));
        // Returns null when the number is not stored yet, which takes the new-order branch.
        mPedido = mPedidosDataSource.findNumPedido(Integer.parseInt(numPedido));

        Cursor cliente;
        if (mPedido == null) {
            int idCliente = getIntent().getIntExtra("id_cliente", 0);
            // id_cliente 0, which new clients share, falls back to the cnpj extra.
            cliente = idCliente > 0
                    ? db().query("clientes", null, "id_cliente=?", new String[]{String.valueOf(idCliente)}, null, null, null)
                    : db().query("clientes", null, "cnpj=?", new String[]{getIntent().getStringExtra("cnpj")}, null, null, null);
            cliente.moveToFirst();
            mPedido = new Pedidos();
            mPedido.setNumPedido(Integer.parseInt(numPedido));
            mPedido.setIdVendedor(mParametros.getIdVendedor());
            mPedido.setCnpj(cliente.getString(cliente.getColumnIndex("cnpj")));
            mPedido.setInscEstadual(cliente.getString(cliente.getColumnIndex("insc_estadual")));
            mPedido.setIdCliente(cliente.getInt(cliente.getColumnIndex("id_cliente")));
            // A new order starts from the client's default table, condition, bearer, freight and
            // e-mail.
            mPedido.setIdTabelaPreco(cliente.getString(cliente.getColumnIndex("id_tabela_preco")));
            mPedido.setIdCondPagto(cliente.getString(cliente.getColumnIndex("id_cond_pagto")));
            mPedido.setCodPortador(cliente.getInt(cliente.getColumnIndex("cod_portador")));
            mPedido.setTipoFrete(cliente.getInt(cliente.getColumnIndex("tipo_frete")));
            mPedido.setEmail(cliente.getString(cliente.getColumnIndex("e_mail")));
            mPedido.setNome(cliente.getString(cliente.getColumnIndex("nome")));
            mPedido.setPercAcrescimo(cliente.getFloat(cliente.getColumnIndex("perc_acrescimo")));
            mPedido.setDtPedido(new Date());
            mPedido.setHorasI(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
            mPedido.setObs("");
            mPedido.setObsNotaFiscal("");
            mPedido.setAcao_Pedido("");
            // Status 1 marks an order still being entered. Storing it now with no lines lets every
            // later gravaPedido replace it under the same number.
            mPedido.setStatus(1);
            try {
                mPedidosDataSource.salva(mPedido, new ArrayList<PedidosI>());
            } catch (Exception e) {
                // A failure is only reported; the screen goes on with the header held in memory.
                mensagem("Não foi possível iniciar o pedido.");
            }
        } else {
            // A stored order finds its client by cnpj plus insc_estadual, not by id.
            cliente = db().query("clientes", null, "cnpj=? AND insc_estadual=?",
                    new String[]{mPedido.getCnpj(), mPedido.getInscEstadual()}, null, null, null);
            cliente.moveToFirst();
            // A stored order already moved the balance, except a clone, which ClonarPedido saves without it.
            if (!getIntent().getBooleanExtra("ClonarPedido", false))
                saldoLancado = mPedido.getTotalDebitoCredito();
            int[] gravados = {mPedido.getPrazo_1(), mPedido.getPrazo_2(), mPedido.getPrazo_3(), mPedido.getPrazo_4(), mPedido.getPrazo_5(),
                    mPedido.getPrazo_6(), mPedido.getPrazo_7(), mPedido.getPrazo_8(), mPedido.getPrazo_9(), mPedido.getPrazo_10()};
            // Copies the stored terms so showPrazos shows them and the next gravaPedido writes
            // them back.
            System.arraycopy(gravados, 0, prazos, 0, 10);
        }
        String nome = "";
        // With no matching client the name stays "" and the client fields keep their defaults of 0
        // or null.
        if (cliente.getCount() > 0) {
            nome = cliente.getString(cliente.getColumnIndex("nome"));
            idGrupo = cliente.getInt(cliente.getColumnIndex("id_grupo"));
            percDescCliente = cliente.getFloat(cliente.getColumnIndex("perc_desc"));
            idSegmento = cliente.getString(cliente.getColumnIndex("id_segmento"));
            ufCliente = cliente.getString(cliente.getColumnIndex("uf"));
            consFinal = cliente.getInt(cliente.getColumnIndex("cons_final"));
            optanteSn = cliente.getInt(cliente.getColumnIndex("optante_sn"));
        }
        cliente.close();

        ((TextView) findViewById(R.id.tvNumeroPedido)).setText(String.valueOf(mPedido.getNumPedido()));
        ((TextView) findViewById(R.id.tvCliente)).setText(nome);
        spTipoPedido.setSelectedItem(String.valueOf(mPedido.getTipoPedido()));
        // The tables offered depend on the client's group and cnpj.
        spTabelaPreco.loadTabelasPorCliente(String.valueOf(idGrupo), mPedido.getCnpj());
        spTabelaPreco.setSelectedItem(mPedido.getIdTabelaPreco());
        // Reads the id back from the spinner so the header holds the table actually shown.
        mPedido.setIdTabelaPreco(spTabelaPreco.getIdTabPreco());
        spCondPagto.setParametros(mParametros);
        // The payment conditions offered depend on the chosen table.
        spCondPagto.condicoesPorTabelaPreco(mPedido.getIdTabelaPreco());
        // a table with no payment terms leaves the spinner empty (getIdCondPagto() null)
        if (mPedido.getIdCondPagto() != null && spCondPagto.getIdCondPagto() != null)
            spCondPagto.setSelectedItem(mPedido.getIdCondPagto());
        // The header takes the condition shown, which is null when the table has none.
        mPedido.setIdCondPagto(spCondPagto.getIdCondPagto());
        spFrete.setSelectedItem(String.valueOf(mPedido.getTipoFrete()));
        spPortador.setSelectedItem(String.valueOf(mPedido.getCodPortador()));
        spUrgencia.setSelectedItem(String.valueOf(mPedido.getIdUrg()));
        etObs.setText(mPedido.getObs());
        etObsNotaFiscal.setText(mPedido.getObsNotaFiscal());
        etEmail.setText(mPedido.getEmail());
        etNumPedidoCliente.setText(mPedido.getNumPedidoCliente());
        // The e-mail option comes from parametros, not from the stored order.
        chkbEnviarEmail.setChecked(mParametros.getEnviar_pedido_email() == 1);

        // Items load after the header so they are priced under its final table and condition.
        carregaItens();

        // The listeners are attached after the first load. onHeaderChanged returns early when the
        // spinners match mPedido, so an event for the loaded values changes nothing.
        spTabelaPreco.setOnItemSelectedListener(onHeaderChanged);
        spCondPagto.setOnItemSelectedListener(onHeaderChanged);
    }

    /**
     * A new price table reloads the catalogue and a new payment condition reprices the entered
     * items; "Personalizada" (id "0") asks for its terms first.
     */
    private AdapterView.OnItemSelectedListener onHeaderChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On a table change, the condition list is reloaded for the new table and the code
            // falls through to reprice.
            if (!spTabelaPreco.getIdTabPreco().equals(mPedido.getIdTabelaPreco())) {
                mPedido.setIdTabelaPreco(spTabelaPreco.getIdTabPreco());
                spCondPagto.condicoesPorTabelaPreco(mPedido.getIdTabelaPreco());
            } else if (TextUtils.equals(spCondPagto.getIdCondPagto(), mPedido.getIdCondPagto())) {
                return;
            }
            mPedido.setIdCondPagto(spCondPagto.getIdCondPagto());
            // The dialog opens without blocking; the prices below are computed before any terms
            // are typed.
            if ("0".equals(mPedido.getIdCondPagto()))
                showPrazos(null);
            // The stored pedidos row still holds the previous table or condition, so carregaItens
            // sees mesmaTabela false and reprices every entered line.
            carregaItens();
            // Writes only when some item is entered.
            if (totalItens() > 0)
                gravaPedido(1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Fills the list with the products of the order's price table. Lines stored for the order
     * keep their values when the table is the one they were stored with; otherwise they are
     * repriced under the current table and condition.
     */
    private void carregaItens() {
        HashMap<String, ContentValues> gravados = new HashMap<String, ContentValues>();
        Cursor c = db().query("pedidos_i", null, "num_pedido=?", new String[]{String.valueOf(mPedido.getNumPedido())}, null, null, null);
        while (c.moveToNext()) {
            ContentValues v = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            gravados.put(c.getString(c.getColumnIndex("id_produto")).trim(), v);
        }
        c.close();
        Cursor gravadoTabela = db().query("pedidos", new String[]{"id_tabela_preco", "id_cond_pagto"}, "num_pedido=?",
                new String[]{String.valueOf(mPedido.getNumPedido())}, null, null, null);
        // This is false when the header row is missing or when either its table or its condition
        // differs from the current one; in that case stored lines are repriced.
        boolean mesmaTabela = gravadoTabela.moveToFirst() && mPedido.getIdTabelaPreco().equals(gravadoTabela.getString(0))
                && TextUtils.equals(mPedido.getIdCondPagto(), gravadoTabela.getString(1));
        gravadoTabela.close();

        // When config has no row, ativaImagem is 0.
        int ativaImagem = 0;
        c = db().rawQuery("SELECT ativa_imagem FROM config", null);
        if (c.moveToFirst())
            ativaImagem = c.getInt(0);
        c.close();

        // The list gets new objects, so the old selection would point at an item no longer shown.
        itens.clear();
        itemSelecionado = null;
        // The LEFT JOIN keeps products without a brand, with marca null; the list is sorted by
        // description.
        c = db().rawQuery("SELECT produtos.id_produto, produtos.descricao, produtos.cod_barra, produtos.un, produtos.estoque, " +
                "marcas.descricao AS marca, tab_i.preco FROM tab_i INNER JOIN produtos ON produtos.id_produto = tab_i.id_produto " +
                "LEFT JOIN marcas ON marcas.id_marca = produtos.id_marca WHERE tab_i.id_tabela_preco = ? ORDER BY produtos.descricao",
                new String[]{mPedido.getIdTabelaPreco()});
        while (c.moveToNext()) {
            PedidoItem item = new PedidoItem();
            item.idProduto = c.getString(0).trim();
            item.descricao = c.getString(1);
            item.codBarra = c.getString(2);
            item.unidade = c.getString(3);
            item.estoque = c.getDouble(4);
            item.marca = c.getString(5);
            item.ativa_imagem = ativaImagem;
            item.id_promocao = "";
            item.id_casada = "";
            item.precoTab = BigDecimal.valueOf(Utils.arredondaValor(c.getDouble(6), mParametros.getCasasDecimaisPrecoLiquido()));
            item.precoLiq = item.precoTab;
            // A product not in the order starts with a zero total and the plain table price as its
            // net price.
            item.totalLiq = BigDecimal.ZERO;
            ContentValues v = gravados.get(item.idProduto);
            if (v != null) {
                // Quantities, promotion and the stock snapshot are restored from the stored line
                // whatever the table.
                item.quantUn = v.getAsDouble("quant_un");
                item.quantCaixa = v.getAsDouble("quant_cx");
                item.unTotal = v.getAsDouble("quant_total");
                item.estoque = v.getAsDouble("estoque_no_pedido");
                item.id_promocao = v.getAsString("id_promocao") == null ? "" : v.getAsString("id_promocao").trim();
                item.id_casada = v.getAsString("id_casada");
                item.produto_casada = v.getAsInteger("produto_casada");
                if (mesmaTabela) {
                    item.precoTab = BigDecimal.valueOf(v.getAsDouble("preco_tabela"));
                    item.desc1Tabela = v.getAsFloat("perc_desc");
                    item.desc2Ofertado = v.getAsFloat("perc_desc2");
                    item.precoLiq = BigDecimal.valueOf(v.getAsDouble("preco_liquido"));
                    item.totalLiq = BigDecimal.valueOf(v.getAsDouble("valor_liquido"));
                } else {
                    // Repricing uses the restored unTotal and id_promocao, so the right quantity
                    // band applies.
                    calculaItem(item, null);
                }
            }
            itens.add(item);
        }
        c.close();
        adapter.notifyDataSetChanged();
        atualizaTotais();
    }

    /**
     * The discounts of the current table for the item, as ClonarPedido applies them:
     * {desc1 applied, desc1 stored, desc2 of the table, desc2 applied}. The client's discount
     * replaces the second one when it is positive and smaller. A quantity band of the item's
     * promotion overrides all four.
     */
    private float[] descontos(PedidoItem item) {
        // The product's two discounts for the current table.
        float desc1 = mProdutosDataSource.percDesc(item.idProduto, mPedido.getIdTabelaPreco());
        float desc2 = mProdutosDataSource.percDesc2(item.idProduto, mPedido.getIdTabelaPreco());
        // Example: with desc2 10, a client discount of 4 gives 4, while 0 or 12 keeps 10.
        float desc2Cliente = (percDescCliente < desc2 && percDescCliente > 0) ? percDescCliente : desc2;
        float[] d;
        // alteraPrecoDesc of the chosen table decides which discounts apply; any value other than
        // 1 to 4 gives four zeros.
        switch (spTabelaPreco.getAlteraPrecoDesc()) {
            case 1:
                // In case 1, desc1 is applied but stored as 0, through d[1] in gravaPedido.
                d = new float[]{desc1, 0, desc2, desc2Cliente};
                break;
            case 2:
            case 4:
                d = new float[]{desc1, desc1, desc2, desc2Cliente};
                break;
            case 3:
                // In case 3, no second discount is applied, though d[2] still sets the
                // debit/credit floor.
                d = new float[]{desc1, desc1, desc2, 0};
                break;
            default:
                d = new float[4];
        }
        // The band is looked up by product, promotion, total units, cnpj and group. The first
        // row's two columns replace both pairs.
        Cursor faixa = mTabQuantDataSource.descontoPorQuantidade(item.idProduto, item.id_promocao, item.unTotal, mPedido.getCnpj(), idGrupo);
        if (faixa.moveToFirst())
            d = new float[]{faixa.getFloat(0), faixa.getFloat(0), faixa.getFloat(1), faixa.getFloat(1)};
        faixa.close();
        return d;
    }

    /**
     * Prices the item: table price less the condition's discount, desc1 and desc2 (the one typed,
     * or the rule's), compounded and rounded to casas_decimais_preco_liquido.
     */
    private float[] calculaItem(PedidoItem item, Float desc2Digitado) {
        int casas = mParametros.getCasasDecimaisPrecoLiquido();
        // The table price comes from precoTabelaClone, not from the tab_i price loaded in
        // carregaItens.
        double precoTab = Utils.arredondaValor((double) mProdutosDataSource.precoTabelaClone(item.idProduto, mPedido.getIdTabelaPreco()), casas);
        float[] d = descontos(item);
        item.desc1Tabela = d[0];
        // A typed value replaces only the second discount; desc1 always follows the rule.
        item.desc2Ofertado = desc2Digitado != null ? desc2Digitado : d[3];
        // The discounts compound: with valorPercentual giving that percentage of the value, 100
        // with 5% condition, 10% and 2% gives 95, then 85.5, then 83.79.
        double precoLiq = precoTab - Utils.valorPercentual(precoTab, spCondPagto.getPercDesconto());
        precoLiq -= Utils.valorPercentual(precoLiq, (double) item.desc1Tabela);
        precoLiq -= Utils.valorPercentual(precoLiq, (double) item.desc2Ofertado);
        precoLiq = Utils.arredondaValor(precoLiq, casas);
        item.precoTab = BigDecimal.valueOf(precoTab);
        item.precoLiq = BigDecimal.valueOf(precoLiq);
        // The total comes from the already-rounded unit price times unTotal, rounded again.
        item.totalLiq = BigDecimal.valueOf(Utils.arredondaValor(precoLiq * item.unTotal, casas));
        // The rule's discounts are returned for callers; the item already holds what was applied.
        return d;
    }

    private void selecionaItem(PedidoItem item) {
        itemSelecionado = item;
        Cursor c = db().rawQuery("SELECT quant_emb FROM produtos WHERE id_produto = ?", new String[]{item.idProduto});
        // A missing product or a quant_emb below 1 gives 1, so boxes always add units.
        quantEmb = c.moveToFirst() ? Math.max(c.getInt(0), 1) : 1;
        c.close();
        tvDescricaoProduto.setText(item.descricao);
        tvQuantCx.setText(String.valueOf((int) item.quantCaixa));
        // The quantity and discount fields are left blank for a product not yet in the order.
        etUnTotal.setText(item.unTotal > 0 ? String.valueOf(item.quantUn) : "");
        etDesconto.setText(item.unTotal > 0 ? String.valueOf(item.desc2Ofertado) : "");
        tvPrecoLiquido.setText(Utils.getStringReal(item.precoLiq.doubleValue()));
    }

    public void maisCaixa(View v) {
        tvQuantCx.setText(String.valueOf(Integer.parseInt(tvQuantCx.getText().toString()) + (v.getId() == R.id.btMais ? 1 : -1)));
        if (Integer.parseInt(tvQuantCx.getText().toString()) < 0)
            tvQuantCx.setText("0");
    }

    /**
     * Confirms the quantity and discount typed for the selected item. A quantity of zero, a
     * quantity over the stock (bloquear_item_sem_estoque) and a net price outside the range
     * parametros allows are refused with their message.
     */
    public void confirmaItem(View v) {
        PedidoItem item = itemSelecionado;
        if (item == null)
            return;
        // A comma is accepted as the decimal separator.
        String un = etUnTotal.getText().toString().replace(",", ".");
        item.quantCaixa = Integer.parseInt(tvQuantCx.getText().toString());
        item.quantUn = TextUtils.isEmpty(un) ? 0 : Double.parseDouble(un);
        // Example: 2 boxes of quantEmb 12 plus 3 units give unTotal 27.
        item.unTotal = item.quantCaixa * quantEmb + item.quantUn;

        String erro = null;
        if (item.unTotal <= 0) {
            erro = "Informe a quantidade do item.";
        } else if (mParametros.getBloquearItemSemEstoque() == 1 && item.unTotal > item.estoque) {
            erro = "Estoque insuficiente para o item.";
        } else {
            // The first call gets the rule price as the reference precoRegra; a typed discount
            // then reprices the item.
            calculaItem(item, null);
            double precoRegra = item.precoLiq.doubleValue();
            String desconto = etDesconto.getText().toString().replace(",", ".");
            if (!TextUtils.isEmpty(desconto))
                calculaItem(item, Float.parseFloat(desconto));
            double precoLiq = item.precoLiq.doubleValue();
            float menor = mParametros.getPercVariacaoDebitoCreditoMenor(), maior = mParametros.getPercVariacaoDebitoCreditoMaior();
            // Example: precoRegra 50 with menor 10 sets the floor at 45.
            // valor_minimo_preco_liquido is checked even when menor is 0.
            if ((menor > 0 && precoLiq < precoRegra - Utils.valorPercentual(precoRegra, (double) menor))
                    || precoLiq < mParametros.getValorMinimoPrecoLiquido())
                erro = "Preço abaixo do mínimo permitido.";
            else if (maior > 0 && precoLiq > precoRegra + Utils.valorPercentual(precoRegra, (double) maior))
                erro = "Preço acima do máximo permitido.";
        }
        if (erro != null) {
            mensagem(erro);
            // Rebuilding from the stored lines drops the values just set on this item and clears
            // the selection.
            carregaItens();
            return;
        }
        // A valid item is stored at once as status 1; the result of the write is not checked here.
        gravaPedido(1);
        adapter.notifyDataSetChanged();
        atualizaTotais();
        tvPrecoLiquido.setText(Utils.getStringReal(item.precoLiq.doubleValue()));
    }

    private void removeItem(final PedidoItem item) {
        // An item not in the order has nothing to remove.
        if (item.unTotal <= 0)
            return;
        new AlertDialog.Builder(this).setMessage("Remover " + item.descricao + " do pedido?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Zeroing makes gravaPedido skip the line, so salva drops it and the stock
                        // of its stored line is restored before carregaItens rebuilds the list.
                        item.quantCaixa = item.quantUn = item.unTotal = 0;
                        item.totalLiq = BigDecimal.ZERO;
                        gravaPedido(1);
                        carregaItens();
                    }
                }).setNegativeButton("Não", null).show();
    }

    /**
     * Counts only lines in the order, that is, unTotal > 0.
     */
    private int totalItens() {
        int n = 0;
        for (PedidoItem item : itens)
            if (item.unTotal > 0)
                n++;
        return n;
    }

    private double totalPedido() {
        double total = 0;
        for (PedidoItem item : itens)
            if (item.unTotal > 0)
                total += item.totalLiq.doubleValue();
        return total;
    }

    private void atualizaTotais() {
        tvItensPedido.setText(String.valueOf(totalItens()));
        tvTotalPedido.setText(Utils.getStringReal(totalPedido()));
    }

    /**
     * Writes the header and the entered items through PedidosDataSource.salva, which replaces
     * what is stored under the number and sets each product's stock. The item debit/credit is
     * (net - minimum price) x min(quantity, stock); order type 2 stores -net, destino 3 stores 0.
     * The order's total moves parametros.saldo_debito_credito when destino is 2 and the type's
     * param3 is 1 (as the delete gives it back); closing (status 0) is refused when
     * bloquear_desc_debito_credito_negativo would leave the balance below 0.
     */
    private boolean gravaPedido(int status) {
        int casas = mParametros.getCasasDecimaisPrecoLiquido();
        // The type id shown by the spinner, parsed as an int; type 2 changes the debit/credit
        // rules below.
        int tipoPedido = Integer.parseInt(spTipoPedido.getIdTipoPedido());
        List<PedidosI> linhas = new ArrayList<PedidosI>();
        double debitoCredito = 0;
        for (PedidoItem item : itens) {
            if (item.unTotal <= 0)
                continue;
            // The rule's discounts are recomputed for the floor, regardless of any discount typed
            // for the line.
            float[] d = descontos(item);
            double precoAux = Utils.arredondaValor(item.precoTab.doubleValue() - Utils.valorPercentual(item.precoTab.doubleValue(), (double) d[0]), casas);
            // Example: table 100, d[0] 10 and d[2] 5 give 90, then a floor of 85.5. A net of 88 on
            // 10 units with stock 6 then gives (88 - 85.5) x 6 = 15.
            double precoMinimo = Utils.arredondaValor(precoAux - Utils.valorPercentual(precoAux, (double) d[2]), casas);
            double precoLiq = item.precoLiq.doubleValue();
            double valorDebitoCredito;
            if (tipoPedido == 2)
                valorDebitoCredito = -precoLiq;
            else if (mParametros.getDestinoDebitoCredito() == 3)
                valorDebitoCredito = 0;
            else
                valorDebitoCredito = Utils.arredondaValor(Utils.arredondaValor(precoLiq - precoMinimo, casas) * Math.min(item.unTotal, item.estoque), casas);
            debitoCredito += valorDebitoCredito;

            PedidosI linha = new PedidosI();
            linha.setNumPedido(mPedido.getNumPedido());
            linha.setIdProduto(item.idProduto);
            linha.setQuantCx(item.quantCaixa);
            linha.setQuantUn(item.quantUn);
            linha.setQuantTotal(item.unTotal);
            linha.setEstoqueNoPedido(item.estoque);
            linha.setPrecoTabela(item.precoTab.doubleValue());
            // When desc1 still equals the rule's, the stored value is d[1] (0 in case 1);
            // otherwise the item's own value is stored.
            linha.setPercDesc(item.desc1Tabela == d[0] ? d[1] : item.desc1Tabela);
            linha.setPercDesc2(item.desc2Ofertado);
            linha.setPrecoLiquido(precoLiq);
            linha.setValorLiquido(item.totalLiq.doubleValue());
            linha.setValorDebitoCredito(valorDebitoCredito);
            linha.setId_promocao(item.id_promocao);
            linha.setId_casada(item.id_casada);
            linha.setProduto_casada(item.produto_casada);
            linhas.add(linha);
        }
        // For type 2 the lines hold -net. param1 0 flips the sum, so the order credits the balance
        // by its net total.
        if (tipoPedido == 2) {
            if (spTipoPedido.getParam1() == 0)
                debitoCredito = -debitoCredito;
        } else if (mParametros.getDestinoDebitoCredito() == 3) {
            debitoCredito = 0;
        }

        float saldo = mParametros.getSaldoDebitoCredito();
        // The balance moves only for destino 2 with the type's param3 set to 1.
        boolean moveSaldo = mParametros.getDestinoDebitoCredito() == 2 && spTipoPedido.getParam3() == 1;
        if (moveSaldo) {
            // Example: saldo 100, saldoLancado 20 and a new total of 35 give 115, with this order
            // counted once.
            saldo = (float) Utils.arredondaValor(saldo - saldoLancado + debitoCredito, casas);
            // Only the final close is refused; status-1 saves go through even when the balance is
            // negative.
            if (status == 0 && saldo < 0 && mParametros.getBloquearDescDebitoCreditoNegativo() == 1) {
                mensagem("Saldo de débito/crédito insuficiente para os descontos do pedido.");
                return false;
            }
        }

        // The header is refreshed from the widgets at each write, so the stored order always
        // matches the screen.
        mPedido.setTipoPedido(tipoPedido);
        mPedido.setIdTabelaPreco(spTabelaPreco.getIdTabPreco());
        mPedido.setIdCondPagto(spCondPagto.getIdCondPagto());
        mPedido.setPercDesc((float) spCondPagto.getPercDesconto());
        mPedido.setTipoFrete(Integer.parseInt(spFrete.getIdFrete()));
        mPedido.setCodPortador(Integer.parseInt(spPortador.getCodPortador()));
        mPedido.setIdUrg(Integer.parseInt(spUrgencia.getIdUrgencia()));
        mPedido.setObs(etObs.getText().toString());
        mPedido.setObsNotaFiscal(etObsNotaFiscal.getText().toString());
        mPedido.setNumPedidoCliente(etNumPedidoCliente.getText().toString());
        // The e-mail is kept only when the box is ticked, and an empty string otherwise.
        mPedido.setEmail(chkbEnviarEmail.isChecked() ? etEmail.getText().toString() : "");
        mPedido.setPrazo_1(prazos[0]);
        mPedido.setPrazo_2(prazos[1]);
        mPedido.setPrazo_3(prazos[2]);
        mPedido.setPrazo_4(prazos[3]);
        mPedido.setPrazo_5(prazos[4]);
        mPedido.setPrazo_6(prazos[5]);
        mPedido.setPrazo_7(prazos[6]);
        mPedido.setPrazo_8(prazos[7]);
        mPedido.setPrazo_9(prazos[8]);
        mPedido.setPrazo_10(prazos[9]);
        // The order total is rounded to 2 places whatever casas_decimais_preco_liquido says.
        mPedido.setTotalLiquido((float) Utils.arredondaValor(totalPedido(), 2));
        mPedido.setTotalDebitoCredito((float) debitoCredito);
        mPedido.setTotalDebitoCreditoAcum(saldo);
        mPedido.setHorasF(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
        mPedido.setStatus(status);
        // A product that leaves the order gets back the stock it had when it was entered.
        HashSet<String> gravar = new HashSet<String>();
        for (PedidosI linha : linhas)
            gravar.add(linha.getIdProduto());
        // This must run before salva replaces the lines: products stored before but absent now get
        // their estoque_no_pedido written back to produtos.
        Cursor gravados = db().query("pedidos_i", new String[]{"id_produto", "estoque_no_pedido"}, "num_pedido=?",
                new String[]{String.valueOf(mPedido.getNumPedido())}, null, null, null);
        while (gravados.moveToNext()) {
            if (gravar.contains(gravados.getString(0).trim()))
                continue;
            ContentValues estoque = new ContentValues();
            estoque.put("estoque", gravados.getDouble(1));
            db().update("produtos", estoque, "id_produto=?", new String[]{gravados.getString(0)});
        }
        gravados.close();
        try {
            mPedidosDataSource.salva(mPedido, linhas);
        } catch (Exception e) {
            mensagem("Não foi possível gravar o pedido.");
            // On failure the balance is left as it was.
            return false;
        }
        // The balance is stored and cached only after a successful write. saldoLancado becomes
        // this write's total, so the next write subtracts it.
        if (moveSaldo) {
            ParametrosDataSource parametrosDataSource = new ParametrosDataSource(this);
            parametrosDataSource.open();
            parametrosDataSource.atualizaSaldoDebitoCredito(saldo);
            parametrosDataSource.close();
            mParametros.setSaldoDebitoCredito(saldo);
            saldoLancado = (float) debitoCredito;
        }
        return true;
    }

    /**
     * Closes the order (status 0) for the next sync and returns RESULT_OK. An order without
     * items or below valor_minimo_pedido is refused.
     */
    public void salvaPedido(View v) {
        if (totalItens() == 0) {
            mensagem("O pedido não tem itens.");
            return;
        }
        // The minimum applies only when valor_minimo_pedido is positive.
        if (mParametros.getValorMinimoPedido() > 0 && totalPedido() < mParametros.getValorMinimoPedido()) {
            mensagem("O valor mínimo do pedido é " + Utils.getStringReal(mParametros.getValorMinimoPedido()) + ".");
            return;
        }
        // A balance refusal keeps the order open at status 1.
        if (!gravaPedido(0))
            return;
        // Clears the "pedido_editado" flag in the "edt" preferences.
        getSharedPreferences("edt", 0).edit().putBoolean("pedido_editado", false).commit();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Leaving keeps the order open (status 1), to be offered again; an open order left with no
     * items is dropped.
     */
    @Override
    public void onBackPressed() {
        // Only an open header is deleted, so a closed order is kept even without items.
        if (totalItens() == 0)
            db().delete("pedidos", "num_pedido=? AND status=1", new String[]{String.valueOf(mPedido.getNumPedido())});
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The custom payment terms of "Personalizada" (dialog_prazos, prazo_1..10 in days). */
    public void showPrazos(View v) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_prazos, null);
        final int[] ids = {R.id.etprazo1, R.id.etprazo2, R.id.etprazo3, R.id.etprazo4, R.id.etprazo5,
                R.id.etprazo6, R.id.etprazo7, R.id.etprazo8, R.id.etprazo9, R.id.etprazo10};
        for (int i = 0; i < 10; i++)
            ((EditText) view.findViewById(ids[i])).setText(prazos[i] > 0 ? String.valueOf(prazos[i]) : "");
        new AlertDialog.Builder(this).setTitle("Prazos (dias)").setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < 10; i++) {
                            String prazo = ((EditText) view.findViewById(ids[i])).getText().toString();
                            // A blank field gives 0. The values are stored on the next
                            // gravaPedido, not when the dialog closes.
                            prazos[i] = TextUtils.isEmpty(prazo) ? 0 : Integer.parseInt(prazo);
                        }
                    }
                }).show();
    }

    /** Opens the sub-screen of the button for the selected item, or the client's títulos. */
    public void abreSubTela(View v) {
        Bundle extras = new Bundle();
        extras.putString("cnpj", mPedido.getCnpj());
        // Títulos need only the cnpj, not a selected item.
        if (v.getId() == R.id.btTitulos) {
            startActivity(new Intent(this, TitulosActivity.class).putExtras(extras));
            return;
        }
        PedidoItem item = itemSelecionado;
        if (item == null) {
            mensagem("Selecione um item.");
            return;
        }
        extras.putString("id_produto", item.idProduto);
        extras.putString("cod_barra", item.codBarra);
        extras.putString("descricao", item.descricao);
        extras.putString("id_grupo", String.valueOf(idGrupo));
        extras.putString("id_tabela_preco", mPedido.getIdTabelaPreco());
        // The table id is sent under two keys because different sub-screens read different names.
        extras.putString("ID_TABELA_PRECO", mPedido.getIdTabelaPreco());
        extras.putString("ID_SEGMENTO", idSegmento);
        extras.putString("UF_CLIENTE", ufCliente);
        extras.putInt("id_cliente", mPedido.getIdCliente());
        extras.putDouble("DescCondicao", spCondPagto.getPercDesconto());
        extras.putFloat("Preco", item.precoTab.floatValue());
        extras.putDouble("QTDE", item.unTotal);
        extras.putDouble("unTotal", item.unTotal);
        // quantUn carries the total units, not the loose units.
        extras.putDouble("quantUn", item.unTotal);
        extras.putDouble("estoque", item.estoque);
        extras.putDouble("quant_emb", quantEmb);
        // vendido is 1 when the item is part of the order.
        extras.putInt("vendido", item.unTotal > 0 ? 1 : 0);
        extras.putDouble("preco_tabela", item.precoTab.doubleValue());
        extras.putDouble("perc_desc", item.desc1Tabela);
        extras.putDouble("perc_desc2", item.desc2Ofertado);
        extras.putDouble("preco_liquido", item.precoLiq.doubleValue());
        extras.putDouble("dPrecoLiq", item.precoLiq.doubleValue());
        extras.putDouble("total_liquido", item.totalLiq.doubleValue());
        // the taxes screen works out the item's ICMS and ST from the fiscal code of the product details' rule
        Cursor produto = db().rawQuery("SELECT id_grupo_tribut, modalidade_st, pmc, venda_multipla FROM produtos WHERE id_produto = ?",
                new String[]{item.idProduto});
        if (produto.moveToFirst()) {
            // idSegmento is parsed as an int here.
            extras.putString("cod_fiscal", ADetalhesProduto.BuscaCodFiscal(this, 1, produto.getInt(0), Integer.parseInt(idSegmento),
                    ufCliente, consFinal, optanteSn, mParametros.getUf_empresa()));
            extras.putInt("modalidade", produto.getInt(1));
            extras.putDouble("pmc", produto.getDouble(2));
            extras.putInt("venda_multipla", produto.getInt(3));
        }
        produto.close();
        int id = v.getId();
        // Any other button opens ADetalhesProduto.
        Class<?> tela = id == R.id.btDescontoQuantidade ? ADescontoQuantidadeProduto.class
                : id == R.id.btPromocoes ? APromocoes.class
                : id == R.id.btCasadinha ? ADescontoPromocaoCasadinha.class
                : id == R.id.btTributacao ? ADetalhesProdutoImpostos.class
                : id == R.id.btUltimasVendas ? AUltimasVendasProduto.class
                : id == R.id.btImagemProduto ? AGaleriaProduto.class
                : ADetalhesProduto.class;
        Intent intent = new Intent(this, tela).putExtras(extras);
        // Only the band and promotion screens return a choice to onActivityResult.
        if (tela == ADescontoQuantidadeProduto.class || tela == APromocoes.class)
            startActivityForResult(intent, tela == APromocoes.class ? PROMOCOES : DESCONTO_QUANTIDADE);
        else
            startActivity(intent);
    }

    /**
     * The band or promotion picked comes back in "promo": the item takes its id_promocao (the
     * table's own row leaves it empty) and, from the band screen, its starting quantity; the
     * item is then repriced, so the band's discounts apply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, no data, or no selected item ignores the result.
        if (resultCode != RESULT_OK || data == null || itemSelecionado == null)
            return;
        JsonObject promo = new Gson().fromJson(data.getStringExtra("promo"), JsonObject.class);
        String idPromocao = promo.get("id_promocao").getAsString().trim();
        PedidoItem item = itemSelecionado;
        // "0" or the table's own id means no promotion; for example, table "5" with a returned "5
        // " trims to a match and gives "".
        item.id_promocao = idPromocao.equals("0") || idPromocao.equals(mPedido.getIdTabelaPreco().trim()) ? "" : idPromocao;
        item.id_casada = promo.has("id_casada") ? promo.get("id_casada").getAsString() : "";
        double quantidade = Double.parseDouble(promo.get("quant_i").getAsString());
        // Example: unTotal 6 with a band starting at 12 sets quantUn and unTotal to 12 and
        // quantCaixa to 0.
        if (requestCode == DESCONTO_QUANTIDADE && quantidade > item.unTotal) {
            item.quantCaixa = 0;
            item.quantUn = item.unTotal = quantidade;
        }
        // The item is repriced and stored only when it is part of the order; otherwise only the
        // promotion ids change.
        if (item.unTotal > 0) {
            calculaItem(item, null);
            gravaPedido(1);
        }
        // Refreshes the panel with the new price and quantities.
        selecionaItem(item);
        adapter.notifyDataSetChanged();
        atualizaTotais();
    }

    /** The shared database, opened again when a sub-screen closed it. */
    private SQLiteDatabase db() {
        return SQLiteHelper.instanceOf(this).getWritableDatabase();
    }

    private void mensagem(String texto) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(texto)
                .setNeutralButton("Fechar", null).show();
    }

    /**
     * A new order number: the seller id followed by the sequence, which is one past the larger of
     * parametros.num_ult_pedido and the sequence of the seller's highest stored order, as
     * ClonarPedido builds it. The counter advances.
     */
    public static int novoNumeroPedido(Activity context) {
        ParametrosDataSource parametrosDataSource = new ParametrosDataSource(context);
        parametrosDataSource.open();
        Parametros parametros = parametrosDataSource.load();
        PedidosDataSource pedidosDataSource = new PedidosDataSource(context);
        pedidosDataSource.open();
        String idVendedor = String.valueOf(parametros.getIdVendedor());
        Pedidos maior = pedidosDataSource.maiorNumero(idVendedor);
        // Starts one past parametros.num_ult_pedido.
        int sequencia = parametros.getNumUltPedido() + 1;
        // The part after the seller id of the highest stored number is used. Example: seller "7",
        // num_ult_pedido 41 and highest 745 give the suffix 45, so 46 wins over 42.
        if (maior != null && String.valueOf(maior.getNumPedido()).length() > idVendedor.length())
            sequencia = Math.max(sequencia, Integer.parseInt(String.valueOf(maior.getNumPedido()).substring(idVendedor.length())) + 1);
        // The counter advances once per call, whichever source gave the sequence.
        parametrosDataSource.incrementaNumeroUltimoPedido();
        pedidosDataSource.close();
        parametrosDataSource.close();
        // The seller id and the sequence are joined as text: "7" and 46 become 746.
        return Integer.parseInt(idVendedor + sequencia);
    }
}
