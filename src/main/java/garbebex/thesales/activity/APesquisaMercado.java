/*
 * Runs a market-price survey for one client. Each product in produtos_pesquisa is paired with
 * every supplier, and the user picks a product on the first tab, then a supplier on the second,
 * and types a price into a dialog. Prices live in the in-memory pesquisaMercadoItems array,
 * indexed by the two remembered list positions. Save then writes one pesquisas header row and one
 * pesquisas_i row per product-supplier pair in a single transaction. getDb opens the database
 * handle on first use and onDestroy closes it, while leaving by back or the logo first asks
 * whether to discard the survey.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.PesquisaMercadoFornecedorAdapter;
import garbebex.thesales.adapter.PesquisaMercadoItemAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

public class APesquisaMercado extends TabActivity {
	private InputMethodManager ime;
	private AlertDialog dialogPrecoCotacao;
	private ListView listViewProdutos;
	private ListView listViewFornecedores;
	private SQLiteDatabase db;
	/**
	 * One entry per product row of the query, in descricao order; each entry holds its own full
	 * supplier array, so prices are kept separately per product.
	 */
	private PesquisaMercadoItem[] pesquisaMercadoItems;
	/**
	 * Index of the product picked in listViewProdutos; -1 until a product is tapped.
	 */
	private int listProdutoPosition = -1;
	/**
	 * Index of the supplier whose price dialog was opened; reset to -1 whenever another product is
	 * chosen, and read by adicionaValorCotacao when a price is confirmed.
	 */
	private int listFornecedorPosition = -1;

	private enum EAcao { dashboard, back }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pesquisa_mercado);
		// The default handler is process-wide, so uncaught exceptions on any thread go to
		// DefaultException from here on, not only those of this screen.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		setTabs();
		ime = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		((TextView)findViewById(R.id.nomeCliente)).setText(getIntent().getStringExtra("nome"));
		((TextView)findViewById(R.id.cnpj)).setText(getIntent().getStringExtra("cnpj"));
		
		listViewProdutos = (ListView)findViewById(R.id.listProdutos);
		listViewFornecedores = (ListView)findViewById(R.id.listFornecedores);
		
		findViewById(R.id.ic_launcher).setOnClickListener(goToDashboard);
		findViewById(R.id.save).setOnClickListener(onClickSave);

		listViewProdutos.setOnItemClickListener(onProdutoClickListener);
		listViewFornecedores.setOnItemClickListener(onFornecedorClickListener);

		// Loading runs on the calling thread before the adapter is set; the supplier list stays
		// empty until a product is tapped.
		pesquisaMercadoItems = loadPesquisaMercadoItens();
		listViewProdutos.setAdapter(new PesquisaMercadoItemAdapter(this, R.layout.list_item_pesquisa_mercado_produto, pesquisaMercadoItems));
		listViewProdutos.setItemsCanFocus(false);
		listViewProdutos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db stays null if getDb was never called, so the check avoids touching a handle that was
		// never opened.
		if (db != null && db.isOpen())
			db.close();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish directly; the activity closes only when the user answers Sim in the
		// dialog.
		showDialogDescartarPesquisa(EAcao.back, APesquisaMercado.this);
	}
	
	private void setTabs() {
		Utils.addTab(this, getTabHost(), "Produtos", R.id.tabProdutos);
		Utils.addTab(this, getTabHost(), "Fornecedores", R.id.tabFornecedores);
	}
	
    /**
     * Stores the typed price on the chosen supplier entry of the current product, then rebuilds
     * the supplier adapter so the list shows it. It needs both positions set, which holds once a
     * supplier row has been tapped after a product.
     */
    private void adicionaValorCotacao(double valorCotacao) {
    	pesquisaMercadoItems[listProdutoPosition].pesquisaMercadoItemFornecedores[listFornecedorPosition].preco = valorCotacao;
		listViewFornecedores.setAdapter(new PesquisaMercadoFornecedorAdapter(this, R.layout.list_item_pesquisa_mercado_produto_fornecedor, 
				pesquisaMercadoItems[listProdutoPosition].pesquisaMercadoItemFornecedores));
    }
	
	/**
	 * Holder for one surveyed product and the supplier entries carrying its quoted prices; as a
	 * non-static inner class each instance is tied to the activity.
	 */
	public class PesquisaMercadoItem {
		public int idProduto;
		public String descricao;
		public PesquisaMercadoItemFornecedor[] pesquisaMercadoItemFornecedores;
	}
	
	/**
	 * One supplier's quoted price for a product; preco stays 0.0 until set, which is also what an
	 * empty entry stores.
	 */
	public class PesquisaMercadoItemFornecedor {
		public int idProduto;
		public int idFornecedor;
		public String nome;
		public double preco;
	}

	/**
	 * Opens the writable database on first use and returns the same handle afterwards.
	 */
	private SQLiteDatabase getDb() {
		if (db == null)
			db = SQLiteHelper.instanceOf(getApplicationContext()).getWritableDatabase();
		
		return db;
	}
	
	/**
	 * Builds one item per produtos_pesquisa row; the LEFT JOIN keeps products missing from
	 * produtos, whose descricao is then null. The array is sized from getCount and filled by
	 * cursor position, so slot i holds the i-th row.
	 */
	private PesquisaMercadoItem[] loadPesquisaMercadoItens() {
		String sql = 
				"SELECT produtos_pesquisa.id_produto, produtos.descricao " + 
				"FROM   produtos_pesquisa " +
				"LEFT   JOIN produtos ON produtos.id_produto = produtos_pesquisa.id_produto " +
				"ORDER  BY produtos.descricao ";
		Cursor cProdutosPesquisa = getDb().rawQuery(sql, null);
		
		PesquisaMercadoItem[] retornoArray = new PesquisaMercadoItem[cProdutosPesquisa.getCount()];
		
		if (cProdutosPesquisa.moveToFirst()) {
			do {
				PesquisaMercadoItem pesquisaMercadoItem = new PesquisaMercadoItem();
				pesquisaMercadoItem.idProduto = cProdutosPesquisa.getInt(0);
				pesquisaMercadoItem.descricao = cProdutosPesquisa.getString(1);
				// The suppliers query runs once per product, giving each product an independent
				// array with all prices at 0; 3 products and 5 suppliers build 3 arrays of 5
				// entries.
				pesquisaMercadoItem.pesquisaMercadoItemFornecedores = loadPesquisaMercadoItemFornecedores();
				retornoArray[cProdutosPesquisa.getPosition()] = pesquisaMercadoItem;
			} while (cProdutosPesquisa.moveToNext());
		}
		
		cProdutosPesquisa.close();
		return retornoArray;
	}
	
	/**
	 * Returns every supplier ordered by nome with preco at its default 0.0; an empty suppliers
	 * table gives a zero-length array, so no pesquisas_i rows are saved for that product.
	 */
	private PesquisaMercadoItemFornecedor[] loadPesquisaMercadoItemFornecedores() {
		String sql = 
				"SELECT id_fornec, nome " +
				"FROM   fornecedores " +
				"ORDER  BY nome ";
		Cursor cFornecedores = getDb().rawQuery(sql, null);

		PesquisaMercadoItemFornecedor[] retornoArray = new PesquisaMercadoItemFornecedor[cFornecedores.getCount()];
		
		if (cFornecedores.moveToFirst()) {
			do {
				PesquisaMercadoItemFornecedor pmif = new PesquisaMercadoItemFornecedor();
				pmif.idFornecedor = cFornecedores.getInt(0);
				pmif.nome = cFornecedores.getString(1);
				retornoArray[cFornecedores.getPosition()] = pmif;
			} while (cFornecedores.moveToNext());
		}
		
		cFornecedores.close();
		return retornoArray;
	}
	
	/**
	 * Shown after a successful save; Ok starts DashboardActivity with FLAG_ACTIVITY_CLEAR_TOP,
	 * which removes the activities above an existing dashboard in the task, this one included.
	 */
	private void pesquisaConcluida() {
		new AlertDialog.Builder(APesquisaMercado.this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("Pesquisa de Mercado")
		.setMessage("Pesquisa cadastrado com sucesso")
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(APesquisaMercado.this, DashboardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}).create().show();
	}
	
	/**
	 * The next num_lancto is the current row count of pesquisas plus one, so 4 existing rows give
	 * 5. onClickSave reads it before its transaction begins.
	 */
	private int getProximoNumeroLancamento() {
		String sql = "SELECT COUNT(*) FROM pesquisas";
		Cursor cNumeroLancamentos = getDb().rawQuery(sql, null);
		cNumeroLancamentos.moveToFirst();
		int numeroLancamentos = cNumeroLancamentos.getInt(0);
		numeroLancamentos++;
		cNumeroLancamentos.close();
		return numeroLancamentos;
	}

	/**
	 * acao decides what Sim does: dashboard clears back to DashboardActivity, back finishes the
	 * given activity. Não only dismisses, leaving the survey and its typed prices intact.
	 */
	private void showDialogDescartarPesquisa(final EAcao acao, final Activity activity) {
		new AlertDialog.Builder(APesquisaMercado.this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Pesquisa de Mercado")
		.setMessage("Descartar esta pesquisa?")
		.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (acao){
				case dashboard:
					Intent intent = new Intent(activity, DashboardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case back:
					activity.finish();
					break;
				}
			}
		}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	// -----------------------------------------------------------------------------------------------------------------------------------------------------------
	// TRATAMENTO DE EVENTOS
	// -----------------------------------------------------------------------------------------------------------------------------------------------------------
	
	private View.OnClickListener goToDashboard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialogDescartarPesquisa(EAcao.dashboard, APesquisaMercado.this);
		}
	};
	
	/**
	 * Picking a product forgets the previous supplier choice and shows that product's own supplier
	 * array, so prices typed earlier for it reappear.
	 */
	private AdapterView.OnItemClickListener onProdutoClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			listProdutoPosition = position;
			listFornecedorPosition = -1;
			listViewFornecedores.setAdapter(new PesquisaMercadoFornecedorAdapter(APesquisaMercado.this, R.layout.list_item_pesquisa_mercado_produto_fornecedor, 
					pesquisaMercadoItems[listProdutoPosition].pesquisaMercadoItemFornecedores));
		}
	};

	private AdapterView.OnItemClickListener onFornecedorClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Kept in the field because the Ok and editor-action handlers read it later through
			// adicionaValorCotacao.
			listFornecedorPosition = position;

	        LayoutInflater inflater = LayoutInflater.from(APesquisaMercado.this);
	        final View dialogView = inflater.inflate(R.layout.dialog_preco_cotacao, null);
	        
	        // A stored 0 shows as an empty field, so a price never entered and an explicit 0 look
	        // the same.
	        double preco = pesquisaMercadoItems[listProdutoPosition].pesquisaMercadoItemFornecedores[listFornecedorPosition].preco;
	        
	        ((TextView)dialogView.findViewById(R.id.preco)).setText((preco == 0) ? "" : String.valueOf(preco));

	        // Held in a field so onPrecoEditorActionListener can dismiss it.
	        dialogPrecoCotacao = new AlertDialog.Builder(APesquisaMercado.this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle("Preço da Cotação")
			.setView(dialogView)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					String strPreco = ((TextView)dialogView.findViewById(R.id.preco)).getText().toString().replace(",", ".");
					
					// Empty text stores 0, and a comma is read as the decimal point. Text
					// Double.valueOf cannot parse throws NumberFormatException.
					adicionaValorCotacao(TextUtils.isEmpty(strPreco) ? 0 : Double.valueOf(strPreco));
					// Toggling reverses the SHOW_FORCED toggle made when the dialog opened.
					ime.toggleSoftInput(0, 0);
				}
			}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ime.toggleSoftInput(0, 0);
				}
			}).create();

	        dialogPrecoCotacao.show();
	        
	        ((EditText) dialogView.findViewById(R.id.preco)).setOnEditorActionListener(onPrecoEditorActionListener);
	        
	        dialogView.findViewById(R.id.preco).requestFocus();
	        
			// Forces the keyboard open for the price field; the Ok and Cancelar handlers toggle it
			// back.
			ime.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	};
	
    /**
     * Handles the keyboard action key in the price field with the same comma-to-dot parsing as Ok,
     * then hides the keyboard by window token and dismisses the dialog; returning false reports
     * the action as not consumed.
     */
    private TextView.OnEditorActionListener onPrecoEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			String strPreco = v.getText().toString().replace(",", ".");
			adicionaValorCotacao(TextUtils.isEmpty(strPreco) ? 0 : Double.valueOf(strPreco));
        	ime.hideSoftInputFromWindow(v.getWindowToken(), 0);
			dialogPrecoCotacao.dismiss();
            return false;
		}
	};

	private View.OnClickListener onClickSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is saved when the product list is empty.
			if (listViewProdutos.getCount() > 0) {
				// Taken once and written to the header and to every item row, which links them.
				int numeroLancamento = getProximoNumeroLancamento();
				// Header and items share one transaction: if any insertOrThrow throws,
				// setTransactionSuccessful is skipped and endTransaction rolls every row back.
				getDb().beginTransaction();
				try {
					ContentValues pesquisasValues = new ContentValues();
					pesquisasValues.put("num_lancto", numeroLancamento);
					// id_cliente comes from the starting Intent as a string extra; a missing extra
					// puts null into the column.
					pesquisasValues.put("id_cliente", getIntent().getStringExtra("id_cliente"));
					pesquisasValues.put("dt_lancto", Utils.dataAtualBanco());
					
					getDb().insertOrThrow("pesquisas", null, pesquisasValues);
					
					// Every product-supplier pair is written, including prices still at 0; 3
					// products and 5 suppliers give 15 pesquisas_i rows.
					for (PesquisaMercadoItem pmi : pesquisaMercadoItems) {
						for (PesquisaMercadoItemFornecedor pmif : pmi.pesquisaMercadoItemFornecedores) {
							ContentValues pesquisasIValues = new ContentValues();
							pesquisasIValues.put("num_lancto", numeroLancamento);
							pesquisasIValues.put("id_produto", pmi.idProduto);
							pesquisasIValues.put("id_fornec", pmif.idFornecedor);
							pesquisasIValues.put("preco", pmif.preco);

							getDb().insertOrThrow("pesquisas_i", null, pesquisasIValues);
						}
					}
					
					getDb().setTransactionSuccessful();
					
					// The success dialog is shown before the finally block's endTransaction
					// commits.
					pesquisaConcluida();
				} catch (Exception e) {
					// On failure the error goes to MensagemErro and the survey stays on screen, so
					// the user can retry.
					new MensagemErro(APesquisaMercado.this, getDb(), e, "Erro ao salvar a pesquisa de mercado.", null);
					e.printStackTrace();
				} finally {
					getDb().endTransaction();
				}
			}
		}
	};
}
