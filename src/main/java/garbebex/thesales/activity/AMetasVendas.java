/*
 * Shows a sales rep's targets against sales achieved, split over five tabs (products, families,
 * brands, segments and the rep's overall targets). onCreate first reads the working-day counts,
 * then runs one query per tab against metas_vendas, binds each cursor to that tab's ListView and
 * sums valor_meta and valor_realizado for the tab's totals, percent done and daily average. Each
 * cursor stays open while its list shows it and is closed in onDestroy. Tapping a row, or the
 * "Totais" menu item, opens AMetasVendasMarcaDetalhe with the row's _id, a product flag and a type
 * code.
 */
package garbebex.thesales.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.MetasSegmentosAdapter;
import garbebex.thesales.adapter.MetasVendasAdapter;
import garbebex.thesales.adapter.MetasVendasGeralAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AMetasVendas extends TabActivity {

	/**
	 * Used for adapters and Intents inside the anonymous listeners below, where a bare this would
	 * mean the listener rather than the activity.
	 */
	private Context context = this;
	private ListView listMarcas, listSegmentos ,listFamilia, listProdutos , listGeral;
	
	/**
	 * Item id given to the "Totais" menu entry and matched again in onMenuItemSelected.
	 */
	private final int OM_TOTAIS = 1;
	/**
	 * Each busca method reassigns this field, so after onCreate it holds the cursor from the last
	 * query run, buscaMetasSegmentos. onDestroy closes that one and the earlier ones kept in cursores.
	 */
	private Cursor cursor;
	/**
	 * Cursors backing the list adapters, kept open while the lists display them and closed
	 * together in onDestroy.
	 */
	private final List<Cursor> cursores = new ArrayList<Cursor>();
	/**
	 * Set by buscaDiasTrabalho and used as the divisor for every tab's daily average; stays 0 if
	 * parametros has no row.
	 */
	private int quantDiasUteisTrabalhados = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metas_vendas);
		// Routes uncaught exceptions from any thread, not only this activity, to DefaultException
		// from here on.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		setTabs();
		findViewById(R.id.ic_launcher).setOnClickListener(onClickHome);
		
		listMarcas = (ListView) findViewById(R.id.listMarcas);
		listSegmentos = (ListView) findViewById(R.id.listSegmentos);
		listFamilia = (ListView) findViewById(R.id.listFamilias);
		listProdutos = (ListView) findViewById(R.id.listProdutos);
		listGeral = (ListView) findViewById(R.id.listGeral);
		
		// Must run before the busca calls, since each of them divides by the worked-day count this
		// sets.
		buscaDiasTrabalho();
		
		buscaMetasVendas();
		buscaMetasVendasProdutos();
		buscaMetasVendasFamilia();
		buscaMetasGeral();
		buscaMetasSegmentos();

	}

	/**
	 * Tab labels run in this order, so "Produtos" is the first tab listed.
	 */
	private void setTabs() {
		Utils.addTab(this, getTabHost(), "Produtos", R.id.tabProdutos);
		Utils.addTab(this, getTabHost(), "Familias", R.id.tabFamilia);
		Utils.addTab(this, getTabHost(), "Marcas", R.id.tabMarcas);
		Utils.addTab(this, getTabHost(), "Segmentos", R.id.tabSegmentos);
		Utils.addTab(this, getTabHost(), "Representante", R.id.tabGeral);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tracked list plus the cursor field together cover every cursor opened in onCreate.
		for (Cursor c : cursores)
			c.close();
		cursor.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only one item is added, so the switch in onMenuItemSelected has a single case.
		menu.add(0, OM_TOTAIS, 0, "Totais");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// A null _id with type 0 asks the detail screen for the totals rather than for one row.
		switch (item.getItemId()) {
		case OM_TOTAIS:
			mostraDetalhes(null, false, 0);			
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Reads only the first row of parametros; an empty table leaves the three day views as the
	 * layout set them.
	 */
	private void buscaDiasTrabalho() {
		String SELECT[] = { "quant_dias_uteis", "quant_dias_uteis_trabalhados" };
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		Cursor cursor = db.query("parametros", SELECT, null, null, null, null,
				null);
		
		if(!cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return;
		}
		// Days still to work are derived below as useful days minus worked days, e.g. 22 - 15 = 7.
		int quantDiasUteis = cursor.getInt(cursor
				.getColumnIndex("quant_dias_uteis"));
		
		quantDiasUteisTrabalhados = cursor
				.getInt(cursor.getColumnIndex("quant_dias_uteis_trabalhados"));
		
		((TextView) findViewById(R.id.tvQuantDiasUteis)).setText(String.valueOf(quantDiasUteis));
		((TextView) findViewById(R.id.tvQuantDiasTrabalhados)).setText(String.valueOf(quantDiasUteisTrabalhados));
		((TextView) findViewById(R.id.tvQuantDiasATrabalhar)).setText(String.valueOf(quantDiasUteis-quantDiasUteisTrabalhados));
		
		// The cursor here is local and not bound to any list, so it is closed before returning.
		db.close();
		cursor.close();
	}

	/**
	 * Brand tab: target rows with id_marca above 0, joined to marcas for their description.
	 */
	private void buscaMetasVendas() {
		String SELECT[] = { "metas_vendas._id", "descricao", "valor_meta",
				"valor_realizado"};
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		// SQLiteDatabase.query appends a WHERE only when selection is non-null, so with null here
		// the WHERE inside the table string is the filter and the statement ends "... WHERE
		// metas_vendas.id_marca>0 ORDER BY perc_realizado", lowest completion first.
		cursor = db.query(
				"metas_vendas LEFT JOIN marcas ON metas_vendas.id_marca=marcas.id_marca WHERE metas_vendas.id_marca>0",
				SELECT, null, null, null, null, "perc_realizado");

		// Kept open for the adapter; only closed in onDestroy.
		cursores.add(cursor);
		listMarcas.setAdapter(new MetasVendasAdapter(context, cursor, false));
		listMarcas.setOnItemClickListener(onItemClickListaMarcas);

		// The fresh cursor sits before the first row, so moveToNext visits every row once; e.g.
		// targets 1000 and 500 with sales 600 and 300 give totals 1500 and 900.
		double totalMeta = 0;
		double totalRealizado = 0;

		while (cursor.moveToNext()) {
			totalMeta += cursor.getDouble(cursor.getColumnIndex("valor_meta"));
			totalRealizado += cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
		}

		((TextView) findViewById(R.id.totalmetamarca)).setText(Utils.getStringReal(totalMeta));
		((TextView) findViewById(R.id.realizadomarca)).setText(Utils.getStringReal(totalRealizado));

		// With those totals the percent is 900 / 1500 * 100 = 60; no sales at all shows 0 instead
		// of dividing.
		if (totalRealizado > 0)
			((TextView) findViewById(R.id.percoconclmarca))
					.setText(Utils.getStringPorcentagem(totalRealizado
							/ totalMeta * 100));
		else
			((TextView) findViewById(R.id.percoconclmarca)).setText(Utils
					.getStringPorcentagem(0));

		// Average sales per worked day, e.g. 900 over 15 days gives 60.00; with no worked days the
		// view shows 0 with no decimals.
		if (quantDiasUteisTrabalhados != 0)
			((TextView) findViewById(R.id.mediamarca)).setText(Utils
					.formataNumero(totalRealizado / quantDiasUteisTrabalhados,
							2, ""));
		else
			((TextView) findViewById(R.id.mediamarca)).setText(Utils
					.formataNumero(0, 0, ""));
		db.close();
	}
	
	/**
	 * Segment tab: rows with id_segmento above 0; the tipo = 'SGMER' test sits in the ON clause,
	 * so the LEFT JOIN only matches param_diversos rows of that type and unmatched targets still
	 * appear.
	 */
	private void buscaMetasSegmentos() {
		String SELECT[] = { "metas_vendas._id", "descricao", "valor_meta",
				"valor_realizado"};
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		cursor = db.query(
				"metas_vendas LEFT JOIN param_diversos ON metas_vendas.id_segmento=param_diversos.codigo AND param_diversos.tipo = 'SGMER'  WHERE metas_vendas.id_segmento>0",
				SELECT, null, null, null, null, "perc_realizado");

		// Uses the segment adapter, but the totals and average below follow the same steps as the
		// brand tab.
		listSegmentos.setAdapter(new MetasSegmentosAdapter(context, cursor, false));
		listSegmentos.setOnItemClickListener(onItemClickListaSegmentos);

		double totalMeta = 0;
		double totalRealizado = 0;

		while (cursor.moveToNext()) {
			totalMeta += cursor.getDouble(cursor.getColumnIndex("valor_meta"));
			totalRealizado += cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
		}

		((TextView) findViewById(R.id.totalmetasegmento)).setText(Utils.getStringReal(totalMeta));
		((TextView) findViewById(R.id.realizadosegmento)).setText(Utils.getStringReal(totalRealizado));

		if (totalRealizado > 0)
			((TextView) findViewById(R.id.percoconclsegmento))
					.setText(Utils.getStringPorcentagem(totalRealizado
							/ totalMeta * 100));
		else
			((TextView) findViewById(R.id.percoconclsegmento)).setText(Utils
					.getStringPorcentagem(0));

		if (quantDiasUteisTrabalhados != 0)
			((TextView) findViewById(R.id.mediasegmento)).setText(Utils
					.formataNumero(totalRealizado / quantDiasUteisTrabalhados,
							2, ""));
		else
			((TextView) findViewById(R.id.mediasegmento)).setText(Utils
					.formataNumero(0, 0, ""));
		db.close();
	}

	/**
	 * Family tab: rows whose id_familia is not an empty string, joined to familias for the
	 * description.
	 */
	private void buscaMetasVendasFamilia() {
		String SELECT[] = { "metas_vendas._id", "descricao", "valor_meta",
				"valor_realizado"};
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		// As with the brand query, the WHERE sits in the table string and ORDER BY perc_realizado
		// follows it.
		cursor = db.query(
				"metas_vendas LEFT JOIN familias ON metas_vendas.id_familia=familias.id_familia WHERE metas_vendas.id_familia!=''",
				SELECT, null, null, null, null, "perc_realizado");

		cursores.add(cursor);
		listFamilia.setAdapter(new MetasVendasAdapter(context, cursor, false));
		listFamilia.setOnItemClickListener(onItemClickListaFamilias);

		double totalMeta = 0;
		double totalRealizado = 0;

		while (cursor.moveToNext()) {
			totalMeta += cursor.getDouble(cursor.getColumnIndex("valor_meta"));
			totalRealizado += cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
		}

		((TextView) findViewById(R.id.totalmetafamilia)).setText(Utils.getStringReal(totalMeta));
		((TextView) findViewById(R.id.realizadofamilia)).setText(Utils.getStringReal(totalRealizado));

		if (totalRealizado > 0)
			((TextView) findViewById(R.id.percoconclfamilia))
					.setText(Utils.getStringPorcentagem(totalRealizado
							/ totalMeta * 100));
		else
			((TextView) findViewById(R.id.percoconclfamilia)).setText(Utils
					.getStringPorcentagem(0));

		if (quantDiasUteisTrabalhados != 0)
			((TextView) findViewById(R.id.mediafamilia)).setText(Utils
					.formataNumero(totalRealizado / quantDiasUteisTrabalhados,
							2, ""));
		else
			((TextView) findViewById(R.id.mediafamilia)).setText(Utils
					.formataNumero(0, 0, ""));
		db.close();
	}

	/**
	 * Product tab: rows with a non-empty id_produto; the adapter gets true as its third argument,
	 * unlike the brand and family lists.
	 */
	private void buscaMetasVendasProdutos() {
		String SELECT[] = { "metas_vendas._id", "descricao", "valor_meta",
				"valor_realizado" };
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		cursor = db
				.query("metas_vendas LEFT JOIN produtos ON metas_vendas.id_produto=produtos.id_produto WHERE metas_vendas.id_produto<>''",
						SELECT, null, null, null, null, "perc_realizado");

		cursores.add(cursor);
		listProdutos.setAdapter(new MetasVendasAdapter(context, cursor, true));
		listProdutos.setOnItemClickListener(onItemClickListaProdutos);

		// Unlike the other tabs, these totals are shown as whole numbers by casting to long, which
		// drops the fraction, e.g. 1234.9 shows as 1234.
		double totalMeta = 0;
		double totalRealizado = 0;

		while (cursor.moveToNext()) {
			totalMeta += cursor.getDouble(cursor.getColumnIndex("valor_meta"));
			totalRealizado += cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
		}

		((TextView) findViewById(R.id.totalmetaproduto)).setText(String.valueOf((long)totalMeta));
		((TextView) findViewById(R.id.realizadoproduto)).setText(String.valueOf((long)totalRealizado));

		// Percent and daily average below use the same formulas as the brand tab.
		if (totalRealizado > 0)
			((TextView) findViewById(R.id.percoconclproduto))
					.setText(Utils.getStringPorcentagem(totalRealizado
							/ totalMeta * 100));
		else
			((TextView) findViewById(R.id.percoconclproduto)).setText(Utils
					.getStringPorcentagem(0));

		if (quantDiasUteisTrabalhados != 0)
			((TextView) findViewById(R.id.mediaproduto)).setText(Utils
					.formataNumero(totalRealizado / quantDiasUteisTrabalhados,
							2, ""));
		else
			((TextView) findViewById(R.id.mediaproduto)).setText(Utils
					.formataNumero(0, 0, ""));
		db.close();
	}

	/**
	 * Overall tab selects extra columns beyond the other tabs, for MetasVendasGeralAdapter to
	 * show.
	 */
	private void buscaMetasGeral() {
		String SELECT[] = { "metas_vendas._id", "descricao", "valor_meta",
				"valor_realizado", "perc_realizado", "valor_media_dia",
				"valor_tendencia", "perc_tendencia", "meta_cobertura",
				"cobertura_realizada", "valor_necessidade_dia",
				"perc_cobertura_realizada", "quant_pedido",
				"quant_pedido_realizado", "valor_medio_pedido",
				"valor_medio_pedido_realizado" };
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		// Metas gerais do representante: sem produto, familia, segmento ou marca
		cursor = db
				.query("metas_vendas LEFT JOIN produtos ON metas_vendas.id_produto=produtos.id_produto WHERE metas_vendas.id_produto=''"
						+ "  AND metas_vendas.id_familia=''"
						+ "  AND metas_vendas.id_segmento=0"
						+ "  AND metas_vendas.id_marca=0", SELECT, null, null,
						null, null, "perc_realizado");

		// Sorted like the other tabs by perc_realizado, and its totals are shown as currency
		// strings.
		cursores.add(cursor);
		listGeral.setAdapter(new MetasVendasGeralAdapter(context, cursor, true));
		listGeral.setOnItemClickListener(onItemClickListaGeral);

		double totalMeta = 0;
		double totalRealizado = 0;
		while (cursor.moveToNext()) {
			totalMeta += cursor.getDouble(cursor.getColumnIndex("valor_meta"));
			totalRealizado += cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
		}

		((TextView) findViewById(R.id.totalmetageral)).setText(Utils.getStringReal(totalMeta));
		((TextView) findViewById(R.id.realizadogeral)).setText(Utils.getStringReal(totalRealizado));

		if (totalRealizado > 0)
			((TextView) findViewById(R.id.percoconclgeral))
					.setText(Utils.getStringPorcentagem(totalRealizado
							/ totalMeta * 100));
		else
			((TextView) findViewById(R.id.percoconclgeral)).setText(Utils
					.getStringPorcentagem(0));

		if (quantDiasUteisTrabalhados != 0)
			((TextView) findViewById(R.id.mediageral)).setText(Utils
					.formataNumero(totalRealizado / quantDiasUteisTrabalhados,
							2, ""));
		else
			((TextView) findViewById(R.id.mediageral)).setText(Utils
					.formataNumero(0, 0, ""));
		
		db.close();
	}

	/**
	 * Each row listener reads the tapped row's _id from the adapter item, cast to SQLiteCursor,
	 * and passes a type code: brands 1, families 2, segments 3, products and overall 0 with the
	 * product flag true.
	 */
	private AdapterView.OnItemClickListener onItemClickListaMarcas = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// The adapter's item at the tapped position is read as a cursor, so _id comes from
			// that row.
			SQLiteCursor cursor = (SQLiteCursor) listMarcas.getAdapter()
					.getItem(arg2);
			String idMetasVendas = cursor.getString(cursor
					.getColumnIndex("_id"));

			mostraDetalhes(idMetasVendas, false, 1);

		}
	};
	
	/**
	 * Segment rows pass type 3 with the product flag false.
	 */
	private AdapterView.OnItemClickListener onItemClickListaSegmentos = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			SQLiteCursor cursor = (SQLiteCursor) listSegmentos.getAdapter()
					.getItem(arg2);
			String idMetasVendas = cursor.getString(cursor
					.getColumnIndex("_id"));

			mostraDetalhes(idMetasVendas, false, 3);

		}
	};

	/**
	 * Family rows pass type 2 with the product flag false.
	 */
	private AdapterView.OnItemClickListener onItemClickListaFamilias = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			SQLiteCursor cursor = (SQLiteCursor) listFamilia.getAdapter()
					.getItem(arg2);
			String idMetasVendas = cursor.getString(cursor
					.getColumnIndex("_id"));

			mostraDetalhes(idMetasVendas, false, 2);

		}
	};

	/**
	 * Product rows pass the product flag true and type 0.
	 */
	private AdapterView.OnItemClickListener onItemClickListaProdutos = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			SQLiteCursor cursor = (SQLiteCursor) listProdutos.getAdapter()
					.getItem(arg2);
			String idMetasVendas = cursor.getString(cursor
					.getColumnIndex("_id"));

			mostraDetalhes(idMetasVendas, true, 0);

		}
	};

	/**
	 * Overall rows are sent with the same flag and type as product rows.
	 */
	private AdapterView.OnItemClickListener onItemClickListaGeral = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			SQLiteCursor cursor = (SQLiteCursor) listGeral.getAdapter().getItem(
					arg2);
			String idMetasVendas = cursor.getString(cursor
					.getColumnIndex("_id"));

			mostraDetalhes(idMetasVendas, true, 0);

		}
	};
	
	/**
	 * Returns to the dashboard from the launcher icon.
	 */
	private View.OnClickListener onClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, DashboardActivity.class);
			// With CLEAR_TOP, if DashboardActivity is already in the task the activities above it,
			// this one included, are finished instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	/**
	 * Extras read by the detail screen: "_id" as a String (null for totals), "Produto" as a
	 * boolean and "tipo" as an int.
	 */
	private void mostraDetalhes(String id_item, boolean isProduto, int tipo) {

		Intent intent = new Intent(context, AMetasVendasMarcaDetalhe.class);
		intent.putExtra("_id", id_item);
		intent.putExtra("Produto", isProduto);
		intent.putExtra("tipo", tipo);
		startActivity(intent);
	}

}
