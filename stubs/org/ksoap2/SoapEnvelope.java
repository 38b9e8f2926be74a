// Stand-in for ksoap2-android (not served by any registry): only the members that
// garbebex.thesales.comunicacao.AcoesWebService calls. Writes and reads SOAP 1.1 envelopes.
package org.ksoap2;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
