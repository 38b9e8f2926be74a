/*
 * Runs the sales app's home screen. On start it asks for storage permission if needed, may run a
 * database conversion, and loads the parametros row. It then either imports pending XML files
 * behind a splash progress bar, or opens first-time user setup. Once ready, invocaHomeLayout
 * applies the acao_bloqueio rule, offers to resume an unfinished order or to clone one released
 * for editing, runs an automatic backup, binds the menu buttons and fills the header and
 * notification text. Most steps share the writable handle db and the parameters cursor
 * cParametros, which buscaParametros replaces. Screens started with REQUESTCODE_COMUNICACAO rerun
 * Atualiza_Informacoes when they return, so the whole start sequence repeats.
 */
package garbebex.thesales;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import bluetooth.BluetoothUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.activity.ABuscaAgendaVisitas;
import garbebex.thesales.activity.ACadastroClientes;
import garbebex.thesales.activity.AClonarPedido;
import garbebex.thesales.activity.AComunicacao;
import garbebex.thesales.activity.AConfiguracaoUsuario;
import garbebex.thesales.activity.AConfiguracoes;
import garbebex.thesales.activity.AConsultaNotas;
import garbebex.thesales.activity.AConsultaPedidos;
import garbebex.thesales.activity.AEmissaoPedido;
import garbebex.thesales.activity.AManutencaoPedido;
import garbebex.thesales.activity.AMetasVendas;
import garbebex.thesales.activity.ARecebimentoTitulos;
import garbebex.thesales.activity.AUserPrefs;
import garbebex.thesales.activity.BuscaClientesActivity;
import garbebex.thesales.activity.BuscaPedidosActivity;
import garbebex.thesales.activity.NotificacaoComunicarActivity;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.datasource.ParamDiversosDataSource;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.ProdutosDataSource;
import garbebex.thesales.datasource.TabPrazosDataSource;
import garbebex.thesales.datasource.TabQuantDataSource;
import garbebex.thesales.datasource.TabelasDataSource;
import garbebex.thesales.db.BackupAgent;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.db.SQLiteImageDatabaseHelper;
import garbebex.thesales.db.UpdateDatabaseTask;
import garbebex.thesales.importacao.ImportaXml;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.modelo.PedidosI;
import garbebex.thesales.repositorio.RepositorioGenerico;
import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

/**
 * Implements the conversion callback so that UpdateDatabaseTask can hand control back through
 * conversaoConcluida once the database update ends.
 */
public class DashboardActivity extends Activity implements UpdateDatabaseTask.OnConversaoBancoConcluida {
	
	/**
	 * Request code that links the storage permission request made in onCreate to its answer in
	 * onRequestPermissionsResult.
	 */
	public static final int CHECK_PERMISSION_REQUEST_READ_FILES = 61;
	public final int REQUEST_PRODUTO_COM_ESTOQUE = 997;

	/**
	 * Holds this activity, so that anonymous listeners and dialogs can reach it where this would
	 * mean the listener itself.
	 */
	private Context context = this;

	/**
	 * progress counts the XML files already imported by the splash worker thread. It is written on
	 * that thread and read by runnables posted to the UI thread, and it starts at 0 for each
	 * activity instance.
	 */
	private ProgressBar mProgress;
	private int progress;
	/**
	 * acao_bloqueio is the effective block action worked out in invocaHomeLayout from
	 * acao_bloqueio_param, the raw parametros value: "0" means normal, "2" wipes every table in
	 * NOMES_TABELAS and closes, and "3" leaves the menu buttons unbound.
	 */
	private  String acao_bloqueio;
	private String acao_bloqueio_param;

	
	private Toolbar toolbar;
	private ImageView menu_configuracao;
	private TextView textView; 
	
	private final String TAG = "ADashboard";
	
	/**
	 * Created with the activity on the main thread, so runnables posted from the import thread run
	 * on the UI thread in the order they were posted.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Built in runSplashScreen, either with the external Entrada folder or without a folder, and
	 * then read by the import thread.
	 */
	private ImportaXml importaXml;
	private TextView mAcao;
	AlertDialog alertDialog;
		
	/**
	 * Botões
	 * */
	private ImageButton btPrecosProdutos, btTitulos, btManutencaoPedido, btMetasVendas, btPedido, btCliente, btnGeraGrafico,btnGestaoDados,
			btnClonarPedidos, btnResumoMarca, btnMensagens,btConsultaNotas,btConsultaPedidos, btnGeraGraficoGeral, btnGeraGraficoMes, btnComunicacao;
	private TextView tvCodigoNomeVendedor, tvUltimaConexao, tvNotificacao, tvRazaoSocial;
	
