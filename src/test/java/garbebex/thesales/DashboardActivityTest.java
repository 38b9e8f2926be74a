/*
 * Robolectric tests of the dashboard's start-up paths: the first run, XML import from Entrada, the
 * lock and wipe orders, the connection time notice, RMENU blocking, unfinished orders, automatic
 * backup, the database upgrade with image import, the options menu and catalogue mode. Each test
 * seeds the shared database, mostly through parametros, then starts the screen with inicia, which
 * pumps the main looper until start-up settles. setUp and tearDown route all AsyncTasks to one
 * executor and wait for it, and aberta reads which screen was started next.
 */
package garbebex.thesales;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import garbebex.thesales.activity.ACadastroClientes;
import garbebex.thesales.activity.AComunicacao;
import garbebex.thesales.activity.AConfiguracaoUsuario;
import garbebex.thesales.activity.AConfiguracoes;
import garbebex.thesales.activity.AConsultaNotas;
import garbebex.thesales.activity.AConsultaPedidos;
import garbebex.thesales.activity.AEmissaoPedido;
import garbebex.thesales.activity.AManutencaoPedido;
import garbebex.thesales.activity.AMetasVendas;
import garbebex.thesales.activity.AUserPrefs;
import garbebex.thesales.activity.BuscaClientesActivity;
import garbebex.thesales.activity.BuscaPedidosActivity;
import garbebex.thesales.activity.NotificacaoComunicarActivity;
import garbebex.thesales.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * The TheSales folder on the shadow external storage, created in setUp, holding the screens'
     * input, backup and image files.
     */
    private File theSales;
    /** Runs the screens' AsyncTasks, so that none outlives its test and touches the next one's database. */
    private final ExecutorService tarefas = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        // DashboardActivity.util is static, so it is reset here to keep one test's value from
        // reaching the next.
        DashboardActivity.util = null;
        // Storage permission is granted and external storage reported mounted so the screens can
        // use the TheSales folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Applies that executor to every AsyncTask the screens start during this test.
        ShadowPausedAsyncTask.overrideExecutor(tarefas);
        theSales = new File(Environment.getExternalStorageDirectory(), "TheSales");
        theSales.mkdirs();
    }

    @After
    public void tearDown() throws InterruptedException {
        tarefas.shutdown();
        // Fails the test if background work is still running 20 seconds after shutdown.
        assertTrue(tarefas.awaitTermination(20, TimeUnit.SECONDS));
    }

    public static SQLiteDatabase db() {
        return ApplicationContext.getDatabase();
    }

    /**
     * Inserts the single parametros row the dashboard reads: vendor 7, a seller name, a company
     * name, the lock hours, the last connection time as text and the acao_bloqueio order.
     */
    static void parametros(int horasBloqueio, String dtUltConexao, int acaoBloqueio) {
        ContentValues v = new ContentValues();
        v.put("id_vendedor", 7);
        v.put("nome", "Ana");
        v.put("nome_fantasia", "Distribuidora Sol");
        v.put("quant_horas_bloqueio", horasBloqueio);
        v.put("dt_ult_conexao", dtUltConexao);
        v.put("acao_bloqueio", acaoBloqueio);
        db().insert("parametros", null, v);
    }

    public static String texto(String sql) {
        Cursor c = db().rawQuery(sql, null);
        // Returns the first column of the first row, or null when the query returns no rows.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** Runs the main looper until the background work of the screen has reached the state. */
    public static void aguarda(BooleanSupplier pronto) throws InterruptedException {
        // Polls up to 1200 times at 25 ms, about 30 seconds, idling the main looper after each
        // sleep so posted results are delivered.
        for (int i = 0; i < 1200 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Fails when the state was not reached within that time.
        assertTrue(pronto.getAsBoolean());
    }

    static DashboardActivity inicia(Intent intent) throws InterruptedException {
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // Start-up counts as settled when the screen finishes, starts another screen or has filled
        // in the company name.
        aguarda(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null
                || ((TextView) a.findViewById(R.id.tvRazaoSocial)).getText().length() > 0);
        return a;
    }

    static Class<?> aberta(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // null when nothing was started or the intent names no explicit component.
        return i == null || i.getComponent() == null ? null : classe(i);
    }

    private static Class<?> classe(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void escreve(File f, String xml) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Encoded as Cp1252 to match the Windows-1252 declaration of the XML headers.
            out.write(xml.getBytes("Cp1252"));
        }
    }

    @Test
    public void emptyDatabaseOpensTheFirstRunSetup() throws Exception {
        // A null intent on an empty database leads to the first-run user setup.
        DashboardActivity a = inicia(null);
        assertEquals(AConfiguracaoUsuario.class, aberta(a));
    }

    @Test
    public void filesInEntradaAreImportedThenHomeShowsNotificationsAndButtonsOpenTheirScreens() throws Exception {
        File entrada = new File(theSales, "Entrada");
        // Each file has a VFPData root with one element per row, and the table's columns are given
        // as attributes.
        String vfp = "<?xml version=\"1.0\" encoding=\"Windows-1252\"?>\n<VFPData>";
        escreve(new File(entrada, "parametros.xml"), vfp + "<parametros id_vendedor=\"7\" nome=\"Ana\" nome_fantasia=\"Distribuidora Sol\"/></VFPData>");
        escreve(new File(entrada, "clientes.xml"), vfp + "<clientes cnpj=\"1\" id_cliente=\"1\" nome=\"João\"/><clientes cnpj=\"2\" id_cliente=\"2\" nome=\"Zé\"/></VFPData>");
        escreve(new File(entrada, "titulos.xml"), vfp + "<titulos cnpj=\"1\" num_titulo=\"10\" dt_vencto=\"2020-01-10T00:00:00\" valor_titulo=\"150.5\"/></VFPData>");

        DashboardActivity splash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        aguarda(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // After the three files are imported the progress bar stands at 3, the splash finishes and
        // Entrada is left empty.
        assertEquals(3, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertTrue(splash.isFinishing());
        assertEquals(0, entrada.list().length);

        // The intent the splash started is used to build the real home screen.
        DashboardActivity a = inicia(shadowOf(splash).getNextStartedActivity());
        assertEquals("Distribuidora Sol", ((TextView) a.findViewById(R.id.tvRazaoSocial)).getText().toString());
        assertEquals("7-Ana", ((TextView) a.findViewById(R.id.tvCodigoNomeVendedor)).getText().toString());
        String notificacoes = ((TextView) a.findViewById(R.id.tvNotificacao)).getText().toString();
        // Title 10 fell due in the past, so it counts as overdue, and the two clientes rows give
        // the customer count.
        assertTrue(notificacoes, notificacoes.contains("1 título vencido no valor de"));
        assertTrue(notificacoes, notificacoes.contains("Qtde. de clientes:  2"));

        // Each button is paired by index with the screen it must open; the first four all go
        // through customer search.
        int[] botoes = {R.id.btCliente, R.id.btPedido, R.id.imgbtTabelaPreco, R.id.imgbtTitulos, R.id.btManutecao, R.id.btclonar,
                R.id.btconsultas, R.id.imgbtNotas, R.id.imgbtMetasVendas, R.id.imgbtnGestaoDados, R.id.menu_configuracao, R.id.btcomunicacao};
        Class<?>[] telas = {BuscaClientesActivity.class, BuscaClientesActivity.class, BuscaClientesActivity.class, BuscaClientesActivity.class,
                AManutencaoPedido.class, BuscaPedidosActivity.class, AConsultaPedidos.class, AConsultaNotas.class, AMetasVendas.class,
                AConfiguracoes.class, AConfiguracoes.class, AComunicacao.class};
        // Drops the screens started during start-up so that aberta sees only each click's intent.
        shadowOf(a).clearNextStartedActivities();
        for (int i = 0; i < botoes.length; i++) {
            a.findViewById(botoes[i]).performClick();
            assertEquals(telas[i], aberta(a));
        }
    }

    @Test
    public void acaoBloqueio2WipesTheTables() throws Exception {
        // acao_bloqueio 2 is the wipe order that RepositorioGenerico.LimparDB carries out on each
        // table, after which the screen finishes.
        parametros(0, Utils.dataAtualBanco(), 2);
        db().execSQL("INSERT INTO clientes (cnpj, nome) VALUES ('1', 'João')");

        DashboardActivity a = inicia(null);

        assertTrue(a.isFinishing());
        // Both the seeded clientes row and the parametros row itself are gone.
        assertNull(texto("SELECT nome FROM clientes"));
        assertNull(texto("SELECT nome FROM parametros"));
    }

    @Test
    public void acaoBloqueio1IsKeptAs3AndLeavesTheButtonsInert() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 1);

        DashboardActivity a = inicia(null);

        // updateAcaoBloqueio rewrote 1 as 3, so the lock stays on later starts.
        assertEquals("3", texto("SELECT acao_bloqueio FROM parametros"));
        a.findViewById(R.id.btCliente).performClick();
        // While locked, a button click starts no screen.
        assertNull(aberta(a));
    }

    @Test
    public void connectionLockOpensTheNoticeWhichKeepsAWrongPasswordAndTakesTheRightOne() throws Exception {
        // A last connection 72 hours ago against a 24-hour limit brings up the notice.
        String tresDiasAtras = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 72 * 3600_000L));
        parametros(24, tresDiasAtras, 0);

        DashboardActivity a = inicia(null);
        Intent aviso = shadowOf(a).getNextStartedActivity();
        assertEquals(NotificacaoComunicarActivity.class, classe(aviso));

        NotificacaoComunicarActivity n = Robolectric.buildActivity(NotificacaoComunicarActivity.class, aviso).setup().get();
        // The notice shows the limit and the hours elapsed since the last connection.
        assertEquals("24", ((TextView) n.findViewById(R.id.tvLimiteHoras)).getText().toString());
        assertEquals("72", ((TextView) n.findViewById(R.id.tvHoras)).getText().toString());
        // The first menu item opens the unlock password dialog.
        shadowOf(n).clickMenuItem(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText senha = dialog.findViewById(R.id.etsenhaDesbloqueio);

        senha.setText("1234");
        dialog.findViewById(R.id.btConfirmarSenha).performClick();
        // A wrong password leaves the dialog open, the notice running and dt_ult_conexao
        // unchanged.
        assertTrue(dialog.isShowing());
        assertFalse(n.isFinishing());
        assertEquals(tresDiasAtras, texto("SELECT dt_ult_conexao FROM parametros"));

        // The accepted password closes the notice, returns to the dashboard and sets
        // dt_ult_conexao to now, zero hours from the current time.
        senha.setText("UNLOCK_PASSWORD");
        dialog.findViewById(R.id.btConfirmarSenha).performClick();
        assertTrue(n.isFinishing());
        assertEquals(DashboardActivity.class, aberta(n));
        assertEquals(0, Utils.diferencaHoras(Utils.stringToDate(texto("SELECT dt_ult_conexao FROM parametros")), new Date()));
    }

    @Test
    public void clockSetBackBeforeTheLastNoticeOpensTheNoticeWhichLeadsToTheSync() throws Exception {
        parametros(24, Utils.dataAtualBanco(), 0);
        // dt_ult_conexao is current, so the stored data_notificacao_comunicacao value alone must
        // bring up the notice.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("data_notificacao_comunicacao", "01012100 0000").commit();

        Intent aviso = shadowOf(inicia(null)).getNextStartedActivity();
        assertEquals(NotificacaoComunicarActivity.class, classe(aviso));

        NotificacaoComunicarActivity n = Robolectric.buildActivity(NotificacaoComunicarActivity.class, aviso).setup().get();
        // The sync button on the notice opens the communication screen and closes the notice.
        n.findViewById(R.id.btComunicacao).performClick();
        assertEquals(AComunicacao.class, aberta(n));
        assertTrue(n.isFinishing());
    }

    @Test
    public void rmenuRowsBlockTheOrderGoalsAndPriceButtons() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 0);
        // Three RMENU rows whose descriptions name the order, goals and price table functions
        // block those three functions.
        db().execSQL("INSERT INTO param_diversos (descricao, tipo) VALUES ('Pedido', 'RMENU'), ('Metas', 'RMENU'), ('Tabela', 'RMENU')");

        DashboardActivity a = inicia(null);
        assertFalse(a.findViewById(R.id.imgbtMetasVendas).isEnabled());
        assertFalse(a.findViewById(R.id.imgbtTabelaPreco).isEnabled());
        assertTrue(a.findViewById(R.id.btCliente).isEnabled());
        // Clicking the order button starts no screen and shows the blocking message instead.
        a.findViewById(R.id.btPedido).performClick();

        assertNull(aberta(a));
        assertEquals("Função bloqueada, utilizar o menu Agenda de Visitas!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openOrderIsOfferedForEditingAndABaseCustomerOrderForcesRegistration() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 0);
        // id_cliente_base 99 makes customer 99 the base customer, whose open order must be
        // registered before anything else.
        db().execSQL("UPDATE parametros SET id_cliente_base = 99");
        db().execSQL("INSERT INTO clientes (cnpj, id_cliente, nome) VALUES ('1', 5, 'João')");
        // Order 71 has status 1 for a real customer and order 72 status 0 for the base customer;
        // 72 forces the registration and 71 is offered for editing.
        db().execSQL("INSERT INTO pedidos (num_pedido, status, cnpj, id_cliente, id_vendedor) VALUES (71, 1, '1', 5, 7)");
        db().execSQL("INSERT INTO pedidos (num_pedido, status, cnpj, id_cliente, id_vendedor) VALUES (72, 0, '9', 99, 7)");

        DashboardActivity a = inicia(null);
        Intent cadastro = shadowOf(a).getNextStartedActivity();
        assertEquals(ACadastroClientes.class, classe(cadastro));
        // The order number reaches the registration screen as a String extra.
        assertEquals("72", cadastro.getStringExtra("num_pedido"));

        // Accepting the dialog starts editing order 71 for customer 5, marks it as incomplete and
        // sets the pedido_editado preference.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the click's posted work runs before the next intent is read.
        shadowOf(getMainLooper()).idle();
        Intent edicao = shadowOf(a).getNextStartedActivity();
        assertEquals(AEmissaoPedido.class, classe(edicao));
        assertEquals("71", edicao.getStringExtra("num_pedido"));
        assertEquals(5, edicao.getIntExtra("id_cliente", 0));
        assertEquals("1", edicao.getStringExtra("PedidoIncompleto"));
        assertTrue(a.getSharedPreferences("edt", 0).getBoolean("pedido_editado", false));
    }

    @Test
    public void autoBackupRunsOnceTheNewestBackupIsOlderThanTheInterval() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 0);
        db().execSQL("UPDATE parametros SET minutos_entre_backup = 60");
        File backup = new File(theSales, "backup");
        backup.mkdirs();
        // A single existing backup file, first 30 minutes old against a 60-minute interval.
        File antigo = new File(backup, "BD0158_010120200000");
        escreve(antigo, "velho");
        antigo.setLastModified(System.currentTimeMillis() - 30 * 60_000L);

        inicia(null);
        // At 30 minutes the backup is still inside the 60-minute interval, so no new backup is
        // made.
        assertEquals(1, backup.list().length);

        // At 90 minutes the backup is older than the interval, so one new backup file is added.
        antigo.setLastModified(System.currentTimeMillis() - 90 * 60_000L);
        inicia(null);
        assertEquals(2, backup.list().length);
    }

    @Test
    public void pendingUpgradeConvertsTheDatabaseThenImagesFrom3SImgAreImported() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 0);
        // atualizar_banco true makes this start run the database upgrade.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("atualizar_banco", true).commit();
        // A separate 3SImg database holding one three-byte image named after product P001.
        SQLiteDatabase imagens = SQLiteDatabase.openOrCreateDatabase(new File(theSales, "3SImg"), null);
        imagens.execSQL("CREATE TABLE storedImages (imageName TEXT, image BLOB)");
        imagens.execSQL("INSERT INTO storedImages VALUES ('P001_1.jpg', x'FFD8FF')");
        imagens.close();

        DashboardActivity a = inicia(null);
        // The image import runs after start-up, so the test waits until imagens holds the product
        // name taken from the file name.
        aguarda(() -> "P001".equals(texto("SELECT nome FROM imagens")));

        assertEquals("Distribuidora Sol", ((TextView) a.findViewById(R.id.tvRazaoSocial)).getText().toString());
        // The upgrade clears atualizar_banco, writes the image into Imagens with its three bytes
        // and deletes the 3SImg file.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("atualizar_banco", true));
        assertEquals(3, new File(theSales, "Imagens/P001_1.jpg").length());
        assertFalse(new File(theSales, "3SImg").exists());
    }

    @Test
    public void optionsMenuOpensTheUserPreferences() throws Exception {
        DashboardActivity a = inicia(null);
        // On this empty database start-up opens the first-run setup, so that intent is dropped
        // first.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).clickMenuItem(R.id.preferencias_usuario_action);
        assertEquals(AUserPrefs.class, aberta(a));
    }

    @Test
    public void catalogueModeShowsTheBluetoothLinkStatus() throws Exception {
        parametros(0, Utils.dataAtualBanco(), 0);
        db().execSQL("UPDATE parametros SET utilizar_catalogo = 1");
        // Bluetooth is reported enabled, so catalogue mode waits for a catalogue device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        TextView status = inicia(null).findViewById(R.id.tvUltimaConexao);
        // tvUltimaConexao ends up showing the Bluetooth waiting status.
        aguarda(() -> status.getText().toString().equals("Bluetooth: Aguardando dispositivo do catálogo"));
    }
}
