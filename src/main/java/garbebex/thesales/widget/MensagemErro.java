/*
 * Shows an alert dialog with a title and message, and when its "Fechar" button is pressed appends
 * an error report to log.txt in a TheSales folder on external storage, then dismisses the dialog
 * and may finish the activity. The dialog-showing constructors store the activity, database,
 * exception and finish flag in fields that the shared close listener reads later. The report is
 * rebuilt at click time, after package info is loaded. Two constructors only assemble report text
 * in sbExcecao and show nothing.
 */
package garbebex.thesales.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import garbebex.thesales.db.SQLiteHelper;

/**
 * Classe personalizada para exibir mensagens de erro
 */

@SuppressLint("SimpleDateFormat")
public class MensagemErro extends AlertDialog.Builder {
	/**
	 * Set only by the two dialog-showing constructors; the close listener uses it for package
	 * info, opening the database and finishing.
	 */
	private Activity activity;
	/**
	 * Filled in the close listener before escreveExcecao runs, because the report's version line
	 * reads versionName and versionCode from it.
	 */
	PackageInfo infoApp;
	/**
	 * May be null; getDatabase then opens a readable database on first use.
	 */
	private SQLiteDatabase db;
	/**
	 * Holds the seller id and name from the first parametros row, or null when that table has no
	 * rows.
	 */
	String[] infoVendedor;
	private Exception e;
	private StringBuilder sbExcecao;

	/**
	 * When true, the close listener finishes the activity after dismissing the dialog.
	 */
	private boolean terminaActivity;

	public MensagemErro(Activity activity, Exception e) {
		super(activity);
		String novaLinha = "\n";

		sbExcecao = new StringBuilder();
		sbExcecao.append(novaLinha);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		sbExcecao.append(String.format("Data: %s", sdf.format(Calendar.getInstance().getTime())) + novaLinha);
		sbExcecao.append(String.format("Android %s", android.os.Build.VERSION.RELEASE) + novaLinha);

		// A null exception yields a report with only the header lines and the separator.
		if (e != null) {
			// The message line is skipped when there is no message, but any non-null exception
			// still contributes its full stack trace.
			if (e.getMessage() != null)
				sbExcecao.append(String.format("ERRO: %s", (e.getLocalizedMessage().replace("exemplocorp", "TheSales"))) + novaLinha);
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			sbExcecao.append(errors.toString());
		}

		sbExcecao.append("#--------------------------------------------------------------------------------------------------------------------------#");
	}

	public MensagemErro(Activity activity, SQLiteDatabase db, Exception e, final String titulo, final String mensagem) {
		super(activity);
		String novaLinha = "\n";

		sbExcecao = new StringBuilder();
		sbExcecao.append(novaLinha);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		sbExcecao.append(String.format("Data: %s", sdf.format(Calendar.getInstance().getTime())) + novaLinha);
		sbExcecao.append(String.format("Android %s", android.os.Build.VERSION.RELEASE) + novaLinha);

		if (e != null) {
			if (e.getMessage() != null)
				sbExcecao.append(String.format("ERRO: %s", (e.getLocalizedMessage().replace("exemplocorp", "TheSales"))) + novaLinha);
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			sbExcecao.append(errors.toString());
		}

		sbExcecao.append("#--------------------------------------------------------------------------------------------------------------------------#");
	}

	/**
	 * No exception is stored here, so the logged report has only the header and version lines, and
	 * the activity is never finished.
	 */
	public MensagemErro(Activity activity, final String titulo, final String mensagem) {
		super(activity);
		this.activity = activity;

		// The dialog is built and shown on the UI thread, so this constructor may be called from a
		// background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setIcon(android.R.drawable.ic_dialog_alert);
				setTitle(titulo == null ? "Exceção Inesperada" : titulo);
				setMessage(mensagem);
				setNeutralButton("Fechar", fechaDialog);
				create().show();
			}
		});
	}

	public MensagemErro(Activity activity, SQLiteDatabase db, final Exception e, final String titulo, final String mensagem, boolean terminaActivity) {
		super(activity);
		this.activity = activity;
		this.db = db;
		this.e = e;
		this.terminaActivity = terminaActivity;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setIcon(android.R.drawable.ic_dialog_alert);
				setTitle(titulo == null ? "Exceção Inesperada" : titulo);
				// A null mensagem falls back to the exception's message, so in that case e must be
				// non-null.
				setMessage(mensagem == null ? e.getMessage() : mensagem);
				setNeutralButton("Fechar", fechaDialog);
				create().show();
			}
		});

	}

	/**
	 * Steps run in a fixed order: package info, seller info, opening the log in append mode,
	 * rebuilding the report, then writing. Any caught failure only prints a trace; the dialog is
	 * still dismissed afterwards.
	 */
	private DialogInterface.OnClickListener fechaDialog = new DialogInterface.OnClickListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				infoApp = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				infoVendedor = getInfoVendedor();

				File txtLog = new File(Environment.getExternalStorageDirectory() + "/TheSales/log.txt");
				// Passing true appends, so each report goes after earlier ones instead of
				// replacing the file.
				FileWriter fileWriter = new FileWriter(txtLog, true);
				BufferedWriter buffer = new BufferedWriter(fileWriter);

				// Rebuilt here, not taken from a constructor, because infoApp is only available
				// from this point.
				escreveExcecao();
				buffer.write(sbExcecao.toString());
				buffer.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			dialog.dismiss();
			if (terminaActivity)
				activity.finish();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void escreveExcecao() throws PackageManager.NameNotFoundException {
		String novaLinha = "\n";

		// Starts a fresh builder, so text assembled by a constructor is discarded and only this
		// version is written.
		sbExcecao = new StringBuilder();
		sbExcecao.append(novaLinha);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		sbExcecao.append(String.format("Data: %s", sdf.format(Calendar.getInstance().getTime())) + novaLinha);
		sbExcecao.append(String.format("Android %s", android.os.Build.VERSION.RELEASE) + novaLinha);

		sbExcecao.append(String.format("Versão: %s / Build: %s / Versão BD: %s", infoApp.versionName, infoApp.versionCode, SQLiteHelper.getVersaoBanco()) + novaLinha);

		if (e != null) {
			if (e.getMessage() != null)
				sbExcecao.append(String.format("ERRO: %s", (e.getLocalizedMessage().replace("exemplocorp", "TheSales"))) + novaLinha);
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			sbExcecao.append(errors.toString());
		}

		sbExcecao.append("#--------------------------------------------------------------------------------------------------------------------------#");
	}

	/**
	 * Reads only the first row of parametros, and closes the cursor on both paths.
	 */
	private String[] getInfoVendedor() {
		String sql = "SELECT id_vendedor, nome FROM parametros";
		Cursor cInfoVendedor = getDatabase().rawQuery(sql, null);

		if (!cInfoVendedor.moveToFirst()) {
			cInfoVendedor.close();
			return null;
		}

		String[] infoVendedor = { cInfoVendedor.getString(0), cInfoVendedor.getString(1) };

		cInfoVendedor.close();

		return infoVendedor;
	}
	
	private SQLiteDatabase getDatabase() {
		if (db == null) {
			db = SQLiteHelper.instanceOf(activity).getReadableDatabase();
		}
		
		return db;
	}

}
