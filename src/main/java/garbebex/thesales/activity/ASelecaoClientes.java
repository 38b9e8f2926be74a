/*
 * Lets the user tick clients in a list filtered by one of six search modes, and returns their
 * quoted CNPJ values to the calling activity. init chooses the trade-name mode and runs
 * buscaClientes once. A context menu on the search-type button changes eBusca, and the keyboard
 * action reruns the search. Each search replaces the shared cursor cClientes, the checkStates
 * array sized to its row count and the ClientesAdapter together. The checkbox listener writes
 * checkStates by row position, and confirmaSelecao reads those flags back against the same cursor.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.facade.ClientesFacade;

public class ASelecaoClientes extends ListActivity {

	private static final String CHECK_STATES = "sss:check_atates";
	
	private TextView tvBusca;
	private EditText etBusca;
	private ImageButton ibTipoBusca;
	
	/**
	 * These item ids are added in onCreateContextMenu and matched in onContextItemSelected, so
	 * each must stay distinct and identical in both.
	 */
	private final int CM_OPTION_BUSCA_NOME_FANTASIA = 0;
	private final int CM_OPTION_BUSCA_PARTE_NOME_FANTASIA = 1;
	private final int CM_OPTION_BUSCA_RAZAO_SOCIAL = 2;
	private final int CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL = 3;
	private final int CM_OPTION_BUSCA_CPF_CNPJ = 4;
	private final int CM_OPTION_BUSCA_CODIGO = 5;
	
	private ClientesFacade clientesFacade;
	private Cursor cClientes;
	/**
	 * One flag per cursor row, indexed by list position; it is reallocated all false on every
	 * search, so earlier ticks are lost.
	 */
	private boolean[] checkStates; 

	private EBusca eBusca;
	private ClientesAdapter adapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecao_clientes);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		init(savedInstanceState);
		initComponents();
	}
	
	/**
	 * The views must be looked up and the facade built before buscaClientes, which reads etBusca
	 * and queries through clientesFacade.
	 */
	private void init(Bundle savedInstanceState) {
		tvBusca = (TextView) findViewById(R.id.tvBusca);
		etBusca = (EditText) findViewById(R.id.etBusca);

		ibTipoBusca = (ImageButton) findViewById(R.id.ibTipoBusca);
		registerForContextMenu(ibTipoBusca);
		
		eBusca = EBusca.nome_fantasia;
		tvBusca.setText(R.string.nome_fantasia);
		
		clientesFacade = new ClientesFacade(this);

		// The first search runs with whatever text the field holds when the layout is created.
		buscaClientes();
	}
	
	private void initComponents() {
		etBusca.setOnEditorActionListener(mBuscaClientes);
	}

	@Override
	protected void onDestroy() {
		// The cursor of the last search stays open while the list shows it, so it is closed only
		// here.
		if (cClientes != null) {
			cClientes.close();
		}
		super.onDestroy();
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built only for the search-type button that init registered.
		if (v.getId() == R.id.ibTipoBusca){
			menu.setHeaderTitle(R.string.tipo_busca);
			menu.add(0, CM_OPTION_BUSCA_NOME_FANTASIA, 0, R.string.nome_fantasia);
			menu.add(0, CM_OPTION_BUSCA_PARTE_NOME_FANTASIA, 1, R.string.parte_nome_fantasia);
			menu.add(0, CM_OPTION_BUSCA_RAZAO_SOCIAL, 2, R.string.razao_social);
			menu.add(0, CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL, 3, R.string.parte_razao_social);
			menu.add(0, CM_OPTION_BUSCA_CPF_CNPJ, 4, R.string.cpf_cnpj);
			menu.add(0, CM_OPTION_BUSCA_CODIGO, 5, R.string.codigo);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // Each case changes only the mode and its label, and no search runs here, so the new mode
	    // takes effect on the next keyboard action.
	    switch (item.getItemId()) {
	    case CM_OPTION_BUSCA_NOME_FANTASIA:
	    	eBusca = EBusca.nome_fantasia;
			tvBusca.setText(R.string.nome_fantasia);
	    break;
	    case CM_OPTION_BUSCA_PARTE_NOME_FANTASIA:
	    	eBusca = EBusca.parte_nome_fantasia;
	    	tvBusca.setText(R.string.parte_nome_fantasia);
	    break;
	    case CM_OPTION_BUSCA_RAZAO_SOCIAL:
	    	eBusca = EBusca.nome;
	    	tvBusca.setText(R.string.razao_social);
	    break;
	    case CM_OPTION_BUSCA_PARTE_RAZAO_SOCIAL:
	    	eBusca = EBusca.parte_nome;
	    	tvBusca.setText(R.string.parte_razao_social);
	    break;
	    case CM_OPTION_BUSCA_CPF_CNPJ:
	    	eBusca = EBusca.cpf_cnpj;
	    	tvBusca.setText(R.string.cpf_cnpj);
	    break;
	    case CM_OPTION_BUSCA_CODIGO:
	    	eBusca = EBusca.id_cliente;
	    	tvBusca.setText(R.string.codigo);
	    break;
	    default:
	    break;
	    }
	    
		return super.onContextItemSelected(item);
	}

	/**
	 * Opens the context menu registered for v, which for ibTipoBusca is the search-type menu.
	 */
	public void showContextMenu(View v){
		v.showContextMenu();
	}
	
	/**
	 * Any editor action, whatever its id or key event, reruns the search and hides the keyboard;
	 * returning false leaves the action to default handling as well.
	 */
	private TextView.OnEditorActionListener mBuscaClientes = new TextView.OnEditorActionListener() {
        @Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        	buscaClientes();
        	
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    		
    		return false;
        }
    };
	
	private void buscaClientes(){
		
		String strBusca = etBusca.getText().toString();
		
		// The previous cursor is closed before being replaced, since the old adapter stops being
		// used once setListAdapter receives the new one.
		if (cClientes != null) {
			cClientes.close();
		}
		
		switch (eBusca) {
		case id_cliente:
			cClientes = clientesFacade.buscaPorIdAsCursor(strBusca);
			break;
		case nome_fantasia:
			cClientes = clientesFacade.buscaPorNomeFantasiaAsCursos(strBusca);
			break;
		case parte_nome_fantasia:
			cClientes = clientesFacade.buscaPorParteNomeFantasiaAsCursos(strBusca);
			break;
		case nome:
			cClientes = clientesFacade.buscaPorNomeAsCursos(strBusca);
			break;
		case parte_nome:
			cClientes = clientesFacade.buscaPorParteNomeAsCursos(strBusca);
			break;
		case cpf_cnpj:
			cClientes = clientesFacade.buscaPorCnpjAsCursor(strBusca);
			break;
		default:
			break;
		}
		
		// A fresh array sized to the new row count keeps checkStates in step with the cursor that
		// positions index into.
		checkStates = new boolean[cClientes.getCount()]; 
		
		// A new adapter is needed because ClientesAdapter sizes its per-row state from the cursor
		// in its constructor.
		adapter = new ClientesAdapter();
        setListAdapter(adapter);

	}
	
	/**
	 * Walks checkStates, moves the cursor to each ticked row and wraps its cnpj in single quotes;
	 * ticks on rows 0 and 2 with cnpj A and C give "'A'" and "'C'" under "cnpj_list".
	 */
	public void confirmaSelecao(View view){
		Intent data = new Intent();
		List<String> cnpjList = new ArrayList<String>();
		for (int i = 0; i < checkStates.length; i++) {
			if (checkStates[i]){
				cClientes.moveToPosition(i);
				cnpjList.add("'" + cClientes.getString(cClientes.getColumnIndex("cnpj")) + "'");
			}
		}
		data.putExtra("cnpj_list", cnpjList.toArray());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Each value selects one facade query in buscaClientes and is set from one context-menu
	 * option.
	 */
	enum EBusca{
		id_cliente,
		nome_fantasia,
		parte_nome_fantasia,
		nome,
		parte_nome,
		cpf_cnpj; 
	}
	
	/**
	 * Reads rows directly from the shared cursor by moving it, so getItem returns the cursor
	 * itself, valid only until the next move.
	 */
	private class ClientesAdapter extends BaseAdapter{

		private static final int STATE_UNKNOW = 0;
	    private static final int STATE_SECTIONED_CELL = 1;
	    private static final int STATE_REGULAR_CELL = 2;

	    private int[] mCellState = null;
	    
		public ClientesAdapter(){
			
			mCellState = new int[cClientes.getCount()];
		}
		
		@Override
		public int getCount() {
			return cClientes.getCount();
		}

		@Override
		public Object getItem(int position) {
			cClientes.moveToPosition(position);
			return cClientes;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * The row is found from the checkbox's current place in the ListView, because recycled
		 * views cannot rely on a captured index; detached views give INVALID_POSITION and are
		 * ignored.
		 */
		private CompoundButton.OnCheckedChangeListener mCheckCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				final int position = getListView().getPositionForView(buttonView);
				if(position != AdapterView.INVALID_POSITION) {
					checkStates[position] = isChecked;
				}
			}
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ClientesViewHolder holder = null;
			// A new row view is inflated once and its child views are cached in a holder stored as
			// the tag, so recycled views skip the lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_selecao_cliente, parent, false);
			
				holder = new ClientesViewHolder();
				
				holder.separator = (TextView) convertView.findViewById(R.id.separator);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.nomeFantasia = (TextView) convertView.findViewById(R.id.nome_fantasia);
				holder.cnpjCpf = (TextView) convertView.findViewById(R.id.cnpj_cpf);
				holder.nome = (TextView) convertView.findViewById(R.id.nome);
				holder.idCliente = (TextView) convertView.findViewById(R.id.id_cliente);
				
				convertView.setTag(holder);
			} else {
				holder = (ClientesViewHolder) convertView.getTag();
			}
			
			// The cursor must sit on this row before any of the reads below.
			cClientes.moveToPosition(position);
					
			// We clear the listener before we set the new data. 
			holder.check.setOnCheckedChangeListener(null);		
			holder.check.setChecked(checkStates[position]);
			// Reattaching only after setChecked means the restored value is not written into the
			// row that this recycled view showed before.
			holder.check.setOnCheckedChangeListener(mCheckCheckedChangeListener);
			
			// getColumnIndexOrThrow throws IllegalArgumentException if a query leaves out one of
			// these four columns.
			holder.nomeFantasia.setText(cClientes.getString(cClientes.getColumnIndexOrThrow("nome_fantasia")));
			holder.cnpjCpf.setText(cClientes.getString(cClientes.getColumnIndexOrThrow("cnpj")));
			holder.nome.setText(cClientes.getString(cClientes.getColumnIndexOrThrow("nome")));
			holder.idCliente.setText(cClientes.getString(cClientes.getColumnIndexOrThrow("id_cliente")));
			
			boolean needSeparator = false;
			
            // A section is defined by the first letter of the trade name.
            // We determine the separator by looking at the section state of the current 
            // cell and comparing it with the previous one in the list.  
            switch (mCellState[position]) {
	            case STATE_SECTIONED_CELL:
	                needSeparator = true;
	            break;
	            case STATE_REGULAR_CELL:
	                needSeparator = false;
	            break;
	            // The trade name of this row is compared with the previous one: "Alfa" then "Beta"
	            // differ in first letter and get a separator, "Abc" then "Axe" do not, and a blank
	            // name next to a non-blank one always does; the letter test is case-sensitive.
	            case STATE_UNKNOW:
	            default:
	            	// First row always needs separator
	                if (position == 0) {
	                    needSeparator = true;
	                }else{	
	                	cClientes.moveToPosition(position - 1);
	                	String nomeFantasiaAnterior = cClientes.getString(cClientes.getColumnIndexOrThrow("nome_fantasia"));
	                	
	                	// Moving back to this row matters because the separator text below is read
	                	// from the cursor's current position.
	                	cClientes.moveToPosition(position);
	                	String nomeFantasia = cClientes.getString(cClientes.getColumnIndexOrThrow("nome_fantasia"));
	                	if (TextUtils.isEmpty(nomeFantasiaAnterior.trim()) !=
	                			TextUtils.isEmpty(nomeFantasia.trim())){
	                		needSeparator = true;
	                	}
	                	if ( !TextUtils.isEmpty(nomeFantasiaAnterior.trim()) && 
	                			!TextUtils.isEmpty(nomeFantasia.trim()) &&
	                			!nomeFantasiaAnterior.substring(0, 1).equals(nomeFantasia.substring(0, 1))){
	                		needSeparator = true;
	                	}
	                }
            }

            if (needSeparator) {
            	String nomeFantasia = cClientes.getString(cClientes.getColumnIndexOrThrow("nome_fantasia"));
                // A row with a blank trade name still shows a separator, but with empty text.
                if (TextUtils.isEmpty(nomeFantasia.trim())){
                	holder.separator.setText("");
                }else{
                	holder.separator.setText(nomeFantasia.substring(0, 1));
                }
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                // GONE also hides a separator left visible on a recycled view.
                holder.separator.setVisibility(View.GONE);
            }
            return convertView;
		}
		
	}

	/**
	 * Caches the child views of one row so getView can refill recycled views without searching
	 * again.
	 */
	private class ClientesViewHolder{
		public TextView separator;
		public CheckBox check;
		public TextView nomeFantasia;
		public TextView cnpjCpf;
		public TextView nome;
		public TextView idCliente;
	}
}
