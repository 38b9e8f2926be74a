/*
 * Covers the export side. EscreveArquivoSaida gathers pending rows for seller 7 into a zip of
 * per-table XML files, and atualizarDataExportacaoRegistrosEnviados then stamps dt_exportacao on
 * what was sent; EscritorXmlAgendaGps does the same for saved GPS agenda records. setUp clears the
 * SQLiteHelper instance so each test opens its own database. The tests check zip and entry names,
 * the embedded schemas, which rows are left out, and that stamping reaches rows beyond one cursor
 * window.
 */
package garbebex.thesales.exportacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.facade.AgendaGpsFacade;
import garbebex.thesales.modelo.AgendaGps;

@RunWith(RobolectricTestRunner.class)
public class EscreveArquivoSaidaTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        SQLiteHelper.instancia = null;
        db = ApplicationContext.getDatabase();
    }

    /**
     * Reads the first column of the first row as an int; it is meant for COUNT queries, which
     * return exactly one row.
     */
    private int conta(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Entry name without its vvvv+timestamp suffix -> content. */
    private static Map<String, String> leZip(File zip) throws Exception {
        Map<String, String> entradas = new HashMap<String, String>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0)
                out.write(b, 0, n);
            // Each entry name must be a lower-case table name followed by 0007 and fourteen
            // digits; the failing name becomes the assertion message.
            assertTrue(e.getName(), e.getName().matches("[a-z_]+0007\\d{14}\\.xml"));
            // Stripping that suffix keys the map by table name, so tests can look up 'pedidos'
            // without knowing the timestamp.
            entradas.put(e.getName().replaceAll("0007\\d{14}\\.xml", ""), out.toString("UTF-8"));
        }
        in.close();
        return entradas;
    }

    @Test
    public void exportaPedidoFechadoComItensEPesquisaEMarcaOsEnviados() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing pending, escrever returns null rather than an empty zip.
        assertNull(new EscreveArquivoSaida(context, "7").escrever());
        db = ApplicationContext.getDatabase();

        // Order type 1 is defined here as a TPPED entry with param3 1, the type both orders below
        // use.
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo, param3) VALUES (1, 'Venda', 'TPPED', 1)");
        db.execSQL("INSERT INTO pedidos (num_pedido, tipo_pedido, cnpj, id_vendedor, status) VALUES (101, 1, '11.111.111/0001-11', 7, 0)");
        // Order 101 has status 0 and 102 has status 1; only 101 is expected in the export and in
        // the stamping afterwards.
        db.execSQL("INSERT INTO pedidos (num_pedido, tipo_pedido, cnpj, id_vendedor, status) VALUES (102, 1, '11.111.111/0001-11', 7, 1)");
        // A perc_desc of -2 is expected to come out as 0 in the pedidos_i XML.
        db.execSQL("INSERT INTO pedidos_i (num_pedido, id_produto, quant_un, perc_desc, preco_liquido) VALUES (101, 'P1', 3, -2, 9.5)");
        db.execSQL("INSERT INTO pesquisas (num_lancto, id_cliente, dt_lancto) VALUES (1, 12, '2026-01-02T10:00:00')");
        // This GPS row is expected in the export and is then deleted rather than stamped.
        db.execSQL("INSERT INTO historico_gps (id_vendedor, latitude, longitude, dt_coleta) VALUES (7, -23.5, -46.6, '2026-01-02T10:00:00')");

        EscreveArquivoSaida escritor = new EscreveArquivoSaida(context, "7");
        File zip = escritor.escrever();

        assertNotNull(zip);
        // The zip name carries the same 0007-plus-fourteen-digits form as its entries.
        assertTrue(zip.getName().matches("0007\\d{14}\\.zip"));
        Map<String, String> entradas = leZip(zip);
        assertTrue(entradas.get("pedidos").contains("num_pedido=\"101\""));
        assertTrue(!entradas.get("pedidos").contains("num_pedido=\"102\""));
        // Each entry carries an inline schema element for its table alongside the row attributes.
        assertTrue(entradas.get("pedidos").contains("<xs:element name=\"pedidos\">"));
        assertTrue(entradas.get("pedidos_i").contains("perc_desc=\"0\""));
        assertTrue(entradas.get("pesquisas").contains("id_cliente=\"12\""));
        assertTrue(entradas.get("historico_gps").contains("name=\"dt_coleta\""));
        // After writing, the new zip is the only file in its folder.
        assertEquals(1, zip.getParentFile().listFiles().length);

        escritor.atualizarDataExportacaoRegistrosEnviados();

        assertEquals(1, conta("SELECT COUNT(*) FROM pedidos WHERE dt_exportacao IS NOT NULL AND num_pedido = 101"));
        assertEquals(0, conta("SELECT COUNT(*) FROM pedidos WHERE dt_exportacao IS NOT NULL AND num_pedido = 102"));
        assertEquals(0, conta("SELECT COUNT(*) FROM pedidos_i WHERE dt_exportacao IS NULL"));
        assertEquals(0, conta("SELECT COUNT(*) FROM pesquisas WHERE dt_exportacao IS NULL"));
        assertEquals(0, conta("SELECT COUNT(*) FROM historico_gps"));
    }

    @Test
    public void clientesAlemDeUmaJanelaDoCursorSaoTodosMarcados() throws Exception {
        // ~3 MB of pending rows: more than one 2 MB cursor window, so the stamping refills the cursor.
        db.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 300)"
                + " INSERT INTO clientes (cnpj, id_cliente, obs) SELECT i, i, hex(zeroblob(5000)) FROM n");

        // 300 rows, each holding 10,000 hex characters in obs, give the roughly 3 MB the note
        // above relies on.
        EscreveArquivoSaida escritor = new EscreveArquivoSaida(RuntimeEnvironment.getApplication(), "7");
        assertNotNull(escritor.escrever());
        escritor.atualizarDataExportacaoRegistrosEnviados();

        // No clientes row may stay unstamped, including those past the first cursor window.
        assertEquals(0, conta("SELECT COUNT(*) FROM clientes WHERE dt_exportacao IS NULL"));
    }

    @Test
    public void agendaGpsPendenteVaiNoZipComSchemaIgualAosRegistros() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgendaGps visita = new AgendaGps();
        visita.setIdVendedor(7);
        visita.setNomeCliente("Padaria");
        visita.setMotivoNaoVenda("Fechado");
        visita.setDtPesquisa(new java.util.Date());
        // Saving through the facade stores a pending agenda record for seller 7 for escrever to
        // pick up.
        new AgendaGpsFacade(activity).salvaLocalizacao(visita);
        // An earlier export kept in the folder was sent already and stays out of the new zip.
        File saida = new File(Environment.getExternalStorageDirectory(), "TheSales/Saida/AgendaGps");
        saida.mkdirs();
        // The earlier file follows the same AgendaGps0007-plus-digits naming as a new export.
        FileOutputStream anterior = new FileOutputStream(new File(saida, "AgendaGps000701012026100000.xml"));
        anterior.write("<NewDataSet/>".getBytes("UTF-8"));
        anterior.close();

        File zip = new EscritorXmlAgendaGps(activity, 7).escrever();

        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        // The new export must be the only entry; the null from the next getNextEntry shows the
        // earlier file was not packed.
        assertTrue(in.getNextEntry().getName().matches("AgendaGps0007\\d{14}\\.xml"));
        // The \A delimiter makes Scanner return the whole entry as one token.
        String xml = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertNull(in.getNextEntry());
        in.close();
        // The declared element and attribute names match those written in the record, agenda_gps
        // and motivo_nao_venda.
        assertTrue(xml.contains("<xs:element name=\"agenda_gps\">"));
        assertTrue(xml.contains("<xs:attribute name=\"motivo_nao_venda\""));
        assertTrue(xml.contains("motivo_nao_venda=\"Fechado\""));
    }
}
