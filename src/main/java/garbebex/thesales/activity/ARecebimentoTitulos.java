/*
 * Lets the user pick clients, check their open titles, record payments against them and save the
 * settlement to the local SQLite database. Client CNPJs returned by a selection screen gather in
 * cnpjList, and carregaTitulos turns them into cursor-backed client and title lists. Each checkbox
 * toggle writes titulosCheckStates and reruns somaTitulos. somaTitulos totals the checked titles
 * and their value-weighted average due date, then calls somaPagamentos. somaPagamentos weighs the
 * payments the same way, compares the two average dates to charge interest or grant a discount,
 * and fills the shared totals. salvaBaixas reads those totals to write one numbered settlement in
 * a single transaction.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.R;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.facade.ClientesFacade;
import garbebex.thesales.facade.TitulosFacade;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ARecebimentoTitulos extends TabActivity {	
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell the client picker's result from the payment form's.
	 */
	private static int BUSCA_CLIENTES = 1;
	private static int ADICIONA_PAGAMENTO = 2;
	
	// Componentes
	private TextView tvValorTotal, tvValorReceber, tvValorPago,
			tvTaxaJurosDesc, tvJurosDesc, tvJurosDescValor, tvAtrasoAntecipacao,
			tvDataVencimento, tvDataPagamento, tvValorDiferenca;
	private ListView lvClientes, lvTitulos, lvPagamentos;
	private EditText etTaxaJurosDesc;
	
	// Objetos globais
	private ClientesFacade clientesFacade;
	private TitulosFacade titulosFacade;
	/**
	 * CNPJs of the chosen clients, without duplicates; null until the first client selection
	 * returns, and carregaTitulos needs it set.
	 */
	private List<String> cnpjList;
	private List<Pagamento> pagamentos;
	/**
	 * One flag per row of the titles cursor, indexed by cursor position; carregaTitulos replaces
	 * it with an all-false array each time the titles are reloaded, and it stays null until titles
	 * are first loaded.
	 */
	private boolean[] titulosCheckStates;
	/**
	 * Filled by somaTitulos and somaPagamentos. prazoTitulos and prazoPagamentos are
	 * value-weighted average day counts: days past due for titles, days since payment for
	 * payments. mediaAntecipacaoDia is the discount amount earned per day of anticipation, summed
	 * over the checked titles.
	 */
	private double totalTitulos, totalDescontoDiario, prazoTitulos, prazoPagamentos, mediaAntecipacaoDia;
	/**
	 * Average due date and average payment date derived from those day counts; somaPagamentos
	 * compares them to choose between interest and discount.
	 */
	private Date dataPagamento, dataVencimento;
	/** Set by somaPagamentos: the amounts its TextViews show, unformatted, for salvaBaixas. */
	private double valorPago, valorJurosDesc, valorDiferenca;
	
	// Objetos dos parâmetros
	private double paramPercJurosMensal, paramPercDescAntec, paramPermitirAlterarTaxaJuros;
	
	// Defininfo se o valor a pagar é juros ou descontos
	private EJuroOuDescoto juroOuDesconto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init binds the views and loads the parameters, which initComponets
		// then reads to enable or disable the rate field.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recebimento_titulos);
		// From here on, uncaught exceptions on any thread of the process go to DefaultException.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		
		setTabs();
		init();
		initComponets();				
	}
	
	private void setTabs() {
		// Instanciando os componetes visuais para montar as tabs
		TabHost tabHost = getTabHost();

		// Each tab gets the label given and shows the layout section with the matching id.
		Utils.addTab(this, tabHost, "CLIENTES", R.id.tabClientes);
		Utils.addTab(this, tabHost, "TÍTULOS", R.id.tabTitulos);
		Utils.addTab(this, tabHost, "PAGAMENTOS", R.id.tabPagamentos);
	}
	
	private void init() {
		
		// TextViews
		tvValorTotal = (TextView) findViewById(R.id.tv_valor_total);
		tvValorReceber = (TextView) findViewById(R.id.tv_valor_a_receber);
		tvValorPago = (TextView) findViewById(R.id.tv_valor_pago);
		tvTaxaJurosDesc = (TextView) findViewById(R.id.tv_taxa_juros_desc);
		etTaxaJurosDesc = (EditText) findViewById(R.id.et_juros_porcentagem);
		tvJurosDesc = (TextView) findViewById(R.id.tv_juros_desc);
		tvJurosDescValor = (TextView) findViewById(R.id.tv_juros_desc_valor);
		tvAtrasoAntecipacao = (TextView) findViewById(R.id.tv_atraso_antecipacao);
		tvDataVencimento = (TextView) findViewById(R.id.tv_data_venciemnto);
		tvDataPagamento = (TextView) findViewById(R.id.tv_data_pagamento);
		tvValorDiferenca = (TextView) findViewById(R.id.tv_valor_diferenca);
		
		// Listviews
		lvClientes = (ListView) findViewById(R.id.lv_clientes);
		lvTitulos = (ListView) findViewById(R.id.lv_titulos);
		lvPagamentos = (ListView) findViewById(R.id.lv_pagamentos);
		
		clientesFacade = new ClientesFacade(this);
		titulosFacade = new TitulosFacade(this);
		
		// Starts empty; payments are added only through onActivityResult and removed through
		// removePagamento or by removing a client.
		pagamentos = new ArrayList<Pagamento>();
		
		// Parametros
		paramPercDescAntec = 0;
		// Defaults kept when the parametros table has no row: no interest, no discount and the
		// rate field locked.
		paramPercJurosMensal = 0;
		paramPermitirAlterarTaxaJuros = 1;
		
		// Only the first row of parametros is read, and it overwrites the defaults above.
		carregaParametros();
	}
	
	private void initComponets() {
		// Editor edit texts
		etTaxaJurosDesc.setOnEditorActionListener(mOnJurosDescEdit);
		
		// Editing is enabled only when the parameter is exactly 0; 1 or any other value locks the
		// field, so the user cannot change the rate that somaPagamentos writes into it.
		if (paramPermitirAlterarTaxaJuros == 0)
			etTaxaJurosDesc.setEnabled(true);
		else
			etTaxaJurosDesc.setEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled screen or a result without data leaves the lists untouched.
		if (data != null && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			// Verifica se é para adicionar um arquivo a lista ou se é para
			// adicionar um registro a lista
			if (requestCode == BUSCA_CLIENTES) {
				if (cnpjList == null)
					cnpjList = new ArrayList<String>();
				
				// The picker returns the selection as an array of CNPJ strings; a CNPJ already in
				// the list is skipped, so choosing the same client twice adds nothing.
				Object [] cnpjSelecionados = (Object[])extras.get("cnpj_list");			
				Object cnpj = null;
				for(int i = 0;i < cnpjSelecionados.length; i++) {
					cnpj = cnpjSelecionados[i];
					if (!cnpjList.contains(cnpj))
						cnpjList.add((String) cnpj);
				}
					
				// Reloading builds fresh cursors and an all-false check array, so every title
				// selection made before is cleared; somaTitulos then resets the totals shown.
				carregaTitulos();
				
				somaTitulos();
			} else if (requestCode == ADICIONA_PAGAMENTO) {
				// Recuperando os dados enviados por outra tela
				try {
					// All fields come back as extras from the payment form. The date must be
					// dd/MM/yyyy and the value a plain decimal number such as 150.75; otherwise
					// the matching exception below stops the payment from being added.
					int tipoPagamentoCodigo = extras.getInt("tipo_pagamento_codigo");
					String tipoPagamentoDescricao = extras.getString("tipo_pagamento_descricao");
					String banco = extras.getString("banco");
					String numeroDocumento = extras.getString("numero_documento");
					String dataPagamento = extras.getString("data_pagamento");
					String valor = extras.getString("valor");
					
					Pagamento pagamento = new Pagamento();
					
					pagamento.tipoCodigo = tipoPagamentoCodigo;
					pagamento.tipoDescricao = tipoPagamentoDescricao;
					pagamento.banco = banco;
					pagamento.numeroDocumento = numeroDocumento;
					pagamento.data = new SimpleDateFormat("dd/MM/yyyy").parse(dataPagamento);
					pagamento.valor = Double.valueOf(valor);
					
					pagamentos.add(pagamento);
					
					// A new adapter is set so the list picks up the grown payment list.
					PagamentosAdapter adapter = new PagamentosAdapter();
					lvPagamentos.setAdapter(adapter);
					
					// Totals, average payment date and interest or discount depend on every
					// payment, so they are recomputed after each addition.
					somaPagamentos();
				} catch (NumberFormatException e) {
					// The error is reported through MensagemErro and the list stays as it was.
					new MensagemErro(this, null, e, null, null);
					e.printStackTrace();
				} catch (ParseException e) {
					new MensagemErro(this, null, e, null, null);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Bound from the layout as the save button handler. Saving needs at least one checked title.
	 * The totals are recomputed first, so the difference check and salvaBaixas both use values
	 * that match the current lists.
	 */
	public void onClickSalvarBaixas(View view) {		
		boolean ahTitulosSelecionados = false;
		
		if (titulosCheckStates != null) {
			for (boolean tituloSelecionado : titulosCheckStates) {
				if (tituloSelecionado) {
					ahTitulosSelecionados = true;
					
					break;
				}
			}
		}
		
		// Verificar se foi selecionado um titulo
		if (ahTitulosSelecionados == false) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Título requerido")
			.setMessage("Nenhum título selecionado para baixa")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
			return;
		}
		
		// Vendo se houve ou não diferença entre o valor pago e o valor a receber		
		somaPagamentos();
		
		// The difference somaPagamentos computed, rounded to cents as it is shown.
		double diferenca = Utils.arredondaValor(valorDiferenca, 2);
		
		// A nonzero difference between amount due and amount paid is allowed but must be
		// confirmed: Sim saves and Não only closes the dialog. Example: due 1,005.00 and paid
		// 1,000.00 gives 5.00, so the dialog appears first.
		if (diferenca != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Título requerido")
			.setMessage("Acerto com diferença, deseja continuar?")
			.setNegativeButton("Não", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					salvaBaixas();
					
					dialog.dismiss();
				}
			}).create().show();
			
			// Returning here keeps salvaBaixas from running now; it runs only from the Sim button.
			return;
		}
		
		salvaBaixas();
	}
	
	private void carregaParametros() {
		// Executando sql para recuperar os parâmetros
		String sql = "SELECT perc_juros_mensal, perc_desc_antec, permitir_alterar_taxa_juros " +
				"FROM parametros";
		// The cursor is closed on both the empty and the filled path.
		Cursor cResultado = ApplicationContext.getDatabase().rawQuery(sql, null);

		if (cResultado.moveToFirst() == false) {
			cResultado.close();
			return;
		}
		
		paramPercJurosMensal = cResultado.getDouble(0);
		paramPercDescAntec = cResultado.getDouble(1);
		paramPermitirAlterarTaxaJuros = cResultado.getDouble(2);		
		cResultado.close();
	}
	
	/**
	 * Salvando o acerto no banco de dados
	 */
	private void salvaBaixas() {
		// The database handle from ApplicationContext, closed at the end of this method after the
		// commit.
		final SQLiteDatabase db = ApplicationContext.getDatabase();
		
		// Gerando a data da baixa
		final String dataBaixa = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
		
		// Determiando o número do acerto
		int numAcerto = 1;		
		// The settlement number is one above the highest stored. MAX over the table yields one row
		// even when the table is empty, so moveToFirst succeeds. With a highest stored number of
		// 7, this settlement becomes 8.
		Cursor c = db.rawQuery("SELECT MAX(num_acerto) AS num_acerto FROM baixas_titulos", null);
		
		if (c.moveToFirst()) {
			numAcerto += c.getInt(0);
		}
		
		c.close();
		
		// Every row of this settlement is written in one transaction
		db.beginTransaction();
		
		// Salvando os titulos
		for (int i = 0; i < titulosCheckStates.length; i++) {
			// Only checked titles are written, each as one baixas_titulos row sharing the
			// settlement number and the timestamp built above.
			boolean checked = titulosCheckStates[i];
			
			if (checked == false)
				continue;
			
			// getItem moves the adapter's single cursor to row i and returns it, so the columns
			// must be read before anything else moves it.
			Cursor cTitulo = (Cursor)lvTitulos.getAdapter().getItem(i);
			
			ContentValues valuesTitulo = new ContentValues();
			valuesTitulo.put("especie", cTitulo.getString(cTitulo.getColumnIndex("especie")));
			valuesTitulo.put("num_titulo", cTitulo.getString(cTitulo.getColumnIndex("num_titulo")));
			valuesTitulo.put("parcela", cTitulo.getString(cTitulo.getColumnIndex("parcela")));
			valuesTitulo.put("serie", cTitulo.getString(cTitulo.getColumnIndex("serie")));
			valuesTitulo.put("num_acerto", numAcerto);
			valuesTitulo.put("dt_pagto", dataBaixa);
			valuesTitulo.put("valor_titulo", cTitulo.getString(cTitulo.getColumnIndex("valor_titulo")));
			
			db.insert("baixas_titulos", null, valuesTitulo);
		}
		
		// Salvando detalhes do acerto de pagamento
		for (Pagamento pagamento : pagamentos) {
			
			// Verificando se o cara passou algum pagamento
			if (!(pagamento.valor > 0))
				continue;
			
			// Each payment keeps its own date, stored with a time part in the same pattern as the
			// settlement timestamp; payments of zero or less were skipped just above.
			String dataPagamento = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(pagamento.data);
			
			ContentValues valuesPagamento = new ContentValues();
			valuesPagamento.put("num_acerto", numAcerto);
			valuesPagamento.put("tipo", pagamento.tipoCodigo);
			valuesPagamento.put("cod_banco", pagamento.banco);
			valuesPagamento.put("num_docto", pagamento.numeroDocumento);
			valuesPagamento.put("dt", dataPagamento);
			valuesPagamento.put("valor", pagamento.valor);
			
			db.insert("baixas_pagtos", null, valuesPagamento);			
		}
		
		// Salvando o valor total dos pagamentos
		ContentValues valuesTotalPagamentos = new ContentValues();
		valuesTotalPagamentos.put("num_acerto", numAcerto);
		// Summary rows follow, told apart by tipo: 200 total paid, 201 interest, 202 discount, 203
		// interest rate, 204 discount rate, 205 average due, 206 average payment. Each one stores
		// an empty bank and document 0.
		valuesTotalPagamentos.put("tipo", 200); // Valor total de pagamentos
		valuesTotalPagamentos.put("cod_banco", "");
		valuesTotalPagamentos.put("num_docto", "0");
		valuesTotalPagamentos.put("valor", valorPago);
		db.insert("baixas_pagtos", null, valuesTotalPagamentos);
		
		// Salvando o total de juros
		ContentValues valuesTotalJuros = new ContentValues();
		valuesTotalJuros.put("num_acerto", numAcerto);
		valuesTotalJuros.put("tipo", 201); // Total de juros
		valuesTotalJuros.put("cod_banco", "");
		valuesTotalJuros.put("num_docto", "0");
		// Only one of the 201 and 202 rows carries the amount, picked by juroOuDesconto. While it
		// is still null, both rows store 0. The same applies to 203 and 204.
		valuesTotalJuros.put("valor", juroOuDesconto == EJuroOuDescoto.juro ? valorJurosDesc : 0);
		db.insert("baixas_pagtos", null, valuesTotalJuros);
		
		// Salvando o total de descontos
		ContentValues valuesTotalDesconto = new ContentValues();
		valuesTotalDesconto.put("num_acerto", numAcerto);
		valuesTotalDesconto.put("tipo", 202); // Total de desontos
		valuesTotalDesconto.put("cod_banco", "");
		valuesTotalDesconto.put("num_docto", "0");
		valuesTotalDesconto.put("valor", juroOuDesconto == EJuroOuDescoto.desconto ? valorJurosDesc : 0);
		db.insert("baixas_pagtos", null, valuesTotalDesconto);
		
		// Salvando a porcentagem de juros
		ContentValues valuesPercentualJuros = new ContentValues();
		valuesPercentualJuros.put("num_acerto", numAcerto);
		valuesPercentualJuros.put("tipo", 203); // Percentual de juros
		valuesPercentualJuros.put("cod_banco", "");
		valuesPercentualJuros.put("num_docto", "0");
		// The rate is stored as the field's text, either as typed or as set by somaPagamentos, not
		// as a parsed number.
		valuesPercentualJuros.put("valor", juroOuDesconto == EJuroOuDescoto.juro ? 
				etTaxaJurosDesc.getText().toString() : "0");
		db.insert("baixas_pagtos", null, valuesPercentualJuros);
		
		// Salvando a porcentagem de antecipação
		ContentValues valuesPercentualAntecipacao = new ContentValues();
		valuesPercentualAntecipacao.put("num_acerto", numAcerto);
		valuesPercentualAntecipacao.put("tipo", 204); // Percentual de antecipação
		valuesPercentualAntecipacao.put("cod_banco", "");
		valuesPercentualAntecipacao.put("num_docto", "0");
		valuesPercentualAntecipacao.put("valor", juroOuDesconto == EJuroOuDescoto.desconto ? 
				etTaxaJurosDesc.getText().toString() : "0");
		db.insert("baixas_pagtos", null, valuesPercentualAntecipacao);
		
		// Salvando o média do vencimento
		ContentValues valuesMediaVencimento = new ContentValues();
		valuesMediaVencimento.put("num_acerto", numAcerto);
		valuesMediaVencimento.put("tipo", 205); 
		valuesMediaVencimento.put("cod_banco", "");
		valuesMediaVencimento.put("num_docto", "0");
		// dataVencimento is set only by somaTitulos when the selected total is above zero.
		valuesMediaVencimento.put("dt", dataVencimento == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
			.format(dataVencimento));
		// prazoTitulos is the weighted average of days past due; a negative value means the titles
		// are on average not yet due.
		valuesMediaVencimento.put("valor", prazoTitulos);
		db.insert("baixas_pagtos", null, valuesMediaVencimento);
		
		// Salvando o média do pagamento
		ContentValues valuesMediaPagamento = new ContentValues();
		valuesMediaPagamento.put("num_acerto", numAcerto);
		valuesMediaPagamento.put("tipo", 206); 
		valuesMediaPagamento.put("cod_banco", "");
		valuesMediaPagamento.put("num_docto", "0");
		// dataPagamento is set only by somaPagamentos when the paid total is nonzero.
		valuesMediaPagamento.put("dt", dataPagamento == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
			.format(dataPagamento));
		valuesMediaPagamento.put("valor", prazoPagamentos);
		db.insert("baixas_pagtos", null, valuesMediaPagamento);
		
		// Marking success before endTransaction commits all the rows together; without it,
		// endTransaction would roll them all back.
		db.setTransactionSuccessful();
		db.endTransaction();
		
		db.close();
		
		// Confirming the success dialog closes this screen.
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle("Baixa de Titulos")
			.setMessage("Baixa realizada com sucesso")
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					ARecebimentoTitulos.this.finish();
				}
			}).create().show();
	}
	
	/**
	 * Método feito para fazer a soma dos títulos. Este método leva em 
	 * consideração todos os cálculos referente às antecipações e juros.
	 */
	private void somaTitulos() {
		// Totals restart from zero on every call because they are rebuilt from the whole check
		// array, not adjusted by the toggled title.
		totalTitulos = 0;
		totalDescontoDiario = 0;
		mediaAntecipacaoDia = 0;

		double totalMediaValor = 0;

		for (int i = 0; i < titulosCheckStates.length; i++) {
			boolean checked = titulosCheckStates[i];

			if (checked == false)
				continue;

			Date dtVencto = null, dtEmissao = null;
			// getItem positions the shared titles cursor on row i.
			Cursor cTitulo = (Cursor) lvTitulos.getAdapter().getItem(i);

			// Dates are stored as yyyy-MM-dd; a missing column or an unparsable date shows a
			// toast.
			try {
				dtVencto = new SimpleDateFormat("yyyy-MM-dd")
						.parse(cTitulo.getString(cTitulo
								.getColumnIndexOrThrow("dt_vencto")));

				dtEmissao = new SimpleDateFormat("yyyy-MM-dd")
						.parse(cTitulo.getString(cTitulo
								.getColumnIndexOrThrow("dt_emissao")));
			} catch (IllegalArgumentException e) {
				Toast.makeText(this,
						"Ocorreu um erro durante durante a some dos titulos.",
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
			} catch (ParseException e) {
				Toast.makeText(this,
						"Ocorreu um erro durante durante a some dos titulos.",
						Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

			double valorTitulo = cTitulo.getDouble(cTitulo
					.getColumnIndexOrThrow("valor_titulo"));

			// Days from the due date to today: positive when overdue, negative when not yet due.
			// Example: due three days from now gives -3.
			int atraso = Days
					.daysBetween(new DateTime(dtVencto), new DateTime())
					.getDays();

			// Term of the title in days, from issue date to due date.
			int prazo = Days.daysBetween(
					new DateTime(dtEmissao.getTime()),
					new DateTime(dtVencto.getTime())).getDays();
			
			// Obtendo o valor do juros ou desconto
			double juros = 0;
			// The same rate from the field is applied to every checked title; an empty field
			// counts as 0.
			if (TextUtils.isEmpty(etTaxaJurosDesc.getText().toString()) == false)
				juros = Double.parseDouble(etTaxaJurosDesc.getText().toString());

			// Example for the weighted sums below: a rate of 2 on a 300.00 title with a 30-day
			// term adds 0.02 × 300 / 30 = 0.20 per day to mediaAntecipacaoDia. A title with a term
			// of 0 adds nothing, which avoids a division by zero.
			totalTitulos += valorTitulo;

			// Operação de média ponderada para média de dias de antecipação
			if (prazo > 0) 	
				mediaAntecipacaoDia += ((juros / 100) * valorTitulo) / prazo;

			// Obtendo o total de recebimento dos títulos
			totalMediaValor += atraso * valorTitulo;

			// Obtendo o total de juros diário
			totalDescontoDiario += juros;
		}

		tvValorTotal.setText("0");
		tvDataVencimento.setText("");

		// With nothing checked the total stays 0 and the views keep the blank values set above;
		// dataVencimento and prazoTitulos are assigned only inside this branch.
		if (totalTitulos > 0) {
			// Value-weighted average of the days past due. Example: 100.00 overdue 10 days and
			// 300.00 due in 2 days give (1000 - 600) / 400 = 1 day.
			double mediaVencimento = totalMediaValor / totalTitulos;

			// The sign is flipped and the text is cut at the decimal point, which drops the
			// fraction toward zero: 1.0 becomes "-1" and 2.7 becomes "-2".
			String strDiasAtraso = Double.toString(-1 * mediaVencimento);
			strDiasAtraso = strDiasAtraso.substring(0, strDiasAtraso.indexOf("."));

			int diasAtrazo = Integer.parseInt(strDiasAtraso);
			// Adding the flipped days to today gives the average due date; in the example above,
			// one day before today.
			dataVencimento = new DateTime().plusDays(diasAtrazo).toDate();
			prazoTitulos = totalMediaValor / totalTitulos;

			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

			tvDataVencimento.setText(sdf.format(dataVencimento));

			tvValorTotal.setText(Utils.getStringReal(totalTitulos));
		}
		
		// Atualizando os dados referente aos pagamentos
		somaPagamentos();
	}
	
	private void somaPagamentos() {
		// Reads totalTitulos, dataVencimento and mediaAntecipacaoDia left by somaTitulos, so it
		// must run after somaTitulos whenever the titles or the rate change.
		double totalPagamento = 0, totalDesconto = 0;
		double media = 0, totalJuros = 0;
		int diasAtraso = 0;
		
		for (Pagamento pagamento : pagamentos) {
			totalPagamento += pagamento.valor;
			
			Date data = pagamento.data;
			
			// Days from the payment date to today, so a past payment counts as positive.
			int atraso = Days.daysBetween(
					new DateTime(data),
					new DateTime()).getDays();
			
			// Somando os dias ponderados pelo valor de cada pagamento
			media += atraso * pagamento.valor;
		}

		tvJurosDescValor.setText("0");
		prazoPagamentos = 0;

		// With no payments, or payments summing to 0, no interest or discount is computed,
		// diasAtraso stays 0 and dataPagamento keeps its earlier value.
		if (totalPagamento != 0) {
			String strPrazoPagamento;
			// Payment days weighted by value. Example: 200.00 five days ago and 200.00 today give
			// 2.5. It is cut to "2", and the average payment date is 2 days before today.
			double mediaPagamento = media / totalPagamento;
			
			strPrazoPagamento = Double.toString(mediaPagamento);
			strPrazoPagamento = strPrazoPagamento.substring(0, strPrazoPagamento.indexOf("."));

			prazoPagamentos = mediaPagamento;
			
			int diasPrazo = Integer.parseInt(strPrazoPagamento);
			dataPagamento = new DateTime().minusDays(diasPrazo).toDate();

			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			tvDataPagamento.setText(sdf.format(dataPagamento));

			totalJuros = 0;
			totalDesconto = 0;
			
			// Days from the average due date to the average payment date. A positive value means
			// payment was late on average and interest applies; zero or negative leads to the
			// discount branch.
			diasAtraso = Days.daysBetween(
					new DateTime(dataVencimento),
					new DateTime(dataPagamento)).getDays();

			if (diasAtraso > 0) {				
				double juros = 0;
				
				// The field takes the parameter rate when the interest case begins; a rate the user
				// may type (permitir_alterar_taxa_juros = 0) is kept on later recomputes.
				if (juroOuDesconto != EJuroOuDescoto.juro)
					etTaxaJurosDesc.setText(String.valueOf(paramPercJurosMensal));
				
				// Obtendo o valor do juros ou desconto
				if (TextUtils.isEmpty(etTaxaJurosDesc.getText().toString()) == false)
					juros = Double.valueOf(etTaxaJurosDesc.getText().toString());

				// The monthly rate is spread over 30 days.
				double juroDiario = (juros / 30);
				
				// Interest per day on the whole selected total, rounded to cents half-down.
				// Example: a total of 1,000.00 at 3% a month gives 0.1% a day, which is 1.00 a
				// day, so five days late cost 5.00.
				juros = totalTitulos / 100 * juroDiario;
				
				// Arredondando o valor para duas casas decimais
				juros = new BigDecimal(juros)
					.setScale(2, RoundingMode.HALF_DOWN).doubleValue(); 
				
				totalJuros = diasAtraso * juros;
				
				// Definindo que se trata de juros
				juroOuDesconto = EJuroOuDescoto.juro;
				
				// Adicionando texto na view
				tvTaxaJurosDesc.setText("Juros (%)");
				tvJurosDesc.setText("Juros (R$)");
				tvJurosDescValor.setText(Utils.getStringReal(totalJuros));
			} else {
				// On first entry to the discount case the field takes the discount parameter, and
				// somaTitulos runs again because mediaAntecipacaoDia depends on that rate. That
				// call ends in a new somaPagamentos which, with the state now desconto, passes
				// this test and does the rest of the work, so this call returns at once.
				if (juroOuDesconto != EJuroOuDescoto.desconto) {
					etTaxaJurosDesc.setText(String.valueOf(paramPercDescAntec));
					juroOuDesconto = EJuroOuDescoto.desconto;
					// The daily discount depends on the rate, so the titles are summed again.
					somaTitulos();
					return;
				}
				
				// The discount counts days from the average due date to today, not to the average
				// payment date; for titles not yet due the value is negative.
				diasAtraso = Days.daysBetween(
						new DateTime(dataVencimento),
						new DateTime()).getDays();

				// Example: titles due on average 10 days ahead give -10 here, and at 0.20 a day
				// the discount is 10 × 0.20 = 2.00.
				totalDesconto = new BigDecimal(diasAtraso * -1 * mediaAntecipacaoDia)
					.setScale(2, RoundingMode.HALF_DOWN)
					.doubleValue();
				
				// Definindo que se trata de descontos e não juros
				juroOuDesconto = EJuroOuDescoto.desconto;
				
				// Adicionando texto na informação de diferença
				tvTaxaJurosDesc.setText("Desc. (%)");
				tvJurosDesc.setText("Desc. (R$)");
				tvJurosDescValor.setText(Utils.getStringReal(totalDesconto));
			}
		}

		// Only one of totalJuros and totalDesconto can be nonzero in a call, so valorJurosDesc
		// holds whichever applies. A positive difference means less was paid than is due.
		double valorReceber = totalTitulos + (totalJuros - totalDesconto);
		double diferenca = valorReceber - totalPagamento;
		valorPago = totalPagamento;
		valorJurosDesc = totalJuros + totalDesconto;
		valorDiferenca = diferenca;

		tvAtrasoAntecipacao.setText(String.valueOf(diasAtraso));
		tvValorReceber.setText(Utils.getStringReal(valorReceber));
		tvValorPago.setText(Utils.getStringReal(totalPagamento));
		tvValorDiferenca.setText(Utils.getStringReal(diferenca));
	}

	/**
	 * Método responsável por carregar os títulos do (s) cliente (s) adicionado
	 */
	private void carregaTitulos() {
		// The previous adapters are kept so their cursors can be closed after the new ones are
		// set, which keeps each list bound to an open cursor.
		ClientesAdapter clientesAnterior = (ClientesAdapter) lvClientes.getAdapter();
		TitulosAdapter titulosAnterior = (TitulosAdapter) lvTitulos.getAdapter();
		// Both queries take every CNPJ currently in cnpjList.
		Cursor cClientes = clientesFacade.buscaClientes(cnpjList.toArray());
		Cursor cTitulos = titulosFacade.buscaTitulos(cnpjList.toArray());

		// Criando o array com todos posições marcadas como zeros
		titulosCheckStates = new boolean[cTitulos.getCount()];

		// Instanciando o adapter de clientes
		ClientesAdapter clientesAdapter = new ClientesAdapter(cClientes);
		lvClientes.setAdapter(clientesAdapter);

		TitulosAdapter titulosAdapter = new TitulosAdapter(cTitulos);
		lvTitulos.setAdapter(titulosAdapter);

		if (clientesAnterior != null)
			clientesAnterior.dados.close();
		if (titulosAnterior != null)
			titulosAnterior.dados.close();
	}

	/**
	 * Método acionado quando o usuário clicar no botão para adicionar um ou mais clientes
	 */
	public void adicionarClientes(View view) {
		// Bound from the layout; the picker's result comes back to onActivityResult under
		// BUSCA_CLIENTES.
		Intent intent = new Intent(this, ASelecaoClientes.class);
		startActivityForResult(intent, BUSCA_CLIENTES);
	}
	
	public void adicionarPagamento(View view) {
		// Payments can be added only while at least one title is checked; onClickSalvarBaixas uses
		// the same scan.
		boolean ahTitulosSelecionados = false;
		
		if (titulosCheckStates != null) {
			for (boolean tituloSelecionado : titulosCheckStates) {
				if (tituloSelecionado) {
					ahTitulosSelecionados = true;
					
					break;
				}
			}
		}
		
		if (ahTitulosSelecionados) {
			Intent intent = new Intent(this, APagamentoTitulo.class);
			
			startActivityForResult(intent, ADICIONA_PAGAMENTO);
		} else {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Título requerido")
			.setMessage("Selecione um ou mais títulos para poder incluir pagamentos")
			.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
	}
	
	public void removePagamento(View view) {
		// The first visible row is kept so the list can return to the same scroll position after
		// its adapter is replaced.
		int position = lvPagamentos.getFirstVisiblePosition();
		// The tag is the row position set by PagamentosAdapter. Casting to Integer and unboxing to
		// int makes List.remove(int) remove by index rather than look for an equal object.
		int id = (Integer)view.getTag();
		
		// Removendo o pagamento e atualizando a lista
		
		pagamentos.remove(id);
		
		PagamentosAdapter adapter = new PagamentosAdapter();
		lvPagamentos.setAdapter(adapter);
		lvPagamentos.setSelection(position);
		
		// Fazendo a soma novamente
		somaPagamentos();
	}
	
	/**
	 * Classe representativa do pagamento
	 */
	private class Pagamento {
		public int tipoCodigo;
		public String tipoDescricao;
		public String banco;
		public String numeroDocumento;
		/**
		 * Parsed from the dd/MM/yyyy string the form returns, so its time of day is midnight.
		 */
		public Date data;
		/**
		 * Payments of zero or less still count in the totals but are not written as rows by
		 * salvaBaixas.
		 */
		public double valor;
	}

	/**
	 * Adapter de clientes
	 */
	private class ClientesAdapter extends BaseAdapter {
		/**
		 * Owned by this adapter; carregaTitulos closes it when a newer adapter replaces this one.
		 */
		private Cursor dados;

		public ClientesAdapter(Cursor c) {
			dados = c;
		}

		@Override
		public int getCount() {
			return dados.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the one shared cursor after moving it, so the caller must read from it
			// before the next move.
			dados.moveToPosition(position);
			return dados;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;

			// A row is inflated only when the list has no view to recycle; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.list_item_cliente_novo, parent, false);
				holder = new ViewHolder();

				holder.btRemoveCliente = (ImageButton) view.findViewById(R.id.iai);
				holder.nomeFantasia = (TextView) view.findViewById(R.id.nome_fantasia);
				holder.cnpjCpf = (TextView) view.findViewById(R.id.cnpj_cpf);
				holder.nome = (TextView) view.findViewById(R.id.nome);
				holder.idCliente = (TextView) view.findViewById(R.id.id_cliente);

				// Setando a tag para posteriormente recuperar o view
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// Setando os dados
			dados.moveToPosition(position);
			
			holder.nomeFantasia.setText(dados.getString(dados.getColumnIndexOrThrow("nome_fantasia")));
			holder.cnpjCpf.setText(dados.getString(dados.getColumnIndexOrThrow("cnpj")));
			holder.nome.setText(dados.getString(dados.getColumnIndexOrThrow("nome")));
			holder.idCliente.setText(dados.getString(dados.getColumnIndexOrThrow("id_cliente")));
			
			holder.btRemoveCliente.setOnClickListener(mOnClickRemoveCliente);
			// The position tag lets mOnClickRemoveCliente find the entry to drop from cnpjList.
			holder.btRemoveCliente.setTag(position);
			
			return view;
		}

		private class ViewHolder {
			private TextView nomeFantasia, cnpjCpf, nome, idCliente;
			private ImageButton btRemoveCliente;
		}
	}
	
	/**
	 * Adapter de pagamentos
	 */
	private class PagamentosAdapter extends BaseAdapter {

		@Override
		public int getCount() {			
			// Reads the activity's current pagamentos field on each call, so it follows the list
			// even after mOnClickRemoveCliente replaces it.
			return pagamentos.size();
		}

		@Override
		public Object getItem(int position) {			
			return pagamentos.get(position);
		}

		@Override
		public long getItemId(int position) {		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;

			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.list_item_pagamento, parent, false);
				holder = new ViewHolder();

				holder.btnRemovePagamento = (ImageButton) view.findViewById(R.id.remove_pagamento);
				holder.tipo = (TextView) view.findViewById(R.id.tipo_pagamento);
				holder.banco = (TextView) view.findViewById(R.id.banco);
				holder.numeroDocumento = (TextView) view.findViewById(R.id.numero_documento);
				holder.dataPagamento = (TextView) view.findViewById(R.id.data_pagamento);
				holder.valor = (TextView) view.findViewById(R.id.valor);

				// Setando a tag para posteriormente recuperar o view
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			final Pagamento pagamento = pagamentos.get(position);
			
			holder.tipo.setText(pagamento.tipoDescricao);
			holder.banco.setText(pagamento.banco);
			holder.numeroDocumento.setText(pagamento.numeroDocumento);
			
			// Shown with the month's name, unlike the dd/MM/yyyy the form sends.
			String data = new SimpleDateFormat("dd MMM yyyy").format(pagamento.data);
			holder.dataPagamento.setText(data);
			
			String valor = Utils.getStringReal(pagamento.valor);
			holder.valor.setText(valor);
			
			// Setando a tag para poder recuperar a posição na hora de remover
			holder.btnRemovePagamento.setTag(Integer.valueOf(position));
			
			return view;
		}

		private class ViewHolder {
			private TextView tipo, banco, numeroDocumento, dataPagamento, valor;
			private ImageButton btnRemovePagamento;
		}		
	}
	
	/**
	 * Adapter de títulos
	 */
	@SuppressWarnings("unused")
	private class TitulosAdapter extends BaseAdapter {
		
		/**
		 * Cell states for the separator choice in getView. mCellState starts with every entry at
		 * STATE_UNKNOW, which sends the row to the date comparison.
		 */
		private static final int STATE_UNKNOW = 0;
		private static final int STATE_SECTIONED_CELL = 1;
		private static final int STATE_REGULAR_CELL = 2;
		
		/**
		 * Listener setado nos checbox de cada item da lista de títulos.
		 * <p>
		 * Este listener define os títulos selecionado para baixa futura
		 */	
		private OnCheckedChangeListener mCheckCheckedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox is mapped back to its row through the list, because a recycled view
				// holds no fixed position.
				int position = lvTitulos.getPositionForView(buttonView);

				if (position != ListView.INVALID_POSITION)
					titulosCheckStates[position] = isChecked;

				// Each toggle recomputes every total, the interest and the discount.
				somaTitulos();
			}
		};

		private Cursor dados;
		/**
		 * One state per cursor row, sized when the adapter is built.
		 */
		private int [] mCellState;

		/**
		 * Classe utilizada para fazer o holder pattern
		 */
		private class ViewHolder {
			// View para mosrtar a separação por data de vencimento
			private TextView separator, numeroTitulo, especie, atraso,
					valorTitulo, valorJuros, prazo;
			
			private CheckBox check;
		}

		public TitulosAdapter(Cursor c) {
			dados = c;
			// The cursor passed in is owned from here on and closed by carregaTitulos on the next
			// reload.
			mCellState = new int[dados.getCount()];
		}

		@Override
		public int getCount() {
			return dados.getCount();
		}

		@Override
		public Object getItem(int position) {
			dados.moveToPosition(position);
			return dados;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			TitulosAdapter.ViewHolder holder = null;

			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.list_item_titulo_simples, parent, false);
				holder = new ViewHolder();

				holder.separator = (TextView) view.findViewById(R.id.separator);
				holder.check = (CheckBox) view.findViewById(R.id.check);
				holder.numeroTitulo = (TextView) view.findViewById(R.id.numero_titulo);
				holder.especie = (TextView) view.findViewById(R.id.especie);
				holder.atraso = (TextView) view.findViewById(R.id.atraso);
				holder.valorTitulo = (TextView) view.findViewById(R.id.valor_titulo);
				holder.valorJuros = (TextView) view.findViewById(R.id.juros);
				holder.prazo = (TextView) view.findViewById(R.id.prazo);

				// Setando a tag para posteriormente recuperar o view
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (TitulosAdapter.ViewHolder) view.getTag();
			}

			try {
				dados.moveToPosition(position);

				// The listener is detached while the stored state is applied, so restoring a
				// recycled checkbox does not fire it, write the flag and recompute the totals.
				holder.check.setOnCheckedChangeListener(null);
				holder.check.setChecked(titulosCheckStates[position]);
				holder.check.setOnCheckedChangeListener(mCheckCheckedChangeListener);

				String numTitulo = dados.getString(dados
						.getColumnIndexOrThrow("num_titulo"));

				double valorTitulo = dados.getDouble(dados
						.getColumnIndexOrThrow("valor_titulo"));
				
				String especie = dados.getString(dados
						.getColumnIndexOrThrow("especie"));

				String dtVencto = dados.getString(dados
						.getColumnIndexOrThrow("dt_vencto"));

				// The per-row interest shown is days past due times this stored daily amount; it
				// does not use the rate field.
				double valorJurosDiario = dados.getDouble(dados
						.getColumnIndexOrThrow("valor_juros_diario"));

				String dtEmissao = dados.getString(dados
						.getColumnIndexOrThrow("dt_emissao"));

				Calendar cVencimento = Calendar.getInstance();
				Calendar cEmissao = Calendar.getInstance();

				cVencimento.setTime(new SimpleDateFormat("yyyy-MM-dd")
						.parse(dtVencto));

				cEmissao.setTime(new SimpleDateFormat("yyyy-MM-dd")
						.parse(dtEmissao));

				// Negative for titles not yet due, in which case the row shows negative days and
				// negative interest.
				int atraso = Days
						.daysBetween(new DateTime(cVencimento.getTime()),
								new DateTime()).getDays();

				holder.numeroTitulo.setText(numTitulo);
				holder.valorTitulo.setText(Utils.getStringReal(valorTitulo));
				holder.especie.setText(especie);
				holder.atraso.setText(atraso + " dias");
				holder.valorJuros.setText(Utils
						.getStringReal(atraso * valorJurosDiario));

				holder.prazo.setText(String.valueOf(Days.daysBetween(
						new DateTime(cEmissao.getTime()),
						new DateTime(cVencimento.getTime())).getDays()));
			} catch (IllegalArgumentException e) {
				new MensagemErro(ARecebimentoTitulos.this,
						ApplicationContext.getDatabase(), e,
						"Recebimento de Títulos",
						"Não foi possível carregar os títulos");

				e.printStackTrace();
			} catch (ParseException e) {
				new MensagemErro(ARecebimentoTitulos.this,
						ApplicationContext.getDatabase(), e,
						"Recebimento de Títulos",
						"Não foi possível carregar os títulos");

				e.printStackTrace();
			}
			
			boolean needSeparator = false;
			
			switch (mCellState[position]) {
			 case STATE_SECTIONED_CELL:
				 needSeparator = true;
				 break;
			 case STATE_REGULAR_CELL:
				 needSeparator = false;
				 break;
			 default:
			       // The first row always starts a group; a later row gets a separator heading
			       // when its due day differs from the previous row's.
			       if (position == 0) {
			           needSeparator = true;
			       } else {
			    	   
			           // Comparando o vencimento com o do título anterior
			           Calendar cData1 = Calendar.getInstance();
			           Calendar cData2 = Calendar.getInstance();
			           
			           try {
			        	   // The cursor is moved to the previous row to read its date and then
			        	   // moved back, so the separator code below reads this row.
			        	   dados.moveToPosition(position - 1);
			        	   cData1.setTime(new SimpleDateFormat("yyyy-MM-dd")
							.parse(dados.getString(dados
									.getColumnIndexOrThrow("dt_vencto"))));
						
			        	   dados.moveToPosition(position);
			        	   cData2.setTime(new SimpleDateFormat("yyyy-MM-dd")
			        	   	.parse(dados.getString(dados
									.getColumnIndexOrThrow("dt_vencto"))));
					} catch (IllegalArgumentException e) {
						new MensagemErro(ARecebimentoTitulos.this, null, e,
								"Erro de conversão de data", null);
						
						e.printStackTrace();
					} catch (ParseException e) {
						new MensagemErro(ARecebimentoTitulos.this, null, e,
								"Erro de conversão de data", null);
						
						e.printStackTrace();
					}
			           
			           // Rows are grouped by the day of the year of their due date, so consecutive
			           // rows on the same day share one heading.
			           if (cData1.get(Calendar.DAY_OF_YEAR) != cData2.get(Calendar.DAY_OF_YEAR)) {
			               needSeparator = true;
			           }
			       }
			       break;
			 }
			
			try {
			 // The heading shows this row's due date with the full month name; other rows hide it
			 // so a recycled row does not keep an old heading.
			 if (needSeparator) {
		         holder.separator.setText(new SimpleDateFormat("dd MMMM yyyy").format(
		        		 new SimpleDateFormat("yyyy-MM-dd").parse(
		        				 dados.getString(
		        						 dados.getColumnIndexOrThrow("dt_vencto")))));
		         holder.separator.setVisibility(View.VISIBLE);
			 } else {
			   holder.separator.setVisibility(View.GONE);
			 }
			} catch (IllegalArgumentException e) {
				new MensagemErro(ARecebimentoTitulos.this, null, e,
						"Erro de conversão de data", null);
				
				e.printStackTrace();
			} catch (ParseException e) {
				new MensagemErro(ARecebimentoTitulos.this, null, e,
						"Erro de conversão de data", null);
				
				e.printStackTrace();
			}
			
			return view;
		}
	}
	
	/**
	 * Enumerador para definir juros ou desconto
	 */
	private enum EJuroOuDescoto {
		/**
		 * The field holding this value is null until somaPagamentos picks a case. After that it
		 * decides the labels, the rate put in the field and which summary rows salvaBaixas fills.
		 */
		juro, desconto
	}	

	/**
	 * Listener para capturado e mapeado através do botão remover que se encontra
	 * em cada item da lista de clientes.
	 */
	private OnClickListener mOnClickRemoveCliente = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Recuperando a posição na lista do item selecionado
			int position = lvClientes.getFirstVisiblePosition();
			// The tag is the row position set by ClientesAdapter; unboxed to int, it removes by
			// index from cnpjList.
			int id = (Integer)v.getTag();
			
			// Removendo o cliente e atualizando a lista
			
			cnpjList.remove(id);			
			// Reloading rebuilds both lists and clears every title selection.
			carregaTitulos();
			
			lvClientes.setSelection(position + 1);
			
			// Payments are cleared too and the list gets a new empty adapter, so the totals below
			// start with no payments.
			pagamentos = new ArrayList<ARecebimentoTitulos.Pagamento>();
			PagamentosAdapter adapter = new PagamentosAdapter();
			lvPagamentos.setAdapter(adapter);
			tvDataPagamento.setText("");	
			
			// Fazendo a soma novamente
			somaTitulos();
		}
	};

	/**
	 * Listener que refaz a soma dos títulos ao editar a taxa de juros ou desconto
	 */
	private OnEditorActionListener mOnJurosDescEdit = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the action key of the rate field and recomputes everything with the new
			// rate.
			somaTitulos();
			
			// Returning false leaves the event unconsumed, so the default handling of the key
			// still runs.
			return false;
		}
		
	};
}
