package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;

/** Orders after entry: maintenance, PDF, cloning and the invoiced-order lookup. */
@RunWith(RobolectricTestRunner.class)
public class PedidosDepoisDaEmissaoTest {

    private static final String CNPJ = "11.222.333/0001-81";
    private SQLiteDatabase db;

    @Before
    public void dados() throws Exception {
        // FileProvider keeps the roots it resolved in a static map, and each test has other folders
        Field raizes = FileProvider.class.getDeclaredField("sCache");
        raizes.setAccessible(true);
        ((Map<?, ?>) raizes.get(null)).clear();
        // A phone starts in touch mode, where a list does not move its cursor to select a row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor, nome, num_ult_pedido, destino_debito_credito, saldo_debito_credito) VALUES (7, 'Vendedor', 3, 2, 100)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo, param3) VALUES (1, 'VENDA', 'TPPED', 1)");
        db.execSQL("INSERT INTO tabelas (id_tabela_preco, descricao) VALUES ('1', 'TABELA 1')");
        db.execSQL("INSERT INTO tab_i (id_tabela_preco, id_produto, preco) VALUES ('1', 'P1', 10)");
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome, insc_estadual, id_grupo) VALUES (?, 5, 'Mercado Azul', 'ISENTO', 1)", new Object[]{CNPJ});
        db.execSQL("INSERT INTO produtos (id_produto, descricao, un, estoque) VALUES ('P1', 'Arroz 5kg', 'UN', 5.5)");
        pedido(73, Calendar.getInstance(), null);
        Calendar antigo = Calendar.getInstance();
        antigo.add(Calendar.DAY_OF_YEAR, -60);
        pedido(72, antigo, null);
    }

    private void pedido(int num, Calendar data, String exportado) {
        String dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(data.getTime());
        db.execSQL("INSERT INTO pedidos (num_pedido, dt_pedido, tipo_pedido, id_vendedor, cnpj, insc_estadual, id_cliente, id_tabela_preco, id_cond_pagto, total_liquido, total_debito_credito, dt_exportacao) "
                + "VALUES (?, ?, 1, 7, ?, 'ISENTO', 5, '1', '1', 25, 30, ?)", new Object[]{num, dt, CNPJ, exportado});
        db.execSQL("INSERT INTO pedidos_i (num_pedido, id_produto, quant_un, quant_total, preco_tabela, preco_liquido, valor_liquido) VALUES (?, 'P1', 2.5, 2.5, 10, 10, 25)", new Object[]{num});
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String valor(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    private static String textoDoPdf(String numPedido) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "TheSales/Pedidos/" + numPedido + "-11.222.3330001-81.pdf");
        PdfReader leitor = new PdfReader(pdf.getAbsolutePath());
        String texto = new String(leitor.getPageContent(1), "ISO-8859-1");
        leitor.close();
        return texto;
    }

    private void faturado() {
        String hoje = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
        db.execSQL("INSERT INTO ult_pedidos (num_pedido, dt_pedido, tipo_pedido, id_vendedor, cnpj, total_liquido, id_status) VALUES ('9001', ?, 1, 7, ?, 40, 3)", new Object[]{hoje, CNPJ});
        db.execSQL("INSERT INTO ult_pedidos_i (num_pedido, id_produto, quant_pedida, quant_atendida, preco_liquido, total_liquido) VALUES ('9001', 'P1', 4, 4, 10, 40)");
        db.execSQL("INSERT INTO notas (num_nota, dt_emissao, num_pedido) VALUES (555, ?, 9001)", new Object[]{hoje});
    }

    private AManutencaoPedidoItens itens(String numPedido, String exportado) {
        Intent intent = new Intent(ApplicationContext.getInstance(), AManutencaoPedidoItens.class)
                .putExtra("cnpj", CNPJ).putExtra("id_cliente", "5").putExtra("insc_estadual", "ISENTO")
                .putExtra("nome", "Mercado Azul").putExtra("num_pedido", numPedido).putExtra("tipo_pedido", "1")
                .putExtra("total_debito_credito", 30.0).putExtra("dt_exportacao", exportado)
                .putExtra("acao_pedido", "pedido_manutencao");
        return Robolectric.buildActivity(AManutencaoPedidoItens.class, intent).setup().get();
    }

    @Test
    public void maintenanceListsTheMonthsOrdersAndAnEndDateAloneKeepsThatDay() {
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        assertEquals("1", ((TextView) tela.findViewById(R.id.tvNumeroPedidos)).getText().toString());

        tela.findViewById(R.id.btLimpaDataInicial).performClick();
        assertEquals(2, tela.getListAdapter().getCount());

        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(AManutencaoPedidoItens.class.getName(), aberto.getComponent().getClassName());
        assertEquals("73", aberto.getStringExtra("num_pedido"));
    }

    @Test
    public void deleteMarksTheOrderAndGivesBalanceAndStockBack() {
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btExcluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", valor("SELECT excluido FROM pedidos WHERE num_pedido = 73"));
        assertEquals(8.0, Double.parseDouble(valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'")), 0.001);
        assertEquals(70.0, Double.parseDouble(valor("SELECT saldo_debito_credito FROM parametros")), 0.001);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void deleteIsRefusedWhenTheBalanceWouldGoNegative() {
        db.execSQL("UPDATE parametros SET saldo_debito_credito = 10");
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btExcluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("não pode ser deletado"));
        assertEquals("0", valor("SELECT excluido FROM pedidos WHERE num_pedido = 73"));
        assertEquals(5.5, Double.parseDouble(valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'")), 0.001);
    }

    @Test
    public void editOpensTheOrderEntryUnlessExportedOrAwaitingRelease() {
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btEditar).performClick();
        Intent emissao = shadowOf(tela).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("73", emissao.getStringExtra("num_pedido"));
        assertEquals(5, emissao.getIntExtra("id_cliente", 0));
        assertTrue(emissao.getBooleanExtra("editar_pedido", false));

        AManutencaoPedidoItens exportado = itens("73", "2026-01-05T10:00:00");
        assertEquals(View.GONE, exportado.findViewById(R.id.btExcluir).getVisibility());
        assertEquals(View.GONE, exportado.findViewById(R.id.btEditar).getVisibility());

        ApplicationContext.getDatabase().execSQL("INSERT INTO permissao_temp (num_pedido, id_cliente, tipo, status) VALUES (73, 5, 1, 0)");
        assertFalse(itens("73", null).findViewById(R.id.btEditar).isEnabled());
    }

    @Test
    public void invoicedOrdersShowInMaintenanceAndTheirPdfComesFromTheInvoice() throws Exception {
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (3, 'FATURADO', 'STPED')");
        faturado();
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        tela.findViewById(R.id.chkMostrarFaturados).performClick();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals("ultimos_pedidos", aberto.getStringExtra("acao_pedido"));

        AManutencaoPedidoItens itens = Robolectric.buildActivity(AManutencaoPedidoItens.class, aberto).setup().get();
        assertEquals(View.GONE, itens.findViewById(R.id.btExcluir).getVisibility());
        itens.findViewById(R.id.btCompartilhar).performClick();
        assertTrue(textoDoPdf("9001").contains("(FATURADO)"));
    }

    @Test
    public void shareWritesTheOrderPdfAndOffersItThroughTheFileProvider() throws Exception {
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btCompartilhar).performClick();

        String texto = textoDoPdf("73");
        assertTrue(texto, texto.contains("(Nº 73)") && texto.contains("(P1)") && texto.contains("(Arroz 5kg)") && texto.contains("(25,00)"));

        Intent escolha = shadowOf(tela).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("garbebex.thesales.provider", uri.getAuthority());
    }

    private PedidosActivity pedidoEscolhidoNaBusca() {
        BuscaPedidosActivity busca = Robolectric.buildActivity(BuscaPedidosActivity.class).setup().get();
        idle();
        busca.findViewById(R.id.editTextDataInicial).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inicio = Calendar.getInstance();
        inicio.add(Calendar.DAY_OF_YEAR, -90);
        picker.updateDate(inicio.get(Calendar.YEAR), inicio.get(Calendar.MONTH), inicio.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        idle();
        ListView lista = busca.findViewById(android.R.id.list);
        assertEquals(2, lista.getAdapter().getCount());

        shadowOf(lista).performItemClick(1);
        Intent aberto = shadowOf(busca).getNextStartedActivity();
        assertEquals(73, aberto.getIntExtra("num_pedido", 0));
        PedidosActivity pedido = Robolectric.buildActivity(PedidosActivity.class, aberto).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pedido.findViewById(R.id.btClonarPedido).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        return pedido;
    }

    @Test
    public void cloneToTheSameCustomerCopiesTheItemsUnderTheNextNumber() {
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, '')");
        PedidosActivity pedido = pedidoEscolhidoNaBusca();

        assertEquals("2.5", valor("SELECT quant_total FROM pedidos_i WHERE num_pedido = 74"));
        assertEquals("C", valor("SELECT acao_pedido FROM pedidos WHERE num_pedido = 74"));
        assertEquals("4", valor("SELECT num_ult_pedido FROM parametros"));
        Intent emissao = shadowOf(pedido).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("74", emissao.getStringExtra("num_pedido"));
        assertTrue(emissao.getBooleanExtra("ClonarPedido", false));
    }

    @Test
    public void cloneIsRefusedWhenTheCustomerMayNotUseTheOrdersTable() {
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('2', 1, '')");
        pedidoEscolhidoNaBusca();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("não pode utilizar a tabela"));
        assertEquals("0", valor("SELECT COUNT(*) FROM pedidos WHERE num_pedido = 74"));
    }

    @Test
    public void lookupListsAnInvoicedOrderWithItsItems() {
        faturado();

        AConsultaPedidos consulta = Robolectric.buildActivity(AConsultaPedidos.class).setup().get();
        idle();
        assertEquals(1, consulta.getListView().getAdapter().getCount());
        shadowOf(consulta.getListView()).performItemClick(0);
        Intent aberto = shadowOf(consulta).getNextStartedActivity();
        assertEquals("9001", aberto.getStringExtra("num_pedido"));

        AUltPedidosIListView itens = Robolectric.buildActivity(AUltPedidosIListView.class, aberto).setup().get();
        ListView lista = itens.findViewById(android.R.id.list);
        assertEquals(1, lista.getAdapter().getCount());
        Cursor item = (Cursor) lista.getAdapter().getItem(0);
        assertEquals("P1", item.getString(item.getColumnIndex("id_produto")));
    }
}
