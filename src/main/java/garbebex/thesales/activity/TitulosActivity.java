/*
 * Loads títulos data for the customer CNPJ passed in the "cnpj" extra and shows the totals in a
 * long toast. Each onStart runs CarregaTitulos. It shows the window's indeterminate progress, then
 * runs four queries on a background thread against the shared data source. Back on the UI thread,
 * it reads the overall and customer totals, the overdue totals and the interest, and hides the
 * progress.
 */
package garbebex.thesales.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garbebex.thesales.R;
import garbebex.thesales.datasource.TitulosDataSource;
import garbebex.thesales.exception.DefaultException;

public class TitulosActivity extends AppCompatActivity {

	private TitulosDataSource mTitulosDataSource;
	private CheckBox mCheckTitulosVencidos;
	private String mCnpj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView so that the indeterminate progress used by
		// CarregaTitulos is available.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_titulos_v2);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		// Null when the extra is absent; the value is passed unchanged to every customer query.
		mCnpj = getIntent().getStringExtra("cnpj");
		
		mCheckTitulosVencidos = (CheckBox) findViewById(R.id.check_titulos_vencidos);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The data source is opened once and reused; a new load runs on every start, including
		// each return from the background.
		if (mTitulosDataSource == null) {
			mTitulosDataSource = new TitulosDataSource(this);
			mTitulosDataSource.open();
		}

		CarregaTitulos task = new CarregaTitulos();
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the data source that onStart opened, which is opened only once.
		mTitulosDataSource.close();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Navigating up returns RESULT_CANCELED.
		TitulosActivity.this.setResult(RESULT_CANCELED);
		finish();
		return super.onSupportNavigateUp();
	}

	private class CarregaTitulos extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			mTitulosDataSource.buscaTodosTitulos();
			mTitulosDataSource.buscaTodosTitulosVencidos();
			mTitulosDataSource.buscaTitulosCliente(mCnpj);
			mTitulosDataSource.buscaTitulosVencidosCliente(mCnpj);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			setProgressBarIndeterminateVisibility(false);

			// These totals are read on the UI thread after the background queries have finished.
			Double totalTitulos = mTitulosDataSource.valorTotalTodosTitulos();
			Double totalVencimentos = mTitulosDataSource.valorTotalTodosTitulosVencidos();
			Double totalTitulosCliente = mTitulosDataSource.valorTotalTitulosCliente(mCnpj);
			Double totalVencimentosCliente = mTitulosDataSource.valorTotalTitulosClienteVencidos(mCnpj);
			Double totalJuros = mTitulosDataSource.totalJuros();
			Double jurosCliente = mTitulosDataSource.totalJurosCliente(mCnpj);

			Toast.makeText(TitulosActivity.this, "Total: " + totalTitulos + "\nTotal Vencimentos: "
					+ totalVencimentos + "\nCliente: " + totalTitulosCliente + "\nVencimentos Cliente: "
					+ totalVencimentosCliente + "\nTotal Juros: " + totalJuros + "\nJuros Cliente: " + jurosCliente, Toast.LENGTH_LONG).show();
		}
	}
}
