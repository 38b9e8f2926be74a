/*
 * Fills catalog rows from a list of CatalogoItem, sizing each newly inflated row so a given number
 * of rows fills a given height. Rows reuse a ViewHolder from the view tag; getView writes code and
 * description together, fills brand, family, unit and stock but hides them, and passes the image
 * path to the ImageManager or shows the launcher icon when the path is empty.
 */
package garbebex.thesales.adapter;

import android.app.Activity;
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

public class ListViewCatalogoAdapter extends ArrayAdapter<CatalogoItem> {

	private Activity activity;
	private ArrayList<CatalogoItem> objects;
	private int resource;
	/**
	 * Divisor of viewHeinght in getView; it must be non-zero whenever viewHeinght is, or the
	 * division throws.
	 */
	private int visibleRows;
	private int viewHeinght;

	public ImageManager imageManager;

	private static class ViewHolder {
		private ImageView imagem;
		private TextView codigoDescricao;
		private TextView marca;
		private TextView familia;
		private TextView unidade;
		private TextView estoque;

	}

	public ListViewCatalogoAdapter(Activity activity, int resource,
			int visibleRows, int viewHeight, ArrayList<CatalogoItem> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		this.objects = objects;
		this.resource = resource;
		this.visibleRows = visibleRows;
		this.viewHeinght = viewHeight;
		this.imageManager = new ImageManager(activity.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			// Inflating against the parent without attaching gives the view layout params, which
			// the height change below reads and sets.
			v = LayoutInflater.from(this.activity).inflate(this.resource,
					parent, false);
			ViewGroup.LayoutParams params = v.getLayoutParams();

			// A 900 px height with 5 visible rows makes each row 180 px; a zero height keeps the
			// layout's own. Only fresh views are sized; recycled ones keep theirs.
			if (this.viewHeinght != 0)
				params.height = this.viewHeinght / this.visibleRows;

			v.setLayoutParams(params);

			holder = new ViewHolder();

			holder.imagem = (ImageView) v.findViewById(R.id.imagemCatalogo);
			holder.codigoDescricao = (TextView) v
					.findViewById(R.id.codigoDescricao);
			holder.marca = (TextView) v.findViewById(R.id.marca);
			holder.familia = (TextView) v.findViewById(R.id.familia);
			holder.unidade = (TextView) v.findViewById(R.id.unidade);
			holder.estoque = (TextView) v.findViewById(R.id.estoque);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		CatalogoItem obj = this.objects.get(position);

		// Code 42 and description Parafuso show as "42 / Parafuso".
		holder.codigoDescricao
				.setText(obj.getCodigo() + " / " + obj.getDescricao());
		holder.marca.setText(obj.getMarca());
		// The text is still set, so showing the field again only needs the visibility changed.
		holder.marca.setVisibility(View.GONE);

		holder.familia.setText(obj.getFamilia());
		holder.familia.setVisibility(View.GONE);

		holder.unidade.setText(obj.getUnidade());
		holder.unidade.setVisibility(View.GONE);

		holder.estoque.setText(String.valueOf(obj.getEstoque()));
		holder.estoque.setVisibility(View.GONE);

		holder.imagem.setTag(obj.getCaminhoImagem());

		if (!TextUtils.isEmpty(obj.getCaminhoImagem()))
			imageManager.displayImage(obj.getCaminhoImagem(), this.activity,
					holder.imagem);
		else
			holder.imagem.setImageResource(R.drawable.ic_launcher);

		return v;
	}
}
