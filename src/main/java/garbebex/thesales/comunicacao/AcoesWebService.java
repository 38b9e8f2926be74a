/*
 * Static SOAP 1.1 client calls to the sales web service at the address passed in each time. Each
 * method builds a request object named after one server operation and adds its parameters. It
 * wraps the request in a .NET-style envelope, posts it over a keep-alive HTTP transport with
 * SOAPAction set to namespace plus operation, and reads the response. The response comes back as
 * an int, a string, a list of paths, or a Base64-decoded byte array. The class keeps no state
 * beyond the namespace constant, so calls are independent and may come in any order.
 */
package garbebex.thesales.comunicacao;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import garbebex.thesales.utils.FileUtils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AcoesWebService {

	/**
	 * Prefixes both the request element namespace and the SOAPAction header of every call in this
	 * class; the namespace parameters some methods take are not used for this.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	
	/**
	 * Logs the seller in and returns the server's numeric code; Comunicacao treats 0 as success, 1
	 * as unknown seller and 2 as wrong password. Besides the credentials, it reports the app
	 * versionName, the Android release and a "MANUFACTURER MODEL" device label.
	 */
	public static int autenticaUsuario(String namespace, String servidorWs, String codigoVendedor, String senha, PackageInfo info) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "Autentica");
		chamadaWS.addProperty("pCodigo", codigoVendedor);
		chamadaWS.addProperty("pSenha", senha);
		chamadaWS.addProperty("versao", info.versionName);
		chamadaWS.addProperty("plataforma", "Android");
		chamadaWS.addProperty("versaoSO", Build.VERSION.RELEASE);
		chamadaWS.addProperty("nomeDispositivo", String.format("%s %s",Build.MANUFACTURER, Build.MODEL));
		chamadaWS.addProperty("aplicacao", "ThesaleS");
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 serialize parameters the way .NET ASMX services expect, so
		// the server can bind them by name.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		// The SOAPAction string must name the same operation as the request object, or the server
		// dispatches it elsewhere or rejects it.
		transporte.call(NAMESPACE + "Autentica", envelope);				
		
		// The cast assumes a simple-typed reply; a structured reply would throw ClassCastException
		// here.
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
		
		// Non-numeric reply text makes parseInt throw NumberFormatException, which reaches the
		// caller like the network exceptions.
		return Integer.parseInt(resultado.toString());
	}	
	
	/**
	 * Returns the server's version text for the application unchanged; nothing here parses or
	 * compares it.
	 */
	public static String BuscaVersaoAplicacao(String servidorWs) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "BuscaVersaoAplicacao");		
		chamadaWS.addProperty("aplicacao", "ThesaleS");
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "BuscaVersaoAplicacao", envelope);				
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
		
		return resultado.toString();
	}
	
	/**
	 * Same single-string round trip as the version lookup, against the BuscaEmpresa operation.
	 */
	public static String BuscaEmpresa(String servidorWs) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "BuscaEmpresa");		
		chamadaWS.addProperty("aplicacao", "ThesaleS");
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "BuscaEmpresa", envelope);				
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
		
		return resultado.toString();
	}
	
	/**
	 * The request carries no parameters; the reply text is returned as is.
	 */
	public static String BuscaAtivaImagem(String servidorWs) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "BuscaAtivaRecursoImagem");		
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "BuscaAtivaRecursoImagem", envelope);				
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
		
		return resultado.toString();
	}
	
	/**
	 * The server operation is EnviaURL even though the method is named BuscaURL; the seller code
	 * is its only parameter.
	 */
	public static String BuscaURL(String servidorWs, String codigoVendedor) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "EnviaURL");		
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "EnviaURL", envelope);				
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
		
		return resultado.toString();
	}
	
	/**
	 * Reads the whole file into memory and sends it as the "dados" parameter. The reply is not
	 * read, so only an exception signals failure.
	 */
	public static void enviaByteArrayArquivoSaida(String namespace, String servidorWs, File arquivo) throws UnknownHostException, IOException, XmlPullParserException {
		final byte[] byteArray = FileUtils.fileToByteArray(arquivo);
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "PutArquivo");		
		chamadaWS.addProperty("dados", byteArray);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);		
		envelope.dotNet = true;
		// Registering MarshalBase64 lets the envelope serialize the byte[] property as
		// base64Binary; without it ksoap2 has no marshaller for byte arrays.
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "PutArquivo", envelope);				
	}
	
	/**
	 * Asks for the server paths of the files waiting for this seller and returns them in server
	 * order.
	 */
	public static String[] getListaArquivosEntrada(String namespace, String servidorWs, String codigoVendedor) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "ListaArquivos");		
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
		chamadaWS.addProperty("aplicacao", "ThesaleS");
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "ListaArquivos", envelope);
		
		// The reply is a complex object whose child properties are each one path.
		final SoapObject resultado = (SoapObject) envelope.getResponse();
		// An empty reply gives a zero-length array; transmitir then skips both downloading and the
		// final confirmation call.
		String[] arquivosEntrada = new String[resultado.getPropertyCount()];
		for (int i = 0; i < resultado.getPropertyCount(); i++) {
			// String.valueOf turns each property into text, so a null property becomes the literal
			// "null".
			arquivosEntrada[i] = String.valueOf(resultado.getProperty(i));
		}
		return arquivosEntrada;
	}	
	
	/**
	 * Same list pattern as getListaArquivosEntrada, but for image paths, keyed only by seller
	 * code.
	 */
	public static String[] getListaArquivosImagem(String servidorWs, String codigoVendedor) throws IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "ListaImagens");		
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
			
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "ListaImagens", envelope);
		
		final SoapObject resultado = (SoapObject) envelope.getResponse();
		final String[] imagensPathArray = new String[resultado.getPropertyCount()];
		for (int i = 0; i < resultado.getPropertyCount(); i++) {
			imagensPathArray[i] = String.valueOf(resultado.getProperty(i));
		}
		return imagensPathArray;
	}
	
	
	/**
	 * Downloads one file by the server path taken from getListaArquivosEntrada. The service
	 * returns the content as Base64 text.
	 */
	public static byte[] getByteArrayArquivoEntrada(String namespace, String servidorWs, String arquivo) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "GetArquivo");		
		chamadaWS.addProperty("caminhoArquivo", arquivo);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "GetArquivo", envelope);
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();	
		// Base64.DEFAULT tolerates line breaks in the text; malformed input throws
		// IllegalArgumentException.
		final byte[] arquivoEmByte = Base64.decode(resultado.toString(), Base64.DEFAULT);
		return arquivoEmByte;
	}
	
	/**
	 * Fetches one image by server path and decodes its Base64 text into raw bytes.
	 */
	public static byte[] getByteArrayImagem(String servidorWs, String caminhoImagem) throws IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "GetImagem");		
		chamadaWS.addProperty("caminhoImagem", caminhoImagem);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "GetImagem", envelope);
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();	
		final byte[] imagemEmByte = Base64.decode(resultado.toString(), Base64.DEFAULT);
		return imagemEmByte;
	}
	
	/**
	 * The request carries no parameters; the reply is the Base64-encoded logo image.
	 */
	public static byte[] getByteGetLogoMarca(String servidorWs) throws IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "GetLogoMarca");		
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "GetLogoMarca", envelope);
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();	
		final byte[] imagemEmByte = Base64.decode(resultado.toString(), Base64.DEFAULT);
		return imagemEmByte;
	}
	
	
	/**
	 * Downloads an APK package for the seller. It sends the application name in different
	 * capitalization from the other calls.
	 */
	public static byte[] getByteArray3SApk(String servidorWs, String codigoVendedor) throws UnknownHostException, IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "Get3SApk");		
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
		chamadaWS.addProperty("aplicacao", "TheSales");
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "Get3SApk", envelope);
		
		final SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();	
		final byte[] arquivoEmByte = Base64.decode(resultado.toString(), Base64.DEFAULT);
		return arquivoEmByte;
	}
	
	/**
	 * Uploads a log file with the seller code, using the same base64 marshalling and encoding
	 * style as the output-file upload.
	 */
	public static void enviaByteArrayArquivoLog(String namespace, String servidorWs, File arquivo, String codigoVendedor) throws UnknownHostException, IOException, XmlPullParserException {
		final byte[] byteArray = FileUtils.fileToByteArray(arquivo);
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "PutLog");		
		chamadaWS.addProperty("dados", byteArray);
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);		
		envelope.dotNet = true;
		new MarshalBase64().register(envelope);
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		envelope.setOutputSoapObject(chamadaWS);		
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "PutLog", envelope);				
	}
	
	/**
	 * Tells the server the seller's communication round finished; no reply is read.
	 */
	public static void arquivosEnviadosComSucesso(String servidorWs, String codigoVendedor) throws IOException, XmlPullParserException {
		final SoapObject chamadaWS = new SoapObject(NAMESPACE, "RetornoDaComunicacao");		
		chamadaWS.addProperty("codigoVendedor", codigoVendedor);
					
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(chamadaWS);			
				
		final HttpTransportSE transporte = new KeepAliveHttpTransportSE(servidorWs);
		transporte.call(NAMESPACE + "RetornoDaComunicacao", envelope);						
	}
	
	
}
