/*
 * One Robolectric test of the market survey: it starts in the customer hub, opens APesquisaMercado
 * for customer 10, prices one product for two suppliers and saves. ClientesDados supplies the
 * database and the one-value reads, and ATabelaPrecoTest.tocaCliente10 does the hub tap. The test
 * then checks that a second survey for the same customer is refused until the first survey has an
 * export date.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class APesquisaMercadoTest {

    @Test
    public void aSurveySavesEveryProductSupplierPairAndTheNextWaitsUntilSent() {
        // Empties the product, survey-product, supplier and survey-item tables so the counts below
        // start from these fixtures only.
        SQLiteDatabase db = ClientesDados.carrega();
        for (String tabela : new String[]{"produtos", "produtos_pesquisa", "fornecedores", "pesquisas_i"}) {
            db.delete(tabela, null, null);
        }
        db.execSQL("INSERT INTO produtos (id_produto, descricao) VALUES ('101', 'AGUA'), ('102', 'CAFE')");
        // Two products to survey and three suppliers, so a full survey has 2 x 3 = 6 pairs.
        db.execSQL("INSERT INTO produtos_pesquisa (id_produto) VALUES ('102'), ('101')");
        db.execSQL("INSERT INTO fornecedores (id_fornec, nome) VALUES (1, 'FORN A'), (2, 'FORN B'), (3, 'FORN C')");
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), BuscaClientesActivity.class)
                .putExtra("action", R.id.pesquisa_mercado_action);
        BuscaClientesActivity hub = Robolectric.buildActivity(BuscaClientesActivity.class, hubIntent).setup().get();

        Intent pesquisaIntent = ATabelaPrecoTest.tocaCliente10(hub);
        assertEquals("10", pesquisaIntent.getStringExtra("id_cliente"));
        APesquisaMercado pesquisa = Robolectric.buildActivity(APesquisaMercado.class, pesquisaIntent).setup().get();
        shadowOf((ListView) pesquisa.findViewById(R.id.listProdutos)).performItemClick(0); // AGUA
        shadowOf((ListView) pesquisa.findViewById(R.id.listFornecedores)).performItemClick(1); // FORN B
        AlertDialog preco = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) preco.findViewById(R.id.preco)).setText("12.5");
        preco.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) pesquisa.findViewById(R.id.listFornecedores)).performItemClick(2); // FORN C
        preco = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) preco.findViewById(R.id.preco)).setText("2,50");
        // A comma decimal is accepted, so "2,50" is stored as 2.5.
        preco.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pesquisa.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10", ClientesDados.valor("SELECT id_cliente FROM pesquisas"));
        // All six pairs are saved though only two were priced; the total of 15 = 12.5 + 2.5 shows
        // the other four add nothing to the sum.
        assertEquals("6", ClientesDados.valor("SELECT COUNT(*) FROM pesquisas_i"));
        assertEquals("12.5", ClientesDados.valor("SELECT SUM(preco) FROM pesquisas_i WHERE id_produto = 101 AND id_fornec = 2"));
        assertEquals("2.5", ClientesDados.valor("SELECT SUM(preco) FROM pesquisas_i WHERE id_produto = 101 AND id_fornec = 3"));
        assertEquals("15", ClientesDados.valor("SELECT SUM(preco) FROM pesquisas_i"));

        // Before export, tapping the customer again starts nothing and shows why.
        assertNull(ATabelaPrecoTest.tocaCliente10(hub));
        assertEquals("Pesquisa já realizada para o cliente selecionado.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Setting an export date frees the customer for a new survey.
        db.execSQL("UPDATE pesquisas SET dt_exportacao = '2026-12-17T10:00:00'");
        assertEquals(APesquisaMercado.class.getName(), ATabelaPrecoTest.tocaCliente10(hub).getComponent().getClassName());
    }
}
