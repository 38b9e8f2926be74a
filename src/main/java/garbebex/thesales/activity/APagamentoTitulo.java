/*
 * Activity that either records a payment for titles or adds a weighed quantity to an order item,
 * depending on whether the launching intent carries an "id_produto" extra. onCreate loads the
 * parameters, binds the views, fills the payment type spinner and then calls carregaDetalhes,
 * which applies that check. confirmaPagamento makes the same check. Without the extra it returns
 * the form values as the result Intent. With it, it appends a weight row to pedidos_i_peso, sums
 * the weights and rewrites the product's pedidos_i row with that total. salvaItemPedidoEdicao
 * replaces an order item inside one transaction.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.widget.MensagemErro;
import garbebex.thesales.widget.SpinnerTipoPagamento;

public class APagamentoTitulo extends Activity {
	private final int DATE_DIALOG_DATA_PAGAMENTO = 1;

	private Button btnAdicionar, btnConfirmar, btnCancelar;
	private ListView list;
	/**
	 * Alias given to the product description column in the query, then used to look that column up
	 * in the cursor.
	 */
	private final String NOME_PRODUTO = "nome_produto";
	private TextView tvDescricao;
	private EditText etBanco, etNumeroDocumento, etDataPagamento, etValor;
	private SpinnerTipoPagamento spTipoPagamento;
	private Parametros mParametros;
	private AEmissaoPedido.PedidoItem produtoSelecionado;
	private Calendar dataPagamento;


	/**
	 * The activity itself, passed to SQLiteHelper.instanceOf wherever a database is opened.
	 */
	private final Context CONTEXT = this;

	private final String TAG = "ProdutoPeso";

    /**
     * Both totals are reset to zero right before use in salvaItemPedidoEdicao, so valor_icms and
     * valor_st are stored as 0.00.
     */
    private double Itenstotal_icms;
    private double Itenstotal_st;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagamento_titulo);

		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this)); // Registra o handler para alterar as
																				// exceções padrão.

		carregaParametros();
		// Must run before initComponents and carregaDetalhes, which use the spinner and fields
		// bound here; carregaParametros runs first so mParametros is set before any item is saved.
		init();

		initComponents();

		carregaDetalhes();

	}
	private void init(){
        spTipoPagamento = (SpinnerTipoPagamento) findViewById(R.id.spTipoPagamento);

        etBanco = (EditText) findViewById(R.id.etBanco);
        etNumeroDocumento = (EditText) findViewById(R.id.etNumeroDocumento);
        etDataPagamento = (EditText) findViewById(R.id.etDataPagamento);
        etValor = (EditText) findViewById(R.id.etValor);


        btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
		tvDescricao = (TextView) findViewById(R.id.tvDescricao);
		btnAdicionar = (Button) findViewById(R.id.btnAdicionar);

        etValor = (EditText) findViewById(R.id.etValor);

	}

    private void initComponents(){
        spTipoPagamento.load();
    }

	private void carregaDetalhes() {
		// Without id_produto this is the payment of titles: the payment date starts as today.
		if (getIntent().getStringExtra("id_produto") == null) {
			dataPagamento = Calendar.getInstance();
			etDataPagamento.setText(new SimpleDateFormat("dd/MM/yyyy").format(dataPagamento.getTime()));
			return;
		}
		// Reads only the product's description, shown in tvDescricao; quantity mode needs no more
		// from the product table.
		final String[] SELECT = new String[] { 
				"produtos.id_produto", "produtos.descricao AS " + NOME_PRODUTO, "un"};
		final String[] WHERE_ARGS = new String[] { getIntent().getStringExtra("id_produto"), };
		SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();

		Cursor cursor = db.query("produtos", SELECT,
				"produtos.id_produto=?", WHERE_ARGS, null, null, null);
		cursor.moveToFirst();
		try {
			// Only a missing column (IllegalArgumentException) is caught; it is logged and the
			// description stays as laid out.
			tvDescricao.setText(cursor.getString(cursor.getColumnIndexOrThrow(NOME_PRODUTO)));
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
		db.close();
		cursor.close();
	}

	public void confirmaPagamento(final View v) {

		// A payment of titles goes back to ARecebimentoTitulos with the six extras it reads.
		if (getIntent().getStringExtra("id_produto") == null) {
			SpinnerTipoPagamento.ObjectData tipo = spTipoPagamento.getSelectedItem();
			Intent pagamento = new Intent();
			// With no selected item, code -1 and an empty description are sent.
			pagamento.putExtra("tipo_pagamento_codigo", tipo == null ? -1 : tipo.codigo);
			pagamento.putExtra("tipo_pagamento_descricao", tipo == null ? "" : tipo.descricao);
			pagamento.putExtra("banco", etBanco.getText().toString());
			pagamento.putExtra("numero_documento", etNumeroDocumento.getText().toString());
			pagamento.putExtra("data_pagamento", etDataPagamento.getText().toString());
			// Converts a decimal comma so the caller can parse the value, e.g. "12,50" becomes
			// "12.50".
			pagamento.putExtra("valor", etValor.getText().toString().replace(",", "."));
			setResult(RESULT_OK, pagamento);
			finish();
			return;
		}

		double quant_total = 0;

		try {
			SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();

			// NumberFormatException is an IllegalArgumentException, so a missing or non-numeric
			// order number ends up in the catch below and is only logged.
			int NumPedido = Integer.parseInt(getIntent().getStringExtra("num_pedido"));
			// Result is discarded; the call only rejects a non-numeric price table id by throwing.
			Integer.parseInt(getIntent().getStringExtra("id_tabela_preco"));

			String id_produto = getIntent().getStringExtra("id_produto");
			// Same comma conversion as above, e.g. "1,5" gives 1.5; an empty field throws and
			// nothing is written.
			double qtde = Double.parseDouble(etValor.getText().toString().replace(",", "."));

			// incluir temporariamente o peso para obter a quantidade total
			final String sql = "INSERT INTO pedidos_i_peso (num_pedido, id_produto, quant_un) " + 
					 "VALUES (" + NumPedido + ", ?, "+ qtde +" )";
			// Every confirmation adds another weight row instead of replacing one, so the item
			// total accumulates across entries.
			db.execSQL(sql, new Object[] { id_produto });

			//Somar a quantidade total
			String query = "SELECT SUM(quant_un) quant_total FROM pedidos_i_peso WHERE num_pedido = " + NumPedido +
							" AND id_produto = ? ";

			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id_produto) });

			// SUM without GROUP BY yields a single row, so the loop reads one value; e.g. earlier
			// weights 1.5 and a new 2.0 give 3.5.
			if(cursor.moveToFirst()) {
				do{
					
					quant_total = cursor.getDouble(cursor.getColumnIndex("quant_total"));
					
				}  while(cursor.moveToNext());
			}
			cursor.close();
			//Excluir item existente no pedido
			String sql1 = "DELETE FROM pedidos_i WHERE pedidos_i.num_pedido = '" + NumPedido + "' " +
							"AND id_produto = ? ";

			// The existing order row is removed so it can be re-inserted below with the
			// accumulated total.
			db.execSQL(sql1, new Object[] { id_produto });

			double estoque_no_pedido = getIntent().getDoubleExtra("estoque_no_pedido", 0);
			double preco = Double.parseDouble(getIntent().getStringExtra("preco"));
			// Line value is unit price times total weight, e.g. 10.00 × 3.5 = 35.0, stored as
			// valor_liquido; preco itself fills both preco_tabela and preco_liquido.
			double preco_liquido = preco  * quant_total;
			//incluir novamente no pedido do item com o total
			final String sql2 = "INSERT INTO pedidos_i " +
								"(num_pedido, id_produto, quant_un, quant_cx, quant_total, estoque_no_pedido, " +
								"preco_tabela, perc_desc, perc_desc2, preco_liquido, valor_debito_credito, " +
								"valor_liquido, id_promocao, id_casada, valor_icms, valor_st, produto_casada  ) VALUES (" + 
								 NumPedido + ", ?, " + quant_total + ", 0," + quant_total + ", " + 
								 estoque_no_pedido + ", " + preco + ", " + 0 + ", "+ 0+",  " + 
								 preco + ", "+ 0 +", "+ preco_liquido +", " + 0 + ", 0, 0, 0, 0)";
			db.execSQL(sql2, new Object[] { id_produto });

			// The field is cleared and the activity stays open, so several weights can be entered
			// one after another.
			etValor.setText("");
			Toast.makeText(this, "Qtde. inserido com sucesso.", Toast.LENGTH_LONG).show();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Closes without calling setResult, unlike cancelaPagamento.
	 */
	public void finaliza(View v){
		finish();
	}

	/**
	 * Deletes the item's rows and re-inserts one inside a single transaction; a zero unTotal
	 * leaves the item deleted, so it also serves as removal.
	 */
	private void salvaItemPedidoEdicao(AEmissaoPedido.PedidoItem item) {

		final SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getWritableDatabase();
		db.beginTransaction();

		try {

			final String NumPedido = getIntent().getStringExtra("num_pedido");
			String strId_promocao = item.id_promocao;

			// Exclui iten(s)
			if (strId_promocao == null) {
				db.delete("pedidos_i", "num_pedido=? and id_produto=? ", new String[] { NumPedido, item.idProduto });
			} else if (strId_promocao.length() > 0) {
				db.delete("pedidos_i", "num_pedido=? and id_produto=? and id_promocao=? ", new String[] { NumPedido,
						item.idProduto, item.id_promocao });
			} else {
				db.delete("pedidos_i", "num_pedido=? and id_produto=? ", new String[] { NumPedido, item.idProduto });
			}

			// Grava item(s)
			if (item.unTotal != 0) {
				ContentValues values = new ContentValues();
				values.put("num_pedido", NumPedido);
				values.put("id_produto", item.idProduto);
				values.put("quant_un", item.quantUn);
				values.put("quant_cx", item.quantCaixa);
				values.put("quant_total", item.unTotal);
				values.put("estoque_no_pedido", item.estoque);
				// When decimal places are configured, the price is formatted with the default
				// locale and then normalized to a dot decimal string, e.g. "1.234,500" becomes
				// "1234.500".
				if (mParametros.getCasasDecimaisPrecoTabela() > 0) {
					NumberFormat ds = DecimalFormat.getNumberInstance();
					ds.setMinimumFractionDigits(mParametros.getCasasDecimaisPrecoTabela());
					values.put("preco_tabela", ds.format(item.precoTab).replace(".", "").replace(",", "."));
				} else
					values.put("preco_tabela", item.precoTab.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
				values.put("perc_desc", item.desc1Tabela);
				values.put("perc_desc2", item.desc2Ofertado);
				values.put("preco_liquido", item.precoLiq.setScale(mParametros.getCasasDecimaisPrecoLiquido(), BigDecimal.ROUND_HALF_DOWN)
						.doubleValue());
				values.put("valor_liquido", item.totalLiq.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
				values.put("id_promocao", strId_promocao);
				values.put("id_casada", item.id_casada);
				values.put("produto_casada", item.produto_casada);

                Itenstotal_icms = 0;
                Itenstotal_st = 0;
                final BigDecimal bdItenstotal_icms = new BigDecimal(Itenstotal_icms);
                final BigDecimal bdItenstotal_st = new BigDecimal(Itenstotal_st);
				values.put("valor_icms", bdItenstotal_icms.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
				values.put("valor_st", bdItenstotal_st.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue());
				// Stores the net unit price negated at two places, e.g. 12.50 gives -12.5.
				values.put("valor_debito_credito", item.precoLiq.setScale(2, BigDecimal.ROUND_HALF_DOWN).negate().doubleValue());

				db.insertOrThrow("pedidos_i", null, values);
			}
			// Only this mark commits; after an SQL error endTransaction rolls back both the delete
			// and the insert, and MensagemErro reports the error.
			db.setTransactionSuccessful();

		} catch (final SQLiteException e) {

			new MensagemErro(this, db, e, null, null);

		} catch (final SQLException e) {

			new MensagemErro(this, db, e, null, null);

		} finally {

			db.endTransaction();

		}

	}

	public void cancelaPagamento(final View v) {

		// The caller receives RESULT_CANCELED with no data.
		setResult(RESULT_CANCELED);

		finish();

	}

	private void carregaParametros() {

		// Any failure while opening or loading shows an error and finishes the activity, though
		// onCreate still goes on to bind the views.
		try {

			final ParametrosDataSource parametrosDataSource = new ParametrosDataSource(this);
			parametrosDataSource.open();
			mParametros = parametrosDataSource.load();
			parametrosDataSource.close();

		} catch (final Exception e) {

			new MensagemErro(this, null, e, null, null);
			e.printStackTrace();
			finish();

		}

	}

}
