/*
 * Drives the order maintenance, lookup, clone and dashboard screens under Robolectric against the
 * database the parent class fills. For each screen it checks what the screen lists, which screen
 * it starts next with which extras, and what rows it writes. Each test builds an activity with
 * setup(), calls the inherited idle(), and clicks a view or list row. It then reads the next
 * started Intent through the activity's shadow, or queries the tables through valor(). Rows added
 * with db.execSQL before an activity is built shape what that activity loads.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

/** The order screens that need the dashboard in the build: maintenance, lookup, old clone path, released edits. */
@RunWith(RobolectricTestRunner.class)
public class PedidosPeloPainelTest extends PedidosDados {

    @Test
    public void maintenanceListsTheMonthsOrdersAndAnEndDateAloneKeepsThatDay() {
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        // On opening, only one order is listed, and the count label agrees with the adapter.
        assertEquals(1, tela.getListAdapter().getCount());
        assertEquals("1", ((TextView) tela.findViewById(R.id.tvNumeroPedidos)).getText().toString());

        // Clearing the start date leaves the end date as the only bound, so the list widens from
        // one order to two.
        tela.findViewById(R.id.btLimpaDataInicial).performClick();
        assertEquals(2, tela.getListAdapter().getCount());

        // The first row opens the item screen, passing order 73 as a string extra rather than a
        // number.
        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(AManutencaoPedidoItens.class.getName(), aberto.getComponent().getClassName());
        assertEquals("73", aberto.getStringExtra("num_pedido"));
    }

    @Test
    public void invoicedOrdersShowInMaintenanceAndTheirPdfComesFromTheInvoice() throws Exception {
        // This STPED row with code 3 supplies the word FATURADO that the PDF assertion at the end
        // looks for.
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (3, 'FATURADO', 'STPED')");
        faturado();
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        // Invoiced orders stay out of the list until this box is ticked, and the list is idled
        // again before counting.
        tela.findViewById(R.id.chkMostrarFaturados).performClick();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        // An invoiced order opens in the last-orders mode rather than in the editable one.
        assertEquals("ultimos_pedidos", aberto.getStringExtra("acao_pedido"));

        AManutencaoPedidoItens itens = Robolectric.buildActivity(AManutencaoPedidoItens.class, aberto).setup().get();
        // In that mode the delete button is gone, and sharing builds the PDF under invoice number
        // 9001.
        assertEquals(View.GONE, itens.findViewById(R.id.btExcluir).getVisibility());
        itens.findViewById(R.id.btCompartilhar).performClick();
        assertTrue(textoDoPdf("9001").contains("(FATURADO)"));
    }

    @Test
    public void lookupListsAnInvoicedOrderWithItsItems() {
        faturado();

        AConsultaPedidos consulta = Robolectric.buildActivity(AConsultaPedidos.class).setup().get();
        idle();
        // The lookup lists only the invoiced order, and its row hands on 9001 in the num_pedido
        // extra.
        assertEquals(1, consulta.getListView().getAdapter().getCount());
        shadowOf(consulta.getListView()).performItemClick(0);
        Intent aberto = shadowOf(consulta).getNextStartedActivity();
        assertEquals("9001", aberto.getStringExtra("num_pedido"));

        AUltPedidosIListView itens = Robolectric.buildActivity(AUltPedidosIListView.class, aberto).setup().get();
        ListView lista = itens.findViewById(android.R.id.list);
        assertEquals(1, lista.getAdapter().getCount());
        // The adapter item is the cursor already moved to that row, so the product column is read
        // straight from it.
        Cursor item = (Cursor) lista.getAdapter().getItem(0);
        assertEquals("P1", item.getString(item.getColumnIndex("id_produto")));
    }

    @Test
    public void theOldClonePathListsTheOrdersAndCopiesOneForTheSameCustomer() {
        // Clicking the single order opens a confirmation, and its positive button clones the order
        // for the same customer.
        AClonarPedido tela = Robolectric.buildActivity(AClonarPedido.class).setup().get();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        shadowOf(tela.getListView()).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The copy is order 74 with status 1 and the same 2.5 units on its item, and P1's stock
        // reads 3.0 afterwards.
        assertEquals("1", valor("SELECT status FROM pedidos WHERE num_pedido = 74"));
        assertEquals("2.5", valor("SELECT quant_total FROM pedidos_i WHERE num_pedido = 74"));
        assertEquals(3.0, Double.parseDouble(valor("SELECT estoque FROM produtos WHERE id_produto = 'P1'")), 0.001);
        // Once the copy is written, the emission screen is started on the new order number.
        Intent emissao = shadowOf(tela).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("74", emissao.getStringExtra("num_pedido"));
    }

