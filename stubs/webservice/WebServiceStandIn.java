// Stand-in for the company's SOAP web service (WebService.asmx, namespace http://tempuri.org/),
// which can't be had: a small HTTP server on loopback that answers the 14 operations the app
// calls, from a data folder with one sub-folder per seller. Plain JDK only, so it runs alone:
//   java -cp target/classes webservice.WebServiceStandIn <port> <data folder>
// Data folder: servidor.properties (empresa=cnpj|nome|telefone, ativa_imagem, versao), logo.png,
// TheSales.apk (optional), and per seller <code>/vendedor.properties (senha, url_ws),
// <code>/entrada/<tabela>.xml (served zipped; {url_ws} in them becomes this server's URL), <code>/imagens/*; uploads land in
// <code>/recebidos/ and delivered files are kept in <code>/entregues.properties.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class WebServiceStandIn implements HttpHandler {

	static final String NAMESPACE = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final File dados;
	private HttpServer server;
	/* last Autentica result per seller folder, and the files listed to it awaiting confirmation */
	private final Map<String, Boolean> autenticados = new HashMap<String, Boolean>();
	private final Map<String, List<File>> listados = new HashMap<String, List<File>>();
	/* this server's address as the caller reached it: stands for {url_ws} in the files served */
	private String enderecoBase;

	public WebServiceStandIn(File dados) {
		this.dados = dados;
	}

	public static void main(String[] args) throws IOException {
		WebServiceStandIn ws = new WebServiceStandIn(new File(args[1]));
		int porta = ws.start(Integer.parseInt(args[0]));
		System.out.println("Web service stand-in: http://127.0.0.1:" + porta + "/WebService.asmx serving " + args[1]);
	}

	/** Starts on the loopback port given (0 = any free one) and returns the port. */
	public int start(int porta) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange troca) throws IOException {
		int status = 200;
		String corpo;
		try {
			if (!troca.getRequestURI().getPath().equalsIgnoreCase("/WebService.asmx")) {
				troca.sendResponseHeaders(404, -1);
				troca.close();
				return;
			}
			if (!"POST".equals(troca.getRequestMethod()))
				throw new IllegalArgumentException("Use SOAP 1.1 over POST");
			Map<String, String> parametros = new HashMap<String, String>();
			String operacao = leChamada(troca.getRequestBody(), parametros);
			String acao = troca.getRequestHeaders().getFirst("SOAPAction");
			if (acao == null || !acao.replace("\"", "").equals(NAMESPACE + operacao))
				throw new IllegalArgumentException("SOAPAction does not match " + operacao);
			Object resultado;
			synchronized (this) {
				enderecoBase = "http://" + troca.getRequestHeaders().getFirst("Host") + "/";
				resultado = executa(operacao, parametros);
			}
			corpo = resposta(operacao, resultado);
		} catch (Exception e) {
			status = 500;
			corpo = "<soap:Fault><faultcode>soap:" + (e instanceof IllegalArgumentException ? "Client" : "Server")
					+ "</faultcode><faultstring>" + escapa(String.valueOf(e.getMessage())) + "</faultstring><detail /></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ corpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		OutputStream out = troca.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Reads the operation (first element of the Body) and its parameters' texts. */
	private static String leChamada(InputStream in, Map<String, String> parametros) throws Exception {
		XMLInputFactory fabrica = XMLInputFactory.newInstance();
		fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xr = fabrica.createXMLStreamReader(in);
		String operacao = null;
		int nivel = 0;
		while (xr.hasNext()) {
			int evento = xr.next();
			if (evento == XMLStreamConstants.START_ELEMENT) {
				nivel++;
				if (nivel == 3)
					operacao = xr.getLocalName();
				else if (nivel == 4)
					parametros.put(xr.getLocalName(), xr.getElementText());
				if (nivel == 4)
					nivel--;
			} else if (evento == XMLStreamConstants.END_ELEMENT) {
				nivel--;
			}
		}
		if (operacao == null)
			throw new IllegalArgumentException("No operation in the SOAP Body");
		return operacao;
	}

	private static String resposta(String operacao, Object resultado) {
		StringBuilder sb = new StringBuilder("<" + operacao + "Response xmlns=\"" + NAMESPACE + "\">");
		if (resultado instanceof String[]) {
			sb.append("<" + operacao + "Result>");
			for (String item : (String[]) resultado)
				sb.append("<string>" + escapa(item) + "</string>");
			sb.append("</" + operacao + "Result>");
		} else if (resultado != null) {
			sb.append("<" + operacao + "Result>" + escapa(resultado.toString()) + "</" + operacao + "Result>");
		}
		return sb.append("</" + operacao + "Response>").toString();
	}

	private Object executa(String operacao, Map<String, String> p) throws IOException {
		if (operacao.equals("Autentica")) {
			File pasta = pastaVendedor(p.get("pCodigo"));
			int codigo = pasta == null ? 1
					: configuracao(new File(pasta, "vendedor.properties")).getProperty("senha", "").equals(p.get("pSenha")) ? 0 : 2;
			if (pasta != null)
				autenticados.put(pasta.getName(), codigo == 0);
			return codigo;
		} else if (operacao.equals("ListaArquivos")) {
			File pasta = vendedor(p.get("codigoVendedor"));
			List<File> arquivos = autenticado(pasta) ? pendentes(pasta, "entrada") : new ArrayList<File>();
			listados.put(pasta.getName(), arquivos);
			return caminhos(pasta, "entrada", arquivos);
		} else if (operacao.equals("ListaImagens")) {
			File pasta = vendedor(p.get("codigoVendedor"));
			return caminhos(pasta, "imagens", autenticado(pasta) ? pendentes(pasta, "imagens") : new ArrayList<File>());
		} else if (operacao.equals("GetArquivo")) {
			File arquivo = arquivoDoCaminho(p.get("caminhoArquivo"), "entrada");
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(zip);
			zos.putNextEntry(new ZipEntry(arquivo.getName()));
			String conteudo = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
			zos.write(conteudo.replace("{url_ws}", enderecoBase).getBytes(StandardCharsets.ISO_8859_1));
			zos.closeEntry();
			zos.close();
			return Base64.getEncoder().encodeToString(zip.toByteArray());
		} else if (operacao.equals("GetImagem")) {
			File imagem = arquivoDoCaminho(p.get("caminhoImagem"), "imagens");
			entregue(imagem.getParentFile().getParentFile(), Arrays.asList(imagem));
			return Base64.getEncoder().encodeToString(Files.readAllBytes(imagem.toPath()));
		} else if (operacao.equals("RetornoDaComunicacao")) {
			File pasta = vendedor(p.get("codigoVendedor"));
			List<File> arquivos = listados.remove(pasta.getName());
			if (arquivos != null)
				entregue(pasta, arquivos);
			return null;
		} else if (operacao.equals("PutArquivo")) {
			recebeZip(Base64.getMimeDecoder().decode(p.get("dados")));
			return null;
		} else if (operacao.equals("PutLog")) {
			File recebidos = new File(vendedor(p.get("codigoVendedor")), "recebidos");
			recebidos.mkdirs();
			Files.write(new File(recebidos, "log" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).toPath(),
					Base64.getMimeDecoder().decode(p.get("dados")));
			return null;
		} else if (operacao.equals("GetLogoMarca")) {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dados, "logo.png").toPath()));
		} else if (operacao.equals("Get3SApk")) {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dados, "TheSales.apk").toPath()));
		} else if (operacao.equals("BuscaEmpresa")) {
			return servidor().getProperty("empresa", "");
		} else if (operacao.equals("BuscaAtivaRecursoImagem")) {
			return servidor().getProperty("ativa_imagem", "0");
		} else if (operacao.equals("BuscaVersaoAplicacao")) {
			return servidor().getProperty("versao", "");
		} else if (operacao.equals("EnviaURL")) {
			return configuracao(new File(vendedor(p.get("codigoVendedor")), "vendedor.properties")).getProperty("url_ws", "");
		}
		throw new IllegalArgumentException("Unknown operation " + operacao);
	}

	/** Stores each file of an uploaded zip under the seller named in it: <tabela><vvvv><ddMMyyyyHHmmss>.xml */
	private void recebeZip(byte[] zip) throws IOException {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip));
		int quantidade = 0;
		for (ZipEntry entrada; (entrada = zis.getNextEntry()) != null; ) {
			String nome = new File(entrada.getName()).getName();
			if (entrada.isDirectory())
				continue;
			if (!nome.matches(".*\\d{18}\\.xml"))
				throw new IllegalArgumentException("File name names no seller: " + nome);
			String base = nome.substring(0, nome.length() - 4);
			File recebidos = new File(vendedor(base.substring(base.length() - 18, base.length() - 14)), "recebidos");
			recebidos.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(recebidos, nome));
			byte[] buffer = new byte[8192];
			for (int lidos; (lidos = zis.read(buffer)) > 0; )
				out.write(buffer, 0, lidos);
			out.close();
			quantidade++;
		}
		if (quantidade == 0)
			throw new IllegalArgumentException("The upload is not a zip of XML files");
	}

	private Properties servidor() throws IOException {
		return configuracao(new File(dados, "servidor.properties"));
	}

	private static Properties configuracao(File arquivo) throws IOException {
		Properties propriedades = new Properties();
		if (arquivo.exists()) {
			InputStream in = new FileInputStream(arquivo);
			propriedades.load(in);
			in.close();
		}
		return propriedades;
	}

	/** The seller's folder (its name, or the same number: "1" finds "0001"), or null. */
	private File pastaVendedor(String codigo) {
		File[] pastas = dados.listFiles(File::isDirectory);
		if (codigo == null || pastas == null)
			return null;
		for (File pasta : pastas) {
			if (pasta.getName().equals(codigo.trim()) || (codigo.trim().matches("\\d+") && pasta.getName().matches("\\d+")
					&& Long.parseLong(pasta.getName()) == Long.parseLong(codigo.trim())))
				return pasta;
		}
		return null;
	}

	private File vendedor(String codigo) {
		File pasta = pastaVendedor(codigo);
		if (pasta == null)
			throw new IllegalArgumentException("Vendedor não encontrado: " + codigo);
		return pasta;
	}

	private boolean autenticado(File pasta) {
		return Boolean.TRUE.equals(autenticados.get(pasta.getName()));
	}

	/** The files of a seller's folder not yet delivered (or changed since). */
	private List<File> pendentes(File pasta, String subpasta) throws IOException {
		Properties entregues = configuracao(new File(pasta, "entregues.properties"));
		File[] arquivos = new File(pasta, subpasta).listFiles(File::isFile);
		List<File> pendentes = new ArrayList<File>();
		if (arquivos != null) {
			Arrays.sort(arquivos);
			for (File arquivo : arquivos)
				if (!String.valueOf(arquivo.lastModified()).equals(entregues.getProperty(subpasta + "/" + arquivo.getName())))
					pendentes.add(arquivo);
		}
		return pendentes;
	}

	private void entregue(File pasta, List<File> arquivos) throws IOException {
		File registro = new File(pasta, "entregues.properties");
		Properties entregues = configuracao(registro);
		for (File arquivo : arquivos)
			entregues.setProperty(arquivo.getParentFile().getName() + "/" + arquivo.getName(), String.valueOf(arquivo.lastModified()));
		OutputStream out = new FileOutputStream(registro);
		entregues.store(out, "Files delivered to the seller");
		out.close();
	}

	/** Server paths in Windows style, as the app expects: <seller>\<folder>\<name> */
	private static String[] caminhos(File pasta, String subpasta, List<File> arquivos) {
		String[] caminhos = new String[arquivos.size()];
		for (int i = 0; i < caminhos.length; i++)
			caminhos[i] = pasta.getName() + "\\" + subpasta + "\\" + arquivos.get(i).getName();
		return caminhos;
	}

	/** Resolves a path given out by a listing, for an authenticated seller, inside its folder only. */
	private File arquivoDoCaminho(String caminho, String subpasta) {
		String[] partes = caminho == null ? new String[0] : caminho.split("\\\\");
		File pasta = partes.length == 3 ? pastaVendedor(partes[0]) : null;
		if (pasta == null || !partes[1].equals(subpasta) || partes[2].startsWith(".") || partes[2].contains("/"))
			throw new IllegalArgumentException("Invalid path: " + caminho);
		if (!autenticado(pasta))
			throw new IllegalArgumentException("Vendedor não autenticado: " + partes[0]);
		File arquivo = new File(new File(pasta, subpasta), partes[2]);
		if (!arquivo.isFile())
			throw new IllegalArgumentException("File not found: " + caminho);
		return arquivo;
	}

	private static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
