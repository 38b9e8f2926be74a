/*
 * Lets a seller connect the device to the sales web service and download that seller's input data.
 * onCreate prefills the URL and seller code from the local parametros table. The click listener
 * normalises the typed URL into the urlWs, codigoVendedor and senhaWs fields, which
 * ConexaoServidorTask then reads on its background thread. The task authenticates, downloads and
 * unzips each input file into TheSales/Entrada on external storage, fetches the client logo if it
 * is absent, and acknowledges the files to the server. onPostExecute then reports the outcome and,
 * if files arrived, opens the dashboard.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.net.UnknownHostException;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.comunicacao.AcoesWebService;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.widget.MensagemErro;

/**
 * Classe responsável por realizar a conexão com o servidor e sincronização com o dispositivo móvel.
 */
public class AConfiguracaoUsuario extends AppCompatActivity {

    /**
     * Written on the UI thread by the click listener before the task starts, then read by
     * doInBackground. A second click overwrites them while an earlier task may still be running.
     */
    private String urlWs;
    private String codigoVendedor;
    private String senhaWs;

    /**
     * Ouvidor de click para conectar a url informada.
     */
    private View.OnClickListener conectarAoServidorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The values are read fresh on every click, so edits made after the screen opened are
            // used.
            urlWs = ((EditText) findViewById(R.id.urlWs)).getText().toString();
            codigoVendedor = ((EditText) findViewById(R.id.codigoVendedor)).getText().toString();
            senhaWs = ((EditText) findViewById(R.id.senhaWs)).getText().toString();

            if (!urlWs.endsWith("/")) {
                urlWs += "/";
            }

            urlWs = (!possuiProtocolo(urlWs)) ? 
                    ("http://" + urlWs) :
                    (urlWs);

            // After the earlier step the value already ends with "/", so this check only matters
            // if the protocol step changes that.
            if (!urlWs.endsWith("/")) {
                urlWs += "/";
            }

            urlWs += "WebService.asmx";

            // The raw field text is tested because urlWs is never empty at this point, since it
            // always has "WebService.asmx" appended. Only the URL and the seller code are
            // required; an empty password still starts the task.
            if (!TextUtils.isEmpty(((EditText) findViewById(R.id.urlWs)).getText().toString()) && !TextUtils.isEmpty(codigoVendedor) ) {

                // A new task instance is created per click, because an AsyncTask can only be
                // executed once.
                new ConexaoServidorTask(AConfiguracaoUsuario.this).execute();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AConfiguracaoUsuario.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Sincronizar");
                builder.setMessage("Todos os campos são de preenchimento obrigatório para realizar a conexão.");
                builder.setNeutralButton("Ok", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao_do_usuario);
        
        // Installs a handler for uncaught exceptions on all threads of the process, holding this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
        

        // The listener field is initialised before onCreate runs, so it already exists when
        // attached here.
        findViewById(R.id.btnConectarServidor).setOnClickListener(conectarAoServidorListener);
        
        try {

            TextView version_name = (TextView) findViewById(R.id.version_name);
            
            // Flags 0 request only basic package data; only versionName is used.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_name.setText("Versão: " + packageInfo.versionName);


        } catch (PackageManager.NameNotFoundException e1) { e1.printStackTrace(); }

        ((EditText) findViewById(R.id.urlWs)).setText(
            (!possuiProtocolo(getUrlWs())) ?
                    ("http://" + getUrlWs()) :
                    (getUrlWs()));

        // The screen has no action bar, so the home case in onOptionsItemSelected depends on an
        // action bar being shown elsewhere.
        getSupportActionBar().hide();
    }

