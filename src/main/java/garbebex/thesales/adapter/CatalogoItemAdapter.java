/*
 * Fills catalog list rows from a list of CatalogoItem objects, reusing each row view through a
 * ViewHolder kept in the view's tag so the child lookups happen only when a row is first inflated.
 * getView copies description, brand and family into text views, then sends a non-empty image path
 * to the ImageManager built in the constructor together with the row's ImageView; rows without a
 * path show the launcher icon.
 */
package garbebex.thesales.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garbebex.thesales.R;
import garbebex.thesales.listhelper.CatalogoItem;
import garbebex.thesales.utils.ImageManager;

public class CatalogoItemAdapter extends ArrayAdapter<CatalogoItem> {
	/**
	 * Same list handed to the superclass; getView indexes it directly, so every position asked for
	 * must be within its size.
	 */
	private ArrayList<CatalogoItem> catalogoItems;
	private Activity activity;

	public ImageManager imageManager;

	public static class ViewHolder {
		public TextView descricao;
		public TextView marca;
		public TextView familia;
		public ImageView imagem;
	}

	public CatalogoItemAdapter(Activity activity, int textViewResourceId,
			ArrayList<CatalogoItem> catalogoItems) {
		super(activity, textViewResourceId, catalogoItems);
		this.catalogoItems = catalogoItems;
		this.activity = activity;
		// One manager per adapter, shared by every row this adapter draws.
		this.imageManager = new ImageManager(
				this.activity.getApplicationContext());

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_catalogo, null);
			holder = new ViewHolder();

			holder.descricao = (TextView) v.findViewById(R.id.descricao);
			holder.marca = (TextView) v.findViewById(R.id.marca);
			holder.familia = (TextView) v.findViewById(R.id.familia);
			holder.imagem = (ImageView) v.findViewById(R.id.imagem);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		final CatalogoItem item = catalogoItems.get(position);
		// A null entry leaves a recycled row showing whatever it held before.
		if (item != null) {
			holder.descricao.setText(item.getDescricao());

			holder.marca.setText(item.getMarca());
			holder.familia.setText(item.getFamilia());
			holder.imagem.setTag(item.getCaminhoImagem());

			if (!TextUtils.isEmpty(item.getCaminhoImagem())){
				imageManager.displayImage(item.getCaminhoImagem(), activity,
						holder.imagem);}else{
						holder.imagem.setImageResource(R.drawable.ic_launcher);	
						}

		}
		return v;
	}
}
