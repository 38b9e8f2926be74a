/*
 * Robolectric tests that drive the order-entry screen AEmissaoPedido and the screens around it
 * against a seeded SQLite database, then read the stored rows back to check prices, stock,
 * numbering and the debit/credit balance. setUp seeds one seller, one customer (id 7) with a price
 * table and payment condition, and two products; each test then changes parameters with SQL before
 * it opens a screen. abrePedido and digitaItem act for the user, and valor turns a one-cell query
 * into a number so the database state can be checked after each click. Order matters: an item must
 * be added before the buttons that act on it, and a sub-screen's choice only reaches the order
 * once its result is handed back with receiveResult.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class AEmissaoPedidoTest {

    /**
     * Database from ApplicationContext, taken in setUp after the helper is cleared; the fixtures
     * are written here and the screens read them from the same place.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Clears the static helper instance before getDatabase is called, so a test does not start
        // from the instance another test left behind; tearDown clears it again.
        SQLiteHelper.instancia = null;
        db = ApplicationContext.getDatabase();
        // Seller 12, last order number 40, two decimals for net prices and a debit/credit balance
        // of 10, the starting point for the balance checks below.
        db.execSQL("INSERT INTO parametros (id_vendedor, num_ult_pedido, casas_decimais_preco_liquido, destino_debito_credito, saldo_debito_credito) VALUES (12, 40, 2, 2, 10)");
        // Customer 7 has a 5% discount, price table '1', payment condition '2' and freight type 2,
        // which the saved order is expected to copy.
        db.execSQL("INSERT INTO clientes (id_cliente, cnpj, insc_estadual, nome, id_grupo, perc_desc, id_tabela_preco, id_cond_pagto, tipo_frete) VALUES (7, '11.222.333/0001-81', 'ISENTO', 'Mercado', 1, 5, '1', '2', 2)");
        db.execSQL("INSERT INTO tabelas (id_tabela_preco, descricao, altera_preco_desc) VALUES ('1', 'Tabela 1', 2)");
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, '')");
        // Condition '2' on table '1' takes 2% off, the first discount in the price traces below.
        db.execSQL("INSERT INTO tab_prazos (id_tabela_preco, id_cond_pagto, perc_desc) VALUES ('1', '2', 2)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (2, '30 dias', 'COPAG')");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo, param3) VALUES (1, 'Venda', 'TPPED', 1)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (1, 'FOB', 'TPFRE'), (2, 'CIF', 'TPFRE')");
        // P1 comes in boxes of 6 with 100 in stock, P2 in boxes of 1 with 50, so one box click on
        // P2 adds one unit.
        db.execSQL("INSERT INTO produtos (id_produto, descricao, quant_emb, estoque) VALUES ('P1', 'Arroz', 6, 100), ('P2', 'Feijao', 1, 50)");
        // P1 lists at 100 with a 10% second discount, which the balance comments treat as its
        // 90.00 minimum; P2 lists at 50 with no discount.
        db.execSQL("INSERT INTO tab_i (id_tabela_preco, id_produto, preco, perc_desc, perc_desc2) VALUES ('1', 'P1', 100, 0, 10), ('1', 'P2', 50, 0, 0)");
    }

    @After
    public void tearDown() {
        SQLiteHelper.instancia = null;
    }

    /**
     * Opens the order screen for customer 7 with the given number and runs it through create,
     * start and resume; the first test shows the order row is stored as the screen opens.
     */
    private AEmissaoPedido abrePedido(String numPedido) {
        Intent intent = new Intent(ApplicationContext.getInstance(), AEmissaoPedido.class)
                .putExtra("num_pedido", numPedido).putExtra("cnpj", "11.222.333/0001-81").putExtra("id_cliente", 7);
        return Robolectric.buildActivity(AEmissaoPedido.class, intent).setup().get();
    }

    /**
     * Same as the overload below, with no box clicks.
     */
    private void digitaItem(AEmissaoPedido activity, int posicao, String quantidade, String desconto) {
        digitaItem(activity, posicao, 0, quantidade, desconto);
    }

    /**
     * Clicks the product row at posicao, clicks btMais once per box, types the total units and
     * discount, then presses btAdicionar; a refused item shows an alert dialog and writes no row.
     */
    private void digitaItem(AEmissaoPedido activity, int posicao, int caixas, String quantidade, String desconto) {
        ListView list = (ListView) activity.findViewById(R.id.listProdutos);
        list.performItemClick(null, posicao, posicao);
        for (int i = 0; i < caixas; i++)
            activity.findViewById(R.id.btMais).performClick();
        ((EditText) activity.findViewById(R.id.etUnTotal)).setText(quantidade);
        ((EditText) activity.findViewById(R.id.etDesconto)).setText(desconto);
        activity.findViewById(R.id.btAdicionar).performClick();
    }

    /**
     * Returns column 0 of the first row as a double; the query must return at least one row,
     * because the result of moveToFirst is not checked.
     */
    private double valor(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        double valor = c.getDouble(0);
        c.close();
        return valor;
    }

    @Test
    public void tabelaSemCondicoesDePagamentoAbreOPedidoSemCondicao() {
        // With no tab_prazos rows the table offers no payment condition, yet opening still stores
        // order 1241.
        db.execSQL("DELETE FROM tab_prazos");
        abrePedido("1241");
        assertEquals(1, (int) valor("SELECT COUNT(*) FROM pedidos WHERE num_pedido = 1241"));
    }

    @Test
    public void novoPedidoDoClienteGravaOsItensComPrecoLiquidoEAvancaONumero() {
        db.execSQL("UPDATE clientes SET obs = 'Entregar pela manhã'");
        // One title due today and one earlier order, which the customer screen shows as one row in
        // each of its two lists.
        db.execSQL("INSERT INTO titulos (especie, num_titulo, parcela, serie, cnpj, dt_vencto, valor_titulo) VALUES ('DM', '501', '1', '1', '11.222.333/0001-81', date('now'), 80)");
        db.execSQL("INSERT INTO ult_pedidos (num_pedido, dt_pedido, cnpj, total_liquido) VALUES ('900', '2026-01-05T10:00:00', '11.222.333/0001-81', 120)");
        ACadastroPedido cadastro = Robolectric.buildActivity(ACadastroPedido.class,
                new Intent().putExtra("id_cliente", "7")).setup().get();
        // Runs pending main-looper work so the lists are filled before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) cadastro.findViewById(R.id.listaTitulos)).getAdapter().getCount());
        assertEquals(1, ((ListView) cadastro.findViewById(R.id.listaUltPedidos)).getAdapter().getCount());
        ((androidx.viewpager.widget.ViewPager) cadastro.findViewById(R.id.viewpager)).setCurrentItem(2);
        // After switching to the third page, idles again so the observation field holds the
        // customer's obs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Entregar pela manhã", ((TextView) cadastro.findViewById(R.id.tvobscliente)).getText().toString());
        // Starting a new order is expected to advance num_ult_pedido from 40 to 41 and pass
        // "1241", the seller id 12 followed by 41.
        cadastro.findViewById(R.id.btnovopedido).performClick();
        Intent emissao = shadowOf(cadastro).getNextStartedActivity();
        assertEquals("1241", emissao.getStringExtra("num_pedido"));
        assertEquals(41, (int) valor("SELECT num_ult_pedido FROM parametros"));

        // The emission screen receives the started intent, and the order sits at status 1 while
        // items are being entered.
        AEmissaoPedido activity = Robolectric.buildActivity(AEmissaoPedido.class, emissao).setup().get();
        assertEquals(1, (int) valor("SELECT status FROM pedidos WHERE num_pedido = 1241"));
        digitaItem(activity, 0, "3", "");
        // P2 with one box click and 2 typed units: quant_total 3 (one box of 1 plus 2), leaving
        // stock 50 - 3 = 47.
        digitaItem(activity, 1, 1, "2", "");
        activity.findViewById(R.id.btsalvarpedido).performClick();

        // Saving returns RESULT_OK and moves the order from status 1 to 0.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, (int) valor("SELECT status FROM pedidos WHERE num_pedido = 1241"));
        // 100 less 2% (condition) less 5% (client, below the table's 10%); 50 less 2%
        assertEquals(93.10, valor("SELECT preco_liquido FROM pedidos_i WHERE id_produto = 'P1'"), 0.001);
        // 279.30 = 3 x 93.10.
        assertEquals(279.30, valor("SELECT valor_liquido FROM pedidos_i WHERE id_produto = 'P1'"), 0.001);
        assertEquals(49.00, valor("SELECT preco_liquido FROM pedidos_i WHERE id_produto = 'P2'"), 0.001);
        assertEquals(3, (int) valor("SELECT quant_total FROM pedidos_i WHERE id_produto = 'P2'"));
        assertEquals(47, (int) valor("SELECT estoque FROM produtos WHERE id_produto = 'P2'"));
        // 426.30 = 279.30 for P1 plus 3 x 49.00 for P2.
        assertEquals(426.30, valor("SELECT total_liquido FROM pedidos"), 0.001);
        // Freight 2 comes from the customer row; the balance check after this starts from 10: 10 +
        // 9.30 - 3.00 = 16.30.
        assertEquals(2, (int) valor("SELECT tipo_frete FROM pedidos WHERE nome = 'Mercado'"));
        // (net - minimum) x quantity: (93.10 - 90.00) x 3 - (50.00 - 49.00) x 3 goes to the balance
        assertEquals(16.30, valor("SELECT saldo_debito_credito FROM parametros"), 0.001);
    }

    @Test
    public void faixaDeQuantidadeEscolhidaMudaOPreco() {
        // Promotion PR1 is valid from yesterday to tomorrow, so it is active whenever the test
        // runs.
        db.execSQL("INSERT INTO promocao (id_promocao, descricao, dt_validade_i, dt_validade_f) VALUES ('PR1', 'Leve 10', date('now', '-1 day'), date('now', '+1 day'))");
        // Band of 10 to 20 units of P1 with a 15% second discount.
        db.execSQL("INSERT INTO promocao_i (id_promocao, id_produto, quant_i, quant_f, perc_desc, perc_desc2) VALUES ('PR1', 'P1', 10, 20, 0, 15)");
        // Limited to customer group 1, the group of customer 7.
        db.execSQL("INSERT INTO promocao_grupo_cli (id_promocao, id_grupo) VALUES ('PR1', 1)");
        AEmissaoPedido activity = abrePedido("1299");
        // 12 units fall inside the 10 to 20 band.
        digitaItem(activity, 0, "12", "");
        activity.findViewById(R.id.btDescontoQuantidade).performClick();
        Intent faixas = shadowOf(activity).getNextStartedActivity();
        // The band screen is started with the customer's price table id "1".
        assertEquals("1", faixas.getStringExtra("ID_TABELA_PRECO"));

        ADescontoQuantidadeProduto tela = Robolectric.buildActivity(ADescontoQuantidadeProduto.class, faixas).setup().get();
        ListView list = tela.getListView();
        // Takes the row whose text names PR1, or the second row otherwise, so the test holds
        // whatever order the bands are listed in.
        int faixa = list.getAdapter().getItem(0).toString().contains("PR1") ? 0 : 1;
        list.performItemClick(null, faixa, list.getAdapter().getItemId(faixa));
        // Hands the band screen's result back to the order screen; only then is the item price
        // rewritten.
        shadowOf(activity).receiveResult(faixas, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());

        // 100 less 2% less the band's 15%
        assertEquals(83.30, valor("SELECT preco_liquido FROM pedidos_i WHERE id_produto = 'P1'"), 0.001);
        // The item row now carries the promotion id.
        assertEquals(1, (int) valor("SELECT COUNT(*) FROM pedidos_i WHERE id_promocao = 'PR1'"));
    }

    @Test
    public void promocaoEscolhidaVoltaComAQuantidadePedida() {
        AEmissaoPedido activity = abrePedido("1299");
        digitaItem(activity, 0, "3", "");
        activity.findViewById(R.id.btPromocoes).performClick();
        Intent promocoes = shadowOf(activity).getNextStartedActivity();

        APromocoes tela = Robolectric.buildActivity(APromocoes.class, promocoes).setup().get();
        // Tapping the first promotion returns it as JSON in the "promo" extra.
        shadowOf(tela.getListView()).performItemClick(0);
        String promo = shadowOf(tela).getResultIntent().getStringExtra("promo");
        // Its quant_i is the 3 units already typed for the item, as a double.
        assertEquals("3.0", new com.google.gson.Gson().fromJson(promo, com.google.gson.JsonObject.class).get("quant_i").getAsString());
    }

    @Test
    public void quantidadeZeroSemEstoqueEPrecoAbaixoDoMinimoSaoRecusados() {
        // Sets a 5% variation on the minimum price, turns on blocking of items without stock, and
        // sets an order minimum of 500.
        db.execSQL("UPDATE parametros SET perc_variacao_debito_credito_menor = 5, bloquear_item_sem_estoque = 1, valor_minimo_pedido = 500");
        AEmissaoPedido activity = abrePedido("1299");
        // A quantity of zero is refused.
        digitaItem(activity, 0, "0", "");
        assertEquals("Informe a quantidade do item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 101 units exceed P1's stock of 100.
        digitaItem(activity, 0, "101", "");
        assertEquals("Estoque insuficiente para o item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A 20% discount falls below the allowed minimum, while the 9% tried next is accepted.
        digitaItem(activity, 0, "3", "20");
        assertEquals("Preço abaixo do mínimo permitido.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the three refused attempts wrote an item.
        assertEquals(0, (int) valor("SELECT COUNT(*) FROM pedidos_i"));
        digitaItem(activity, 0, "3", "9");
        assertEquals(1, (int) valor("SELECT COUNT(*) FROM pedidos_i"));
        // Three units at under 100 each total under 500, so saving is refused and the order stays
        // at status 1.
        activity.findViewById(R.id.btsalvarpedido).performClick();
        assertEquals(true, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("O valor mínimo do pedido é"));
        assertEquals(1, (int) valor("SELECT status FROM pedidos"));
    }

    @Test
    public void condicaoPersonalizadaEntraDepoisDasDaTabelaEGravaOsPrazos() {
        // Adds a custom payment condition after the table's own conditions.
        db.execSQL("UPDATE parametros SET utilizar_cond_pagto_personalizada = 1");
        AEmissaoPedido activity = abrePedido("1299");
        android.widget.Spinner condicoes = (android.widget.Spinner) activity.findViewById(R.id.condPagto);
        // The spinner holds the table's "30 dias" first, then the custom entry.
        assertEquals(2, condicoes.getCount());
        assertEquals("30 dias", condicoes.getItemAtPosition(0).toString());
        // Choosing the custom entry opens a dialog for the payment terms once the looper runs.
        condicoes.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog prazos = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prazos.findViewById(R.id.etprazo1)).setText("28");
        // Confirms a first term of 28 days.
        prazos.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // P2 with 2 units, priced without a condition discount.
        digitaItem(activity, 1, "2", "");
        activity.findViewById(R.id.btsalvarpedido).performClick();
        // The order is saved with condition '0' and first term 28.
        assertEquals(28, (int) valor("SELECT prazo_1 FROM pedidos WHERE id_cond_pagto = '0'"));
        // no condition discount: 50.00
        assertEquals(50.00, valor("SELECT preco_liquido FROM pedidos_i"), 0.001);
    }

    @Test
    public void pedidoDeixadoAbertoFicaComStatus1EVoltaComOsItens() {
        AEmissaoPedido activity = abrePedido("1299");
        digitaItem(activity, 1, "4", "");
        // Leaving with back gives RESULT_CANCELED and leaves the order at status 1.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // PedidosDataSource.pedidoAberto is expected to return that open order first.
        garbebex.thesales.datasource.PedidosDataSource pedidos = new garbebex.thesales.datasource.PedidosDataSource(activity);
        pedidos.open();
        Cursor abertos = pedidos.pedidoAberto();
        abertos.moveToFirst();
        assertEquals("1299", abertos.getString(abertos.getColumnIndex("num_pedido")));
        abertos.close();

        // Reopening the same number loads its one stored item into the item counter.
        AEmissaoPedido reaberto = abrePedido("1299");
        assertEquals("1", ((TextView) reaberto.findViewById(R.id.tvItensPedido)).getText().toString());
        // Saving from the header page closes the order with status 0.
        reaberto.findViewById(R.id.btsalvarpedidocapa).performClick();
        assertEquals(0, (int) valor("SELECT status FROM pedidos WHERE num_pedido = 1299"));
    }

    @Test
    public void editarPedidoMudaAsLinhasGravadas() {
        AEmissaoPedido activity = abrePedido("1299");
        digitaItem(activity, 0, "3", "");
        digitaItem(activity, 1, "2", "");
        activity.findViewById(R.id.btsalvarpedido).performClick();

        // The "pedido_editado" flag in the "edt" preferences makes the reopened order an edit; the
        // last check expects it to be cleared after saving.
        ApplicationContext.getInstance().getSharedPreferences("edt", 0).edit().putBoolean("pedido_editado", true).commit();
        AEmissaoPedido edicao = abrePedido("1299");
        ((EditText) edicao.findViewById(R.id.num_pedido_cliente)).setText("PC-9");
        // Re-enters P1 with 5 units in place of the earlier 3.
        digitaItem(edicao, 0, "5", "");
        ListView list = (ListView) edicao.findViewById(R.id.listProdutos);
        // Long-clicks the P2 row and confirms its removal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edicao.findViewById(R.id.btsalvarpedido).performClick();

        // Only P1 remains, and P2's 2 units return to stock, leaving 50.
        assertEquals(1, (int) valor("SELECT COUNT(*) FROM pedidos_i WHERE num_pedido = 1299"));
        assertEquals(50, (int) valor("SELECT estoque FROM produtos WHERE id_produto = 'P2'"));
        // 465.50 = 5 x 93.10, and P1 stock is 100 - 5 = 95 rather than 100 - 3 - 5.
        assertEquals(465.50, valor("SELECT valor_liquido FROM pedidos_i WHERE id_produto = 'P1'"), 0.001);
        assertEquals(95, (int) valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'"));
        // The customer's own order number typed above is stored on the order.
        assertEquals(1, (int) valor("SELECT COUNT(*) FROM pedidos WHERE num_pedido_cliente = 'PC-9'"));
        assertEquals(false, ApplicationContext.getInstance().getSharedPreferences("edt", 0).getBoolean("pedido_editado", true));
    }

    @Test
    public void subTelasDoItemAbremComOQueLeem() throws Exception {
        // the app's image folder, which the product screens list
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "TheSales/Imagens").mkdirs();
        AEmissaoPedido activity = abrePedido("1299");
        digitaItem(activity, 0, "3", "");
        // Each button opens a screen about the selected item.
        int[] botoes = {R.id.btDetalhesProduto, R.id.btDescontoQuantidade, R.id.btPromocoes, R.id.btCasadinha,
                R.id.btTributacao, R.id.btUltimasVendas, R.id.btImagemProduto};
        // Builds each started screen by its class name, so the test fails only if one of them
        // throws while starting.
        for (int botao : botoes) {
            activity.findViewById(botao).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Robolectric.buildActivity(Robolectric.class.getClassLoader().loadClass(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void impostosDoItemSaemDaRegraFiscalDoClienteEProduto() {
        // SP customer in segment 4 and an SP company, so the rules with uf 'E' apply to tax group
        // 3.
        db.execSQL("UPDATE clientes SET uf = 'SP', id_segmento = 4");
        db.execSQL("UPDATE parametros SET uf_empresa = 'SP'");
        db.execSQL("UPDATE produtos SET id_grupo_tribut = 3");
        // Two such rules: one for segment 0 and one for segment 4, the customer's.
        db.execSQL("INSERT INTO regras_tributacao (uf, cod_fiscal, id_grupo_tribut, id_segmento) VALUES ('E', '5405', 3, 0), ('E', '5102', 3, 4)");
        // 5102 carries CST 20, a 10% ICMS reduction and an 18% rate.
        db.execSQL("INSERT INTO natureza_op (cod_fiscal, cst, perc_reducao_icms, perc_icms) VALUES ('5405', 60, 0, 0), ('5102', 20, 10, 18)");
        // two earlier sales of the product to the customer, the older one first
        db.execSQL("INSERT INTO ult_pedidos (num_pedido, dt_pedido, cnpj) VALUES ('880', '2025-11-10T10:00:00', '11.222.333/0001-81'), ('900', '2026-01-05T10:00:00', '11.222.333/0001-81')");
        db.execSQL("INSERT INTO ult_pedidos_i (num_pedido, id_produto, quant_pedida, preco_liquido) VALUES ('880', 'P1', 6, 95), ('900', 'P1', 4, 93.1)");
        AEmissaoPedido activity = abrePedido("1298");
        activity.findViewById(R.id.btTributacao).performClick();
        // Without an added item the tax button only shows this message.
        assertEquals("Selecione um item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        digitaItem(activity, 0, "3", "");
        activity.findViewById(R.id.btTributacao).performClick();
        Activity impostos = Robolectric.buildActivity(ADetalhesProdutoImpostos.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // 3 x 93.10 reduced by 10%, at 18%
        assertEquals("20", ((TextView) impostos.findViewById(R.id.tvcod_fiscal)).getText().toString());
        // The segment-4 rule is chosen: CST 20 is shown, and 279.30 x 0.90 = 251.37 at 18% gives
        // 45.2466, shown as 45.25.
        assertEquals("279.30", ((TextView) impostos.findViewById(R.id.base_icms)).getText().toString());
        assertEquals("18.00", ((TextView) impostos.findViewById(R.id.perc_icms)).getText().toString());
        assertEquals("45.25", ((TextView) impostos.findViewById(R.id.total_icms)).getText().toString());
        // the last sale is the newest one, with its quantity
        assertEquals("05/01/26", ((TextView) impostos.findViewById(R.id.etUltVenda)).getText().toString());
        // 4 units from order 900, not 6 from the older order 880.
        assertEquals("4", ((TextView) impostos.findViewById(R.id.etQuantUltVenda)).getText().toString());
    }

    @Test
    public void clienteDeOutraUfUsaARegraInterestadualDoGrupoDoProduto() {
        db.execSQL("UPDATE clientes SET uf = 'RJ', id_segmento = 4");
        db.execSQL("UPDATE parametros SET uf_empresa = 'SP'");
        db.execSQL("UPDATE produtos SET id_grupo_tribut = 3");
        // RJ has a rule for another tax group only, so group 3 takes the interstate rule
        db.execSQL("INSERT INTO regras_tributacao (uf, cod_fiscal, id_grupo_tribut, id_segmento) VALUES ('RJ', '6405', 8, 0), ('I', '6102', 3, 0)");
        // 6102 taxes at 12% with no reduction.
        db.execSQL("INSERT INTO natureza_op (cod_fiscal, cst, perc_reducao_icms, perc_icms) VALUES ('6405', 60, 0, 0), ('6102', 0, 0, 12)");
        AEmissaoPedido activity = abrePedido("1298");
        digitaItem(activity, 0, "3", "");
        activity.findViewById(R.id.btTributacao).performClick();
        Activity impostos = Robolectric.buildActivity(ADetalhesProdutoImpostos.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // 3 x 93.10 at 12%
        assertEquals("279.30", ((TextView) impostos.findViewById(R.id.base_icms)).getText().toString());
        assertEquals("12.00", ((TextView) impostos.findViewById(R.id.perc_icms)).getText().toString());
        // 279.30 x 0.12 = 33.516, shown as 33.52.
        assertEquals("33.52", ((TextView) impostos.findViewById(R.id.total_icms)).getText().toString());
    }

    @Test
    public void prototiposDoPedidoAbremComOClienteEListamOsItensDaTabela() {
        // AEmissaoPedidoNovo2 receives the customer as a Clientes object, while AEmissaoPedidoNovo
        // takes name, group and CNPJ as separate extras.
        garbebex.thesales.modelo.Clientes cliente = new garbebex.thesales.modelo.Clientes();
        cliente.setNome("Mercado");
        cliente.setCnpj("11.222.333/0001-81");
        cliente.setIdGrupo(1);
        AEmissaoPedidoNovo2 novo2 = Robolectric.buildActivity(AEmissaoPedidoNovo2.class, new Intent()
                .putExtra("cliente", cliente)).setup().get();
        // Both screens show 41, one past num_ult_pedido 40.
        assertEquals("41", ((TextView) novo2.findViewById(R.id.tvNumeroPedido)).getText().toString());
        ((android.widget.Spinner) novo2.findViewById(R.id.spTabelaPreco)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the selection at position 1 the list holds two rows, matching the two tab_i rows
        // of table '1'.
        assertEquals(2, ((ListView) novo2.findViewById(android.R.id.list)).getAdapter().getCount());

        AEmissaoPedidoNovo novo = Robolectric.buildActivity(AEmissaoPedidoNovo.class, new Intent().putExtra("nome", "Mercado")
                .putExtra("id_grupo", "1").putExtra("cnpj", "11.222.333/0001-81")).setup().get();
        assertEquals("Mercado", ((TextView) novo.findViewById(R.id.nomeCliente)).getText().toString());
        assertEquals("41", ((TextView) novo.findViewById(R.id.numeroPedido)).getText().toString());
    }

    @Test
    public void clienteComTituloAtrasadoAlemDoLimiteNaoComecaPedido() {
        // Blocks new orders for titles overdue by more than 10 days.
        db.execSQL("UPDATE parametros SET dias_atraso_bloqueio_pedido = 10");
        // A title overdue by 20 days.
        db.execSQL("INSERT INTO titulos (num_titulo, cnpj, dt_vencto, valor_titulo) VALUES ('501', '11.222.333/0001-81', date('now', '-20 day'), 80)");
        ACadastroPedido cadastro = Robolectric.buildActivity(ACadastroPedido.class, new Intent().putExtra("id_cliente", 7)).setup().get();
        cadastro.findViewById(R.id.btnovopedido).performClick();
        // No order screen is started and the number stays at 40.
        assertEquals(null, shadowOf(cadastro).getNextStartedActivity());
        assertEquals(40, (int) valor("SELECT num_ult_pedido FROM parametros"));
    }

    @Test
    public void descontoQueDeixaOSaldoNegativoNaoFechaOPedido() {
        // Zero balance, and discounts that make it negative are blocked.
        db.execSQL("UPDATE parametros SET saldo_debito_credito = 0, bloquear_desc_debito_credito_negativo = 1");
        AEmissaoPedido activity = abrePedido("1299");
        digitaItem(activity, 0, "3", "15");
        activity.findViewById(R.id.btsalvarpedido).performClick();
        // Saving is refused and the order stays open.
        assertEquals(true, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Saldo de débito/crédito insuficiente"));
        assertEquals(1, (int) valor("SELECT status FROM pedidos"));
        // (83.30 - 90.00) x 3 stays charged to the open order
        assertEquals(-20.10, valor("SELECT saldo_debito_credito FROM parametros"), 0.001);
    }
}
