/*
 * Shows one sales order chosen by the "num_pedido" int extra, with its customer's name and a list
 * of its items read from a cursor, and offers delete, edit and clone actions. onCreate opens four
 * data sources, then loads the parameters, the order and its customer, and binds the item cursor
 * to PedidosIAdapter; onDestroy closes the cursor and the data sources. The copy menu action and
 * the clone button both open the same customer-choice dialog. Cloning for the current customer
 * runs ClonarPedido with the order number and customer id, and ClonarPedido reports back through
 * onPedidoClonado, which opens the new order in AEmissaoPedido and finishes this screen.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talvovio.acoes.ClonarPedido;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.datasource.ParamDiversosDataSource;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.ProdutosDataSource;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.modelo.ParamDiversos;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.utils.Utils;

public class PedidosActivity extends AppCompatActivity implements ClonarPedido.OnPedidoClonado {

	/**
	 * Log tag, set to the fully qualified class name.
	 */
	private final String TAG = PedidosActivity.class.getName();

	private TextView mNumero, mClienteNome;
	private Button btClonarPedido;
	private ListView mListPedidosI;

	private ClientesDataSource mClientesDataSource;
	private ParametrosDataSource mParametrosDataSource;
	private PedidosDataSource mPedidosDataSource;
	private ProdutosDataSource mProdutosDataSource;
	/**
	 * Order shown by this screen, loaded once in onCreate; the menu handlers, the clone dialogs
	 * and the adapter all read it.
	 */
	private Pedidos mPedido;
	private Clientes mCliente;
	/**
	 * Item cursor held by this activity: the adapter is built on it, and onDestroy closes it.
	 */
	private Cursor mPedidosI;
	/**
	 * Loaded once in onCreate; the delete check reads the debit/credit settings and the adapter
	 * reads the number of decimal places for quantities.
	 */
	private Parametros mParametros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		// The data sources must be open before the loads below, which use them.
		initDataSources();

		mParametros = mParametrosDataSource.load();
		// If the extra is absent, order number 0 is looked up.
		mPedido = mPedidosDataSource.findNumPedido(getIntent().getIntExtra("num_pedido", 0));

		// Sem idCliente, o cliente é buscado por CNPJ e inscrição estadual
		if (mPedido.getIdCliente() == 0) {
			mCliente = mClientesDataSource.findCNPJ_INSC(mPedido.getCnpj(), mPedido.getInscEstadual());
		} else {
			mCliente = mClientesDataSource.findIdCliente(mPedido.getIdCliente());
		}

		mNumero = (TextView) findViewById(R.id.textViewPedidoNumero);
        mClienteNome = (TextView) findViewById(R.id.cliente_nome);
		mListPedidosI = (ListView) findViewById(android.R.id.list);
		// The clone button uses onClickSave, which opens the same customer-choice dialog as the
		// copy menu action.
		Button btClonarPedido = (Button) findViewById(R.id.btClonarPedido);
		btClonarPedido.setOnClickListener(onClickSave);

		mNumero.setText(String.valueOf(mPedido.getNumPedido()));
		mClienteNome.setText(mCliente.getNome());
		
		// The cursor stays open for the adapter and is closed in onDestroy.
		mPedidosI = mPedidosDataSource.buscaItensPedido(mPedido.getNumPedido());
		PedidosIAdapter adapter = new PedidosIAdapter(this, mPedidosI);
		mListPedidosI.setAdapter(adapter);

		// The up button is configured, but the whole action bar is then hidden.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPedidosDataSource.open();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The item cursor is closed before the data source that produced it.
		mPedidosI.close();
		mPedidosDataSource.close();
		mClientesDataSource.close();
		mParametrosDataSource.close();
		mProdutosDataSource.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pedido, menu);
		// The first two items of the pedido menu are hidden whether or not the order has an export
		// date.
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(false);
		if (mPedido.getDtExportacao() != null) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Going up returns RESULT_CANCELED to the caller.
			PedidosActivity.this.setResult(RESULT_CANCELED);
			finish();
			return true;
		case R.id.deletar_pedido_action:
			ParamDiversos tipoPedido = carregaParamDiversosTipoPedido(mPedido.getTipoPedido());
			// Deletion is refused when the debit/credit destination is 2, the order type's param3
			// is 1, and subtracting the order's debit/credit total from the accumulated balance
			// goes below zero. For example, a balance of 50 and an order total of 80 gives -30, so
			// the dialog shows and false is returned.
			if(mParametros.getDestinoDebitoCredito() == 2 && tipoPedido.getParam3() == 1 && (mParametros.getSaldoDebitoCredito() - mPedido.getTotalDebitoCredito() < 0)) { 
				new AlertDialog.Builder(this).setTitle(R.string.app_name)
			    .setMessage("O pedido não pode ser deletado. Saldo Debito/Crédito Acumulado insuficiente.")
			    .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				return false;
			} else {
				// A failed delete is logged and reported, and the activity stays open. On success,
				// RESULT_OK is set and the activity finishes only when the user closes the
				// confirmation dialog.
				try {
					mPedidosDataSource.deleta(mPedido, mParametros);
				} catch (Exception e) {
					Log.e(TAG, "Erro ao deletar pedido", e);
					e.printStackTrace();
					new AlertDialog.Builder(this).setTitle(R.string.app_name)
							.setMessage("Não foi possível deletar o pedido.").setNeutralButton("Fechar", null).create().show();
					return true;
				}
					new AlertDialog.Builder(this).setTitle(R.string.app_name)
											     .setMessage("Pedido deletado com sucesso.")
											     .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PedidosActivity.this.setResult(RESULT_OK);
						finish();
					}
				}).create().show();
			}
			return true;
		case R.id.editar_pedido_action:
			Bundle extras = new Bundle();
			// num_pedido is sent to AEmissaoPedido as a String, while this activity reads it as an
			// int.
			extras.putString("num_pedido", String.valueOf(mPedido.getNumPedido()));
			extras.putString("cnpj", mPedido.getCnpj());
			extras.putInt("id_cliente", mPedido.getIdCliente());
			
			Intent intentEditarPedido = new Intent(this, AEmissaoPedido.class);
			intentEditarPedido.putExtras(extras);
			startActivity(intentEditarPedido);
			return true;
		case R.id.copiar_pedido_action:
			// Choice 0 clones the order for the current customer. Choice 1 opens
			// BuscaClientesActivity to pick another customer, passing the clone action id and the
			// original order number.
			CharSequence[] array = { mClienteNome.getText(), "Selecionar outro cliente" };
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle("Clonar pedido com qual cliente?");
			mBuilder.setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int pos) {
					if(pos == 0) {
						final int numPedido = mPedido.getNumPedido();
						final int idCliente = mPedido.getIdCliente();
						// The order is reloaded through a separate, short-lived data source to
						// read its order date.
						Pedidos pedido = getPedido(numPedido);
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						String data = dateFormat.format(new Date());
						// Both dates are formatted as yyyy-MM-dd, so only the calendar day is
						// compared. The question dialog appears when a later order exists or the
						// order was not placed today; otherwise cloning starts at once with true.
						// For example, an order dated the day before, with no later order, still
						// brings up the dialog.
						if(mPedidosDataSource.validaExistePedidoPosterior() || !data.equals(dateFormat.format(pedido.getDtPedido()))){
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(PedidosActivity.this);
							mBuilder.setTitle("");
							mBuilder.setMessage("Deseja clonar o pedido atualizando os preços/descontos?");
							// The positive button is labelled "Não" and passes true, and the
							// negative "Sim" passes false. Answering "Não" therefore builds
							// ClonarPedido the same way as the path that asks no question.
							mBuilder.setPositiveButton("Não", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, true);
									clonarPedido.execute(numPedido, idCliente);
								}
							});
							mBuilder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, false);
									clonarPedido.execute(numPedido, idCliente);
								}
							});
							mBuilder.create();
							mBuilder.show();
						} else {
							ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, true);
							clonarPedido.execute(numPedido, idCliente);
						}
					} else if (pos == 1) {
						Intent intent = new Intent(PedidosActivity.this, BuscaClientesActivity.class);
						intent.putExtra("action", R.id.clonar_pedido_action);
						intent.putExtra("num_pedido", getIntent().getIntExtra("num_pedido", 0));
						startActivity(intent);
					}
				}
			});
			mBuilder.create().show();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Opens its own PedidosDataSource, reads the order and closes it, leaving mPedidosDataSource
	 * open and unchanged.
	 */
	private Pedidos getPedido(int numPedido){
    	PedidosDataSource dataSource = new PedidosDataSource(this);
    	dataSource.open();
    	Pedidos pedido = dataSource.findNumPedido(numPedido);
    	dataSource.close();
    	return pedido;
    }

	/**
	 * All four data sources are opened here and closed again in onDestroy.
	 */
	private void initDataSources() {
		mPedidosDataSource = new PedidosDataSource(this);
		mPedidosDataSource.open();

		mClientesDataSource = new ClientesDataSource(this);
		mClientesDataSource.open();

		mParametrosDataSource = new ParametrosDataSource(this);
		mParametrosDataSource.open();

		mProdutosDataSource = new ProdutosDataSource(this);
		mProdutosDataSource.open();
	}
	
	/**
	 * Looks up the order-type parameter row by its code through a data source opened and closed
	 * within the call; the delete check reads its param3.
	 */
	public ParamDiversos carregaParamDiversosTipoPedido(int tipoPedidoCodigo) {
		ParamDiversosDataSource paramDiversosDataSource = new ParamDiversosDataSource(this);
		paramDiversosDataSource.open();
		ParamDiversos tipoPedido = paramDiversosDataSource.tipoPedido(tipoPedidoCodigo);
		paramDiversosDataSource.close();
		return tipoPedido;
	}

	private class PedidosIAdapter extends CursorAdapter {

		public PedidosIAdapter(Context context, Cursor cursor) {
			// With autoRequery set to false, the adapter does not re-query the cursor when its
			// content changes.
			super(context, cursor, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView produto = (TextView) view.findViewById(R.id.produto);
			TextView preco = (TextView) view.findViewById(R.id.preco);
			TextView quantidade = (TextView) view.findViewById(R.id.quantidade);
			TextView total = (TextView) view.findViewById(R.id.total);

			// Column indexes are looked up by name on each bind.
			produto.setText(String.format("%s - %s", cursor.getString(cursor.getColumnIndex("id_produto")), cursor.getString(cursor.getColumnIndex("descricao"))));
			// Price line: table price, then the order's discount and the item's two discounts,
			// then the net price, in the form "Preço: table - (order% + d1% + d2%) = net".
			preco.setText(String.format("Preço: %s - (%s + %s + %s) = %s", 
					Utils.getStringReal(cursor.getDouble(cursor.getColumnIndex("preco_tabela"))),
					Utils.getStringPorcentagem(mPedido.getPercDesc()),
					Utils.getStringPorcentagem(cursor.getDouble(cursor.getColumnIndex("perc_desc"))),
					Utils.getStringPorcentagem(cursor.getDouble(cursor.getColumnIndex("perc_desc2"))), 
					Utils.getStringReal(cursor.getDouble(cursor.getColumnIndex("preco_liquido")))));
			
			// Boxes, units and total units, each formatted with the configured number of decimal
			// places and with the dot replaced by a comma.
			quantidade.setText("Quantidade: "
					+ Utils.formataNumero(cursor.getDouble(cursor.getColumnIndex("quant_cx")), mParametros.getCasasDecimaisQuatidade(), "").replace(".", ",") + "cx + "
					+ Utils.formataNumero(cursor.getDouble(cursor.getColumnIndex("quant_un")), mParametros.getCasasDecimaisQuatidade(),"").replace(".", ",") + "un = "
					+ Utils.formataNumero(cursor.getDouble(cursor.getColumnIndex("quant_total")), mParametros.getCasasDecimaisQuatidade(),"").replace(".", ",") + "un");
			
			total.setText(Utils.getStringReal(cursor.getDouble(cursor.getColumnIndex("valor_liquido"))));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// attachToRoot is false because the ListView attaches the row itself.
			View view = inflater.inflate(R.layout.list_item_pedidos_i, parent, false);
			return view;
		}
	}
	
	/**
	 * Same customer-choice flow as the copy menu action. An exception thrown while building or
	 * showing the first dialog finishes the activity; the item handlers run later, outside this
	 * try.
	 */
	private View.OnClickListener onClickSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				CharSequence[] array = { mClienteNome.getText(), "Selecionar outro cliente" };
				AlertDialog.Builder mBuider = new AlertDialog.Builder(PedidosActivity.this);
				mBuider.setTitle("Clonar pedido com qual cliente?");
				mBuider.setItems(array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						switch (pos) {
						case 0:
							final int numPedido = mPedido.getNumPedido();
							final int idCliente = mPedido.getIdCliente();
							Pedidos pedido = getPedido(numPedido);
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
							String data = dateFormat.format(new Date());
							if(mPedidosDataSource.validaExistePedidoPosterior() || !data.equals(dateFormat.format(pedido.getDtPedido()))){
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(PedidosActivity.this);
								mBuilder.setTitle("");
								mBuilder.setMessage("Deseja clonar o pedido atualizando os preços/descontos?");
								mBuilder.setPositiveButton("Não", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, true);
										clonarPedido.execute(numPedido, idCliente);
									}
								});
								mBuilder.setNegativeButton("Sim", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, false);
										clonarPedido.execute(numPedido, idCliente);
									}
								});
								mBuilder.create();
								mBuilder.show();
							} else {
								ClonarPedido clonarPedido = new ClonarPedido(PedidosActivity.this, true);
								clonarPedido.execute(numPedido, idCliente);
							}
							break;
						case 1:
							Intent intent = new Intent(PedidosActivity.this, BuscaClientesActivity.class);
							intent.putExtra("action", R.id.clonar_pedido_action);
							intent.putExtra("num_pedido", getIntent().getIntExtra("num_pedido", 0));
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
				mBuider.create().show();
			} catch (Exception e) {
				finish();
			}
		}
	};

	@Override
	public void onPedidoClonado(final Integer numPedido) {
		// A null number leads to no navigation and no message. If the number does not find an
		// order, an alert is shown, and closing it finishes the activity with RESULT_OK.
		if (null != numPedido) {
			final Pedidos pedido = mPedidosDataSource.findNumPedido(numPedido);
			if(null != pedido) {
				final Intent emissaoPedidoIntent = new Intent(PedidosActivity.this, AEmissaoPedido.class);
				// With CLEAR_TOP, an existing AEmissaoPedido in the task has the activities above
				// it cleared; this screen also finishes itself right after starting it.
				emissaoPedidoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				final Bundle extras = new Bundle();
				extras.putString("num_pedido", String.valueOf(pedido.getNumPedido()));
				extras.putString("cnpj", pedido.getCnpj());
				extras.putInt("id_cliente", pedido.getIdCliente());
				// The extra marks the opened order as one created by cloning.
				extras.putBoolean("ClonarPedido", true);
				emissaoPedidoIntent.putExtras(extras);
				startActivity(emissaoPedidoIntent);
				finish();
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.app_name)
											 .setMessage("Atenção: Não foi possível clonar o pedido.")
											 .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PedidosActivity.this.setResult(RESULT_OK);
						finish();
					}
				}).create().show();
			}
		}
	}
}
