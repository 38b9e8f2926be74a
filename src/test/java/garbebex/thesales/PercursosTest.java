/*
 * Each test starts by importing the sample seller's XML input, then works through a job the way
 * the dashboard's buttons do. It picks a customer in BuscaClientesActivity with an action extra,
 * opens whichever screen that pick started, taps through it, and checks the outcome in the
 * database through DashboardActivityTest. The helpers share one rule: abre consumes the last
 * intent its origin started, so it must follow the click that started the screen. numPedidoDe only
 * peeks, so abre can still take the same intent afterwards.
 */
package garbebex.thesales;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import garbebex.thesales.activity.AEmissaoPedido;
import garbebex.thesales.activity.BuscaClientesActivity;
import garbebex.thesales.importacao.ImportaXml;

/** Jobs that cross areas, from the dashboard's buttons, on the sample seller's imported data. */
@RunWith(RobolectricTestRunner.class)
public class PercursosTest {

    @Before
    public void importaDadosDoVendedor() throws Exception {
        // The dashboard is only created, not set up, so none of its lifecycle runs; it serves
        // purely as the context for the import.
        Activity painel = Robolectric.buildActivity(DashboardActivity.class).get();
        // The import reads a fresh temporary directory of copies, so whatever it does to its input
        // happens to the copies and not to stubs/webservice.
        File entrada = Files.createTempDirectory("entrada").toFile();
        // listFiles returns null if that sample directory is absent, and the setup then fails with
        // a NullPointerException.
        for (File f : new File("stubs/webservice/dados/0001/entrada").listFiles())
            Files.copy(f.toPath(), new File(entrada, f.getName()).toPath());
        ImportaXml importa = new ImportaXml(painel, entrada);
        // Imports indexes 0 to count()-1 in turn, each through the SAX path.
        for (int i = 0; i < importa.count(); i++)
            importa.importaXmlSax(i);
    }

    /** Opens the hub with the action and taps the client of the row. */
    private static Activity escolheCliente(int action, int linha) {
        // The action extra picks which job the hub performs once a customer is tapped.
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), BuscaClientesActivity.class).putExtra("action", action);
        Activity busca = Robolectric.buildActivity(BuscaClientesActivity.class, hub).setup().get();
        // linha is a list position, not a customer id. Going by the ordering noted in the first
        // test, row 1 is customer 101.
        shadowOf((ListView) busca.findViewById(R.id.lv_clientes)).performItemClick(linha);
        return busca;
    }

    private static <T extends Activity> T abre(Class<T> tela, Activity origem) {
        // getNextStartedActivity removes the intent it returns.
        T t = Robolectric.buildActivity(tela, shadowOf(origem).getNextStartedActivity()).setup().get();
        // Runs work the new screen posted to the main looper during setup, so the caller sees it
        // fully loaded.
        shadowOf(getMainLooper()).idle();
        return t;
    }

    private static String numPedidoDe(Activity origem) {
        // A peek, not a get, so the intent is still there for abre.
        return shadowOf(origem).peekNextStartedActivity().getStringExtra("num_pedido");
    }

    /**
     * Row 1 is customer 101: an order is created and saved for it, then cloned to row 0, customer
     * 103.
     */
    @Test
    public void orderThenCloneToAnotherCustomerOpensTheCopy() throws Exception {
        // rows by nome fantasia: Boa Vista (103), Mercado São José (101), Pão Quente (102)
        Activity pagina = abre(garbebex.thesales.activity.ACadastroPedido.class, escolheCliente(R.id.titulos_pedidos_action, 1));
        pagina.findViewById(R.id.btnovopedido).performClick();
        String numero = numPedidoDe(pagina);
        AEmissaoPedido pedido = abre(AEmissaoPedido.class, pagina);
        // Tab 1 holds the product list.
        pedido.getTabHost().setCurrentTab(1);
        shadowOf((ListView) pedido.findViewById(R.id.listProdutos)).performItemClick(0);
        ((EditText) pedido.findViewById(R.id.etUnTotal)).setText("10");
        // Adds the first product with 10 units to the order before it is saved.
        pedido.findViewById(R.id.btAdicionar).performClick();
        pedido.findViewById(R.id.btsalvarpedido).performClick();

        // The hub takes the order number as an int here, though the order page passed it on as a
        // String.
        Intent clonar = new Intent(RuntimeEnvironment.getApplication(), BuscaClientesActivity.class)
                .putExtra("action", R.id.clonar_pedido_action).putExtra("num_pedido", Integer.parseInt(numero));
        Activity busca = Robolectric.buildActivity(BuscaClientesActivity.class, clonar).setup().get();
        shadowOf((ListView) busca.findViewById(R.id.lv_clientes)).performItemClick(0);
        // The copy's screen is started some time after the click, so the test waits until busca
        // has started one.
        DashboardActivityTest.aguarda(() -> shadowOf(busca).peekNextStartedActivity() != null);

        Intent copia = shadowOf(busca).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class.getName(), copia.getComponent().getClassName());
        assertEquals(103, copia.getIntExtra("id_cliente", 0));
        // The copy has one item line, matching the single item added to the original.
        assertEquals("1", DashboardActivityTest.texto("SELECT COUNT(*) FROM pedidos_i WHERE num_pedido = " + copia.getStringExtra("num_pedido")));
    }

    /**
     * Customer 101 is saved unchanged from its form. The saved row loses its export date, yet the
     * titles screen for the same row still lists its one title.
     */
    @Test
    public void editedImportedCustomerKeepsItsTitles() throws Exception {
        Activity cadastro = abre(garbebex.thesales.activity.ACadastroClientes.class, escolheCliente(R.id.cadastro_cliente_action, 1));
        cadastro.findViewById(R.id.btsalvarcliente).performClick();
        assertNull(DashboardActivityTest.texto("SELECT dt_exportacao FROM clientes WHERE id_cliente = 101"));

        ListActivity titulos = abre(garbebex.thesales.activity.ATitulos.class, escolheCliente(R.id.titulos_action, 1));
        // The adapter is set after setup returns, so the test waits for it before counting rows.
        DashboardActivityTest.aguarda(() -> titulos.getListAdapter() != null);
        assertEquals(1, titulos.getListAdapter().getCount());
    }

    @Test
    public void orderForTheSecondNewCustomerIsItsOwn() throws Exception {
        // Both new customers share id_cliente 0 and differ only by cnpj. Sorted by nome fantasia,
        // "A NOVO" comes before "AB NOVO", because a space sorts before 'B'. "AB NOVO" then comes
        // before "Boa Vista", so it is row 1.
        DashboardActivityTest.db().execSQL("INSERT INTO clientes (id_cliente, cnpj, nome, nome_fantasia) VALUES"
                + " (0, '11.222.333/0001-81', 'A NOVO', 'A NOVO'), (0, '45.723.174/0001-10', 'AB NOVO', 'AB NOVO')");
        Activity pagina = abre(garbebex.thesales.activity.ACadastroPedido.class, escolheCliente(R.id.titulos_pedidos_action, 1));
        pagina.findViewById(R.id.btnovopedido).performClick();
        // The new order must carry the second new customer's cnpj, not that of the first id-0 row.
        assertEquals("45.723.174/0001-10", shadowOf(pagina).getNextStartedActivity().getStringExtra("cnpj"));
    }
}
