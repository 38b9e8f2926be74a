/*
 * Shows the products of the price table named in the launching Intent as a searchable list, and
 * opens ADetalhesProduto for a tapped row. Two image buttons open context menus that set the
 * search mode (eBusca) and the filter mode (eFiltro), and each updates its label. A search starts
 * when the user submits the text field or when the filter spinner selection changes.
 * ExecutaBuscaTask builds and runs the SQL off the UI thread, then swaps the list onto the new
 * cursor. cAtual holds the cursor on screen until it is replaced or the activity is destroyed.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.SimpleListItem1Adapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.widget.SpinnerFiltro;

public class ATabelaPrecoProdutos extends ListActivity {
	/**
	 * The activity itself, used as the Context inside anonymous listeners where this would mean
	 * the listener.
	 */
	private final Context CONTEXT 							= this;
	/**
	 * Both context menus are handled by one onContextItemSelected, so item ids must be unique
	 * across them: 0-1 are filter options and 2-7 are search options.
	 */
	private final int CM_OPTION_FILTRO_MARCA				= 0;
	private final int CM_OPTION_FILTRO_FAMILIA				= 1;
	private final int CM_OPTION_BUSCA_CODIGO				= 2;
	private final int CM_OPTION_BUSCA_DESCRICAO				= 3;
	private final int CM_OPTION_BUSCA_FAMILIA				= 4;
	private final int CM_BUSCA_PARTE_CODIGO					= 5;
	private final int CM_BUSCA_PARTE_DESCRICAO				= 6;
	private final int CM_BUSCA_PARTE_FAMILIA				= 7;
	
	private TextView tvBusca, tvFiltro;
	private EditText etBusca;
	private ImageButton ibBuscarPor, ibFiltrarPor;
	private SpinnerFiltro spFiltro;
	
	/**
	 * The editor action sets this to true before starting a search, and onPostExecute clears it.
	 * Changing the spinner starts a search without checking it.
	 */
	private boolean buscando								= false;
	private EBusca eBusca;
	private EFiltro eFiltro;
	/**
	 * Each search copies these from the launching Intent, defaulting to 0. onListItemClick
	 * forwards them, so they always reflect the most recent search.
	 */
	private int id_cliente;
	private double perc_acrescimo;
	/**
	 * The cursor now backing the list adapter. It is closed only after a replacement is installed,
	 * or in onDestroy.
	 */
	private Cursor cAtual;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabela_preco_produtos);
		
		// Any thread without its own handler reports uncaught exceptions to DefaultException.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		
		tvBusca = (TextView) findViewById(R.id.tvBusca);
		etBusca = (EditText) findViewById(R.id.etBusca);
		ibBuscarPor = (ImageButton) findViewById(R.id.ibBuscarPor);
		tvFiltro = (TextView) findViewById(R.id.tvFiltro);
		spFiltro = (SpinnerFiltro) findViewById(R.id.spFiltro);
		ibFiltrarPor = (ImageButton) findViewById(R.id.ibFiltrarPor);
		
		findViewById(R.id.icoVoltar).setOnClickListener(mOnClickHome);
		ibBuscarPor.setOnClickListener(showContextMenu);
		ibFiltrarPor.setOnClickListener(showContextMenu);
		etBusca.setOnEditorActionListener(mOnEditorActionBusca);
		spFiltro.setOnItemSelectedListener(mOnItemSelectedFiltro);
		// Registration lets the click handler's v.showContextMenu() build the menus in
		// onCreateContextMenu.
		registerForContextMenu(ibBuscarPor);
		registerForContextMenu(ibFiltrarPor);
		
		// The initial modes are a description prefix search and a brand filter, matching the
		// labels set next to them.
		eBusca = EBusca.descricao;
		tvBusca.setText(R.string.descricao);
		
		eFiltro = EFiltro.marca;
		tvFiltro.setText(R.string.marca);
		spFiltro.setFiltroMarca();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cAtual != null) cAtual.close();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == R.id.ibBuscarPor) {
			menu.setHeaderTitle(R.string.buscar_por);
			// The order argument lists each exact option directly before its partial variant.
			menu.add(0, CM_OPTION_BUSCA_CODIGO, 0, R.string.codigo);
			menu.add(0, CM_BUSCA_PARTE_CODIGO, 1, R.string.parte_codigo);
			menu.add(0, CM_OPTION_BUSCA_DESCRICAO, 2, R.string.descricao);
			menu.add(0, CM_BUSCA_PARTE_DESCRICAO, 3, R.string.parte_descricao);
			menu.add(0, CM_OPTION_BUSCA_FAMILIA, 4, R.string.familia);
			menu.add(0, CM_BUSCA_PARTE_FAMILIA, 5, R.string.parte_familia);
		} else if(v.getId() == R.id.ibFiltrarPor) {
			menu.setHeaderTitle(R.string.filtrar_por);
			menu.add(0, CM_OPTION_FILTRO_MARCA, 0, R.string.marca);
			menu.add(0, CM_OPTION_FILTRO_FAMILIA, 1, R.string.familia);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Changing the search mode only updates state and the label. The new mode applies from the
		// next search, which is not started here.
		switch(item.getItemId()) {
			case CM_OPTION_FILTRO_MARCA:
				eFiltro = EFiltro.marca;
				tvFiltro.setText(R.string.marca);
				spFiltro.setFiltroMarca();
				break;
				
			case CM_OPTION_FILTRO_FAMILIA:
				eFiltro = EFiltro.familia;
				tvFiltro.setText(R.string.familia);
				spFiltro.setFiltroFamilia();
				break;
				
			case CM_OPTION_BUSCA_CODIGO:
				eBusca = EBusca.codigo;
				tvBusca.setText(R.string.codigo);
				break;
				
			case CM_OPTION_BUSCA_DESCRICAO:
				eBusca = EBusca.descricao;
				tvBusca.setText(R.string.descricao);
				break;
				
			case CM_OPTION_BUSCA_FAMILIA:
				eBusca = EBusca.familia;
				tvBusca.setText(R.string.familia);
				break;
				
			case CM_BUSCA_PARTE_CODIGO:
				eBusca = EBusca.parte_codigo;
				tvBusca.setText(R.string.parte_codigo);
				break;
				
			case CM_BUSCA_PARTE_DESCRICAO:
				eBusca = EBusca.parte_descricao;
				tvBusca.setText(R.string.parte_descricao);
				break;
				
			case CM_BUSCA_PARTE_FAMILIA:
				eBusca = EBusca.parte_familia;
				tvBusca.setText(R.string.parte_familia);
				break;
				
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// For a cursor adapter, getItem returns the cursor moved to that row. Only columns
		// selected by the search query (id_produto, cod_barra) can be read here.
		SQLiteCursor c = (SQLiteCursor) getListAdapter().getItem(position);
		
		Bundle b = new Bundle();
		b.putString("id_produto", c.getString(c.getColumnIndex("id_produto")));
		b.putString("id_tabela_preco", 
			getIntent().getStringExtra("id_tabela_preco"));
		b.putInt("id_cliente", id_cliente);
		b.putDouble("perc_acrescimo", perc_acrescimo);
		b.putString("cod_barra", c.getString(c.getColumnIndex("cod_barra")));
		// Sem cliente (id_cliente 0), os impostos seguem a regra geral (segmento 0) da UF da empresa
		b.putString("ID_SEGMENTO", "0");
		// stringForQuery returns the first column of the first row, so a single parametros row
		// supplies the company's state.
		b.putString("UF_CLIENTE", DatabaseUtils.stringForQuery(SQLiteHelper.instanceOf(CONTEXT)
				.getReadableDatabase(), "SELECT uf_empresa FROM parametros", null));
		
		Intent i = new Intent(CONTEXT, ADetalhesProduto.class);
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * Runs in three steps: show the loading view on the UI thread, query in the background, then
	 * install the result and show the list on the UI thread.
	 */
	private class ExecutaBuscaTask extends AsyncTask<Void, Void, Void> {
		private Cursor cProdutos;
		
		@Override
		protected void onPreExecute() {
			showCarregando();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String idTabelaPreco = getIntent().getStringExtra("id_tabela_preco");
			String strBusca = etBusca.getText().toString();
			
			id_cliente = getIntent().getIntExtra("id_cliente", 0);
			perc_acrescimo = getIntent().getDoubleExtra("perc_acrescimo", 0);
			
			// The WHERE on tab_i.id_tabela_preco keeps only products listed in the chosen table,
			// despite the LEFT JOIN. With the filtro_todos spinner item no filter is added.
			// Otherwise a family filter on spinner code 12 appends "AND familias._id = 12 ", and a
			// brand filter compares id_marca with the code as quoted text.
			String query = "SELECT produtos._id, produtos.id_produto, produtos.descricao, produtos.cod_barra " + 
					"FROM produtos " + 
					"LEFT JOIN tab_i ON tab_i.id_produto = produtos.id_produto " + 
					"LEFT JOIN familias ON familias.id_familia = produtos.id_familia " + 
					"WHERE tab_i.id_tabela_preco = ? " +
					(spFiltro.getCodItemSelecionado() == R.id.filtro_todos ? "" : 
						(eFiltro == EFiltro.marca ? 
							"AND produtos.id_marca = '" + String.valueOf(spFiltro.getCodItemSelecionado()) + "' " : 
							"AND familias._id = " + String.valueOf(spFiltro.getCodItemSelecionado()) + " "
						)
					);
			
			// The price table and the search text are bound as parameters instead of being concatenated
			String tabelaArg = String.valueOf(idTabelaPreco);
			// The array starts with one value for the single table placeholder. Only one eBusca
			// branch can match, and it swaps in a two-element array for its extra placeholder.
			// Empty search text adds no condition, so the whole table is listed.
			String[] args = new String[] { tabelaArg };
			
			if(eBusca == EBusca.codigo && strBusca.length() > 0) {
				query += "AND produtos.id_produto = ? ";
				args = new String[] { tabelaArg, strBusca };
			}
			
			if(eBusca == EBusca.parte_codigo && strBusca.length() > 0) {
				query += "AND produtos.id_produto LIKE ? ";
				args = new String[] { tabelaArg, "%" + strBusca + "%" };
			}
			
			// In descricao mode, the text "CAF" is bound as "CAF%" and matches descriptions
			// starting with CAF. The parte_ modes wrap it as "%CAF%" to match anywhere.
			if(eBusca == EBusca.descricao && strBusca.length() > 0) {
				query += "AND produtos.descricao LIKE ? ";
				args = new String[] { tabelaArg, strBusca + "%" };
			}
			
			if(eBusca == EBusca.parte_descricao && strBusca.length() > 0) {
				query += "AND produtos.descricao LIKE ? ";
				args = new String[] { tabelaArg, "%" + strBusca + "%" };
			}
			
			if(eBusca == EBusca.familia && strBusca.length() > 0) {
				query += "AND familias.descricao LIKE ? ";
				args = new String[] { tabelaArg, strBusca + "%" };
			}
			
			if(eBusca == EBusca.parte_familia && strBusca.length() > 0) {
				query += "AND familias.descricao LIKE ? ";
				args = new String[] { tabelaArg, "%" + strBusca + "%" };
			}
			
			// Every appended fragment ends in a space, so this clause joins cleanly to whichever
			// condition came last.
			query += "ORDER BY produtos.descricao";
			
			cProdutos = SQLiteHelper.instanceOf(getApplicationContext())
				.getReadableDatabase().rawQuery(query, args);
			
			// Moving to the first row makes SQLite run the query here, on the background thread,
			// instead of later on the UI thread.
			cProdutos.moveToFirst();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			getListView().setFastScrollEnabled(false);
			// The old cursor is closed only after the new adapter is set, so the list never points
			// at a closed cursor.
			Cursor anterior = cAtual;
			cAtual = cProdutos;
			setListAdapter(new SimpleListItem1Adapter(ATabelaPrecoProdutos.this, cProdutos, "descricao"));
			if(anterior != null) anterior.close();
			getListView().setFastScrollEnabled(true);
			showLista();
			buscando = false;
		}
	}
	
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(CONTEXT, DashboardActivity.class);
			// CLEAR_TOP brings back an existing dashboard and removes the activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};
	
	private View.OnClickListener showContextMenu = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.showContextMenu();
		}
	};
	
	private TextView.OnEditorActionListener mOnEditorActionBusca = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Submits made while a search is running are consumed but ignored. Returning true
			// marks the action as handled either way.
			if(!buscando) {
				buscando = true;
				
				new ExecutaBuscaTask().execute();
				
				InputMethodManager imm = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return true;
		}
	};
	
	private AdapterView.OnItemSelectedListener mOnItemSelectedFiltro = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Each new spinner selection searches right away, using the current text and modes.
			new ExecutaBuscaTask().execute();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * The loading holder and the list holder are shown alternately, never together.
	 */
	private void showCarregando() {
		findViewById(R.id.loadingHolder).setVisibility(View.VISIBLE);
		findViewById(R.id.listHolder).setVisibility(View.GONE);
	}
	
	private void showLista() {
		findViewById(R.id.loadingHolder).setVisibility(View.GONE);
		findViewById(R.id.listHolder).setVisibility(View.VISIBLE);
	}
	
	/**
	 * codigo matches id_produto exactly, descricao and familia match as prefixes, and the parte_
	 * variants match substrings.
	 */
	enum EBusca {
		codigo,
		descricao,
		familia,
		parte_codigo,
		parte_descricao,
		parte_familia
	}
	
	/**
	 * Chooses whether the spinner code filters on produtos.id_marca or familias._id.
	 */
	enum EFiltro {
		marca,
		familia
	}
}
