/*
 * Screen that sends the seller's pending data to the web service, or resends one earlier output
 * file picked from a list. The list is built from the files in the app's Saida folder, each
 * labeled with the date and time taken from its name. Pressing upload locks the controls, loads
 * the address and credentials from the parametros table, stamps the last connection date and, when
 * a connection exists, runs the exchange on a worker thread through Comunicacao. Afterwards the
 * controls are unlocked and the list is reloaded on the UI thread, which also clears the
 * selection.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.comunicacao.Comunicacao;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.ConnectionUtils;
import garbebex.thesales.utils.Utils;

public class ATransmissao extends ListActivity {

	private final String TAG = "ATransmissaoNovo";
	private final int CM_REDE_MOVEL_WIFI = 1;
	private final int CM_REDE_LOCAL = 2;
	/**
	 * SDF_SAIDA parses the 14-digit stamp in output file names; SDF_VIEW renders it for the list,
	 * dropping the seconds.
	 */
	private final SimpleDateFormat SDF_SAIDA = new SimpleDateFormat("ddMMyyyyHHmmss"),
	SDF_VIEW = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private int redeSelecionada;
	private File dirSaida;
	private String urlWebService, codigoVendedor, senha;
	/**
	 * Set by a list tap and reset to null on each history reload; the worker thread reads it to
	 * choose the file to resend.
	 */
	private SaidaItem saidaItemSelecionado;
	private Activity activity = this;
	/**
	 * Created on the UI thread together with the activity, so work posted to it runs on that
	 * thread; the worker uses it to show a dialog.
	 */
	private Handler handler = new Handler();
	private Exception excecao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transmissao);
		// Installs DefaultException as the process-wide default handler for uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(
				ATransmissao.this));

		findViewById(R.id.home).setOnClickListener(onClickHome);
		findViewById(R.id.upload).setOnClickListener(onClickTransmititr);
		findViewById(R.id.ckbRetransmitir).setOnClickListener(
				onClickRestransmitir);

		redeSelecionada = CM_REDE_MOVEL_WIFI;
		dirSaida = new File(getApplicationContext().getFilesDir() + "/Saida/");
		// The list starts disabled; it is enabled by checking the resend box or when a
		// transmission ends.
		getListView().setEnabled(false);
		// Already on the UI thread, so runOnUiThread runs the loader at once, before init.
		runOnUiThread(execCarregaHistoricoSaida);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			return;
		// The flag is keyed by the text of the home view's resource id and defaults to true, so
		// the home button and its separator are hidden only when a caller passes false.
		if (!bundle.getBoolean(String.valueOf(R.id.home), true)){
			findViewById(R.id.home).setVisibility(View.GONE);
			findViewById(R.id.vertical_separator).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Keeps the tapped entry; its id is the file name used when resending.
		saidaItemSelecionado = (SaidaItem) getListAdapter().getItem(position);
	}

	/**
	 * Utilizado para atualizar o campo <b><i>dt_ult_conexao</i></b> na tabela
	 * <b><i>parametros</i></b> do banco de dados.
	 * 
	 * @param idVendedor Identificador do vendedor.
	 * @throws SQLException
	 */
	private void atualizaParametroDataUltimaConexao(String idVendedor)
			throws SQLException {
		SQLiteDatabase db;
		db = SQLiteHelper.instanceOf(activity).getWritableDatabase();
		// Only rows whose id_vendedor matches are changed; an unknown seller code updates nothing.
		db.execSQL("UPDATE parametros SET dt_ult_conexao=? WHERE id_vendedor=?",
				new Object[] { Utils.dataAtualBanco(), idVendedor });
		db.close();
	}

	/**
	 * Carrega da tabela <b><i>parametros</i></b> as credenciais de acesso ao
	 * servidor, como endereço, usuário e senha.
	 */
	private void carregaCredenciais() {
		final String SELECT[] = { "id_vendedor", "senha_ws", "url_ws" };
		SQLiteDatabase db;
		Cursor cSql;

		db = SQLiteHelper.instanceOf(activity).getReadableDatabase();
		// No selection or order is given, so the values come from the first row returned; the
		// table must hold at least one row, since reading from a cursor with no row fails.
		cSql = db.query("parametros", SELECT, null, null, null, null, null);
		cSql.moveToFirst();

		urlWebService = cSql.getString(cSql.getColumnIndex("url_ws"));
		// The service's endpoint, as the other screens build it.
		if (!urlWebService.endsWith("/"))
			urlWebService += "/"; // Adiciona a barra no fina do endereço.
		// Example: a stored address ending in app becomes app/WebService.asmx, and one already
		// ending in a slash gets only the file name appended.
		urlWebService += "WebService.asmx";
		codigoVendedor = cSql.getString(cSql.getColumnIndex("id_vendedor"));
		senha = cSql.getString(cSql.getColumnIndex("senha_ws"));

		cSql.close();
		db.close();

	}

	/**
	 * Bloqueia os controles para impedir que o aplicativo seja utilizado
	 * enquanto estiver tranferindo ou recebendo dados do WebService
	 */
	private void bloqueiaControles() {
		findViewById(R.id.home).setEnabled(false);
		findViewById(R.id.upload).setEnabled(false);
		findViewById(R.id.ckbRetransmitir).setEnabled(false);
		getListView().setEnabled(false);
	}

	/**
	 * Converte a data do formato da aplicação para o formato de visualização.
	 * 
	 * @param strData - Data no formato da aplicação.
	 * @return Data formatada para exibição.
	 * @throws ParseException
	 */
	private String formataData(String strData) throws ParseException {
		// Example: a stamp laid out as ddMMyyyyHHmmss comes back as dd/MM/yyyy HH:mm with the
		// seconds dropped; any other layout throws ParseException.
		return SDF_VIEW.format(SDF_SAIDA.parse(strData));
	}

	/**
	 * Exibe a mensagem de ausência de conexão.
	 */
	private void exibeMensagemSemConexao() {
		final AlertDialog.Builder msg = new AlertDialog.Builder(activity);
		msg.setIcon(android.R.drawable.ic_dialog_alert);
		msg.setTitle("Alerta");
		msg.setMessage("Não foi possível iniciar a comunicação.\n"
				+ "Não há conexão ativa com a internet.");
		msg.setNeutralButton("Ok", onClickOk);
		msg.create().show();
	}

	/**
	 * Evento de click na imagem da Home.
	 */
	private OnClickListener onClickHome = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	private OnClickListener onClickSelecionarRede = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.showContextMenu();
		}
	};

	private OnClickListener onClickRestransmitir = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!ConnectionUtils.isConnectionActive(activity)) {
				((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
				exibeMensagemSemConexao();
				return;
			}

			boolean ativado = ((CheckBox) v).isChecked();
			// Checking enables the list for picking a file; unchecking disables it and reloads the
			// history, which also clears any selection.
			if (ativado)
				getListView().setEnabled(true);
			else {
				getListView().setEnabled(false);
				runOnUiThread(execCarregaHistoricoSaida);
			}
		}
	};

	/**
	 * Listener utilizado por dialogs para fechar o mesmo ao clicar em Ok
	 */
	private DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Método executado ao clicar no botão de upload.<br>
	 * É verificado se existe conexão; caso não exista, é exibida uma
	 * mensagem de erro.
	 */
	private OnClickListener onClickTransmititr = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Controls are locked and the last connection date is written before the connectivity
			// check; without a connection the controls are unlocked again.
			bloqueiaControles();
			// Must run before the worker starts, since execComunicacao hands the URL, seller code
			// and password loaded here to Comunicacao.
			carregaCredenciais();
			atualizaParametroDataUltimaConexao(codigoVendedor);

			if (!ConnectionUtils.isConnectionActive(activity)) {
				exibeMensagemSemConexao();
				// Called directly because this click already runs on the UI thread.
				execLiberaControles.run();
				return;
			}

			// The exchange runs off the UI thread; the controls stay locked until the worker's
			// finally block unlocks them.
			new Thread(execComunicacao).start();
		}
	};

	/**
	 * Execução da comunicação.
	 */
	private Runnable execComunicacao = new Runnable() {
		@Override
		public void run() {
			try {
				TextView tvStatusComunicacao = (TextView) findViewById(R.id.tvStatusComunicacao);
				ProgressBar pbComunicacao = (ProgressBar) findViewById(R.id.pbComunicacao);
				// The status text view, progress bar and handler are passed in along with the
				// credentials.
				Comunicacao comun = new Comunicacao(activity, urlWebService,
						codigoVendedor, senha, tvStatusComunicacao,
						pbComunicacao, handler);

				// Resend mode sends the selected file from the Saida folder; with nothing selected
				// only a prompt is posted to the UI thread and nothing is sent.
				if (((CheckBox) findViewById(R.id.ckbRetransmitir)).isChecked()) {
					if (saidaItemSelecionado != null) {
						File arqSaida = new File(dirSaida.getAbsolutePath()
								+ "/" + saidaItemSelecionado.id);
						comun.retransmitir(arqSaida);
					} else {
						handler.post(execItemRetransmissaoNaoSelecionado);
					}
				} else {
					comun.transmitir();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, String.valueOf(e.getMessage()));
			} finally {
				// Both are queued in this order, so the history reload runs after unlocking and
				// can disable the resend box again when no files remain.
				runOnUiThread(execLiberaControles);
				runOnUiThread(execCarregaHistoricoSaida);
			}

		}
	};

	/**
	 * Liberando controles após a transmissao.
	 */
	private Runnable execLiberaControles = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.home).setEnabled(true);
			findViewById(R.id.upload).setEnabled(true);
			findViewById(R.id.ckbRetransmitir).setEnabled(true);
			getListView().setEnabled(true);
		}
	};

	private Runnable execItemRetransmissaoNaoSelecionado = new Runnable() {
		// Posted through the handler because the worker thread decides to show it.
		public void run() {
			AlertDialog.Builder msg = new AlertDialog.Builder(activity);
			msg.setMessage("Selecione um item na lista para restransmissão.")
					.setNeutralButton("Fechar",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}
	};

	/**
	 * Carrega os arquivos salvos anteriormente no histórico de saídas.
	 */
	private Runnable execCarregaHistoricoSaida = new Runnable() {

		@Override
		public void run() {
			// Creates the folder on first use so listFiles has a directory to read.
			if (!dirSaida.exists())
				dirSaida.mkdir();

			File[] arquivos = dirSaida.listFiles();
			List<SaidaItem> saidaItems = new ArrayList<ATransmissao.SaidaItem>();
			String id, data_hora;

			try {
				for (File arquivo : arquivos) {
					id = arquivo.getName();
					// A name must have a four-character prefix, then the stamp, then an extension;
					// the text from index 4 up to the last dot is what formataData parses.
					data_hora = id.substring(4, id.lastIndexOf("."));

					saidaItems.add(new SaidaItem(id, formataData(data_hora)));
				}

				ArrayAdapter<SaidaItem> adapter = new ArrayAdapter<SaidaItem>(
						activity, android.R.layout.simple_list_item_single_choice,
						saidaItems);

				// A new adapter drops the previous check state, so the stored selection is cleared
				// to match.
				setListAdapter(adapter);
				saidaItemSelecionado = null;
				ListView list = (ListView) findViewById(android.R.id.list);
				list.setItemsCanFocus(false);
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} catch (ParseException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			} finally {
				// With an empty list the resend box is disabled, since there is nothing to resend.
				if (getListView().getCount() == 0)
					findViewById(R.id.ckbRetransmitir).setEnabled(false);
			}

		}
	};

	/**
	 * Item da lista de saídas anteriores.
	 */
	private class SaidaItem {

		/**
		 * id is the file name inside the Saida folder; label is what the list shows through
		 * toString.
		 */
		private String id, label;

		public SaidaItem(String id, String label) {
			this.id = id;
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

}
