// Stand-in for ksoap2-android: HttpTransportSE that leaves the connection open for reuse.
package org.ksoap2.transport;

public class KeepAliveHttpTransportSE extends HttpTransportSE {

	public KeepAliveHttpTransportSE(String url) {
		super(url);
		keepAlive = true;
	}
}
