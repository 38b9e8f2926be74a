/*
 * Runs one full sync round between the device and the server for a seller. After authenticating,
 * it writes and uploads the output file. It then downloads and unzips each pending input file into
 * external storage, uploads the log if present, confirms to the server, and shows a closing
 * dialog. Every status-text, progress and dialog change is posted through the supplied Handler, so
 * the widgets are touched on the handler's thread. retransmitir repeats only the
 * authenticate-and-upload part for an existing file.
 */
package garbebex.thesales.comunicacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.exportacao.EscreveArquivoSaida;
import garbebex.thesales.importacao.ImportaXml;
import garbebex.thesales.utils.FileUtils;

import org.xmlpull.v1.XmlPullParserException;

/**
 *  Classe responsavel por fazer a comunicacao com o servidor
 */
public class Comunicacao {

	/**
	 * Passed to the AcoesWebService methods that take a namespace argument.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	
	private String SERVIDOR_WS;
	private Activity activity;
	private String codigoVendedor;	
	private String senha;	
	private TextView status;
	private ProgressBar progresso;
	private Handler handler;
	/**
	 * Output directory under the app's private files dir; the constructor creates it if missing.
	 */
	private final File DIR_SAIDA;
	private final File DIR_ENTRADA;
	/**
	 * Input directory on external storage where downloaded zips are written and unpacked; the
	 * constructor does not create it.
	 */
	private final File DIR_ENTRADA_EXTERNO;
	
	public Comunicacao(Activity activity, 
						String servidorWs,
						String codigoVendedor, 
						String senha, 
						TextView status, 
						ProgressBar progresso, 
						Handler handler) {
			this.SERVIDOR_WS = servidorWs;
			this.activity = activity;
			this.codigoVendedor = codigoVendedor;
			this.senha = senha;
			this.status = status;
			this.progresso = progresso;
			this.handler = handler;
			// getFilesDir() already exists, so a single mkdir is enough to create each one-level
			// subfolder.
			this.DIR_SAIDA = new File(this.activity.getFilesDir() + "/Saida/");
			this.DIR_ENTRADA = new File(this.activity.getFilesDir() + "/Entrada/");
			this.DIR_ENTRADA_EXTERNO = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
					
			//Verificando se existe o diretorio de saida
			if(!this.DIR_SAIDA.exists()) {
				this.DIR_SAIDA.mkdir();
			}
			//Verificando se existe o diretorio de entrada
			if(!this.DIR_ENTRADA.exists()) {
				this.DIR_ENTRADA.mkdir();
			}
	}
	
