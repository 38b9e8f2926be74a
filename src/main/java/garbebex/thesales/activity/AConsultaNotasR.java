/*
 * Shows a per-note summary: each notas row is joined with its notas_i items and its customer, and
 * quantity, net price and net total are summed per note and order number. The filter is the WHERE
 * fragment that AConsultaNotas passes as the strWhere extra, so both screens list the same notes.
 * onCreate runs buscaNotas once to fill the list, the note count, the money total and the quantity
 * total. The cursor is held until onDestroy, and tapping a row opens that note's items.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.NotasRAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

public class AConsultaNotasR extends ListActivity {

	final private int DATE_DIALOG_INICIAL = 1;
	final private int DATE_DIALOG_FINAL = 2;

	private TextView tvDataInicial;
	private TextView tvNumeroPedidos;
	private TextView tvTotalPedidos;
	private TextView tvTotalQuant;
	private TextView tvBuscarPor;
	/**
	 * Cursor backing the list; it stays open while the adapter uses it and is closed in onDestroy.
	 */
	private Cursor cResultado;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces landscape before the layout is set.
		Utils.setOrientationLandscape(AConsultaNotasR.this);
		setContentView(R.layout.activity_consulta_notas_r);
		
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		tvNumeroPedidos = (TextView) findViewById(R.id.tvNumeroPedidos);
		tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);
		tvTotalQuant = (TextView) findViewById(R.id.tvTotalQuant);
		tvBuscarPor = (TextView) findViewById(R.id.tvBusca);

		findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);

		buscaNotas();

	}

	// Get informação table notas_i
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {

		// Recupera o cursor da posição do clique
		SQLiteCursor cNota = (SQLiteCursor) getListView().getAdapter().getItem(
				position);

		// Number, series and order number together identify the note whose items the next screen
		// lists.
		Intent vIntent = new Intent(this, ANotasItensListView.class);
		vIntent.putExtra("num_nota",
				cNota.getString(cNota.getColumnIndex("num_nota")));
		vIntent.putExtra("serie",
				cNota.getString(cNota.getColumnIndex("serie")));
		vIntent.putExtra("num_pedido",
				cNota.getString(cNota.getColumnIndex("num_pedido")));

		startActivity(vIntent);
	}

	private OnClickListener mOnClickHome = new OnClickListener() {
		public void onClick(View v) {
			Intent vIntent = new Intent(AConsultaNotasR.this,
					DashboardActivity.class);
			vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(vIntent);
		}
	};

	private void buscaNotas() {
		String query;
		SQLiteDatabase db;

		// Requires the launching intent to carry extras holding strWhere; the fragment is inserted
		// into the SQL unchanged.
		String where = getIntent().getExtras().getString("strWhere");

		query = "SELECT clientes.nome, notas._id, notas.num_nota,"
				+ " notas.serie, notas.dt_emissao,"
				+ " notas.num_pedido, SUM(notas_i.quant) AS quant,"
				+ " SUM(notas_i.preco_liquido) AS preco_liquido,"
				+ " SUM(notas_i.total_liquido) AS total_liquido"
				+ " FROM notas INNER JOIN notas_i"
				+ " ON notas_i.num_nota = notas.num_nota"
				+ " AND notas_i.serie = notas.serie"
				+ " AND notas_i.num_pedido = notas.num_pedido"
				+ " INNER JOIN clientes ON clientes.id_cliente = notas.id_cliente   ";
		query += where;
		// This clause has no leading space, so it depends on the fragment ending in spaces, as
		// every one that AConsultaNotas builds does.
		query += "GROUP BY notas.num_nota, notas.num_pedido ";
		query += " ORDER BY notas.dt_emissao, notas.num_nota ";

		// Pegando o cursor
		// Banco de dados
		db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		cResultado = db.rawQuery(query, null);
		// Seta Adapter
		this.getListView().setAdapter(new NotasRAdapter(this, cResultado));
		// Calcula o numero de pedidos e total
		calculaTotais(cResultado);
		// fecha banco de dados
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cResultado != null) {
			cResultado.close();
		}
	}

	/**
	 * Each row is one grouped note, so the count is of notes, not items. The totals sum
	 * total_liquido and quant, and an empty result shows 0 for all three.
	 */
	private void calculaTotais(Cursor cursor) {
		int countPedidos = 0;
		BigDecimal totalPedidos = BigDecimal.ZERO;
		BigDecimal totalQuant = BigDecimal.ZERO;

		if (cursor.moveToFirst()) {
			do {
				countPedidos++;
				totalPedidos = totalPedidos.add(new BigDecimal(cursor
						.getDouble(cursor.getColumnIndex("total_liquido"))));
				totalQuant = totalQuant.add(new BigDecimal(cursor
						.getDouble(cursor.getColumnIndex("quant"))));
			} while (cursor.moveToNext());
		}

		tvNumeroPedidos.setText("Qtd. Notas: " + String.valueOf(countPedidos));
		tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
		tvTotalQuant.setText(Utils.getStringRealSemSimbolo(totalQuant.doubleValue()));
	}

}
