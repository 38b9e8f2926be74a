package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AAnaliseDeCoberturaTest {

    private static final Intent TODOS = new Intent().putExtra("cidade", "TODOS");

    private static AAnaliseDeCobertura abre() {
        return Robolectric.buildActivity(AAnaliseDeCobertura.class,
                new Intent(TODOS).setClass(RuntimeEnvironment.getApplication(), AAnaliseDeCobertura.class)).setup().get();
    }

    @Test
    public void eachCustomerGetsAMarkerColouredByItsVisitsAndSales() throws Exception {
        SQLiteDatabase db = ClientesDados.carrega();
        String hoje = Utils.dataAtualBanco();
        // Latitude falls by a hundredth per id: 10 → -23.0, 20 → -23.1, 31 → -23.21. These are the
        // bounds checked at the end.
        db.execSQL("UPDATE clientes SET latitude = -22.9 - id_cliente / 100.0, longitude = -47.06");
        // 10 not visited, 20 visited without a sale, 31 visited with a sale
        db.execSQL("UPDATE clientes SET dt_ult_visita = ? WHERE id_cliente IN (20, 31)", new Object[]{hoje});
        db.execSQL("UPDATE clientes SET dt_ult_venda = ? WHERE id_cliente = 31", new Object[]{hoje});

        AAnaliseDeCobertura activity = abre();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MyMapView)).getMapAsync(m -> map[0] = m);
        // Delivers the getMapAsync callback, which fills map[0].
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = map[0].getMarkers();
        // the customers load on a thread of their own; the camera is fitted to them last
        for (int i = 0; i < 500 && map[0].getCamera().bounds == null; i++) {
            // At most 500 × 10 ms, about five seconds, before the assertions run anyway.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, markers.size());
        String[] nomes = {"ALFA COMERCIO LTDA", "BETA DISTRIBUIDORA", "CARLOS ALFA"};
        int[] cores = {0xFFE53935, 0xFF1E88E5, 0xFF43A047}; // red, blue, green
        for (int i = 0; i < 3; i++) {
            assertEquals(nomes[i], markers.get(i).getTitle());
            // Samples a single pixel of the marker icon to read its colour.
            assertEquals(cores[i], markers.get(i).getOptions().getIcon().getBitmap().getPixel(16, 16));
        }
        // Marker 2 is customer 31, whose snippet starts with its address and city.
        assertTrue(markers.get(2).getSnippet().startsWith("Endereço: Rua A, 1\nCidade: Santos\n"));
        // Southwest is the lowest latitude (customer 31), northeast the highest (customer 10).
        assertEquals(-23.21, map[0].getCamera().bounds.southwest.latitude, 1e-9);
        assertEquals(-23.0, map[0].getCamera().bounds.northeast.latitude, 1e-9);
    }

    @Test
    public void withoutANetworkItSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        ClientesDados.carrega();

        abre();

        // Only the end of the message is checked, so any text before it does not matter.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("Não há conexão ativa com a internet."));
    }
}
