/*
 * Acts as an uncaught-exception handler bound to one Activity. When a thread dies, it starts a new
 * thread that appends a crash report to TheSales/log.txt on external storage. It then shows a
 * dialog whose only button kills the process. The report holds the time, the Android release, the
 * device, the app and database versions, the seller read through ParametrosDataSource, and the
 * stack trace. escreveLog builds the text, escreveArquivo appends it and getPackageInfo supplies
 * the version fields.
 */
package garbebex.thesales.exception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Parametros;

/**
 * Classe que implementa o Default Handler do aplicativo. Ao ser chamado o
 * Override do UncaughtException escreve em um arquivo chamado log.txt os
 * detalhes da Exception e informa ao usuario que esta aconteceu.
 */
public class DefaultException implements Thread.UncaughtExceptionHandler{

    /**
     * Serves as the dialog's context and as the source of resources, package info and the
     * parameters database.
     */
    private Activity mContext;

    public DefaultException(Activity context) {
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {

        // A separate thread with its own Looper hosts the dialog. Looper.prepare must run before
        // the AlertDialog is built, and Looper.loop then blocks here handling its events until the
        // button ends the process.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                // The report is written before the dialog appears, so it is on disk whatever the
                // user does next.
                escreveLog(ex);

                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setTitle(mContext.getResources().getString(R.string.app_name));
                b.setMessage("Uma exceção inesperada foi encontrada, Aplicativo irá interromper esta tarefa.");

                b.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Killing the process is the only exit offered; Looper.loop does not
                        // return otherwise.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                AlertDialog alert = b.create();
                alert.show();
                Looper.loop();
            }
        }.start();
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    private void escreveLog(Throwable ex) {
        StringBuilder sb = new StringBuilder();

        PackageInfo pkgInfo = getPackageInfo();

        ParametrosDataSource parametrosDataSource = new ParametrosDataSource(mContext);
        // Opens the data source, reads the saved parameters once and closes it, only to fill the
        // seller line.
        parametrosDataSource.open();
        Parametros parametros = parametrosDataSource.load();
        parametrosDataSource.close();

        sb.append(String.format("Data: %s\n", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime())));
        sb.append(String.format("Plataforma: Android %s\n", Build.VERSION.RELEASE));
        sb.append(String.format("Dispositivo: %s %s\n", Build.MANUFACTURER, Build.MODEL));
        sb.append(String.format("Versão: %s / Build: %s / Versão BD: %s\n", pkgInfo.versionName, pkgInfo.versionCode, SQLiteHelper.getVersaoBanco()));
        sb.append(String.format("Id Vendedor: %s / Nome Vendedor: %s\n", parametros.getIdVendedor(), parametros.getNome()));

        // The cause line appears only when there is a cause; printStackTrace then adds the full
        // trace, including any "Caused by" sections.
        if (ex != null) {
            if (ex.getCause() != null) {
                sb.append(String.format("Cause: %s\n", ex.getCause().toString()));
            }

            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            sb.append(errors.toString());
        }

        // Marks where one report ends, since every report is appended to the same file.
        sb.append("#--------------------------------------------------------------------------------------------------------------------------#\n");

        escreveArquivo(sb);
    }

    private void escreveArquivo(StringBuilder sb) {
        try {
            File log = new File(Environment.getExternalStorageDirectory() + "/TheSales/log.txt");
            // The true flag opens the file in append mode, so each crash adds to the existing log;
            // a write failure is only printed, never rethrown.
            FileWriter writer = new FileWriter(log, true);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(sb.toString());
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null after printing the error if the package lookup throws.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkgInfo;
    }
}
