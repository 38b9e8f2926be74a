/*
 * Newer order-entry screen with FINANCEIRO, ITENS, VENDIDOS and CATÁLOGO tabs, for the client
 * passed as a serialized extra. init shows the client, the next order number and the date, and
 * fills the order-type spinner. It also fills a price-table spinner headed by a placeholder. Each
 * price-table selection runs carregaItensTabelaPreco, which swaps in a new cursor of that table's
 * items and a fresh ItensPedidoBuscaAdapter. The adapter reads rows straight from that shared
 * cursor, marks where the first letter of descricao changes, and exposes letter sections through
 * an AlphabetIndexer. The activity owns the cursor and closes it when it is replaced and in
 * onDestroy.
 */
package garbebex.thesales.activity;

import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.facade.ParamDiversosFacade;
import garbebex.thesales.facade.ParametrosFacade;
import garbebex.thesales.facade.ProdutosFacade;
import garbebex.thesales.facade.TabelasFacade;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.modelo.ParamDiversos;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Tabelas;
import garbebex.thesales.utils.Utils;

public class AEmissaoPedidoNovo2 extends TabActivity {

	private ParametrosFacade parametrosFacade;
	private Parametros parametros;
	
	private TabelasFacade tabelasFacade;
	
	private ProdutosFacade produtosFacade;
	
	private ParamDiversosFacade paramDiversosFacade;
	
	private Clientes cliente;
	
	private TextView tvCliente, tvNumeroPedido,tvDataEmissaoPedido, tvItensPedido, tvTotal;
	private Spinner spTipoPedido, spTabelaPreco;
	
	private ListView list;
	
