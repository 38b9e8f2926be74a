/*
 * Robolectric tests of the query screens: customer titles with their totals, invoice search with
 * its items and summary screens, and the sales goals screens. Each test seeds only the rows it
 * needs through ApplicationContext.getDatabase, builds the activity and idles the main looper
 * before reading views. Dates are computed from the current day, so overdue status holds on any
 * run day.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class ConsultasTest {

    /**
     * Customer A's CNPJ is used for both its titles and its invoice search.
     */
    private static final String CNPJ = "11.111.111/0001-11";

    /**
     * Returns today shifted by the given days, as yyyy-MM-dd. For example, -10 gives the date ten
     * days back.
     */
    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void titlesListTotalsInterestOfOverdueTitlesAndOverdueBoxFilters() {
        // AsyncTasks run inline, so the totals are filled in before the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor) VALUES (7)");
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES (?, 10, 'Cliente A')", new Object[]{CNPJ});
        // Date-only due dates: one 10 days late (2.50 a day, 5.00 of costs), one due in 5 days.
        db.execSQL("INSERT INTO titulos (especie, num_titulo, cnpj, id_vendedor, dt_emissao, dt_vencto, valor_titulo, valor_juros_diario, valor_custas_cartorio) "
                + "VALUES ('DP', '100', ?, 7, ?, ?, 100, 2.5, 5), ('DP', '101', ?, 7, ?, ?, 50, 1, 0)",
                new Object[]{CNPJ, dia(-40), dia(-10), CNPJ, dia(-25), dia(5)});

        // The screen shows only titles of the CNPJ given in the extras.
        Intent intent = new Intent().putExtra("cnpj", CNPJ).putExtra("nome", "Cliente A");
        ATitulos a = Robolectric.buildActivity(ATitulos.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, a.getListView().getAdapter().getCount());
        // Title 100 is overdue, giving 100.00 overdue and 2.50 × 10 days = 25.00 of interest.
        assertEquals("100.00", texto(a, R.id.totalVencido));
        assertEquals("25.00", texto(a, R.id.totalJuros));
        assertEquals("50.00", texto(a, R.id.totalVencer));
        // Charges total 180.00 = 100 + 25 interest + 5 costs + 50 not yet due.
        assertEquals("180.00", texto(a, R.id.totalencargos));
        assertEquals("2", texto(a, R.id.totalQtde));

        // Checking the box keeps only the overdue title, so the count falls to 1 and the
        // not-yet-due total to 0.00.
        a.findViewById(R.id.chkbTitulosVencidos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", texto(a, R.id.totalQtde));
        assertEquals("0.00", texto(a, R.id.totalVencer));
    }

    @Test
    public void allTitlesOverdueBoxLeavesOutTheTitleDueToday() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor) VALUES (7)");
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES (?, 10, 'Cliente A')", new Object[]{CNPJ});
        // One title 10 days late and one due today, which the totals count as not yet due.
        db.execSQL("INSERT INTO titulos (especie, num_titulo, cnpj, id_vendedor, dt_emissao, dt_vencto, valor_titulo) "
                + "VALUES ('DP', '100', ?, 7, ?, ?, 100), ('DP', '102', ?, 7, ?, ?, 30)",
                new Object[]{CNPJ, dia(-40), dia(-10), CNPJ, dia(-30), dia(0)});

        // A null CNPJ extra makes the screen list titles without a customer filter.
        ATitulos a = Robolectric.buildActivity(ATitulos.class, new Intent().putExtra("cnpj", (String) null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.getListView().getAdapter().getCount());
        // The title due today is counted in the not-yet-due total.
        assertEquals("30.00", texto(a, R.id.totalVencer));

        a.findViewById(R.id.chkbTitulosVencidos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The overdue filter still drops the title due today, leaving one row.
        assertEquals(1, a.getListView().getAdapter().getCount());
        assertEquals("0.00", texto(a, R.id.totalVencer));
    }

    @Test
    public void invoiceSearchByCnpjFindsItsInvoicesAndTheItemsScreenListsTheirItems() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        // Issue dates carry today's date and time, so the default listing shows both invoices.
        String hoje = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES (?, 10, 'Cliente A'), ('22.222.222/0001-22', 20, 'Cliente B')", new Object[]{CNPJ});
        db.execSQL("INSERT INTO marcas (id_marca, descricao) VALUES (1, 'Marca')");
        db.execSQL("INSERT INTO produtos (id_produto, descricao, id_marca) VALUES ('P1', 'Produto 1', 1), ('P2', 'Produto 2', 1)");
        // No key (NULL) and a short key must not break the list.
        db.execSQL("INSERT INTO notas (num_nota, serie, dt_emissao, num_pedido, id_cliente, total_nota, chave_nfe) VALUES "
                + "(123, '1', ?, 55, 10, 80, NULL), (124, '1', ?, 56, 20, 30, '123')", new Object[]{hoje, hoje});
        // Invoice 123 has two items and invoice 124 has one, so the items screen can show which
        // invoice it loaded.
        db.execSQL("INSERT INTO notas_i (num_nota, serie, num_pedido, id_produto, quant, total_liquido) VALUES "
                + "(123, '1', 55, 'P1', 2, 50), (123, '1', 55, 'P2', 1, 30), (124, '1', 56, 'P1', 1, 30)");

        AConsultaNotas a = Robolectric.buildActivity(AConsultaNotas.class).setup().get();
        ListView notas = a.getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, notas.getAdapter().getCount());

        // Context item 5 switches the search mode that the typed text then uses.
        a.onContextItemSelected(new RoboMenuItem(5));
        EditText busca = (EditText) a.findViewById(R.id.etBusca);
        busca.setText("111.111");
        // The IME done action starts the search. "111.111" fits only customer 10's masked CNPJ, so
        // only invoice 123 stays.
        busca.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notas.getAdapter().getCount());
        assertEquals("1", texto(a, R.id.tvNumeroPedidos));

        // Tapping the row starts the items screen with num_nota passed as the string "123".
        shadowOf(notas).performItemClick(0);
        Intent itens = shadowOf(a).getNextStartedActivity();
        assertEquals("123", itens.getStringExtra("num_nota"));
        ANotasItensListView i = Robolectric.buildActivity(ANotasItensListView.class, itens).setup().get();
        // The two rows are invoice 123's items; invoice 124's item is not included.
        assertEquals(2, i.getListView().getAdapter().getCount());

        // The summary screen is built from the Intent the button started, and its count reflects
        // the filtered list.
        a.findViewById(R.id.btRelatorioResumido).performClick();
        AConsultaNotasR r = Robolectric.buildActivity(AConsultaNotasR.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Qtd. Notas: 1", texto(r, R.id.tvNumeroPedidos));
    }

    @Test
    public void goalsTabShowsTheAchievedPercentage() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        // The month has 20 working days, of which 10 have been worked.
        db.execSQL("INSERT INTO parametros (quant_dias_uteis, quant_dias_uteis_trabalhados) VALUES (20, 10)");
        db.execSQL("INSERT INTO marcas (id_marca, descricao) VALUES (1, 'Marca')");
        db.execSQL("INSERT INTO metas_vendas (id_marca, valor_meta, valor_realizado, perc_realizado) VALUES (1, 2000, 500, 25)");

        AMetasVendas a = Robolectric.buildActivity(AMetasVendas.class).setup().get();
        // The percentage is perc_realizado shown with two decimals. The average of 50.00 matches
        // 500 achieved over 10 worked days.
        assertEquals("25.00%", texto(a, R.id.percoconclmarca));
        assertEquals("50.00", texto(a, R.id.mediamarca));

        ((ListView) a.findViewById(R.id.listMarcas)).performItemClick(null, 0, 0);
        // The tap is made on the ListView itself with a null view, and the detail Intent carries
        // tipo 1.
        Intent detalhe = shadowOf(a).getNextStartedActivity();
        assertEquals(1, detalhe.getIntExtra("tipo", 0));
        AMetasVendasMarcaDetalhe d = Robolectric.buildActivity(AMetasVendasMarcaDetalhe.class, detalhe).setup().get();
        assertEquals("Marca", texto(d, R.id.tvMarca));
    }

    @Test
    public void oldGoalsScreenOnAnEmptyTableAndTitleSelectionOpen() {
        // With no goal rows, the old screen opens with an empty adapter.
        AMetasVendas_old a = Robolectric.buildActivity(AMetasVendas_old.class).setup().get();
        assertEquals(0, a.getListView().getAdapter().getCount());
        ASelecaoTitulos s = Robolectric.buildActivity(ASelecaoTitulos.class).setup().get();
        assertEquals(android.R.id.list, s.getListView().getId());
    }
}
