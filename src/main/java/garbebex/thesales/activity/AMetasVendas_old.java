/*
 * Shows the sales targets as a list with one row per target, plus summary totals under it.
 * onCreate first runs the query, which stores the cursor in mCursor and hands it to the list
 * adapter. It then walks that same cursor to compute the totals, so the query must run before the
 * totals are computed. The home button returns to the dashboard, and onDestroy closes the shared
 * cursor.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.MetasVendasAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.utils.Utils;

public class AMetasVendas_old extends ListActivity {

	private final Context CONTEXT = this;
	private ImageButton ibHome;
	private Cursor mCursor;
	
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
			// CLEAR_TOP finishes any activities stacked above an existing dashboard instead of
			// pushing a second copy of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metas_vendas);
		
		ibHome = (ImageButton) findViewById(R.id.home);
		ibHome.setOnClickListener(mOnClickHome);
		
		executaBusca();
		calculaTotais();
	}

	@Override
	protected void onDestroy() {
		mCursor.close();
		super.onDestroy();
	}

	private void executaBusca() {
		// _id is qualified with its table because two tables are joined; a CursorAdapter needs a
		// column named _id.
		final String[] SELECT = new String[] { 
				"metas_vendas._id",
				"descricao",
				"valor_meta", 
				"valor_realizado",
				"perc_realizado",
				"valor_media_dia",
				"valor_tendencia",
				"perc_tendencia",
				"valor_necessidade_dia"
		};
		final SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
		// The LEFT JOIN keeps targets that have no matching brand, whose descricao then comes back
		// null; rows are sorted by perc_realizado, lowest first.
		mCursor = db.query("metas_vendas LEFT JOIN marcas ON metas_vendas.id_marca=marcas.id_marca",
				SELECT, null, null, null, null, "perc_realizado");

		// The adapter gets the same cursor that calculaTotais walks next; false turns off
		// auto-requery.
		setListAdapter(new MetasVendasAdapter(CONTEXT, mCursor, false));
	}
	
	private void calculaTotais() {
		double valorMeta = 0, valorRealizado = 0, percRealizado = 0, valorMediaDia = 0, valorTendencia = 0, PercTendencia = 0, valorNecessidadeDia = 0;
		
		// An empty metas_vendas leaves the totals as the layout shows them.
		if (!mCursor.moveToFirst()) return;
		// Each column is looked up by name, so the query's column order does not matter here.
		do {
			valorMeta 			+= mCursor.getDouble(mCursor.getColumnIndex("valor_meta"));
			valorRealizado 		+= mCursor.getDouble(mCursor.getColumnIndex("valor_realizado"));
			percRealizado		+= mCursor.getDouble(mCursor.getColumnIndex("perc_realizado")); 
			valorMediaDia 		+= mCursor.getDouble(mCursor.getColumnIndex("valor_media_dia")); 
			valorTendencia 		+= mCursor.getDouble(mCursor.getColumnIndex("valor_tendencia")); 
			PercTendencia 		+= mCursor.getDouble(mCursor.getColumnIndex("perc_tendencia")); 
			valorNecessidadeDia += mCursor.getDouble(mCursor.getColumnIndex("valor_necessidade_dia")); 
			
		} while (mCursor.moveToNext());
		
		// Money columns are summed, but percentages are averaged over the rows. For example, rows
		// at 40 and 60 percent add up to 100, and 100 / 2 shows 50. The count is at least one here
		// because moveToFirst succeeded.
		percRealizado /= mCursor.getCount();
		PercTendencia /= mCursor.getCount();
		
		TextView tvValorMeta = (TextView) findViewById(R.id.tvValorMeta);
		TextView tvValorRealizado = (TextView) findViewById(R.id.tvValorRealizado);
		TextView tvPercRealizado = (TextView) findViewById(R.id.tvPercRealizado);
		TextView tvValorMediaDia = (TextView) findViewById(R.id.tvValorMediaDia);
		TextView tvValorTendencia = (TextView) findViewById(R.id.tvValorTendencia);
		TextView tvPercTendencia = (TextView) findViewById(R.id.tvPercTendencia);
		TextView tvValorNecessidadeDia = (TextView) findViewById(R.id.tvValorNecessidadeDia);
	
		// Money values go through getStringReal and percentages through getStringPorcentagem.
		tvValorMeta.setText(Utils.getStringReal(valorMeta));
		tvValorRealizado.setText(Utils.getStringReal(valorRealizado));
		tvPercRealizado.setText(Utils.getStringPorcentagem(percRealizado));
		tvValorMediaDia.setText(Utils.getStringReal(valorMediaDia));
		tvValorTendencia.setText(Utils.getStringReal(valorTendencia));
		tvPercTendencia.setText(Utils.getStringPorcentagem(PercTendencia));
		tvValorNecessidadeDia.setText(Utils.getStringReal(valorNecessidadeDia));
	}
}
