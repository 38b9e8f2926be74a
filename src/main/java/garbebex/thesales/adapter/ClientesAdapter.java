/*
 * Binds client rows from a cursor and supports fast-scroll sections by nome. The constructor
 * resolves column indexes once, scans every row to build the section alphabet from first letters,
 * and hands it to an AlphabetIndexer that the three SectionIndexer methods delegate to. newView
 * inflates a row and fills it at once through bindView.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import garbebex.thesales.R;

public class ClientesAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Indexes come from the cursor given to the constructor, so any later cursor must keep the
	 * same column layout.
	 */
	private final int ID_CLIENTE;
	private final int RAZAO_COLUMN, NOME_FANTASIA_COLUMN, CNPJ_COLUMN;
	private String alfabeto;
	private AlphabetIndexer indexador;

	public ClientesAdapter(Context context, Cursor dados) {
		super(context, dados);
		this.ID_CLIENTE = dados.getColumnIndex("id_cliente");
		this.RAZAO_COLUMN = dados.getColumnIndex("nome");
		this.NOME_FANTASIA_COLUMN = dados.getColumnIndex("nome_fantasia");
		this.CNPJ_COLUMN = dados.getColumnIndex("cnpj");
		
		// Starts with a space so rows that sort before letters fall into a first section; each
		// new uppercased first letter of a non-empty nome is added once, in cursor order.
		this.alfabeto = " ";
		if(dados.moveToFirst())
			do {
				if( !TextUtils.isEmpty((dados.getString(RAZAO_COLUMN))) ){
					// For nome values Ana, bruno, Carlos in that order, alfabeto becomes " ABC";
					// the letter is upper-cased with the default locale.
					String ch = dados.getString(RAZAO_COLUMN).substring(0, 1).toUpperCase();
					if (!alfabeto.contains(ch))
						alfabeto += ch;
				}
			} while (dados.moveToNext());
		
		// AlphabetIndexer expects the rows sorted by nome, which also keeps alfabeto in ascending
		// order; an empty cursor leaves just the single space section.
		this.indexador = new AlphabetIndexer(dados,
				dados.getColumnIndex("nome"), alfabeto);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvId = (TextView) view.findViewById(R.id.tvIdCliente);
		tvId.setText(cursor.getString(ID_CLIENTE));
		TextView tvRazao = (TextView) view.findViewById(R.id.tvRazao);
		tvRazao.setText(cursor.getString(RAZAO_COLUMN));

		TextView tvNomeFantasia = (TextView) view
				.findViewById(R.id.tvNomeFantasia);
		tvNomeFantasia.setText(cursor.getString(NOME_FANTASIA_COLUMN));

		TextView tvCnpj = (TextView) view.findViewById(R.id.tvCnpj);
		tvCnpj.setText(cursor.getString(CNPJ_COLUMN));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_cliente, null);
		bindView(view, context, cursor);
		return view;
	}
	
	@Override
	public int getPositionForSection(int section) {
		return this.indexador.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return this.indexador.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return this.indexador.getSections();
	}

}
