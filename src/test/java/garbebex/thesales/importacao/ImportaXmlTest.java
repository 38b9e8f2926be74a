/*
 * Runs ImportaXml over Cp1252-encoded XML files placed in an Entrada folder under the app's files
 * directory, calling importaXmlSax once for each index below count(). The first test checks how
 * imported clientes and parametros rows merge with local data. The second checks that a truncated
 * file shows an error dialog and leaves the table as it was. setUp clears the SQLiteHelper
 * instance and opens a new activity and database for each test.
 */
package garbebex.thesales.importacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class ImportaXmlTest {

    private Activity activity;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        SQLiteHelper.instancia = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = ApplicationContext.getDatabase();
    }

    /**
     * Encodes in Cp1252, so a character such as ã is written as a single Windows-1252 byte.
     */
    private static void grava(File arquivo, String xml) throws Exception {
        FileOutputStream out = new FileOutputStream(arquivo);
        out.write(xml.getBytes("Cp1252"));
        out.close();
    }

    private String texto(String sql) {
        Cursor c = db.rawQuery(sql, null);
        // Yields null when the query returns no row.
        String valor = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return valor;
    }

    @Test
    public void importaClientesMantendoClienteNovoComPedidoPendenteEParametrosComMaiorNumeroDePedido() throws Exception {
        // A local new customer (id_cliente 0) with an unsent order of a TPPED whose param3 is 0 stays;
        // the other local customer is replaced by the server's rows.
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo, param3) VALUES (5, 'Venda', 'TPPED', 0)");
        // This new customer (id_cliente 0) has order 50 still unsent under type 5, whose param3 is
        // 0, so it must survive the import.
        db.execSQL("INSERT INTO clientes (cnpj, insc_estadual, id_cliente, nome) VALUES ('11.111.111/0001-11', 'ISENTO', 0, 'Novo local')");
        // id_cliente 9 is not in the server file and is expected to be removed.
        db.execSQL("INSERT INTO clientes (cnpj, insc_estadual, id_cliente, nome) VALUES ('22.222.222/0001-22', 'ISENTO', 9, 'Antigo')");
        db.execSQL("INSERT INTO pedidos (num_pedido, tipo_pedido, cnpj, insc_estadual, id_cliente, status) VALUES (50, 5, '11.111.111/0001-11', 'ISENTO', 0, 0)");
        // The local num_ult_pedido is 50, above the server's 40.
        db.execSQL("INSERT INTO parametros (id_vendedor, num_ult_pedido) VALUES (7, 50)");

        File entrada = new File(activity.getFilesDir(), "Entrada");
        entrada.mkdirs();
        // coluna_desconhecida matches no clientes column; the row must still be stored without it.
        grava(new File(entrada, "clientes.xml"), "<?xml version=\"1.0\" encoding=\"Windows-1252\"?><VFPData>"
                + "<clientes cnpj=\"33.333.333/0001-33\" id_cliente=\"12\" nome=\"Padaria São João\" coluna_desconhecida=\"x\"/></VFPData>");
        grava(new File(entrada, "parametros.xml"), "<VFPData><parametros id_vendedor=\"7\" num_ult_pedido=\"40\" nome=\"Vendedor\"/></VFPData>");

        ImportaXml importa = new ImportaXml(activity, entrada);
        // Each index is one file found in the folder; ImportaXml decides the order.
        for (int i = 0; i < importa.count(); i++)
            importa.importaXmlSax(i);

        assertEquals("Padaria São João", texto("SELECT nome FROM clientes WHERE id_cliente = 12"));
        // Imported rows come back with dt_exportacao filled in.
        assertNotNull(texto("SELECT dt_exportacao FROM clientes WHERE id_cliente = 12"));
        assertEquals("Novo local", texto("SELECT nome FROM clientes WHERE id_cliente = 0"));
        assertEquals("0", texto("SELECT COUNT(*) FROM clientes WHERE id_cliente = 9"));
        // 50 wins over the file's 40: the larger of the two order numbers is kept.
        assertEquals("50", texto("SELECT num_ult_pedido FROM parametros"));
        // The server row replaces the local one rather than adding a second row, and the import
        // also records dt_ult_conexao.
        assertEquals("1", texto("SELECT COUNT(*) FROM parametros"));
        assertNotNull(texto("SELECT dt_ult_conexao FROM parametros"));
        // A processed file is deleted from the folder.
        assertFalse(new File(entrada, "clientes.xml").exists());
    }

    @Test
    public void arquivoMalFormadoMostraOErroEMantemATabela() throws Exception {
        db.execSQL("INSERT INTO clientes (cnpj, insc_estadual, id_cliente, nome) VALUES ('22.222.222/0001-22', 'ISENTO', 9, 'Antigo')");
        File entrada = new File(activity.getFilesDir(), "Entrada");
        entrada.mkdirs();
        // The element is cut off mid-tag, so the SAX parse fails.
        grava(new File(entrada, "clientes.xml"), "<VFPData><clientes cnpj=\"33.333.333/0001-33\" id_cliente=\"12\"");

        ImportaXml importa = new ImportaXml(activity, entrada);
        for (int i = 0; i < importa.count(); i++)
            importa.importaXmlSax(i);
        // Idling lets the dialog posted to the main thread show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialogo);
        assertTrue(dialogo.isShowing());
        assertEquals("Ocorreu um erro na importação da tabela clientes", shadowOf(dialogo).getMessage().toString());
        // The existing row is still there, so the failed file did not clear clientes.
        assertEquals("Antigo", texto("SELECT nome FROM clientes WHERE id_cliente = 9"));
    }
}
