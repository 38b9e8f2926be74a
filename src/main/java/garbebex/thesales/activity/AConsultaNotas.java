/*
 * Lists rows of the notas table joined with their customer names from the local SQLite database.
 * The rows are filtered either by typed search text or by an emission-date range, and the screen
 * shows the row count and the summed total_nota. Every filter change calls buscaNotas, which
 * rebuilds the SQL, swaps the list's cursor and recomputes the totals: a date picked or cleared,
 * an editor action in the search box, or a spinner selection. The search mode lives only in the
 * text of the tvBuscarPor label, which the context menu rewrites and buscaNotas compares against.
 * The last WHERE fragment is kept in a field so the summary button can hand it to AConsultaNotasR,
 * and tapping a row opens that note's items.
 */
package garbebex.thesales.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.NotasAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;
import garbebex.thesales.widget.SpinnerTipoPedido;

public class AConsultaNotas extends ListActivity {

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; each one picks which date
	 * bound the picker edits.
	 */
	final private int DATE_DIALOG_INICIAL = 1;
	final private int DATE_DIALOG_FINAL = 2;

	/**
	 * Bounds of the date filter; null means that side is open, and buscaNotas then falls back to a
	 * fixed default bound in SQL.
	 */
	private Calendar dataInicial;
	private Calendar dataFinal;

	private TextView tvDataInicial;
	private TextView tvDataFinal;
	private TextView tvNumeroPedidos;
	private TextView tvTotalPedidos;

