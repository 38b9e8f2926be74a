/*
 * Tests settling a customer's titles end to end. A customer is picked by feeding a selection
 * result back, an open title is ticked, and a payment is entered on the payment screen and handed
 * back as an activity result. Saving then writes baixas_titulos and baixas_pagtos rows. The setup
 * seeds 3% monthly interest, one payment type and one customer with two titles, dated relative to
 * today so that day counts stay fixed whenever the tests run.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class RecebimentoTitulosTest {

    private static final String CNPJ = "11.111.111/0001-11";
    private SQLiteDatabase db;

    @Before
    public void dados() {
        // Paused AsyncTasks run their work at once on the calling thread, so loads done in tasks
        // have finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor, perc_juros_mensal, permitir_alterar_taxa_juros) VALUES (7, 3, 1)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (1, 'Dinheiro', 'TPPAG')");
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome, nome_fantasia) VALUES (?, 10, 'Cliente A', 'A')", new Object[]{CNPJ});
        // Date-only due dates: one 10 days late (2.50 a day), one due in 5 days.
        db.execSQL("INSERT INTO titulos (especie, num_titulo, parcela, serie, cnpj, id_vendedor, dt_emissao, dt_vencto, valor_titulo, valor_juros_diario, valor_custas_cartorio) "
                + "VALUES ('DP', '100', '1', '1', ?, 7, ?, ?, 100, 2.5, 5), ('DP', '101', '1', '1', ?, 7, ?, ?, 50, 1, 0)",
                new Object[]{CNPJ, dia(-40), dia(-10), CNPJ, dia(-25), dia(5)});
    }

    /**
     * Gives today shifted by the given days as yyyy-MM-dd, so dia(-10) is ten days ago, in the
     * same date-only form as the stored due dates.
     */
    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first column of the first row as an int, which suits COUNT(*) queries that return
     * one row.
     */
    private int conta(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void customerTotalsCountOnlyOverdueTitlesAsDue() {
        // Only the overdue 100.00 title counts in the toast's due total; the 50.00 title due in
        // five days is left out.
        Robolectric.buildActivity(TitulosActivity.class, new Intent().putExtra("cnpj", CNPJ)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Total Vencimentos: 100.0"));
    }

    /** Adds the customer, ticks its overdue title and adds one payment through APagamentoTitulo. */
    private ARecebimentoTitulos baixa(String valor) {
        // Row 0 is the overdue title, whose face value shows as R$100,00.
        return baixa(0, "R$100,00", valor);
    }

    /** Adds the customer, ticks the title of the row and adds one payment through APagamentoTitulo. */
    private ARecebimentoTitulos baixa(int linha, String total, String valor) {
        // adicionarClientes starts a selection screen, which is not run; its result is fed back as
        // a one-element array holding the quoted CNPJ.
        ARecebimentoTitulos a = Robolectric.buildActivity(ARecebimentoTitulos.class).setup().get();
        a.adicionarClientes(null);
        Intent selecao = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(selecao, Activity.RESULT_OK, new Intent().putExtra("cnpj_list", (java.io.Serializable) new Object[]{"'" + CNPJ + "'"}));
        // The titles tab has to be current, and the looper idled, before the list has child rows
        // to click.
        a.getTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView titulos = (ListView) a.findViewById(R.id.lv_titulos);
        // Both of the customer's titles are listed, and only the row whose checkbox is clicked
        // gets settled.
        assertEquals(2, titulos.getAdapter().getCount());
        titulos.getChildAt(linha).findViewById(R.id.check).performClick();
        // The total shows the ticked title's face value, before interest or discount.
        assertEquals(total, texto(a, R.id.tv_valor_total));

        a.adicionarPagamento(null);
        Intent pedido = shadowOf(a).getNextStartedActivity();
        // The payment screen is built from the Intent the settlement screen started, so it
        // receives the same extras.
        APagamentoTitulo p = Robolectric.buildActivity(APagamentoTitulo.class, pedido).setup().get();
        ((android.widget.Spinner) p.findViewById(R.id.spTipoPagamento)).setSelection(1);
        ((EditText) p.findViewById(R.id.etBanco)).setText("341");
        ((EditText) p.findViewById(R.id.etNumeroDocumento)).setText("55");
        ((EditText) p.findViewById(R.id.etValor)).setText(valor);
        // Confirming finishes the payment screen. Its result code and Intent are then delivered by
        // hand, since no real activity stack carries them back.
        p.findViewById(R.id.btnConfirmar).performClick();
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(pedido, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return a;
    }

    @Test
    public void settlementOfOneTitleWithOnePaymentWritesItsRowsAndTheInterestLine() {
        // 10 days late at 3% a month: 0.10 a day on 100.00, so 1.00 of interest and 101.00 due.
        ARecebimentoTitulos a = baixa("101,00");
        // The shown interest comes from the 3% monthly rate, not from the 2.50 a day stored on the
        // title, which would give 25.00.
        assertEquals("R$1,00", texto(a, R.id.tv_juros_desc_valor));
        // Paying exactly 101,00 leaves no difference, so saving goes through without a question.
        assertEquals("R$0,00", texto(a, R.id.tv_valor_diferenca));

        a.onClickSalvarBaixas(null);

        // The save writes one settlement row for title 100 under acerto 1. Among the eight payment
        // rows are the type 1 payment with its bank code, a type 201 row with the 1.00 of interest
        // and a type 200 row with the 101.00 total.
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_titulos WHERE num_titulo = 100 AND num_acerto = 1"));
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_pagtos WHERE tipo = 1 AND valor = 101 AND cod_banco = '341'"));
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_pagtos WHERE tipo = 201 AND valor = 1"));
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_pagtos WHERE tipo = 200 AND valor = 101"));
        assertEquals(8, conta("SELECT COUNT(*) FROM baixas_pagtos"));
        assertEquals("Baixa realizada com sucesso", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void earlyPaymentOfATitleNotYetDueGetsTheDiscount() {
        // 6% over the 30 days from issue to due date: 0.10 a day on 50.00, for the days still ahead
        // (the count of days is cut, so only that a discount is given is checked).
        db.execSQL("UPDATE parametros SET perc_desc_antec = 6");
        // Row 1 is the title due in five days, valued R$50,00.
        ARecebimentoTitulos a = baixa(1, "R$50,00", "50,00");
        // Paying before the due date switches the label from interest to discount.
        assertEquals("Desc. (R$)", texto(a, R.id.tv_juros_desc));
        assertNotEquals("R$0,00", texto(a, R.id.tv_juros_desc_valor));
    }

    @Test
    public void wrongAmountAsksBeforeSaving() {
        // An overpayment above R$1.000 shows as "(R$1.099,00)".
        ARecebimentoTitulos a = baixa("1200");
        // Paying 1200 against 101.00 due leaves a difference, so saving first asks and writes
        // nothing yet.
        a.onClickSalvarBaixas(null);

        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Acerto com diferença, deseja continuar?", shadowOf(pergunta).getMessage().toString());
        assertEquals(0, conta("SELECT COUNT(*) FROM baixas_titulos"));

        // Confirming saves anyway, and the type 200 row records the 1200 actually paid.
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_titulos"));
        assertEquals(1, conta("SELECT COUNT(*) FROM baixas_pagtos WHERE tipo = 200 AND valor = 1200"));
    }
}