    /**
     * {@inheritDoc}
     */
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity closes even where
        // super keeps it.
        super.onBackPressed();
        finish();
    }

    /**
     * {@inheritDoc}
     */
    public boolean onOptionsItemSelected (MenuItem item) {
        // Returning false for other items lets the framework handle them.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return false;
        }
    }

    /**
     * Verifica se a url informada já possui o protocolo http ou https.
     *
     * @param url A url a verificar.
     * @return true se a url já contém o protocolo.
     */
    private static boolean possuiProtocolo(String url) {
        String urlMinuscula = url.toLowerCase();
        return urlMinuscula.contains("http://") || urlMinuscula.contains("https://");
    }

    /**
     * Obtem a url de webservice configurada para sincronização.
     *
     * @return A url do webservice.
     */
    private String getUrlWs() {

        // Only the first row is read; the table is expected to hold one parameters row.
        String sql = "SELECT parametros.url_ws, parametros.id_vendedor  FROM parametros ";

        // This must run after setContentView, because a found row also fills the seller code
        // field.
        SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getReadableDatabase();

        Cursor cParametros = db.rawQuery(sql, null);

        if (cParametros.moveToFirst()) {

            // The stored URL is returned as is apart from the trailing slash, and it may still
            // lack a protocol.
            String urlWs = cParametros.getString(0);

            if (!urlWs.endsWith("/")) {
                urlWs += "/";
            }

            ((EditText) findViewById(R.id.codigoVendedor)).setText(cParametros.getString(1));
            ((EditText) findViewById(R.id.codigoVendedor)).setEnabled(false);


            // The cursor and database are closed in both branches before returning.
            cParametros.close();
            db.close();

            return urlWs;

        } else {

            cParametros.close();
            db.close();

            return "";
        }
    }

    /**
     * Exibe a mensagem de falha de autenticação.
     *
     * @param codigoAutenticacao O código do retorno do erro.
     */
    private void falhaAutenticacao(final int codigoAutenticacao) {
        // Called from doInBackground, so the dialog is built on the UI thread. Code 1 means seller
        // not found, 2 means wrong password, and any other code gives the generic message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AConfiguracaoUsuario.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("Falha na autenticação");
                switch (codigoAutenticacao) {
                    case 1:
                        builder.setMessage("Vendedor não encontrado no servidor");
                    break;
                    case 2: builder.setMessage("Senha incorreta");
                    break;
                    default: builder.setMessage("Falha desconhecida");
                }
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Altera a mensagem de progresso ao conectar-se ao servidor.
     *
     * @param dialog   A caixa de diálogo de progresso.
     * @param mensagem A mensagem de progresso.
     */
    private void postMensagemProgresso(final ProgressDialog dialog, final String mensagem) {
        // The message is marshalled to the UI thread because ProgressDialog must be updated there,
        // while callers run in the background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage(mensagem);
            }
        });
    }

    /**
     * Tenta conexão com o servidor em uma thread separada.
     */
    private class ConexaoServidorTask extends AsyncTask<Void, Void, Void> {

        /**
         * This stays null if authentication stops the task or the list request throws;
         * onPostExecute checks for null.
         */
        private String[] arquivosEntrada;

        private Activity parentActivity;
        /**
         * The dialog is created when the task is constructed, which happens on the UI thread
         * inside the click listener.
         */
        private ProgressDialog dialogProgresso = new ProgressDialog(AConfiguracaoUsuario.this);
        private File dirEntrada;

        /**
         * Set only as the last step of the try block, so any early return or exception leaves it
         * false and no result dialog appears.
         */
        private boolean conexaoConcluida = false;

        public ConexaoServidorTask (Activity activity) {
            this.parentActivity = activity;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute.
            dialogProgresso.setCancelable(false);
            dialogProgresso.setCanceledOnTouchOutside(false);
            dialogProgresso.setIcon(android.R.drawable.ic_dialog_info);
            dialogProgresso.setTitle("Sincronizando");
            dialogProgresso.setMessage("Iniciando sincronização.");
            dialogProgresso.show();

            // The download folder is created on the UI thread before any background work writes
            // into it.
            dirEntrada = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TheSales/Entrada/");
            if (!dirEntrada.exists()) {
                dirEntrada.mkdirs();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

            postMensagemProgresso(dialogProgresso, "Aguarde, conectando-se...");

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Codes 0 and 2 both continue to the download; any other code shows the failure dialog
            // and ends the task.
            int resultadoAutenticacao = AcoesWebService.autenticaUsuario("", urlWs, codigoVendedor, senhaWs, packageInfo);
            if (resultadoAutenticacao != 0 && resultadoAutenticacao != 2) {

                falhaAutenticacao(resultadoAutenticacao);
                return null;
            }
            this.arquivosEntrada = AcoesWebService.getListaArquivosEntrada("", urlWs, codigoVendedor);

            for (String caminhoArquivo : arquivosEntrada) {
                // The server path uses backslashes. With none present, lastIndexOf gives -1, so
                // the whole string is kept. For example, "dir\\vendas.xml" gives "vendas.xml",
                // which is saved as "vendas.zip".
                final String nomeArquivoServidor = caminhoArquivo.substring(caminhoArquivo.lastIndexOf("\\") + 1);
                
                postMensagemProgresso(dialogProgresso, "Baixando arquivo: " + nomeArquivoServidor);

                byte[] byteArray = AcoesWebService.getByteArrayArquivoEntrada("", urlWs, caminhoArquivo);

                // replace swaps every "xml" in the name, not only the extension.
                File arquivoEntrada = FileUtils.byteArrayToFile(
                        byteArray, dirEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip") );
                
                // Each archive is extracted into the same Entrada folder it was saved in.
                FileUtils.descompactaZip(arquivoEntrada, new File(dirEntrada.getAbsolutePath()));

                // The path is rebuilt exactly as it was written above, so the delete targets the
                // archive just extracted.
                String arquivoExcluir = dirEntrada.getAbsolutePath() + "/" + nomeArquivoServidor.replace("xml", "zip");

                File arquivoZip = new File(arquivoExcluir);
                arquivoZip.delete();
                System.gc();
            }

            // Exclui todos os arquivos Zip do SDCard
            String caminhoBanco = dirEntrada.getAbsolutePath();

            // This sweep also removes any ".zip" left from earlier runs, since it matches any name
            // containing that text.
            File mf = new File(caminhoBanco);
            File[] files = mf.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".zip")) {
                    File file = new File(files[i].getAbsolutePath());
                    file.delete();
                }
            }

            // Verifica se existe um logo na pasta do cliente
            File logoMarca = new File( Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png");

            // The logo is fetched only when no file exists, so it is downloaded once until the
            // file is removed.
            if (!logoMarca.exists()) {

                byte[] byteArrayLogo = AcoesWebService.getByteGetLogoMarca(urlWs);

                FileUtils.byteArrayToFile(
                        byteArrayLogo, Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png");
                System.gc();
            }

            try {
                // Any reply other than "0" is mapped to 1. Failures here, including a null reply,
                // are swallowed so they cannot stop the sync.
                String ativa_imagem = AcoesWebService.BuscaAtivaImagem(urlWs);

                if (ativa_imagem.equals("0")) {
                    ativa_imagem = "0";
                } else {
                    ativa_imagem = "1";
                }

                gravaAtivaImagem(Integer.parseInt(ativa_imagem));
            } catch (Exception ex) { }

            // The server is told the files were received only when at least one was listed.
            if (arquivosEntrada.length > 0) {
                AcoesWebService.arquivosEnviadosComSucesso(urlWs, codigoVendedor);
            }

            conexaoConcluida = true;

            } catch (UnknownHostException e) {
                // An unknown host gets a titled message naming the URL; any other exception uses
                // MensagemErro's defaults.
                new MensagemErro(AConfiguracaoUsuario.this, null, e, "Conexão Falhou", "Não foi possível se conectar ao servidor: " + urlWs);
                e.printStackTrace();
            } catch (Exception e) {
                new MensagemErro(AConfiguracaoUsuario.this, null, e, null, null);
                e.printStackTrace();
            }


            return null;
        }

        // Sem efeito: a opção de imagem não é gravada
        private void gravaAtivaImagem(int ativa_imagem) throws SQLException
        {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void result) {
            // The progress dialog is closed on every outcome, including authentication failure and
            // exceptions.
            dialogProgresso.dismiss();

            if (conexaoConcluida) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AConfiguracaoUsuario.this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("Comunicação");
                // A successful run with an empty list still counts as complete, but the user stays
                // on this screen.
                if (arquivosEntrada != null && arquivosEntrada.length > 0) {
                    builder.setMessage("Comunicação realizada com sucesso!");
                } else {
                    builder.setMessage("Não há arquivos a serem importados para o vendedor informado.");
                }

                if (arquivosEntrada != null && arquivosEntrada.length > 0) {
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(AConfiguracaoUsuario.this, DashboardActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing dashboard in the task,
                            // and finish removes this screen from the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            AConfiguracaoUsuario.this.startActivity(intent);
                            AConfiguracaoUsuario.this.finish();
                        }
                    });
                } else {
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
                builder.create().show();
            }
        }
    }
}
