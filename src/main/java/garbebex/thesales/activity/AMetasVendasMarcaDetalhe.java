/*
 * Shows the sales-goal figures stored in the local metas_vendas table, either for one goal row or
 * as totals over all rows. onCreate reads the "tipo" and "_id" extras and picks one of four query
 * methods. Each method opens a readable database through SQLiteHelper, runs one query, writes the
 * results into the same set of TextViews from the layout, then closes the database and cursor. The
 * single-row methods differ only in which lookup table supplies the displayed name. A "Produto"
 * extra switches those methods between whole-number and currency formatting.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

public class AMetasVendasMarcaDetalhe extends Activity {
	//Context
	private Context context = this;
	//Listener
	private View.OnClickListener onClickHome = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing DashboardActivity
			// in the task, so going home does not stack this screen under it.
			Intent intent = new Intent(context, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);		
		}
	};
    
	//Metodos
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before anything else, because the handler registration below and
		// every query method look up views in it with findViewById.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_metas_vendas_marca_detalhe);
		
		//Registra o tratamento de excecoes nao capturadas
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(AMetasVendasMarcaDetalhe.this));
		
		//Cria o botao para ir para home
		findViewById(R.id.ic_launcher).setOnClickListener(onClickHome);
		
		
		int tipo;
		// A missing "tipo" extra gives 0, which falls into the final else branch and shows a brand
		// or product goal.
		tipo = getIntent().getIntExtra("tipo", 0);
		// tipo 2 selects the family view, tipo 3 the segment view, and any other value the brand
		// view. In each branch, TextUtils.isEmpty treats both a missing and an empty "_id" as "no
		// single goal", and the totals over every row are shown instead.
		if(tipo == 2){
			if(TextUtils.isEmpty(getIntent().getStringExtra("_id"))){
				buscaMetaVendaTotal();
			}else{
				buscaMetaVendaDetalhesFamilias();
			}
		}else if(tipo == 3){
			if(TextUtils.isEmpty(getIntent().getStringExtra("_id"))){
				buscaMetaVendaTotal();
			}else{
				buscaMetaVendaDetalhesSegmentos();
			}
		}else{
			if(TextUtils.isEmpty(getIntent().getStringExtra("_id"))){
				buscaMetaVendaTotal();
			}else{
				buscaMetaVendaDetalhes();
			}
		}		
	}
	
	/**
	 * Loads one goal row by its _id and names it after its brand, or after its product when the
	 * brand is null.
	 */
	private void buscaMetaVendaDetalhes() {
		SQLiteDatabase db = null;
		Cursor cursor;
		SQLiteHelper dbHelper;
		
		// "marcas.descricao" has no alias, so it is read back below under the column name
		// "descricao". The product description is aliased to "produtos" so the two descriptions do
		// not share a name.
		String SELECT[] = {
				"metas_vendas._id",
				"marcas.descricao",
				"produtos.descricao as produtos",
				"valor_meta",
				"valor_realizado",
				"perc_realizado",
				"valor_media_dia",
				"valor_tendencia",
				"perc_tendencia",
				"meta_cobertura",
				"cobertura_realizada",
				"valor_necessidade_dia",
				"perc_cobertura_realizada"};
		// The id string is bound to the "?" placeholder in the selection, not concatenated into
		// the SQL text.
		String WHERE_ARGS[] = {
				getIntent().getStringExtra("_id")
			};
		
		// When true, goal and realized values are shown as plain numbers instead of currency. A
		// missing extra counts as false.
		boolean produto = getIntent().getBooleanExtra("Produto", false);
		
		dbHelper = SQLiteHelper.instanceOf(context);
		db = dbHelper.getReadableDatabase();
		// LEFT JOIN keeps the goal row even when no brand or product matches it. In that case the
		// missing table's description columns come back as null.
		cursor = db.query("metas_vendas " +
				"LEFT JOIN marcas " +
				"ON metas_vendas.id_marca=marcas.id_marca " +
				"LEFT JOIN produtos " +
				"ON metas_vendas.id_produto=produtos.id_produto",
				SELECT,
				"metas_vendas._id=?",
				WHERE_ARGS,
				null,
				null,
				null);
		
		// Only the first row of the result is read. The method expects the _id to select one
		// existing goal row.
		cursor.moveToFirst();
		// Null brand description means the row has no matching brand, so the product description
		// is shown in its place.
		if(cursor.getString(cursor.getColumnIndex("descricao")) == null){
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("produtos")));
		}else{
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("descricao")));
		}
		// In product mode the goal and realized values are cast to long, which drops the fraction
		// (12.9 shows as "12"). Daily average, trend and daily need use formataNumero with 1 as
		// the second argument. Otherwise those five values go through getStringReal. In both modes
		// the coverage counts use formataNumero with 0 and the percentages use
		// getStringPorcentagem.
		if(produto){
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia")), 1, ""));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia")), 1, ""));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia")),1,""));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}else{
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia"))));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia"))));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia"))));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}
		
		// The database is closed and then the cursor. Both are released before the method returns,
		// so no cursor outlives this screen's setup.
		db.close();
		cursor.close();
	}
	
	/**
	 * Same flow as the brand detail, but the name comes from the familias table joined on
	 * id_familia. The product description is the fallback when no family matches.
	 */
	private void buscaMetaVendaDetalhesFamilias() {
		SQLiteDatabase db = null;
		Cursor cursor;
		SQLiteHelper dbHelper;
		
		// The family description is aliased to "familias" so it can be read by that name and
		// tested for null separately from the product description.
		String SELECT[] = {
				"metas_vendas._id",
				"familias.descricao as familias",
				"produtos.descricao as produtos",
				"valor_meta",
				"valor_realizado",
				"perc_realizado",
				"valor_media_dia",
				"valor_tendencia",
				"perc_tendencia",
				"valor_necessidade_dia",
				"cobertura_realizada",
				"meta_cobertura",
				"perc_cobertura_realizada"};
		String WHERE_ARGS[] = {
				getIntent().getStringExtra("_id")
			};
		
		// Same meaning as in the brand detail: true selects plain-number formatting for goal and
		// realized values.
		boolean produto = getIntent().getBooleanExtra("Produto", false);
		
		dbHelper = SQLiteHelper.instanceOf(context);
		db = dbHelper.getReadableDatabase();
		// Both joins are LEFT JOINs, so a goal row with neither a family nor a product still
		// returns, with both name columns null.
		cursor = db.query("metas_vendas " +
				"LEFT JOIN familias " +
				"ON metas_vendas.id_familia=familias.id_familia " +
				"LEFT JOIN produtos " +
				"ON metas_vendas.id_produto=produtos.id_produto",
				SELECT,
				"metas_vendas._id=?",
				WHERE_ARGS,
				null,
				null,
				null);
		
		// Only the first row is read, as in the brand detail.
		cursor.moveToFirst();
		// Falls back to the product name when the family join found nothing.
		if(cursor.getString(cursor.getColumnIndex("familias")) == null){
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("produtos")));
		}else{
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("familias")));
		}
		// Formatting rules here match the brand detail exactly: truncated whole numbers in product
		// mode, currency otherwise.
		if(produto){
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia")), 1, ""));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia")), 1, ""));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia")),1,""));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}else{
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia"))));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia"))));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia"))));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}
		
		// Closes the database and cursor as in the other query methods.
		db.close();
		cursor.close();
	}
	
	/**
	 * Shows one goal row named after its segment, looked up in param_diversos.
	 */
	private void buscaMetaVendaDetalhesSegmentos() {
		SQLiteDatabase db = null;
		Cursor cursor;
		SQLiteHelper dbHelper;
		
		// Both aliases select the same unqualified "descricao" column, which here can only come
		// from param_diversos. The null check below therefore yields the same text from either
		// alias, and both are null when no segment matches.
		String SELECT[] = {
				"metas_vendas._id",
				"descricao as familias",
				"descricao as produtos",
				"valor_meta",
				"valor_realizado",
				"perc_realizado",
				"valor_media_dia",
				"valor_tendencia",
				"perc_tendencia",
				"valor_necessidade_dia",
				"cobertura_realizada",
				"meta_cobertura",
				"perc_cobertura_realizada"};
		String WHERE_ARGS[] = {
				getIntent().getStringExtra("_id")
			};
		
		// Product mode flag, read the same way as in the other detail methods.
		boolean produto = getIntent().getBooleanExtra("Produto", false);
		
		dbHelper = SQLiteHelper.instanceOf(context);
		db = dbHelper.getReadableDatabase();
		// The tipo = 'SGMER' test sits in the ON clause rather than the selection. With a LEFT
		// JOIN, this keeps goal rows that have no matching segment code, leaving descricao null.
		// As a WHERE condition, such rows would be dropped entirely.
		cursor = db.query("metas_vendas " +
				"LEFT JOIN param_diversos " +
				"ON metas_vendas.id_segmento=param_diversos.codigo AND param_diversos.tipo = 'SGMER' ",
				SELECT,
				"metas_vendas._id=?",
				WHERE_ARGS,
				null,
				null,
				null);
		
		// Reads only the first row of the result, as in the other detail methods.
		cursor.moveToFirst();
		if(cursor.getString(cursor.getColumnIndex("familias")) == null){
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("produtos")));
		}else{
			((TextView) findViewById(R.id.tvMarca)).setText(
					cursor.getString(cursor.getColumnIndex("familias")));
		}
		// Same formatting split as the other detail methods.
		if(produto){
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					String.valueOf((long) cursor.getDouble(cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia")), 1, ""));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia")), 1, ""));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia")),1,""));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}else{
			((TextView) findViewById(R.id.tvValorMeta)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_meta"))));
			((TextView) findViewById(R.id.tvValorRealizado)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_realizado"))));
			((TextView) findViewById(R.id.tvPercRealizado)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_realizado"))));
			((TextView) findViewById(R.id.tvValorMediaDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_media_dia"))));
			((TextView) findViewById(R.id.tvValorTendencia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_tendencia"))));
			((TextView) findViewById(R.id.tvPercTendencia)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_tendencia"))));
			((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
					Utils.getStringReal(
							cursor.getDouble(
									cursor.getColumnIndex("valor_necessidade_dia"))));
			((TextView) findViewById(R.id.txtCobertura)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("meta_cobertura")), 0, ""));
			((TextView) findViewById(R.id.txtCobRealizada)).setText(
					Utils.formataNumero(
							cursor.getDouble(
									cursor.getColumnIndex("cobertura_realizada")), 0, ""));
			((TextView) findViewById(R.id.txtPercCobReal)).setText(
					Utils.getStringPorcentagem(
							cursor.getDouble(
									cursor.getColumnIndex("perc_cobertura_realizada"))));
		}
		
		// Releases the database and cursor once every view has been filled.
		db.close();
		cursor.close();
	}
		
	/**
	 * Combines every row of metas_vendas into one summary. The query has no selection, so the
	 * "_id" extra plays no part here.
	 */
	private void buscaMetaVendaTotal() {
		SQLiteDatabase db = null;
		Cursor cursor;
		SQLiteHelper dbHelper;
		
		String SELECT[] = {
				"metas_vendas._id",
				"valor_meta",
				"valor_realizado",
				"perc_realizado",
				"valor_media_dia",
				"valor_tendencia",
				"perc_tendencia",
				"valor_necessidade_dia",
				"cobertura_realizada",
				"meta_cobertura",
				"perc_cobertura_realizada"};
		
		dbHelper = SQLiteHelper.instanceOf(context);
		db = dbHelper.getReadableDatabase();
		
		// Passing null for selection, grouping and ordering returns all goal rows in the table's
		// natural order.
		cursor = db.query("metas_vendas", SELECT, null, null, null, null, null);
		
		// Accumulators start at zero, so an empty table displays zeros rather than leaving the
		// views unset.
		double valorMeta = 0, valorRealizado = 0, percRealizado = 0, valorMediaDia = 0,
				valorTendencia = 0, percTendencia = 0, valorNecessidadeDia = 0;
		double metaCobertura = 0, coberturaRealizada = 0, percCoberturaRealizada = 0;
		
		// moveToFirst returns false when there are no rows, which skips the summing loop entirely.
		if (cursor.moveToFirst()) {
			
			do{
				// Value and coverage columns are plain sums across goals. The three percentage
				// columns are also summed here, then averaged after the loop.
				valorMeta = valorMeta + cursor.getDouble(cursor.getColumnIndex("valor_meta"));
				valorRealizado = valorRealizado + cursor.getDouble(cursor.getColumnIndex("valor_realizado"));
				percRealizado = percRealizado + cursor.getDouble(cursor.getColumnIndex("perc_realizado"));
				valorMediaDia = valorMediaDia + cursor.getDouble(cursor.getColumnIndex("valor_media_dia"));
				valorTendencia = valorTendencia + cursor.getDouble(cursor.getColumnIndex("valor_tendencia"));
				percTendencia = percTendencia + cursor.getDouble(cursor.getColumnIndex("perc_tendencia"));
				valorNecessidadeDia = valorNecessidadeDia + cursor.getDouble(cursor.getColumnIndex("valor_necessidade_dia"));
				metaCobertura = metaCobertura + cursor.getDouble(cursor.getColumnIndex("meta_cobertura"));
				coberturaRealizada = coberturaRealizada + cursor.getDouble(cursor.getColumnIndex("cobertura_realizada"));
				percCoberturaRealizada = percCoberturaRealizada + cursor.getDouble(cursor.getColumnIndex("perc_cobertura_realizada"));
			}while (cursor.moveToNext());			
		}
		//Percentuais sao exibidos como media das metas
		if(cursor.getCount()>0){
			// Percentages are divided by the row count, so goals at 80 and 100 percent display 90.
			// The count check avoids 0.0/0, which for doubles would give NaN instead of the
			// initial zero.
			percRealizado = percRealizado / cursor.getCount();
			percTendencia = percTendencia / cursor.getCount();
			percCoberturaRealizada = percCoberturaRealizada / cursor.getCount();
		}
		
		// The name view is hidden because the totals belong to no single brand, family, segment or
		// product.
		findViewById(R.id.tvMarca).setVisibility(View.GONE);
						
		((TextView) findViewById(R.id.tvValorMeta)).setText(
				Utils.getStringReal(valorMeta));
		((TextView) findViewById(R.id.tvValorRealizado)).setText(
				Utils.getStringReal(valorRealizado));
		((TextView) findViewById(R.id.tvPercRealizado)).setText(
				Utils.getStringPorcentagem(percRealizado));
		((TextView) findViewById(R.id.tvValorMediaDia)).setText(
				Utils.getStringReal(valorMediaDia));
		((TextView) findViewById(R.id.tvValorTendencia)).setText(
				Utils.getStringReal(valorTendencia));
		((TextView) findViewById(R.id.tvPercTendencia)).setText(
				Utils.getStringPorcentagem(percTendencia));
		((TextView) findViewById(R.id.tvNecessidadeDia)).setText(
				Utils.getStringReal(valorNecessidadeDia));
		((TextView) findViewById(R.id.txtCobertura)).setText(
				Utils.formataNumero(metaCobertura, 0, ""));
		((TextView) findViewById(R.id.txtCobRealizada)).setText(
				Utils.formataNumero(coberturaRealizada, 0, ""));
		((TextView) findViewById(R.id.txtPercCobReal)).setText(
				Utils.getStringPorcentagem(percCoberturaRealizada));
		
		// Same cleanup order as the detail methods.
		db.close();
		cursor.close();
	}
}
