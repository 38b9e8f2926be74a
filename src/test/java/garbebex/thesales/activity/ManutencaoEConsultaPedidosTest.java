package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;

/** Order maintenance and the invoiced-order lookup, which the dashboard opens. */
@RunWith(RobolectricTestRunner.class)
public class ManutencaoEConsultaPedidosTest extends PedidosDados {

    @Test
    public void maintenanceListsTheMonthsOrdersAndAnEndDateAloneKeepsThatDay() {
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        assertEquals("1", ((TextView) tela.findViewById(R.id.tvNumeroPedidos)).getText().toString());

        tela.findViewById(R.id.btLimpaDataInicial).performClick();
        assertEquals(2, tela.getListAdapter().getCount());

        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(AManutencaoPedidoItens.class.getName(), aberto.getComponent().getClassName());
        assertEquals("73", aberto.getStringExtra("num_pedido"));
    }

    @Test
    public void invoicedOrdersShowInMaintenanceAndTheirPdfComesFromTheInvoice() throws Exception {
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (3, 'FATURADO', 'STPED')");
        faturado();
        AManutencaoPedido tela = Robolectric.buildActivity(AManutencaoPedido.class).setup().get();
        idle();
        tela.findViewById(R.id.chkMostrarFaturados).performClick();
        idle();
        assertEquals(1, tela.getListAdapter().getCount());
        shadowOf(tela.getListView()).performItemClick(0);
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals("ultimos_pedidos", aberto.getStringExtra("acao_pedido"));

        AManutencaoPedidoItens itens = Robolectric.buildActivity(AManutencaoPedidoItens.class, aberto).setup().get();
        assertEquals(View.GONE, itens.findViewById(R.id.btExcluir).getVisibility());
        itens.findViewById(R.id.btCompartilhar).performClick();
        assertTrue(textoDoPdf("9001").contains("(FATURADO)"));
    }

    @Test
    public void lookupListsAnInvoicedOrderWithItsItems() {
        faturado();

        AConsultaPedidos consulta = Robolectric.buildActivity(AConsultaPedidos.class).setup().get();
        idle();
        assertEquals(1, consulta.getListView().getAdapter().getCount());
        shadowOf(consulta.getListView()).performItemClick(0);
        Intent aberto = shadowOf(consulta).getNextStartedActivity();
        assertEquals("9001", aberto.getStringExtra("num_pedido"));

        AUltPedidosIListView itens = Robolectric.buildActivity(AUltPedidosIListView.class, aberto).setup().get();
        ListView lista = itens.findViewById(android.R.id.list);
        assertEquals(1, lista.getAdapter().getCount());
        Cursor item = (Cursor) lista.getAdapter().getItem(0);
        assertEquals("P1", item.getString(item.getColumnIndex("id_produto")));
    }
}
