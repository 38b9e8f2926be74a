package garbebex.thesales.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ParamDiversosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.fragment.DatePickerDialogFragment;
import garbebex.thesales.modelo.ParamDiversos;
import garbebex.thesales.utils.Utils;

/**
 * Lists orders between two dates, optionally filtered by order type, and shows their count and
 * summed net total. The query reruns whenever a date or the type changes, or the order screen
 * returns RESULT_OK.
 */
public class BuscaPedidosActivity extends AppCompatActivity implements
		DatePickerDialogFragment.DateSetListener {

	/**
	 * Passed to the date picker as "action" and handed back in onDateSet, so one callback can tell
	 * which bound was picked.
	 */
	private final int DATE_DIALOG_ACTION_INICIAL = 101;
	private final int DATE_DIALOG_ACTION_FINAL = 102;
	private PedidosDataSource mPedidosDataSource;
	private ParamDiversosDataSource mParamDiversosDataSource;
	private Cursor mPedidos;
	private Calendar mDataInicial;
	private Calendar mDataFinal;
	private int tipoPedidoCodigo;

	private EditText mEditDataInicial;
	private EditText mEditDataFinal;
	private Spinner mSpinnerTiposPedido;
	private ListView mListViewPedidos;
	private TextView mTextViewSumario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busca_pedido);
		// Seta o Default Exception Handler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		// Abre as conexoes com os datasources
		mParamDiversosDataSource = new ParamDiversosDataSource(this);
		mParamDiversosDataSource.open();
		mPedidosDataSource = new PedidosDataSource(this);
		mPedidosDataSource.open();
		// Linka variaveis com suas respectivas views
		mEditDataInicial = (EditText) findViewById(R.id.editTextDataInicial);
		mEditDataFinal = (EditText) findViewById(R.id.editTextDataFinal);
		mEditDataInicial.setOnClickListener(onClickDataInicial);
		mEditDataFinal.setOnClickListener(onClickDataFinal);
		mSpinnerTiposPedido = (Spinner) findViewById(R.id.spinnerTipoPedido);
		mTextViewSumario = (TextView) findViewById(R.id.textViewSumario);
		mListViewPedidos = (ListView) findViewById(android.R.id.list);
		// Por padrao, seta data inicial sendo o primeiro dia do mes
		mDataInicial = Calendar.getInstance();
		// The start is pinned to 00:00:00 on the 1st, so the whole first day is covered.
		// For example, the 15th at 14:30 becomes the 1st at 00:00.
		mDataInicial.set(Calendar.DAY_OF_MONTH, 1);
		mDataInicial.set(Calendar.HOUR_OF_DAY, 0);
		mDataInicial.set(Calendar.MINUTE, 0);
		mDataInicial.set(Calendar.SECOND, 0);
		mDataInicial.set(Calendar.MILLISECOND, 0);
		// Por padrao, seta data final sendo o proprio dia
		mDataFinal = Calendar.getInstance();
		// Inicia as variaveis com valores padrao
		setEditDate(mEditDataInicial, mDataInicial);
		setEditDate(mEditDataFinal, mDataFinal);
		// Carrega os tipos de pedido
		List<ParamDiversos> paramDiversosList = mParamDiversosDataSource
				.listTiposPedido();
		List<TipoPedidoDataHandler> tiposPedido = new ArrayList<TipoPedidoDataHandler>();
		tiposPedido.add(new TipoPedidoDataHandler(0, "Todos"));
		for (ParamDiversos paramDiversos : paramDiversosList) {
			tiposPedido.add(new TipoPedidoDataHandler(paramDiversos
					.getCodigo(), paramDiversos.getDescricao()));
		}
		ArrayAdapter<TipoPedidoDataHandler> adapter = new ArrayAdapter<TipoPedidoDataHandler>(
				this, R.layout.simple_spinner_item, tiposPedido);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// onCreate never runs the first search itself. It comes from the Spinner reporting its
		// initial selection, position 0, to onItemSelectedTipoPedido after layout.
		mSpinnerTiposPedido.setAdapter(adapter);
		// Seta os onItemClick dos seguintes componentes
		mSpinnerTiposPedido.setOnItemSelectedListener(onItemSelectedTipoPedido);
		mListViewPedidos.setOnItemClickListener(onItemClickPedido);
		// Insere botao para voltar e esconde a action bar
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button is enabled but the bar is hidden, so the android.R.id.home case is reached
        // only if the bar is shown again.
        getSupportActionBar().hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code keeps the current list unchanged.
		if (resultCode == RESULT_OK) {
			// Executa novamente a busca
			buscaPedidos();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs right after onCreate as well as on every return to the foreground. Both datasources
		// are closed only in onDestroy.
		mParamDiversosDataSource.open();
		mPedidosDataSource.open();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fecha a cursor e conexoes com os datasources
		mPedidos.close();
		mParamDiversosDataSource.close();
		mPedidosDataSource.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				return true;
			default:
				return false;
		}
	}
		
	@Override
	public void onDateSet(Calendar date, int actionCode) {
		// The start is pinned to 00:00:00 and the end to 23:59:59, so both whole days are covered.
		// A range ending on the 15th then includes an order from the 15th at 18:00.
		switch (actionCode) {
		case DATE_DIALOG_ACTION_INICIAL:
			mDataInicial = date;
			// Seta hora e minuto inicial
			mDataInicial.set(Calendar.HOUR_OF_DAY, 0);
			mDataInicial.set(Calendar.MINUTE, 0);
			mDataInicial.set(Calendar.SECOND, 0);
			setEditDate(mEditDataInicial, mDataInicial);
			break;
		case DATE_DIALOG_ACTION_FINAL:
			mDataFinal = date;
			// Seta hora e minuto final
			mDataFinal.set(Calendar.HOUR_OF_DAY, 23);
			mDataFinal.set(Calendar.MINUTE, 59);
			mDataFinal.set(Calendar.SECOND, 59);
			setEditDate(mEditDataFinal, mDataFinal);
			break;
		}
		// Runs for every action code, including codes not matched above.
		buscaPedidos();
	}
	
	/**
	 * ---------------------------------------------------------------
	 * ----------------------- EVENTOS ---------------------------
	 * ---------------------------------------------------------------
	 */
	private View.OnClickListener onClickDataInicial = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mostra um date picker dialog com os dados da data
			// inicial
			Bundle args = new Bundle();
			args.putInt("year", mDataInicial.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based (January is 0). The keys year, month, day and action
			// must match what the picker fragment reads.
			args.putInt("month", mDataInicial.get(Calendar.MONTH));
			args.putInt("day", mDataInicial.get(Calendar.DAY_OF_MONTH));
			args.putInt("action", DATE_DIALOG_ACTION_INICIAL);
			showDatePickerDialog(args);
		}

	};

	private View.OnClickListener onClickDataFinal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mostra um date picker dialog com os dados da data
			// final
			Bundle args = new Bundle();
			args.putInt("year", mDataFinal.get(Calendar.YEAR));
			args.putInt("month", mDataFinal.get(Calendar.MONTH));
			args.putInt("day", mDataFinal.get(Calendar.DAY_OF_MONTH));
			args.putInt("action", DATE_DIALOG_ACTION_FINAL);
			showDatePickerDialog(args);
		}

	};

	private AdapterView.OnItemSelectedListener onItemSelectedTipoPedido = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Seta o codigo do tipo de pedido selecionado e refaz a busca
			tipoPedidoCodigo = ((TipoPedidoDataHandler) mSpinnerTiposPedido
					.getAdapter().getItem(pos)).getCodigo();
			buscaPedidos();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	private AdapterView.OnItemClickListener onItemClickPedido = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Passa os dados do pedido para a tela de pedido
			mPedidos.moveToPosition(pos);
			Intent pedidoIntent = new Intent(BuscaPedidosActivity.this,
					PedidosActivity.class);
			pedidoIntent.putExtra("num_pedido", mPedidos.getInt(mPedidos
					.getColumnIndex("num_pedido")));
			pedidoIntent.putExtra("cliente_nome", mPedidos.getString(mPedidos
					.getColumnIndex("nome")));
			startActivityForResult(pedidoIntent, 0);
		}

	};

	/**
	 * ---------------------------------------------------------------
	 * ----------------------- METODOS PRIVADOS ---------------------------
	 * ---------------------------------------------------------------
	 */
	private void showDatePickerDialog(Bundle args) {
		// Instancia o novo date picker dialog fragment
		DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
		datePicker.setArguments(args);
		// Mostra o date picker dialog
		datePicker.show(getSupportFragmentManager(), "date_picker");
	}
	
	/**
	 * Code 0 uses the two-argument query for all types; any other code adds the type filter. Each
	 * call replaces mPedidos and rebuilds the list adapter through updateView.
	 */
	private void buscaPedidos() {
		// Executa as queries dependendo se foi filtrado por todos ou tipo de
		// pedido especifico
		Cursor anterior = mPedidos;
		if (tipoPedidoCodigo == 0) {
			mPedidos = mPedidosDataSource.buscaPedidos(
					mDataInicial.getTime(), mDataFinal.getTime());
		} else {
			mPedidos = mPedidosDataSource.buscaPedidos(
					mDataInicial.getTime(), mDataFinal.getTime(),
					tipoPedidoCodigo);
		}
		// Atualiza a view com a nova lista de pedidos
		updateView();
		if (anterior != null) {
			anterior.close();
		}
	}
	
	/**
	 * The pattern is all-numeric, so the pt-BR locale does not change the output.
	 */
	private void setEditDate(EditText editor, Calendar date) {
		// Formata a data para ser no padrao dd/MM/yyyy e coloca no editor
		// determinado
		SimpleDateFormat ptBR = new SimpleDateFormat("dd/MM/yyyy", new Locale(
				"pt", "BR"));
		editor.setText(ptBR.format(date.getTime()));
	}
	
	/**
	 * With zero rows a fixed message is shown and no total is computed.
	 */
	private void updateView() {
		// Seta os pedidos no listview
		PedidosAdapter adapter = new PedidosAdapter(this, mPedidos, false);
		mListViewPedidos.setAdapter(adapter);
		if (mPedidos.getCount() == 0) {
			mTextViewSumario.setText("Nenhum pedido encontrado");
		} else {
			mTextViewSumario
					.setText(String.format(
							"Encontrados %d pedidos com valor total de %s",
							mPedidos.getCount(),
							Utils.formataNumero(totalPedidosEncontrados(), 2,
									"R$")));
		}
	}

	private double totalPedidosEncontrados() {
		// Totaliza o valor total dos pedidos do cursor
		double total = 0.0D;
		// moveToFirst returns false on an empty cursor, leaving the total at 0.0. Rows of 10.50
		// and 4.25 give 14.75. The cursor ends past the last row, which the list does not mind
		// because CursorAdapter moves to each position itself.
		if (mPedidos.moveToFirst()) {
			do {
				total += mPedidos
						.getDouble(mPedidos.getColumnIndex("total_liquido"));
			} while (mPedidos.moveToNext());
		}
		return total;
	}
	
	/**
	 * ---------------------------------------------------------------
	 * ----------------------- ADAPTERS ---------------------------
	 * ---------------------------------------------------------------
	 */
	private class PedidosAdapter extends CursorAdapter {

		public PedidosAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		/**
		 * The cursor must provide num_pedido, tipo_pedido, dt_pedido, nome, tabela_preco,
		 * cond_pagto, perc_desc, obs, total_debito_credito, total_liquido and dt_exportacao.
		 * getColumnIndex returns -1 for a missing column.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Recupera views
			TextView pedidoCapa = (TextView) view
					.findViewById(R.id.pedido_capa);
			TextView pedidoSituacao = (TextView) view
					.findViewById(R.id.pedido_situacao);
			TextView clienteNome = (TextView) view
					.findViewById(R.id.cliente_nome);
			TextView pedidoCondicoes = (TextView) view
					.findViewById(R.id.pedido_condicoes);
			TextView pedidoObservacao = (TextView) view
					.findViewById(R.id.textViewPedidoObservacao);
			TextView pedidoDebitoCredito = (TextView) view
					.findViewById(R.id.textViewPedidoDebitoCredito);
			TextView pedidoTotalLiquido = (TextView) view
					.findViewById(R.id.textViewPedidoTotalLiquido);
			// Linka o objeto pedido com a view
			pedidoCapa.setText(String
					.format("%s - %s - %s",
							cursor.getString(cursor
									.getColumnIndex("num_pedido")), cursor
									.getString(cursor
											.getColumnIndex("tipo_pedido")),
							new SimpleDateFormat("dd MMM yy HH:mm'h'")
									.format(Utils.datetimeStringDbToDate(cursor
											.getString(cursor
													.getColumnIndex("dt_pedido"))))));
			clienteNome.setText(cursor.getString(cursor
					.getColumnIndex("nome")));
			pedidoCondicoes.setText(String
					.format("%s - %s - %s",
							cursor.getString(cursor
									.getColumnIndex("tabela_preco")),
							cursor.getString(cursor
									.getColumnIndex("cond_pagto")),
							Utils.getStringPorcentagem(cursor
									.getDouble(cursor
											.getColumnIndex("perc_desc")))));
			pedidoObservacao.setText(cursor.getString(cursor
					.getColumnIndex("obs")));
			pedidoDebitoCredito.setText(Utils.getStringReal(cursor
					.getDouble(cursor.getColumnIndex("total_debito_credito"))));
			pedidoTotalLiquido.setText(Utils.getStringReal(cursor
					.getDouble(cursor.getColumnIndex("total_liquido"))));
			// Verifica se pedido esta aberto ou ja foi exportado
			if (cursor.getString(cursor.getColumnIndex("dt_exportacao")) == null) {
				// A null dt_exportacao means the order has not been exported ("Aberto"); any value
				// counts as sent.
				pedidoSituacao.setText("Aberto");
				pedidoSituacao.setTextColor(getResources().getColor(
						R.color.pedido_aberto));
			} else {
				pedidoSituacao.setText("Enviado");
				pedidoSituacao.setTextColor(getResources().getColor(
						R.color.pedido_enviado));
			}
			// Verifica se deve mudar a cor dos debitos ou creditos
			if (cursor.getDouble(cursor
					.getColumnIndex("total_debito_credito")) != 0D) {
				// A positive balance takes the pedido_aberto colour and a negative one the
				// pedido_enviado colour. A zero balance restores the layout colour.
				if (cursor.getDouble(cursor
						.getColumnIndex("total_debito_credito")) > 0D) {
					pedidoDebitoCredito.setTextColor(getResources().getColor(
							R.color.pedido_aberto));
				} else if (cursor.getDouble(cursor
						.getColumnIndex("total_debito_credito")) < 0D) {
					pedidoDebitoCredito.setTextColor(getResources().getColor(
							R.color.pedido_enviado));
				}
			} else {
				pedidoDebitoCredito.setTextColor((ColorStateList) pedidoDebitoCredito
						.getTag());
			}
			// Verifica se deve mostrar a observacao
			if (TextUtils.isEmpty(cursor.getString(cursor
					.getColumnIndex("obs")))) {
				// TextUtils.isEmpty treats null and "" alike, hiding the line in both cases.
				pedidoObservacao.setVisibility(View.GONE);
			} else {
				pedidoObservacao.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.list_item_pedido_v2, null);
			TextView debitoCredito = (TextView) view
					.findViewById(R.id.textViewPedidoDebitoCredito);
			debitoCredito.setTag(debitoCredito.getTextColors());
			return view;
		}

	}
	
	/**
	 * ---------------------------------------------------------------
	 * ----------------------- CLASSES E FUNCOES AUXILIARES ---------------------------
	 * ---------------------------------------------------------------
	 */
	private class TipoPedidoDataHandler {
		// Classe auxiliar para adicionar no spinner com o nome e suas
		// propriedades
		private int codigo;
		private String label;

		public TipoPedidoDataHandler(int id, String label) {
			this.codigo = id;
			this.label = label;
		}

		public int getCodigo() {
			return codigo;
		}

		/**
		 * ArrayAdapter shows each item through toString(), so this label is the spinner text.
		 */
		@Override
		public String toString() {
			// Por padrao, o texto que sera mostrado no spinner e o label
			// proprio objeto
			return label;
		}
	}
	
}
