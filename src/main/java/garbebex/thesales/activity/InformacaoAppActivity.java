/*
 * Shows the installed version and last update time of this app, plus the database name, and offers
 * a support button. Tapping the button reads company, seller and service address values from the
 * local database and opens a prefilled message link built from them. The button's listener is
 * attached only after the package lookup succeeds.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class InformacaoAppActivity extends Activity {
	private TextView versionName;
	private TextView dataModificacao;
	private Button suporte;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informacao_app);
		// Seta o handler para tratamento de erros deste app
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		versionName = (TextView) findViewById(R.id.version_name);
		dataModificacao = (TextView) findViewById(R.id.data_modificacao);

		suporte = (Button) findViewById(R.id.btSuporte);

		// If the package lookup throws, the trace is printed and the support button is left with
		// no listener, so tapping it does nothing.
		try {
			PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName.setText("Versão: " + pkg.versionName);

			// lastUpdateTime is in epoch milliseconds, so it can be wrapped in a Date directly.
			Date time = new Date(pkg.lastUpdateTime);
			Format formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			dataModificacao.setText("Data Modificação: " + formatter.format(time) + " - Banco: " + SQLiteHelper.NOME_BANCO);
			suporte.setOnClickListener(mOnClickPedido);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener mOnClickPedido = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SQLiteDatabase db = SQLiteHelper.instanceOf(getBaseContext()).getReadableDatabase();
			String sql = "SELECT nome_empresa  FROM config ";
			Cursor cConfig = db.rawQuery(sql, null);
			// Only the first config row is used; an empty table gives an empty company name but
			// the label is still sent.
			String info = " *Empresa:* " + (cConfig.moveToFirst() ? cConfig.getString(0) : "") + " ";
			cConfig.close();			
			//Parametros
			sql = "SELECT parametros.id_vendedor, parametros.nome, parametros.url_ws  FROM parametros ";
			Cursor cParametros = db.rawQuery(sql, null);
			// Seller id, name and service address come from the first parametros row, by column
			// position in the query; with no row, these labels are left out entirely.
			if (cParametros.moveToFirst()) {
				info += " *Vendedor:* " + cParametros.getString(0) + " - "+ cParametros.getString(1) + " ";
				info += " *URL:* " + cParametros.getString(2) + " ";
			}
			info += " ";			
			cParametros.close();			
			db.close();
			
			// Codifica o texto para que caracteres como '&' e '#' nao quebrem a URL
			String url = "https://api.whatsapp.com/send?phone=0000000000&text=" + Uri.encode(info);
			Intent i = new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW on the built address hands the text to whichever app handles that link.
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	};
}
