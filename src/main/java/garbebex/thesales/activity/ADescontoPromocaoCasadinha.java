/*
 * Shows the products paired with one product in a paired-product promotion, each row with its
 * paired quantity and discounts. The promotion data is read once in onCreate from SQLite, filtered
 * by the caller's intent extras (price table, product, client group and CNPJ), and handed to
 * DescontoPromocaoCasadinhaAdapter together with the price and condition discount from the intent.
 * The cursor stays open while the list shows it and is closed in onDestroy.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import garbebex.thesales.R;
import garbebex.thesales.adapter.DescontoPromocaoCasadinhaAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ADescontoPromocaoCasadinha extends ListActivity {
	/**
	 * Owned by this activity: created in carregaDescontoQuantidadeProduto and closed in onDestroy.
	 */
	private Cursor mCursor;
	
	private final Context CONTEXT = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.desconto_promocao_casadinha);
		// Installs a DefaultException for this activity as the uncaught-exception handler for
		// every thread.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		carregaDescontoQuantidadeProduto();
	}
	
	@Override
	protected void onDestroy() {
		mCursor.close();
		super.onDestroy();
	}
	
	private void carregaDescontoQuantidadeProduto() {
		Bundle extras = getIntent().getExtras();
		// Defaults to 0 when the caller sends no "DescCondicao" extra.
		double desccondicao = getIntent().getDoubleExtra("DescCondicao", 0);
		String CNPJ = extras.getString("cnpj");
		String ID_GRUPO = extras.getString("id_grupo");
		
		// Keeps only promotions that are open, valid today by SQLite date(), and linked to the
		// client's group or CNPJ. perc_desc comes from the given price table, and quant_f is
		// always 0.
		String sql = " SELECT promocao._id as _id, "
					+ " produtos.descricao as descricao,"
					+ "promocao.id_promocao as id_promocao,"
					+ " promocao_casada.quant as quant_i,"
					+ " 0 as quant_f,"
					+ " tab_i.perc_desc as perc_desc,"
					+ " promocao_casada.perc_desc2 as perc_desc2,"
					+ " promocao.dt_validade_i as dt_validade_i,"
					+ " promocao.dt_validade_f as dt_validade_f"
			+ " FROM promocao"
			+ "   INNER JOIN promocao_i ON promocao_i.id_promocao = promocao.id_promocao "
			+ " INNER JOIN promocao_casada ON promocao_casada.id_promocao = promocao_i.id_promocao "
			+ "                           AND promocao_casada.id_casada = promocao_i.id_casada "
			+ " INNER JOIN tab_i ON tab_i.id_produto = promocao_casada.id_produto "
			+ "                   AND tab_i.id_tabela_preco = ? "
			+ " INNER JOIN produtos ON produtos.id_produto = promocao_casada.id_produto "
			+ " WHERE promocao_i.id_produto = ?  "
			+ " AND date() >= DATE(promocao.dt_validade_i)  "
			+ " AND date() <= DATE(promocao.dt_validade_f)  "
			+ " AND promocao.promocao_fechada = 0 "
			+ " AND promocao.id_promocao IN (SELECT id_promocao FROM promocao_grupo_cli WHERE (promocao_grupo_cli.id_grupo = ? OR promocao_grupo_cli.cnpj = ?)) "
			+ "ORDER BY produtos.descricao ";
		
		// Order matches the four placeholders: price table, product, group, CNPJ. String.valueOf
		// turns a missing extra into the text "null" rather than a null argument.
		String[] args = new String[] {
				String.valueOf(extras.getString("id_tabela_preco")),
				String.valueOf(extras.getString("id_produto")),
				String.valueOf(ID_GRUPO),
				String.valueOf(CNPJ) };
		
		mCursor = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase().rawQuery(sql, args);
		// A missing "Preco" extra reads as 0.
		setListAdapter(new DescontoPromocaoCasadinhaAdapter(CONTEXT, mCursor, extras.getFloat("Preco"), desccondicao));
	}
}
