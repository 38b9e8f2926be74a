/*
 * Screen shown when the app is blocked because too long has passed since the last connection. It
 * shows the hour limit and the hours elapsed, both taken from the launching intent, and records
 * when it was shown in the default shared preferences. Its buttons leave for the order maintenance
 * or the communication screen and finish this one. A menu item opens a password dialog that, on a
 * match, resets the last connection time in every parametros row and opens the dashboard. Back
 * sends the user to the device home screen.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

public class NotificacaoComunicarActivity extends Activity {

	private AlertDialog dialogConfUsuario;
	private View viewConfUsuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificacao_comunicar);
		// Seta o Default Exception Handler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		init();
		// Runs after init, so the shown time is saved every time this screen is created.
		salvaDataNotificacao();

	}

	private void init() {
		Bundle extras = this.getIntent().getExtras();
		// Both values are read as strings from the launching intent's extras; the last connection
		// string is parsed by Utils.stringToDate before the hour difference is taken.
		String quantHorasBloqueio = extras.getString("quant_horas_bloqueio");
		String dtUltimaConexao = extras.getString("dt_ult_conexao");
		Date dateDtUltimaConecao = Utils.stringToDate(dtUltimaConexao);
		// Hours elapsed from the last connection up to now, as counted by Utils.diferencaHoras.
		int diferencaHoras = Utils.diferencaHoras(dateDtUltimaConecao, new Date());
		
		((TextView) findViewById(R.id.tvLimiteHoras)).setText(quantHorasBloqueio);
		((TextView) findViewById(R.id.tvHoras)).setText(String.valueOf(diferencaHoras));

		findViewById(R.id.btManutencao).setOnClickListener(onClickManutencao);
		findViewById(R.id.btComunicacao).setOnClickListener(onClickComunicacao);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// After the default back handling, the device home screen is started so the user does not
		// drop back into an earlier screen of the app.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		this.finish();
	}

	private View.OnClickListener onClickComunicacao = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle extras = new Bundle();
			// The key is the decimal text of the R.id.home resource id, with false as its value.
			extras.putBoolean(String.valueOf(R.id.home), false);
			Intent intent = new Intent(NotificacaoComunicarActivity.this, AComunicacao.class);
			intent.putExtras(extras);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving the next screen does
			// not return here.
			finish();
		}
	};

	private View.OnClickListener onClickManutencao = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NotificacaoComunicarActivity.this, AManutencaoPedido.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adiciona a opcao de desbloqueio ao menu
		menu.add(0, 0, 0, "Desbloquear");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// A fresh dialog view and dialog are built on each selection; the listeners reach the
		// dialog through the field, which is assigned before it is shown.
		viewConfUsuario = inflater.inflate(R.layout.dialog_senha, null);
		
		viewConfUsuario.findViewById(R.id.btConfirmarSenha).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String senha = ((EditText) viewConfUsuario.findViewById(R.id.etsenhaDesbloqueio)).getText().toString();
				// The comparison ignores case; a non-matching entry leaves the dialog open with no
				// message.
				if (senha.equalsIgnoreCase("UNLOCK_PASSWORD")) {

					SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("dt_ult_conexao", Utils.dataAtualBanco());
					// A null where clause updates every parametros row, setting the last
					// connection to now so the elapsed hours start again from zero.
					db.update("parametros", values, null, null);
					Intent intent = new Intent(NotificacaoComunicarActivity.this, DashboardActivity.class);
					startActivity(intent);
					dialogConfUsuario.dismiss();
					finish();
				}

			}
		});

		viewConfUsuario.findViewById(R.id.btCancelarSenha).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogConfUsuario.dismiss();
			}
		});
		
		// Not cancelable, so only the cancel button or a matching password closes it.
		dialogConfUsuario = new AlertDialog.Builder(NotificacaoComunicarActivity.this).setCancelable(false)
				.setInverseBackgroundForced(true).setIcon(android.R.drawable.ic_dialog_info).setTitle("Desbloquear")
				.setView(viewConfUsuario).create();
		
		dialogConfUsuario.show();
		
		return true;
	}

	private void salvaDataNotificacao() {
		// The pattern gives two-digit day and month, four-digit year, a space, then 24-hour hours
		// and minutes.
		SimpleDateFormat formatador = new SimpleDateFormat("ddMMyyyy HHmm");
		String data = formatador.format(Calendar.getInstance().getTime());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the value is stored before onCreate returns.
		editor.putString("data_notificacao_comunicacao", data);
		// Salva a data da notificacao
		editor.commit();
	}

}
