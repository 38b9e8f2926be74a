/*
 * Synchronizes the seller's device with a web service whose base URL is picked from a spinner. A
 * click on the communicate button reads the seller id and service password, builds the endpoint
 * URL and starts an AsyncTask. With the retransmit box checked, the task is
 * ExecutaComunicacao4STask after a password prompt. Otherwise it is ExecutaComunicacao4SBackupTask
 * when the launching intent carries a "caminho" extra, or ExecutaComunicacao4STask when it does
 * not. The tasks share activity fields: urlWs, idVendedor, senhaWs, indexAtual, qtdTentativa and
 * mostraErroComunicacao. On failure, onPostExecute moves the spinner to another URL and calls
 * performClick again until qtdTentativa reaches zero. The main task authenticates, uploads the
 * export XML or a chosen earlier package, and downloads input zips and images into external
 * storage.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talvovio.helper.PasswordHelper;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.comunicacao.AcoesWebService;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.exportacao.EscreveArquivoSaida;
import garbebex.thesales.exportacao.EscritorXmlAgendaGps;
import garbebex.thesales.facade.AgendaGpsFacade;
import garbebex.thesales.modelo.AgendaGps;
import garbebex.thesales.repositorio.RepositorioParametros;
import garbebex.thesales.utils.ConnectionUtils;
import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.utils.Mail;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

/**
 * Implements OnItemClickListener so the history ListView can report the chosen package into
 * selectedItemName.
 */
public class AComunicacao extends AppCompatActivity implements AdapterView.OnItemClickListener{

	private Button btnComunicar;
	private CheckBox chkBoxRetransmitir;
	/* variaveis que irao conter o nome das pastas de entrada e saida no SDCARD */
	private File dirEntrada;
	/**
	 * Input files land on external storage, while outgoing packages are kept in the app's private
	 * files directory; carregaHistoricoSaida and the retransmit search both read this folder.
	 */
	private File dirSaida;

    /* ID do vendedor */
    private String idVendedor;

    /* Senha do webservice*/
    private String senhaWs;
	
	/* Url para a conexão com o webservice */
	private String urlWs;
	
	/* Spinner que popula a lista com urls do webservice */
	private Spinner mSpWebServiceUrl;

	/* Lista de arquivos exportados anteriormente */
	private ListView transmissoes;
	
	/* Nome do item selecionado na lista de arquivos de saida */
	private String selectedItemName;
	
	/* Mensagem de erro da retransmissão*/
	private TextView tvMensagem;
	
	/* Vai verificar se deve ou não mostrar o erro na tela */
	public boolean mostraErroComunicacao = false;

	/* Repositório de dados do aplicativo */
	private RepositorioParametros mRepParametros = new RepositorioParametros();

	/* Variável que controla a contagem da lista de url de ws */
	public int qtdTentativa = 0;
	
	/* variavel que contem o valor do indice do mWebServiceUrl */
	public int indexAtual = 0;
	
	/* variavel que contem o diretorio do arquivo de backup */
	private String caminhoBackup = "";

	/* Constante referente a atualizacao */
	private int REQUEST_CODE = 5;
	
    /**
     * Builds the layout before init() and installs DefaultException as the default handler for
     * uncaught exceptions in any thread that has no handler of its own, which includes the
     * AsyncTask workers started here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede init(), because every findViewById call there depends on this layout.
            setContentView(R.layout.activity_comunicacao);
            
            /* Handler para gerenciar os erros que acontecem durante a execução */
            Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
            
            /* chama o metodo iniciar */
            init();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
     * Método que realiza as atribuições dos componentes
     * na view da activity
     */
    private void init() {
    	
    	// Spinner order matters: the first entry is the default URL, and the retry logic resets to
    	// index 0 and moves to other indexes by position.
    	mSpWebServiceUrl = findViewById(R.id.sp_web_service_url);

    	// The URL list comes from RepositorioParametros at creation time only, so changes to it
    	// need a restart of the activity to appear.
    	ArrayAdapter<String> urlAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, mRepParametros.urlWebServices());
    	urlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	mSpWebServiceUrl.setAdapter(urlAdapter);
    	
    	btnComunicar = findViewById(R.id.btComunicar);
    	chkBoxRetransmitir = findViewById(R.id.ckbRetransmitir);
    	
        // The click listener reads the spinner and repository on every call, which lets the retry
        // path reuse it through performClick.
        btnComunicar.setOnClickListener(onClickComunicar);
        tvMensagem = findViewById(R.id.tvMensagem);
        
        chkBoxRetransmitir.setOnCheckedChangeListener(onCheckedChangeRetransmitir);
        
        // The history list uses the platform id android.R.id.list, so the layout must declare its
        // ListView with that id.
        transmissoes = findViewById(android.R.id.list);
        transmissoes.setOnItemClickListener(this);
		