	/**
	 * The steps run in a fixed order, and a thrown exception stops the round at that step. Every
	 * call blocks on the network.
	 */
	public void transmitir() throws UnknownHostException, IOException, XmlPullParserException, ClassNotFoundException, ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, PackageManager.NameNotFoundException {
		postProgresso(0);
		//1º Autenticando o usuario
		postStatus("Conectando-se a " + SERVIDOR_WS);							
		// PackageInfo supplies the versionName sent with the credentials.
		PackageInfo info = this.activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);		
		int resultadoAutenticacao = AcoesWebService.autenticaUsuario(NAMESPACE, SERVIDOR_WS, this.codigoVendedor,  this.senha, info);
		//Se o retorno da autenticacao for diferente de 0 (zero) algo deu errado
		if(resultadoAutenticacao != 0) {
			mostraErroAutenticacao(resultadoAutenticacao);
			return;					
		}
		//Recuperando o arquivo de saida
		postStatus("Criando arquivo de saida");
		EscreveArquivoSaida escreveSaida = new EscreveArquivoSaida(activity, this.codigoVendedor);
		// The writer may return null, which skips the upload at the check below.
		File arquivoSaida = escreveSaida.escrever();
		// Counts every entry in the output folder, not just zips, and removes only the single
		// oldest .zip per round. With 5 entries, one is deleted and 4 remain.
		if(DIR_SAIDA.listFiles().length > 3) {
			File arquivoSaidaMaisAntigo = FileUtils.getArquivoMaisAntigo(DIR_SAIDA, ".zip");
			arquivoSaidaMaisAntigo.delete();
		}
		//Enviando o array de bytes
		if(arquivoSaida != null) {
			postStatus("Enviando arquivo de saida");
			AcoesWebService.enviaByteArrayArquivoSaida(NAMESPACE, SERVIDOR_WS, arquivoSaida);
			// Runs only after the upload returns without throwing, so a failed upload leaves the
			// sent records unmarked.
			escreveSaida.atualizarDataExportacaoRegistrosEnviados();
		}			
		//Recuperando a lista de arquivos da entrada  
		postStatus("Recuperando lista de arquivos a serem importados");
		String[] arquivosEntrada = AcoesWebService.getListaArquivosEntrada(NAMESPACE, SERVIDOR_WS, this.codigoVendedor);
		// One progress step per file, plus one after "Concluído".
		this.progresso.setMax(arquivosEntrada.length);
		byte[] byteArray;
		for(String caminhoArquivo : arquivosEntrada) {
			// Keeps the text after the last backslash or slash. For example, "C:\in\001.xml"
			// becomes "001.xml"; with neither separator, -1 + 1 = 0 keeps the whole string.
			String nomeArquivoServidor = caminhoArquivo.substring(Math.max(caminhoArquivo.lastIndexOf("\\"), caminhoArquivo.lastIndexOf("/")) + 1);
			postStatus("Recuperando arquivo: " + nomeArquivoServidor);
			byteArray = AcoesWebService.getByteArrayArquivoEntrada(NAMESPACE, SERVIDOR_WS, caminhoArquivo);						
			// replace swaps every "xml" in the name, so "001.xml" is saved as "001.zip".
			File arquivoEntrada = FileUtils.byteArrayToFile(byteArray, DIR_ENTRADA_EXTERNO.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip"));
			FileUtils.descompactaZip(arquivoEntrada, new File(DIR_ENTRADA_EXTERNO.getAbsolutePath()));
			//Apagando o arquivo zip
			new File(DIR_ENTRADA_EXTERNO.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip")).delete();
			postProgresso();
		}				
		File log = new File(Environment.getExternalStorageDirectory() + "/TheSales/log.txt");
		if(log.exists()) {
			postStatus("Enviando log");
			AcoesWebService.enviaByteArrayArquivoLog(NAMESPACE, SERVIDOR_WS, log, this.codigoVendedor);
		}
		// The confirmation is sent only when at least one file was listed.
		if(arquivosEntrada.length > 0)
			AcoesWebService.arquivosEnviadosComSucesso(SERVIDOR_WS, this.codigoVendedor);			
		postStatus("Concluído");
		postProgresso();
		comunicacaoConcluida(arquivosEntrada.length > 0?true:false);
	}
	
	/**
	 * Reenvio de arquivo de saida
	 * @param arquivoSaida
	 * @throws IOException
	 */
	public void retransmitir(File arquivoSaida) throws IOException, XmlPullParserException, PackageManager.NameNotFoundException {
		postProgresso(0);
		// Two steps: one after authentication succeeds and one at the end.
		progresso.setMax(2);
		postStatus("Autenticando");									
		PackageInfo info = this.activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);		
		int resultadoAutenticacao = AcoesWebService.autenticaUsuario(NAMESPACE, SERVIDOR_WS, codigoVendedor, senha, info);
		//Se o retorno da autenticacao for diferente de 0 (zero) algo deu errado
		if(resultadoAutenticacao != 0) {
			mostraErroAutenticacao(resultadoAutenticacao);
			return;					
		}
		postStatus("Enviando arquivo");
		postProgresso();
		//Enviando o array de bytes
		AcoesWebService.enviaByteArrayArquivoSaida(NAMESPACE, SERVIDOR_WS, arquivoSaida);				
		postStatus("Concluído");
		postProgresso();
	}

