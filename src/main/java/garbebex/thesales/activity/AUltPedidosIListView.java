/*
 * Shows the item lines of one earlier order, chosen by the num_pedido extra, with quantities,
 * prices, discounts and a product-and-brand description. The rows are read into a cursor that
 * UltPedidosIAdapter renders. The cursor is held in a field so it stays open while the list is
 * shown, and it is closed in onDestroy. The back icon simply finishes the screen.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import garbebex.thesales.R;
import garbebex.thesales.adapter.UltPedidosIAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class AUltPedidosIListView extends ListActivity {

	private final Context CONTEXT = this;
	ListView listaUltPedidosI;
	/**
	 * Open for the activity's lifetime once an order is loaded; stays null when no order number is
	 * passed.
	 */
	private Cursor cursor;
	
	private View.OnClickListener mOnClickHome = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ult_pedidos_i);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(
				AUltPedidosIListView.this));

		// Configuração do ListView
		listaUltPedidosI = (ListView) findViewById(android.R.id.list);
		findViewById(R.id.ico_voltar).setOnClickListener(mOnClickHome);

		String numPedido = null;
		Bundle data = getIntent().getExtras();
		if (data != null)
			numPedido = data.getString("num_pedido");
		// With a missing or empty order number no query runs and the list stays empty.
		if (!TextUtils.isEmpty(numPedido))
			carregaUltPedidosI(numPedido);
	}

	private void carregaUltPedidosI(String numPedido) {
		// The INNER JOIN drops lines whose product is absent from produtos; the LEFT JOIN keeps
		// lines without a brand, though in SQLite the || concatenation makes descricao NULL when
		// marcas.descricao is NULL.
		String sql = "SELECT ult_pedidos_i._id,ult_pedidos_i.quant_pedida,"
				+ "ult_pedidos_i.quant_atendida,ult_pedidos_i.preco_tabela,"
				+ "ult_pedidos_i.perc_desc,ult_pedidos_i.perc_desc2,"
				+ "ult_pedidos_i.preco_liquido,ult_pedidos_i.total_liquido,"
				+ "produtos.id_produto,produtos.descricao || ' / ' || marcas.descricao AS descricao "
				+ " from ult_pedidos_i "
				+ "INNER JOIN produtos ON produtos.id_produto = ult_pedidos_i.id_produto "
				+ "LEFT JOIN marcas ON marcas.id_marca = produtos.id_marca "
				+ "WHERE ult_pedidos_i.num_pedido = ?";
		SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
		cursor = db.rawQuery(sql, new String[] { numPedido });
		listaUltPedidosI.setAdapter(new UltPedidosIAdapter(this, cursor));
		
		db.close();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where no order was loaded.
		if (cursor != null)
			cursor.close();
		super.onDestroy();
	}

}