        //Seta a versao na tela inicial
		try {
			// Shows the installed versionName; if the package lookup fails, only the stack trace
			// is printed and the label keeps its layout text.
			TextView versionName = findViewById(R.id.version_name);
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName.setText("Versão: " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The up button is enabled and the bar is then hidden, so the home case in
		// onOptionsItemSelected is only reached if the bar is shown again.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().hide();
		
		// File.mkdir creates only the last path segment, so Entrada is created only when its
		// parent folder already exists; a false return is not checked.
		dirEntrada = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
		// After the directories are set, init stores spinner count minus one in qtdTentativa as
		// the number of extra URLs to try. For example, three URLs give two retries after the
		// first attempt.
		dirSaida = new File(getApplicationContext().getFilesDir() + "/Saida/");
		
		// Cria um diretorio se o mesmo nao existir
		if(!dirEntrada.exists()) 
			dirEntrada.mkdir();
		
		// Cria um diretorio se o mesmo nao existir
		if(!dirSaida.exists()) 
			dirSaida.mkdir();
		
		// pega a quantidade de itens existentes no spinner
		qtdTentativa = mSpWebServiceUrl.getCount() - 1;
    }

    /**
     * Método que envia por e-mail, em segundo plano, o texto informado
     */
    private void enviarEmail(String servidorWs) {
    	// Copies the argument into a final local so the anonymous Runnable can capture it; the
    	// mail is sent on a new thread, off the UI thread.
    	final String body = servidorWs;
    	new Thread(new Runnable() {

			@Override
			public void run() {
				// The recipient and subject are fixed, and only the body varies with the argument.
				Mail m = new Mail();
				String[] toArr = {"contato@empresa.example"};
				m.setTo(toArr);
				m.setSubject("The Sales - Email");
				m.setBody(body);
				try {
					// Both catch blocks are empty, so a failed send ends the thread without any
					// message or log.
					m.send();
				} catch (RuntimeException e) {
				} catch (Exception e) {
				}
			}
		}).start();
    }
    
    /**
     * Método para verificar se deixa instalar aplicativo fora da loja
     */
    private void verificastatus(){
         // Starts at 0, so a missing INSTALL_NON_MARKET_APPS setting is treated the same as the
         // option being off.
         int canInstall = 0;
         try {
             canInstall = Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS);
              } catch (Settings.SettingNotFoundException e) {
                  e.printStackTrace();
              }
         
         // When installing from outside the store is not allowed, the user is taken to the
         // security settings screen to enable it.
         if ( canInstall == 0 ){
             Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
             startActivity(intent);
         }
    }
   
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflates R.menu.comunicacao; returning true makes the menu visible.
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.comunicacao, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like back. The user-configuration item opens AConfiguracaoUsuario and
		// finishes this screen. Any other id returns false so the framework can handle it.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.configuracao_usuario_action:
				Intent configuracaoUsuarioIntent = new Intent(this, AConfiguracaoUsuario.class);
				startActivity(configuracaoUsuarioIntent);
				finish();
				item.setVisible(false);
				return true;
			default:
				return false;
		}
    }
    
    /**
     * Método para bloquear os controles da tela
     */
    private void bloqueiaControles(){
    	// Called from each task's onPreExecute, so the user cannot change the checkbox, selection
    	// or button while a transfer is running.
    	btnComunicar.setEnabled(false);
    	chkBoxRetransmitir.setEnabled(false);
    	transmissoes.setEnabled(false);
    }
    
    /**
     * Método para liberar os controles da tela
     */
    private void liberaControles(){
    	// The counterpart of bloqueiaControles, called from each task's onPostExecute after the
    	// retry decision is made.
    	btnComunicar.setEnabled(true);
    	chkBoxRetransmitir.setEnabled(true);
    	transmissoes.setEnabled(true);
    }
    
    /**
     * Método para gravar no parametro do usuario a opção ativa imagem
     * no banco de dados
     * @param ativa_imagem (int)
     * @throws SQLException
     */
    private void gravaAtivaImagem(int ativa_imagem) throws SQLException{
		// The transaction runs a delete on config and inserts a row with ativa_imagem 0,
		// committing only if no exception occurs. The UPDATE after endTransaction then writes the
		// argument. For example, an argument of 1 leaves the inserted row with 1.
		SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getWritableDatabase();
		db.beginTransaction();
		try {
		
			// The delete and the insert share one transaction, so an insert failure rolls back the
			// delete too.
			db.delete("config", "", null);
			
			ContentValues values = new ContentValues();
			values.put("ativa_imagem", 0);
			
			db.insertOrThrow("config", null, values);
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// On a database error the message is shown and the activity is finished, but
			// endTransaction and the UPDATE below still run.
			new MensagemErro(this, db, e, null, null);
			finish();
		}
		catch(SQLException e)
		{
			new MensagemErro(this, db, e, null, null);
			finish();
		}
		finally
		{
			// Must run on every path to close the transaction opened above; without
			// setTransactionSuccessful it rolls the changes back.
			db.endTransaction();
		}
		
		//Atualiza o campo ativa imagem na tabela config
		db.execSQL("UPDATE config SET ativa_imagem = " + ativa_imagem + " ");
		
		// Closes the handle returned by the SQLiteHelper singleton.
		db.close();
    }
    
    /**
     * Método para gravar as informações da empresa
     * no banco de dados
     * @throws SQLException
     */
    private void gravaInfoEmpresa(String nome_empresa, String cnpj, String telefone) throws SQLException{
		// Parameters bind in the order nome_empresa, cnpj, telefone, and with no WHERE clause
		// every config row is updated. The caller passes parts 1, 0 and 2 of a pipe-separated
		// string, so a server reply "A|B|C" stores B as the name, A as the CNPJ and C as the
		// phone.
		SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getWritableDatabase();
		//Atualiza as informações da empresa na tabela config
		db.execSQL("UPDATE config SET nome_empresa=?, cnpj=?, telefone = ? ", new Object[]{nome_empresa, cnpj, telefone});
		db.close();
    }
    
    /**
     * Método para atualizar a data de ultima conexão do representante
     */
    private void atualizaDataUltimaConexao() throws SQLException{
    	// Requires idVendedor to be set first; onClickComunicar assigns it just before calling
    	// this. The date text comes from Utils.dataAtualBanco.
    	SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getWritableDatabase();
    	db.execSQL("UPDATE parametros SET dt_ult_conexao='" + Utils.dataAtualBanco() + "' WHERE id_vendedor='" + idVendedor + "'");
    	db.close();
    }

	/**
	 * Evento para identificar quando o usuario selecionar um item da lista de arquivos de saida
	 * salva o valor selecionado em uma variavel de classe
	 * @param (AdapterView<?>)
	 * @param (View)
	 * @param (int)
	 * @param (long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the displayed text in the "dd/MM/yyyy HH:mm" form; ExecutaComunicacao4STask
		// parses it back to find the matching file in dirSaida.
		selectedItemName = transmissoes.getItemAtPosition(position).toString();
	}

	/**
     * Método que carrega a lista com os históricos de transmissão
     */
    private void carregaHistoricoSaida(){
    	// Recreates the Saida folder if needed, so listFiles below has a directory to read.
    	try {

    		//Cria o diretório saida caso o mesmo nao exista
    		File dirSaida = new File(getApplicationContext().getFilesDir() + "/Saida");
			if(!dirSaida.exists())
				dirSaida.mkdir();
			
			//Carrega a lista de arquivos do webservice de saída com o histórico
			List<String> arquivosSaida = new ArrayList<String>();
		  	// Each file name is read as a four-character prefix followed by ddMMyyyyHHmmss up to
		  	// the last dot, and is shown without the seconds. File.listFiles does not guarantee an
		  	// order, so list order follows the file system.
		  	for(File arquivoSaida : dirSaida.listFiles()) {
		  		
		  		String nomeArquivo = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new SimpleDateFormat("ddMMyyyyHHmmss").parse(arquivoSaida.getName().substring(4,arquivoSaida.getName().lastIndexOf("."))));
		  		arquivosSaida.add(nomeArquivo);
			}
			
			//Atribui o histórico de arquivos na lista transmissoes
			transmissoes.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_single_choice,
					arquivosSaida));
			
			//Atribui a selecão de item único na lista transmissoes
			transmissoes.setItemsCanFocus(false);
			// Single-choice mode lets only one package be checked at a time for retransmission.
			transmissoes.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			
		} catch (ParseException e) {
			// A name that does not match the date pattern stops the loop; the error dialog is
			// shown and the adapter is not replaced.
			new MensagemErro(this, null, e, null, null);
			e.printStackTrace();
		}
    }
    
    /**
     * Obtém somente o nome do arquivo a partir do caminho informado pelo servidor
     */
    private static String extraiNomeArquivo(String caminho) {
    	// Keeps the text after the last backslash or slash. For example, "a\b/c.xml" gives
    	// "c.xml". A path ending in a separator gives an empty name and is rejected, as are "."
    	// and "..", so the name cannot refer to the target directory or its parent.
    	String nome = caminho.substring(Math.max(caminho.lastIndexOf('\\'), caminho.lastIndexOf('/')) + 1);
    	if (nome.isEmpty() || nome.equals(".") || nome.equals(".."))
    		throw new IllegalArgumentException("Nome de arquivo inválido: " + caminho);
    	return nome;
    }

    /**
     * The tasks call this from their worker threads; the view update is posted to the UI thread
     * because views may only be changed there.
     */
    private void postMensagemProgresso(final ProgressDialog dialog, final String mensagem)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog.setMessage(mensagem);
			}
		});
	}
    
    /**
     * Raised from doInBackground when retransmission is checked and nothing is selected; the
     * dialog is built on the UI thread.
     */
    private void comunicacaoNaoSelecionada()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog dialog = new AlertDialog.Builder(AComunicacao.this)
                .setMessage("É necessário selecionar pelo menos um pacote de retransmissão na lista abaixo.")
                .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
				dialog.show();
				
			}
		});
	}
    
    /**
     * Maps the server's authentication code to text: 1 means seller not found, 2 means wrong
     * password, -1 means server error, and any other code gives a generic text. The code reaches
     * here through titMensagem after Integer.parseInt.
     */
    private void erroAutenticacao(final int codigoAutenticacao)
    {
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(AComunicacao.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Falha na autenticação");
				
				switch(codigoAutenticacao)
				{
					case 1:
						builder.setMessage("Vendedor não encontrado");
						break;
					case 2:
						builder.setMessage("Senha incorreta");
						break;
					case -1:
						builder.setMessage("Erro no servidor");
						break;
					default:
						builder.setMessage("Falha desconhecida");
						break;
				}
				
				builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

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
    
    //Evento de click do botão comunicar
    private View.OnClickListener onClickComunicar = new View.OnClickListener() {

		// Reruns on each retry through performClick, so credentials, URL and indexAtual are read
		// again for the newly selected spinner position.
		@Override
		public void onClick(View v) {

			// Values are read from RepositorioParametros on every click and stored in fields that
			// the background tasks read.
			idVendedor = mRepParametros.idVendedor();
			senhaWs = mRepParametros.senhaWs();
			// A base URL without a trailing slash gets one before "WebService.asmx" is appended,
			// so "base" and "base/" lead to the same endpoint. indexAtual records the position the
			// retry logic moves away from.
			urlWs = String.valueOf(mSpWebServiceUrl.getSelectedItem());
			indexAtual = mSpWebServiceUrl.getSelectedItemPosition();
			
			if(!urlWs.endsWith("/"))
				urlWs += "/";
			
			urlWs += "WebService.asmx";

			// With forcar_conexao "0", the last-connection date is written before the attempt,
			// whatever its outcome. With "1", onPostExecute writes it only after a successful run.
			if (mRepParametros.forcar_conexao().equals("0")) {
				atualizaDataUltimaConexao();
			}
			/* verifica se existe uma conexao ativa com a internet */
			if (!ConnectionUtils.isConnectionActive(getBaseContext())) {
				// Without an active connection only this dialog is shown, and no task is started
				// or retried.
				AlertDialog alerta = new AlertDialog.Builder(AComunicacao.this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("Sem internet ativa")
				.setMessage("A comunicação não será realizada.")
				.setNeutralButton("Fechar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				alerta.show();
			} else {
				// Retransmission needs the seller's password typed into a dialog before
				// ExecutaComunicacao4STask starts.
				if (chkBoxRetransmitir.isChecked()) {

					final AlertDialog.Builder alert = new AlertDialog.Builder(AComunicacao.this);
					
					alert.setTitle(R.string.app_name);
					
					alert.setMessage(String.format("Informe a senha para realizar a transmissão.\nVendedor %s %s", mRepParametros.idVendedor(), mRepParametros.nomeVendedor()));
					
				    final EditText input = new EditText(AComunicacao.this);
				    
				    // Numeric input only, since the typed text is converted with Long.valueOf
				    // below.
				    input.setInputType(InputType.TYPE_CLASS_NUMBER);
				    
				    alert.setView(input);

				    alert.setPositiveButton("Retransmitir", new DialogInterface.OnClickListener() { 
				    	
				        @Override
				        public void onClick(DialogInterface dialog, int whichButton) { 
				        	
				        	dialog.dismiss();
				        	
				        	String password = input.getText().toString();
				        	
				        	// An empty entry is rejected with a toast before any number
				        	// conversion.
				        	if(TextUtils.isEmpty(password))
				        	{
				        		Toast.makeText(AComunicacao.this, "A senha não pode ser vazia", Toast.LENGTH_SHORT).show();
				        		return;
				        	}

				        	// Integer.valueOf throws NumberFormatException when the stored seller
				        	// id is not numeric. Long.valueOf throws the same for a number outside
				        	// the long range.
				        	PasswordHelper psswrd = new PasswordHelper(Integer.valueOf(idVendedor));

				        	if(!psswrd.match(Long.valueOf(password)))
				        	{
				        		new AlertDialog.Builder(AComunicacao.this)
				                .setTitle(R.string.app_name)
				                .setMessage("Senha incorreta, a retransmissão não será executada.")
				                .setNeutralButton("Fechar",
				                new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                        dialog.dismiss();
				                    }
				                }).create().show();
				        		
				        	}
				        	else
				        	{
				        		// Only a matching password starts the task; a mismatch shows a
				        		// dialog and leaves the screen as it was.
				        		new ExecutaComunicacao4STask().execute();
				        	}
				        }
				    });
				    
				    alert.show();
				} else {

					// The backup upload runs only when the activity was started with a "caminho"
					// extra; the path is kept in caminhoBackup for the task to read.
					if(getIntent().getStringExtra("caminho") != null){
						caminhoBackup = getIntent().getStringExtra("caminho");
						new ExecutaComunicacao4SBackupTask().execute();
					}else{
						new ExecutaComunicacao4STask().execute();
					}
				}
			}
        }
    };
    
    //Evento de click do checkbox Retransmitir
    private CompoundButton.OnCheckedChangeListener onCheckedChangeRetransmitir = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Checking the box reloads the history from disk each time, so packages added since
			// the last run appear. Unchecking only hides the panel, and selectedItemName is left
			// unchanged.
			LinearLayout ultimasTransmicoesHolder = findViewById(R.id.ultimasTransmicoesHolder);
			
			if(isChecked){
				carregaHistoricoSaida();
				ultimasTransmicoesHolder.setVisibility(View.VISIBLE);
			} else
				ultimasTransmicoesHolder.setVisibility(View.GONE);
		}
	};

	/**
	 * Uploads one backup file after authenticating. Its failure handling and retry rotation match
	 * ExecutaComunicacao4STask, except that it switches only between spinner positions 0 and 1.
	 */
	private class ExecutaComunicacao4SBackupTask extends AsyncTask<Void, String, Void>{
		
		/**
		 * Created with the activity as context when the task object is built, which happens on the
		 * UI thread in onClickComunicar.
		 */
		private ProgressDialog dialogProgressoComunicacao = new ProgressDialog(AComunicacao.this);
		/**
		 * Holds an exception that matched no known network message, so onPostExecute can show it
		 * through MensagemErro.
		 */
		private Exception exM;
		/**
		 * Set only at the end of a run with no exception; onPostExecute uses it to choose between
		 * the success dialog and the retry path.
		 */
		private boolean comunicacaoConcluida = false;
		/**
		 * An empty value tells onPostExecute that there is no friendly text, so it shows the auth
		 * dialog or exM instead.
		 */
		private String mensagem = "";
		//Título da mensagem que será mostrada
		private String titMensagem = "";
		/**
		 * Marks an authentication failure, which is retried like a network error.
		 */
		private boolean erraAuth = false;

		@Override
        protected void onPreExecute()
        {
			// Locks the controls, shows a progress dialog the user cannot dismiss, and keeps the
			// screen on so the device does not sleep during the transfer.
			bloqueiaControles();
			
			dialogProgressoComunicacao.setCancelable(false);
			dialogProgressoComunicacao.setCanceledOnTouchOutside(false);
			dialogProgressoComunicacao.setIcon(android.R.drawable.ic_dialog_info);
			dialogProgressoComunicacao.setTitle("Comunicando");
			dialogProgressoComunicacao.setMessage("Iniciando comunicação");
			dialogProgressoComunicacao.show();
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try
			{
				try{
			        
			        //Conecta-se ao Servidor
			        postMensagemProgresso(dialogProgressoComunicacao, "Conectando-se a " + urlWs);

                    // The package info is sent with the seller id and password; the result 0 means
                    // success and any other value is an error code.
                    final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			        //Autentica o usuário
					final int resultadoAutenticacao = AcoesWebService.autenticaUsuario("", urlWs, idVendedor, senhaWs, packageInfo);
					
					// A non-zero code updates the inline message on the UI thread and returns
					// early, leaving comunicacaoConcluida false so onPostExecute can retry or
					// report.
					if(resultadoAutenticacao != 0)
					{
						titMensagem = String.valueOf(resultadoAutenticacao);
						erraAuth = true;
						runOnUiThread(new Runnable() { public void run() {
						switch(resultadoAutenticacao)
						{

							case 1:
								tvMensagem.setText("Representante não encontrado no servidor.");
								break;
							case 2:
								tvMensagem.setText("A senha deste representante está incorreta.");
								break;
							case -1:
								tvMensagem.setText("Erro ao conectar no servidor.");
								break;
							default: 
								tvMensagem.setText("Falha na comunicação.");
						}
						
						tvMensagem.setVisibility(View.VISIBLE);
						} });
						
						return null;
					}
					
					//Envia backup
					postMensagemProgresso(dialogProgressoComunicacao, "Enviando backup");
					
					//Envia o arquivos de saida contendo o backup
					if(!caminhoBackup.equals("")){
						File arquivoSaida = new File(caminhoBackup);
						AcoesWebService.enviaByteArrayArquivoLog("", urlWs, arquivoSaida,idVendedor);
					}
					
															
					comunicacaoConcluida = true;
				}
				catch(UnknownHostException host)
				{
					titMensagem = "Comunicação Falhou";
					mensagem = "Não foi possível se conectar ao servidor: " + urlWs;
					mostraErroComunicacao = true;
				}
				catch(SocketException socket)
				{
					titMensagem = "Comunicação Falhou";
					mensagem = "Verifique se a comunicação com a internet está funcionando corretamente";
					mostraErroComunicacao = true;
				}
				catch (SocketTimeoutException timeout)
				{
					titMensagem = "Atenção";
					mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
					mostraErroComunicacao = true;
				}
				catch (Exception ex)
				{
					// Messages are compared in full and without regard to case. For example,
					// "Connection refused" matches the fourth branch, while any longer text falls
					// through to exM.
					if (ex.getMessage()!=null){
						
						if(ex.getMessage().equalsIgnoreCase("connection timed out")){
							titMensagem = "Atenção";
							mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().equalsIgnoreCase("connection reset by peer")){
							titMensagem = "Atenção";
							mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().trim().equalsIgnoreCase("network is unreachable")){
							titMensagem = "Atenção";
							mensagem = "Não foi possível acessar a rede, tente novamente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().equalsIgnoreCase("connection refused")){
							titMensagem = "Atenção";
							mensagem = "Não foi possível acessar a rede, tente novamente mais tarde!";
							mostraErroComunicacao = true;
						}
						else{
							// An unclassified error keeps the exception and empties both texts,
							// which makes onPostExecute show the exception itself.
							exM = ex;
							titMensagem = "";
							mensagem = "";
							mostraErroComunicacao = true;
						}
							
					}
					else{
						exM = ex;
						titMensagem = "";
						mensagem = "";
						mostraErroComunicacao = true;
					}
					
				}
				
			}
			finally
			{
			}
			
			return null;
		}
		
		/**
		 * If the run failed with qtdTentativa at 0, the error is shown and the counter and spinner
		 * are reset. Otherwise the counter drops, the spinner moves and the button is clicked
		 * again. With three URLs, the counter starts at 2, so up to three attempts happen before a
		 * message appears.
		 */
		@Override
        protected void onPostExecute (final Void result){
			
			if (!comunicacaoConcluida){
				if (mostraErroComunicacao || erraAuth){
					//exibe mensagem ao usuario informando sobre a tentativa de comunicacao seguinte
					if (qtdTentativa == 0){
						if (mensagem.equals("")){
							if (erraAuth)
								erroAutenticacao(Integer.parseInt(titMensagem));
							else
								new MensagemErro(AComunicacao.this, null, exM, null, null);
						}
						else
							new MensagemErro(AComunicacao.this, titMensagem, mensagem);
						
						//retorna para a cond inicial
						qtdTentativa = mSpWebServiceUrl.getCount() - 1;
						mSpWebServiceUrl.setSelection(0);
					}
					else{
						//executa uma outra tentativa de comunicacao padrao
						qtdTentativa--;
						
						// Alternates between the first two URLs only. For example, a failure on
						// index 0 selects 1, and a failure on index 1 or higher selects 0.
						if (indexAtual == 0)
							mSpWebServiceUrl.setSelection(1);
						else
							mSpWebServiceUrl.setSelection(0);

						// performClick runs onClickComunicar at once, which reads the new
						// selection and starts a new task whose onPreExecute runs before the code
						// below.
						btnComunicar.performClick();
					}
					
					mostraErroComunicacao = false;
				}
			}
			else
				mSpWebServiceUrl.setSelection(0);
			
			// Runs on success and on failure, after any retry has already been started.
			liberaControles();
			
			dialogProgressoComunicacao.dismiss();

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			//Exibe o alerta 
			if (comunicacaoConcluida){
			//Exibe o alertDialog confirmando a realização da comunicação
				AlertDialog.Builder dialogComunicacaoConcluida = new AlertDialog.Builder(AComunicacao.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("Comunicação concluídaa.")
						.setNeutralButton(
								"Fechar",
								new DialogInterface.OnClickListener() {
									// Closing the success dialog also finishes the activity.
									public void onClick(DialogInterface dialog,	int which) {
										dialog.dismiss();
										finish();
									}
								});

            // Forced-connection mode writes the last-connection date only here, after a successful
            // run.
            if (mRepParametros.forcar_conexao().equals("1"))
            {
                SQLiteDatabase db = SQLiteHelper.instanceOf(AComunicacao.this.getBaseContext()).getWritableDatabase();
                db.execSQL("UPDATE parametros SET dt_ult_conexao='" + Utils.dataAtualBanco() + "' WHERE id_vendedor='" + idVendedor + "'");
                db.close();
            }
					// The success dialog is shown only when comunicacaoConcluida is true.
					dialogComunicacaoConcluida.create().show();
				}
			getWindow().clearFlags(0);
		}
	}
    
    /**
     * The main synchronization runs in this order: authenticate, then upload either the selected
     * earlier package or new export and GPS files. The normal path then fetches settings, input
     * zips and images and prunes old packages. Both paths then send the log, confirm receipt and
     * fetch the logo.
     */
    private class ExecutaComunicacao4STask extends AsyncTask<Void, String, Void>
	{
		/**
		 * Built on the UI thread together with the task object in onClickComunicar.
		 */
		private ProgressDialog dialogProgressoComunicacao = new ProgressDialog(AComunicacao.this);
		
		/**
		 * Server paths of input files for this seller; it stays null on the retransmit path, so
		 * the receipt call later is skipped.
		 */
		private String[] arquivosEntrada;
		/**
		 * Server paths of images to download; each name is also inserted into the imagens table.
		 */
		private String[] imagesServerPath;
		private Exception exM;
		/**
		 * When set, closing the success dialog leads to installing the APK at ApkPath instead of
		 * finishing the activity.
		 */
		private boolean atualizar3S = false;
		private boolean baixarLogoMarca = false;
		private boolean comunicacaoConcluida = false;
		/**
		 * APK location on external storage that the installer intent opens, both here and in
		 * onActivityResult.
		 */
		private String ApkPath = Environment.getExternalStorageDirectory() + "/TheSales/TheSales.apk";
		private String mensagem = "";
		//Título da mensagem que será mostrada
		private String titMensagem = "";
		/**
		 * Marks an authentication failure, which is retried like a network error.
		 */
		private boolean erraAuth = false;
		
		@Override
        protected void onPreExecute()
        {
			// Locks the controls, shows a progress dialog the user cannot dismiss, and keeps the
			// screen awake during the transfer.
			bloqueiaControles();
			
			dialogProgressoComunicacao.setCancelable(false);
			dialogProgressoComunicacao.setCanceledOnTouchOutside(false);
			dialogProgressoComunicacao.setIcon(android.R.drawable.ic_dialog_info);
			dialogProgressoComunicacao.setTitle("Comunicando");
			dialogProgressoComunicacao.setMessage("Iniciando...");
			dialogProgressoComunicacao.show();
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try
			{
				// Returns before any network call. All flags stay false, so onPostExecute only
				// unlocks the screen and reloads the history.
				if(chkBoxRetransmitir.isChecked() && TextUtils.isEmpty(selectedItemName))
				{
					comunicacaoNaoSelecionada();
					return null;
				}
				
				try{
			        
			        //Conecta-se ao Servidor
			        postMensagemProgresso(dialogProgressoComunicacao, "Conectando-se a " + urlWs);

                    // Same authentication call as the backup task; 0 means success.
                    final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			        //Autentica o usuário
					final int resultadoAutenticacao = AcoesWebService.autenticaUsuario("", urlWs, idVendedor, senhaWs, packageInfo);
					
					// A non-zero code updates the inline message on the UI thread and returns
					// early, leaving comunicacaoConcluida false so onPostExecute can retry or
					// report.
					if(resultadoAutenticacao != 0)
					{
						titMensagem = String.valueOf(resultadoAutenticacao);
						erraAuth = true;
						runOnUiThread(new Runnable() { public void run() {
						switch(resultadoAutenticacao)
						{

							case 1:
								tvMensagem.setText("Representante não encontrado no servidor.");
								break;
							case 2:
								tvMensagem.setText("A senha deste representante está incorreta.");
								break;
							case -1:
								tvMensagem.setText("Erro ao conectar no servidor.");
								break;
							default: 
								tvMensagem.setText("Falha na comunicação.");
						}
						
						tvMensagem.setVisibility(View.VISIBLE);
						} });
						
						return null;
					}
					
					//Sincronizando informações
					postMensagemProgresso(dialogProgressoComunicacao, "Sincronizando informações...");

					// The selected text is formatted back to ddMMyyyyHHmm and matched as a
					// substring of each file name. A name holding ddMMyyyyHHmmss therefore matches
					// on its first twelve digits. If several files share that minute, the last one
					// listed wins; if none match, backupSelecionado stays null.
					if(chkBoxRetransmitir.isChecked())
					{
						File backupSelecionado = null;
						
						for(File backupSaida : dirSaida.listFiles())
						{
							if(backupSaida.getName().contains(new SimpleDateFormat("ddMMyyyyHHmm", Locale.getDefault()).format(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(selectedItemName))))
							{
								backupSelecionado = backupSaida;
							}
						}
						
						//Envia os dados para a retransmissão
						AcoesWebService.enviaByteArrayArquivoSaida("", urlWs, backupSelecionado);
						
					}
					else
					{
						//Enviando arquivo de saída
						//Cria o arquivo de saída
						EscreveArquivoSaida escreveSaida = new EscreveArquivoSaida(getApplicationContext(), idVendedor);
						
						//Executa a escrita do arquivo xml
						File arquivoSaida = escreveSaida.escrever();

						if (arquivoSaida != null) {
							AcoesWebService.enviaByteArrayArquivoSaida("",
									urlWs, arquivoSaida);
							// Export dates are updated only after the upload returns without
							// throwing, so a failed upload leaves the records to be sent again
							// next time.
							escreveSaida.atualizarDataExportacaoRegistrosEnviados();
						}
                        // GPS agenda entries are written to their own XML file and uploaded only
                        // if the writer returns a file.
                        EscritorXmlAgendaGps escritorXmlAgendaGps = new EscritorXmlAgendaGps(AComunicacao.this, Integer.parseInt(idVendedor));
                        File localizacoes = escritorXmlAgendaGps.escrever();

                        if(localizacoes!=null){
                            AcoesWebService.enviaByteArrayArquivoSaida("",
                                    urlWs, localizacoes);
                        }
                        // Runs after the GPS upload, so an upload exception skips it and the
                        // entries stay pending for the next run.
                        localizacoesEnviadas();
						//Obtém uma lista de arquivos do diretório de entrada no webservice
						arquivosEntrada = AcoesWebService.getListaArquivosEntrada("", urlWs, idVendedor);

						//Obtém a lista de imagens do servidor para download
						imagesServerPath = AcoesWebService.getListaArquivosImagem(urlWs, idVendedor);

						// Any reply other than "0" is stored as 1. A null reply or a database
						// error is swallowed, leaving the image flag as it was.
						try {
							String ativa_imagem = AcoesWebService.BuscaAtivaImagem(urlWs);
							if (ativa_imagem.equals("0")){
								ativa_imagem = "0";
							}else {
								ativa_imagem = "1";
							}
							gravaAtivaImagem(Integer.parseInt(ativa_imagem));
						} catch (Exception e) {
						}
						
						// The reply is split on "|". Fewer than three parts make the array access
						// throw, which is swallowed, so no company data is written.
						try{
							String strInfoEmpresa = AcoesWebService.BuscaEmpresa(urlWs);
							String[] infoEmpresa = strInfoEmpresa.split("\\|");
							gravaInfoEmpresa(infoEmpresa[1], infoEmpresa[0], infoEmpresa[2]);
						}catch (Exception ex){
						}
						
						// For each server path the file is downloaded as zip bytes, saved in
						// Entrada, extracted there and then deleted. String.replace changes every
						// "xml" in the name; for example, "dados.xml" becomes "dados.zip". A null
						// list throws NullPointerException, which ends in the general catch below.
						for(String caminhoArquivo : arquivosEntrada) {
							
							//Obtém somente o nome do arquivo
							String nomeArquivoServidor = extraiNomeArquivo(caminhoArquivo);
							
							//Atualiza o progressDialog
							postMensagemProgresso(dialogProgressoComunicacao, "Baixando arquivo: " + nomeArquivoServidor);
							
							//Busca o arquivo ZIP relativo ao caminho recebido.
							byte[] byteArray = AcoesWebService.getByteArrayArquivoEntrada("", urlWs, caminhoArquivo);
						
							//Cria um arquivo zip a partir do byte array
							File arquivoEntrada = FileUtils.byteArrayToFile(byteArray, dirEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip"));
							
							//Descompacta o arquivo
							FileUtils.descompactaZip(arquivoEntrada, new File(dirEntrada.getAbsolutePath()));

							//Apaga o arquivo zip
							new File(dirEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip")).delete();
						}
						

						// Removes every file in Entrada whose name contains ".zip", including
						// leftovers from earlier runs that were not deleted.
						String caminhoBanco  = dirEntrada.getAbsolutePath();
						File mf = new File(caminhoBanco);
						File[] files = mf.listFiles();
										
						for(int i = 0; i < files.length; i++)
						{
							
							String nomeArquivo = files[i].getName();		
							if(nomeArquivo.contains(".zip")){
								File arquivoBanco = new File(files[i].getAbsolutePath());
								arquivoBanco.delete();
							}
		
						}

						// Each image replaces any local copy of the same name, and its name
						// without the extension is inserted into imagens. For example, "p1.jpg" is
						// stored as "p1". Errors inside this block are shown and do not stop the
						// rest of the synchronization.
						if (this.imagesServerPath.length > 0)
						{
							//Atualiza o progressDialog
							postMensagemProgresso(dialogProgressoComunicacao, "Baixando imagens...");
								
							try {
								// The database handle is opened once for the whole image loop.
								SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getWritableDatabase();
								for(String caminhoImagem : imagesServerPath) { 
									
									//Obtém somente o nome do arquivo
									String nomeImagem = extraiNomeArquivo(caminhoImagem);
									
									//Apaga a imagem local, caso exista, antes de baixá-la novamente
									File caminhoImagemLocal = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AComunicacao.this.getResources().getString(R.string.diretorio_imagens_externo) + nomeImagem);
									// The old copy is deleted first so the download below does not
									// write onto an existing file.
									if(caminhoImagemLocal.getAbsoluteFile().exists()){
											
										caminhoImagemLocal.getAbsoluteFile().delete();
											
									}
									
									//Busca a imagem relativa ao caminho recebido.
									byte[] byteArray = AcoesWebService.getByteArrayImagem(urlWs, caminhoImagem);
										
									//Cria um arquivo a partir do byte array
									FileUtils.byteArrayToFile(byteArray, Environment.getExternalStorageDirectory().getAbsolutePath() + AComunicacao.this.getResources().getString(R.string.diretorio_imagens_externo) + nomeImagem);
										
									// Requests a collection after each image, since every download
									// is held whole as a byte array.
									System.gc();
									
									// A name without a dot makes lastIndexOf return -1 and
									// substring throw, which lands in the local catch and ends the
									// image loop.
									String nomeImagem1 = nomeImagem.substring(0, nomeImagem.lastIndexOf("."));								
									ContentValues contentvalues = new ContentValues();
									contentvalues.put("nome", nomeImagem1);
									db.insert("imagens", null, contentvalues);
								}			
								db.close();
							} catch (Exception e) {
								new MensagemErro(AComunicacao.this, null, e, null, null);
								e.printStackTrace();
							}
						}
											
						// Controle para deletar pacotes de backup e manter somente os ultimos 10 pacotes.
						if(dirSaida.listFiles().length > 10)						
						{						
							// Removes only the oldest .zip when there are more than ten entries,
							// so each run shrinks the folder by one at most. For example, twelve
							// entries become eleven.
							File arquivoSaidaMaisAntigo = FileUtils.getArquivoMaisAntigo(dirSaida, ".zip");						
							arquivoSaidaMaisAntigo.delete();
							
						}
					}
					
					//Envia o Log do usuário
					File log = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/log.txt");
					// The log is uploaded on both paths and deleted only after the upload returns
					// without throwing.
					if(log.exists()) {
						
						postMensagemProgresso(dialogProgressoComunicacao, "Enviando log");
						
						AcoesWebService.enviaByteArrayArquivoLog("", urlWs, log, idVendedor);
						
						//Apaga o arquivo de LOG
						log.delete();
					}
					
					//Informa ao Servidor sobre o recebimento dos arquivos
					if(arquivosEntrada!=null && arquivosEntrada.length > 0)
						AcoesWebService.arquivosEnviadosComSucesso(urlWs, idVendedor);
					
					
					// The flag is set before the logo download, so an exception there still ends
					// in the success dialog.
					comunicacaoConcluida = true;
					//Baixa a logo Marca
					File arquivoLogoMarca = new File(Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png");
					// The logo is downloaded only when no local copy exists, so a logo changed on
					// the server is not fetched again.
					if(!arquivoLogoMarca.exists()){
					
						//Busca o arquivo da logo marca no servidor
						byte[] byteArray = AcoesWebService.getByteGetLogoMarca(urlWs);
							
						//Cria um arquivo a partir do byte array
						FileUtils.byteArrayToFile(byteArray, Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png");
							
						System.gc();
					}
				}
				catch(UnknownHostException host)
				{
					titMensagem = "Comunicação Falhou";
					mensagem = "Não foi possível se conectar ao servidor: " + urlWs;
					mostraErroComunicacao = true;
				}
				catch(SocketException socket)
				{
					titMensagem = "Comunicação Falhou";
					mensagem = "Verifique se a comunicação com a internet está funcionando corretamente.";
					mostraErroComunicacao = true;
				}
				catch (SocketTimeoutException timeout)
				{
					titMensagem = "Atenção";
					mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
					mostraErroComunicacao = true;
				}
				catch (Exception ex)
				{
					// Messages are compared in full and without regard to case. Only "network is
					// unreachable" is trimmed first, so surrounding spaces are accepted for that
					// one text.
					if (ex.getMessage()!=null){
						
						if(ex.getMessage().equalsIgnoreCase("connection timed out")){
							titMensagem = "Atenção";
							mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().equalsIgnoreCase("connection reset by peer")){
							titMensagem = "Atenção";
							mensagem = "O tempo de resposta do servidor ultrapassou o tempo limite. Por favor tente novamente, caso o problema persistir tente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().trim().equalsIgnoreCase("network is unreachable")){
							titMensagem = "Atenção";
							mensagem = "Não foi possível acessar a rede, tente novamente mais tarde!";
							mostraErroComunicacao = true;
						}
						else if(ex.getMessage().equalsIgnoreCase("connection refused")){
							titMensagem = "Atenção";
							mensagem = "Não foi possível acessar a rede, tente novamente mais tarde!";
							mostraErroComunicacao = true;
						}
						else{
							// An unclassified error keeps the exception and empties both texts,
							// which makes onPostExecute show the exception itself.
							exM = ex;
							titMensagem = "";
							mensagem = "";
							mostraErroComunicacao = true;
						}
							
					}
					else{
						exM = ex;
						titMensagem = "";
						mensagem = "";
						mostraErroComunicacao = true;
					}
					
				}
				
			}
			finally
			{
			}
			
			
			return null;
		}
				
		/**
		 * Uses the same retry budget as the backup task, but moves through all URLs in order.
		 * After hiding the progress dialog it also reloads the history so a new package shows up.
		 */
		@Override
        protected void onPostExecute (final Void result){
			
			if (!comunicacaoConcluida){
				if (mostraErroComunicacao || erraAuth){
					//exibe mensagem ao usuario informando sobre a tentativa de comunicacao seguinte
					if (qtdTentativa == 0){
						if (mensagem.equals("")){
							if (erraAuth)
								erroAutenticacao(Integer.parseInt(titMensagem));
							else
								new MensagemErro(AComunicacao.this, null, exM, null, null);
						}
						else
							new MensagemErro(AComunicacao.this, titMensagem, mensagem);
						
						//retorna para a cond inicial
						qtdTentativa = mSpWebServiceUrl.getCount() - 1;
						mSpWebServiceUrl.setSelection(0);
					}
					else{
						//executa uma outra tentativa de comunicacao padrao
						qtdTentativa--;
						
						// Moves to the next URL and wraps around. For example, with three URLs a
						// failure at index 2 selects index 0.
						mSpWebServiceUrl.setSelection((indexAtual + 1) % mSpWebServiceUrl.getCount());

						// performClick reruns onClickComunicar at once, which reads the new URL
						// and starts a new task before the code below runs.
						btnComunicar.performClick();
					}
					
					mostraErroComunicacao = false;
				}
			}
			else
				mSpWebServiceUrl.setSelection(0);
			
			liberaControles();
			
			// Reloads the package list, since this run may have added or pruned files in dirSaida.
			carregaHistoricoSaida();
			
			dialogProgressoComunicacao.dismiss();

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			//Exibe o alerta 
			if (comunicacaoConcluida){
			//Exibe o alertDialog confirmando a realização da comunicação
				AlertDialog.Builder dialogComunicacaoConcluida = new AlertDialog.Builder(AComunicacao.this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("Comunicação concluída...")
						.setNeutralButton(
								"Fechar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										dialog.dismiss();
										// With installation from unknown sources off or the
										// setting missing, the user is sent to security settings
										// for a result, and onActivityResult then opens the
										// installer. Otherwise the installer opens straight away
										// on the APK file.
										if (atualizar3S) {
											int canInstall = 0;
								            try {
								                canInstall = Settings.Secure.getInt(getApplicationContext().getContentResolver(),
								                   Settings.Secure.INSTALL_NON_MARKET_APPS);
								                 } catch (Settings.SettingNotFoundException e) {
								                     e.printStackTrace();
								                 }
								            if ( canInstall == 0 ) {
								            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(AComunicacao.this)
												.setIcon(android.R.drawable.ic_dialog_alert)
												.setMessage("Atenção! É necessário marcar a opção "
														+ "Fontes desconhecidas para instalar a nova versão do The Sales.")
												.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														final Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
														// The result of this launch arrives in
														// onActivityResult, which starts the APK install.
														startActivityForResult(intent, REQUEST_CODE);
													}
												});
												alertDialog.create().show();
								            } else {
									            Intent intent = new Intent(Intent.ACTION_VIEW);
									    		// The installer receives a file Uri built from
									    		// ApkPath, pointing at the APK on external storage.
									    		Uri uri = Uri.fromFile(new File(ApkPath));
									    		intent.setDataAndType(uri, "application/vnd.android.package-archive");
										        startActivity(intent);
								            }
										} else {
											// Without a pending update, closing the success dialog
											// ends the activity.
											finish();
										}
									}
								});

            // Forced-connection mode writes the last-connection date only after a successful run.
            if (mRepParametros.forcar_conexao().equals("1"))
            {
                SQLiteDatabase db = SQLiteHelper.instanceOf(AComunicacao.this.getBaseContext()).getWritableDatabase();
                db.execSQL("UPDATE parametros SET dt_ult_conexao='" + Utils.dataAtualBanco() + "' WHERE id_vendedor='" + idVendedor + "'");
                db.close();
            }
					dialogComunicacaoConcluida.create().show();
					getWindow().clearFlags(0);
				}
			
		}

        /**
         * Marks each entry returned by buscaAtualizacoes as sent by setting status 1 and saving
         * it. It runs after the GPS upload in doInBackground, so entries are marked even when the
         * writer returned no file.
         */
        private void localizacoesEnviadas(){

            AgendaGpsFacade agpsf = new AgendaGpsFacade(AComunicacao.this);
            List<AgendaGps> localizacoes = agpsf.buscaAtualizacoes();

            for(AgendaGps agps : localizacoes){
                agps.setStatus(1);
                agpsf.salvaLocalizacao(agps);
            }
        }
	}

	/**
	 * Ignores the request and result codes and opens the installer for the APK in external storage
	 * after any activity result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String Apk = Environment.getExternalStorageDirectory() + "/TheSales/TheSales.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(Apk));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
