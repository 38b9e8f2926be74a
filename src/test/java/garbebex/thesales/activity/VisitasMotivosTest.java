/*
 * Exercises the visit-agenda and reason screens against the data that ClientesDados.carrega()
 * loads. It checks the extras passed between screens and the rows written to motivos and
 * agenda_visita. The agenda flow goes from the ABuscaAgendaVisitas list to AAgendaVisitas, whose
 * buttons start the reason screen or a new order, or mark the visit and close the screen. Intents
 * captured with shadowOf are replayed into the next screen, so each hop is checked with what the
 * previous screen actually sent.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class VisitasMotivosTest {

    /**
     * Handle returned by ClientesDados.carrega; the agenda and customer rows inserted below are
     * added on top of its data.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = ClientesDados.carrega();
    }

    @Test
    public void theReasonSavedIsTheOneChosenWithItsType() {
        Intent intent = new Intent().putExtra("CNPJ", "45723174000110").putExtra("tipo", "NVEND");
        AMotivoNaoVisitaVenda activity = Robolectric.buildActivity(AMotivoNaoVisitaVenda.class, intent).setup().get();
        ((Spinner) activity.findViewById(R.id.spMotivo)).setSelection(2);
        activity.findViewById(R.id.btsalvar).performClick();
        assertTrue(activity.isFinishing());
        // The expected row joins cnpj, tipo, id_motivo and id_vendedor: the NVEND extra is saved
        // as tipo 1, and spinner position 2 is saved as id_motivo 2.
        assertEquals("45723174000110|1|2|7", ClientesDados.valor("SELECT cnpj || '|' || tipo || '|' || id_motivo || '|' || id_vendedor FROM motivos"));
    }

    @Test
    public void aVisitMarkedLeavesThePendingListAndANoVisitAsksItsReason() {
        // Two pending visits make the list start at two rows; the assertions below show item 0 is
        // the visit for 11.222.333/0001-81.
        db.execSQL("INSERT INTO agenda_visita (id_vendedor, cnpj, dt_prevista) VALUES (7, '11.222.333/0001-81', '2026-12-01T08:00:00'),"
                + " (7, '45723174000110', '2026-12-02T08:00:00')");
        ActivityController<ABuscaAgendaVisitas> busca = Robolectric.buildActivity(ABuscaAgendaVisitas.class).setup();
        assertEquals(2, busca.get().getListAdapter().getCount());
        shadowOf(busca.get().getListView()).performItemClick(0);
        Intent intent = shadowOf(busca.get()).getNextStartedActivity();
        assertEquals(AAgendaVisitas.class.getName(), intent.getComponent().getClassName());

        AAgendaVisitas visita = Robolectric.buildActivity(AAgendaVisitas.class, intent).setup().get();
        visita.findViewById(R.id.btNaoVisita).performClick();
        Intent motivo = shadowOf(visita).getNextStartedActivity();
        // The no-visit button sends tipo NVISI together with the visited CNPJ, unlike the NVEND
        // case in the test above.
        assertEquals("NVISI|11.222.333/0001-81", motivo.getStringExtra("tipo") + "|" + motivo.getStringExtra("CNPJ"));
        visita.findViewById(R.id.btnovopedido).performClick();
        // The new-order intent carries the customer's id_cliente as a String, which is 10 for this
        // CNPJ.
        assertEquals("10", shadowOf(visita).getNextStartedActivity().getStringExtra("id_cliente"));

        // Marking the visit stamps dt_visita and closes the screen.
        visita.findViewById(R.id.cliente_visitadoo).performClick();
        assertTrue(visita.isFinishing());
        assertNotNull(ClientesDados.valor("SELECT dt_visita FROM agenda_visita WHERE cnpj = '11.222.333/0001-81'"));
        // Pausing and resuming the list, then idling the main looper, lets it reload so the
        // visited row drops out and one pending visit remains.
        busca.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, busca.get().getListAdapter().getCount());
    }

    @Test
    public void aNewOrderFromTheVisitIsForTheVisitedNewCustomer() {
        // new customers all have id_cliente 0
        db.execSQL("INSERT INTO clientes (id_cliente, cnpj, nome, nome_fantasia) VALUES (0, '12.345.678/0001-95', 'PADARIA NOVA', 'PADARIA NOVA'),"
                + " (0, '98.765.432/0001-98', 'MERCEARIA NOVA', 'MERCEARIA NOVA')");
        // Both new customers share id_cliente 0, so only the CNPJ tells them apart; the visit
        // points at the second one.
        db.execSQL("INSERT INTO agenda_visita (id_vendedor, cnpj, dt_prevista) VALUES (7, '98.765.432/0001-98', '2026-12-03T08:00:00')");
        // The visit's _id is read back from the table and passed as the extra AAgendaVisitas opens
        // with.
        Intent intent = new Intent().putExtra("_id", ClientesDados.valor("SELECT _id FROM agenda_visita"));
        AAgendaVisitas visita = Robolectric.buildActivity(AAgendaVisitas.class, intent).setup().get();
        visita.findViewById(R.id.btnovopedido).performClick();
        ACadastroPedido pedido = Robolectric.buildActivity(ACadastroPedido.class, shadowOf(visita).getNextStartedActivity()).setup().get();
        // Title and cnpj extra must both name MERCEARIA NOVA; matching by id_cliente 0 alone could
        // land on PADARIA NOVA instead.
        assertEquals("MERCEARIA NOVA|98.765.432/0001-98", pedido.getTitle() + "|" + pedido.getIntent().getStringExtra("cnpj"));
    }
}
