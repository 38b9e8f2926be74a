/*
 * Binds client rows from a cursor, each with id, name, total value formatted as currency and share
 * formatted as a percentage, both through Utils. Column indexes are looked up once in the
 * constructor, and newView inflates the row then fills it through bindView.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class EvolucaoClientesAdapter extends CursorAdapter {
	private final int ID_CLIENTE;
	private final int NOME_COLUMN;
	private final int TOTAL_LIQUIDO_COLUMN;
	/**
	 * Index of partic; like the others it is fixed at construction, so a later cursor needs the
	 * same columns.
	 */
	private final int PARTIC;
	
	public EvolucaoClientesAdapter(Context context,
			Cursor cursor) {
		super(context, cursor);
		this.ID_CLIENTE = cursor.getColumnIndex("id_cliente");
		this.NOME_COLUMN = cursor.getColumnIndex("nome");
		this.TOTAL_LIQUIDO_COLUMN = cursor.getColumnIndex("valor_total");
		this.PARTIC = cursor.getColumnIndex("partic");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView idCliente = (TextView) view.findViewById(R.id.tvIdCliente);
		idCliente.setText(cursor.getString(ID_CLIENTE));
		
		TextView cliente = (TextView) view.findViewById(R.id.tvCliente);
		cliente.setText(cursor.getString(NOME_COLUMN));
		
		TextView totalLiquido = (TextView) view.findViewById(R.id.tvTotalLiquido);
		totalLiquido.setText(Utils.getStringReal(cursor.getDouble(TOTAL_LIQUIDO_COLUMN)));

		TextView partic = (TextView) view.findViewById(R.id.tvPartic);
		// partic is passed on as stored; no scaling to a percentage happens here.
		partic.setText(Utils.getStringPorcentagem(cursor.getDouble(PARTIC)));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		// when the new view is inflated use bindview to bind the data to the
		// view
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.list_item_evolucao_clientes, null);
		bindView(view, context, cursor);

		return view;
	}

}
