/*
 * Answers whether the device has a connected network through the system ConnectivityManager; a
 * missing manager or no active network both give false.
 */
package garbebex.thesales.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isConnectionActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rede = cm == null ? null : cm.getActiveNetworkInfo();
		return rede != null && rede.isConnected();
	}
}
