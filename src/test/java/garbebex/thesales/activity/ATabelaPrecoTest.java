/*
 * Robolectric tests of the price-table screens: ATabelaPreco lists the tables a customer may use,
 * ATabelaPrecoProdutos lists and filters one table's products, and ADetalhesProduto shows one of
 * them. dados rebuilds the table, product, family and brand rows before each test on top of the
 * database from ClientesDados. tocaCliente10, which the survey test also uses, taps customer 10 in
 * the hub and hands back whatever screen that starts, so each flow begins the way a user starts
 * it.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class ATabelaPrecoTest {

    @Before
    public void dados() {
        // Empties the tables filled below so the lists hold only these rows.
        SQLiteDatabase db = ClientesDados.carrega();
        for (String tabela : new String[]{"tab_grupo_cli", "tabelas", "tab_i", "produtos", "familias", "marcas"}) {
            db.delete(tabela, null, null);
        }
        db.execSQL("INSERT INTO tabelas (id_tabela_preco, descricao) VALUES ('T1', 'VAREJO'), ('T2', 'ESPECIAL ALFA'), ('T3', 'ATACADO')");
        // T1 for group 3, T2 for customer 10's CNPJ, T3 for another group; T9 for group 3 has no tabelas row
        db.execSQL("INSERT INTO tab_grupo_cli (id_tabela_preco, id_grupo, cnpj) VALUES ('T1', 3, ''), ('T2', 0, '11.222.333/0001-81'),"
                + " ('T3', 4, ''), ('T9', 3, '')");
        db.execSQL("INSERT INTO marcas (id_marca, descricao) VALUES (1, 'MARCA A')");
        db.execSQL("INSERT INTO familias (id_familia, descricao) VALUES ('F1', 'BEBIDAS'), ('F2', 'LIMPEZA')");
        db.execSQL("INSERT INTO produtos (id_produto, descricao, id_marca, id_familia, cod_barra) VALUES ('101', 'AGUA', 1, 'F1', '7890001'),"
                + " ('102', 'DETERGENTE', 1, 'F2', '7890002'), ('103', 'SUCO', 1, 'F1', '7890003')");
        // T1 prices AGUA and DETERGENTE and T2 only SUCO, while T3 and T9 price nothing.
        db.execSQL("INSERT INTO tab_i (id_tabela_preco, id_produto, preco) VALUES ('T1', '101', 2.5), ('T1', '102', 3), ('T2', '103', 4)");
        // the searches run at once, on the main thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Reads one column of every cursor row in the list, in list order.
     */
    private static List<String> linhas(ListView list, int coluna) {
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            linhas.add(((Cursor) list.getItemAtPosition(i)).getString(coluna));
        }
        return linhas;
    }

    /** Taps customer 10 in the customer hub and returns the screen it starts, or null. */
    static Intent tocaCliente10(BuscaClientesActivity hub) {
        // Clicks each row whose id_cliente is "10"; if none matches, nothing is started and the
        // result is null.
        ListView clientes = hub.findViewById(R.id.lv_clientes);
        for (int i = 0; i < clientes.getCount(); i++) {
            Cursor c = (Cursor) clientes.getItemAtPosition(i);
            if ("10".equals(c.getString(c.getColumnIndex("id_cliente")))) {
                shadowOf(clientes).performItemClick(i);
            }
        }
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void aCustomerSeesOnlyTheTablesOfItsGroupOrCnpj() {
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), BuscaClientesActivity.class)
                .putExtra("action", R.id.tabela_preco_action);
        Intent intent = tocaCliente10(Robolectric.buildActivity(BuscaClientesActivity.class, hubIntent).setup().get());
        ATabelaPreco activity = Robolectric.buildActivity(ATabelaPreco.class, intent).setup().get();

        assertEquals("ALFA COMERCIO LTDA", ((TextView) activity.findViewById(R.id.tvCliente)).getText().toString());
        assertEquals("Varejo", ((TextView) activity.findViewById(R.id.tvGrupo)).getText().toString());
        ListView list = activity.getListView();
        // T9 appears though it has no tabelas row, while T3 of group 4 does not; column 1 holds
        // the table id, and the TreeSet sorts so list order does not matter.
        assertEquals("[T1, T2, T9]", new TreeSet<>(linhas(list, 1)).toString());

        // T2, reached through the customer's CNPJ, opens its products with the table id and
        // customer 10 as an int.
        int especial = linhas(list, 1).indexOf("T2");
        shadowOf(list).performItemClick(especial);
        Intent produtos = shadowOf(activity).getNextStartedActivity();
        assertEquals(ATabelaPrecoProdutos.class.getName(), produtos.getComponent().getClassName());
        assertEquals("T2", produtos.getStringExtra("id_tabela_preco"));
        assertEquals(10, produtos.getIntExtra("id_cliente", 0));
    }

    @Test
    public void withoutACustomerEveryTableIsListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ATabelaPreco.class);
        ATabelaPreco activity = Robolectric.buildActivity(ATabelaPreco.class, intent).setup().get();

        assertEquals("Cliente não selecionado", ((TextView) activity.findViewById(R.id.tvCliente)).getText().toString());
        // Without a customer, the tables of every group and CNPJ are listed, T3 included.
        assertEquals("[T1, T2, T3, T9]", new TreeSet<>(linhas(activity.getListView(), 1)).toString());
    }

    @Test
    public void aSearchByFamilyListsThatFamilyOfTheTable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ATabelaPrecoProdutos.class)
                .putExtra("id_tabela_preco", "T1").putExtra("id_cliente", 0).putExtra("perc_acrescimo", 0d);
        ATabelaPrecoProdutos activity = Robolectric.buildActivity(ATabelaPrecoProdutos.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        // Column 2 holds the product description, and only T1's two products are listed.
        assertEquals("[AGUA, DETERGENTE]", linhas(list, 2).toString());

        activity.onContextItemSelected(new RoboMenuItem(1)); // filter by family
        ((Spinner) activity.findViewById(R.id.spFiltro)).setSelection(2); // LIMPEZA
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[DETERGENTE]", linhas(list, 2).toString());
        ((Spinner) activity.findViewById(R.id.spFiltro)).setSelection(0); // all
        // Back to all families before the text search, so the family filter does not narrow it
        // too.
        shadowOf(Looper.getMainLooper()).idle();

        activity.onContextItemSelected(new RoboMenuItem(7)); // "Parte da família"
        EditText busca = activity.findViewById(R.id.etBusca);
        busca.setText("BEB");
        // "BEB" as part of a family name matches BEBIDAS, whose only product in T1 is AGUA; SUCO
        // is in T2.
        busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[AGUA]", linhas(list, 2).toString());

        shadowOf(list).performItemClick(0);
        Intent detalhes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADetalhesProduto.class.getName(), detalhes.getComponent().getClassName());
        // The details screen gets the product id and its barcode.
        assertEquals("101", detalhes.getStringExtra("id_produto"));
        assertEquals("7890001", detalhes.getStringExtra("cod_barra"));
        // without a customer the details still reach the taxes, which end the price with ST
        new File(Environment.getExternalStorageDirectory(), "TheSales").mkdirs();
        ADetalhesProduto produto = Robolectric.buildActivity(ADetalhesProduto.class, detalhes).setup().get();
        // T1's price of 2.5 shows as R$2,50.
        assertEquals("R$2,50", ((TextView) produto.findViewById(R.id.tvValor_st)).getText().toString());
    }
}
