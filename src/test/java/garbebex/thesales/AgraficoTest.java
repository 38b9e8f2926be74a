/*
 * Robolectric test of the chart screen for one customer, seeded with two brands and their monthly
 * sales in vendas_cliente_marca. It checks that the chart has twelve bars with the current month
 * last and that each brand's line shows its total and share. It also checks that
 * VendasClienteDataSource finds a customer by CNPJ or id only when sales rows exist for them.
 */
package garbebex.thesales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garbebex.thesales.datasource.VendasClienteDataSource;

@RunWith(RobolectricTestRunner.class)
public class AgraficoTest {

    @Test
    public void chartDrawsTwelveMonthsAndEachBrandsShare() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES ('11.111.111/0001-11', 10, 'Cliente A')");
        db.execSQL("INSERT INTO marcas (id_marca, descricao) VALUES (1, 'Marca A'), (2, 'Marca B')");
        db.execSQL("INSERT INTO vendas_cliente_marca (id_cliente, id_marca, valor_mes1, valor_mes2, valor_total) VALUES (10, 1, 300, 100, 400), (10, 2, 100, 0, 100)");

        // The customer id goes in as a String extra, while the data source below looks it up as an
        // int.
        Agrafico a = Robolectric.buildActivity(Agrafico.class, new Intent().putExtra("id_cliente", "10")).setup().get();

        LinearLayout chart = (LinearLayout) a.findViewById(R.id.chart);
        assertEquals(12, chart.getChildCount());
        // The current month (valor_mes1 of the table) is the last bar: 300 + 100.
        assertEquals("400", ((TextView) ((LinearLayout) chart.getChildAt(11)).getChildAt(0)).getText().toString());
        LinearLayout marcas = (LinearLayout) a.findViewById(R.id.chartpreview);
        assertEquals(2, marcas.getChildCount());
        // The first brand's 400 is 400 of the 500 sold across both brands, hence 80.00%.
        assertEquals(" Marca A R$400,00 (80.00%)", ((TextView) ((LinearLayout) marcas.getChildAt(0)).getChildAt(1)).getText().toString());

        // The sales lookups find the customer by CNPJ and id, and nobody without sales rows.
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES ('22.222.222/0001-22', 20, 'Cliente B')");
        VendasClienteDataSource vendas = new VendasClienteDataSource(a);
        vendas.open();
        assertEquals("Cliente A", vendas.findCNPJ("11.111.111/0001-11").getNome());
        assertEquals("Cliente A", vendas.findIdCliente(10).getNome());
        // Customer 20 is in clientes but has no vendas_cliente_marca row, so both lookups give
        // null.
        assertNull(vendas.findIdCliente(20));
        assertNull(vendas.findCNPJ("22.222.222/0001-22"));
    }
}
