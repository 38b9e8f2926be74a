/*
 * Shows a searchable list of clients from the local SQLite clientes table. The text in etBusca
 * becomes a LIKE filter whose column and pattern depend on a search mode, which is chosen from a
 * context menu and kept in shared preferences under "ClientesBuscarPor". Tapping a row does one of
 * six things, picked by an int extra from the calling screen: edit the client, start an order,
 * clone an order for this client, open its price table, open its titles, or start a market survey.
 * Every onResume looks for a pending order and reopens it in AEmissaoPedido. mCursor backs the
 * list and is swapped on each search, while cParametros holds the parametros row used when
 * numbering a cloned order.
 */
package garbebex.thesales.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.ClientesAdapter;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Clientes;

public class ABuscaClientes extends ListActivity {

	/**
	 * The activity itself, kept in a field so the anonymous listeners below can pass it where a
	 * Context is needed.
	 */
	private final Context CONTEXT = this;

	/**
	 * Ids of the search-type menu items. The same numbers are stored under "ClientesBuscarPor" and
	 * read back in onCreate, so each value must stay tied to the same mode in both switches.
	 */
	private final int CM_OPTION_BUSCA_NOME_FANTASIA = 0;
	private final int CM_OPTION_BUSCA_PARTE_NOME_FANTASIA = 1;
	private final int CM_OPTION_BUSCA_RAZAO_SOCIAL = 2;
	private final int CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL = 3;
	private final int CM_OPTION_BUSCA_CPF_CNPJ = 4;
	private final int CM_OPTION_BUSCA_CODIGO = 5;

	/**
	 * Request code for every startActivityForResult here. onActivityResult looks only at the
	 * result code, so this value is never checked.
	 */
	private final int INSERIR_EDITAR = 1;

	private ClientesDataSource mClientesDataSource;

	private ImageButton add;
	private TextView tvBusca;
	private ImageButton ibTipoBusca;
	private Button btContinuar;
	private EditText etBusca;
	/**
	 * Cursor behind the list adapter. executaBusca replaces it, and onDestroy closes it.
	 */
	private Cursor mCursor;
	/**
	 * First row of parametros, loaded only by carregaParametros in the clone branch. It stays null
	 * until an order is cloned.
	 */
	private Cursor cParametros;
	/**
	 * Current search mode read by getWhere. It is set in onCreate from the stored preference and
	 * changed by onContextItemSelected.
	 */
	private EBusca eBusca;

	/**
	 * One value per search mode. In getWhere, codigo, nome_fantasia, razao_social and cpf_cnpj
	 * match a prefix, and the two parte_ modes match the text anywhere in the column.
	 */
	enum EBusca {
		codigo, nome_fantasia, parte_nome_fantasia, razao_social, parte_razao_social, cpf_cnpj
	}