    @Test
    public void theOldPathClonesForAnotherCustomerOnlyWithTheTableAllowedAndUnderAFreeNumber() {
        // The new customer's group 1 is first mapped only to price table '2', so the clone is
        // refused below until table '1' is added.
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome, insc_estadual, id_grupo) VALUES ('22.333.444/0001-55', 6, 'Zeca Bar', 'ISENTO', 1)");
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('2', 1, '')");
        // Number 74 is taken in advance, so the clone has to skip it.
        db.execSQL("INSERT INTO pedidos (num_pedido, id_vendedor, cnpj) VALUES (74, 7, '')");
        // The extra keyed by R.id.menu's string value tells the customer search it was opened to
        // clone, and NumPedido names the source order.
        Intent intent = new Intent(ApplicationContext.getInstance(), ABuscaClientes.class)
                .putExtra(String.valueOf(R.id.menu), R.id.clonarpedido).putExtra("NumPedido", "73");
        ABuscaClientes busca = Robolectric.buildActivity(ABuscaClientes.class, intent).setup().get();
        idle();
        // Row 1 is the added customer, and the refusal leaves no order under its CNPJ.
        shadowOf(busca.getListView()).performItemClick(1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("não pode utilizar a tabela"));
        assertEquals("0", valor("SELECT COUNT(*) FROM pedidos WHERE cnpj = '22.333.444/0001-55'"));

        // With table '1' now mapped to group 1, the same row click goes through.
        ApplicationContext.getDatabase().execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('1', 1, '')");
        shadowOf(busca.getListView()).performItemClick(1);
        // The copy lands on 75, the first free number past 74, carries one item, and
        // num_ult_pedido reads 5 afterwards.
        assertEquals("75", valor("SELECT num_pedido FROM pedidos WHERE cnpj = '22.333.444/0001-55'"));
        assertEquals("1", valor("SELECT COUNT(*) FROM pedidos_i WHERE num_pedido = 75"));
        assertEquals("5", valor("SELECT num_ult_pedido FROM parametros"));
        assertEquals("75", shadowOf(busca).getNextStartedActivity().getStringExtra("num_pedido"));
    }

    @Test
    public void theDashboardClonesAReleasedOrderForEditingAndTellsARefusal() throws Exception {
        // Write access, a TheSales folder on external storage and today's last-connection date are
        // set up before the dashboard starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "TheSales").mkdirs();
        db.execSQL("UPDATE parametros SET dt_ult_conexao = ?", new Object[]{Utils.dataAtualBanco()});
        // Two requests for customer 5: status 1 on order 73 is expected to be announced as
        // released, and status 2 on order 72 as refused.
        db.execSQL("INSERT INTO permissao_temp (num_pedido, id_cliente, tipo, status) VALUES (73, 5, 1, 1)");
        db.execSQL("INSERT INTO permissao_temp (num_pedido, id_cliente, tipo, status) VALUES (72, 5, 1, 2)");
        // the released order is 60 days old, so its prices are taken again: 10% off is allowed today but not
        // given, while the item kept the balance of its day
        db.execSQL("UPDATE pedidos SET dt_pedido = (SELECT dt_pedido FROM pedidos WHERE num_pedido = 72) WHERE num_pedido = 73");
        // The stored balance of 7 is there to show that the clone recomputes the balance instead
        // of copying it.
        db.execSQL("UPDATE pedidos_i SET valor_debito_credito = 7 WHERE num_pedido = 73");
        db.execSQL("UPDATE parametros SET casas_decimais_preco_liquido = 2");
        db.execSQL("UPDATE tabelas SET altera_preco_desc = 3");
        db.execSQL("UPDATE tab_i SET perc_desc2 = 10");

        DashboardActivity painel = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AlertDialog liberado = null, negado = null;
        // The dashboard reports the requests after background work, so this polls up to 400 times
        // at 25 ms, about 10 seconds. Each pass scans every shown dialog by message until both
        // notices are found.
        for (int i = 0; i < 400 && (liberado == null || negado == null); i++) {
            Thread.sleep(25);
            idle();
            for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
                String msg = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
                if (msg.contains("73 foi liberado")) liberado = (AlertDialog) d;
                if (msg.contains("72 não foi liberado")) negado = (AlertDialog) d;
            }
        }
        assertNotNull(negado);
        // The refused request gets its dt_liberacao stamped as well.
        assertNotNull(valor("SELECT dt_liberacao FROM permissao_temp WHERE num_pedido = 72"));

        // The negative button of the release notice is the one that clones order 73 for editing,
        // with num_pedido_anterior pointing back to it.
        liberado.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("73", valor("SELECT num_pedido_anterior FROM pedidos WHERE num_pedido = 74"));
        assertEquals("2.5", valor("SELECT quant_total FROM pedidos_i WHERE num_pedido = 74"));
        // (10.00 - 9.00) x 2.5, on the item and on the order
        assertEquals(2.5, Double.parseDouble(valor("SELECT valor_debito_credito FROM pedidos_i WHERE num_pedido = 74")), 0.001);
        assertEquals(2.5, Double.parseDouble(valor("SELECT total_debito_credito FROM pedidos WHERE num_pedido = 74")), 0.001);
        // The released request is stamped, and the emission screen opens on 74 with the
        // ClonarPedido flag set.
        assertNotNull(valor("SELECT dt_liberacao FROM permissao_temp WHERE num_pedido = 73"));
        Intent emissao = shadowOf(painel).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), emissao.getComponent().getClassName());
        assertEquals("74", emissao.getStringExtra("num_pedido"));
        assertTrue(emissao.getBooleanExtra("ClonarPedido", false));
    }
}
