/*
 * Tests of what can be done with an order after entry, on the data seeded by PedidosDados. Through
 * AManutencaoPedidoItens they cover delete with stock and balance returned, editing, and sharing a
 * PDF. Through PedidosActivity they cover cloning to the same or another customer, confirming each
 * dialog and checking the database afterwards. Cloning tests switch AsyncTasks to run inline so
 * each clone finishes within the click.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;

/** Orders after entry: edit, delete, PDF and cloning. */
@RunWith(RobolectricTestRunner.class)
public class PedidosDepoisDaEmissaoTest extends PedidosDados {

    @Test
    public void deleteMarksTheOrderAndGivesBalanceAndStockBack() {
        AManutencaoPedidoItens tela = itens("73", null);
        // The delete button only opens a confirmation dialog, and the positive button confirms it.
        tela.findViewById(R.id.btExcluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The order is flagged rather than removed.
        assertEquals("1", valor("SELECT excluido FROM pedidos WHERE num_pedido = 73"));
        // Stock goes from 5.5 to 8.0 as the 2.5 units come back.
        assertEquals(8.0, Double.parseDouble(valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'")), 0.001);
        // The balance goes from 100 to 70 as the order's 30 is taken back.
        assertEquals(70.0, Double.parseDouble(valor("SELECT saldo_debito_credito FROM parametros")), 0.001);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void deleteIsRefusedWhenTheBalanceWouldGoNegative() {
        // A balance of 10 cannot give back 30, so delete must refuse.
        db.execSQL("UPDATE parametros SET saldo_debito_credito = 10");
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btExcluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("não pode ser deletado"));
        assertEquals("0", valor("SELECT excluido FROM pedidos WHERE num_pedido = 73"));
        // Neither the flag nor the stock changes when delete is refused.
        assertEquals(5.5, Double.parseDouble(valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'")), 0.001);
    }

    @Test
    public void editOpensTheOrderEntryUnlessExportedOrAwaitingRelease() {
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btEditar).performClick();
        Intent emissao = shadowOf(tela).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("73", emissao.getStringExtra("num_pedido"));
        // The customer id arrives as the string "5" but is passed on as the int 5.
        assertEquals(5, emissao.getIntExtra("id_cliente", 0));
        assertTrue(emissao.getBooleanExtra("editar_pedido", false));

        // A non-null export date hides both edit and delete.
        AManutencaoPedidoItens exportado = itens("73", "2026-01-05T10:00:00");
        assertEquals(View.GONE, exportado.findViewById(R.id.btExcluir).getVisibility());
        assertEquals(View.GONE, exportado.findViewById(R.id.btEditar).getVisibility());

        // A pending permission row for this order disables edit even when the order is not
        // exported.
        ApplicationContext.getDatabase().execSQL("INSERT INTO permissao_temp (num_pedido, id_cliente, tipo, status) VALUES (73, 5, 1, 0)");
        assertFalse(itens("73", null).findViewById(R.id.btEditar).isEnabled());
    }

    @Test
    public void shareWritesTheOrderPdfWithTheLogoAndOffersItThroughTheFileProvider() throws Exception {
        // The logo is placed where the PDF code is expected to find it under external storage.
        File logo = new File(Environment.getExternalStorageDirectory(), "TheSales/logo_cliente_pdf.png");
        logo.getParentFile().mkdirs();
        Files.copy(new File("stubs/webservice/dados/logo.png").toPath(), logo.toPath());
        AManutencaoPedidoItens tela = itens("73", null);
        tela.findViewById(R.id.btCompartilhar).performClick();

        String texto = textoDoPdf("73");
        // PDF text operators wrap strings in parentheses, and the amount uses a decimal comma.
        assertTrue(texto, texto.contains("(Nº 73)") && texto.contains("(P1)") && texto.contains("(Arroz 5kg)") && texto.contains("(25,00)"));
        assertTrue(texto.contains(" Do") && !texto.contains("(CNPJ:)"));

        // The started activity is a chooser, and the ACTION_SEND Intent is its EXTRA_INTENT.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("garbebex.thesales.provider", uri.getAuthority());
    }

    @Test
    public void thePdfOfAnOrderFoundOnlyAmongTheLastOrdersListsItsItems() throws Exception {
        // Order 9001 is not in pedidos, so its items must come from ult_pedidos_i: 4 × 10 = 40,00.
        faturado();
        itens("9001", null).findViewById(R.id.btCompartilhar).performClick();

        String texto = textoDoPdf("9001");
        assertTrue(texto, texto.contains("(Arroz 5kg)") && texto.contains("(40,00)"));
    }

    /**
     * Sets the start date 90 days back so both seeded orders are in range, then opens row 1 (order
     * 73) in PedidosActivity. It clicks clone and picks dialog item cliente: 0 clones to the same
     * customer and 1 to another.
     */
    private PedidosActivity pedidoEscolhidoNaBusca(int cliente) {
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
        ListView lista = busca.findViewById(android.R.id.list);
        assertEquals(2, lista.getAdapter().getCount());

        shadowOf(lista).performItemClick(1);
        Intent aberto = shadowOf(busca).getNextStartedActivity();
        assertEquals(73, aberto.getIntExtra("num_pedido", 0));
        PedidosActivity pedido = Robolectric.buildActivity(PedidosActivity.class, aberto).setup().get();
        // Set after the screen is built and before the clone click, so the clone task runs inside
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pedido.findViewById(R.id.btClonarPedido).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(cliente);
        idle();
        return pedido;
    }

    @Test
    public void cloneToTheSameCustomerCopiesTheItemsUnderTheNextNumber() {
        // The empty-CNPJ row grants table '1' to group 1, which is customer 5's group.
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, '')");
        PedidosActivity pedido = pedidoEscolhidoNaBusca(0);

        // The clone gets number 74, its item keeps quantity 2.5, it is marked 'C', and
        // num_ult_pedido moves from 3 to 4.
        assertEquals("2.5", valor("SELECT quant_total FROM pedidos_i WHERE num_pedido = 74"));
        assertEquals("C", valor("SELECT acao_pedido FROM pedidos WHERE num_pedido = 74"));
        assertEquals("4", valor("SELECT num_ult_pedido FROM parametros"));
        Intent emissao = shadowOf(pedido).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("74", emissao.getStringExtra("num_pedido"));
        assertTrue(emissao.getBooleanExtra("ClonarPedido", false));
    }

    @Test
    public void cloneOfAnOlderOrderWithNewPricesTotalsTheBalanceOfItsItems() {
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, '')");
        // the 60-day-old order kept the balance of its day; today the table allows 10% off, not given
        db.execSQL("UPDATE pedidos_i SET valor_debito_credito = 7 WHERE num_pedido = 72");
        // Prices are rounded to 2 decimals, table '1' allows price changes, and P1 gets a 10%
        // discount, so the new price is 9.00.
        db.execSQL("UPDATE parametros SET casas_decimais_preco_liquido = 2");
        db.execSQL("UPDATE tabelas SET altera_preco_desc = 3");
        db.execSQL("UPDATE tab_i SET perc_desc2 = 10");
        PedidosActivity pedido = Robolectric.buildActivity(PedidosActivity.class,
                new Intent(ApplicationContext.getInstance(), PedidosActivity.class).putExtra("num_pedido", 72)).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pedido.findViewById(R.id.btClonarPedido).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // "Sim": update the prices
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // (10.00 - 9.00) x 2.5
        assertEquals(2.5, Double.parseDouble(valor("SELECT valor_debito_credito FROM pedidos_i WHERE num_pedido = 74")), 0.001);
        // With one item, the order total equals that item's 2.5 and not the old 7.
        assertEquals(2.5, Double.parseDouble(valor("SELECT total_debito_credito FROM pedidos WHERE num_pedido = 74")), 0.001);
    }

    @Test
    public void cloneToAnotherCustomerIsRefusedWhenThatCustomerMayNotUseTheOrdersTable() {
        // Customer 6 is in the same group 1 as customer 5.
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome, insc_estadual, id_grupo) VALUES ('22.333.444/0001-55', 6, 'Zeca Bar', 'ISENTO', 1)");
        // Table '1' is granted only to customer 5's CNPJ. Table '2' goes to group 1, so customer 6
        // cannot use the order's table '1'.
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, ?)", new Object[]{CNPJ});
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('2', 1, '')");
        // Choosing another customer opens the customer search in clone mode instead of cloning.
        Intent outroCliente = shadowOf(pedidoEscolhidoNaBusca(1)).getNextStartedActivity();
        assertEquals(R.id.clonar_pedido_action, outroCliente.getIntExtra("action", 0));

        BuscaClientesActivity busca = Robolectric.buildActivity(BuscaClientesActivity.class, outroCliente).setup().get();
        idle();
        ListView lista = busca.findViewById(R.id.lv_clientes);
        // Customer 6's row is found by id, so the test does not depend on list order.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) lista.getAdapter().getItem(i);
            if ("6".equals(c.getString(c.getColumnIndex("id_cliente")))) shadowOf(lista).performItemClick(i);
        }
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("não pode utilizar a tabela"));
        // After the refusal, no order 74 has been written.
        assertEquals("0", valor("SELECT COUNT(*) FROM pedidos WHERE num_pedido = 74"));
    }
}
