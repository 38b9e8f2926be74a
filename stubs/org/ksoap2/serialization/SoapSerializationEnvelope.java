// Stand-in for ksoap2-android: writes the call as a SOAP 1.1 envelope (.NET style: the
// parameters in the operation's namespace, each with its xsi:type) and reads the answer into
// SoapObject/SoapPrimitive, or into a SoapFault that getResponse() throws.
package org.ksoap2.serialization;

import android.util.Base64;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	public boolean dotNet;
	public String encodingStyle;
	public Object bodyOut;
	public Object bodyIn;
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The answer's first value; throws the server's fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject resposta = (SoapObject) bodyIn;
		// Returns only the first value, while ksoap2-android returns a Vector of all values when
		// there are several.
		return resposta == null || resposta.getPropertyCount() == 0 ? null : resposta.getProperty(0);
	}

	public void write(XmlSerializer xs) throws IOException {
		SoapObject chamada = (SoapObject) bodyOut;
		xs.startDocument("UTF-8", null);
		xs.setPrefix("i", XSI);
		xs.setPrefix("d", XSD);
		xs.setPrefix("c", ENC);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Body");
		if (encodingStyle != null)
			xs.attribute(ENV, "encodingStyle", encodingStyle);
		xs.setPrefix(dotNet ? "" : "n0", chamada.namespace);
		xs.startTag(chamada.namespace, chamada.name);
		String nsFilhos = dotNet ? chamada.namespace : "";
		for (int i = 0; i < chamada.names.size(); i++) {
			Object valor = chamada.values.get(i);
			xs.startTag(nsFilhos, chamada.names.get(i));
			if (valor == null) {
				xs.attribute(XSI, "nil", "true");
			} else if (valor instanceof byte[]) {
				if (!base64)
					throw new RuntimeException("Cannot serialize: " + valor);
				xs.attribute(XSI, "type", "d:base64Binary");
				xs.text(Base64.encodeToString((byte[]) valor, Base64.NO_WRAP));
			} else {
				xs.attribute(XSI, "type", "d:" + (valor instanceof Integer ? "int"
						: valor instanceof Long ? "long" : valor instanceof Boolean ? "boolean" : "string"));
				xs.text(valor.toString());
			}
			xs.endTag(nsFilhos, chamada.names.get(i));
		}
		xs.endTag(chamada.namespace, chamada.name);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xp.nextTag();
		if (xp.getName().equals("Header")) {
			read(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		xp.nextTag();
		boolean falha = ENV.equals(xp.getNamespace()) && xp.getName().equals("Fault");
		Object corpo = read(xp);
		if (falha) {
			SoapObject fault = (SoapObject) corpo;
			// Keeps only faultcode and faultstring, while ksoap2-android also reads faultactor and
			// detail.
			bodyIn = new SoapFault(texto(fault, "faultcode"), texto(fault, "faultstring"));
		} else {
			bodyIn = corpo;
		}
	}

	/** Reads the element at the parser: text only gives a SoapPrimitive, else a SoapObject. */
	private static Object read(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject objeto = new SoapObject(xp.getNamespace(), xp.getName());
		boolean nulo = "true".equals(xp.getAttributeValue(XSI, "nil"));
		StringBuilder texto = new StringBuilder();
		int evento;
		while ((evento = xp.next()) != XmlPullParser.END_TAG) {
			if (evento == XmlPullParser.START_TAG)
				objeto.addProperty(xp.getName(), read(xp));
			else if (evento == XmlPullParser.TEXT)
				texto.append(xp.getText());
		}
		if (nulo)
			return null;
		return objeto.getPropertyCount() == 0 && texto.length() > 0 ? new SoapPrimitive(texto.toString()) : objeto;
	}

	private static String texto(SoapObject objeto, String nome) {
		int i = objeto.names.indexOf(nome);
		return i < 0 ? null : String.valueOf(objeto.values.get(i));
	}
}