	public ABuscaClientes() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_busca);

		// The handler is installed as the process-wide default, so it receives uncaught exceptions
		// from every thread, not only from this screen.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		// The data source is opened here and opened again in each onResume. It is closed only in
		// onDestroy.
		initDataSources();

		ActionBar actionBar = getActionBar();
		// The action bar is hidden, and the layout's ic_launcher view acts as the home button
		// through mOnClickHome.
		actionBar.hide();

		findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);

		add = (ImageButton) findViewById(R.id.add);
		tvBusca = (TextView) findViewById(R.id.tvBusca);
		etBusca = (EditText) findViewById(R.id.etBusca);
		btContinuar = (Button) findViewById(R.id.btContinuar);
		ibTipoBusca = (ImageButton) findViewById(R.id.ibTipoBusca);

		add.setOnClickListener(mOnClickAdd);
		btContinuar.setOnClickListener(mOnClickContinuar);
		etBusca.setOnEditorActionListener(mOnEditorActionBusca);
		ibTipoBusca.setOnClickListener(mOnClickTipoBusca);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing preference reads as 0, which is CM_OPTION_BUSCA_NOME_FANTASIA. On first use
		// the search therefore matches the start of nome_fantasia.
		int i = preferences.getInt("ClientesBuscarPor", 0);

		switch (i) {
		case CM_OPTION_BUSCA_NOME_FANTASIA:
			eBusca = EBusca.nome_fantasia;
			tvBusca.setText(R.string.nome_fantasia);
			break;
		case CM_OPTION_BUSCA_PARTE_NOME_FANTASIA:
			eBusca = EBusca.parte_nome_fantasia;
			tvBusca.setText(R.string.parte_nome_fantasia);
			break;
		case CM_OPTION_BUSCA_RAZAO_SOCIAL:
			eBusca = EBusca.razao_social;
			tvBusca.setText(R.string.razao_social);
			break;
		case CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL:
			eBusca = EBusca.parte_razao_social;
			tvBusca.setText(R.string.parte_razao_social);
			break;
		case CM_OPTION_BUSCA_CPF_CNPJ:
			eBusca = EBusca.cpf_cnpj;
			tvBusca.setText(R.string.cpf_cnpj);
			break;
		case CM_OPTION_BUSCA_CODIGO:
			eBusca = EBusca.codigo;
			tvBusca.setText(R.string.codigo);
			break;
		default:
			break;
		}

		// Registering the button lets view.showContextMenu() in mOnClickTipoBusca build the menu
		// through onCreateContextMenu.
		registerForContextMenu(ibTipoBusca);

		// init runs after the views are found because it may hide add. executaBusca then runs with
		// an empty search box, so the first list holds every client, ordered by nome.
		init();
		executaBusca();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mClientesDataSource.close();
		// cParametros is closed only if the clone branch loaded it; mCursor is always set by the
		// search in onCreate.
		mCursor.close();
		if (cParametros != null)
			cParametros.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK reruns the search, so a new or edited client appears in the list. Any
		// other result leaves the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			executaBusca();
			break;
		}
	}

	// CRIA MENU
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only ibTipoBusca is registered for a context menu. The id check keeps this menu tied to
		// that button.
		if (v.getId() == R.id.ibTipoBusca) {
			menu.setHeaderTitle(R.string.tipo_busca);
			// Item ids 0 to 5 match the CM_OPTION constants, and the order values 0 to 5 keep the
			// items in that order. The first item passes Menu.NONE, which is 0.
			menu.add(Menu.NONE, CM_OPTION_BUSCA_NOME_FANTASIA, Menu.NONE, R.string.nome_fantasia);
			menu.add(Menu.NONE, CM_OPTION_BUSCA_PARTE_NOME_FANTASIA, 1, R.string.parte_nome_fantasia);
			menu.add(Menu.NONE, CM_OPTION_BUSCA_RAZAO_SOCIAL, 2, R.string.razao_social);
			menu.add(Menu.NONE, CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL, 3, R.string.parte_razao_social);
			menu.add(Menu.NONE, CM_OPTION_BUSCA_CPF_CNPJ, 4, R.string.cpf_cnpj);
			menu.add(Menu.NONE, CM_OPTION_BUSCA_CODIGO, 5, R.string.codigo);
		}
	}

	// ATUALIZA MENU
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		SharedPreferences.Editor editor;

		// Each case sets the mode and its label, then commits the id so the next onCreate restores
		// it. Choosing a mode does not rerun the search; the new filter applies on the next editor
		// action in etBusca.
		switch (item.getItemId()) {

		case CM_OPTION_BUSCA_NOME_FANTASIA:
			eBusca = EBusca.nome_fantasia;
			tvBusca.setText(R.string.nome_fantasia);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_NOME_FANTASIA);
			editor.commit();

			break;
		case CM_OPTION_BUSCA_PARTE_NOME_FANTASIA:
			eBusca = EBusca.parte_nome_fantasia;
			tvBusca.setText(R.string.parte_nome_fantasia);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_PARTE_NOME_FANTASIA);
			editor.commit();

			break;
		case CM_OPTION_BUSCA_RAZAO_SOCIAL:
			eBusca = EBusca.razao_social;
			tvBusca.setText(R.string.razao_social);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_RAZAO_SOCIAL);
			editor.commit();

			break;
		case CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL:
			eBusca = EBusca.parte_razao_social;
			tvBusca.setText(R.string.parte_razao_social);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL);
			editor.commit();

			break;
		case CM_OPTION_BUSCA_CPF_CNPJ:
			eBusca = EBusca.cpf_cnpj;
			tvBusca.setText(R.string.cpf_cnpj);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_CPF_CNPJ);
			editor.commit();

			break;
		case CM_OPTION_BUSCA_CODIGO:
			eBusca = EBusca.codigo;
			tvBusca.setText(R.string.codigo);

			editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			editor.putInt("ClientesBuscarPor", CM_OPTION_BUSCA_CODIGO);
			editor.commit();

			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mClientesDataSource.open();

		// A pending order is one in pedidos with status 1, no dt_exportacao, excluido not 1 and
		// id_cliente not 0. Only the first such row is used. Because this runs on every resume,
		// returning from AEmissaoPedido while such an order still matches opens it again.
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getWritableDatabase();
		Cursor cursorPedido = db.query("pedidos", null,
				"status=? AND dt_exportacao is null AND excluido <> 1 AND id_cliente <> 0 ", new String[] { "1" },
				null, null, null);
		if (cursorPedido != null && cursorPedido.moveToNext()) {
			Bundle extras = new Bundle();
			extras.putString("num_pedido", cursorPedido.getString(cursorPedido.getColumnIndex("num_pedido")));
			extras.putString("cnpj", cursorPedido.getString(cursorPedido.getColumnIndex("cnpj")));
			extras.putString("acao_pedido", cursorPedido.getString(cursorPedido.getColumnIndex("acao_pedido")));
			// The id_cliente extra comes from the clientes row that findCNPJ finds by the order's
			// cnpj, not from the order's own id_cliente column.
			extras.putInt("id_cliente", mClientesDataSource.findCNPJ(cursorPedido.getString(cursorPedido.getColumnIndex("cnpj"))).getIdCliente());

			Intent intent = new Intent(getApplicationContext(), AEmissaoPedido.class);
			intent.putExtras(extras);

			startActivityForResult(intent, INSERIR_EDITAR);
		}
		if (cursorPedido != null)
			cursorPedido.close();

	}

	// TRATA CLICK
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		Intent intent;
		Bundle extras = null;

		// The adapter item is read as a cursor positioned on the tapped row. Every column read
		// from it must be in the SELECT list of executaBusca.
		SQLiteCursor cursor = (SQLiteCursor) listView.getAdapter().getItem(position);
		
		// The int extra keyed by String.valueOf(R.id.menu) picks the action. A missing extra reads
		// as 0, which matches no menu id, so the tap then does nothing.
		if (getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.cliente) {
			extras = new Bundle();
			// Client editing receives id_cliente as a String, while the order branch below sends
			// it as an int.
			extras.putString("id_cliente", cursor.getString(cursor.getColumnIndex("id_cliente")));
			extras.putString("cnpj", cursor.getString(cursor.getColumnIndex("cnpj")));
			extras.putString("insc_estadual", cursor.getString(cursor.getColumnIndex("insc_estadual")));

			intent = new Intent(this, ACadastroClientes.class);
			intent.putExtras(extras);
			startActivityForResult(intent, INSERIR_EDITAR);

		} else if (getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.pedido) {
			// This uses startActivity, not startActivityForResult, so the list is not refreshed
			// when the order screen returns.
			intent = new Intent(this, ACadastroPedido.class);
			intent.putExtra("id_cliente", cursor.getInt(cursor.getColumnIndex("id_cliente")));
			intent.putExtra("cnpj", cursor.getString(cursor.getColumnIndex("cnpj")));
			startActivity(intent);

		} else if(getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.clonarpedido) {
			
			String[] pedidoArgsCnpj = new String[1];
			String[] pedidoArgs = new String[1];
			
			// The order to clone is named by the "NumPedido" string extra from the calling screen.
			String pedidoSelecionado = getIntent().getStringExtra("NumPedido");
			pedidoArgs[0] = pedidoSelecionado;
			
			SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getWritableDatabase();
			
			// cParametros must be loaded before the numbering below, which reads num_ult_pedido
			// and id_vendedor from it.
			carregaParametros(db);
		    Cursor curPedido = db.query("pedidos", null, "num_pedido=?", pedidoArgs, null, null, null);
	        curPedido.moveToFirst();
		
			Cursor curCliente = db.query("clientes", null, "cnpj=?",
					new String[] { cursor.getString(cursor.getColumnIndex("cnpj")) }, null, null, null);
			curCliente.moveToFirst();
			
			pedidoArgsCnpj[0] = curPedido.getString(curPedido.getColumnIndex("cnpj"));
			Cursor curClienteAnterior = db.query("clientes", null, "cnpj=?", pedidoArgsCnpj, null, null, null);
			curClienteAnterior.moveToFirst();
			
			// The clone is refused when the tapped client's id_grupo differs from that of the
			// client on the original order. The three cursors opened so far are closed before
			// returning.
			if(curCliente.getInt(curCliente.getColumnIndex("id_grupo")) != curClienteAnterior.getInt(curClienteAnterior.getColumnIndex("id_grupo")))
			{
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Atenção")
				.setNeutralButton("Fechar", (dialog, which) -> {
					dialog.dismiss();
				})
				.setMessage("O cliente não faz parte do mesmo grupo do cliente do pedido original.").create().show();
				
				curPedido.close();
				curCliente.close();	
				curClienteAnterior.close();
				return;
			}
			
			//TABELA DE PREÇO - INICIO
			String idTabelaPreco = curPedido.getString(curPedido.getColumnIndex("id_tabela_preco"));
			// A client may use the order's price table if tab_grupo_cli has a row of that table for its group with an
			// empty cnpj, or a row for its own cnpj whose id_grupo is '0' or its group. If no row
			// matches, the clone is refused.
			String qry = "Select * from tab_grupo_cli where ((cnpj='' and id_grupo="+ curCliente.getInt(curCliente.getColumnIndex("id_grupo")) +") or (cnpj='"+ curCliente.getString(curCliente.getColumnIndex("cnpj")) +"' and (id_grupo='0' or id_grupo='"+ curCliente.getInt(curCliente.getColumnIndex("id_grupo")) +"') )) and id_tabela_preco=?";
			// The order's price-table id is bound as the query argument. An empty cursor means no
			// tab_grupo_cli row allows this client that table.
			Cursor curTabGrupo = db.rawQuery(qry, new String[] { idTabelaPreco });
			if(!curTabGrupo.moveToFirst())
			{
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Atenção")
				.setNeutralButton("Fechar", (dialog, which) -> {
					dialog.dismiss();
				})
				.setMessage("O cliente não pode utilizar a tabela de preço.").create().show();
				
				curPedido.close();
				curCliente.close();
				curTabGrupo.close();
				curClienteAnterior.close();
				return;
			}
			
			// Items of the original order are read now and copied after the new header is
			// inserted.
			Cursor curPedidoI = db.query("pedidos_i", null, "num_pedido=?",
					new String[] { pedidoSelecionado }, null, null, null);
			
			//SALVA NO BANCO DE DADOS - INICIO
			// The next number that no order holds yet; num_ult_pedido advances to it once the copy is saved.
			int numUltPedido = cParametros.getInt(cParametros.getColumnIndex("num_ult_pedido"));
			String numPedidoNovo;
			// The new number is the id_vendedor text followed by the counter, not a sum. For
			// example, id_vendedor "12" and num_ult_pedido 40 give "1241"; if pedidos already has
			// "1241", the loop tries "1242", and so on.
			do {
				numUltPedido++;
				numPedidoNovo = cParametros.getString(cParametros.getColumnIndex("id_vendedor")) + numUltPedido;
			} while (DatabaseUtils.queryNumEntries(db, "pedidos", "num_pedido=?", new String[] { numPedidoNovo }) > 0);
			
			// Commercial fields come from the original order, while cnpj and id_cliente come from
			// the tapped row and insc_estadual from that client's clientes row.
			// total_debito_credito restarts at 0, both times are the current time, and status 1 is
			// the state onResume treats as pending.
			ContentValues values = new ContentValues();
			values.put("obs", curPedido.getString(curPedido.getColumnIndex("obs")));
			values.put("obs_nota_fiscal", curPedido.getString(curPedido.getColumnIndex("obs_nota_fiscal")));
			values.put("tipo_pedido", curPedido.getString(curPedido.getColumnIndex("tipo_pedido")));
			values.put("id_cond_pagto", curPedido.getString(curPedido.getColumnIndex("id_cond_pagto")));        	
			values.put("perc_desc", curPedido.getFloat(curPedido.getColumnIndex("perc_desc")));        	
			values.put("cod_portador", curPedido.getString(curPedido.getColumnIndex("cod_portador")));        	
			values.put("id_urg", curPedido.getString(curPedido.getColumnIndex("id_urg")));        	
			values.put("num_pedido", numPedidoNovo);
			values.put("id_vendedor", curPedido.getString(curPedido.getColumnIndex("id_vendedor")));
			values.put("cnpj", cursor.getString(cursor.getColumnIndex("cnpj")));
			values.put("insc_estadual", curCliente.getString(curCliente.getColumnIndex("insc_estadual")));
			values.put("id_cliente", cursor.getString(cursor.getColumnIndex("id_cliente")));
			values.put("id_tabela_preco", curPedido.getString(curPedido.getColumnIndex("id_tabela_preco")));
			values.put("horas_i", new SimpleDateFormat("HH:mm:ss").format(new Date()));
			values.put("total_liquido", curPedido.getDouble(curPedido.getColumnIndex("total_liquido")));
			values.put("total_debito_credito", 0);
			values.put("total_debito_credito_acum", curPedido.getString(curPedido.getColumnIndex("total_debito_credito_acum")));
			values.put("horas_f", new SimpleDateFormat("HH:mm:ss").format(new Date()));
			values.put("dt_pedido", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			values.put("status", 1);
			// insertOrThrow throws if the row is rejected, before any item is copied or the
			// counter is advanced.
			db.insertOrThrow("pedidos", null, values);
			
			// The moveToFirst guard keeps the do-while from reading an empty cursor when the
			// original order has no items.
			if (curPedidoI.moveToFirst())
			do
			{
				ContentValues values1 = new ContentValues();
				
				// estoque_no_pedido takes the product's current stock from produtos, not the value
				// stored on the original item.
				Cursor curProdudo = db.query("produtos", new String[] { "estoque" }, "id_produto=?",
						new String[] { curPedidoI.getString(curPedidoI.getColumnIndex("id_produto")) }, null, null, null);
				curProdudo.moveToFirst();
				
				values1.put("num_pedido", numPedidoNovo);
				values1.put("id_produto", curPedidoI.getString(curPedidoI.getColumnIndex("id_produto")));
				values1.put("quant_un", curPedidoI.getDouble(curPedidoI.getColumnIndex("quant_un")));
				values1.put("quant_cx", curPedidoI.getDouble(curPedidoI.getColumnIndex("quant_cx")));
				values1.put("quant_total", curPedidoI.getDouble(curPedidoI.getColumnIndex("quant_total")));
				values1.put("estoque_no_pedido", curProdudo.getDouble(curProdudo.getColumnIndex("estoque")));
				curProdudo.close();
				values1.put("preco_tabela", curPedidoI.getDouble(curPedidoI.getColumnIndex("preco_tabela")));
				values1.put("perc_desc", curPedidoI.getDouble(curPedidoI.getColumnIndex("perc_desc")));
				values1.put("perc_desc2", curPedidoI.getDouble(curPedidoI.getColumnIndex("perc_desc2")));
				values1.put("preco_liquido", curPedidoI.getDouble(curPedidoI.getColumnIndex("preco_liquido")));
				// As on the header, the debit/credit value restarts at 0 while prices, discounts
				// and quantities are copied.
				values1.put("valor_debito_credito", 0);
				values1.put("valor_liquido", curPedidoI.getDouble(curPedidoI.getColumnIndex("valor_liquido")));
				
				db.insertOrThrow("pedidos_i", null, values1);
				
			} while (curPedidoI.moveToNext());
			// The counter is saved only after the header and all items are written, on the
			// parametros row of the current id_vendedor.
			ContentValues valuesParametros = new ContentValues();
			valuesParametros.put("num_ult_pedido", numUltPedido);
			db.update("parametros", valuesParametros, "id_vendedor=?", new String[] { cParametros.getString(cParametros.getColumnIndex("id_vendedor")) });
			//SALVA NO BANCO DE DADOS - FIM
			
			Bundle extrasClone = new Bundle();
			extrasClone.putString("num_pedido", numPedidoNovo);
			extrasClone.putString("cnpj", cursor.getString(cursor.getColumnIndex("cnpj")));
			// The ClonarPedido flag tells AEmissaoPedido that the order is a copy; id_cliente
			// again comes from the findCNPJ lookup.
			extrasClone.putBoolean("ClonarPedido", true);
			
			Clientes cliente = mClientesDataSource.findCNPJ(cursor.getString(cursor.getColumnIndex("cnpj")));
			extrasClone.putInt("id_cliente", cliente.getIdCliente());
			
			// All five cursors of this branch are closed here. cParametros stays open until the
			// next carregaParametros or onDestroy.
			curPedido.close();
			curPedidoI.close();
			curCliente.close();
			curTabGrupo.close();
			curClienteAnterior.close();
			
			Intent emissaoIntent = new Intent(this, AEmissaoPedido.class);
			emissaoIntent.putExtras(extrasClone);
			
			startActivityForResult(emissaoIntent, INSERIR_EDITAR);

		} else if (getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.precos) {
			// The price table gets this client's id, group and cnpj. The Continuar button sends
			// nulls for the same extras.
			String idCliente = cursor.getString(cursor.getColumnIndex("id_cliente"));
			String idGrupo = cursor.getString(cursor.getColumnIndex("id_grupo"));
			String cnpj = cursor.getString(cursor.getColumnIndex("cnpj"));

			startActivityTabelaPreco(idCliente, idGrupo, cnpj);

		} else if (getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.titulos) {
			String cnpj = cursor.getString(cursor.getColumnIndex("cnpj"));
			String nome = cursor.getString(cursor.getColumnIndex("nome"));

			startActivityTitulos(cnpj, nome);

		} else if (getIntent().getIntExtra(String.valueOf(R.id.menu), 0) == R.id.pesquisa_mercado) {

			// A market survey is refused only while this client has one that is not yet exported.
			if (existePesquisaCliente(cursor.getString(cursor.getColumnIndex("id_cliente")))) {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("Pesquisa de Mercado")
						.setMessage("Pesquisa já realizada para o cliente selecionado")
						.setNeutralButton("Ok", (dialog, which) -> dialog.dismiss()).create().show();
				return;
			}
				
			extras = new Bundle();
			extras.putString("id_cliente", cursor.getString(cursor.getColumnIndex("id_cliente")));
			extras.putString("nome", cursor.getString(cursor.getColumnIndex("nome")));
			extras.putString("cnpj", cursor.getString(cursor.getColumnIndex("cnpj")));

			intent = new Intent(this, APesquisaMercado.class);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * Opens the client data source used by onResume and the clone branch.
	 */
	private void initDataSources() {
		mClientesDataSource = new ClientesDataSource(this);
		mClientesDataSource.open();
	}

	private void carregaParametros(SQLiteDatabase db) {
		// The old cursor is closed before it is replaced, so repeated clones do not leave cursors
		// open. Only the first row of parametros is read.
		if (cParametros != null)
			cParametros.close();
		cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();
	}
	
	private BigDecimal adicionaSaldoDebitoCredito(SQLiteDatabase db, BigDecimal SaldoDebitoCredito, BigDecimal TotalDebitoCredito) {
		String[] whereArgsEmpresa = new String[1];
		whereArgsEmpresa[0] = cParametros.getString(cParametros.getColumnIndex("id_vendedor"));

		ContentValues valuesEmpresa = new ContentValues();

		SaldoDebitoCredito = SaldoDebitoCredito.add(TotalDebitoCredito);

		valuesEmpresa.put("saldo_debito_credito", SaldoDebitoCredito.doubleValue());

		db.update("parametros", valuesEmpresa, "id_vendedor=?", whereArgsEmpresa);

		return SaldoDebitoCredito;
	}

	private void init() {
		// The add button stays visible unless the caller passes false under the
		// String.valueOf(R.id.add) key. The Continuar bar appears only when the caller passes true
		// under the R.id.btContinuar key.
		if (!getIntent().getBooleanExtra(String.valueOf(R.id.add), true))
			add.setVisibility(View.INVISIBLE);

		if (getIntent().getBooleanExtra(String.valueOf(R.id.btContinuar), false))
			findViewById(R.id.llContinuar).setVisibility(View.VISIBLE);

		// The param_diversos rule can hide add even when the caller's extra allows it.
		if (restricaoNovoCliente())
			add.setVisibility(View.INVISIBLE);
	}

	// VERIFICAR SE ESTÁ LIBERADA A OPÇÃO DE SOLICITAÇÃO DE NOVO CLIENTE
	private boolean restricaoNovoCliente() {
		// Only the existence of a matching row counts: any row with descricao 'Novo Cliente' and
		// tipo 'RMENU' hides the add button.
		String sql = "SELECT param_diversos.tipo FROM param_diversos WHERE param_diversos.descricao = 'Novo Cliente' AND param_diversos.tipo = 'RMENU'";

		Cursor cRMenuNovoCliente = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase().rawQuery(sql, null);
		boolean usuarioDesabilitado = cRMenuNovoCliente.moveToFirst();
		cRMenuNovoCliente.close();

		return usuarioDesabilitado;
	}

	private void executaBusca() {
		String strWhere = getWhere();

		String sql = "SELECT clientes._id, clientes.id_cliente, clientes.id_grupo, clientes.nome, clientes.nome_fantasia, clientes.cnpj,clientes.insc_estadual,clientes.latitude,clientes.longitude,clientes.uf,clientes.cep,clientes.cidade FROM clientes ";

		// strWhere is either empty or padded with spaces, so joining it between "FROM clientes "
		// and "ORDER BY" still gives valid SQL.
		sql += strWhere;

		// NOCASE sorts names regardless of letter case.
		sql += "ORDER BY clientes.nome COLLATE NOCASE";

		// The new cursor is placed in a new adapter before the old one is closed, so the list
		// never holds a closed cursor. Fast scroll is turned off for the swap and back on after
		// it.
		Cursor cursorAnterior = mCursor;
		mCursor = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase().rawQuery(sql, null);

		getListView().setFastScrollEnabled(false);

		setListAdapter(new ClientesAdapter(CONTEXT, mCursor));

		if (cursorAnterior != null)
			cursorAnterior.close();

		getListView().setFastScrollEnabled(true);
	}

	private String getWhere() {
		// An empty box means no WHERE clause, which lists all clients. With text O'Hara in
		// parte_razao_social mode the clause becomes WHERE nome LIKE '%O''Hara%'. A % or _ typed
		// by the user still acts as a LIKE wildcard.
		if (TextUtils.isEmpty(etBusca.getText().toString())) {
			return "";
		} else {
			// aspas simples duplicadas para não quebrar o literal SQL
			String strBusca = etBusca.getText().toString().replace("'", "''");

			switch (eBusca) {
			case codigo:
				return " WHERE id_cliente LIKE '" + strBusca + "%' ";

			case nome_fantasia:
				return " WHERE nome_fantasia LIKE '" + strBusca + "%' ";

			case parte_nome_fantasia:
				return " WHERE nome_fantasia LIKE '%" + strBusca + "%' ";

			case razao_social:
				return " WHERE nome LIKE '" + strBusca + "%' ";

			case parte_razao_social:
				return " WHERE nome LIKE '%" + strBusca + "%' ";

			case cpf_cnpj:
				return " WHERE cnpj LIKE '" + strBusca + "%' ";

			default:
				return "";
			}
		}
	}

	// LISTENER CLICK HOME
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		public void onClick(View view) {
			// CLEAR_TOP returns to a DashboardActivity already in the task and finishes the
			// activities above it.
			Intent intent = new Intent(ABuscaClientes.this, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CONTEXT.startActivity(intent);
		}
	};

	// LISTENER CLICK ADD
	private View.OnClickListener mOnClickAdd = new View.OnClickListener() {
		public void onClick(View view) {
			Context appContext = getApplicationContext();
			// Opened with no extras, which ACadastroClientes receives as a new client. RESULT_OK
			// on return refreshes the list.
			Intent intent = new Intent(appContext, ACadastroClientes.class);
			startActivityForResult(intent, INSERIR_EDITAR);
		}
	};

	// LISTENER CLICK CONTINUAR - TABELA DE PREÇOS - TÍTULOS
	private View.OnClickListener mOnClickContinuar = new View.OnClickListener() {
		public void onClick(View view) {

			// Continuar opens the price table or the titles with no client chosen. Any other menu
			// id makes the button do nothing.
			int idMenu = getIntent().getIntExtra(String.valueOf(R.id.menu), 0);

			if (idMenu == R.id.precos)
				startActivityTabelaPreco(null, null, null);
			else if (idMenu == R.id.titulos)
				startActivityTitulos(null, null);
		}
	};

	// LISTENER EDITOR ACTION BUSCA
	private TextView.OnEditorActionListener mOnEditorActionBusca = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any editor action, Enter included, runs the search with the current mode and then
			// hides the keyboard. Returning true consumes the event.
			executaBusca();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			return true;
		}
	};

	// LISTENER CLICK TIPO BUSCA
	private View.OnClickListener mOnClickTipoBusca = new View.OnClickListener() {
		public void onClick(View view) {
			view.showContextMenu();
		}
	};

	private void startActivityTabelaPreco(String idCliente, String idGrupo, String cnpj) {
		Bundle extras = new Bundle();
		extras.putString("id_cliente", idCliente);
		extras.putString("id_grupo", idGrupo);
		extras.putString("cnpj", cnpj);

		Intent intent = new Intent(CONTEXT, ATabelaPreco.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	private void startActivityTitulos(String cnpj, String nome) {
		Bundle extras = new Bundle();
		extras.putString("cnpj", cnpj);
		extras.putString("nome", nome);

		Intent intent = new Intent(this, ATitulos.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	private boolean existePesquisaCliente(String idCliente) {

		// Only surveys without dt_exportacao are counted, so an exported survey does not block a
		// new one for the same client.
		String sql = "SELECT COUNT(*) FROM pesquisas WHERE dt_exportacao IS NULL AND id_cliente = '" + idCliente + "'";

		Cursor cResultado = SQLiteHelper.instanceOf(this).getReadableDatabase().rawQuery(sql, null);
		cResultado.moveToFirst();
		boolean retorno = false;
		if (cResultado.getInt(0) > 0)
			retorno = true;

		cResultado.close();

		return retorno;
	}
}
