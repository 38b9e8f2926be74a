/*
 * Lists price tables, optionally narrowed to a client group or CNPJ, under a header naming the
 * client and its group, and opens the products of a tapped table. onCreate loads the header first
 * with carregaCabecalho, which stores id_cliente and perc_acrescimo, and then fills the list with
 * carregaTabelasPreco, which keeps its cursor in mCursor. onListItemClick forwards the tapped
 * table's id with those two stored values to ATabelaPrecoProdutos. mCursor backs the list adapter
 * until onDestroy closes it.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.SimpleListItem1Adapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ATabelaPreco extends ListActivity {

	/**
	 * Lets the anonymous listener build intents from this activity.
	 */
	private final Context CONTEXT = this;
	private View.OnClickListener onClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent homeIntent = new Intent(CONTEXT, DashboardActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);					
		}
	};
	
	private Cursor mCursor;
	
	private TextView tvCliente;
	private TextView tvGrupo;
	
	/**
	 * Without an "id_cliente" extra these keep their defaults of 0 and 0.0, and those values are
	 * what get forwarded.
	 */
	private int id_cliente;
	private double perc_acrescimo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabela_preco);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		
		tvCliente = (TextView) findViewById(R.id.tvCliente);
		tvGrupo = (TextView) findViewById(R.id.tvGrupo);

		findViewById(R.id.ico_voltar).setOnClickListener(onClickHome);
		
		carregaCabecalho();
		carregaTabelasPreco();

	}
	
	@Override
	protected void onDestroy() {
		
		// The list adapter reads from this cursor for as long as the screen exists, so it is
		// closed only on destroy.
		mCursor.close();
		
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cast expects the adapter's getItem to return the query cursor, already moved to the
		// tapped row.
		SQLiteCursor cursor = (SQLiteCursor) getListAdapter().getItem(position);

		Bundle bundle = new Bundle();
		bundle.putString("id_tabela_preco", cursor.getString(cursor.getColumnIndex("id_tabela_preco")));
        bundle.putInt("id_cliente", id_cliente);
        bundle.putDouble("perc_acrescimo", perc_acrescimo);
	
        Intent intent = new Intent(CONTEXT, ATabelaPrecoProdutos.class);
        intent.putExtras(bundle);
        startActivity(intent);
        
	}
	
	private void carregaCabecalho(){
		// Without a client id the header shows fixed placeholder text, and no query runs.
		String idCliente = getIntent().getStringExtra("id_cliente");
		
		if (idCliente == null){
			tvCliente.setText("Cliente não selecionado");
			tvGrupo.setText("Todos os grupos");
			return;
		}
		
		StringBuffer sqls = new StringBuffer();
		sqls.append("SELECT clientes.id_cliente, clientes.nome, clientes.perc_acrescimo, param_diversos.descricao ");
		sqls.append("FROM clientes ");
		// With a LEFT JOIN the client row is kept even when no GRCLI group matches, in which case
		// descricao is null.
		sqls.append("LEFT JOIN param_diversos ON param_diversos.codigo = clientes.id_grupo ");
		sqls.append("AND param_diversos.tipo = 'GRCLI' ");
		sqls.append(idCliente == null? "" : "WHERE clientes.id_cliente = ?");
		String[] args = idCliente == null ? null : new String[] { idCliente };
		
		SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
		Cursor cursor = db.rawQuery(sqls.toString(), args);
		
		// Only the first matching row is read into the header and the two stored fields.
		cursor.moveToFirst();
		tvCliente.setText(cursor.getString(cursor.getColumnIndex("nome")));
		tvGrupo.setText(cursor.getString(cursor.getColumnIndex("descricao")));
		
		id_cliente = cursor.getInt(cursor.getColumnIndex("id_cliente"));
		perc_acrescimo = cursor.getDouble(cursor.getColumnIndex("perc_acrescimo"));
		
		db.close();
		cursor.close();
	}
	
	private void carregaTabelasPreco(){
		
		// Without "id_grupo" the query has no WHERE and every linked table is listed; with it,
		// tables linked to that group or to the CNPJ are listed.
		String idGrupo = getIntent().getStringExtra("id_grupo");
		String cnpj = getIntent().getStringExtra("cnpj");
		
		StringBuffer sqls = new StringBuffer();
		// DISTINCT merges the duplicate rows a table would produce when it is linked to both the
		// group and the CNPJ.
		sqls.append("SELECT DISTINCT tabelas._id, tab_grupo_cli.id_tabela_preco, tabelas.descricao ");
		sqls.append("FROM tab_grupo_cli ");
		sqls.append("LEFT JOIN tabelas ON tab_grupo_cli.id_tabela_preco = tabelas.id_tabela_preco ");
		sqls.append((idGrupo == null) ? "" : "WHERE tab_grupo_cli.id_grupo = ? OR tab_grupo_cli.cnpj = ?");
		// String.valueOf turns a missing cnpj extra into the text "null", which is then bound as
		// the second argument.
		String[] args = (idGrupo == null) ? null : new String[] { idGrupo, String.valueOf(cnpj) };
		
        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
		mCursor = db.rawQuery(sqls.toString(), args);
		
		getListView().setFastScrollEnabled(false);
		// Each row shows the "descricao" column of the cursor.
		SimpleListItem1Adapter simple = new SimpleListItem1Adapter(CONTEXT, mCursor, "descricao");
		setListAdapter(simple);
		getListView().setFastScrollEnabled(true);
	}
	
}
