/*
 * Robolectric tests of the invoice summary screen. They seed clientes, notas and notas_i in the
 * shared database, then build the activity with the action and strWhere extras it reads. One test
 * checks the twelve-month header and that a single invoice becomes four grid cells, one of which
 * opens the titles screen for that CNPJ. The other checks that a partial-name search narrows the
 * grid to the matching customer.
 */
package garbebex.thesales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import garbebex.thesales.activity.ATitulos;
import garbebex.thesales.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ANotasResumoTest {

    @Test
    public void summaryGridShowsACustomersTwelveMonthsAndOpensItsTitles() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES ('11.111.111/0001-11', 10, 'Cliente A')");
        db.execSQL("INSERT INTO notas (num_nota, serie, dt_emissao, num_pedido, id_cliente, total_nota) VALUES (123, '1', '2026-03-05T10:00:00', 55, 10, 80)");
        db.execSQL("INSERT INTO notas_i (num_nota, serie, num_pedido, id_produto, quant, total_liquido) VALUES (123, '1', 55, 'P1', 2, 80)");

        Intent intent = new Intent().putExtra("action", R.id.titulos_action).putExtra("strWhere", "");
        ANotasResumo a = Robolectric.buildActivity(ANotasResumo.class, intent).setup().get();

        // txtMes12 must show the current month as Utils formats it, so this assertion holds
        // whatever day the test runs.
        assertEquals(Utils.dateToStringMY(new Date()), ((TextView) a.findViewById(R.id.txtMes12)).getText().toString());
        GridView grid = (GridView) a.findViewById(R.id.GridListView);
        // One invoice row makes four cells: customer, invoice, values and the later months.
        assertEquals(4, grid.getAdapter().getCount());

        // Position 2 is the values cell of the only row, and clicking it starts ATitulos carrying
        // that customer's CNPJ.
        grid.performItemClick(null, 2, 0);
        Intent titulos = shadowOf(a).getNextStartedActivity();
        assertEquals(ATitulos.class.getName(), titulos.getComponent().getClassName());
        assertEquals("11.111.111/0001-11", titulos.getStringExtra("cnpj"));
    }

    @Test
    public void searchingPartOfTheRazaoSocialListsOnlyThatCustomer() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES ('11.111.111/0001-11', 10, 'Mercado Alfa'), ('22.222.222/0001-22', 20, 'Padaria Beta')");
        db.execSQL("INSERT INTO notas (num_nota, serie, dt_emissao, num_pedido, id_cliente, total_nota) VALUES (123, '1', '2026-03-05T10:00:00', 55, 10, 80), (124, '1', '2026-03-06T10:00:00', 56, 20, 90)");
        db.execSQL("INSERT INTO notas_i (num_nota, serie, num_pedido, id_produto, quant, total_liquido) VALUES (123, '1', 55, 'P1', 2, 80), (124, '1', 56, 'P1', 3, 90)");
        ANotasResumo a = Robolectric.buildActivity(ANotasResumo.class, new Intent().putExtra("action", R.id.titulos_action).putExtra("strWhere", "")).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.GridListView);
        // Two customers with one invoice each give eight cells, four per row.
        assertEquals(8, grid.getAdapter().getCount());

        ((Spinner) a.findViewById(R.id.tipo_pesquisa)).setSelection(3); // Parte da razão social
        EditText pesquisa = (EditText) a.findViewById(R.id.campo_pesquisa);
        pesquisa.setText("Beta");
        // IME_ACTION_DONE on the search field runs the search, as the keyboard's done key would.
        pesquisa.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(4, grid.getAdapter().getCount());
        // After filtering, position 0 is the remaining customer's first cell, and its click also
        // carries that CNPJ.
        grid.performItemClick(null, 0, 0);
        assertEquals("22.222.222/0001-22", shadowOf(a).getNextStartedActivity().getStringExtra("cnpj"));
    }
}
