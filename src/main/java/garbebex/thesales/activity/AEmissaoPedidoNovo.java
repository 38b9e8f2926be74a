/*
 * Screen for starting a new order, with FINANCEIRO and ITENS tabs. onCreate builds the tabs first,
 * then init fills the rest. init reads the first row of the parametros table to show the next
 * order number, loads the order-type and price-table spinners from intent extras, and shows
 * today's date and the client name. Picking an order type turns the price-table spinner on or off.
 */
package garbebex.thesales.activity;

import android.app.TabActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.SpinnerTabelaPrecoNovo;
import garbebex.thesales.widget.SpinnerTipoPedidoNovo;

public class AEmissaoPedidoNovo extends TabActivity {

	private Cursor cParametros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_emissao_pedido_novo);
		
		setTabs();
		init();
	}
	 
	private void init() {
		// Must run before the order number is read below, because it assigns and positions
		// cParametros. The cursor is closed right after that single read; num_ult_pedido 41 shows
		// 42.
		carregaCursorParametros();
		carregaTiposPedido();
		carregaTabelasPreco();
		
		((SpinnerTipoPedidoNovo)findViewById(R.id.spTipoPedido)).setOnItemSelectedListener(spPedidoOnItemSelected);
		
		((TextView)findViewById(R.id.dataPedido)).setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		((TextView)findViewById(R.id.numeroPedido)).setText(String.valueOf(cParametros.getInt(cParametros.getColumnIndex("num_ult_pedido"))+1));
		cParametros.close();
		((TextView)findViewById(R.id.nomeCliente)).setText(getIntent().getStringExtra("nome"));
	}
	
    private void setTabs() {
		Utils.addTab(this, getTabHost(), "FINANCEIRO", R.id.tabPedido);
		Utils.addTab(this, getTabHost(), "ITENS", R.id.tabItens);
	}
		
	private void carregaCursorParametros(){
		String sql =" SELECT * FROM parametros ";
		SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
		cParametros = db.rawQuery(sql, null);
		// Moves to the first row, the only row init reads. With an empty parametros table, the
		// later getInt throws.
		cParametros.moveToFirst();
		db.close();
	}
	
	private void carregaTiposPedido() {
		((SpinnerTipoPedidoNovo)findViewById(R.id.spTipoPedido)).load();
	}
	
	/**
	 * Price tables are filtered by the id_grupo and cnpj extras, both read as strings, which the
	 * caller must put in the intent.
	 */
	private void carregaTabelasPreco() {
		((SpinnerTabelaPrecoNovo)findViewById(R.id.spTabelaPreco)).load(getIntent().getStringExtra("id_grupo"), getIntent().getStringExtra("cnpj"));
	}
	
	// A tabela de preço só fica habilitada quando há um tipo de pedido válido selecionado
	private AdapterView.OnItemSelectedListener spPedidoOnItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			findViewById(R.id.spTabelaPreco).setEnabled(((SpinnerTipoPedidoNovo.ObjectData)((SpinnerTipoPedidoNovo)findViewById(R.id.spTipoPedido)).getSelectedItem()).idTipoPedido != -1);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};

}