	/**
	 * Datasources
	 * */
	private ClientesDataSource clientesDataSource;
	private ParametrosDataSource mParametrosDataSource;
	private ParamDiversosDataSource mParamDiversosDataSource;
	private PedidosDataSource mPedidosDataSource;
	private ProdutosDataSource mProdutosDataSource;
	private TabPrazosDataSource mTabPrazosDataSource;
	private TabQuantDataSource mTabQuantDataSource;
	private TabelasDataSource mTabelasDataSource;
	private Parametros mParametros;
	private Pedidos mPedido;
	private Clientes clienteDestino;
	private Date horasF;
	/**
	 * Starts false. Once a cloned item keeps its stored prices, this becomes true and stays true
	 * for later items and later clones in the same activity instance, which changes how their
	 * debit/credit is worked out.
	 */
	private boolean manter_tabela_atual;
	/**
	 * Writable handle shared by invocaHomeLayout, buscaParametros and the image task. It is
	 * reopened wherever it may have been closed by an earlier step using the same helper.
	 */
	private SQLiteDatabase db;
	/**
	 * Cursor over the parametros table that most start steps read. buscaParametros replaces it,
	 * and onDestroy closes the current one.
	 */
	private Cursor cParametros;
	private boolean existeMensagem = false;
	/**
	 * Static, so the Bluetooth link outlives a recreated activity. onResume rebinds it to the
	 * current instance and its handler. It is created only when utilizar_catalogo is 1 and the
	 * adapter is enabled.
	 */
	public static BluetoothUtil util = null;
	String tipo = BluetoothUtil.TIPO_SERVIDOR;
	/**
	 * Request code for turning Bluetooth on. onActivityResult keeps asking until the adapter is
	 * enabled.
	 */
	public static int REQUESTCODE_ATIVA_BLUETOOTH = 999;
	/**
	 * Request code shared by the setup, communication and connection-notice screens. Any result
	 * with it reruns Atualiza_Informacoes.
	 */
	public static int REQUESTCODE_COMUNICACAO = 998;
	private AlertDialog dialogConfUsuario ;
	private View viewConfUsuario;
	
	
	/**
	 * Tables emptied one by one when the effective block action is "2". A table left out of this
	 * list keeps its rows after a block.
	 */
	private String[] NOMES_TABELAS = { 
			"agenda_gps",
			"agenda_visita", 
			"baixas_pagtos",
			"baixas_titulos",
			"bloqueios", 
			"clientes", 
			"comodatos", 
			"conexoes",
			"contatos",
			"email",
			"estados",
			"familias",
			"fornecedores",
			"historico_gps",
			"marcas",
			"mensagens",
			"metas_vendas",
			"motivos",
			"municipios",
			"param_diversos", 
			"parametros",
			"pedidos", 
			"pedidos_i",
			"pesquisas",
			"pesquisas_i",
			"produtos",
			"produtos_pesquisa",
			"tab_grupo_cli",
			"tab_i",
			"tab_prazos",
			"tab_quant",
			"tabelas",
			"titulos",
			"ult_pedidos",
			"ult_pedidos_i", 
			"versao",
			"vendas_cliente_marca"
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is fixed before the layout is inflated.
		Utils.setOrientationPortrait(this);
		setContentView(R.layout.activity_dashboard_new);
		
		// The TheSales folders on shared storage need the storage permission from Android 6 on:
		// it is asked first, and the start goes on once it is answered.
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The clients data source is created even on the permission path, because onResume
			// opens it and would otherwise meet a null field while the permission dialog is
			// showing.
			initDataSources();
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CHECK_PERMISSION_REQUEST_READ_FILES);
			return;
		}
		// With the permission already granted, the start sequence runs at once.
		Atualiza_Informacoes();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any answer, granted or denied, continues the start. The grant results are not checked.
		if (requestCode == CHECK_PERMISSION_REQUEST_READ_FILES)
			Atualiza_Informacoes();
	}
	/**
	 * Start sequence. It can run several times: after the permission answer, after setup or
	 * communication screens, and from onCreate. That is why initDataSources closes and replaces
	 * the previous clients data source each time.
	 */
	public void Atualiza_Informacoes(){
		initDataSources();
		
		this.db = SQLiteHelper.instanceOf(this).getWritableDatabase();
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When the "atualizar_banco" flag is set, only the conversion task runs here.
		// conversaoConcluida later clears the flag and continues with buscaParametros and
		// runSplashScreen.
		boolean atualizaBanco = preferences.getBoolean("atualizar_banco", false);

		if(atualizaBanco) {
			new UpdateDatabaseTask().execute(this);
		}else {
			buscaParametros();
			// A parametros row, or any file waiting in an Entrada folder, lets the start go on to
			// import. Otherwise the user setup screen opens for result, and its return calls this
			// method again.
			if(cParametros.moveToFirst() || existeArquivosXml()){
				runSplashScreen();
			}else{				
				Intent configuracaoUsuarioIntent = 
						new Intent(DashboardActivity.this, AConfiguracaoUsuario.class);
				startActivityForResult(configuracaoUsuarioIntent,REQUESTCODE_COMUNICACAO);
			}

		}
		
	}
	/**
	 * Builds the notification text from one query. Each subquery is a scalar selected next to
	 * every parametros row, and only the first row is read. Dates are compared as text, so stored
	 * dates must share the leading "yyyy-MM-dd" layout for the >= and < tests to order correctly.
	 */
	private void Notificacoes (){
		String msg ="";
		String sql ="";
		// Keeps the text before the first "T" of the database-format current timestamp, which is
		// the date part used in every comparison below.
		String dtAtualBanco = Utils.dataAtualBanco().split("T")[0];
		Date dtData = new Date();
		GregorianCalendar dataCal = new GregorianCalendar();
		dataCal.setTime(dtData);
		// strData is the first day of the current month: the calendar year, then the two-digit
		// "MM" month, then "-01". The visited-clients count compares against it.
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String strData = dataCal.get(GregorianCalendar.YEAR)+"-"+ sdf.format (dtData) + "-01";

		// Columns: orders of type 1 not yet exported; count and total of today's type-1 orders;
		// count and total of unexported quotations of type 2 or 6; count and total of overdue
		// positive titles of known clients, matched by cnpj; all clients; and clients visited
		// since the month began. Deleted orders (excluido 1) are left out of every order count.
		sql = "   SELECT nome," +
				"  (SELECT  count(_id) as qtde FROM pedidos " +
				"WHERE  dt_exportacao IS NULL" +
				" AND tipo_pedido = 1" +
				" AND excluido = 0)  as qtde_ped_enviar, " +
				"(SELECT  SUM(total_liquido) as qtde FROM pedidos" +
				" WHERE dt_pedido >=  '" + dtAtualBanco + " T00:00:00'" +
				" AND tipo_pedido = 1" +
				" AND excluido = 0)  as total_ped_vendas, " +
				"(SELECT  COUNT(_id) as qtde FROM pedidos" +
				" WHERE dt_pedido >=  '" + dtAtualBanco + " T00:00:00'" +
				" AND tipo_pedido = 1" +
				" AND excluido = 0)  as qtde_ped_vendas, " +
				"(SELECT  count(_id) as qtde FROM pedidos " +
				"WHERE  dt_exportacao IS NULL" +
				" AND tipo_pedido IN (2,6)"+
				" AND excluido = 0)  as qtde_ped_cotacao, " +
				"(SELECT  SUM(total_liquido) as qtde FROM pedidos" +
				" WHERE dt_exportacao IS NULL" +
				" AND tipo_pedido IN (2,6)" +
				" AND excluido = 0)  as total_ped_cotacao, " +
				"(SELECT SUM(valor_titulo) FROM titulos " +
				"INNER JOIN clientes ON clientes.cnpj = titulos.cnpj " +
				"WHERE dt_vencto < '" + dtAtualBanco + " T00:00:00' " +
				"AND valor_titulo > 0 ) AS total_titulos_vencidos, " +
				"(SELECT COUNT(valor_titulo) FROM titulos " +
				"INNER JOIN clientes ON clientes.cnpj = titulos.cnpj " +
				" WHERE dt_vencto < '" + dtAtualBanco + " T00:00:00' " +
				"AND valor_titulo > 0 ) AS qtde_titulos_vencidos, " +
				"(SELECT COUNT(id_cliente) FROM clientes  ) AS qtde_clientes, " +
				"(SELECT COUNT(id_cliente) FROM clientes WHERE dt_ult_visita >= '" + strData + " T00:00:00' ) AS qtde_clientes_visitados " +
				" FROM parametros ";

		Cursor cCursor = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase().rawQuery(sql, null);
		if (cCursor.moveToNext()) {

			int qtde_ped_enviar = cCursor.getInt(cCursor.getColumnIndex("qtde_ped_enviar"));
			int qtde_ped_vendas = cCursor.getInt(cCursor.getColumnIndex("qtde_ped_vendas"));
			double total_ped_vendas = cCursor.getDouble(cCursor.getColumnIndex("total_ped_vendas"));
			int qtde_ped_cotacao = cCursor.getInt(cCursor.getColumnIndex("qtde_ped_cotacao"));
			double total_ped_cotacao = cCursor.getDouble(cCursor.getColumnIndex("total_ped_cotacao"));
			double total_titulos_vencidos = cCursor.getDouble(cCursor.getColumnIndex("total_titulos_vencidos"));
			int qtde_titulos_vencidos = cCursor.getInt(cCursor.getColumnIndex("qtde_titulos_vencidos"));
			int qtde_clientes = cCursor.getInt(cCursor.getColumnIndex("qtde_clientes"));
			int qtde_clientes_visitados = cCursor.getInt(cCursor.getColumnIndex("qtde_clientes_visitados"));



		// The heading is added only when an order or title count is positive. Client counts alone
		// add their lines with no heading.
		if(qtde_ped_enviar > 0 || qtde_ped_vendas > 0 || qtde_ped_cotacao > 0 || qtde_titulos_vencidos > 0){
			msg += "NOTIFICAÇÕES" + "\n";
		}
		if (qtde_ped_enviar > 0){
			if (qtde_ped_enviar == 1){
				msg += "Existe "+ qtde_ped_enviar + " pedido para ser enviado"+ "\n";
			}else {
				msg += "Existe "+ qtde_ped_enviar + " pedidos para ser enviado"+ "\n";
			}
		}
		if (qtde_ped_vendas > 0){
			if (qtde_ped_vendas == 1){
				msg += "Hoje foram feitos, "+ qtde_ped_vendas + " pedido de VENDA no valor de " + Utils.getStringReal(total_ped_vendas) + "\n";
			}else {
				msg += "Hoje foram feitos, "+ qtde_ped_vendas + " pedidos de VENDA no total de " + Utils.getStringReal(total_ped_vendas) + "\n";
			}
		}
		if (qtde_ped_cotacao > 0){
			if (qtde_ped_cotacao == 1){
				msg += "Existe "+ qtde_ped_cotacao + " pedido de COTAÇÃO no valor de " + Utils.getStringReal(total_ped_cotacao) + "\n";
			}else {
				msg += "Existe "+ qtde_ped_cotacao + " pedidos de COTAÇÃO no total de " + Utils.getStringReal(total_ped_cotacao) + "\n";
			}
		}
		// With one overdue title its value is shown. With more than one, the line appears only
		// when their total is greater than 2.
		if (qtde_titulos_vencidos > 0){
			if (qtde_titulos_vencidos == 1){
				msg += "Existe "+ qtde_titulos_vencidos + " título vencido no valor de " + Utils.getStringReal(total_titulos_vencidos) + "\n";
			}else if (qtde_titulos_vencidos > 1 && total_titulos_vencidos > 2){
				msg += "Existe "+ qtde_titulos_vencidos + " títulos vencidos no total de " + Utils.getStringReal(total_titulos_vencidos) + "\n";
			}
		}
		if (qtde_clientes > 0){
			if (qtde_clientes == 1){
				msg += "Qtde. de cliente: "+ qtde_clientes+ "\n";
			}else {
				msg += "Qtde. de clientes:  "+ qtde_clientes + "\n";
			}
		}
		if (qtde_clientes_visitados > 0){
			msg += "Qtde. de clientes visitados no mês: "+ qtde_clientes_visitados +" \n";
		}

		// tvNotificacao must already be bound. This runs from escreveInfoVendedor, which
		// invocaHomeLayout calls after its findViewById calls. With no parametros row the text is
		// left as it was.
		tvNotificacao.setText(msg);
		}
		cCursor.close();



	}
	/**
	 * True when param_diversos holds the 'Venda sem agendamento' row of type RMENU. Only the row's
	 * existence is tested.
	 */
	private boolean BloqueiaBotaoPedido(){

		String sql = "SELECT param_diversos.tipo " +
				"FROM param_diversos " +
				"WHERE param_diversos.descricao = 'Venda sem agendamento' AND param_diversos.tipo = 'RMENU'";
		Cursor cRMenuNovoCliente = SQLiteHelper.instanceOf(getApplicationContext()).
				getReadableDatabase().rawQuery(sql, null);
		boolean pedidoDesabilitado = cRMenuNovoCliente.moveToFirst();

		cRMenuNovoCliente.close();
		return pedidoDesabilitado;
	}

	/**
	 * Despite the name, true means the 'Pedido' RMENU row exists. invocaHomeLayout then swaps the
	 * order button's action for a blocking alert.
	 */
	private boolean habilitaBotaoPedido() {

		String sql = "SELECT param_diversos.tipo " +
				"FROM param_diversos " +
				"WHERE param_diversos.descricao = 'Pedido' AND param_diversos.tipo = 'RMENU'";
		Cursor cRMenuNovoCliente = SQLiteHelper.instanceOf(getApplicationContext()).
				getReadableDatabase().rawQuery(sql, null);
		boolean pedidoDesabilitado = cRMenuNovoCliente.moveToFirst();

		cRMenuNovoCliente.close();
		return pedidoDesabilitado;
	}
	private boolean habilitaBotaoAgenda() {

		String sql = "SELECT param_diversos.tipo " +
				"FROM param_diversos " +
				"WHERE param_diversos.descricao = 'Agenda' AND param_diversos.tipo = 'RMENU'";
		Cursor cRMenuAgenda = SQLiteHelper.instanceOf(getApplicationContext()).
				getReadableDatabase().rawQuery(sql, null);
		boolean AgendaDesabilitado = cRMenuAgenda.moveToFirst();

		cRMenuAgenda.close();
		return AgendaDesabilitado;
	}
	/**
	 * True when the 'Metas' RMENU row exists. invocaHomeLayout then disables the sales goals
	 * button.
	 */
	private boolean habilitaBotaoMetas() {

		String sql = "SELECT param_diversos.tipo " +
				"FROM param_diversos " +
				"WHERE param_diversos.descricao = 'Metas' AND param_diversos.tipo = 'RMENU'";
		Cursor cRMenuMetas = SQLiteHelper.instanceOf(getApplicationContext()).
				getReadableDatabase().rawQuery(sql, null);
		boolean MetasDesabilitado = cRMenuMetas.moveToFirst();

		cRMenuMetas.close();
		return MetasDesabilitado;
	}
	/**
	 * True when the 'Tabela' RMENU row exists. invocaHomeLayout then disables the price table
	 * button.
	 */
	private boolean habilitaBotaoTabelaPreco() {

		String sql = "SELECT param_diversos.tipo " +
				"FROM param_diversos " +
				"WHERE param_diversos.descricao = 'Tabela' AND param_diversos.tipo = 'RMENU'";
		Cursor cRMenuTabelaPreco = SQLiteHelper.instanceOf(getApplicationContext()).
				getReadableDatabase().rawQuery(sql, null);
		boolean TabelaPrecoDesabilitado = cRMenuTabelaPreco.moveToFirst();

		cRMenuTabelaPreco.close();
		return TabelaPrecoDesabilitado;
	}


	/**
	 * Reports whether any file waits in TheSales/Entrada on shared storage, or in Entrada under
	 * the app's files directory.
	 */
	private boolean existeArquivosXml() {

		boolean existe = true;
		
		try {
			File dirEntradaExterno = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
			File dirEntradaInterno = new File(getFilesDir().getAbsolutePath() + "/Entrada/");
			
			// The result is false only when both folders are missing or empty. If listFiles fails,
			// for example returning null, the caught exception returns the starting value true.
			if(!dirEntradaExterno.exists() || ! (dirEntradaExterno.listFiles().length > 0)) {
				if(!dirEntradaInterno.exists() || ! (dirEntradaInterno.listFiles().length > 0)) {
					existe = false;
				}
			}
 		} catch (Exception e) {
 			return existe;
		}
		
		return existe;
	}
	
	
	/**
	 * Cancelling user setup closes the dialog and ends the whole process.
	 */
	private View.OnClickListener onClickConfUsuarioCancelar = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			dialogConfUsuario.dismiss();
			System.exit(0);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Dismisses a dialog held in alertDialog whenever the activity leaves the foreground.
		if(alertDialog!=null)
		alertDialog.dismiss();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reopens the clients data source on every resume. initDataSources has already created it
		// on both onCreate paths.
		clientesDataSource.open();
	// Rebinds the shared Bluetooth link to this instance, so status messages reach this screen's
	// handler.
	if(util != null) {
		util.setActivity(this);
		util.setHandler(handlerBluetooth);}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Closes the clients data source and the parameters cursor. The shared db handle is not
		// closed here.
		clientesDataSource.close();
		if (cParametros != null)
			cParametros.close();
	}

	@Override
	public void onBackPressed() {

		// Back ends the whole process instead of returning to an earlier screen.
		System.exit(0);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		// Only the user preferences item is handled. Other items return false so the framework can
		// process them.
		if (itemId == R.id.preferencias_usuario_action) {
			Intent intent = new Intent(context, AUserPrefs.class);
			startActivity(intent);

			return true;

		}

		return false;
	}

	private View.OnClickListener mOnClickCliente = new View.OnClickListener() {
		public void onClick(View v) {
			// The client search screen is reused for several flows. The "action" extra holds the
			// menu id that tells it which flow follows the choice of a client.
			Intent buscaClientesIntent = new Intent(DashboardActivity.this, BuscaClientesActivity.class);
			// Passa por parâmetro o ID do que fazer
			buscaClientesIntent.putExtra("action", R.id.cadastro_cliente_action);
			
			startActivity(buscaClientesIntent);
		}
	};

	private View.OnClickListener mOnClickMenuConfiguracao = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(DashboardActivity.this, AConfiguracoes.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnClickGrafico = new View.OnClickListener() {
		public void onClick(View v) {

		}

	};

	private View.OnClickListener mOnClickGraficoGeral = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle extras = new Bundle();
			extras.putString("id_cliente", "0");
		}
	};
	/**
	 * Shows a "not available" notice instead of opening a screen.
	 */
	private View.OnClickListener mOnClickGraficoMes = new View.OnClickListener() {
		public void onClick(View v) {
			Toast.makeText(DashboardActivity.this,"Funcionalidade não disponível neste momento.", Toast.LENGTH_LONG).show();
		}
	};
	private View.OnClickListener mOnClickPedido = new View.OnClickListener() {

		public void onClick(View v) {
			Intent buscaClientesIntent = new Intent(DashboardActivity.this, BuscaClientesActivity.class);

			// Passa por parâmetro o ID do que fazer
			buscaClientesIntent.putExtra("action", R.id.titulos_pedidos_action);

			startActivity(buscaClientesIntent);
		}
	};

	private View.OnClickListener mOnClickManutencaoPedido = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(DashboardActivity.this.context, AManutencaoPedido.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnClickVisitas = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(DashboardActivity.this.context, ABuscaAgendaVisitas.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnClickPrecosProdutos = new View.OnClickListener() {

		public void onClick(View v) {

			Intent buscaClientesIntents = new Intent(DashboardActivity.this, BuscaClientesActivity.class);

			// Passa por parâmetro o ID do que fazer
			buscaClientesIntents.putExtra("action", R.id.tabela_preco_action);

			startActivity(buscaClientesIntents);
		}
	};
	private View.OnClickListener onClickTitulos = new View.OnClickListener() {

		public void onClick(View v) {

			Intent buscaClientesIntents = new Intent(DashboardActivity.this, BuscaClientesActivity.class);

			// Passa por parâmetro o ID do que fazer
			buscaClientesIntents.putExtra("action", R.id.titulos_action);

			startActivity(buscaClientesIntents);
		}
	};
	
	private View.OnClickListener onClickBaixaTitulos = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this, ARecebimentoTitulos.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener mOnClickMetasVendas = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), AMetasVendas.class);
			startActivity(intent);
			

		}
	};
	private View.OnClickListener onClickPesquisaMercado = new View.OnClickListener() {

		public void onClick(View v) {

			Intent buscaClientesIntents = new Intent(DashboardActivity.this, BuscaClientesActivity.class);

			// Passa por parâmetro o ID do que fazer
			buscaClientesIntents.putExtra("action", R.id.pesquisa_mercado_action);

			startActivity(buscaClientesIntents);
		}
	};
	private View.OnClickListener onClickConsultaPedidos = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this, AConsultaPedidos.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener onClickConsultaNotas = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this, AConsultaNotas.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener onClickMensagens = new View.OnClickListener() {

		public void onClick(View v) {
			// Shares a plain-text greeting with the one app package named below.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Olá!");
			sendIntent.setType("text/plain");
			sendIntent.setPackage("com.whatsapp");


			// resolveActivity returns null when that app is not installed. The tap then does
			// nothing instead of throwing ActivityNotFoundException.
			if (sendIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(sendIntent);
			}
		}
	};

	private View.OnClickListener onClickGestaoDados = new View.OnClickListener() {

		public void onClick(View v) {

			// Opens the same settings screen as the gear icon.
			Intent intent = new Intent(DashboardActivity.this, AConfiguracoes.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener onClickClonarPedido = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this, AClonarPedido.class);
			startActivity(intent);
		}
	};
	/**
	 * This listener is the one bound to the clone button in invocaHomeLayout. It opens order
	 * search.
	 */
	private View.OnClickListener onClickClonarPedidoNew = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this, BuscaPedidosActivity.class);
			startActivity(intent);

		}
	};
	
	private View.OnClickListener mOnClickItemizedOverlay = new View.OnClickListener() {
		public void onClick(View v) {

		}
	};
	private View.OnClickListener onClickComunicacao = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent(DashboardActivity.this,AComunicacao.class);
			// Started for result, so coming back from communication reruns the whole start,
			// reloading parameters and importing any new files.
			startActivityForResult(intent, REQUESTCODE_COMUNICACAO);
		}
	};
	private View.OnClickListener mOnClickResumoMarca = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle extras = new Bundle();
			extras.putString("id_cliente", "0");
		}
	};

	private void invocaHomeLayout(){
		
		// Any failure here ends the screen, including an empty parameters cursor, whose getString
		// throws. acao_bloqueio is reset to "0" on every call before the raw value is mapped.
		try {
	    	    this.cParametros.moveToFirst();
	    	    acao_bloqueio_param = this.cParametros.getString(cParametros.getColumnIndex("acao_bloqueio"));
	    		acao_bloqueio = "0";
		} catch (Exception e1) {

			this.finish();
			return;
		}
		// Raw "2" becomes "2". Raw "1" becomes "3" and is written back through updateAcaoBloqueio
		// on the parametros repository. Raw "3" stays "3". Any other value leaves "0".
		if(acao_bloqueio_param.equals("2")){
    		acao_bloqueio = "2";
    	}
    	else if (acao_bloqueio_param.equals("1")){
    		acao_bloqueio = "3";
    		RepositorioGenerico Repositorio_Generico = new RepositorioGenerico("parametros");
    		Repositorio_Generico.updateAcaoBloqueio();
    	}
    	else if (acao_bloqueio_param.equals("3")){
    		acao_bloqueio = "3";
    	}
		
		if (acao_bloqueio.equals("2")){
			// Each table is wiped on its own, and a failure on one is swallowed, so the remaining
			// tables are still cleared before the screen closes.
			for(int i=0; i<NOMES_TABELAS.length; i++){
				try {
					RepositorioGenerico Repositorio_Generico = new RepositorioGenerico(NOMES_TABELAS[i]);
					Repositorio_Generico.LimparDB();
				} catch (Exception e1) {
					
					
				}
				
    		}
			this.finish();
			return;
			
    	}if (acao_bloqueio.equals("0")){
    		// Only the normal action "0" checks pending orders and the connection limit.
    		try{
	    		final int id_vendedor = cParametros.getInt(cParametros.getColumnIndex("id_vendedor"));
	    		// Looks for this seller's unfinished order: status 1, not exported, not deleted,
	    		// with a client. The cursor stays open while the dialog waits, because the "Sim"
	    		// branch reads the order from it. Each button closes it.
	    		final Cursor cursorPedido = this.db.query("pedidos", null, "status=? AND dt_exportacao is null AND excluido <> 1 AND id_cliente <> 0 AND id_vendedor = "+id_vendedor, new String[]{"1"}, null, null, null);
				
				if(null!=cursorPedido)
				if(cursorPedido.moveToNext()){
					
					
					// show does not block. The steps below run while this question is still on
					// screen.
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("Atenção! Deseja continuar editando o último pedido em andamento?")
							.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									AbrePedidoEmAberto(cursorPedido);
									cursorPedido.close();
									
									return;
								}
							})
							.setNegativeButton("Não", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FinalizaMensagem();
									cursorPedido.close();
									return;
								}
							}).create().show();
						
					
				} else {
					cursorPedido.close();
				}
				// A pending order for the base client, with id_cliente_base greater than 0, opens
				// client registration carrying that order number. A non-numeric id throws and is
				// reported by the catch below.
				String id_cliente_base = cParametros.getString(cParametros.getColumnIndex("id_cliente_base"));
				Cursor csPedido = this.db.query("pedidos", null, "id_cliente=? AND dt_exportacao is null AND excluido <> 1 ", new String[]{id_cliente_base }, null, null, null);
                if(null!=csPedido)
                if(csPedido.moveToNext()){
                	if(Integer.valueOf(id_cliente_base) >0 ){
					Bundle extras = new Bundle();
					extras.putString("num_pedido", csPedido.getString(csPedido.getColumnIndex("num_pedido")));
					
	    			// Cria a Intent
	    			Intent intent = new Intent(this,ACadastroClientes.class);
	    			
	    			// Seta as strings para uso na próxima activity
	    			intent.putExtras(extras);
	    			startActivity(intent);
                	}
				}
				
				if(null!=csPedido)
					csPedido.close();
				// When the connection limit is hit, the notice screen opens for result and this
				// method returns before any button is bound. Its return reruns the start sequence.
				if(isConexaoRequerida()) {
					String quantHorasBloqueio = cParametros.getString(cParametros.getColumnIndex("quant_horas_bloqueio"));
					String dataUltimaConexao = cParametros.getString(cParametros.getColumnIndex("dt_ult_conexao"));
					Bundle extras = new Bundle();
					extras.putString("quant_horas_bloqueio", quantHorasBloqueio);
					extras.putString("dt_ult_conexao", dataUltimaConexao);
					Intent intent = new Intent(this,NotificacaoComunicarActivity.class);
					intent.putExtras(extras);
			    	startActivityForResult(intent,REQUESTCODE_COMUNICACAO);
					return;
				}
             
    		}catch(Exception ex){
    			new MensagemErro(this, null, ex, "FormPrincipal-PedidoAberto", null );
    			ex.printStackTrace();
			}
    	}
		
		// Order matters: VerificaPermissao merges the permissao answers into permissao_temp before
		// AbrePedidoLiberadoParaEdicao reads permissao_temp.
		VerificaPermissao();
		AbrePedidoLiberadoParaEdicao();

		autoBackup();
		
		this.btnGeraGraficoGeral = (ImageButton) findViewById(R.id.imgbtnGraficoGeral);
		this.btnGeraGrafico = (ImageButton) findViewById(R.id.imgbtnGrafico);
		this.btPedido = (ImageButton) findViewById(R.id.btPedido);
		this.btManutencaoPedido = (ImageButton) findViewById(R.id.btManutecao);
		this.btnClonarPedidos = (ImageButton) findViewById(R.id.btclonar);
		this.btConsultaPedidos = (ImageButton) findViewById(R.id.btconsultas);
		this.btCliente = (ImageButton) findViewById(R.id.btCliente);
		this.menu_configuracao = (ImageView) findViewById(R.id.menu_configuracao);
		this.btnGeraGraficoMes = (ImageButton) findViewById(R.id.btrelatorio);
		this.btnMensagens = (ImageButton) findViewById(R.id.btMensagem);
		this.btnComunicacao = (ImageButton) findViewById(R.id.btcomunicacao);
		
		final TextView versionName = (TextView) findViewById(R.id.version_name);
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if(info != null) {
				// A layout text shorter than two characters, such as "b", is kept as a suffix
				// after the version name and a dash. Longer text is replaced by the version name
				// alone.
				if(versionName.getText().length() < 2)
					versionName.setText("Versão: " + info.versionName + "-" + versionName.getText());
				else
					versionName.setText("Versão: " + info.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		this.btPrecosProdutos = (ImageButton) findViewById(R.id.imgbtTabelaPreco);
		this.btTitulos = (ImageButton) findViewById(R.id.imgbtTitulos);
		this.btMetasVendas = (ImageButton) findViewById(R.id.imgbtMetasVendas);
		this.btConsultaNotas = (ImageButton) findViewById(R.id.imgbtNotas);
		this.btnGestaoDados = (ImageButton) findViewById(R.id.imgbtnGestaoDados);
		this.btnResumoMarca = (ImageButton) findViewById(R.id.imgbtnResumoMarca);

		this.tvCodigoNomeVendedor = (TextView) findViewById(R.id.tvCodigoNomeVendedor);
		this.tvNotificacao = (TextView) findViewById(R.id.tvNotificacao);
		this.tvUltimaConexao = (TextView) findViewById(R.id.tvUltimaConexao);
		this.tvRazaoSocial = (TextView) findViewById(R.id.tvRazaoSocial);

		final ImageView logo_marca = (ImageView) findViewById(R.id.logo);
		// mostra a imagem do cliente
		File imgFile = new  File(Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png");
		// The logo comes from TheSales/logo_cliente.png when that file exists.
		// BitmapFactory.decodeFile returns null for an undecodable file, which leaves the view
		// blank.
		if(imgFile.exists()){
		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    logo_marca.setImageBitmap(myBitmap);
		}
		
		// When either the effective or the raw action is "3", no listeners are set and the menu
		// buttons do nothing. The disabling below and the update button still apply.
		if(!acao_bloqueio.equals("3") && !acao_bloqueio_param.equals("3")){

		this.btCliente.setOnClickListener(mOnClickCliente);
		
		this.menu_configuracao.setOnClickListener(mOnClickMenuConfiguracao);
		
		this.btnClonarPedidos.setOnClickListener(onClickClonarPedidoNew);
		
		// With the 'Pedido' RMENU row present, the order button shows an alert pointing to the
		// visit agenda instead of opening client search.
		if(!habilitaBotaoPedido()){
				this.btPedido.setOnClickListener(mOnClickPedido);

		}else{
			this.btPedido.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setCancelable(false);

					builder.setTitle("Alerta");
					builder.setMessage("Função bloqueada, utilizar o menu Agenda de Visitas!");

					builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();

				}

			});
		}
		
		this.btManutencaoPedido.setOnClickListener(mOnClickManutencaoPedido);
		
		
		this.btPrecosProdutos.setOnClickListener(mOnClickPrecosProdutos);
		
		this.btTitulos.setOnClickListener(onClickTitulos);
		
		this.btMetasVendas.setOnClickListener(mOnClickMetasVendas);
		
		this.btConsultaPedidos.setOnClickListener(onClickConsultaPedidos);
		
		this.btConsultaNotas.setOnClickListener(onClickConsultaNotas);

		this.btnMensagens.setOnClickListener(onClickMensagens);
		
		this.btnGestaoDados.setOnClickListener(onClickGestaoDados);

		
		this.btnGeraGrafico.setOnClickListener(mOnClickGrafico);
		this.btnGeraGraficoGeral.setOnClickListener(mOnClickGraficoGeral);

		this.btnGeraGraficoMes.setOnClickListener(mOnClickGraficoMes);
		this.btnResumoMarca.setOnClickListener(mOnClickResumoMarca);

		this.btnComunicacao.setOnClickListener(onClickComunicacao);


		}

		// These RMENU entries disable buttons whether or not listeners were bound above.
		if(habilitaBotaoMetas()){
			this.btMetasVendas.setEnabled(false);
		}

		if(habilitaBotaoTabelaPreco()){
			this.btPrecosProdutos.setEnabled(false);
		}

		// Reruns the database update task on demand. conversaoConcluida then clears the flag and
		// restarts the import.
		final Button btn = (Button) findViewById(R.id.lalala);
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new UpdateDatabaseTask().execute(DashboardActivity.this);
			}
		});
		
		loadQuantidadeMensagens();
		// Requeries parametros, replacing cParametros, and then fills the header, the
		// notifications and the Bluetooth or last-connection label.
		escreveInfoVendedor();
		

		new ImportaImagensPastaInternaAsyncTask().execute();


		// Earlier steps close databases from the same helper, so the handle is reopened before the
		// sqlite_master query.
		if (!this.db.isOpen()) {
			this.db = SQLiteHelper.instanceOf(this.context).getWritableDatabase();
		}
		String[] script = SQLiteHelper.ScriptImagens();
		Cursor cursorTabela = null;
		// With no imagens table, the creation script runs and the image import is started once
		// more, in addition to the run started above.
		cursorTabela = this.db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'imagens'", null);
		if(cursorTabela != null){
			if(!(cursorTabela.getCount() > 0)){
				/**Tabela ainda nao existe, será criada*/
				for(String s : script) {
					this.db.execSQL(s);
				}
				new ImportaImagensPastaInternaAsyncTask().execute();
			}
		}else{
			for(String s : script) {
				this.db.execSQL(s);
			}
			new ImportaImagensPastaInternaAsyncTask().execute();
		}
		cursorTabela.close();


	}
	
	/**
	 * Opens the unfinished order for editing. The client id is looked up by the order's cnpj. The
	 * "pedido_editado" flag in the "edt" preferences is committed before the emission screen
	 * starts, so that screen sees it.
	 */
	private void AbrePedidoEmAberto( final Cursor cursorPedido) {
		Bundle extras = new Bundle();
		extras.putString("num_pedido", cursorPedido.getString(cursorPedido.getColumnIndex("num_pedido")));
		extras.putString("cnpj", cursorPedido.getString(cursorPedido.getColumnIndex("cnpj")));
		extras.putString("acao_pedido","Alterado");
		extras.putString("PedidoIncompleto", "1");
		extras.putInt("id_cliente", clientesDataSource.findCNPJ(cursorPedido.getString(cursorPedido.getColumnIndex("cnpj"))).getIdCliente());
		extras.putString("PedidoManutencao","1");
		
		final SharedPreferences preferences = getSharedPreferences("edt", 0);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pedido_editado", true);
		editor.commit();
		
		
		// Cria a Intent
		Intent intent = new Intent(context, AEmissaoPedido.class);
			
			// Seta as strings para uso na próxima activity
			intent.putExtras(extras);
			// Request code 1 matches neither branch in onActivityResult, so returning from the
			// edit needs no refresh here.
			startActivityForResult(intent,1);
		
	}
	
	
	
	/**
	 * Copies each permissao row's status onto the permissao_temp row with the same num_pedido. It
	 * then empties permissao and drops permissao_temp rows with id_cliente 0. Errors are shown
	 * through MensagemErro.
	 */
	private void VerificaPermissao() {
		final SQLiteDatabase db;
		final Cursor cResultado;
		String query;
		int qtd_pedidos;

		
		try {
			
			db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
			query = "SELECT num_pedido, status FROM permissao ";
			cResultado = db.rawQuery(query, null);
			
			// Verifica se houve um resultado válido
			if (cResultado.moveToFirst()) {
				/*
				 * Tratamento de resultados
				 */
				// Obtém a quantidade de resultados retornada da consulta
				qtd_pedidos = cResultado.getCount() + 1;
				// The loop runs getCount times. For example, 3 rows give qtd_pedidos 4, and i
				// takes the values 1, 2 and 3, advancing the cursor after each update.
				for (int i = 1; i < qtd_pedidos; i++) {
					ContentValues values = new ContentValues();
					values.put("status", cResultado.getInt(1));
					db.update("permissao_temp", values, "num_pedido= "+cResultado.getInt(0),null);
					cResultado.moveToNext(); 
				}
				db.delete("permissao", "", null);
				cResultado.close();
				
				
			} // Fim if que testa se houve resultado 
			cResultado.close();
			db.delete("permissao_temp", "id_cliente = 0", null);
			
			db.close();

		} catch (Exception e) {
			new MensagemErro(this, null, e, null, null);
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Handles released orders one at a time per call. The first status 1 row without dt_liberacao
	 * is offered for cloning. Then the first status 2 row without dt_liberacao gets a refusal
	 * notice.
	 */
	private void AbrePedidoLiberadoParaEdicao() {
		final SQLiteDatabase db;
		final Cursor cResultado;
		String query;
		
		try {
			
			db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
			query = "SELECT num_pedido, id_cliente FROM permissao_temp WHERE status = 1 AND dt_liberacao IS NULL ";
			cResultado = db.rawQuery(query, null);
			
			// Verifica se houve um resultado válido
			if (cResultado.moveToFirst()) {
				/*
				 * Tratamento de resultados
				 */

					final int num_pedido = cResultado.getInt(0);
					// Both values are captured in finals before the cursor is closed, so the
					// dialog callbacks need no open cursor.
					final int id_cliente = cResultado.getInt(1);
					
					cResultado.close();
					

					AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(this);
					mBuilder2.setTitle("");
					mBuilder2.setMessage("Pedido: " + num_pedido+ " foi liberado para alteração. Deseja Editar o pedido agora?");
					// The button labelled "Não" does nothing. dt_liberacao stays empty, so the
					// same offer appears on the next start.
					mBuilder2.setPositiveButton("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


						}
					});

					mBuilder2.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


							final int numPedido = num_pedido;
							final int idCliente = id_cliente;

							// Opens the seven data sources that the clone reads. The finally block
							// closes all of them on success, on return and on error.
							mParametrosDataSource = new ParametrosDataSource(DashboardActivity.this);
							mParametrosDataSource.open();

							mParamDiversosDataSource = new ParamDiversosDataSource(DashboardActivity.this);
							mParamDiversosDataSource.open();

							mPedidosDataSource = new PedidosDataSource(DashboardActivity.this);
							mPedidosDataSource.open();

							mProdutosDataSource = new ProdutosDataSource(DashboardActivity.this);
							mProdutosDataSource.open();

							mTabPrazosDataSource = new TabPrazosDataSource(DashboardActivity.this);
							mTabPrazosDataSource.open();

							mTabQuantDataSource = new TabQuantDataSource(DashboardActivity.this);
							mTabQuantDataSource.open();

							mTabelasDataSource = new TabelasDataSource(DashboardActivity.this);
							mTabelasDataSource.open();

							mParametros = mParametrosDataSource.load();

							// getPedido and getCliente each use their own short-lived data source.
							// This local clienteDestino hides the field of the same name.
							Pedidos pedidoOrigem = getPedido(numPedido);
							Clientes clienteDestino = getCliente(idCliente);

							int tipo_pedido = pedidoOrigem.getTipoPedido();

							mParamDiversosDataSource.tipoPedido(pedidoOrigem.getTipoPedido());

							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							String data = dateFormat.format(new Date());

							int prazo_1 = pedidoOrigem.getPrazo_1();
							int prazo_2 = pedidoOrigem.getPrazo_2();
							int prazo_3 = pedidoOrigem.getPrazo_3();
							int prazo_4 = pedidoOrigem.getPrazo_4();
							int prazo_5 = pedidoOrigem.getPrazo_5();
							int prazo_6 = pedidoOrigem.getPrazo_6();
							int prazo_7 = pedidoOrigem.getPrazo_7();
							int prazo_8 = pedidoOrigem.getPrazo_8();
							int prazo_9 = pedidoOrigem.getPrazo_9();
							int prazo_10 = pedidoOrigem.getPrazo_10();

							String email = pedidoOrigem.getEmail();
							boolean pedidoPosterior = mPedidosDataSource.validaExistePedidoPosterior();
							Pedidos pedidoNovo = new Pedidos();

							try {

								// Worked out before the items are read, so every cloned item
								// carries the new order number.
								pedidoNovo.setNumPedido(montaNumeroPedido());

								int adicionaProduto = 0;

								double quantidadeParaCalculo, estoqueNoPedido;

								float mDCPedido = 0F;
								double valorMinimo, valorSemDesconto, saldoitem;

								// Discount of the original payment term within the original price
								// table. Non-numeric ids throw, and the whole clone is abandoned
								// in the catch below.
								final float condPagtoPercDesc = mTabPrazosDataSource.percDesc(Integer.parseInt(pedidoOrigem.getIdTabelaPreco()),Integer.parseInt(pedidoOrigem.getIdCondPagto()));

								List<PedidosI> pedidoItens = new ArrayList<PedidosI>();

								Cursor pedidosI = mPedidosDataSource.buscaItensPedido(pedidoOrigem.getNumPedido());

								List<Cursor> cursores = new ArrayList<Cursor>();
								String idProduto;
								double quantCx, quantUn;
								double quantTotal, precoTabela, precoLiquido, valorLiquido, valorMinimoVenda, valorTabela, precoCalculado;
								float percDescTabela, percDescOferta;
								float percDesc2Oferta, percDesc2Tabela, percDesc2;
								String id_promocao;

								String id_casada;
								int produto_casada;

								float totalLiquido = 0;

								cursores.add(0, pedidosI);

								// Builds one new item per original item. Every price is derived
								// from today's table price.
								while (cursores.get(0).moveToNext()) {

									adicionaProduto = 1;

									idProduto = cursores.get(0).getString(cursores.get(0).getColumnIndex("id_produto"));
									quantCx = cursores.get(0).getDouble(cursores.get(0).getColumnIndex("quant_cx"));
									quantUn = cursores.get(0).getDouble(cursores.get(0).getColumnIndex("quant_un"));
									quantTotal = cursores.get(0).getDouble(cursores.get(0).getColumnIndex("quant_total"));
									saldoitem = cursores.get(0).getDouble(cursores.get(0).getColumnIndex("valor_debito_credito"));

									estoqueNoPedido = mProdutosDataSource.estoque(idProduto);

									precoTabela = 0.0D;
									// An item whose table price cannot be read is left out of the
									// clone instead of stopping it.
									try {
										precoTabela = Utils.arredondaValor(
												mProdutosDataSource.precoTabelaClone(
														idProduto,
														pedidoOrigem.getIdTabelaPreco()),
												mParametros.getCasasDecimaisPrecoLiquido()
										);
									} catch (Exception e) {
										adicionaProduto = 0;
									}

									if (adicionaProduto == 1) {

										id_promocao = cursores.get(0).getString(cursores.get(0).getColumnIndex("id_promocao"));

										id_casada = cursores.get(0).getString(cursores.get(0).getColumnIndex("id_casada"));
										produto_casada = cursores.get(0).getInt(cursores.get(0).getColumnIndex("produto_casada"));

										percDescTabela = 0.0f;
										percDescOferta = 0.0f;

										percDesc2Tabela = 0.0f;
										percDesc2Oferta = 0.0f;

										// Prices are recalculated when a later order exists or the
										// original was not placed today, unless stored prices are
										// already being kept. Otherwise the stored prices and
										// discounts are copied and manter_tabela_atual becomes
										// true.
										if ((pedidoPosterior || !data.equals(dateFormat.format(pedidoOrigem.getDtPedido()))) && !manter_tabela_atual) {
											int alteraPrecoDesc = mTabelasDataSource.alteraPrecoDesc(pedidoOrigem.getIdTabelaPreco());
											// Cases 1, 2 and 4 take the client's discount as the
											// second discount when it is positive and below the
											// product's perc_desc2, and the product's otherwise.
											// For example, client 3 and product 5 give 3, while
											// client 0 or 7 give 5. Case 1 drops the offer
											// discount, case 3 drops the second discount, and
											// other values leave all four at zero.
											switch (alteraPrecoDesc) {
												case 1:
													percDescTabela 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDescOferta 		= 0.0f;
													percDesc2Tabela 	= mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Oferta 	= (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0 ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()));
													break;
												case 2:
													percDescTabela 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDescOferta 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Tabela 	= mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Oferta 	= (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0 ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()));
													break;
												case 3:
													percDescTabela 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDescOferta 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Tabela 	= mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Oferta 	= 0.0f;
													break;
												case 4:
													percDescTabela 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDescOferta 		= mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Tabela 	= mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
													percDesc2Oferta 	= (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0 ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()));
													break;
												default:
													break;
											}

											if (id_promocao == null) {
												id_promocao = "";
											}

											// A matching quantity-discount row overrides all four
											// discounts.
											Cursor descontoPorQuantidade = mTabQuantDataSource.descontoPorQuantidade(idProduto, id_promocao, quantTotal, clienteDestino.getCnpj(), clienteDestino.getIdGrupo());
											if (descontoPorQuantidade.moveToFirst()) {
												percDescTabela = descontoPorQuantidade.getFloat(descontoPorQuantidade.getColumnIndex("perc_desc"));
												percDescOferta = descontoPorQuantidade.getFloat(descontoPorQuantidade.getColumnIndex("perc_desc"));
												percDesc2Tabela = descontoPorQuantidade.getFloat(descontoPorQuantidade.getColumnIndex("perc_desc2"));
												percDesc2Oferta = descontoPorQuantidade.getFloat(descontoPorQuantidade.getColumnIndex("perc_desc2"));
											}
											descontoPorQuantidade.close();
											// The discounts compound: payment term, then table
											// discount, then second offer discount. Taking
											// valorPercentual as that percent of the value, 100
											// with 5% and 10% gives 95 and then 85.5.
											precoCalculado = precoTabela - Utils.valorPercentual(precoTabela, condPagtoPercDesc);
											precoCalculado = precoCalculado - Utils.valorPercentual(precoCalculado, percDescTabela);
											precoCalculado = precoCalculado - Utils.valorPercentual(precoCalculado, percDesc2Oferta);
											precoLiquido = Utils.arredondaValor(precoCalculado, mParametros.getCasasDecimaisPrecoLiquido());
											valorLiquido = Utils.arredondaValor(precoLiquido * quantTotal, mParametros.getCasasDecimaisPrecoLiquido());
										} else {
											precoLiquido	= cursores.get(0).getDouble(cursores.get(0).getColumnIndex("preco_liquido"));
											valorLiquido	= cursores.get(0).getDouble(cursores.get(0).getColumnIndex("valor_liquido"));
											percDescTabela	= cursores.get(0).getFloat(cursores.get(0).getColumnIndex("perc_desc"));
											percDescOferta	= cursores.get(0).getFloat(cursores.get(0).getColumnIndex("perc_desc"));
											percDesc2Tabela	= cursores.get(0).getFloat(cursores.get(0).getColumnIndex("perc_desc2"));
											percDesc2Oferta	= cursores.get(0).getFloat(cursores.get(0).getColumnIndex("perc_desc2"));
											manter_tabela_atual = true;
										}

										if (id_promocao == null) {
											id_promocao = "";
										}

										// Looked up again whichever branch ran, for the second
										// discount that sets the minimum selling price. Without a
										// matching row, the table's perc_desc2 is used.
										Cursor descontoPorQuantidade = mTabQuantDataSource.descontoPorQuantidade(idProduto, id_promocao, quantTotal, clienteDestino.getCnpj(), clienteDestino.getIdGrupo());
										if (descontoPorQuantidade.moveToFirst()) {
											percDesc2 = descontoPorQuantidade.getFloat(descontoPorQuantidade.getColumnIndex("perc_desc2"));
										} else {
											percDesc2 = percDesc2Tabela;
										}
										descontoPorQuantidade.close();

										// valorTabela is the table price after the table discount.
										// valorMinimoVenda is that price less percDesc2, the floor
										// used for the debit/credit balance.
										valorTabela 	= Utils.arredondaValor(precoTabela - Utils.valorPercentual(precoTabela, percDescTabela), mParametros.getCasasDecimaisPrecoLiquido());
										valorMinimoVenda 	= Utils.arredondaValor(valorTabela - Utils.valorPercentual(valorTabela, percDesc2), mParametros.getCasasDecimaisPrecoLiquido());

										totalLiquido = (float) (totalLiquido + valorLiquido);

										// When the ordered quantity exceeds stock, the
										// debit/credit counts only the stocked units. For example,
										// precoLiquido 90, minimum 85.5, stock 4 against 10
										// ordered gives 360 - 342 = 18. Otherwise the balance the
										// item stores below is added.
										if (quantTotal > estoqueNoPedido) {
											quantidadeParaCalculo = estoqueNoPedido;
											valorMinimo = valorMinimoVenda * quantidadeParaCalculo;
											valorMinimo = Utils.arredondaValor(valorMinimo, mParametros.getCasasDecimaisPrecoLiquido());

											valorSemDesconto = precoLiquido * quantidadeParaCalculo;
											valorSemDesconto = Utils.arredondaValor(valorSemDesconto, mParametros.getCasasDecimaisPrecoLiquido());

											mDCPedido += valorSemDesconto - valorMinimo;

										} else if (manter_tabela_atual) {
											mDCPedido += saldoitem;
										} else {
											// With enough stock, the balance is the rounded unit
											// margin times the quantity, rounded to 2 decimals.
											// For example, 90 against a minimum of 85.5 over 10
											// units adds 45.
											mDCPedido += Utils.arredondaValor(Utils.arredondaValor(precoLiquido - valorMinimoVenda, mParametros.getCasasDecimaisPrecoLiquido()) * quantTotal, 2);
										}


										PedidosI item = new PedidosI();
										item.setNumPedido(pedidoNovo.getNumPedido());
										item.setIdProduto(String.valueOf(idProduto));
										item.setQuantCx(quantCx);
										item.setQuantUn(quantUn);
										item.setQuantTotal(quantTotal);
										item.setEstoqueNoPedido(estoqueNoPedido);
										item.setPrecoTabela(precoTabela);
										item.setPercDesc(percDescOferta);
										item.setPercDesc2(percDesc2Oferta);
										item.setPrecoLiquido(precoLiquido);
										item.setValorLiquido(valorLiquido);
										item.setId_promocao(id_promocao);
										item.setId_casada(id_casada);
										item.setProduto_casada(produto_casada);

										// Per-item balance: quotations (type 2) store the negated
										// unit price, destination 3 stores zero, kept prices reuse
										// the original balance. Otherwise the margin applies to
										// the smaller of quantity and stock, for example 4.5 over
										// 4 stocked units gives 18.
										if (tipo_pedido == 2 /** Cotação */) {
											item.setValorDebitoCredito((-1 * precoLiquido));
										} else if (mParametros.getDestinoDebitoCredito() == 3) {
											item.setValorDebitoCredito(0.0D);
										} else {
											if (manter_tabela_atual) {
												item.setValorDebitoCredito(saldoitem);

											} else {
												double quantidade;
												double saldo;
												double estoque = 0;

												estoque = mProdutosDataSource.estoque(idProduto);
												saldo = Utils.arredondaValor(precoLiquido - valorMinimoVenda, mParametros.getCasasDecimaisPrecoLiquido());

												if (quantTotal > estoque) {    	/** Há estoque menor que a quantidade */
													quantidade = estoque;
												} else {
													quantidade = quantTotal;
												}

												item.setValorDebitoCredito(Utils.arredondaValor((saldo * quantidade), 2));

											}
										}
										pedidoItens.add(item);

									}

								}

								// The item cursor is closed once every item has been read.
								pedidosI.close();

								// The header copies terms, notes, table and payment data from the
								// original. Client data comes from clienteDestino, date and times
								// are now, the action is "C", and the original number is linked.
								pedidoNovo.setObs(pedidoOrigem.getObs());
								pedidoNovo.setObsNotaFiscal(pedidoOrigem.getObsNotaFiscal());
								pedidoNovo.setDtPedido(Calendar.getInstance().getTime());
								pedidoNovo.setTipoPedido(pedidoOrigem.getTipoPedido());
								pedidoNovo.setTipoFrete(pedidoOrigem.getTipoFrete());
								pedidoNovo.setIdUrg(pedidoOrigem.getIdUrg());
								pedidoNovo.setIdVendedor(mParametros.getIdVendedor());
								pedidoNovo.setCnpj(clienteDestino.getCnpj());
								pedidoNovo.setInscEstadual(clienteDestino.getInscEstadual());
								pedidoNovo.setIdCliente(clienteDestino.getIdCliente());
								pedidoNovo.setIdTabelaPreco(pedidoOrigem.getIdTabelaPreco());
								pedidoNovo.setIdCondPagto(pedidoOrigem.getIdCondPagto());
								pedidoNovo.setCodPortador(pedidoOrigem.getCodPortador());
								pedidoNovo.setPercDesc(condPagtoPercDesc);
								pedidoNovo.setPrazo_1(prazo_1);
								pedidoNovo.setPrazo_2(prazo_2);
								pedidoNovo.setPrazo_3(prazo_3);
								pedidoNovo.setPrazo_4(prazo_4);
								pedidoNovo.setPrazo_5(prazo_5);
								pedidoNovo.setPrazo_6(prazo_6);
								pedidoNovo.setPrazo_7(prazo_7);
								pedidoNovo.setPrazo_8(prazo_8);
								pedidoNovo.setPrazo_9(prazo_9);
								pedidoNovo.setPrazo_10(prazo_10);
								pedidoNovo.setEmail(email);
								pedidoNovo.setTotalDebitoCredito(mDCPedido);
								pedidoNovo.setTotalDebitoCreditoAcum(0.0f);
								pedidoNovo.setTotalLiquido(totalLiquido);
								pedidoNovo.setHorasI(new SimpleDateFormat("HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));
								pedidoNovo.setHorasF(new SimpleDateFormat("HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));
								pedidoNovo.setAcao_Pedido("C");
								pedidoNovo.setNumPedidoAnterior(numPedido);
								// The saved order uses the number from montaNumeroPedido. The
								// parametros counter is then advanced so the next number follows
								// it.
								mPedidosDataSource.salva(pedidoNovo, pedidoItens);

								// ATUALIZA NÚMERO DO ÚLTIMO PEDIDO
								mParametrosDataSource.incrementaNumeroUltimoPedido();


								final SQLiteDatabase   dbr = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();

								// Setting dt_liberacao keeps this release from being offered
								// again. The emission screen then opens with the clone flag, and
								// the dashboard closes.
								ContentValues values = new ContentValues();
								horasF = new Date();
								values.put("dt_liberacao", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(horasF));
								dbr.update("permissao_temp", values, "num_pedido= "+numPedido,null);
								Intent intent = new Intent(DashboardActivity.this, AEmissaoPedido.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Bundle extras = new Bundle();
								extras.putString("num_pedido", String.valueOf(pedidoNovo.getNumPedido()));
								extras.putString("cnpj", pedidoNovo.getCnpj());
								extras.putInt("id_cliente", pedidoNovo.getIdCliente());
								// Habilita verificação de identificação de pedido clonado
								extras.putBoolean("ClonarPedido", true);
								intent.putExtras(extras);
								startActivity(intent);
								finish();

								return;

							} catch (Exception ex) {
								// On failure the release is left unmarked, so the offer returns on
								// the next start.
								Log.e(TAG, "Clonar pedido falhou", ex);
								return;
							} finally {
								fechaDataSources();
							}
						}
					});


					mBuilder2.create();
					mBuilder2.show();

			}

			// Status 2 means the release was refused. The notice is shown, and dt_liberacao and
			// status are written at once, so it appears only once.
			cResultado.close();
			query = "SELECT num_pedido, id_cliente FROM permissao_temp WHERE status = 2 AND dt_liberacao IS NULL ";
			final Cursor cResultadoNao = db.rawQuery(query, null);

			if (cResultadoNao.moveToFirst()) {

				/*
				 * Tratamento de resultados
				 */

				int num_pedido = cResultadoNao.getInt(0);

				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("The Sales")
						.setCancelable(false)
						.setMessage("Pedido: " + num_pedido + " não foi liberado para edição. Não será possível solicitar uma nova solicitação.")
						.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						}).create().show();

				ContentValues values = new ContentValues();
				horasF = new Date();
				values.put("dt_liberacao", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(horasF));
				values.put("status", 2);
				db.update("permissao_temp", values, "num_pedido= "+num_pedido,null);
			}
			cResultadoNao.close();
			
			db.close();
			
		} catch (Exception e) {
			new MensagemErro(this, null, e, null, null);
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Opens a data source just for this lookup and closes it before returning the order.
	 */
	private Pedidos getPedido(int numPedido) {
		PedidosDataSource dataSource = new PedidosDataSource(this);
		dataSource.open();
		Pedidos pedido = dataSource.findNumPedido(numPedido);
		dataSource.close();

		return pedido;
	}

	private Clientes getCliente(int idCliente) {
		ClientesDataSource dataSource = new ClientesDataSource(this);
		dataSource.open();
		Clientes cliente = dataSource.findIdCliente(idCliente);
		dataSource.close();

		return cliente;
	}

	/**
	 * Expects all seven data sources to be open. Only the clone's finally block calls it, after
	 * they were opened.
	 */
	private void fechaDataSources() {
		mParametrosDataSource.close();
		mParamDiversosDataSource.close();
		mPedidosDataSource.close();
		mProdutosDataSource.close();
		mTabPrazosDataSource.close();
		mTabQuantDataSource.close();
		mTabelasDataSource.close();
	}

	/**
	 * Order numbers are the seller id's digits followed by a sequence. With no order yet, the
	 * parametros counter is used as it is. Otherwise the larger of the stripped sequence and the
	 * counter is raised by one.
	 */
	private int montaNumeroPedido() {
		Pedidos p = mPedidosDataSource.maiorNumero(String.valueOf(mParametros.getIdVendedor()));
		int numeroParametros;
		int numeroPedidos;
		int numUltPedido;
		int n;
		if(p == null) {
			numUltPedido = mParametros.getNumUltPedido();
		} else {
			numeroParametros = mParametros.getNumUltPedido();
			numeroPedidos = p.getNumPedido();
			// Strips as many leading digits as the seller id has. For example, seller 12 and
			// highest order 12045 give 45. With a counter of 40 the next sequence is 46.
			n = Integer.valueOf(String.valueOf(numeroPedidos).substring(String.valueOf(mParametros.getIdVendedor()).length()));
			if(n > numeroParametros){
				numUltPedido = n + 1;
			} else {
				numUltPedido = numeroParametros + 1;
			}
		}
		// Joins the seller id and the sequence as text, so 12 and 46 give 1246. A result beyond
		// the int range makes Integer.valueOf throw, which abandons the clone.
		return Integer.valueOf(String.format("%d%d", mParametros.getIdVendedor(), (numUltPedido)));
	}

	/**
	 * Shown after the user declines to resume the unfinished order: the order is not sent until it
	 * is finished.
	 */
	private void FinalizaMensagem(){
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("The Sales")
		.setCancelable(false)
		.setMessage("O pedido não será enviado enquanto não for finalizado.")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		}).create().show();

	}
	
	private void autoBackup() {	
		// Runs only with a parametros row. The newest file in TheSales/backup is taken as the last
		// backup.
		if(cParametros.moveToFirst()) {
			File file = FileUtils.getArquivoMaisNovo(new File(Environment.getExternalStorageDirectory() + "/TheSales/backup"));
			if(file != null) {
				// An interval of 0 turns automatic backup off, but only when a backup file already
				// exists. With none, a backup runs regardless.
				long pMinutosEntreBackup = cParametros.getLong(cParametros.getColumnIndex("minutos_entre_backup"));
				if(pMinutosEntreBackup == 0)
					return;
				// Whole minutes since the epoch fit in an int. For example, a last backup 45
				// minutes ago with an interval of 30 triggers a backup, while exactly 30 does not.
				int minutosUltimoBackup = (int) (file.lastModified() / 60000);
				int minutosDataAtual = (int) (new Date().getTime() / 60000);
				if(minutosDataAtual - minutosUltimoBackup > pMinutosEntreBackup) {
					BackupAgent backupAgent = new BackupAgent(context);
					try {
						backupAgent.executaBackup();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			} else {
				BackupAgent backupAgent = new BackupAgent(context);
				try {
					backupAgent.executaBackup();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inicializa todos os datasources utilizados
	 */
	private void initDataSources() {
		// Closes the previous data source before replacing it, so repeated start sequences do not
		// keep old ones open.
		if (this.clientesDataSource != null)
			this.clientesDataSource.close();
		this.clientesDataSource = new ClientesDataSource(this);
		this.clientesDataSource.open();
	}
	
	/**
	 * Realiza uma busca na tabela "parametros" do banco de dados, e joga o resultado para
	 * o parâmetro de classe {@link #cParametros}
	 */
	private void buscaParametros() {
		try {
			this.db = SQLiteHelper.instanceOf(this).getWritableDatabase();
			String[] SELECT = { "id_vendedor", "nome", "quant_horas_bloqueio", "dt_ult_conexao", "minutos_entre_backup",
					"utilizar_gps", "forcar_leitura_mens", "acao_bloqueio", "id_cliente_base",
					"utilizar_catalogo", "cnpj", "razao_social", "nome_fantasia" };
			// The new cursor is opened before the old one is closed, so cParametros never points
			// at a closed cursor. On failure it keeps the previous cursor and an error is shown.
			Cursor cParametrosAnterior = this.cParametros;
			this.cParametros = this.db.query(
					"parametros", SELECT, null, 
					null, null, null, null);
			
			this.cParametros.moveToFirst();	
			if (cParametrosAnterior != null)
				cParametrosAnterior.close();
		} catch (Exception e) {
			new MensagemErro(this, this.db, e, null, null);
		}
	}
	
	/**
	 * Verifica se a validação de conexão deve ser feita. <br/>
	 * @return true se a quantidade de horas sem conexão atingiu o limite de bloqueio
	 *         ou se a data de notificação ainda não foi alcançada
	 */
	private boolean isConexaoRequerida() {
		final String DATE_FORMAT = "ddMMyyyy HHmm";
		Date dataUltimaConexao;
		Date dataDispositivo;
		Date dataNotificacao;
		String dataNotificacaoTexto;
		int diffHoras;
		int quantHorasBloqueio;
		
	

		boolean conexaoRequerida = false;
		
		// No row, no or unparsable last connection date, or a limit of 0 all mean no check is
		// needed.
		if(!cParametros.moveToFirst()) return false;
		
		if(cParametros.getString(cParametros.getColumnIndex("dt_ult_conexao")) == null) return false;
		
		dataUltimaConexao = Utils.stringToDate(cParametros.getString(cParametros.getColumnIndex("dt_ult_conexao")));
		if(dataUltimaConexao == null) return false;
		
		diffHoras = Utils.diferencaHoras(dataUltimaConexao, new Date());
		quantHorasBloqueio = cParametros.getInt(cParametros.getColumnIndex("quant_horas_bloqueio"));
		if(quantHorasBloqueio == 0) return false;
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		dataNotificacao = null;
		// A notification date saved in preferences in "ddMMyyyy HHmm" form that is still in the
		// future forces the check.
		dataNotificacaoTexto = preferences.getString("data_notificacao_comunicacao",null);
		dataDispositivo = Calendar.getInstance().getTime();

		if(dataNotificacaoTexto != null) {
			try {
				dataNotificacao = new SimpleDateFormat(DATE_FORMAT).parse(dataNotificacaoTexto);
			} catch (ParseException e) {
				new MensagemErro(this, this.db, e, null, null);
			}
		}
		
		if(dataNotificacao != null && dataDispositivo.before(dataNotificacao)) {
			return true;
		}
		
		// Otherwise the check is needed once the hours since the last connection reach the limit.
		// For example, a limit of 48 with 50 hours gives true.
		conexaoRequerida = diffHoras >= quantHorasBloqueio ? true : conexaoRequerida;

		return conexaoRequerida;
	}
	
	/**
	 * Escreve as informações sobre o vendedor logado
	 * */
	private void escreveInfoVendedor(){
		buscaParametros();
	    Date data;

		// With no parametros row, only the no-connection text is shown, and notifications and
		// Bluetooth are skipped.
		if(!this.cParametros.moveToFirst()){
			tvUltimaConexao.setText("DISPOSITIVO NÃO REALIZOU CONEXÃO");
			return;
		}
	    
	    this.tvRazaoSocial.setText(this.cParametros.getString(this.cParametros.getColumnIndex("nome_fantasia")));
		tvCodigoNomeVendedor.setText(this.cParametros.getString(this.cParametros.getColumnIndex("id_vendedor")) + "-" + this.cParametros.getString(this.cParametros.getColumnIndex("nome")));
		Notificacoes();
		
		try {
			final int utilizacatalogo = this.cParametros.getInt(this.cParametros.getColumnIndex("utilizar_catalogo"));
			// With the catalog on and no link yet, Bluetooth is started or enabling is requested.
			// In that case the last-connection text is not written, and the label later shows
			// Bluetooth status from handlerBluetooth.
			if(util == null && utilizacatalogo == 1) {
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				if (btAdapter != null && btAdapter.isEnabled()) {
					util = new BluetoothUtil(this, tipo, handlerBluetooth);
				} else {
					Intent intent = new Intent();
					intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					
					startActivityForResult(intent, REQUESTCODE_ATIVA_BLUETOOTH);
				}
			} else {
                if (this.cParametros.getString(this.cParametros.getColumnIndex("dt_ult_conexao")) == null) return;

                data = Utils.stringToDate(this.cParametros.getString(this.cParametros.getColumnIndex("dt_ult_conexao")));
                if (data == null) return;

                // Reorders the stored timestamp: "-" and "T" become "/", and the parts yyyy, MM,
                // dd and the time are rearranged to "dd/MM/yyyy time". Fewer than four parts
                // throws and is shown as a toast.
                String s = this.cParametros.getString(this.cParametros.getColumnIndex("dt_ult_conexao"));
                s = s.replaceAll("-", "/").replaceAll("T", "/");
                String[] s1 = s.split("/");


                String NovaData = (s1[2] + "/" + s1[1] + "/" + s1[0] + " " + s1[3]);
                tvUltimaConexao.setText("Ult.Comunicação: " + NovaData);
            }
		} catch(Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Counts messages whose lido column is '0'.
	 */
	private int loadQuantidadeMensagens(){
		Cursor cQuantidadeMensagens = SQLiteHelper.instanceOf(this).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM mensagens WHERE lido = '0'", null);
		cQuantidadeMensagens.moveToFirst();
		
		int quantidadeMensagens = cQuantidadeMensagens.getInt(0);
		cQuantidadeMensagens.close();
		return quantidadeMensagens;
	}
	
	private void runSplashScreen() {
		String state = Environment.getExternalStorageState();
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
		
		// When the external Entrada folder is missing or cannot be listed, ImportaXml is built
		// without a folder.
		if(!file.exists() || ((file.listFiles() == null) )) {
			
			importaXml = new ImportaXml(this);
		} else {
			// Unmounted storage shows an alert. Closing it posts invocaHomeLayout, so the screen
			// still opens without an import.
			if(!Environment.MEDIA_MOUNTED.equals(state)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				
				builder.setCancelable(false);
				builder.setTitle("Alerta");
				builder.setMessage("O dispositivo de armazenamento não está disponível para leitura e escrita.");
				
				builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								invocaHomeLayout();
							}
						});
						dialog.dismiss();
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
				
				return;	
			}	else {
				if(!file.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					
					builder.setCancelable(false);
					builder.setTitle("Alerta");
					builder.setMessage("O diretório padrão que contém os arquivos .xml não foi encontrado. Verifique se o mesmo está corretamente criado.");
					
					builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{	
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									invocaHomeLayout();	
								}
							});
							dialog.dismiss();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
					
					return;	
				}	
			}
			importaXml = new ImportaXml(this, file);
		}	

		// The import runs off the UI thread. Every view change is posted through mHandler, and
		// those posts run in order, so the splash layout and mAcao are ready before the runnables
		// that use them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With files to import, the splash layout replaces the dashboard and each file is
				// imported in turn. With none, the home layout is built at once.
				final int max = importaXml.count();
				if(max > 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							setContentView(R.layout.splash);

							mProgress = (ProgressBar) findViewById(R.id.progressBar);
							mProgress.setMax(max);

							mAcao = (TextView) findViewById(R.id.acao);
						}
					});
					
					String tableName;
					// One table file per step. A posted update shows the value of progress when it
					// runs, which may already be higher than when it was posted.
					while (progress < max) {
						tableName = importaXml.getTableName(progress);
						if (tableName.equalsIgnoreCase("mensagens")) {
							existeMensagem = false;
						}

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(getWindow()!=null)
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
								mAcao.setText(" Aguarde... Sincronizando informações...");
								mAcao.setTextColor(Color.parseColor("#333333"));
							}
						});
						
						importaXml.importaXmlSax(progress);
						++progress;
						mHandler.post(new Runnable() {
								@Override
								public void run() {
									mProgress.setProgress(progress);
								}
						});
					}
					
					// After the last file, a fresh dashboard is started and this one finishes, so
					// the home layout is built from the newly imported data.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(getWindow()!=null)
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							
							Intent frmPrincipal = new Intent(DashboardActivity.this, DashboardActivity.class);
							startActivity(frmPrincipal);
							finish();
						}
					});
					return;
				} else {
					mHandler.post(new Runnable() {
					
						@Override
						public void run() {
							invocaHomeLayout();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void conversaoConcluida() {
		// Clears the update flag with commit before continuing, so a restart does not convert
		// again. Then it reloads parameters and imports.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("atualizar_banco", false);
		editor.commit();
		buscaParametros();
		runSplashScreen();
	}
	
	/**
	 * Modifica a string de mensagem do diálogo de progresso
	 * @param dialog {@link ProgressDialog} a ser modificado
	 * @param mensagem {@link String} a ser setada
	 */
	private void setMessage(final ProgressDialog dialog, final String mensagem) {
		// These helpers change the progress dialog on the UI thread, because the image task calls
		// them from doInBackground.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setMessage(mensagem);				
			}
		});
	}
	
	private void setMax(final ProgressDialog dialog, final int max) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setMax(max);				
			}
		});
	}
	
	private void setProgress(final ProgressDialog dialog, final int progress) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setProgress(progress);				
			}
		});
	}
	
	private void show(final ProgressDialog dialog) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();				
			}
		});
	}

	
	
	/**
	 * Receives status from the Bluetooth link as a String array: [0] is the text, [1] the state,
	 * [2] the request kind.
	 */
	Handler handlerBluetooth = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] status = (String[]) msg.obj;
			
			// Only system requests are handled. Connecting and connected states write to the
			// last-connection label, and communicating shows a short toast.
			if (status[2].equals(BluetoothUtil.SOLICITACAO_SYS)){
				if (status[1].equals(BluetoothUtil.STATUS_CONECTANDO)
				||	status[1].equals(BluetoothUtil.STATUS_CONECTADO)) {
					tvUltimaConexao.setText("Bluetooth: " + status[0]);
	    
				} else if(status[1].equals(BluetoothUtil.STATUS_COMUNICANDO))  {
					Toast.makeText(getApplicationContext(), status[0], Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUESTCODE_ATIVA_BLUETOOTH) {

			try {
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
					// When the adapter is still off, enabling is requested again, so refusing
					// keeps reopening the request. Errors here are ignored.
					if (btAdapter != null && btAdapter.isEnabled()) {
					util = new BluetoothUtil(this, tipo, handlerBluetooth);
				} else {
					Intent intent = new Intent();
					intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(intent, REQUESTCODE_ATIVA_BLUETOOTH);
				}
			} catch (Exception e) {}

		}

		// Reruns the start sequence whatever the result code, which refreshes parameters after
		// setup or communication.
		if(requestCode == REQUESTCODE_COMUNICACAO){
			Atualiza_Informacoes();
		}
	}
	/**
	 * Imports catalog images from a TheSales/3SImg database. The file is copied into the app's
	 * databases folder and the source deleted. Each storedImages blob is written to a file, its
	 * base name is recorded in imagens, and the copied database is finally deleted.
	 */
	class ImportaImagensPastaInternaAsyncTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressoImportacaoImagens;
		private int progress;
		/**
		 * Both folders are built from shared storage plus the same string resource, so they
		 * resolve to one path.
		 */
		private File dirImagensCatalogoExterno = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.diretorio_imagens_externo));
		private File dirImagensCatalogoInterno = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.diretorio_imagens_externo));
		
		@Override
		protected void onPreExecute() {
			if(!dirImagensCatalogoExterno.exists()){
				dirImagensCatalogoExterno.mkdirs();	
			}
			
			if(!dirImagensCatalogoInterno.exists()){
				dirImagensCatalogoInterno.mkdirs();
			}
			
			progressoImportacaoImagens = new ProgressDialog(DashboardActivity.this);
			progressoImportacaoImagens.setCancelable(false);
			progressoImportacaoImagens.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}		
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				progress = 0;
				// Uses the activity's shared db handle for the imagens inserts, reopening it if an
				// earlier step closed it.
				if(db != null){
					if(!db.isOpen()){
						db = SQLiteHelper.instanceOf(context).getReadableDatabase();
					}
				}else{
					db = SQLiteHelper.instanceOf(context).getReadableDatabase();			
				}
				
				// Without the source file the task ends at once. Because the file is deleted after
				// copying, later runs find nothing to do.
				File bancoImagens = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/3SImg");
				
				if(!bancoImagens.exists())
					return null;
						
				// The progress dialog is shown only once a source file has been found.
				setMax(progressoImportacaoImagens, 1);
				setProgress(progressoImportacaoImagens, 0);
				setMessage(progressoImportacaoImagens, "Aguarde... Preparando importação do banco de imagens");
							
				if(!progressoImportacaoImagens.isShowing()) {
					show(progressoImportacaoImagens);
				}
				
				// The source is deleted only after the copy succeeds. A copy failure throws first
				// and leaves the source in place.
				FileUtils.copiarArquivo(bancoImagens,getApplicationContext().getApplicationInfo().dataDir + "/databases/3SImg");				
				bancoImagens.delete();
				
				String sql = "SELECT imageName, image" +
						" FROM storedImages";
				
				SQLiteDatabase dbImg = SQLiteImageDatabaseHelper.instanceOf(getApplicationContext()).getReadableDatabase();
				Cursor cImages = dbImg.rawQuery(sql, null);
							
				// An empty storedImages table ends the task here.
				if(!cImages.moveToFirst()){
					return null;
				}
				
				String nome = "";
				
				setProgress(progressoImportacaoImagens, 1);
				progress = 0;
				setMax(progressoImportacaoImagens, cImages.getCount());
				setMessage(progressoImportacaoImagens, "Importando imagens");
				do {
					Log.d("Arquivo: ", cImages.getString(0));
					
					byte[] imageByteArray = cImages.getBlob(1);
					
					String caminhoImagem = dirImagensCatalogoInterno + "/" + cImages.getString(0);
					// Names that resolve outside the catalog folder, such as one starting with
					// "../", are skipped but still counted in the progress.
					if(!estaNoDiretorio(dirImagensCatalogoInterno, new File(caminhoImagem))) {
						++progress;
						setProgress(progressoImportacaoImagens, progress);
						continue;
					}
					
					FileUtils.byteArrayToFile(imageByteArray, caminhoImagem);
					
					/*-----------Inserindo nome da imagem no banco de dados ----------*/
					
					if(cImages.getString(0).contains("_"))
						nome = cImages.getString(0).substring(0,cImages.getString(0).lastIndexOf("_"));
					else if(cImages.getString(0).contains("."))
						nome = cImages.getString(0).substring(0,cImages.getString(0).lastIndexOf("."));
					else
						nome = cImages.getString(0);
					
					// nome is the image name up to its last "_", otherwise up to its last ".",
					// otherwise the whole name. Both "AB1_2.jpg" and "AB1.jpg" give "AB1". An
					// empty result, as with "_1.jpg", records nothing.
					if(!nome.equals("")){
					
					
					final ContentValues contentvalues = new ContentValues();
					contentvalues.put("nome", nome);					
					db.insert("imagens", null, contentvalues);
					
					}
					
					++progress;
					
					setProgress(progressoImportacaoImagens, progress);			
					System.gc();
					
				} while(cImages.moveToNext());
				cImages.close();
				// Removes the copied 3SImg database once every image has been written.
				getApplicationContext().deleteDatabase("3SImg");	
			} catch(Exception e) {
				new MensagemErro(DashboardActivity.this, db, e, null, null);
				e.printStackTrace();
			}
			
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground, including after early returns and
			// errors.
			if(progressoImportacaoImagens != null) {
				progressoImportacaoImagens.dismiss();
			}					
		}		
		
		private boolean estaNoDiretorio(File diretorio, File arquivo) throws IOException {
			// The separator is appended so that a sibling folder sharing the prefix, such as
			// "/a/img2/x" against "/a/img", does not count as inside.
			String base = diretorio.getCanonicalPath() + File.separator;
			return arquivo.getCanonicalPath().startsWith(base);
		}
	}
}