	/**
	 * Items of the current price table, shared with the adapter. It is replaced on each real
	 * selection, so the adapter must be rebuilt whenever it changes.
	 */
	private Cursor cItensTabelaPreco;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emissao_pedido_novo_2);
		
		setTabs();
		
		initComponents();
		
		init();
	}
    
	@Override
	protected void onDestroy() {
		if(cItensTabelaPreco != null)
			cItensTabelaPreco.close();
		super.onDestroy();
	}
	
	private void setTabs() {
		Utils.addTab(this, getTabHost(), "FINANCEIRO", R.id.tabFinanceiro);
		Utils.addTab(this, getTabHost(), "ITENS", R.id.tabItens);
		Utils.addTab(this, getTabHost(), "VENDIDOS", R.id.tabVendidos);
		Utils.addTab(this, getTabHost(), "CATÁLOGO", R.id.tabCatalogo);
	}
	
	private void initComponents() {
		tvCliente = (TextView)findViewById(R.id.tvCliente);
		tvNumeroPedido = (TextView)findViewById(R.id.tvNumeroPedido);
		tvDataEmissaoPedido = (TextView)findViewById(R.id.tvDataEmissaoPedido);
		tvItensPedido = (TextView) findViewById(R.id.tvItensPedido);
		tvTotal = (TextView)findViewById(R.id.tvTotalPedido);
		
		spTipoPedido = (Spinner)findViewById(R.id.spTipoPedido);
		spTabelaPreco = (Spinner)findViewById(R.id.spTabelaPreco);
		
		list = (ListView)findViewById(android.R.id.list);
	}
	
	private void init() {
		parametros = getParametrosFacade().carregaParametros();
		
		// The caller must pass a Clientes under the extra "cliente". A missing extra gives null,
		// and the next line throws.
		cliente = (Clientes)getIntent().getSerializableExtra("cliente");
		
		tvCliente.setText(cliente.getNome());
		
		// The next order number is the last used plus one, so 41 shows 42.
		tvNumeroPedido.setText(String.valueOf(parametros.getNumUltPedido()+1));
		
		// The quoted parts are literal text, and MMMM is the full month name in the default
		// locale.
		tvDataEmissaoPedido.setText(new SimpleDateFormat("dd 'de' MMMM',' yyyy").format(Calendar.getInstance().getTime()));
		
		ArrayAdapter<ParamDiversos> tipoPedidoAdapter = new ArrayAdapter<ParamDiversos>(this, android.R.layout.simple_spinner_item, getParamDiversosFacade().buscaTiposDePedido());
		tipoPedidoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spTipoPedido.setAdapter(tipoPedidoAdapter);
	    
	    List<Tabelas> tabelas = getTabelasFacade().buscaTabelasPorCliente(cliente.getCnpj(), String.valueOf(cliente.getIdGrupo()));
	    
	    // Placeholder with id "0", put at index 0 so the spinner starts on it.
	    // carregaItensTabelaPreco ignores that id.
	    Tabelas tabela = new Tabelas();
	    tabela.setIdTabelaPreco("0");
	    tabela.setDescricao("Selecione");
	    
	    tabelas.add(0, tabela);
	    
	    ArrayAdapter<Tabelas> tabelaPrecoAdapter = new ArrayAdapter<Tabelas>(this, android.R.layout.simple_spinner_item, tabelas);
	    tabelaPrecoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spTabelaPreco.setAdapter(tabelaPrecoAdapter);
	    
	    // This fires for every selection, including the placeholder at start. The early return in
	    // carregaItensTabelaPreco is what keeps the list empty until a real table is picked.
	    spTabelaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				carregaItensTabelaPreco();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
	    	
		});
	}
	
	private void carregaItensTabelaPreco() {
		
		if(((Tabelas)(spTabelaPreco.getSelectedItem())).getIdTabelaPreco().equals("0"))
			return;
		
		// Closes the previous table's cursor before it is replaced. The list gets a new adapter
		// over the new cursor below.
		if(cItensTabelaPreco != null)
			cItensTabelaPreco.close();
		cItensTabelaPreco = getProdutosFacade().buscaItensTabelaPrecoAsCursor(((Tabelas)(spTabelaPreco.getSelectedItem())).getIdTabelaPreco());
		
		Toast.makeText(this, "Véi, na boa, já acabou\nItens: "+String.valueOf(cItensTabelaPreco.getCount()), Toast.LENGTH_SHORT).show();
		// A new adapter is needed each time, because it sizes mCellState and builds its alphabet
		// from the cursor at construction.
		ItensPedidoBuscaAdapter adapter = new ItensPedidoBuscaAdapter();
		
		list.setAdapter(adapter);
	}
	
	private class ItensPedidoBuscaAdapter extends BaseAdapter implements SectionIndexer{
		private static final int STATE_UNKNOW = 0;
        private static final int STATE_SECTIONED_CELL = 1;
        private static final int STATE_REGULAR_CELL = 2;
        
        /**
         * The field initializer runs before the constructor body and sizes the array from the
         * cursor current at that moment. Every entry starts at STATE_UNKNOW, which sends getView
         * to its default branch.
         */
        private int[] mCellState = new int[cItensTabelaPreco.getCount()];    
        
		private AlphabetIndexer indexador;

		public ItensPedidoBuscaAdapter() {	
			
			// Alphabet is a leading space plus each distinct uppercased first letter, in row
			// order. Rows "arroz", "Açúcar", "feijão" give " AF". Each descricao
			// must be non-empty, or substring throws.
			String alfabeto = " ";
			
			if(cItensTabelaPreco.moveToFirst()){
				do{
					String ch = cItensTabelaPreco.getString(cItensTabelaPreco.getColumnIndexOrThrow("descricao")).substring(0, 1).toUpperCase();
					if(alfabeto.indexOf(ch) < 0)
						alfabeto += ch;
				}while(cItensTabelaPreco.moveToNext());
			}
	    	
			// AlphabetIndexer finds sections by searching the cursor, so rows must be sorted by
			// descricao for section positions to come out right.
			indexador = new AlphabetIndexer(cItensTabelaPreco, cItensTabelaPreco.getColumnIndexOrThrow("descricao"), alfabeto);
		}

		@Override
		public int getCount() {
			return cItensTabelaPreco.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the shared cursor moved to the row, not a copy. Read it before anything else
			// moves the cursor.
			cItensTabelaPreco.moveToPosition(position);	
			return cItensTabelaPreco;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItensPedidoBuscaHolder holder;
			
			// Holder pattern: a new row view caches its two TextViews in its tag, and a recycled
			// view gets them back without findViewById.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.list_item_pedido_busca, parent, false);
				
				holder = new ItensPedidoBuscaHolder();
	            holder.separator = (TextView) convertView.findViewById(R.id.separator);
	            holder.descricao = (TextView) convertView.findViewById(R.id.descricao);
	            
	            convertView.setTag(holder);
			}
			else{
				holder = (ItensPedidoBuscaHolder) convertView.getTag();
			}

			// Positions the cursor before reading, because the section code below may move it.
			cItensTabelaPreco.moveToPosition(position);
			
			holder.descricao.setText(cItensTabelaPreco.getString(cItensTabelaPreco.getColumnIndexOrThrow("descricao")));
			
			boolean needSeparator = false;
			
			// Exibe o separador quando a inicial muda em relação ao item anterior
			switch (mCellState[position]) {
            case STATE_SECTIONED_CELL:
                needSeparator = true;
                break;
            case STATE_REGULAR_CELL:
                needSeparator = false;
                break;
            default: {
                if (position == 0) {
                    needSeparator = true;
                } else {
                	// Compares the first characters of the previous and current descricao,
                	// case-sensitively. "arroz" then "azeite" share "a" and get no separator,
                	// while "arroz" then "Açúcar" differ and show "A". The cursor is then moved
                	// back so the separator reads the current row.
                	cItensTabelaPreco.moveToPosition(position-1);
                	String descricaoProdutoAnterior = cItensTabelaPreco.getString(cItensTabelaPreco.getColumnIndexOrThrow("descricao"));
                	cItensTabelaPreco.moveToPosition(position);
                	String descricaoProduto = cItensTabelaPreco.getString(cItensTabelaPreco.getColumnIndexOrThrow("descricao"));
                	
                	if(!descricaoProdutoAnterior.substring(0, 1).equals(descricaoProduto.substring(0, 1))){
                		needSeparator = true;
                	}
                }
            }
            }

            if (needSeparator) {
                // The separator shows the row's first character as stored, not uppercased.
                holder.separator.setText(cItensTabelaPreco.getString(cItensTabelaPreco.getColumnIndexOrThrow("descricao")).substring(0, 1));
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }

			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// A section index refers to one character of the alphabet built in the constructor, so
			// section 0 is the leading space.
			return indexador.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return indexador.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return indexador.getSections();
		}
	}
	
	private class ItensPedidoBuscaHolder{
		public TextView descricao;
		public TextView separator;
	}
	
	/**
	 * Each facade getter creates its facade on first use and reuses it after that.
	 */
	private ParametrosFacade getParametrosFacade(){
		if(parametrosFacade==null)
			parametrosFacade = new ParametrosFacade(this);
		
		return parametrosFacade;
	}
	
	private ParamDiversosFacade getParamDiversosFacade(){
		if(paramDiversosFacade==null)
			paramDiversosFacade = new ParamDiversosFacade(this);
		
		return paramDiversosFacade;
	}
	
	private TabelasFacade getTabelasFacade(){
		if(tabelasFacade==null)
			tabelasFacade = new TabelasFacade(this);
		
		return tabelasFacade;
	}
	
	private ProdutosFacade getProdutosFacade(){
		if(produtosFacade==null)
			produtosFacade = new ProdutosFacade(this);
		
		return produtosFacade;
	}
}
