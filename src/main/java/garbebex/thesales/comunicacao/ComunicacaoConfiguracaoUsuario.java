package garbebex.thesales.comunicacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.net.UnknownHostException;

import garbebex.thesales.R;
import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.widget.MensagemErro;

/**
 * Faz a comunicação geral com o servidor que está configurado. O objetivo
 * é validar a autenticação e fazer download dos arquivos.
 * 
 */
public class ComunicacaoConfiguracaoUsuario extends
		AsyncTask<Object, Void, Void> {

	/** Activity pai. */
	private Activity parentActivity;
	/** Diretorio onde ficam os arquivos XML que foram baixados. */
	private File diretorioEntrada;
	/** Lista de arquivos com caminho completo na rede.
	 *  Quanto envia p/ o servidor tem q considerar o estilo de caminho do MS Windows. */
	private String[] caminhoArquivoEntradaArray;
	/**
	 * Server paths of the images to download, also in MS Windows style; filled only after a
	 * successful authentication.
	 */
	private String[] caminhoImagemArray;
	/** Tarefa executada quando o download é concluido. */
	TarefaFinalizada tarefaFinalizada;
	/** Serve para mostrar o andamento do download. */
	private ProgressDialog dialogProgeresso;

	/**
	 * "Default" construtor.
	 * 
	 * @param callerActivity
	 *            Activity pai.
	 */
	public ComunicacaoConfiguracaoUsuario(Activity callerActivity) {
		super();

		parentActivity = callerActivity;
	}
	
	/**
	 * Runs on the UI thread before doInBackground: shows a progress dialog that cannot be
	 * cancelled and makes sure the input directory exists.
	 */
	@Override
	protected void onPreExecute() {
		dialogProgeresso = new ProgressDialog(parentActivity);
		dialogProgeresso.setCancelable(false);
		dialogProgeresso.setCanceledOnTouchOutside(false);
		dialogProgeresso.setIcon(android.R.drawable.ic_dialog_info);
		dialogProgeresso.setTitle("Comunicando");
		dialogProgeresso.setMessage("Iniciando conexão");
		dialogProgeresso.show();
		
		// Downloaded files are unpacked here; mkdirs also creates any missing parent directories.
		diretorioEntrada = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
		if (!diretorioEntrada.exists())
			diretorioEntrada.mkdirs();
		
		// Impedir que a tela entre em hibernação durante a execução dessa Activity
		parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * params must hold, in this order, TarefaFinalizada, web service URL, user code and password.
	 * The casts run before the try, so a wrong type or a missing element ends the task without the
	 * error message.
	 */
	@Override
	protected Void doInBackground(Object... params) {

		tarefaFinalizada = (TarefaFinalizada) (params[0]);
		String urlWs = (String) (params[1]);
		String codigoUsuario = (String) (params[2]);
		String senhaUsuario = (String) (params[3]);
		
		try {
			postMensagemProgresso(dialogProgeresso, "Conectando-se a " + urlWs);
				
			PackageInfo pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
			
			int resultadoAutenticacao = AcoesWebService.autenticaUsuario("", urlWs, codigoUsuario, senhaUsuario, pInfo);

			// Codes 0 and 2 both continue to the download; any other code only shows the
			// authentication alert.
			if (resultadoAutenticacao == 0
					|| resultadoAutenticacao == 2) {

				// carrega lista de arquivos
				postMensagemProgresso(dialogProgeresso, "Recuperando lista de arquivos a serem importados");
				// Arquivos XML (pedidos)
				caminhoArquivoEntradaArray = AcoesWebService.getListaArquivosEntrada("", urlWs, codigoUsuario);
				// Imagens
				caminhoImagemArray = AcoesWebService.getListaArquivosImagem(urlWs, codigoUsuario);

				// baixa arquivos de entrada
				for (String caminhoArquivo : caminhoArquivoEntradaArray) {
					// Separa o nome do arquivo do caminho no servidor (estilo MS Windows)
					String nomeArquivoServidor = nomeArquivo(caminhoArquivo);
					postMensagemProgresso(dialogProgeresso, "Baixando arquivo: " + nomeArquivoServidor);
					
					// Recupera os bytes do arquivo atual
					byte[] byteArray = AcoesWebService.getByteArrayArquivoEntrada("", urlWs, caminhoArquivo);
					// Cria um arquivo "físico" sendo nome e bytes adquiridos no passo anterior
					File arquivoEntrada = FileUtils.byteArrayToFile(byteArray, 
							diretorioEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip"));
					
					// Descompactar o arquivo 
					FileUtils.descompactaZip(arquivoEntrada, new File(diretorioEntrada.getAbsolutePath()));
					// após descompactar, deleta o arquivo .zip
					new File(diretorioEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip")).delete();
				}
				
				// The message changes only when there is at least one image to fetch.
				if (caminhoImagemArray.length>0)
					postMensagemProgresso(dialogProgeresso, "Baixando novas imagens");

				for (String caminhoImagem : caminhoImagemArray) {
					// Separa o nome da imagem do caminho no servidor (estilo MS Windows)
					String nomeImagem = nomeArquivo(caminhoImagem);
					
					// Recupera os bytes do arquivo atual
					byte[] byteArray = AcoesWebService.getByteArrayImagem(urlWs, caminhoImagem);
					// Cria um arquivo "físico" sendo nome e bytes adquiridos no passo anterior
					FileUtils.byteArrayToFile(byteArray, 
							parentActivity.getFilesDir() + parentActivity.getResources().getString(R.string.diretorio_imagens_interno) + nomeImagem);

					// Asks for a collection after each image so that image's byte array can be
					// freed before the next one.
					System.gc();
				}

				// seta os arquivos de entrada como importados no servidor.
				if (caminhoArquivoEntradaArray.length > 0) {
					// Marks the input files as imported only after every file and image was
					// written; an exception before this point leaves them pending on the server.
					AcoesWebService.arquivosEnviadosComSucesso(urlWs, codigoUsuario);
				}
				
				// Runs on the background thread, not on the UI thread.
				tarefaFinalizada.finaliza();
			} else {
				falhaAutenticacao(resultadoAutenticacao);
			}
		} catch (UnknownHostException e) {
			new MensagemErro(parentActivity, null, e, "Conexão Falhou", "Não foi possível se conectar ao servidor: " + urlWs);
			e.printStackTrace();
		} catch (Exception e) {
			new MensagemErro(parentActivity, null, e, null, null);
			e.printStackTrace();
		} finally{
			// Runs on success, on failure and on exception, so neither the dialog nor the
			// keep-screen-on flag outlives the task.
			dialogProgeresso.dismiss();
			parentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}

		return null;
	}

	/**
	 * Returns the text after the last '\' or '/', so both separators work. For example,
	 * "C:\dados\pedido.xml" gives "pedido.xml". With no separator, the index is -1 and the whole
	 * string is returned.
	 */
	private static String nomeArquivo(String caminho) {
		int separador = Math.max(caminho.lastIndexOf('\\'), caminho.lastIndexOf('/'));
		return caminho.substring(separador + 1);
	}

	/**
	 * Dialogs may only be changed on the UI thread, so the new text is posted there from the
	 * background thread.
	 */
	private void postMensagemProgresso(final ProgressDialog dialog, final String mensagem) {
		parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.setMessage(mensagem);
			}
		});
	}
	
	/**
	 * Builds and shows the alert on the UI thread; codes other than 1 and 2 get a generic message.
	 */
	private void falhaAutenticacao(final int codigoAutenticacao) {
		parentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialogAlerta = new AlertDialog.Builder(parentActivity);
				dialogAlerta.setIcon(android.R.drawable.ic_dialog_alert);
				dialogAlerta.setTitle("Falha na autenticação");
				
				switch (codigoAutenticacao){
					case 1:{
						dialogAlerta.setMessage("Vendedor não encontrado no servidor");
						break;
					}
					case 2:{
						dialogAlerta.setMessage("Senha incorreta");
						break;
					}
					default:{
						dialogAlerta.setMessage("Falha desconhecida");
					}
				}
				
				dialogAlerta.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alerta = dialogAlerta.create();
				alerta.show();
			}
		});
	}
	
	/**
	 * Tarefa que será executada quando o download estiver concluido.
	 */
	public abstract class TarefaFinalizada {
		/**
		 * Called by doInBackground only after all downloads finished and the server was notified.
		 */
		public abstract void finaliza();
	}
}
