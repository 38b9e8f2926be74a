/*
 * Shows client rows straight from one shared Cursor positioned on demand: getView moves it to the
 * row's position and reads nome_fantasia, cnpj, nome and id_cliente into text views cached in a
 * ViewHolder tag.
 */
package garbebex.thesales.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garbebex.thesales.R;

public class ClienteListAdapter extends BaseAdapter {

	private Activity parentActivity;
	/**
	 * Shared by getCount, getItem and getView; every getItem and getView call repositions it, so
	 * it must stay open while the adapter is in use.
	 */
	private Cursor data;

	public ClienteListAdapter(Activity parentActivity, Cursor data) {
		this.parentActivity = parentActivity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cursor itself rather than a copy of the row, so the caller must read it
		// before the next move by getView or another getItem.
		this.data.moveToPosition(position);
		return this.data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView nomeFantasia;
		private TextView cnpjCpf;
		private TextView nome;
		private TextView idCliente;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = this.parentActivity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_cliente_novo,
					parent, false);
			holder = new ViewHolder();
			holder.nomeFantasia = (TextView) convertView.findViewById(R.id.nome_fantasia);
			holder.cnpjCpf = (TextView) convertView.findViewById(R.id.cnpj_cpf);
			holder.nome = (TextView) convertView.findViewById(R.id.nome);
			holder.idCliente = (TextView) convertView.findViewById(R.id.id_cliente);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.data.moveToPosition(position);
		// getColumnIndexOrThrow throws if the query lacks a column, so all four names must be
		// present in the cursor.
		holder.nomeFantasia.setText(this.data.getString(this.data
				.getColumnIndexOrThrow("nome_fantasia")));
		holder.cnpjCpf
				.setText(this.data.getString(this.data.getColumnIndexOrThrow("cnpj")));
		holder.nome.setText(this.data.getString(this.data
				.getColumnIndexOrThrow("nome")));
		holder.idCliente.setText(this.data.getString(this.data
				.getColumnIndexOrThrow("id_cliente")));
		return convertView;
	}
}
