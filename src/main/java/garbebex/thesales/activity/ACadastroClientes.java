/*
 * Shows a client registration form in a tab activity and saves it to the local SQLite table
 * "clientes", either as a new row or as an update of the row keyed by the intent's id_cliente,
 * cnpj and insc_estadual extras. onCreate binds the views, reads display and permission flags from
 * the first row of "parametros", and picks the mode: extras without num_pedido mean edit, and
 * executaBusca then loads the row into the form and keeps its cursor in a field for the map button
 * and onDestroy. salvaCliente validates in stages, stores the CNPJ/CPF in its masked form, writes
 * the row and, when an open order number came in, points that order at the new client. The license
 * date fields open DatePickerDialogs through showDialog ids, and the Calendars the pickers fill
 * are what gets stored.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.formatadores.CepTextWatcher;
import garbebex.thesales.formatadores.CnpjTextWatcher;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.validadores.Validador;
import garbebex.thesales.widget.MensagemErro;
import garbebex.thesales.widget.SpinnerComercial;
import garbebex.thesales.widget.SpinnerGrupo;
import garbebex.thesales.widget.SpinnerMunicipio;
import garbebex.thesales.widget.SpinnerNatureza;
import garbebex.thesales.widget.SpinnerRegiao;
import garbebex.thesales.widget.SpinnerSegmento;
import garbebex.thesales.widget.SpinnerSituacao;
import garbebex.thesales.widget.SpinnerUf;

public class ACadastroClientes extends TabActivity {
	/**
	 * The activity itself, the same object as CONTEXT; used for toasts, dialogs, database access
	 * and intents.
	 */
	private Context context = this;

	/**
	 * Pads a CNPJ number with leading zeros to 14 digits, e.g. 1234567000195 formats as
	 * 01234567000195.
	 */
	private static final DecimalFormat CNPJ_NFORMAT = new DecimalFormat("00000000000000");
	/**
	 * Pads a CPF number to 11 digits, e.g. 1234567890 formats as 01234567890, so the CPF mask
	 * regex in salvaCliente always finds a full 3-3-3-2 digit group.
	 */
	private static final DecimalFormat CPF_NFORMAT = new DecimalFormat("00000000000");
	
	
	private EditText etCnpj;
	private EditText etNome;
	private EditText etNomeFantasia;
	private SpinnerUf spEstado;
	private SpinnerMunicipio spCidade;
	private EditText etCep;
	private EditText etEndereco;
	private EditText etBairro;
	private EditText etFone;
	private EditText etInscrEstadual;
	private EditText etAlvaraFunc;
	private EditText etDtVenctoAlvara;
	private EditText etAlvaraFunc2;
	private EditText etDtVenctoAlvara2;
	private SpinnerGrupo spGrupo;
	private SpinnerNatureza spNatureza;
	private SpinnerComercial spObjetivoComercial;
	private SpinnerSegmento spSegmento;
	private SpinnerRegiao spRegiao;
	private SpinnerSituacao spSituacao;
	private EditText etObs;
	private EditText etContatoNome;
	private EditText etContatoFone;
	private EditText etContatoCargo;
	private EditText etContatoDtAniversario;
	private EditText etContatoEmail;
	private EditText etNome_referencia;
	private EditText etFone_referencia;
	private EditText etNome_referencia2;
	private EditText etFone_referencia2;
	private EditText etNome_referencia3;
	private EditText etFone_referencia3;
	private TextView tvSituacao;
	private TextView etCredito;
	private TextView etValidadeLimiteCredito;
	private TextView tvTabelaPreco;
	private TextView tvCondPagto;
	private TextView tvDesconto;
	private TextView tvUltimaVisita;
	private TextView tvUltimaVenda;
	private TextView tvLegendaAlvara;
    private TextView tvDataVenctoAlvara;
	private TextView tvLegendaAlvara2;
    private TextView tvDataVenctoAlvara2;
    private TextView tvPedido;
	/**
	 * Filled by getLegendaAlvara from parametros. A non-empty value reveals the first license
	 * field pair and becomes its label.
	 */
	private String LegendaAlvara;
	private String LegendaAlvara2;
	
	
	private Button btSalvarCliente;
	private Button btMotivoNaoVenda;
	
	/**
	 * Request code for the location screen. onActivityResult reloads the client when this code
	 * returns with any result other than RESULT_CANCELED.
	 */
	private final int ACAO_LOCATION = 1;
	/**
	 * showDialog ids for the two license date pickers. They must differ so onCreateDialog builds a
	 * separate dialog for each.
	 */
	private final int DT_VENCTO_ALVARA = 2;
	private final int DT_VENCTO_ALVARA2 = 3;
	
	/**
	 * Null until a date is picked or loaded. While null, salvaCliente leaves dt_vencto_alvara out
	 * of the values, so an update keeps whatever date the row already has.
	 */
	private Calendar dataVenctoAlvara;
	private Calendar dataVenctoAlvara2;

	/**
	 * Result of executaBusca, positioned on the edited client's row. The map button reads latitude
	 * and longitude from it, and it is closed before a reload and in onDestroy. It stays null for
	 * a new client, so the map button then does nothing.
	 */
	private Cursor cursor;

	/**
	 * Set by init when parametros.forcar_cadastro_email is "1". It makes the contact email
	 * required in salvaCliente.
	 */
	private boolean forcarEmail;
	/**
	 * True only when the intent has extras but no num_pedido. It selects update over insert in
	 * salvaCliente, skips the early duplicate check, and is required by MotivoNaoVenda.
	 */
	private boolean edicao = false;
	
	private final Context CONTEXT = this;
	
	/**
	 * The order matters here. The legends must be loaded before the license fields are shown, edit
	 * mode must be known before init checks the restriction, and the situation spinner's enabled
	 * state is set last so it overrides desabilitaEdicao. Any exception during setup is shown
	 * through MensagemErro, and the fields not yet set up are left as they are.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientes_cadastro);

		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so every creation of this
		// activity replaces the handler for all threads with a new DefaultException bound to this
		// instance.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		

		try {

			btSalvarCliente = (Button) findViewById(R.id.btsalvarcliente);
			
			btMotivoNaoVenda = (Button) findViewById(R.id.btMotivoNaoVenda);

			// The button and the toolbar save icon bound at 253 run the same salvaCliente.
			btSalvarCliente.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						
					salvaCliente();
				}
			});
			
			
			btMotivoNaoVenda.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						
					MotivoNaoVenda();
				}
			});

			etCnpj = (EditText) findViewById(R.id.etCnpjCpf);
			etNome = (EditText) findViewById(R.id.etNome);
			etNomeFantasia = (EditText) findViewById(R.id.etNomeFantasia);
			spEstado = (SpinnerUf) findViewById(R.id.spEstado);
			spCidade = (SpinnerMunicipio) findViewById(R.id.spCidade);
			etCep = (EditText) findViewById(R.id.etCep);
			etEndereco = (EditText) findViewById(R.id.etEndereco);
			etBairro = (EditText) findViewById(R.id.etBairro);
			etFone = (EditText) findViewById(R.id.etFone);
			etInscrEstadual = (EditText) findViewById(R.id.etInscrEstadual);
			etAlvaraFunc = (EditText) findViewById(R.id.etAlvaraFunc);
			etDtVenctoAlvara = (EditText) findViewById(R.id.etDtVenctoAlvara);
			etAlvaraFunc2 = (EditText) findViewById(R.id.etAlvaraFunc2);
			etDtVenctoAlvara2 = (EditText) findViewById(R.id.etDtVenctoAlvara2);
			spGrupo = (SpinnerGrupo) findViewById(R.id.spGrupo);
			spSegmento = (SpinnerSegmento) findViewById(R.id.spSegmento);
			
			spRegiao = (SpinnerRegiao) findViewById(R.id.spRegiao);
			spSituacao = (SpinnerSituacao) findViewById(R.id.spSituacao);
			spObjetivoComercial = (SpinnerComercial) findViewById(R.id.spObjetivoComercial);
			spNatureza = (SpinnerNatureza) findViewById(R.id.spNatureza);
			etObs = (EditText) findViewById(R.id.etObs);
			etContatoNome = (EditText) findViewById(R.id.etContatoNome);
			etContatoFone = (EditText) findViewById(R.id.etContetoFone);
			etContatoCargo = (EditText) findViewById(R.id.etContatoCargo);
			etContatoDtAniversario = (EditText) findViewById(R.id.etContatoDtAniversario);
			etContatoEmail = (EditText) findViewById(R.id.etContatoEmail);
			etNome_referencia = (EditText) findViewById(R.id.etNome_referencia);
			etFone_referencia = (EditText) findViewById(R.id.etFone_referencia);
			etNome_referencia2 = (EditText) findViewById(R.id.etNome_referencia2);
			etFone_referencia2 = (EditText) findViewById(R.id.etFone_referencia2);
			etNome_referencia3 = (EditText) findViewById(R.id.etNome_referencia3);
			etFone_referencia3 = (EditText) findViewById(R.id.etFone_referencia3);
			tvSituacao = (TextView) findViewById(R.id.tvSituacao);
			etCredito = (TextView) findViewById(R.id.tvCredito);
			etValidadeLimiteCredito = (TextView) findViewById(R.id.tvValidadeLimiteCredito);
			tvTabelaPreco = (TextView) findViewById(R.id.tvTabelaPreco);
			tvCondPagto = (TextView) findViewById(R.id.tvCondPagto);
			tvDesconto = (TextView) findViewById(R.id.tvDesconto);
			tvUltimaVisita = (TextView) findViewById(R.id.tvUltimaVisista);
			tvUltimaVenda = (TextView) findViewById(R.id.tvUltimaVenda);
	        tvPedido = (TextView) findViewById(R.id.tvPedido);
	        // Fills LegendaAlvara and LegendaAlvara2. This has to run before the length checks
	        // below read them.
	        getLegendaAlvara();
	        tvLegendaAlvara = (TextView) findViewById(R.id.tvLegendaAlvara);
			tvDataVenctoAlvara = (TextView) findViewById(R.id.tvDataVenctoAlvara);
	        tvLegendaAlvara2 = (TextView) findViewById(R.id.tvLegendaAlvara2);
			tvDataVenctoAlvara2 = (TextView) findViewById(R.id.tvDataVenctoAlvara2);

			
			// An empty legend leaves the fields with the visibility the layout gives them. A
			// legend such as "Alvará" labels the date field "Vencimento Alvará".
			if (LegendaAlvara.length()>0)
			{
				tvLegendaAlvara.setVisibility(View.VISIBLE);
				tvLegendaAlvara.setText(LegendaAlvara);
				etAlvaraFunc.setVisibility(View.VISIBLE);
				tvDataVenctoAlvara.setVisibility(View.VISIBLE);
				tvDataVenctoAlvara.setText("Vencimento " + LegendaAlvara);
				etDtVenctoAlvara.setVisibility(View.VISIBLE);
			}
			
			if (LegendaAlvara2.length()>0)
			{
				tvLegendaAlvara2.setVisibility(View.VISIBLE);
				tvLegendaAlvara2.setText(LegendaAlvara2);
				etAlvaraFunc2.setVisibility(View.VISIBLE);
				tvDataVenctoAlvara2.setVisibility(View.VISIBLE);
				tvDataVenctoAlvara2.setText("Vencimento " + LegendaAlvara2);
				etDtVenctoAlvara2.setVisibility(View.VISIBLE);
			}
	       
			
			// The "STCLI" passed to spSituacao below is the same code the status join in
			// executaBusca uses as param_diversos.tipo.
			spGrupo.setGrupo("GRCLI");
			spGrupo.setSelectedItem("0");

			spNatureza.setGrupo();

			spObjetivoComercial.setGrupo();

			spSegmento.setSegmento("SGMER");

			spRegiao.setRegiao("REGIA");
			spRegiao.setSelectedItem("0");

			spSituacao.setSituacao("STCLI");
			spSituacao.setSelectedItem("0");

			// These watchers run as the user types. salvaCliente later strips every non-digit from
			// the CNPJ field before it validates the number.
			etCnpj.addTextChangedListener(new CnpjTextWatcher(etCnpj));

			etCep.addTextChangedListener(new CepTextWatcher(etCep));

			// The date fields take touches only to open a picker. The listeners consume every
			// event, so the text is never typed in directly.
			etDtVenctoAlvara.setOnTouchListener(onTouchDtAlvaraFunc);
			
			etDtVenctoAlvara2.setOnTouchListener(onTouchDtAlvaraFunc2);

			findViewById(R.id.ico_voltar).setOnClickListener(onClickHome);
			findViewById(R.id.save).setOnClickListener(onClickSalvar);

			findViewById(R.id.map_mode).setOnClickListener(onClickMapMode);

			// Each state selection reloads the city spinner with that state's UF.
			spEstado.setOnItemSelectedListener(onEstadoSelected);

			/* Verifica se e uma Edicao ou um Inclusao de novo cliente */

			if (getIntent().getExtras() != null) {
				// Three cases follow. With no extras the form is a blank new client. Extras
				// without num_pedido mean edit mode, and the row is loaded now. A num_pedido means
				// a new client for an open order, and the form only shows a notice.
				String num_pedido = getIntent().getStringExtra("num_pedido");
				if (num_pedido == null){
					edicao = true;

					((ImageView) findViewById(R.id.save)).setImageDrawable(getResources().getDrawable(
							android.R.drawable.ic_menu_edit));
					executaBusca();
				}
				else
				{
					Toast.makeText(context,"ATENÇÃO: Pedido: "+ num_pedido + " foi aberto de um cliente base para novo cadastro, é necessário efetuar o cadastro do mesmo.", Toast.LENGTH_LONG).show();	
					tvPedido.setText("Pedido aberto: " + num_pedido + ". Favor preencher cadastro do cliente.");
					
				}
			}

			// setTabs has an empty body.
			setTabs();

			// Runs after executaBusca so that edicao is already decided when init checks the edit
			// restriction.
			init();

			// Runs after init and executaBusca, so this parameter has the last word on the
			// situation spinner, even after desabilitaEdicao has enabled it.
			if (getAlterar_Status_Cliente().equals("1")) {
				spSituacao.setEnabled(true);
			} else {
				spSituacao.setEnabled(false);
			}
				
		} catch (Exception ex) {

			new MensagemErro(this, null, ex, null, null);
			ex.printStackTrace();
		}
	}

	
	
	
	/**
	 * Closes only the dialog and leaves the user on the form. onBackPressed uses it so the form
	 * cannot be left without saving.
	 */
	private DialogInterface.OnClickListener onClickReturnNegative = 
    		new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			};
	
	/**
	 * The activity finishes only when there are no extras or num_pedido is null. A non-empty
	 * num_pedido shows a non-cancelable warning instead. An empty num_pedido string matches
	 * neither branch, so back then does nothing.
	 */
	@Override
	public void onBackPressed() {
		
		// Com um pedido em aberto, o cadastro precisa ser salvo antes de sair
		if (getIntent().getExtras() != null) {
			String num_pedido = getIntent().getStringExtra("num_pedido");
			if (num_pedido!= null ){
			if (num_pedido.length()>0) {
		
				AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
				builder.setCancelable(false)
				.setMessage("Atenção! É necessário salvar o cadastro do cliente no pedido ( "+ num_pedido +" ) em aberto.")
				.setNegativeButton("Ok",
						onClickReturnNegative);
				AlertDialog alert = builder.create();
				alert.show();
			}
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}

	/**
	 * Reads the email flag. In edit mode, the form is locked when the menu restriction row exists.
	 */
	private void init() {
		try {

			if (getForcarEmail().equals("1")) {
				forcarEmail = true;
			} else {
				forcarEmail = false;
			}

			if (edicao) {

				if (restricaoManutencaoCliente() == true) {

					desabilitaEdicao();
				}
			}
		} catch (Exception ex) {
			new MensagemErro(this, null, ex, null, null);
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is null for a new client, because only executaBusca opens it.
		if (cursor != null) {
			cursor.close();
		}
	}

	private void setTabs() {
	}

	/**
	 * Only a non-canceled ACAO_LOCATION result does anything. The old cursor is closed and
	 * executaBusca queries again, so the map button sees the saved coordinates. populaView then
	 * refills every field from the row, which replaces any unsaved edits on the form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
			case ACAO_LOCATION:
				if (cursor != null)
					cursor.close();
				executaBusca();
				break;
			default:
				break;
		}
	}

	/**
	 * The Activity calls this only the first time showDialog is used for an id and reuses that
	 * dialog afterwards. The starting date therefore comes from the stored Calendar, or today when
	 * none exists, on first opening only. Later openings keep the last date picked in that dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DT_VENCTO_ALVARA:
				if (dataVenctoAlvara == null) {
					Calendar c = Calendar.getInstance();
					return new DatePickerDialog(this, mDateSetListenerInicial, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH));
				} else {
					return new DatePickerDialog(this, mDateSetListenerInicial, dataVenctoAlvara.get(Calendar.YEAR),
							dataVenctoAlvara.get(Calendar.MONTH), dataVenctoAlvara.get(Calendar.DAY_OF_MONTH));
				}
				
			case DT_VENCTO_ALVARA2:
					if (dataVenctoAlvara2 == null) {
						Calendar c = Calendar.getInstance();
						return new DatePickerDialog(this, mDateSetListenerInicial2, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
					} else {
						return new DatePickerDialog(this, mDateSetListenerInicial2, dataVenctoAlvara2.get(Calendar.YEAR),
								dataVenctoAlvara2.get(Calendar.MONTH), dataVenctoAlvara2.get(Calendar.DAY_OF_MONTH));
					}
				
			default:
				return null;
		}
	}

	/**
	 * Only an already saved client can have a no-sale reason. The CNPJ is passed as the client row
	 * stores it (the field shows it masked), with type NVEND.
	 */
	private void MotivoNaoVenda() {
		if(edicao)
		{
			Bundle extras = new Bundle();
			extras.putString("CNPJ",getIntent().getStringExtra("cnpj"));
			extras.putString("tipo","NVEND");
			Intent intent = new Intent(context, AMotivoNaoVisitaVenda.class);
			intent.putExtras(extras);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(context, "É necessário cadastrar o cliente antes de registrar o motivo de não venda.", Toast.LENGTH_LONG).show();
		}
				
	}

	
	
	/**
	 * Each stage below shows a message and returns without writing when it fails: duplicate key on
	 * insert, required text fields, CNPJ/CPF and email, group, state and city. After that the row
	 * is written, a pending order is linked, RESULT_OK is set and the activity finishes.
	 */
	private void salvaCliente() {
		// For a new client the field text is compared as typed, with any mask the watcher applied,
		// against the stored cnpj and insc_estadual. Both columns must match for a row to count as
		// a duplicate.
		if (!edicao && cnpjExiste(etCnpj.getText().toString(), etInscrEstadual.getText().toString())) {
			Toast.makeText(context, "O CNPJ e Inscrição Estadual informados já se encontram cadastrados.", Toast.LENGTH_LONG)
					.show();
			return;
		}

		/* Validacao de campos Obrigatorios */
		Validador validador = new Validador();
		
		validador.notNull(etNome, "Nome é obrigatório.");
		validador.notNull(etNomeFantasia, "Nome Fantasia é obrigatório.");
		validador.notNull(etEndereco, "Endereço é obrigatório.");
		validador.notNull(etBairro, "Bairro é obrigatório.");
		validador.notNull(etCep, "CEP é obrigatório.");
		validador.cep(etCep, "Formato de CEP incorreto.");
		validador.notNull(etFone, "Telefone é obrigatório.");
			
		

		// The first validation round runs before the CNPJ field is stripped, so a failure here
		// leaves the user's text untouched.
		if (!validador.valida()) {
			new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Validação")
					.setMessage("Verifique se todos os campos foram preenchidos corretamente.").create().show();
			return;
		}

		// Writes the digits back into the field, e.g. "12.345.678/0001-95" becomes
		// "12345678000195". The field length then picks the check: exactly 14 digits goes to CNPJ
		// validation, and any other non-zero length goes to CPF validation.
		etCnpj.setText(etCnpj.getText().toString().replaceAll("\\D", ""));
		validador.notNull(etCnpj, "CNPJ/CPF inválido.");

		if (etCnpj.getText().toString().length() > 0) {
			if (etCnpj.length() == 14) {
				validador.cnpj(etCnpj, "CNPJ inválido.");
			} else {
				validador.cpf(etCnpj, "CPF inválido.");
			}
		}

		if (forcarEmail) {
			validador.notNull(etContatoEmail, "Email é obrigatório.");
		}

		if (!TextUtils.isEmpty(etContatoEmail.getText().toString())) {
			validador.email(etContatoEmail, "Email inválido.");
		}

		if (!validador.valida()) {
			new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Validação")
					.setMessage("Verifique se todos os campos foram preenchidos corretamente.").create().show();
			return;
		}

		// Both position 0 and an item whose text is "Selecione..." count as no group chosen.
		if (spGrupo.getSelectedItemPosition() == 0) {
			Toast.makeText(context, "É obrigatorio selecionar o grupo de cliente.", Toast.LENGTH_LONG).show();
			return;
		}

		if (spGrupo.getSelectedItem().toString().equals("Selecione...")) {
			Toast.makeText(context, "É obrigatorio selecionar o grupo de cliente.", Toast.LENGTH_LONG).show();
			return;
		}
		
		
		// -1 is AdapterView.INVALID_POSITION, the value an empty or unselected spinner reports.
		if (spEstado.getSelectedItemPosition() == -1){
			Toast.makeText(context, "Selecione o estado..", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (spCidade.getSelectedItemPosition() == -1){
			Toast.makeText(context, "Selecione a cidade.", Toast.LENGTH_LONG).show();
			return;
		}

								
		
		DecimalFormat formatDecimal;

		ContentValues values = new ContentValues();
		// The stored cnpj is always masked. Fourteen digits go through adicionarMascara, e.g.
		// 12345678000195 becomes "12.345.678/0001-95". Other lengths are zero-padded to 11 and
		// grouped, e.g. 12345678909 becomes "123.456.789-09". stringNumber is used only on the CPF
		// path, here and again when the order is linked.
		if (etCnpj.length() == 14) {
			formatDecimal = CNPJ_NFORMAT;
		} else {
			formatDecimal = CPF_NFORMAT;
		}
		String stringNumber = formatDecimal.format(Long.parseLong(etCnpj.getText().toString().replaceAll("[^0-9]+", "")));
		if (etCnpj.length() == 14) {
			values.put("cnpj", adicionarMascara(etCnpj.getText().toString()));
		} else {
			values.put("cnpj", stringNumber.replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})", "$1.$2.$3-$4"));
		}

		values.put("nome", etNome.getText().toString());
		values.put("nome_fantasia", etNomeFantasia.getText().toString());
		// uf comes from the state spinner's code, while cidade is the city spinner's displayed
		// text.
		values.put("uf", spEstado.getUf());
		values.put("cidade", spCidade.getSelectedItem().toString());
		values.put("endereco", etEndereco.getText().toString());
		values.put("bairro", etBairro.getText().toString());
		values.put("cep", Utils.limpaString(etCep.getText().toString()));
		values.put("fone", Utils.limpaString(etFone.getText().toString()));
		values.put("insc_estadual", etInscrEstadual.getText().toString());
		values.put("alvara", etAlvaraFunc.getText().toString());
		// Stored as yyyy-MM-dd, the same pattern populaView parses when the row is loaded again.
		if (dataVenctoAlvara != null) {
			values.put("dt_vencto_alvara", new SimpleDateFormat("yyyy-MM-dd").format(dataVenctoAlvara.getTime()));
		}
		
		values.put("alvara2", etAlvaraFunc2.getText().toString());
		if (dataVenctoAlvara2 != null) {
			values.put("dt_vencto_alvara2", new SimpleDateFormat("yyyy-MM-dd").format(dataVenctoAlvara2.getTime()));
		}

		values.put("id_grupo", spGrupo.getIdGrupo());
		values.put("id_natureza_contribuinte", spNatureza.getIdGrupo());
		values.put("id_comercial", spObjetivoComercial.getIdGrupo());
		values.put("id_segmento", spSegmento.getIdSegmento());
		values.put("id_regiao", spRegiao.getIdRegiao());
		values.put("id_status", spSituacao.getIdSituacao());
		values.put("obs", etObs.getText().toString());
		values.put("nome_contato", etContatoNome.getText().toString());
		values.put("fone_contato", Utils.limpaString(etContatoFone.getText().toString()));
		values.put("cargo_contato", etContatoCargo.getText().toString());
		values.put("aniv_contato", etContatoDtAniversario.getText().toString());
		values.put("e_mail", Utils.limpaEmail(etContatoEmail.getText().toString()));
		values.put("nome_referencia", etNome_referencia.getText().toString());
		values.put("fone_referencia", Utils.limpaString(etFone_referencia.getText().toString()));
		values.put("nome_referencia2", etNome_referencia2.getText().toString());
		values.put("fone_referencia2", Utils.limpaString(etFone_referencia2.getText().toString()));
		values.put("nome_referencia3", etNome_referencia3.getText().toString());
		values.put("fone_referencia3", Utils.limpaString(etFone_referencia3.getText().toString()));

		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getWritableDatabase();
		// Defaults for a new row. The id_status of 0 replaces the spinner value put above, so a
		// new client always starts with status 0. id_cliente 0 is also what executaBusca excludes
		// from the base-client lock.
		if (!edicao) {
			values.put("id_cliente", 0);
			values.put("id_status", 0);
			values.put("id_tabela_preco", 0);
			values.put("id_cond_pagto", 0);
			values.put("cod_portador", 0);
			values.put("dt_cadastro", Utils.dataAtualBanco());
			values.put("dt_ult_venda", Utils.dataAtualBanco());
			values.put("dt_ult_visita", Utils.dataAtualBanco());
			values.put("id_vendedor", getIdVendedor());

			// insertOrThrow throws an SQLException on failure instead of returning -1, and nothing
			// in this method catches it.
			db.insertOrThrow("clientes", null, values);
		} else {
			// The client's own row is no duplicate: only a changed CNPJ/CPF or IE is checked.
			boolean mesmaChave = etCnpj.getText().toString().equals(Utils.limpaString(getIntent().getStringExtra("cnpj")))
					&& etInscrEstadual.getText().toString().equals(getIntent().getStringExtra("insc_estadual"));
			// Runs only when the CNPJ/CPF or IE differs from the loaded key. Both the bare digits
			// and the masked value are looked up, because stored rows may hold either form.
			if (!mesmaChave && (cnpjExiste(etCnpj.getText().toString(), etInscrEstadual.getText().toString())
					|| cnpjExiste(values.getAsString("cnpj"), etInscrEstadual.getText().toString()))) {
				Toast.makeText(context, "O CNPJ/CPF e Inscrição Estadual informados já se encontram cadastrados.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The WHERE clause uses the key the row was loaded with, so the row is still found
			// after the user changes its CNPJ/CPF or IE.
			String[] WHERE_ARGS = new String[] { getIntent().getStringExtra("id_cliente"), getIntent().getStringExtra("cnpj"),
					getIntent().getStringExtra("insc_estadual") };
			// An unchanged CNPJ/CPF keeps the form it is stored in (imported ones have no mask), so
			// the client's títulos, orders and sales, joined by it, stay its own.
			if (mesmaChave)
				values.put("cnpj", getIntent().getStringExtra("cnpj"));
			// Every edit clears dt_exportacao on the row.
			values.putNull("dt_exportacao");
			// The number of updated rows is not checked. The success toast and finish follow even
			// if no row matched.
			db.update("clientes", values, "id_cliente=? AND cnpj=? AND insc_estadual=?", WHERE_ARGS);
		}

		setResult(RESULT_OK);
		Toast.makeText(context, "Cliente salvo com sucesso", Toast.LENGTH_LONG).show();
		
		// num_pedido is present only in insert mode, since edicao is false whenever it is set. The
		// order therefore gets the same masked cnpj, IE and id_cliente 0 that the new client row
		// was just inserted with.
		if (getIntent().getExtras() != null) {
			String num_pedido = getIntent().getStringExtra("num_pedido");
			if (num_pedido!= null ){
			if (num_pedido.length()>0) {
				values = new ContentValues();
				if (etCnpj.length() == 14) {
					values.put("cnpj", adicionarMascara(etCnpj.getText().toString()));
				} else {
					values.put("cnpj", stringNumber.replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})", "$1.$2.$3-$4"));
				}
				values.put("insc_estadual", etInscrEstadual.getText().toString());
				values.put("id_cliente", 0);
				db.update("pedidos", values, "num_pedido=?", new String[] { num_pedido });
			}
			}
		}

		finish();

	}

	/**
	 * Input with no run of 14 consecutive digits, such as text already masked, is returned
	 * unchanged.
	 */
	private static String adicionarMascara(String cnpj) {

		/*
		 * 1- inserir um ponto(.) depois dos 2 primeiros digitos 2- inserir um ponto(.)
		 * depois dos 3 digitos seguidos 3- inserir uma barra (/) depois dos proximos 3
		 * digitos, 4- inserir um traço (-) depois dos 4 proximos digitos.
		 */
		Pattern pattern;
		Matcher matcher;

		String cnpjComMascara;

		pattern = Pattern.compile("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})");
		matcher = pattern.matcher(cnpj);

		if (matcher.find()) {
			cnpjComMascara = matcher.replaceAll("$1.$2.$3/$4-$5");
			return cnpjComMascara;
		}
		return cnpj;
	}

	/**
	 * Only the presence of a param_diversos row with tipo RMENU and that description is tested;
	 * none of its values are read. When the row exists, init locks the form in edit mode.
	 */
	private boolean restricaoManutencaoCliente() {
		String sql = "SELECT param_diversos.tipo FROM param_diversos WHERE param_diversos.descricao = 'Manutenção de Clientes' AND param_diversos.tipo = 'RMENU'";
		SQLiteDatabase db = SQLiteHelper.instanceOf(this.getApplicationContext()).getReadableDatabase();
		Cursor cRMenuManutencaoCliente = db.rawQuery(sql, null);
		boolean usuarioDesabilitado = cRMenuManutencaoCliente.moveToFirst();
		cRMenuManutencaoCliente.close();
		return usuarioDesabilitado;
	}

	/**
	 * The three-part key from the intent selects the row, and LEFT JOINs add the status, payment
	 * condition and price table descriptions. A client without a match in those tables is still
	 * returned, with null descriptions. The cursor stays open in the field after this method
	 * returns.
	 */
	private void executaBusca() {
		String[] WHERE_ARGS = new String[3];

		String id = getIntent().getStringExtra("id_cliente");

		WHERE_ARGS[0] = id;
		WHERE_ARGS[1] = getIntent().getStringExtra("cnpj");
		WHERE_ARGS[2] = getIntent().getStringExtra("insc_estadual");

		String SELECT[] = new String[] { "clientes._id", "id_cliente", "cnpj", "nome", "nome_fantasia", "uf", "cidade",
				"endereco", "bairro", "cep", "fone", "insc_estadual", "alvara", "dt_vencto_alvara", "alvara2",
				"dt_vencto_alvara2", "id_grupo", "id_segmento", "id_regiao", "obs", "nome_contato", "fone_contato",
				"cargo_contato", "aniv_contato", "e_mail", "latitude", "longitude", "status.descricao AS status",
				"id_status", "limite_credito", "dt_vencto_limite_credito", "tabelas.descricao AS tabela_preco",
				"cond_pagto.descricao AS cond_pagto", "perc_desc", "dt_ult_visita", "dt_ult_venda", "nome_referencia",
				"fone_referencia", "nome_referencia2", "fone_referencia2", "nome_referencia3", "fone_referencia3",
				"id_natureza_contribuinte", "id_comercial" };

		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

		cursor = db.query("clientes "
				+ "LEFT JOIN param_diversos AS status  ON status.codigo=id_status AND status.tipo='STCLI'"
				+ " LEFT JOIN param_diversos AS cond_pagto  ON cond_pagto.codigo=id_cond_pagto AND cond_pagto.tipo='COPAG'"
				+ " LEFT JOIN tabelas ON tabelas.id_tabela_preco=clientes.id_tabela_preco", SELECT,
				"clientes.id_cliente=? AND clientes.cnpj=? AND clientes.insc_estadual=?", WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		populaView(cursor);
		
		// The base client named in parametros is shown read-only. The "0" exclusion matters
		// because every client inserted on the device has id_cliente 0.
		if(getIDClienteBase().equals(id) && !id.equals("0"))
		{
			desabilitaEdicao();
		}
	}

	/**
	 * A null Calendar clears the field. Otherwise the date is shown as day, full month name and
	 * year in the default locale.
	 */
	private void atualizaCampoData(EditText view, Calendar data) {
		view.setText(data == null ? "" : new SimpleDateFormat("dd MMMM yyyy").format(data.getTime()));
	}

	/**
	 * Both columns must match exactly, so the same CNPJ with a different IE is not treated as a
	 * duplicate. Callers must pass the exact stored form, masked or not.
	 */
	private boolean cnpjExiste(String cnpj, String insc) {
		String[] SELECT = new String[] { "cnpj" };
		String[] WHERE_ARGS = new String[] { cnpj, insc };

		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		Cursor cursor = db.query("clientes", SELECT, "cnpj=? and insc_estadual =?", WHERE_ARGS, null, null, null);

		boolean retorno = cursor.moveToFirst();
		cursor.close();

		return retorno;
	}

	/**
	 * Parses the stored dates first into the shared Calendars, so the pickers and a later save
	 * start from them. A ParseException shows an error and skips every field assignment after the
	 * parse that failed.
	 */
	private void populaView(Cursor cursor) {
		try {
			String strDataVenctoAlvara = cursor.getString(cursor.getColumnIndex("dt_vencto_alvara"));
			String strDataVenctoAlvara2 = cursor.getString(cursor.getColumnIndex("dt_vencto_alvara2"));
			String strFone = cursor.getString(cursor.getColumnIndex("fone"));

			if (!TextUtils.isEmpty(strDataVenctoAlvara)) {
				if (dataVenctoAlvara == null) {
					dataVenctoAlvara = Calendar.getInstance();
				}
				dataVenctoAlvara.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(strDataVenctoAlvara));
				atualizaCampoData(etDtVenctoAlvara, dataVenctoAlvara);
			}

			if (!TextUtils.isEmpty(strDataVenctoAlvara2)) {
				if (dataVenctoAlvara2 == null) {
					dataVenctoAlvara2 = Calendar.getInstance();
				}

				dataVenctoAlvara2.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(strDataVenctoAlvara2));
				atualizaCampoData(etDtVenctoAlvara2, dataVenctoAlvara2);

			}

			// The stored cnpj goes straight into the field, so the CNPJ watcher sees it as input.
			etCnpj.setText(cursor.getString(cursor.getColumnIndex("cnpj")));
			etNome.setText(cursor.getString(cursor.getColumnIndex("nome")));
			etNomeFantasia.setText(cursor.getString(cursor.getColumnIndex("nome_fantasia")));
			spEstado.setSelectedItem(cursor.getString(cursor.getColumnIndex("uf")));
			spCidade.setSelectedItem(cursor.getString(cursor.getColumnIndex("uf")),
					cursor.getString(cursor.getColumnIndex("cidade")));
			etEndereco.setText(cursor.getString(cursor.getColumnIndex("endereco")));
			etBairro.setText(cursor.getString(cursor.getColumnIndex("bairro")));
			etCep.setText(cursor.getString(cursor.getColumnIndex("cep")));
			etFone.setText(strFone);
			etInscrEstadual.setText(cursor.getString(cursor.getColumnIndex("insc_estadual")));
			etAlvaraFunc.setText(cursor.getString(cursor.getColumnIndex("alvara")));
			etAlvaraFunc2.setText(cursor.getString(cursor.getColumnIndex("alvara2")));
			// The spinners are selected by the stored ids, and the city by uf plus cidade text,
			// matching how salvaCliente writes them.
			spGrupo.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_grupo")));
			spSegmento.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_segmento")));
			spRegiao.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_regiao")));
			spSituacao.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_status")));
			etObs.setText(cursor.getString(cursor.getColumnIndex("obs")));
			etContatoNome.setText(cursor.getString(cursor.getColumnIndex("nome_contato")));
			etContatoFone.setText(cursor.getString(cursor.getColumnIndex("fone_contato")));
			etContatoCargo.setText(cursor.getString(cursor.getColumnIndex("cargo_contato")));
			etContatoDtAniversario.setText(cursor.getString(cursor.getColumnIndex("aniv_contato")));
			etContatoEmail.setText(cursor.getString(cursor.getColumnIndex("e_mail")));
			etNome_referencia.setText(cursor.getString(cursor.getColumnIndex("nome_referencia")));
			etFone_referencia.setText(cursor.getString(cursor.getColumnIndex("fone_referencia")));
			etNome_referencia2.setText(cursor.getString(cursor.getColumnIndex("nome_referencia2")));
			etFone_referencia2.setText(cursor.getString(cursor.getColumnIndex("fone_referencia2")));
			etNome_referencia3.setText(cursor.getString(cursor.getColumnIndex("nome_referencia3")));
			etFone_referencia3.setText(cursor.getString(cursor.getColumnIndex("fone_referencia3")));
			// These text views only display values from the joins and the row; salvaCliente never
			// writes them back.
			tvSituacao.setText(cursor.getString(cursor.getColumnIndex("status")));
			etCredito.setText(cursor.getString(cursor.getColumnIndex("limite_credito")));
			etValidadeLimiteCredito
					.setText(Utils.formataData(cursor.getString(cursor.getColumnIndex("dt_vencto_limite_credito"))));
			tvTabelaPreco.setText(cursor.getString(cursor.getColumnIndex("tabela_preco")));
			tvCondPagto.setText(cursor.getString(cursor.getColumnIndex("cond_pagto")));
			tvDesconto.setText(cursor.getString(cursor.getColumnIndex("perc_desc")));
			tvUltimaVisita.setText(Utils.formataData(cursor.getString(cursor.getColumnIndex("dt_ult_visita"))));
			tvUltimaVenda.setText(Utils.formataData(cursor.getString(cursor.getColumnIndex("dt_ult_venda"))));
			spNatureza.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_natureza_contribuinte")));
			spObjetivoComercial.setSelectedItem(cursor.getString(cursor.getColumnIndex("id_comercial")));

		} catch (ParseException e) {
			new MensagemErro(this, null, e, null, null);
			e.printStackTrace();
		}
	}

	/**
	 * The map and both save controls are hidden rather than disabled. The situation spinner is
	 * enabled here, and onCreate later sets it from the permission parameter.
	 */
	private void desabilitaEdicao() {
		findViewById(R.id.map_mode).setVisibility(View.INVISIBLE);
		findViewById(R.id.save).setVisibility(View.INVISIBLE);
		btSalvarCliente.setVisibility(View.INVISIBLE);
		etAlvaraFunc2.setEnabled(false);
		etDtVenctoAlvara2.setEnabled(false);
		spNatureza.setEnabled(false);
		spObjetivoComercial.setEnabled(false);
		etCnpj.setEnabled(false);
		etNome.setEnabled(false);
		etNomeFantasia.setEnabled(false);
		spEstado.setEnabled(false);
		spCidade.setEnabled(false);
		etEndereco.setEnabled(false);
		etBairro.setEnabled(false);
		etCep.setEnabled(false);
		etFone.setEnabled(false);
		etInscrEstadual.setEnabled(false);
		etAlvaraFunc.setEnabled(false);
		etDtVenctoAlvara.setEnabled(false);
		spGrupo.setEnabled(false);
		spSegmento.setEnabled(false);
		spRegiao.setEnabled(false);
		spSituacao.setEnabled(true);
		etObs.setEnabled(false);
		etContatoNome.setEnabled(false);
		etContatoFone.setEnabled(false);
		etContatoCargo.setEnabled(false);
		etContatoDtAniversario.setEnabled(false);
		etContatoEmail.setEnabled(false);
		etNome_referencia.setEnabled(false);
		etFone_referencia.setEnabled(false);
		etNome_referencia2.setEnabled(false);
		etFone_referencia2.setEnabled(false);
		etNome_referencia3.setEnabled(false);
		etFone_referencia3.setEnabled(false);

	}

	/**
	 * Reads id_vendedor from the first parametros row. It is stored on each new client.
	 */
	private String getIdVendedor() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();

		String idVendedor = cParametros.getString(cParametros.getColumnIndex("id_vendedor"));
		cParametros.close();

		return idVendedor;
	}

	/**
	 * Returns parametros.forcar_cadastro_email as text. init compares it with "1".
	 */
	private String getForcarEmail() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();

		String forcar = cParametros.getString(cParametros.getColumnIndex("forcar_cadastro_email"));
		cParametros.close();

		return forcar;
	}

	/**
	 * Returns the flag that onCreate compares with "1" to allow or block changing the client
	 * situation.
	 */
	private String getAlterar_Status_Cliente() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();

		String permitir = cParametros.getString(cParametros.getColumnIndex("permitir_alterar_status_cliente"));
		cParametros.close();

		return permitir;
	}
	
	/**
	 * Returns the id of the base client, which executaBusca compares with the loaded id_cliente to
	 * lock the form.
	 */
	private String getIDClienteBase() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();

		String strID = cParametros.getString(cParametros.getColumnIndex("id_cliente_base"));
		cParametros.close();

		return strID;
	}

	/**
	 * Fills the fields instead of returning a value. Both legends come from the same first
	 * parametros row.
	 */
	private void getLegendaAlvara() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		Cursor cParametros = db.query("parametros", null, null, null, null, null, null);
		cParametros.moveToFirst();

		LegendaAlvara = cParametros.getString(cParametros.getColumnIndex("legenda_alvara"));
		LegendaAlvara2 = cParametros.getString(cParametros.getColumnIndex("legenda_alvara2"));
				
		cParametros.close();
	}

	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing dashboard and closes the activities above
	 * it, including this one. It does not go through onBackPressed, so the open-order warning is
	 * not shown.
	 */
	private View.OnClickListener onClickHome = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Context context = ACadastroClientes.this;
			Intent intent = new Intent(ACadastroClientes.this, DashboardActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	};

	private View.OnClickListener onClickSalvar = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			salvaCliente();
		}
	};

	/**
	 * Works only after executaBusca has loaded a row. Coordinates of exactly 0.0 and 0.0 count as
	 * no location and open the screen in register mode with the row's _id, uf, cidade and cep. Any
	 * other pair opens it in view mode. The result comes back to onActivityResult as
	 * ACAO_LOCATION.
	 */
	private View.OnClickListener onClickMapMode = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (cursor != null) {

				double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

				Bundle extras = new Bundle();

				if (latitude == 0.0 && longitude == 0.0) {
					extras.putInt(getResources().getString(R.string.ACAO), R.id.LOCALIZACAO_CLIENTE_CADASTRO_FROM_CLIENTE);

					extras.putString("_id", cursor.getString(cursor.getColumnIndex("_id")));
					extras.putString("uf", cursor.getString(cursor.getColumnIndex("uf")));
					extras.putString("cidade", cursor.getString(cursor.getColumnIndex("cidade")));
					extras.putString("cep", cursor.getString(cursor.getColumnIndex("cep")));
				} else {
					extras.putInt(getResources().getString(R.string.ACAO), R.id.LOCALIZACAO_CLIENTE_VISUALIZACAO);
					extras.putDouble("latitude", latitude);
					extras.putDouble("longitude", longitude);
				}

				Intent intent = new Intent(ACadastroClientes.this.context, ALocalizacaoCliente.class);
				intent.putExtras(extras);

				startActivityForResult(intent, ACAO_LOCATION);
			}
		}
	};

	// Tratamento de data inicial (classe principal)
	private View.OnTouchListener onTouchDtAlvaraFunc = new View.OnTouchListener() {

		// A disabled field still consumes the touch, so a locked form never opens the picker. Only
		// ACTION_DOWN opens the dialog, so one tap does not call showDialog several times.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!v.isEnabled())
				return true;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showDialog(DT_VENCTO_ALVARA);
			}
			return true;
		}
	};
	
	
	// Tratamento de data inicial (classe principal)
	
		private View.OnTouchListener onTouchDtAlvaraFunc2 = new View.OnTouchListener() {

			// Same handling as the first license date, for the second field and its own dialog id.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!v.isEnabled())
					return true;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDialog(DT_VENCTO_ALVARA2);
				}
				return true;
			}
		};

	

	private AdapterView.OnItemSelectedListener onEstadoSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			spCidade.setEstado(spEstado.getUf());
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	/**
	 * Listener responsável por tratar o evento de seleção de data inicial (classe
	 * principal)
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerInicial = new DatePickerDialog.OnDateSetListener() {

		// monthOfYear is 0-based, the same as Calendar, so picking the third month passes 2 and is
		// stored as month 2. The date is set at midnight on the existing Calendar object, which
		// the picker dialog and salvaCliente both read.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (dataVenctoAlvara == null) {
				dataVenctoAlvara = Calendar.getInstance();
			}

			dataVenctoAlvara.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());

			atualizaCampoData(etDtVenctoAlvara, dataVenctoAlvara);
		}
	};
	
	
	/**
	 * Listener responsável por tratar o evento de seleção de data inicial (classe
	 * principal) 2
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerInicial2 = new DatePickerDialog.OnDateSetListener() {

		// Same handling as the first listener, for the second license date.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (dataVenctoAlvara2 == null) {
				dataVenctoAlvara2 = Calendar.getInstance();
			}

			dataVenctoAlvara2.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());

			atualizaCampoData(etDtVenctoAlvara2, dataVenctoAlvara2);
		}
	};


}
