/*
 * Robolectric tests of the customer search screen. Each test seeds the shared database through
 * ClientesDados.carrega, and most build BuscaClientesActivity with an "action" extra. The tests
 * drive the search-kind spinner, the text field and the city, route and overdue filters, then read
 * customer ids back from the list's cursor rows. Other tests tap a row and check the Intent extras
 * each action sends to its screen, or check a refusal dialog when no screen opens. Two tests cover
 * the older ABuscaClientes screen and ClientesDataSource.findCNPJ_INSC.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ClientesDataSource;

@RunWith(RobolectricTestRunner.class)
public class BuscaClientesActivityTest {

    private SQLiteDatabase db;
    private BuscaClientesActivity activity;

    @Before
    public void setUp() {
        // The handle is kept so tests can add titles, surveys and orders after the screen is
        // already running.
        db = ClientesDados.carrega();
        // The "action" extra decides what a row tap opens, and the registration action sends taps
        // to ACadastroClientes.
        Intent intent = new Intent().putExtra("action", R.id.cadastro_cliente_action);
        activity = Robolectric.buildActivity(BuscaClientesActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, so the first list load finishes before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The spinner position picks the search kind, and the IME search action fires the query. After
     * idling, the helper returns each row's id_cliente in adapter order, so the expected lists
     * also check sort order.
     */
    private List<String> busca(int tipo, String texto) {
        ((Spinner) activity.findViewById(R.id.tipo_pesquisa)).setSelection(tipo);
        EditText campo = activity.findViewById(R.id.campo_pesquisa);
        campo.setText(texto);
        campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_clientes)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter's items are Cursors positioned on row i, so the column is read by name.
            Cursor c = (Cursor) adapter.getItem(i);
            ids.add(c.getString(c.getColumnIndex("id_cliente")));
        }
        return ids;
    }

    @Test
    public void eachSearchKindAndFilterListsItsCustomers() {
        // Against the seeded rows, kind 0 with "ALFA" matches only 20, whose trade name "ALFA
        // BETA" begins with it. Kind 1 "DO CAR" matches 31 ("BAR DO CARLOS"). Kind 2 "ALFA"
        // matches 10, whose name begins with it, and kind 3 matches 10 and 31, whose names contain
        // it.
        assertEquals(Arrays.asList("20"), busca(0, "ALFA"));
        assertEquals(Arrays.asList("31"), busca(1, "DO CAR"));
        assertEquals(Arrays.asList("10"), busca(2, "ALFA"));
        assertEquals(Arrays.asList("10", "31"), busca(3, "ALFA"));
        // Customer 20's CNPJ is stored without the mask, so a bare digit run finds it.
        assertEquals(Arrays.asList("20"), busca(4, "4572317"));
        assertEquals(Arrays.asList("31"), busca(5, "31"));
        // The last search kind used (5) is saved in default preferences under ClientesBuscarPor.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("ClientesBuscarPor", 0));
        // Empty text applies no name filter, so all three customers are listed.
        assertEquals(3, busca(1, "").size());

        Spinner cidades = activity.findViewById(R.id.cidades);
        cidades.setSelection(2);
        assertEquals("Santos/SP", cidades.getSelectedItem().toString());
        // With Santos selected, customer 10 (Campinas) drops out of the "ALFA" search.
        assertEquals(Arrays.asList("31"), busca(3, "ALFA"));
        // Ids 10 and 31 both contain "1", but only 31 is in Santos. Resetting the city to position
        // 0 brings 10 back.
        assertEquals(Arrays.asList("31"), busca(5, "1"));
        cidades.setSelection(0);
        assertEquals(Arrays.asList("10", "31"), busca(5, "1"));

        ((Spinner) activity.findViewById(R.id.rotas)).setSelection(1);
        // Route position 1 keeps only customer 10, the only one seeded with id_rota 5.
        assertEquals(Arrays.asList("10"), busca(1, ""));
        ((Spinner) activity.findViewById(R.id.rotas)).setSelection(0);

        // The title's CNPJ is customer 20's unmasked one, and its due date is in the past.
        db.execSQL("INSERT INTO titulos (num_titulo, cnpj, dt_vencto, valor_titulo) VALUES ('1', '45723174000110', '2020-01-01', 50)");
        ((CheckBox) activity.findViewById(R.id.chkMostrarTitulosVencidos)).setChecked(true);
        assertEquals(Arrays.asList("20"), busca(1, ""));
    }

    @Test
    public void tapInRegistrationModeOpensTheFormWithTheCustomerKeys() {
        // Kind 2 with "ALFA" leaves customer 10 alone at row 0.
        busca(2, "ALFA");
        ListView lista = activity.findViewById(R.id.lv_clientes);
        shadowOf(lista).performItemClick(0);
        Intent aberto = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACadastroClientes.class.getName(), aberto.getComponent().getClassName());
        assertEquals("10", aberto.getStringExtra("id_cliente"));
        assertEquals("11.222.333/0001-81", aberto.getStringExtra("cnpj"));
        assertEquals("ISENTO", aberto.getStringExtra("insc_estadual"));

        // The registration menu item opens the same form without a row tap.
        shadowOf(activity).clickMenuItem(R.id.cadastrar_cliente_action);
        assertEquals(ACadastroClientes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOldSearchAlsoOpensTheFormWithTheCustomerKeys() {
        // The old screen reads its mode under the key String.valueOf(R.id.menu).
        Intent intent = new Intent().putExtra(String.valueOf(R.id.menu), R.id.cliente);
        ABuscaClientes busca = Robolectric.buildActivity(ABuscaClientes.class, intent).setup().get();
        shadowOf(busca.getListView()).performItemClick(2);
        Intent aberto = shadowOf(busca).getNextStartedActivity();
        // Joining the three extras with "|" checks them in one assertion. Customer 31's empty
        // state registration shows as the empty last field.
        assertEquals("31|111.444.777-35|", aberto.getStringExtra("id_cliente") + "|" + aberto.getStringExtra("cnpj") + "|"
                + aberto.getStringExtra("insc_estadual"));
    }

    @Test
    public void aCustomerIsFoundByItsCnpjAndStateRegistration() {
        // A second customer shares customer 10's CNPJ but has a different state registration.
        db.execSQL("INSERT INTO clientes (id_cliente, cnpj, insc_estadual, nome) VALUES (11, '11.222.333/0001-81', '999', 'ALFA FILIAL')");
        ClientesDataSource dados = new ClientesDataSource(activity);
        dados.open();
        // Only the pair of CNPJ and registration tells the two rows apart.
        assertEquals(11, dados.findCNPJ_INSC("11.222.333/0001-81", "999").getIdCliente());
        assertEquals(10, dados.findCNPJ_INSC("11.222.333/0001-81", "ISENTO").getIdCliente());
    }

    /**
     * Builds a fresh screen for one action with num_pedido 900 and taps row 0, which is customer
     * 10 when no filter is set. It returns the started Intent, or null when the tap opens nothing.
     */
    private Intent toque(int action) {
        BuscaClientesActivity hub = Robolectric.buildActivity(BuscaClientesActivity.class,
                new Intent().putExtra("action", action).putExtra("num_pedido", 900)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) hub.findViewById(R.id.lv_clientes)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void eachActionOpensItsScreenForTheCustomerTapped() {
        Intent pedido = toque(R.id.titulos_pedidos_action);
        assertEquals(ACadastroPedido.class.getName() + "|10", pedido.getComponent().getClassName() + "|" + pedido.getStringExtra("id_cliente"));
        Intent titulos = toque(R.id.titulos_action);
        assertEquals(ATitulos.class.getName() + "|11.222.333/0001-81|ALFA COMERCIO LTDA",
                titulos.getComponent().getClassName() + "|" + titulos.getStringExtra("cnpj") + "|" + titulos.getStringExtra("nome"));
        Intent tabela = toque(R.id.tabela_preco_action);
        // id_grupo arrives as the string "3", from the seeded group of customer 10.
        assertEquals(ATabelaPreco.class.getName() + "|10|3", tabela.getComponent().getClassName() + "|"
                + tabela.getStringExtra("id_cliente") + "|" + tabela.getStringExtra("id_grupo"));
        Intent pesquisa = toque(R.id.pesquisa_mercado_action);
        assertEquals(APesquisaMercado.class.getName() + "|10", pesquisa.getComponent().getClassName() + "|" + pesquisa.getStringExtra("id_cliente"));

        // Customer 10 already has a survey, so the survey action opens nothing and shows the
        // dialog instead.
        db.execSQL("INSERT INTO pesquisas (num_lancto, id_cliente, dt_lancto) VALUES (1, 10, '2026-12-01')");
        assertEquals(null, toque(R.id.pesquisa_mercado_action));
        assertEquals("Pesquisa já realizada para o cliente selecionado.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // AsyncTasks now run inline, so the cloning check and its dialog finish inside the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Order 900 belongs to customer 20 on price table '1'. No tab_grupo_cli rows are seeded
        // here, and cloning it to customer 10 is expected to be refused.
        db.execSQL("INSERT INTO pedidos (num_pedido, id_vendedor, cnpj, insc_estadual, id_cliente, id_tabela_preco, dt_pedido, tipo_pedido) VALUES (900, 7, '45723174000110', '123', 20, '1', '2026-12-01T10:00:00', 1)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (1, 'Venda', 'TPPED')");
        assertEquals(null, toque(R.id.clonar_pedido_action));
        assertEquals("O cliente não pode utilizar a tabela de preço, o pedido não será clonado.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
