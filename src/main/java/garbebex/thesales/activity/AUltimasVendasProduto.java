/*
 * Lists earlier sales of one product to one customer, matched by the id_produto and cnpj extras.
 * Order lines are joined to their order headers by num_pedido, and the resulting cursor feeds
 * UltimasVendasProdutoAdapter. The cursor is kept in a field and closed in onDestroy.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import garbebex.thesales.R;
import garbebex.thesales.adapter.UltimasVendasProdutoAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class AUltimasVendasProduto extends ListActivity {
	
	private Cursor mCursor;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ultimas_vendas_produto);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(AUltimasVendasProduto.this));
		
		
		carregaUltimasVendas();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor backs the list adapter, so it is closed only when the screen is destroyed.
		mCursor.close();
	}
	
	private void carregaUltimasVendas(){
		final String SELECT[] = new String[]{
			"ult_pedidos_i._id","dt_pedido","quant_pedida","quant_atendida","preco_liquido","ult_pedidos_i.perc_desc"
		};
		
		// Bound in order to the two placeholders, product first and then cnpj.
		final String WHERE_ARGS[] = new String[]{
			getIntent().getStringExtra("id_produto"),
			getIntent().getStringExtra("cnpj")
		};
		
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		mCursor = db.query("ult_pedidos_i JOIN ult_pedidos ON ult_pedidos.num_pedido=ult_pedidos_i.num_pedido", SELECT, "id_produto=? AND cnpj=?", WHERE_ARGS, null, null, null);
		
		setListAdapter(new UltimasVendasProdutoAdapter(context, mCursor));
	}

}