	private ImageButton btAlteraDataInicial;
	private ImageButton btAlteraDataFinal;
	private ImageButton btLimpaDataInicial;
	private ImageButton btLimpaDataFinal;
	private Button btRelatorioResumido;
	private SpinnerTipoPedido spTipoPedido;
	private TextView tvBuscarPor;
	private ImageButton btBuscarPor;
	private EditText etBusca;
	/**
	 * Cursor currently backing the list, kept so it can be closed when a new search replaces it or
	 * when the activity is destroyed.
	 */
	private Cursor cNotas;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulta_notas);
		
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		tvDataInicial = (TextView) findViewById(R.id.tvDataInicial);
		tvDataFinal = (TextView) findViewById(R.id.tvDataFinal);
		tvNumeroPedidos = (TextView) findViewById(R.id.tvNumeroPedidos);
		tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);
		btAlteraDataInicial = (ImageButton) findViewById(R.id.btAlteraDataInicial);
		btAlteraDataFinal = (ImageButton) findViewById(R.id.btAlteraDataFinal);
		btLimpaDataInicial = (ImageButton) findViewById(R.id.btLimpaDataInicial);
		btLimpaDataFinal = (ImageButton) findViewById(R.id.btLimpaDataFinal);
		spTipoPedido = (SpinnerTipoPedido) findViewById(R.id.spTipoPedido);
		tvBuscarPor = (TextView) findViewById(R.id.tvBusca);
		btBuscarPor = (ImageButton) findViewById(R.id.ibBuscarPor);
		etBusca = (EditText) findViewById(R.id.etBusca);
		btRelatorioResumido = (Button) findViewById(R.id.btRelatorioResumido);

		findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);
		btAlteraDataInicial.setOnClickListener(mOnClickAlteraDataInicial);
		btAlteraDataFinal.setOnClickListener(mOnClickAlteraDataFinal);
		btLimpaDataInicial.setOnClickListener(mOnClickLimpaDataInicial);
		btLimpaDataFinal.setOnClickListener(mOnClickLimpaDataFinal);
		spTipoPedido.setOnItemSelectedListener(mOnItemSelectedTipoPedido);
		etBusca.setOnEditorActionListener(onEditorActionBusca);
		btBuscarPor.setOnClickListener(mOnClickAlteraDataFinal);
		spTipoPedido.showTodos();
		// Replaces the listener set on the same button above, so tapping it opens the search-mode
		// context menu registered on the next line.
		findViewById(R.id.ibBuscarPor).setOnClickListener(showContextMenu);
		registerForContextMenu(findViewById(R.id.ibBuscarPor));
		// Default search mode is by note number; the label text itself is the mode that buscaNotas
		// checks, so these strings must match there exactly.
		tvBuscarPor.setText("Número da Nota:");
		spTipoPedido.setVisibility(View.GONE);
		etBusca.setVisibility(View.VISIBLE);

		// Dates are set before the first search so it runs with the default range rather than with
		// both bounds open.
		initDataPesquisa();
		buscaNotas();

		btRelatorioResumido.setOnClickListener(mOnClickRelatorioResumido);
	}

	/**
	 * Item ids for the search-mode context menu; they must stay distinct and match the cases in
	 * onContextItemSelected.
	 */
	final private int CM_GRUPO = 0;
	final private int CM_BUSCA_CODIGO = 1;
	final private int CM_BUSCA_PARTE_NOTA = 2;
	final private int CM_BUSCA_PARTE_PEDIDO = 3;
	final private int CM_BUSCA_PARTE_CLIENTE = 4;
	final private int CM_BUSCA_PARTE_CNPJ = 5;

	/**
	 * Switches the search mode by rewriting the label and input type. The box is cleared first so
	 * text of another kind is not reused. No search runs here; it runs on the next editor action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		etBusca.setText("");
		switch (item.getItemId()) {
		case CM_BUSCA_PARTE_NOTA:
			tvBuscarPor.setText("Número da Nota:");
			spTipoPedido.setVisibility(View.GONE);
			etBusca.setVisibility(View.VISIBLE);
			etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
			return true;
		case CM_BUSCA_PARTE_PEDIDO:
			tvBuscarPor.setText("Número do Pedido:");
			spTipoPedido.setVisibility(View.GONE);
			etBusca.setVisibility(View.VISIBLE);
			etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
			return true;
		case CM_BUSCA_PARTE_CLIENTE:
			tvBuscarPor.setText("Razão Social:");
			spTipoPedido.setVisibility(View.GONE);
			etBusca.setVisibility(View.VISIBLE);
			etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
			return true;
		case CM_BUSCA_PARTE_CNPJ:
			tvBuscarPor.setText("CPF/CNPJ:");
			spTipoPedido.setVisibility(View.GONE);
			etBusca.setVisibility(View.VISIBLE);
			return true;
		case 9:
			tvBuscarPor.setText("Tipo de Pedido:");
			spTipoPedido.setVisibility(View.VISIBLE);
			spTipoPedido.setVisibility(View.GONE);
			etBusca.setVisibility(View.VISIBLE);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Managing Dialog
	protected Dialog onCreateDialog(int id) {

		// Builds a date picker that starts at the stored date, or at today when that bound is
		// cleared. Activity.showDialog creates each id's dialog once and then reuses it, so later
		// openings do not re-read the field.
		Calendar calendario;
		switch (id) {
		case DATE_DIALOG_INICIAL:
			if (dataInicial == null) {
				calendario = Calendar.getInstance();
				return new DatePickerDialog(this, mDateSetListenerInicial,
						calendario.get(Calendar.YEAR),
						calendario.get(Calendar.MONTH),
						calendario.get(Calendar.DAY_OF_MONTH));
			} else {
				return new DatePickerDialog(this, mDateSetListenerInicial,
						dataInicial.get(Calendar.YEAR),
						dataInicial.get(Calendar.MONTH),
						dataInicial.get(Calendar.DAY_OF_MONTH));
			}

		case DATE_DIALOG_FINAL:

			if (dataFinal == null) {
				calendario = Calendar.getInstance();
				return new DatePickerDialog(this, mDateSetListenerFinal,
						calendario.get(Calendar.YEAR),
						calendario.get(Calendar.MONTH),
						calendario.get(Calendar.DAY_OF_MONTH));
			} else {
				return new DatePickerDialog(this, mDateSetListenerFinal,
						dataFinal.get(Calendar.YEAR),
						dataFinal.get(Calendar.MONTH),
						dataFinal.get(Calendar.DAY_OF_MONTH));
			}

		}
		return null;
	}

	// Get informarion table notas_i
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {

		// Recupera o cursor da posição do clique
		SQLiteCursor cNota = (SQLiteCursor) getListView().getAdapter().getItem(
				position);

		// Number, series and order number together identify the clicked note; all three go to the
		// item list so it can select that note's items.
		Intent vIntent = new Intent(this, ANotasItensListView.class);
		vIntent.putExtra("num_nota",
				cNota.getString(cNota.getColumnIndex("num_nota")));
		vIntent.putExtra("serie",
				cNota.getString(cNota.getColumnIndex("serie")));
		vIntent.putExtra("num_pedido",
				cNota.getString(cNota.getColumnIndex("num_pedido")));

		startActivity(vIntent);
	}

	// Methods onCreateContextMenu
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the search-by button gets this menu; each item id selects the label set in
		// onContextItemSelected.
		if (v.getId() == R.id.ibBuscarPor) {
			menu.setHeaderTitle(R.string.buscar_por);
			menu.add(CM_GRUPO, CM_BUSCA_PARTE_NOTA, Menu.FIRST + 1,
					"Número da Nota");
			menu.add(CM_GRUPO, CM_BUSCA_PARTE_PEDIDO, Menu.FIRST + 2,
					"Número do Pedido");
			menu.add(CM_GRUPO, CM_BUSCA_PARTE_CLIENTE, Menu.FIRST + 3,
					"Razão Social");
			menu.add(CM_GRUPO, CM_BUSCA_PARTE_CNPJ, Menu.FIRST + 4,
					"CPF/CNPJ");
		}
	}

	/**
	 * Last WHERE fragment built by buscaNotas and read by the summary button; the first search in
	 * onCreate fills it.
	 */
	private String where = "";
	private TextView.OnEditorActionListener onEditorActionBusca = new TextView.OnEditorActionListener() {

		// Any editor action reruns the search, not only Enter. Errors are shown in a dialog
		// instead of propagating, and returning true marks the event as consumed.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			try {
				buscaNotas();
			} catch (Exception ex) {
				new MensagemErro(AConsultaNotas.this, null, ex, null, null);
				ex.printStackTrace();
			}
			return true;
		}
	};

	private OnClickListener mOnClickRelatorioResumido = new OnClickListener() {
		public void onClick(View v) {
			Intent vIntent = new Intent(AConsultaNotas.this,
					AConsultaNotasR.class);
			// The summary screen appends this fragment as it is after its joins, so it lists the
			// same notes as this list.
			vIntent.putExtra("strWhere", where);
			startActivity(vIntent);
		}

	};

	private OnClickListener showContextMenu = new OnClickListener() {
		public void onClick(View v) {
			v.showContextMenu();
		}
	};

	private OnClickListener mOnClickHome = new OnClickListener() {
		public void onClick(View v) {
			Intent vIntent = new Intent(AConsultaNotas.this,
					DashboardActivity.class);
			// CLEAR_TOP returns to an existing dashboard instance and drops the activities stacked
			// above it.
			vIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(vIntent);
		}
	};

	private OnClickListener mOnClickAlteraDataInicial = new OnClickListener() {
		public void onClick(View v) {
			showDialog(DATE_DIALOG_INICIAL);
		}
	};

	private OnClickListener mOnClickAlteraDataFinal = new OnClickListener() {
		public void onClick(View v) {
			showDialog(DATE_DIALOG_FINAL);
		}
	};

	private OnClickListener mOnClickLimpaDataInicial = new OnClickListener() {
		public void onClick(View v) {
			// Clearing a bound makes that side of the range open; the search text is cleared too,
			// because any text would override the date filter.
			dataInicial = null;
			etBusca.setText("");
			atualizaCampoData(tvDataInicial, dataInicial);
			buscaNotas();
		}
	};
	private OnClickListener mOnClickLimpaDataFinal = new OnClickListener() {
		public void onClick(View v) {
			dataFinal = null;
			etBusca.setText("");
			atualizaCampoData(tvDataFinal, dataFinal);
			buscaNotas();
		}
	};

	private OnItemSelectedListener mOnItemSelectedTipoPedido = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			buscaNotas();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListenerInicial = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// The calendar is created lazily because clearing the date sets the field to null.
			if (dataInicial == null) {
				dataInicial = Calendar.getInstance();
			}
			// Only year, month and day are kept, so the time part becomes midnight.
			dataInicial.setTime(new GregorianCalendar(year, monthOfYear,
					dayOfMonth).getTime());
			atualizaCampoData(tvDataInicial, dataInicial);
			etBusca.setText("");
			buscaNotas();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListenerFinal = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			if (dataFinal == null) {
				dataFinal = Calendar.getInstance();
			}

			dataFinal.setTime(new GregorianCalendar(year, monthOfYear,
					dayOfMonth).getTime());
			atualizaCampoData(tvDataFinal, dataFinal);
			etBusca.setText("");
			buscaNotas();
		}
	};

	// Methods Aids
	private void initDataPesquisa() {
		// The range defaults to the first day of the current month through now.
		dataInicial = Calendar.getInstance();
		dataInicial.set(Calendar.DAY_OF_MONTH, 1);
		dataFinal = Calendar.getInstance();

		atualizaCampoData(tvDataInicial, dataInicial);
		atualizaCampoData(tvDataFinal, dataFinal);
	}

	/**
	 * A null date shows an empty field, matching an open bound in the search.
	 */
	private void atualizaCampoData(TextView view, Calendar data) {
		if (data == null) {
			view.setText("");
		} else {
			view.setText(new SimpleDateFormat("dd/MM/yyyy").format(data
					.getTime()));
		}
	}

	/**
	 * Builds the query from either the search text or the date range, never both. Non-empty text
	 * picks a WHERE clause by the label text; otherwise the emission date must lie between the two
	 * bounds.
	 */
	private void buscaNotas() {
		

		SQLiteDatabase db;
		String TipoPesquisa = tvBuscarPor.getText().toString();

		// An unset start becomes the SQL literal null, so IFNULL in the WHERE falls back to its
		// fixed lower bound.
		String dtInicial = (dataInicial == null) ? "null" : "'"
				+ new SimpleDateFormat("yyyy-MM-dd").format(dataInicial
						.getTime()) + "'";
		String dtfinal = "null";

		// One day is added to a copy so the chosen end date is included
		if (dataFinal != null) {
			// The end is cloned so the stored date is not shifted. For example, an end on the 15th
			// yields the 16th, so BETWEEN still covers emission times later on the 15th.
			Calendar fimPesquisa = (Calendar) dataFinal.clone();
			fimPesquisa.add(Calendar.DAY_OF_MONTH, 1);
			dtfinal = "'"
					+ new SimpleDateFormat("yyyy-MM-dd").format(fimPesquisa
							.getTime()) + "'";
		}

		String query = ""
				+ "   SELECT clientes.nome, notas._id, notas.num_nota, notas.serie, notas.dt_emissao,"
				+ "   notas.num_pedido, notas.total_bruto, notas.total_desc, notas.total_nota, notas.chave_NFE"
				+ "   FROM notas INNER JOIN clientes ON clientes.id_cliente = notas.id_cliente    ";
		
		
		if (etBusca.getText().length() > 0) {

			// Quotes are doubled so the text stays a SQL literal
			String busca = etBusca.getText().toString().replace("'", "''");
			
			// Number modes match exactly, while name and CPF/CNPJ use a substring LIKE. A label
			// that matches none of the four leaves where at its previous value.
			if (TipoPesquisa.equals("Número da Nota:")) {
				where = " WHERE notas.num_nota = '" + busca + "'  ";
			}
			
			if (TipoPesquisa.equals("Número do Pedido:")) {
				where = " WHERE notas.num_pedido = '" + busca + "'  ";
			}
			
			if (TipoPesquisa.equals("Razão Social:")) {
				where = " WHERE clientes.nome " + "LIKE '%" + busca
						+ "%'  ";
			}

			if (TipoPesquisa.equals("CPF/CNPJ:")) {

				where = " WHERE clientes.cnpj " + "LIKE '%" + busca
						+ "%'  ";
			}
			

			
	   } else {
			where = "WHERE notas.dt_emissao BETWEEN "
					+ "IFNULL(" + dtInicial + ", '2000-01-01') AND "
					+ "IFNULL(" + dtfinal + ", '2030-12-01')  ";
	   }

		// Every WHERE fragment ends in spaces, so ORDER BY here, and GROUP BY in the summary
		// screen, can follow it directly.
		query += where;
		query += " ORDER BY notas.dt_emissao, notas.num_nota, notas.serie ";
 

		// Pegando o cursor
		// Banco de dados
		db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cResultado = db.rawQuery(query, null);
		// Seta Adapter
		this.getListView().setAdapter(new NotasAdapter(this, cResultado));
		// The new adapter is installed before the old cursor is closed, so the list never points
		// at a closed cursor.
		if (cNotas != null) {
			cNotas.close();
		}
		cNotas = cResultado;
		// Calcula o numero de pedidos e total
		calculaTotais(cResultado);
		
		
	}

	@Override
	protected void onDestroy() {
		// Closes the last search's cursor; earlier ones were closed as each new search replaced
		// them.
		if (cNotas != null) {
			cNotas.close();
		}
		super.onDestroy();
	}

	/**
	 * Counts rows and sums total_nota through BigDecimal; an empty cursor shows a count of 0 and a
	 * zero total.
	 */
	private void calculaTotais(Cursor cursor) {
		int countPedidos = 0;
		BigDecimal totalPedidos = BigDecimal.ZERO;

		if (cursor.moveToFirst()) {
			do {
				countPedidos++;
				totalPedidos = totalPedidos.add(new BigDecimal(cursor
						.getDouble(cursor.getColumnIndex("total_nota"))));
			} while (cursor.moveToNext());
		}

		tvNumeroPedidos.setText(String.valueOf(countPedidos));
		tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
	}

}
