/*
 * Checks BackupAgent and RestoreAgent against the database held by ApplicationContext. It also
 * covers the upgrade path: SQLiteHelper opens an older file and flags atualizar_banco, then
 * UpdateDatabaseTask converts the data and reports to its host through conversaoConcluida. setUp
 * clears SQLiteHelper.instancia so each test builds a new helper rather than reusing one left by
 * an earlier test.
 */
package garbebex.thesales.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import garbebex.thesales.ApplicationContext;

@RunWith(RobolectricTestRunner.class)
public class BackupEAtualizacaoBancoTest {

    /** The host the conversion reports to, as DashboardActivity does. */
    public static class Anfitriao extends Activity implements UpdateDatabaseTask.OnConversaoBancoConcluida {
        /**
         * Set by conversaoConcluida and read only after the main looper has been idled.
         */
        boolean concluida;

        @Override
        public void conversaoConcluida() {
            concluida = true;
        }
    }

    @Before
    public void setUp() {
        // Clearing the shared instance makes the next getDatabase or instanceOf build the helper
        // again, which the version test needs to reach its upgrade.
        SQLiteHelper.instancia = null;
    }

    private static String texto(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        // Yields null when the query returns no row, so a missing row fails the equality checks
        // rather than throwing.
        String valor = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return valor;
    }

    @Test
    public void backupGuardaDoisEORestoreTrazOBancoDeVolta() throws Exception {
        ApplicationContext.getDatabase().execSQL("INSERT INTO clientes (cnpj, nome) VALUES ('1', 'Antes')");
        File pasta = new File(Environment.getExternalStorageDirectory(), "TheSales/backup");
        pasta.mkdirs();
        File velho = new File(pasta, "BD0158_010120200000");
        File menosVelho = new File(pasta, "BD0158_010120210000");
        assertTrue(velho.createNewFile() && menosVelho.createNewFile());
        // The earlier modification time goes to velho, matching its earlier name, so by time or by
        // name it is the oldest.
        velho.setLastModified(1000000L);
        menosVelho.setLastModified(2000000L);

        String caminho = new BackupAgent(RuntimeEnvironment.getApplication()).executaBackup();

        assertTrue(new File(caminho).getName().matches("BD0158_\\d{12}"));
        assertFalse(velho.exists());
        // Three files minus the oldest leaves two: the new backup and menosVelho.
        assertEquals(2, pasta.listFiles().length);

        ApplicationContext.getDatabase().execSQL("UPDATE clientes SET nome = 'Depois'");
        // The restore gets the file the backup returned, taken before the UPDATE.
        new RestoreAgent(RuntimeEnvironment.getApplication(), new File(caminho)).executaRestore();

        assertEquals("Antes", texto("SELECT nome FROM clientes"));
    }

    @Test
    public void versaoNovaMarcaAtualizacaoEConversaoCopiaAsColunasComuns() throws Exception {
        // A database of version 157 whose clientes lacks most of the script's columns.
        File arquivo = RuntimeEnvironment.getApplication().getDatabasePath(SQLiteHelper.NOME_BANCO);
        arquivo.getParentFile().mkdirs();
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
        // cnpj and nome are the shared columns whose values must survive; coluna_antiga is never
        // read back.
        antigo.execSQL("CREATE TABLE clientes (_id INTEGER PRIMARY KEY AUTOINCREMENT, cnpj nchar(19), nome nchar(40), coluna_antiga int)");
        antigo.execSQL("INSERT INTO clientes (cnpj, nome, coluna_antiga) VALUES ('11.111.111/0001-11', 'Cliente antigo', 1)");
        // Storing an older version in the file is what makes the helper see an upgrade when it
        // opens the file below.
        antigo.setVersion(157);
        antigo.close();

        Anfitriao anfitriao = Robolectric.buildActivity(Anfitriao.class).setup().get();
        // Opening for write runs the version check, which sets atualizar_banco in the default
        // preferences.
        SQLiteHelper.instanceOf(anfitriao).getWritableDatabase();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(anfitriao).getBoolean("atualizar_banco", false));

        // get() waits for the background work, and the idle then runs the completion step that
        // AsyncTask delivers on the main thread.
        new UpdateDatabaseTask().execute(anfitriao).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(anfitriao.concluida);
        assertEquals("Cliente antigo", texto("SELECT nome FROM clientes WHERE cnpj = '11.111.111/0001-11'"));
        // id_cliente did not exist in the old table, so the converted row reads 0.
        assertEquals("0", texto("SELECT id_cliente FROM clientes"));
        assertEquals("1", texto("SELECT COUNT(*) FROM sqlite_master WHERE name = 'parametros'"));
        // After conversion the parametros table exists and the BD_Update working file has been
        // deleted.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("BD_Update").exists());
    }
}
