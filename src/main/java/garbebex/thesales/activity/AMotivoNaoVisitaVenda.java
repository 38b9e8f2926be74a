/*
 * Records why a client was not visited or did not buy, as one row in the motivos table. onCreate
 * wires both save controls and loads the client's name for the CNPJ intent extra. It then reads
 * the "tipo" extra, which sets the title, the spinner's list and the numeric type code. Saving
 * writes the salesperson, CNPJ, type, chosen reason, current time and notes inside a transaction.
 * The activity closes after saving whether or not the insert worked. When the NO_BACK_HOME extra
 * is true, both the back key and the back icon only show a toast, so leaving requires a save.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;
import garbebex.thesales.widget.SpinnerMotivo;

public class AMotivoNaoVisitaVenda extends Activity{
	
	private final Context CONTEXT = this;
	/**
	 * These are the codes written to the tipo column: 1 for no sale and 2 for no visit.
	 */
	private final int NAO_VENDA = 1, NAO_VISITA = 2;
	private Cursor mCursorAgendaPedido;
	private Calendar mDataAtual;
	private Button btSalvar;
	private ImageButton save;
	private SpinnerMotivo spMotivo;
	private EditText etObservacoes;
	private TextView tvCliente, tvDataHora, titulo;
	private SQLiteDatabase newDatabase;
	private int mTipoMotivo;
	
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getIntent().getBooleanExtra(getResources().getString(R.string.NO_BACK_HOME), false))
				Toast.makeText(CONTEXT, "Informe o motivo da não venda.", Toast.LENGTH_LONG).show();
			else 
				goHome();
		}
	};
	
	private View.OnClickListener mOnClickSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SalvarDados();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motivo_nao_visita_venda);
		// This replaces the process-wide handler for uncaught exceptions on all threads, not just
		// for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		titulo = (TextView) findViewById(R.id.titulo);
		save = (ImageButton) findViewById(R.id.save);
		tvCliente = (TextView) findViewById(R.id.tvCliente);
		tvDataHora = (TextView) findViewById(R.id.tvDataHora);
		spMotivo = (SpinnerMotivo) findViewById(R.id.spMotivo);
		etObservacoes = (EditText) findViewById(R.id.etObservacoes);
		
		btSalvar = (Button) findViewById(R.id.btsalvar);
		btSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalvarDados();
			}
		});
		
		findViewById(R.id.ico_voltar).setOnClickListener(mOnClickHome);
		save.setOnClickListener(mOnClickSave);
		
		buscaDados();
		defineTipoMotivo();
	}

	@Override
	protected void onDestroy() {
		mCursorAgendaPedido.close();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if(getIntent().getBooleanExtra(getResources().getString(R.string.NO_BACK_HOME), false))
			Toast.makeText(CONTEXT, "Informe o motivo da não venda.", Toast.LENGTH_LONG).show();
		else 
			super.onBackPressed();
	}
	
	private void SalvarDados() {
		// The salesperson id is read before the transaction starts, using the same writable
		// handle.
		final SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getWritableDatabase();
		final int id_vendedor = buscaVendedor(db);
		final String CNPJ = getIntent().getExtras().getString("CNPJ");
		// The row is committed only if setTransactionSuccessful is reached; otherwise
		// endTransaction rolls the insert back.
		db.beginTransaction();

		try {
				ContentValues values = new ContentValues();
				values.put("id_vendedor", id_vendedor);
				values.put("cnpj", CNPJ);
				values.put("tipo", mTipoMotivo);
				values.put("id_motivo", spMotivo.getCodMotivo());
				values.put("dt", Utils.dataAtualBanco());
				values.put("obs", etObservacoes.getText().toString());
				
				db.insertOrThrow("motivos", null, values);
				db.setTransactionSuccessful();
				Toast.makeText(getApplicationContext(), "Registro salvo com sucesso!", Toast.LENGTH_LONG).show();
		} catch (SQLiteException e) {
			// The early return still runs the finally block, so the transaction ends and the
			// activity finishes on failure as well.
			new MensagemErro(this, db, e, null, null);
			Toast.makeText(getApplicationContext(), "Não foi possível registrar o motivo de não venda.", Toast.LENGTH_LONG).show();
			return;
		} catch (SQLException e) {
			new MensagemErro(this, db, e, null, null);
			Toast.makeText(getApplicationContext(), "Não foi possível registrar o motivo de não venda.", Toast.LENGTH_LONG).show();
			return;
		} finally {
			db.endTransaction();
			finish();
		}
	}

	private void buscaDados() {
		final String[] WHERE_ARGS = new String[] {
				getIntent().getExtras().getString("CNPJ")
		};
		mDataAtual = Calendar.getInstance();

		String[] SELECT = new String[] {
				"clientes.cnpj",
				"nome"
		};

		final SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();

		// The client is matched on a bound CNPJ parameter, and the first matching row supplies the
		// name shown.
		mCursorAgendaPedido = db.query("clientes", SELECT, "clientes.cnpj=?", WHERE_ARGS, null, null, null);
		mCursorAgendaPedido.moveToFirst();

		tvCliente.setText(mCursorAgendaPedido.getString(mCursorAgendaPedido.getColumnIndex("nome")));
		// The time shown is day/month/year with 24-hour hours and minutes, taken when the screen
		// opens; the saved dt value comes separately from Utils.dataAtualBanco at save time.
		tvDataHora.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(mDataAtual.getTime()));
		
		db.close();
	}
	
	/**
	 * Returns id_vendedor from the first row of parametros.
	 */
	private static int buscaVendedor(SQLiteDatabase db) {
		final String[] SELECT = {"parametros.id_vendedor"};
		final Cursor cursor = db.query("parametros", SELECT, null, null, null, null, null);

		cursor.moveToFirst();
		final int id_vendedor = cursor.getInt(cursor.getColumnIndex("id_vendedor"));
		cursor.close();

		return id_vendedor;
	}
	
	/**
	 * "NVISI" maps to NAO_VISITA and "NVEND" to NAO_VENDA. Any other value leaves mTipoMotivo at 0
	 * and keeps the layout's title. The spinner receives the raw value before the check.
	 */
	private void defineTipoMotivo(){
		final String tipoMotivo = getIntent().getStringExtra("tipo");
		spMotivo.setTipoMotivo(tipoMotivo);
		if(tipoMotivo.equals("NVISI")){
			titulo.setText("Motivo da Não Visista");
			mTipoMotivo = NAO_VISITA;
		}else if(tipoMotivo.equals("NVEND")){
			titulo.setText("Motivo da Não Venda");
			mTipoMotivo = NAO_VENDA;
		}
	}
	
	/**
	 * Finishing returns to whatever activity opened this one.
	 */
	private void goHome() {
		finish();
	}
}
