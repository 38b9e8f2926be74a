/*
 * Drives the settings, restore, message, app-information and preference screens through
 * Robolectric. Each test checks both the intents a screen starts and what it leaves in the shared
 * database, which is read back through db() and texto(). Before each test, setUp marks external
 * storage as mounted and creates the TheSales folder, so backup files and the restore list have
 * somewhere to live. The backup test chains screens: the backup click starts the communication
 * screen with the file path, and the restore click's intent is replayed into ARestauraBackup to
 * bring the earlier row back.
 */
package garbebex.thesales.activity;

import static garbebex.thesales.DashboardActivityTest.db;
import static garbebex.thesales.DashboardActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import garbebex.thesales.R;

/** The data-management screen with backup and restore, and the small screens the dashboard reaches. */
@RunWith(RobolectricTestRunner.class)
public class TelasDoPainelTest {

    @Before
    public void setUp() {
        // The mounted state is set before the folder is made, so the screens under test find
        // external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "TheSales").mkdirs();
    }

    @Test
    public void backupIsHandedToTheSyncAndItsRestoreBringsAChangedRowBack() {
        // The row goes in before the backup, so the copy holds 'Original'; the later UPDATE
        // changes only the live database.
        db().execSQL("INSERT INTO clientes (cnpj, nome) VALUES ('1', 'Original')");

        AConfiguracoes configuracoes = Robolectric.buildActivity(AConfiguracoes.class).setup().get();
        configuracoes.findViewById(R.id.btExecBackup).performClick();
        // getNextStartedActivity takes the oldest pending intent off the queue, so the restore
        // click's intent read further down is a different one.
        Intent envio = shadowOf(configuracoes).getNextStartedActivity();
        assertEquals(AComunicacao.class.getName(), envio.getComponent().getClassName());
        // The caminho extra must name a file that exists, showing the backup was written before
        // the sync screen is asked to send it.
        assertTrue(new File(envio.getStringExtra("caminho")).isFile());

        db().execSQL("UPDATE clientes SET nome = 'Alterado'");
        configuracoes.findViewById(R.id.btExecRestore).performClick();
        Intent restaura = shadowOf(configuracoes).getNextStartedActivity();
        // The restore button's own intent is passed on, so ARestauraBackup starts with what the
        // settings screen gave it.
        ARestauraBackup tela = Robolectric.buildActivity(ARestauraBackup.class, restaura).setup().get();
        shadowOf(tela.getListView()).performItemClick(0);
        tela.findViewById(R.id.btConfirmarRestauracao).performClick();

        assertTrue(tela.isFinishing());
        // Reading 'Original' shows the restored data is the state taken at backup time, not the
        // updated one.
        assertEquals("Original", texto("SELECT nome FROM clientes"));
    }

    @Test
    public void restoreListShowsTheBackupDate() throws Exception {
        File pasta = new File(Environment.getExternalStorageDirectory(), "TheSales/backup");
        pasta.mkdirs();
        // The twelve digits after the underscore are what the list turns into the day/month/year
        // hour:minute label checked below.
        assertTrue(new File(pasta, "BD0158_171220261200").createNewFile());
        ARestauraBackup tela = Robolectric.buildActivity(ARestauraBackup.class).setup().get();
        assertEquals("17/12/2026 12:00", tela.getListView().getItemAtPosition(0).toString());
    }

    @Test
    public void messageIsShownAndMarkedRead() {
        // lido starts at 0, so a later value of 1 can only come from the screen opening the
        // message.
        db().execSQL("INSERT INTO mensagens (_id, assunto, corpo, lido, data_envio) VALUES (3, 'Metas', 'Bater a meta', 0, '2026-05-10T09:30:00')");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMensagem.class).putExtra("_id", "3");
        AMensagem tela = Robolectric.buildActivity(AMensagem.class, intent).setup().get();

        assertEquals("Metas", ((TextView) tela.findViewById(R.id.textAssunto)).getText().toString());
        assertEquals("Bater a meta", ((TextView) tela.findViewById(R.id.textCorpo)).getText().toString());
        // Only the start is compared: the stored day followed by a space, leaving the rest of the
        // formatted date free.
        assertTrue(((TextView) tela.findViewById(R.id.textDataEnvio)).getText().toString().startsWith("10 "));
        assertEquals("1", texto("SELECT lido FROM mensagens WHERE _id = 3"));
    }

    @Test
    public void appInformationShowsTheVersionAndAsksSupportEvenBeforeTheFirstSync() {
        InformacaoAppActivity tela = Robolectric.buildActivity(InformacaoAppActivity.class).setup().get();
        // No sync has run in this test, so the version label and support button have to work
        // without any server data.
        assertEquals("Versão: 1.0", ((TextView) tela.findViewById(R.id.version_name)).getText().toString());

        tela.findViewById(R.id.btSuporte).performClick();
        Intent suporte = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, suporte.getAction());
        // Only the fixed prefix of the link is compared, because the text parameter after it is
        // built by the screen.
        assertTrue(suporte.getDataString().startsWith("https://api.whatsapp.com/send?phone=0000000000&text="));
    }

    @Test
    public void userPreferencesShowTheCatalogueSetting() {
        AUserPrefs tela = Robolectric.buildActivity(AUserPrefs.class).setup().get();
        // A non-null result shows the catalogue list preference was inflated into the screen.
        assertNotNull(tela.findPreference("list_catalogo_prefs"));
    }
}
