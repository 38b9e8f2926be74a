package garbebex.thesales.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.gps.MyLocation;

/**
 * The client's location. Opened from the client form with the ACAO extra: to capture, it reads the
 * device position through MyLocation and saves it to clientes.latitude/longitude for the "_id"
 * given; to view, it shows the "latitude" and "longitude" given.
 */
public class ALocalizacaoCliente extends Activity {

	private TextView tvLocalizacao;
	private Button btGravarLocalizacao;
	private Location mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_cadastro_localizacao);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		tvLocalizacao = (TextView) findViewById(R.id.my_location);
		Button btObterLocalizacao = (Button) findViewById(R.id.btObterLocalizacao);
		btGravarLocalizacao = (Button) findViewById(R.id.btGravarLocalizacao);

		if (getIntent().getIntExtra(getString(R.string.ACAO), 0) == R.id.LOCALIZACAO_CLIENTE_VISUALIZACAO) {
			mostraLocalizacao(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
			btObterLocalizacao.setVisibility(View.GONE);
			btGravarLocalizacao.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.map_view)).setText(getIntent().getStringExtra("cidade") + "/"
					+ getIntent().getStringExtra("uf") + " - CEP " + getIntent().getStringExtra("cep"));
			btGravarLocalizacao.setEnabled(false);
			btObterLocalizacao.setOnClickListener(mOnClickObter);
			btGravarLocalizacao.setOnClickListener(mOnClickGravar);
		}
	}

	private void mostraLocalizacao(double latitude, double longitude) {
		tvLocalizacao.setText("Latitude: " + latitude + "\nLongitude: " + longitude);
	}

	private View.OnClickListener mOnClickObter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyLocation myLocation = new MyLocation();
			myLocation.init(ALocalizacaoCliente.this, myLocation.new LocationResult() {
				@Override
				public void gotLocation(Location loc) {
					// A null location (none found in time) leaves the screen as it was.
					if (loc != null) {
						mLocation = loc;
						mostraLocalizacao(loc.getLatitude(), loc.getLongitude());
						btGravarLocalizacao.setEnabled(true);
					}
				}
			});
		}
	};

	private View.OnClickListener mOnClickGravar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ContentValues values = new ContentValues();
			values.put("latitude", mLocation.getLatitude());
			values.put("longitude", mLocation.getLongitude());
			// Like an edit of the client, so the new location is exported.
			values.putNull("dt_exportacao");
			SQLiteHelper.instanceOf(ALocalizacaoCliente.this).getWritableDatabase()
					.update("clientes", values, "_id=?", new String[] { getIntent().getStringExtra("_id") });
			setResult(RESULT_OK);
			finish();
		}
	};
}
