// Stand-in for ksoap2-android: POSTs a SOAP 1.1 envelope with its SOAPAction header over
// HttpURLConnection and parses the answer (HTTP 200, or 500 carrying a SOAP fault).
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	protected final String url;
	protected boolean keepAlive = false;
	private final int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		ByteArrayOutputStream pedido = new ByteArrayOutputStream();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(pedido, "UTF-8");
		env.write(xs);
		xs.flush();
		byte[] corpo = pedido.toByteArray();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			// Adds quotes around the action and sends a null action as "null", while
			// ksoap2-android sends the action as given and a null one as empty quotes.
			con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			if (!keepAlive)
				con.setRequestProperty("Connection", "close");
			con.setFixedLengthStreamingMode(corpo.length);
			OutputStream out = con.getOutputStream();
			out.write(corpo);
			out.close();

			int status = con.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR ? con.getErrorStream() : con.getInputStream();
			if ((status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) || in == null)
				throw new IOException("HTTP request failed, HTTP status: " + status);
			try {
				XmlPullParser xp = Xml.newPullParser();
				xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				xp.setInput(in, null);
				env.parse(xp);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
