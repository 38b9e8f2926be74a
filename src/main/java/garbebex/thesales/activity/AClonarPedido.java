/*
 * Lists saved orders filtered by an order-date range and an order type, shows their count and
 * summed net total, and lets the user clone a tapped order. Every filter change and every return
 * from an activity started for result goes through atualizaBusca, which rebuilds the joined query,
 * recomputes the totals and swaps the list cursor. Tapping a row opens a two-option dialog: the
 * same-client option copies the order and its items under a new number, lowers stock and opens the
 * order editor, while the other option passes the order number to the client search screen.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.PedidosAdapter;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.SpinnerTipoPedido;

/**
 * Extends ListActivity, so the order list is fed through setListAdapter and row taps arrive in
 * onListItemClick.
 */
public class AClonarPedido extends ListActivity {

	/**
	 * Database handle for the list query and the clone inserts; it is assigned in onCreate before
	 * any search runs.
	 */
	SQLiteDatabase db;
	private ClientesDataSource mClientesDataSource;
	private PedidosDataSource mPedidosDataSource;
	private ParametrosDataSource mParametrosDataSource;
	/**
	 * Cursor behind the current list adapter; each search replaces it, and onDestroy closes it.
	 */
	private Cursor mCursorPedidos;
	/**
	 * Parameter snapshot loaded once in onCreate; it supplies the seller id and the last order
	 * number used to build new order numbers.
	 */
	private Parametros mParametros;

	private TextView tvDataInicial;
	private TextView tvDataFinal;
	private TextView tvNumeroPedidos;
	private TextView tvTotalPedidos;
	private ImageButton btAlteraDataInicial;
	private ImageButton btAlteraDataFinal;
	private ImageButton btLimpaDataInicial;
	private ImageButton btLimpaDataFinal;
	private SpinnerTipoPedido spTipoPedido;

	/**
	 * Date-range filter bounds; null means that side of the range is open. The query uses only
	 * their year, month and day.
	 */
	private Calendar dataInicial;
	private Calendar dataFinal;
	
	/**
	 * Ids passed to showDialog. MOSTRA_ITENS_PEDIDO is a request code for startActivityForResult,
	 * so its sharing the value 1 with DATE_DIALOG_INICIAL causes no clash.
	 */
	private final int DIALOGCLIENTE = 0;
	private final int DATE_DIALOG_INICIAL = 1;
	private final int DATE_DIALOG_FINAL = 2;
	private final int MOSTRA_ITENS_PEDIDO = 1;

	private Context context = this;
	Cursor curPedidos;
	AlertDialog mAlertDialog;
	/**
	 * Index of the option chosen in the clone dialog: 0 keeps the order's client and 1 picks
	 * another. It is reset to 0 before each dialog is shown.
	 */
	int opcao = 0;

