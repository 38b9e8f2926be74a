/*
 * Ranks clients by total sales and shows order totals. buscaNotas runs a grouped query over
 * vendas_cliente_marca joined to clientes, highest total first, with each client's percentage
 * share. It keeps that cursor open for the list adapter until onDestroy. onCreate then opens
 * VendasClienteDataSource and sums the note count, net total and quantity from
 * clientesNotasResumido("") into the three header views. Afterwards it closes that cursor and the
 * source.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.EvolucaoClientesAdapter;
import garbebex.thesales.datasource.VendasClienteDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

public class AEvolucaoCliente extends ListActivity {

	private VendasClienteDataSource mClientesDataSource;

	private Cursor mCursorRanking;
	
	private TextView tvNumeroPedidos, tvTotalPedidos, tvTotalQuant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evolucao_clientes);

		// Replaces the process-wide default handler, so from here on uncaught exceptions on any
		// thread go to DefaultException.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		tvNumeroPedidos = (TextView) findViewById(R.id.tvNumeroPedidos);
		tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);
		tvTotalQuant = (TextView) findViewById(R.id.tvTotalQuant);
		
	    findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);
		
		buscaNotas();

		mClientesDataSource = new VendasClienteDataSource(this);
		mClientesDataSource.open();
		Cursor cNotas = mClientesDataSource.clientesNotasResumido("");
		calculaTotais(cNotas);
		cNotas.close();
		mClientesDataSource.close();
	}

	private void buscaNotas() {		
		 String query = "SELECT "; 
		 // "0 AS _id" gives every row an _id column, which Android's CursorAdapter requires; every
		 // row gets the value 0.
		 query += " CLI.nome, 0 AS _id, VCM.id_cliente, SUM(VCM.valor_total) as valor_total,  "; 
		 // partic is the client's total times 100.0, divided by the total over all clients; the
		 // real factor keeps whole totals from truncating: 1 of 3 gives 33.33.
		 query += " ((SELECT SUM(vendas_cliente_marca.valor_total) as valor_total FROM vendas_cliente_marca INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente  AND clientes.id_cliente = VCM.id_cliente) * 100.0) / "; 
		 query += " (SELECT SUM(vendas_cliente_marca.valor_total) as valor_total "; 
		 query += " FROM vendas_cliente_marca INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente ) AS partic ";
		 query += "FROM vendas_cliente_marca AS VCM INNER JOIN clientes CLI ON VCM.id_cliente = CLI.id_cliente "; 
		 // Grouping by client sums each client's sales. Ordering by that sum descending puts the
		 // biggest buyer first.
		 query += "GROUP BY CLI.nome, VCM.id_cliente ORDER BY valor_total DESC "; 
		 
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cResultado = db.rawQuery(query, null);
		// Kept so onDestroy can close it; the adapter reads it while the activity lives.
		mCursorRanking = cResultado;

		getListView().setAdapter(new EvolucaoClientesAdapter(this, cResultado));
	}

	@Override
	protected void onDestroy() {
		if (mCursorRanking != null) {
			mCursorRanking.close();
		}
		super.onDestroy();
	}
	
	private void calculaTotais(Cursor c){
		int countPedidos = 0;
		float totalPedidos = 0f, totalQuant = 0f;
		// An empty cursor leaves all three totals at zero, so the count shows 0.
		if(c.moveToFirst()){
			do{
				countPedidos++;
				totalPedidos += c.getFloat(c.getColumnIndex("total_liquido"));
				totalQuant += c.getFloat(c.getColumnIndex("quant"));
						
			}while(c.moveToNext());
		}
		tvNumeroPedidos.setText("Qtd. Notas: "+String.valueOf(countPedidos));
		tvTotalPedidos.setText(Utils.getStringReal(totalPedidos));
		tvTotalQuant.setText(Utils.getStringRealSemSimbolo(totalQuant));
	}
	
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AEvolucaoCliente.this, DashboardActivity.class);
			// If the dashboard is already in the task, CLEAR_TOP finishes the activities above it
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};
}
