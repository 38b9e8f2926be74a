/*
 * Calls AcoesWebService against a local server that serves files from stubs/webservice/dados. It
 * covers authentication, a base64 file download unpacked as a zip, and a SOAP fault for a missing
 * file. The server is started before each test and stopped after it, on a newly chosen port each
 * time.
 */
package garbebex.thesales.comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import webservice.WebServiceStandIn;

/** The ksoap2 replacement through the app's calls, against the web service stand-in (read-only here). */
@RunWith(RobolectricTestRunner.class)
public class AcoesWebServiceTest {

	private WebServiceStandIn servidor;
	private String url;

	@Before
	public void iniciaServidor() throws IOException {
		servidor = new WebServiceStandIn(new File("stubs/webservice/dados"));
		// Port 0 asks for any free port; start returns the port it bound, which builds the base
		// URL.
		url = "http://127.0.0.1:" + servidor.start(0) + "/";
	}

	@After
	public void paraServidor() {
		servidor.stop();
	}

	@Test
	public void leUmaRespostaBase64EUmaFalhaSoap() throws Exception {
		String ws = url + "WebService.asmx";
		Context app = RuntimeEnvironment.getApplication();
		// Package info comes from the test application itself, and authentication is expected to
		// return 0.
		assertEquals(0, AcoesWebService.autenticaUsuario("", ws, "1", "1234", app.getPackageManager().getPackageInfo(app.getPackageName(), 0)));
		// The returned bytes form a zip whose first entry is tabelas.xml, read back as Cp1252
		// text.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(AcoesWebService.getByteArrayArquivoEntrada("", ws, "0001\\entrada\\tabelas.xml")));
		assertEquals("tabelas.xml", zip.getNextEntry().getName());
		assertTrue(new String(zip.readAllBytes(), "Cp1252").contains("Tabela padrão"));
		try {
			AcoesWebService.getByteArrayArquivoEntrada("", ws, "0001\\entrada\\nada.xml");
			fail();
		} catch (SoapFault falha) {
			// The fault message is the server's text and includes the requested path.
			assertEquals("File not found: 0001\\entrada\\nada.xml", falha.getMessage());
		}
	}

}