	String clienteSelecionado;
	/**
	 * Order number of the tapped row; the clone dialog reads it, and a same-client clone clears
	 * it.
	 */
	String pedidoSelecionado;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedido_clonar);
		// Sends uncaught exceptions from any thread of the process to DefaultException.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		// The data sources must be open before the parameter load on the next step.
		initDataSources();

		mParametros = mParametrosDataSource.load();
		tvDataInicial = (TextView) findViewById(R.id.tvDataInicial);
		tvDataFinal = (TextView) findViewById(R.id.tvDataFinal);
		btAlteraDataInicial = (ImageButton) findViewById(R.id.btAlteraDataInicial);
		btAlteraDataFinal = (ImageButton) findViewById(R.id.btAlteraDataFinal);
		btLimpaDataInicial = (ImageButton) findViewById(R.id.btLimpaDataInicial);
		btLimpaDataFinal = (ImageButton) findViewById(R.id.btLimpaDataFinal);
		spTipoPedido = (SpinnerTipoPedido) findViewById(R.id.spTipoPedido);
		tvNumeroPedidos = (TextView) findViewById(R.id.tvNumeroPedidos);
		tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);

		findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);
		btAlteraDataInicial.setOnClickListener(mOnClickAlteraDataInicial);
		btAlteraDataFinal.setOnClickListener(mOnClickAlteraDataFinal);
		btLimpaDataInicial.setOnClickListener(mOnClickLimpaDataInicial);
		btLimpaDataFinal.setOnClickListener(mOnClickLimpaDataFinal);
		spTipoPedido.setOnItemSelectedListener(mOnItemSelectedTipoPedido);

		// db is assigned before the spinner is filled and before inicializaDatas, because
		// atualizaBusca, reached from both the spinner listener and inicializaDatas, queries
		// through it.
		db = SQLiteHelper.instanceOf(getApplicationContext())
				.getReadableDatabase();
		spTipoPedido.showTodos();

		inicializaDatas();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mClientesDataSource.close();
		mPedidosDataSource.close();
		mParametrosDataSource.close();
		if (mCursorPedidos != null) {
			mCursorPedidos.close();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Returns orientation to the sensor after each configuration change this activity
		// receives.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
	}

	/**
	 * Refreshes the list whenever an activity started for result returns, whatever the request or
	 * result code, so a clone or edit made there appears.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		atualizaBusca();
	}

	protected void onResume() {
		super.onResume();

		// Reopens the data sources each time the activity comes to the front; onDestroy closes
		// them.
		mClientesDataSource.open();
		mPedidosDataSource.open();
		mParametrosDataSource.open();

		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getWritableDatabase();
		// Looks for an order still open for editing: status 1, no export date, not deleted and
		// tied to a client. The break leaves the loop after the first match, so at most one editor
		// is started per resume.
		Cursor cursorPedido = db.query("pedidos", null,
				"status=? AND dt_exportacao is null AND excluido <> 1 AND id_cliente <> 0 ",
				new String[] { "1" }, null, null, null);

		if (cursorPedido != null)
			while (cursorPedido.moveToNext()) {
				Bundle bundle = new Bundle();
				bundle.putString("num_pedido", cursorPedido.getString(cursorPedido.getColumnIndex("num_pedido")));
				bundle.putString("cnpj", cursorPedido.getString(cursorPedido.getColumnIndex("cnpj")));
				bundle.putString("acao_pedido", cursorPedido.getString(cursorPedido.getColumnIndex("acao_pedido")));
				// The client id is read directly from the result of findCNPJ, so a client must
				// exist for the order's CNPJ.
				bundle.putInt("id_cliente", mClientesDataSource.findCNPJ(cursorPedido.getString(cursorPedido.getColumnIndex("cnpj"))).getIdCliente());
				bundle.putBoolean("ClonarPedido", true);
				Intent intent = new Intent(context, AEmissaoPedido.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, MOSTRA_ITENS_PEDIDO);
				break;
			}
		if (cursorPedido != null)
			cursorPedido.close();
	}

	/**
	 * Builds the dialogs opened through showDialog. The framework caches each dialog by id, so it
	 * is built once until removeDialog drops it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar c;

		switch (id) {
		case DIALOGCLIENTE: {
			// Reads the tapped order and its client only to put the client's name in the first
			// option; both cursors are closed before the dialog is returned.
			Cursor curPedido = db.query("pedidos", null, "num_pedido=?",
					new String[] { pedidoSelecionado }, null, null, null);
			curPedido.moveToNext();
			Cursor curCliente = db.query("clientes", null, "cnpj=?",
					new String[] { curPedido.getString(curPedido
							.getColumnIndex("cnpj")) }, null, null, null);
			curCliente.moveToNext();
			// Option 0 keeps the same client and option 1 searches for another; the index ends up
			// in opcao.
			final CharSequence[] Clientes = {
					"Mesmo Cliente - "
							+ curCliente.getString(curCliente
									.getColumnIndex("nome")),
					"Selecionar outro cliente" };
			AlertDialog.Builder mBuider = new AlertDialog.Builder(this);
			mBuider.setTitle("Selecione a opção para clonar o pedido!");
			mBuider.setSingleChoiceItems(Clientes, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Only records the choice; the work is done when Ok is pressed.
							opcao = arg1;
						}
					});

			mBuider.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						Cursor curProdudo;

						public void onClick(DialogInterface dialog, int which) {
							// The order is queried again because the cursors read while the dialog
							// was built are already closed by the time Ok is pressed.
							Cursor curPedido = db.query("pedidos", null,
									"num_pedido=?",
									new String[] { pedidoSelecionado }, null,
									null, null);
							curPedido.moveToFirst();
							// Same-client clone: writes a new order row and copies of its items
							// inside this handler.
							if (opcao == 0) {
								ContentValues valuesPedidos = new ContentValues();
								ContentValues valuesPedidos_i = new ContentValues();
								Cursor curCliente = db.query(
										"clientes",
										null,
										"cnpj=?",
										new String[] { curPedido
												.getString(curPedido
														.getColumnIndex("cnpj")) },
										null, null, null);
								curCliente.moveToFirst();

								// Items of the original order, copied one by one under the new
								// number further down.
								Cursor curPedidoI = db.query("pedidos_i", null,
										"num_pedido=?",
										new String[] { pedidoSelecionado },
										null, null, null);

								// The new number starts from the last number in the parameter
								// snapshot, and montaNumeroPedido skips numbers that already
								// exist.
								int numUltimoPedido = mParametros
										.getNumUltPedido();
								int numero_pedido = montaNumeroPedido(numUltimoPedido);

								// Header fields are copied from the original order. The number,
								// client id, entry times, debit/credit total and order date are
								// set fresh.
								valuesPedidos.put(
										"obs",
										curPedido.getString(curPedido
												.getColumnIndex("obs")));

								valuesPedidos.put("obs_nota_fiscal",
										curPedido.getString(curPedido
												.getColumnIndex("obs_nota_fiscal")));

								valuesPedidos.put("tipo_pedido",
										curPedido.getString(curPedido
												.getColumnIndex("tipo_pedido")));

								valuesPedidos.put("id_cond_pagto",
										curPedido.getString(curPedido
												.getColumnIndex("id_cond_pagto")));

								valuesPedidos
										.put("perc_desc", curPedido
												.getFloat(curPedido
														.getColumnIndex("perc_desc")));

								valuesPedidos.put("cod_portador",
										curPedido.getString(curPedido
												.getColumnIndex("cod_portador")));

								valuesPedidos.put(
										"id_urg",
										curPedido.getString(curPedido
												.getColumnIndex("id_urg")));

								valuesPedidos.put("num_pedido",
										String.valueOf(numero_pedido));

								valuesPedidos.put("id_vendedor", curPedido
										.getString(curPedido
												.getColumnIndex("id_vendedor")));

								valuesPedidos
										.put("cnpj", curPedido
												.getString(curPedido
														.getColumnIndex("cnpj")));

								valuesPedidos.put("insc_estadual",
										curPedido.getString(curPedido
												.getColumnIndex("insc_estadual")));

								// id_cliente comes from the clients row matching the order's CNPJ,
								// not from the original order row.
								valuesPedidos.put("id_cliente",
										curCliente.getString(curCliente
												.getColumnIndex("id_cliente")));

								valuesPedidos.put("id_tabela_preco", curPedido
										.getString(curPedido
												.getColumnIndex("id_tabela_preco")));

								// horas_i and horas_f both receive the current time at the moment
								// of cloning.
								SimpleDateFormat formatoHora = new SimpleDateFormat(
										"HH:mm:ss");
								valuesPedidos.put("horas_i",
										formatoHora.format(new Date()));

								valuesPedidos.put("total_liquido", curPedido
										.getDouble(curPedido
												.getColumnIndex("total_liquido")));

								// The copy starts with no debit/credit value of its own, while the
								// accumulated figure is carried over from the original.
								valuesPedidos.put("total_debito_credito", 0);

								valuesPedidos
										.put("total_debito_credito_acum",
												curPedido.getString(curPedido
														.getColumnIndex("total_debito_credito_acum")));

								valuesPedidos.put("horas_f",
										formatoHora.format(new Date()));

								// dt_pedido is stored as text in yyyy-MM-dd'T'HH:mm:ss, and the
								// list filter compares against its date prefix.
								Date date = new Date();
								SimpleDateFormat formatoData = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss");

								String dateText = formatoData.format(date);

								valuesPedidos.put("dt_pedido", dateText);
								// Marks the copy with action C and status 1. Status 1 with no
								// export date is the condition onResume uses to reopen an order.
								valuesPedidos.put("acao_pedido", "C");
								valuesPedidos.put("status", 1);

								// insertOrThrow raises SQLException if the row cannot be written,
								// which ends the handler before any item is copied.
								db.insertOrThrow("pedidos", null,
										valuesPedidos);
								
								// The do-while runs only when the original order has at least one
								// item.
								if (curPedidoI.moveToFirst())
								do {
									valuesPedidos_i = new ContentValues();
									// Reads the product's current stock to store on the item as
									// estoque_no_pedido. This read happens before subtraiEstoque
									// lowers the stock for the same item.
									curProdudo = db.query(
											"produtos",
											new String[] { "estoque" },
											"id_produto=?",
											new String[] { curPedidoI.getString(curPedidoI.getColumnIndex("id_produto")) },
											null, null, null);
									curProdudo.moveToFirst();
									// Each item points to the new order number. Quantities, prices
									// and discounts are copied, and the item's debit/credit value
									// is set to zero.
									valuesPedidos_i.put("num_pedido",
											numero_pedido);

									valuesPedidos_i.put("id_produto",
											curPedidoI.getString(curPedidoI
													.getColumnIndex("id_produto")));

									valuesPedidos_i.put("quant_un", curPedidoI
											.getDouble(curPedidoI
													.getColumnIndex("quant_un")));

									valuesPedidos_i.put("quant_cx", curPedidoI
											.getDouble(curPedidoI
													.getColumnIndex("quant_cx")));

									valuesPedidos_i.put("quant_total",
											curPedidoI.getDouble(curPedidoI
													.getColumnIndex("quant_total")));

									valuesPedidos_i
											.put("estoque_no_pedido", curProdudo
													.getDouble(curProdudo
															.getColumnIndex("estoque")));
									curProdudo.close();

									valuesPedidos_i
											.put("preco_tabela",
													curPedidoI
															.getDouble(curPedidoI
																	.getColumnIndex("preco_tabela")));

									valuesPedidos_i
											.put("perc_desc",
													curPedidoI
															.getDouble(curPedidoI
																	.getColumnIndex("perc_desc")));

									valuesPedidos_i
											.put("perc_desc2",
													curPedidoI.getDouble(curPedidoI
															.getColumnIndex("perc_desc2")));

									valuesPedidos_i
											.put("preco_liquido",
													curPedidoI
															.getDouble(curPedidoI
																	.getColumnIndex("preco_liquido")));

									valuesPedidos_i.put("valor_debito_credito",
											0);

									valuesPedidos_i
											.put("valor_liquido",
													curPedidoI.getDouble(curPedidoI
															.getColumnIndex("valor_liquido")));

									db.insertOrThrow("pedidos_i", null,
											valuesPedidos_i);
									// Lowers the product's stock by the item's total quantity; for
									// example, a stock of 50 and a quant_total of 12 leave 38.
									subtraiEstoque(
											db,
											curPedidoI.getString(curPedidoI
													.getColumnIndex("id_produto")),
											curPedidoI.getDouble(curPedidoI
													.getColumnIndex("quant_total")));

								} while (curPedidoI.moveToNext());

								// Moves the stored last order number forward once for this clone.
								mParametrosDataSource
										.incrementaNumeroUltimoPedido();

								// The editor receives the new order number, the CNPJ, the client
								// id and the clone flag.
								Bundle bundle = new Bundle();
								bundle.putString("num_pedido",
										String.valueOf(numero_pedido));
								bundle.putString("cnpj",
										curPedido.getString(curPedido
												.getColumnIndex("cnpj")));

								Clientes cliente = mClientesDataSource
										.findCNPJ(curPedido.getString(curPedido
												.getColumnIndex("cnpj")));
								bundle.putInt("id_cliente",
										cliente.getIdCliente());
								// All cursors opened in this branch are closed before the editor
								// starts.
								curPedido.close();
								curPedidoI.close();
								curCliente.close();
								dialog.dismiss();
								// Clears the selection, so the next dialog works only from a newly
								// tapped order.
								clienteSelecionado = null;
								pedidoSelecionado = null;
								// Started for result, so returning from the editor triggers
								// onActivityResult and refreshes the list.
								Intent intent = new Intent(AClonarPedido.this,
										AEmissaoPedido.class);
								bundle.putBoolean("ClonarPedido", true);
								intent.putExtras(bundle);
								startActivityForResult(intent,
										MOSTRA_ITENS_PEDIDO);
							} else {
								// Other client: the search screen gets the original order number,
								// the clone flag, and boolean and menu entries keyed by resource
								// ids turned into strings. It is started without a result request,
								// so only onResume runs on return.
								Bundle bundle = new Bundle();
								bundle.putBoolean(
										String.valueOf(R.id.vertical_separator),
										false);
								bundle.putBoolean(String.valueOf(R.id.add),
										false);
								bundle.putInt(String.valueOf(R.id.menu),
										R.id.clonarpedido);
								bundle.putString("NumPedido", pedidoSelecionado);
								bundle.putBoolean("ClonarPedido", true);
								Intent intent = new Intent(context,
										ABuscaClientes.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					});

			// Cancel closes the dialog without changing any data.
			mBuider.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// These cursors were needed only for the option label, so they are closed before the
			// dialog is returned.
			curPedido.close();
            curCliente.close();
			return mBuider.create();
		}
		case DATE_DIALOG_INICIAL:
			// The picker opens on the current filter date, or on today when that bound is cleared.
			// Because showDialog caches the dialog, this starting date applies only when the
			// picker is first built.
			if (dataInicial == null) {
				c = Calendar.getInstance();
				return new DatePickerDialog(this, mDateSetListenerInicial,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
			} else {
				return new DatePickerDialog(this, mDateSetListenerInicial,
						dataInicial.get(Calendar.YEAR),
						dataInicial.get(Calendar.MONTH),
						dataInicial.get(Calendar.DAY_OF_MONTH));
			}
		case DATE_DIALOG_FINAL:
			if (dataFinal == null) {
				c = Calendar.getInstance();
				return new DatePickerDialog(this, mDateSetListenerFinal,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
			} else {
				return new DatePickerDialog(this, mDateSetListenerFinal,
						dataFinal.get(Calendar.YEAR),
						dataFinal.get(Calendar.MONTH),
						dataFinal.get(Calendar.DAY_OF_MONTH));
			}
		}
		return null;
	}

	// Atualiza numero do Pedido do Pedido
	private int montaNumeroPedido(int numUltimoPedido) {
		// Writes the seller id digits followed by the incremented counter and parses the result as
		// an int. For example, seller 7 and last number 41 give 742; if 742 exists it tries 743,
		// with one recursion per used number. If the digits exceed the int range, parseInt throws
		// NumberFormatException.
		numUltimoPedido += 1;
		int proxNumPedido = Integer.parseInt(String.format("%d%d",
				mParametros.getIdVendedor(), numUltimoPedido));
		Pedidos pedido = mPedidosDataSource.findNumPedido(proxNumPedido);
		if (pedido != null) {
			return montaNumeroPedido(numUltimoPedido);
		}
		return proxNumPedido;
	}

	private void subtraiEstoque(SQLiteDatabase db, String id_produto,
			double quant_total) {
		// The stock is decremented in SQL from the stored value, and dt_ult_venda is stamped with
		// Utils.dataAtualBanco(). The values go in as bind arguments.
		String sql = "UPDATE produtos SET " + "estoque = estoque - ?, "
				+ "dt_ult_venda = ? " + "WHERE id_produto = ?";
		db.execSQL(sql, new Object[] { quant_total, Utils.dataAtualBanco(),
				id_produto });
	}

	/**
	 * Creates and opens the three data sources; onCreate relies on them being open before it loads
	 * the parameters.
	 */
	private void initDataSources() {
		mClientesDataSource = new ClientesDataSource(this);
		mClientesDataSource.open();

		mPedidosDataSource = new PedidosDataSource(this);
		mPedidosDataSource.open();

		mParametrosDataSource = new ParametrosDataSource(this);
		mParametrosDataSource.open();
	}

	/**
	 * The adapter item at a position is its cursor moved to that row, so the order number read
	 * from it belongs to the tapped row.
	 */
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		SQLiteCursor curPedido = (SQLiteCursor) getListAdapter()
				.getItem(position);
		selecionaPedido(curPedido);
	}

	/**
	 * Rebuilds the order list from the date and type filters, then refreshes the totals and the
	 * adapter.
	 */
	private void atualizaBusca() {
		String[] SELECT = { "clientes.cnpj", "clientes.nome", "pedidos._id",
				"num_pedido", "tipo_pedido", "dt_pedido",
				"copag.descricao AS condPagto", "tpped.descricao AS tipoPedido",
				"pedidos.perc_desc", "total_liquido", "total_debito_credito",
				"pedidos.obs", "pedidos.dt_exportacao",
				"tabelas.descricao AS tabelaPreco",
				"CASE WHEN pedidos.dt_exportacao IS NULL THEN 'N\u00e3o enviado' ELSE 'Pedido enviado' END AS status_pedido" };

		// Dates are compared as text against dt_pedido. A bare yyyy-MM-dd sorts before any
		// timestamp of that same day with 'T' and a time appended, so the lower bound takes in the
		// whole first day, and no timestamp on the following day sorts at or below the upper
		// bound.
		String whereData = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if (dataInicial != null && dataFinal != null) {
			// The upper bound is the day after the final date, so the final day is included
			Calendar limiteFinal = (Calendar) dataFinal.clone();
			limiteFinal.add(Calendar.DAY_OF_YEAR, 1);
			whereData = "dt_pedido BETWEEN '" + sdf.format(dataInicial.getTime())
					+ "' AND '" + sdf.format(limiteFinal.getTime()) + "'";
		} else if (dataInicial != null && dataFinal == null) {
			whereData = "dt_pedido >= '" + sdf.format(dataInicial.getTime()) + "'";
		} else if (dataInicial == null && dataFinal != null) {
			// The final date is cloned so that adding a day does not move the stored filter bound.
			Calendar limiteFinal = (Calendar) dataFinal.clone();
			limiteFinal.add(Calendar.DAY_OF_YEAR, 1);
			whereData = "dt_pedido < '" + sdf.format(limiteFinal.getTime()) + "'";
		}

		// Type id 0 means every type; any other id is placed in the clause as it is. Deleted
		// orders are excluded in both cases, so whereTipoPedido is never empty.
		String idTipoPedido = spTipoPedido.getIdTipoPedido();
		String whereTipoPedido;
		if (!idTipoPedido.equals("0")) {
			whereTipoPedido = "tipo_pedido=" + idTipoPedido + " AND Pedidos.excluido != 1 ";
		} else {
			whereTipoPedido = " Pedidos.excluido != 1 ";
		}

		// Joins the two parts with AND; when neither date bound is set, only the type clause
		// remains.
		String where = "";
		if (!TextUtils.isEmpty(whereData) && !TextUtils.isEmpty(whereTipoPedido)) {
			where = whereData + " AND " + whereTipoPedido;
		} else if (!TextUtils.isEmpty(whereData)) {
			where = whereData;
		} else if (!TextUtils.isEmpty(whereTipoPedido)) {
			where = whereTipoPedido;
		}

		// The previous cursor is kept open until the new adapter is set, so the list never shows a
		// closed cursor while it is being replaced.
		Cursor cursorAnterior = mCursorPedidos;
		// The payment condition and price table are LEFT JOINs and may be null. The order-type and
		// client joins are inner, so orders whose type code or CNPJ has no match are left out.
		// Newest orders come first.
		mCursorPedidos = db.query("pedidos "
				+ "LEFT JOIN param_diversos AS copag "
				+ " ON pedidos.id_cond_pagto= copag.codigo AND copag.tipo='COPAG' "
				+ "JOIN param_diversos AS tpped ON tipo_pedido=tpped.codigo AND tpped.tipo='TPPED' "
				+ "INNER JOIN clientes ON pedidos.cnpj=clientes.cnpj "
				+ "LEFT JOIN tabelas ON tabelas.id_tabela_preco=pedidos.id_tabela_preco",
				SELECT, TextUtils.isEmpty(where) ? null : where, null,
				null, null, "dt_pedido DESC");

		// The totals come from the same cursor the list displays.
		calculaTotais();
		setListAdapter(new PedidosAdapter(context, mCursorPedidos));
		if (cursorAnterior != null) {
			cursorAnterior.close();
		}
	}

	/**
	 * Stores the tapped order number for the dialog and the clone handler.
	 */
	private void selecionaPedido(SQLiteCursor cursor) {
		pedidoSelecionado = cursor.getString(cursor
				.getColumnIndex("num_pedido"));
		// The dialog names the order picked now and starts on its first option.
		removeDialog(DIALOGCLIENTE);
		opcao = 0;
		showDialog(DIALOGCLIENTE);
	}

	/**
	 * Counts the rows and sums total_liquido with BigDecimal, then shows the count and the sum
	 * formatted by Utils.getStringReal. An empty result shows 0 and the formatted zero.
	 */
	private void calculaTotais() {
		int countPedidos = 0;
		BigDecimal totalPedidos = BigDecimal.ZERO;
		if (mCursorPedidos.moveToFirst()) {
			do {
				countPedidos += 1;
				totalPedidos = totalPedidos
						.add(new BigDecimal(mCursorPedidos.getDouble(mCursorPedidos
								.getColumnIndex("total_liquido"))));
			} while (mCursorPedidos.moveToNext());
		}
		tvNumeroPedidos.setText(String.valueOf(countPedidos));
		tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
	}

	/**
	 * The default range runs from the first day of the current month to today, and the first
	 * search runs from here.
	 */
	private void inicializaDatas() {
		dataInicial = Calendar.getInstance();
		dataInicial.set(Calendar.DAY_OF_MONTH, 1);
		dataFinal = Calendar.getInstance();
		atualizaCampoData(tvDataInicial, dataInicial);
		atualizaCampoData(tvDataFinal, dataFinal);
		atualizaBusca();
	}

	/**
	 * Display format only; the query formats the same dates as yyyy-MM-dd.
	 */
	private void atualizaCampoData(TextView view, Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		view.setText(sdf.format(calendar.getTime()));
	}

	private BigDecimal adicionaSaldoDebitoCredito(SQLiteDatabase db,
			BigDecimal saldoAtual, BigDecimal saldoAdicionar) {
		String[] whereArgs = { String.valueOf(mParametros.getIdVendedor()) };
		ContentValues values = new ContentValues();
		saldoAtual = saldoAtual.add(saldoAdicionar);
		values.put("saldo_debito_credito", saldoAtual.doubleValue());
		db.update("parametros", values, "id_vendedor=?", whereArgs);
		return saldoAtual;
	}

	/**
	 * Returns to the dashboard with FLAG_ACTIVITY_CLEAR_TOP, which closes any activities stacked
	 * above an existing dashboard in the task.
	 */
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent(context, DashboardActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);
		}
	};

	private View.OnClickListener mOnClickAlteraDataInicial = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DATE_DIALOG_INICIAL);
		}
	};

	private View.OnClickListener mOnClickAlteraDataFinal = new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(DATE_DIALOG_FINAL);
		}
	};

	/**
	 * Clearing a bound leaves that side of the date range open and runs the search again.
	 */
	private View.OnClickListener mOnClickLimpaDataInicial = new View.OnClickListener() {
		public void onClick(View v) {
			dataInicial = null;
			tvDataInicial.setText("");
			atualizaBusca();
		}
	};

	private View.OnClickListener mOnClickLimpaDataFinal = new View.OnClickListener() {
		public void onClick(View v) {
			dataFinal = null;
			tvDataFinal.setText("");
			atualizaBusca();
		}
	};

	/**
	 * Any type selection runs the search again; nothing happens when the selection is emptied.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedTipoPedido = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			atualizaBusca();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Recreates the bound if it was cleared, sets it to the picked day at midnight (months are
	 * zero-based, as in Calendar), shows it and runs the search again.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerInicial = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (dataInicial == null) {
				dataInicial = Calendar.getInstance();
			}
			dataInicial.setTime(new GregorianCalendar(year, monthOfYear,
					dayOfMonth).getTime());
			atualizaCampoData(tvDataInicial, dataInicial);
			atualizaBusca();
		}
	};

	/**
	 * The same steps apply to the final bound. Its time of day does not matter, because the query
	 * uses only the date of the following day.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerFinal = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (dataFinal == null) {
				dataFinal = Calendar.getInstance();
			}
			dataFinal.setTime(new GregorianCalendar(year, monthOfYear,
					dayOfMonth).getTime());
			atualizaCampoData(tvDataFinal, dataFinal);
			atualizaBusca();
		}
	};
}