	/**
	 * Maps the server code to a message: 1 means unknown seller, 2 means wrong password, and
	 * anything else shows a generic failure.
	 */
	private void mostraErroAutenticacao(final int codigoFalha) {
		//Mostrando msg notificando do problema
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("Falha na autenticação");
				switch(codigoFalha) {
				case 1:
					builder.setMessage("Vendedor não encontrado no servidor");
					break;
				case 2:
					builder.setMessage("Senha incorreta");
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
				builder.create().show();
			}
		});
	}
	
	/**
	 * The builder is prepared on the calling thread; only create().show() is posted. Both branches
	 * close the dialog and return to the dashboard.
	 */
	private void comunicacaoConcluida(boolean importouArquivos) {
		//Mostrando mensagem de comunicação ok!
		final AlertDialog.Builder dialogoComunicacaoConcluida = new AlertDialog.Builder(activity)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("Comunicação concluída.");
		
		if(importouArquivos) {
			dialogoComunicacaoConcluida.setMessage("A comunicação foi concluída.\nArquivos baixados do servidor, a importação será realizada ao fechar esta mensagem.")
				.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goHome();
					}
				});
		} else {
			dialogoComunicacaoConcluida.setMessage("A comunicação foi concluída.\nNão existe arquivos a serem importados.")
				.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goHome();
					}
				});
		}						
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialogoComunicacaoConcluida.create().show();
			}
		});
	}
	
	private void postStatus(final String status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Comunicacao.this.status.setText(status);
			}
		});
	}
	
	private void postProgresso() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Adds one to whatever the bar shows when the runnable runs, so increments posted
				// in sequence accumulate.
				Comunicacao.this.progresso.setProgress(Comunicacao.this.progresso.getProgress() + 1);				
			}
		});
	}
	
	private void postProgresso(final int valor) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Comunicacao.this.progresso.setProgress(valor);				
			}
		});
	}
	
	private void goHome() {
		Intent intent = new Intent(activity, DashboardActivity.class);
		// CLEAR_TOP brings an existing DashboardActivity forward and finishes the activities above
		// it in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		activity.startActivity(intent);
	}			
	
	/**
	 * Imports each table known to ImportaXml in index order, showing the current table name in a
	 * non-cancelable progress dialog.
	 */
	private class ImportaArquivos extends AsyncTask<Context, Void, Void> {
		
		private ProgressDialog dialogoProgressoImportacao;
		ImportaXml importador;
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			importador = new ImportaXml(Comunicacao.this.activity);
			dialogoProgressoImportacao = new ProgressDialog(Comunicacao.this.activity, ProgressDialog.STYLE_HORIZONTAL);
			dialogoProgressoImportacao.setCancelable(false);
			dialogoProgressoImportacao.setIcon(android.R.drawable.ic_dialog_info);
			dialogoProgressoImportacao.setTitle("Importando atualizações.");
			// The dialog maximum equals the table count taken from the importer built just above.
			dialogoProgressoImportacao.setMax(importador.count());
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialogoProgressoImportacao.show();
					
				}
			});
		}
		
		@Override
		protected Void doInBackground(Context... params) {			
			for(int indice = 0; indice < importador.count(); indice++) {
				final String tabela = importador.getTableName(indice);
				handler.post(new Runnable() {

					@Override
					public void run() {
						dialogoProgressoImportacao.setMessage("Importando: " + tabela);						
					}
				});
				importador.importaXmlSax(indice);
				// The progress value is the 0-based index of the table just imported, so it
				// reaches count - 1 after the last one.
				dialogoProgressoImportacao.setProgress(indice);
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {		
			super.onPostExecute(result);
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialogoProgressoImportacao.dismiss();
				}
			});
		}
	}
}
