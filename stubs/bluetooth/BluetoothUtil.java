/*
 * Stand-in for the Bluetooth catalogue link, a device link that is not rebuilt here. It holds the
 * members DashboardActivity uses and reports its status through the Handler it is given
 * (msg.obj = {text, status, request type}); it opens no socket and reaches no device, so it
 * stays waiting for one.
 */
package bluetooth;

import android.app.Activity;
import android.os.Handler;

import garbebex.thesales.R;

public class BluetoothUtil {

	public static final String TIPO_SERVIDOR = "SERVIDOR";
	public static final String SOLICITACAO_SYS = "SYS";
	public static final String STATUS_CONECTANDO = "CONECTANDO";
	public static final String STATUS_CONECTADO = "CONECTADO";
	public static final String STATUS_COMUNICANDO = "COMUNICANDO";

	private Activity activity;
	private Handler handler;

	public BluetoothUtil(Activity activity, String tipo, Handler handler) {
		this.activity = activity;
		setHandler(handler);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** A new handler is told the current status at once. */
	public void setHandler(Handler handler) {
		this.handler = handler;
		String texto = activity.getString(R.string.status_aguardandodevicebt);
		handler.obtainMessage(0, new String[]{texto, STATUS_CONECTANDO, SOLICITACAO_SYS}).sendToTarget();
	}
}
