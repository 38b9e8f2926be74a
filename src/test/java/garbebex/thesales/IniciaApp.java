package garbebex.thesales;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import garbebex.thesales.activity.AConfiguracaoUsuario;
import webservice.WebServiceStandIn;

/**
 * The README's start command, not a test: {@code mvn -B -o test -Dtest=IniciaApp}. Robolectric plays
 * the device (shared storage mounted, storage permission granted) and the web service stand-in runs
 * on a free loopback port with a copy of its sample data. DashboardActivity is launched; on this
 * fresh device it opens the first-run setup, where the stand-in's URL and seller 1 are typed; the
 * dashboard then imports the seller's files and shows its home screen. Each screen's texts and
 * buttons are printed, and the home screen is written to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class IniciaApp {

    @Test
    public void inicia() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false); // the screens leave cursors open: no traces for them here
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Path origem = new File("stubs/webservice/dados").toPath();
        Path dados = Files.createTempDirectory("ws-dados");
        try (Stream<Path> arquivos = Files.walk(origem)) {
            for (Path p : (Iterable<Path>) arquivos::iterator)
                if (!p.equals(origem))
                    Files.copy(p, dados.resolve(origem.relativize(p).toString()));
        }
        WebServiceStandIn servidor = new WebServiceStandIn(dados.toFile());
        String url = "http://127.0.0.1:" + servidor.start(0) + "/";
        System.out.println("Web service stand-in: " + url);
        try {
            DashboardActivity inicio = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            Intent configuracao = shadowOf(inicio).getNextStartedActivity();
            AConfiguracaoUsuario setup = Robolectric.buildActivity(AConfiguracaoUsuario.class, configuracao).setup().get();
            ((EditText) setup.findViewById(R.id.urlWs)).setText(url);
            ((EditText) setup.findViewById(R.id.codigoVendedor)).setText("1");
            ((EditText) setup.findViewById(R.id.senhaWs)).setText("1234");
            mostra(setup);
            setup.findViewById(R.id.btnConectarServidor).performClick();
            DashboardActivityTest.aguarda(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            System.out.println("Setup: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(getMainLooper()).idle();

            DashboardActivity importacao = Robolectric.buildActivity(DashboardActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
            DashboardActivityTest.aguarda(() -> shadowOf(importacao).peekNextStartedActivity() != null);
            DashboardActivity home = DashboardActivityTest.inicia(shadowOf(importacao).getNextStartedActivity());
            mostra(home);

            View tela = home.getWindow().getDecorView();
            Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
            tela.draw(new Canvas(imagem));
            File png = new File("target/dashboard.png");
            try (FileOutputStream saida = new FileOutputStream(png)) {
                imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            servidor.stop();
        }
    }

    /** Prints the texts and, in brackets, the buttons of the screen, in layout order. */
    private static void mostra(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName());
        mostra(tela.getWindow().getDecorView());
    }

    private static void mostra(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) v;
            // a dashboard cell: an image button with its word drawn over it
            if (grupo.getChildCount() == 2 && grupo.getChildAt(0) instanceof ImageView && grupo.getChildAt(0).isClickable()) {
                System.out.println("  [" + grupo.getChildAt(0).getContentDescription() + "]");
                return;
            }
            for (int i = 0; i < grupo.getChildCount(); i++)
                mostra(grupo.getChildAt(i));
        } else if (v instanceof Button) {
            System.out.println("  [" + ((Button) v).getText() + "]");
        } else if (v instanceof EditText) {
            System.out.println("  " + ((EditText) v).getHint() + ": " + ((EditText) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText().toString().trim().replace("\n", "\n  "));
        } else if (v instanceof ImageView && v.isClickable()) {
            System.out.println("  [" + v.getContentDescription() + "]");
        }
    }
}
