/*
 * Lists scheduled client visits that are not yet done, joined with client names, and can limit
 * them to one planned day chosen in a date picker. Each date change, and each resume, reruns
 * atualizaBusca, which swaps in a new cursor and adapter. Tapping a row opens AAgendaVisitas with
 * that visit's _id.
 */
package garbebex.thesales.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.VisitasAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ABuscaAgendaVisitas extends ListActivity {	
	//CONSTANTES
	private final int DATE_DIALOG_AGENDA = 1;		
	private final Context CONTEXT = this;
	
	//SAVED DATA
	private Calendar mDataAgenda;
	//Criação dos itens da tela
	private TextView tvDataAgenda; 
	private ImageButton btAlteraDataAgenda;
	private ImageButton btLimpaDataAgenda;
	
	//Cursors
	private Cursor mCursorAgendaVisita;
	
	//Listeners
	private View.OnClickListener mOnClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(CONTEXT, DashboardActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CONTEXT.startActivity(it);
		}
	};	
	
	private View.OnClickListener mOnClickAlteraDataAgenda = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(DATE_DIALOG_AGENDA);
		}
	};
	
	private View.OnClickListener mOnClickLimpaDataAgenda = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the date removes the day filter, so the list goes back to all pending
			// visits.
			mDataAgenda = null;
			tvDataAgenda.setText("");
			atualizaBusca();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	// Created on first use, and later picks overwrite the same instance.
	    	if(mDataAgenda == null){
	    		mDataAgenda = Calendar.getInstance();
	    	}
			// monthOfYear from the picker is 0-based, as GregorianCalendar expects.
			mDataAgenda.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth)
			.getTime());
			atualizaCampoData();
			atualizaBusca();
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_visitas_busca);
		//define o Exception Handler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		//Busca os dados da tela
		tvDataAgenda = (TextView) findViewById(R.id.tvDataAgenda);
		btAlteraDataAgenda = (ImageButton) findViewById(R.id.btAlteraDataAgenda);
		btLimpaDataAgenda = (ImageButton) findViewById(R.id.btLimpaDataAgenda);
		//Seta os listeners
		findViewById(R.id.ic_launcher).setOnClickListener(mOnClickHome);
		btAlteraDataAgenda.setOnClickListener(mOnClickAlteraDataAgenda);
		btLimpaDataAgenda.setOnClickListener(mOnClickLimpaDataAgenda);
		//Executa a busca
		atualizaBusca();
	}
	
	@Override
	protected void onResume() {
		// Querying again here refreshes the list after returning from AAgendaVisitas; on first
		// start it runs right after the query in onCreate.
		atualizaBusca();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the cursor now backing the list, since earlier cursors were already closed in
		// atualizaBusca.
		mCursorAgendaVisita.close();
		super.onDestroy();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
	    // With showDialog the framework builds this dialog once per id and reuses it, so the
	    // preset date comes from mDataAgenda or from today only on first display.
	    switch (id) {
	    case DATE_DIALOG_AGENDA:
	    	//Se não houver data definida, define hoje como padrão
	    	if(mDataAgenda == null){
	    		Calendar c = Calendar.getInstance();
	    		return new DatePickerDialog(CONTEXT, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	    	}
	    	//Se houver, define a mesma
	    	else{
	    		return new DatePickerDialog(CONTEXT, mDateSetListener, mDataAgenda.get(Calendar.YEAR), mDataAgenda.get(Calendar.MONTH), mDataAgenda.get(Calendar.DAY_OF_MONTH));
	    	}
	    }
	    return null;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selecionaVisista((SQLiteCursor) getListAdapter().getItem(position));
	}

	private void atualizaBusca(){
		//Define os campos necessários
		String[] SELECT = {
			"agenda_visita._id",
			"agenda_visita.cnpj",
			"dt_prevista",
			"nome",
			"nome_fantasia"
		};

		String WHERE = "";
		// Only visits without dt_visita are listed, and a chosen date also requires dt_prevista to
		// fall on that day.
		if(mDataAgenda == null){
			WHERE = "dt_visita IS NULL";
		}
		else{
			WHERE = "DATE(dt_prevista) =? AND dt_visita IS NULL";
		}
		//Define os argumentos do WHERE
		String[] WHERE_ARGS = null;
		if(mDataAgenda == null){
			WHERE_ARGS = null;
		}
		else{
			// The yyyy-MM-dd form matches the text that SQLite's DATE() returns, so it compares
			// equal to DATE(dt_prevista) for the same day.
			WHERE_ARGS = new String[]{
					new SimpleDateFormat("yyyy-MM-dd").format(mDataAgenda.getTime())
			};
		}
		//Pega o SQLITEDatabase
		SQLiteHelper slite = SQLiteHelper.instanceOf(CONTEXT);
		SQLiteDatabase db = slite.getWritableDatabase();
		//Executa a busca
		Cursor cursorAnterior = mCursorAgendaVisita;
		// Rows are sorted by dt_prevista ascending, earliest planned visit first.
		mCursorAgendaVisita = db.query(
			"agenda_visita INNER JOIN clientes ON clientes.cnpj=agenda_visita.cnpj",
			SELECT, WHERE, WHERE_ARGS, null, null, "dt_prevista ASC");
		//Adapta
		VisitasAdapter am = new VisitasAdapter(CONTEXT, mCursorAgendaVisita);
		setListAdapter(am);
		if(cursorAnterior != null){
			cursorAnterior.close();
		}
	}
	
	/**
	 * Passes the row's _id, which is the agenda_visita id selected as agenda_visita._id, as the
	 * _id extra.
	 */
	private void selecionaVisista(SQLiteCursor liteCursor){
		//Cria os bundles de dados
		Bundle bundle = new Bundle();
		//Adiciona os dados do cliente
		bundle.putString("_id", liteCursor.getString(liteCursor.getColumnIndex("_id")));
		//Chama a Activity nova
		Intent it = new Intent(CONTEXT, AAgendaVisitas.class);
		it.putExtras(bundle);
		startActivity(it);		
	}
    
	private void atualizaCampoData(){
		// Shows the chosen day in the field as dd/MM/yyyy.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		tvDataAgenda.setText(sdf.format(mDataAgenda.getTime()));
	}
}
