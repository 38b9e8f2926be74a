/*
 * Shows one agenda visit joined with its client and offers three actions on it. onCreate stores
 * the client id and cnpj in fields that the "not visited" and "new order" listeners later pass on.
 * If the _id matches no row, or no client shares the visit's cnpj, those fields stay null and the
 * labels keep their layout text. Marking the visit as made writes today's date and closes with
 * RESULT_OK; the other two actions only launch another screen and leave this one open.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

/**
 * One visit of the agenda (agenda_visita._id given as "_id"): marks it as made, records why the
 * client was not visited, or starts an order for the client.
 */
public class AAgendaVisitas extends Activity {

	/**
	 * Set only when the join finds a row; the new-order listener forwards it.
	 */
	private String mIdCliente;
	/**
	 * Forwarded by both the not-visited and the new-order listeners.
	 */
	private String mCnpj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_visitas);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
		// The inner join drops a visit whose cnpj has no row in clientes; only the first matching
		// row is read.
		Cursor c = db.rawQuery("SELECT clientes.id_cliente, agenda_visita.cnpj, nome, nome_fantasia, dt_prevista"
				+ " FROM agenda_visita INNER JOIN clientes ON clientes.cnpj=agenda_visita.cnpj WHERE agenda_visita._id=?",
				new String[] { getIntent().getStringExtra("_id") });
		if (c.moveToFirst()) {
			mIdCliente = c.getString(c.getColumnIndex("id_cliente"));
			mCnpj = c.getString(c.getColumnIndex("cnpj"));
			((TextView) findViewById(R.id.tvNome)).setText(c.getString(c.getColumnIndex("nome")));
			((TextView) findViewById(R.id.tvNomeFantasia)).setText(c.getString(c.getColumnIndex("nome_fantasia")));
			((TextView) findViewById(R.id.tvCnpj)).setText(mCnpj);
			((TextView) findViewById(R.id.tvDataPrevista)).setText(Utils.formataData(c.getString(c.getColumnIndex("dt_prevista"))));
		}
		c.close();

		findViewById(R.id.cliente_visitadoo).setOnClickListener(mOnClickVisitado);
		findViewById(R.id.btNaoVisita).setOnClickListener(mOnClickNaoVisita);
		findViewById(R.id.btnovopedido).setOnClickListener(mOnClickNovoPedido);
	}

	/**
	 * Updates the visit through the same _id extra the query used. setResult comes before finish
	 * so the caller receives RESULT_OK.
	 */
	private View.OnClickListener mOnClickVisitado = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ContentValues values = new ContentValues();
			values.put("dt_visita", Utils.dataAtualBanco());
			SQLiteHelper.instanceOf(AAgendaVisitas.this).getWritableDatabase()
					.update("agenda_visita", values, "_id=?", new String[] { getIntent().getStringExtra("_id") });
			setResult(RESULT_OK);
			finish();
		}
	};

	/**
	 * Sends the cnpj with tipo "NVISI" to the reason screen; this screen stays open and dt_visita
	 * is left unset.
	 */
	private View.OnClickListener mOnClickNaoVisita = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AAgendaVisitas.this, AMotivoNaoVisitaVenda.class);
			intent.putExtra("CNPJ", mCnpj);
			intent.putExtra("tipo", "NVISI");
			startActivity(intent);
		}
	};

	/**
	 * ACadastroPedido reads id_cliente with get(), so a String is accepted there. The cnpj picks
	 * the right row among clients that share id 0.
	 */
	private View.OnClickListener mOnClickNovoPedido = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AAgendaVisitas.this, ACadastroPedido.class);
			intent.putExtra("id_cliente", mIdCliente);
			intent.putExtra("cnpj", mCnpj);
			startActivity(intent);
		}
	};
}
