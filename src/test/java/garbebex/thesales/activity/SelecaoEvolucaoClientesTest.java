/*
 * Checks the customer-selection screen and the customer ranking screen against the customers
 * loaded by ClientesDados.carrega(). One test ticks list rows and reads the returned cnpj_list.
 * The other adds per-customer sales and invoice rows before building the ranking, then checks the
 * share column and the invoice count and total labels.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class SelecaoEvolucaoClientesTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The database is kept so each test can add rows before its screen is built.
        db = ClientesDados.carrega();
    }

    @Test
    public void theCustomersTickedComeBackAsAQuotedCnpjList() {
        ASelecaoClientes activity = Robolectric.buildActivity(ASelecaoClientes.class).setup().get();
        ListView lista = activity.getListView();
        // populateItems lays out the rows, so getChildAt returns row views whose checkboxes can be
        // ticked.
        shadowOf(lista).populateItems();
        assertEquals(3, lista.getCount());
        ((CheckBox) lista.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        ((CheckBox) lista.getChildAt(2).findViewById(R.id.check)).setChecked(true);
        activity.confirmaSelecao(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Object[] cnpjs = (Object[]) shadowOf(activity).getResultIntent().getSerializableExtra("cnpj_list");
        // Ticked rows come back in list order, each CNPJ wrapped in single quotes, whether it is
        // stored formatted or as digits only.
        assertArrayEquals(new Object[]{"'45723174000110'", "'11.222.333/0001-81'"}, cnpjs);
    }

    @Test
    public void theRankingListsCustomersBySalesWithTheInvoiceTotals() {
        db.execSQL("INSERT INTO vendas_cliente_marca (id_cliente, valor_total) VALUES (10, 1000), (20, 2000)");
        db.execSQL("INSERT INTO notas (num_nota, id_cliente) VALUES (1, 10), (2, 20)");
        // Invoice 1 sums to 100 and invoice 2 to 250 + 50 = 300, which gives the R$400,00 total
        // over the two invoices checked below.
        db.execSQL("INSERT INTO notas_i (num_nota, id_produto, quant, total_liquido) VALUES (1, 'P1', 2, 100), (2, 'P1', 3, 250), (2, 'P2', 1, 50)");
        AEvolucaoCliente activity = Robolectric.buildActivity(AEvolucaoCliente.class).setup().get();
        // Only the two customers with sales rows are ranked.
        assertEquals(2, activity.getListView().getAdapter().getCount());
        shadowOf(activity.getListView()).populateItems();
        // 2000 of 3000, whole totals kept from truncating to 66
        assertEquals("66.67%", ((TextView) activity.getListView().getChildAt(0).findViewById(R.id.tvPartic)).getText().toString());
        assertEquals("Qtd. Notas: 2", ((TextView) activity.findViewById(R.id.tvNumeroPedidos)).getText().toString());
        assertEquals("R$400,00", ((TextView) activity.findViewById(R.id.tvTotalPedidos)).getText().toString());
    }
}
