/*
 * Runs the setup, communication, retransmission and backup screens against a local web service on
 * a free loopback port. The service serves a per-test copy of the files under
 * stubs/webservice/dados, so uploads and confirmations from one test don't reach the next. Each
 * test starts a screen, clicks the button that begins the exchange, and uses espera to pump the
 * main looper while the background work ends. It then checks the dialog text, the files unpacked
 * under TheSales/Entrada, what the server kept under its 0001 folder and the database rows.
 */
package garbebex.thesales.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.DashboardActivity;
import garbebex.thesales.DashboardActivityTest;
import garbebex.thesales.R;
import webservice.WebServiceStandIn;

/** Setup, sync, retransmission and backup against the web service stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {

	@Rule
	public TemporaryFolder temporaria = new TemporaryFolder();
	private WebServiceStandIn servidor;
	/**
	 * The server's working copy, where tests look for 0001/recebidos and
	 * 0001/entregues.properties.
	 */
	private File dados;
	/**
	 * Base address with a trailing slash, built from the port the server actually bound.
	 */
	private String url;
	/**
	 * Where downloaded tables are unpacked. Tests check for XML files here and for no leftover
	 * zips.
	 */
	private final File entrada = new File(Environment.getExternalStorageDirectory(), "TheSales/Entrada");

	@Before
	public void iniciaServidor() throws IOException {
		dados = temporaria.newFolder("dados");
		Path origem = new File("stubs/webservice/dados").toPath();
		// Files.walk yields each folder before its contents, so folders exist before their files
		// are copied. The root is skipped because dados already exists.
		try (Stream<Path> arquivos = Files.walk(origem)) {
			for (Path p : (Iterable<Path>) arquivos::iterator)
				if (!p.equals(origem))
					Files.copy(p, dados.toPath().resolve(origem.relativize(p).toString()));
		}
		servidor = new WebServiceStandIn(dados);
		// start(0) lets the server take any free port and returns the one it got.
		url = "http://127.0.0.1:" + servidor.start(0) + "/";
	}

	@After
	public void paraServidor() {
		// Stopping after every test releases the port.
		servidor.stop();
	}

	@Test
	public void primeiraConfiguracaoBaixaAsTabelasDoVendedor() throws Exception {
		AConfiguracaoUsuario tela = Robolectric.buildActivity(AConfiguracaoUsuario.class).setup().get();
		conecta(tela, url.substring("http://".length()), "1", "1234");
		espera(() -> mensagem().equals("Comunicação realizada com sucesso!"));

		assertTrue(new File(entrada, "clientes.xml").isFile());
		assertTrue(new File(entrada, "parametros.xml").isFile());
		// Downloaded zips are unpacked and removed, so only the XML files remain.
		assertEquals(0, entrada.list((d, nome) -> nome.endsWith(".zip")).length);
		assertTrue(new File(entrada.getParentFile(), "logo_cliente.png").isFile());
		assertTrue("RetornoDaComunicacao confirmed the files", new File(dados, "0001/entregues.properties").isFile());

		// The neutral button of the success dialog moves on to the dashboard.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		Intent proxima = shadowOf(tela).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), proxima.getComponent().getClassName());

		// the dashboard imports the seller's tables and shows them
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first dashboard imports the downloaded tables and then starts another dashboard.
		// That second one is built from the started Intent and fills the company name once loaded.
		DashboardActivity importa = Robolectric.buildActivity(DashboardActivity.class, proxima).setup().get();
		espera(() -> shadowOf(importa).peekNextStartedActivity() != null);
		DashboardActivity painel = Robolectric.buildActivity(DashboardActivity.class, shadowOf(importa).getNextStartedActivity()).setup().get();
		espera(() -> ((TextView) painel.findViewById(R.id.tvRazaoSocial)).getText().length() > 0);
		assertEquals("Distribuidora Exemplo", ((TextView) painel.findViewById(R.id.tvRazaoSocial)).getText().toString());
		// The customers table now holds the three rows imported from the download.
		assertEquals("3", DashboardActivityTest.texto("SELECT COUNT(*) FROM clientes"));
	}

	@Test
	public void configuracaoComVendedorDesconhecidoOuSenhaErradaNaoBaixaNada() throws Exception {
		AConfiguracaoUsuario tela = Robolectric.buildActivity(AConfiguracaoUsuario.class).setup().get();
		// Seller 9 is unknown to the server, so nothing is downloaded for it.
		conecta(tela, url, "9", "1234");
		espera(() -> mensagem().equals("Vendedor não encontrado no servidor"));
		conecta(tela, url, "1", "errada"); // Autentica answers 2, which setup lets through: the server lists nothing
		espera(() -> mensagem().equals("Não há arquivos a serem importados para o vendedor informado."));
		assertFalse(new File(entrada, "clientes.xml").exists());
	}

	@Test
	public void comunicacaoEnviaPedidoPendenteERecebeArquivosNovos() throws Exception {
		vendedor("1234");
		ContentValues v = new ContentValues();
		v.put("tipo", "TPPED"); v.put("codigo", 1); v.put("descricao", "Venda"); v.put("param3", 1);
		ApplicationContext.getDatabase().insert("param_diversos", null, v);
		v = new ContentValues();
		// A pending order with status 0 and one item is what the exchange must send.
		v.put("num_pedido", 101); v.put("id_vendedor", 1); v.put("cnpj", "22333444000181"); v.put("id_cliente", 101);
		v.put("tipo_pedido", 1); v.put("status", 0); v.put("dt_pedido", "2026-12-17T10:00:00"); v.put("total_liquido", 49);
		ApplicationContext.getDatabase().insert("pedidos", null, v);
		v = new ContentValues();
		v.put("num_pedido", 101); v.put("id_produto", "1001"); v.put("quant_un", 2); v.put("valor_liquido", 49);
		ApplicationContext.getDatabase().insert("pedidos_i", null, v);

		// Takes a free port and closes it at once, so url_ws points where nothing listens, while
		// url_ws_local points at the running server.
		ServerSocket livre = new ServerSocket(0);
		String semServidor = "http://127.0.0.1:" + livre.getLocalPort() + "/";
		livre.close();
		ApplicationContext.getDatabase().execSQL("UPDATE parametros SET url_ws = ?, url_ws_local = ?", new Object[] { semServidor, url });

		AComunicacao tela = Robolectric.buildActivity(AComunicacao.class).setup().get();
		tela.findViewById(R.id.btComunicar).performClick(); // the first URL fails, the retry takes the other one
		espera(() -> titulo().startsWith("Comunicação concluída"));

		// The uploaded order file is named from pedidos0001, and its XML carries num_pedido="101".
		File[] recebidos = new File(dados, "0001/recebidos").listFiles((d, nome) -> nome.startsWith("pedidos0001"));
		assertEquals(1, recebidos.length);
		assertTrue(new String(Files.readAllBytes(recebidos[0].toPath()), StandardCharsets.UTF_8).contains("num_pedido=\"101\""));
		// Once sent, the order is stamped with dt_exportacao.
		Cursor c = ApplicationContext.getDatabase().rawQuery("SELECT dt_exportacao FROM pedidos WHERE num_pedido = 101", null);
		assertTrue(c.moveToFirst());
		assertFalse("the order is stamped as sent", c.isNull(0));
		c.close();
		// config picks up the company name and the image flag from the received parameters, and
		// product images land under TheSales/Imagens.
		c = ApplicationContext.getDatabase().rawQuery("SELECT nome_empresa, ativa_imagem FROM config", null);
		assertTrue(c.moveToFirst());
		assertEquals("Distribuidora Exemplo", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
		assertTrue(new File(entrada, "titulos.xml").isFile());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TheSales/Imagens/1001.png").isFile());
	}

	@Test
	public void senhaErradaERecusadaComAMensagemDoServidor() throws Exception {
		vendedor("errada");
		AComunicacao tela = Robolectric.buildActivity(AComunicacao.class).setup().get();
		tela.findViewById(R.id.btComunicar).performClick();
		espera(() -> mensagem().equals("Senha incorreta"));
		// The server's refusal text is shown in tvMensagem as well as in the dialog, and nothing
		// is unpacked into Entrada.
		TextView tvMensagem = tela.findViewById(R.id.tvMensagem);
		assertEquals("A senha deste representante está incorreta.", tvMensagem.getText().toString());
		assertEquals(View.VISIBLE, tvMensagem.getVisibility());
		assertFalse(entrada.exists() && entrada.list().length > 0);
	}

	@Test
	public void semRedeAComunicacaoNaoComeca() {
		vendedor("1234");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen refuses at once, so no waiting is needed before
		// reading the title.
		shadowOf(cm).setActiveNetworkInfo(null);
		AComunicacao tela = Robolectric.buildActivity(AComunicacao.class).setup().get();
		tela.findViewById(R.id.btComunicar).performClick();
		assertEquals("Sem internet ativa", titulo());
	}

	@Test
	public void retransmissaoSemASenhaDeSuporteERecusada() throws Exception {
		vendedor("1234");
		File saida = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saida");
		saida.mkdirs();
		// A one-byte package in the app's Saida folder is enough to appear in the retransmission
		// list.
		Files.write(new File(saida, "000117122026120000.zip").toPath(), new byte[] { 1 });

		AComunicacao tela = Robolectric.buildActivity(AComunicacao.class).setup().get();
		tela.<android.widget.CheckBox>findViewById(R.id.ckbRetransmitir).setChecked(true);
		ListView lista = tela.findViewById(android.R.id.list);
		assertEquals("17/12/2026 12:00", lista.getItemAtPosition(0).toString());
		// Picking the package and communicating asks for a support password in a dialog whose view
		// is an EditText.
		lista.performItemClick(null, 0, 0);
		tela.findViewById(R.id.btComunicar).performClick();

		AlertDialog pedeSenha = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pedeSenha).getView()).setText("123456");
		pedeSenha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// A wrong password stops the retransmission before anything is sent, so the server never
		// creates its recebidos folder.
		assertEquals("Senha incorreta, a retransmissão não será executada.", mensagem());
		assertFalse(new File(dados, "0001/recebidos").exists());
	}

	@Test
	public void telasAntigasListamOsPacotesETransmitem() throws Exception {
		File saida = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saida");
		saida.mkdirs();
		Files.write(new File(saida, "000117122026120000.zip").toPath(), new byte[] { 1 });
		// The older retransmission screen lists the same package, and the older transmission
		// screen then runs a full exchange.
		ARetransmissao lista = Robolectric.buildActivity(ARetransmissao.class).setup().get();
		assertEquals("17/12/2026 12:00", lista.getListView().getItemAtPosition(0).toString());

		vendedor("1234");
		ATransmissao tela = Robolectric.buildActivity(ATransmissao.class).setup().get();
		tela.findViewById(R.id.upload).performClick();
		espera(() -> mensagem().startsWith("A comunicação foi concluída."));
		assertTrue(new File(entrada, "clientes.xml").isFile());
	}

	@Test
	public void backupDoBancoEEnviadoComPutLog() throws Exception {
		vendedor("1234");
		// A file beginning with the SQLite header is passed as caminho. The exchange uploads it,
		// and the server keeps it as a log file with the same bytes.
		File backup = temporaria.newFile("BD0158_171220261200");
		Files.write(backup.toPath(), "SQLite format 3".getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AComunicacao.class).putExtra("caminho", backup.getAbsolutePath());
		AComunicacao tela = Robolectric.buildActivity(AComunicacao.class, intent).setup().get();
		tela.findViewById(R.id.btComunicar).performClick();
		espera(() -> titulo().startsWith("Comunicação concluída"));
		File[] logs = new File(dados, "0001/recebidos").listFiles((d, nome) -> nome.startsWith("log"));
		assertEquals(1, logs.length);
		assertEquals("SQLite format 3", new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Inserts the parametros row the communication screens read: seller 1, the given password, the
	 * server URL and forcar_conexao 0.
	 */
	private void vendedor(String senha) {
		ContentValues p = new ContentValues();
		p.put("id_vendedor", 1); p.put("nome", "Vendedor Exemplo"); p.put("senha_ws", senha); p.put("url_ws", url); p.put("forcar_conexao", 0);
		ApplicationContext.getDatabase().insert("parametros", null, p);
	}

	/**
	 * Fills the setup form and presses connect. The exchange runs in the background, so callers
	 * follow this with espera.
	 */
	private static void conecta(AConfiguracaoUsuario tela, String endereco, String codigo, String senha) {
		((EditText) tela.findViewById(R.id.urlWs)).setText(endereco);
		((EditText) tela.findViewById(R.id.codigoVendedor)).setText(codigo);
		((EditText) tela.findViewById(R.id.senhaWs)).setText(senha);
		tela.findViewById(R.id.btnConectarServidor).performClick();
	}

	/** Lets the background task and what it posts to the main looper run, until the condition holds. */
	private static void espera(BooleanSupplier condicao) throws InterruptedException {
		// Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper on
		// each pass. The last assert fails the test if the condition never held.
		for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condicao.getAsBoolean());
	}

	/**
	 * Gives "" when no dialog has been shown yet, so conditions polled early compare against text
	 * instead of a null.
	 */
	private static String mensagem() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Like mensagem but for the dialog title, which the communication screen uses for its final
	 * state.
	 */
	private static String titulo() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
	}
}
