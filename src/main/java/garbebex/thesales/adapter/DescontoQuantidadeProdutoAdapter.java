/*
 * Lists quantity-discount bands for a product from a cursor, showing each band's range, two
 * discount percentages, validity dates and the resulting net price. The table price and condition
 * discount come in through the constructor and stay fixed; bindView compounds them with the row's
 * two percentages. getItem is overridden to return entries of a separate string list instead of
 * cursor rows, so that list is read by the same positions as the cursor.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class DescontoQuantidadeProdutoAdapter extends CursorAdapter {

	/**
	 * Parallel to the cursor rows: position n here is read as the entry for cursor row n, so it
	 * needs at least as many entries as the cursor has rows.
	 */
	private ArrayList<String> promocoes_i;

	Cursor cursor;

	private final int DESCRICAO;
	private final int QUANT_I_COLUMN;
	private final int QUANT_F_COLUMN;
	private final int PERC_DESC_COLUMN;
	private final int PERC_DESC2_COLUMN;
	private final int VALIDADE_I_COLUMN;
	private final int VALIDADE_F_COLUMN;

	float preco = 0;
	double descCondicao = 0;

	public DescontoQuantidadeProdutoAdapter(Context context,
			final Cursor cursor, float vlPreco, double vlDescCondicao,
			ArrayList<String> promocoes_i) {
		super(context, cursor);

		// Resolved once from this cursor; a later cursor must keep the same columns for these
		// indexes to stay valid.
		this.DESCRICAO = cursor.getColumnIndex("descricao");
		this.QUANT_I_COLUMN = cursor.getColumnIndex("quant_i");
		this.QUANT_F_COLUMN = cursor.getColumnIndex("quant_f");
		this.PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
		this.PERC_DESC2_COLUMN = cursor.getColumnIndex("perc_desc2");
		this.VALIDADE_I_COLUMN = cursor.getColumnIndex("dt_validade_i");
		this.VALIDADE_F_COLUMN = cursor.getColumnIndex("dt_validade_f");

		this.preco = vlPreco;
		this.descCondicao = vlDescCondicao;
		this.promocoes_i = promocoes_i;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView descricao = (TextView) view.findViewById(R.id.txtDescricao);
		descricao.setText(cursor.getString(DESCRICAO));

		TextView quantI = (TextView) view.findViewById(R.id.tvQuantI);
		quantI.setText(cursor.getString(QUANT_I_COLUMN));

		TextView quantF = (TextView) view.findViewById(R.id.tvQuantF);
		quantF.setText(cursor.getString(QUANT_F_COLUMN));

		TextView percDesc = (TextView) view.findViewById(R.id.tvPercDesc);
		percDesc.setText(Utils.getStringPorcentagem(cursor
				.getDouble(PERC_DESC_COLUMN)));

		TextView percDesc2 = (TextView) view.findViewById(R.id.tvPercDesc2);
		percDesc2.setText(Utils.getStringPorcentagem(cursor
				.getDouble(PERC_DESC2_COLUMN)));

		TextView dtValidade_i = (TextView) view.findViewById(R.id.tvValidadeI);
		dtValidade_i.setText(Utils.formatData(cursor
				.getString(VALIDADE_I_COLUMN)));

		TextView dtValidade_f = (TextView) view.findViewById(R.id.tvValidadeF);
		dtValidade_f.setText(Utils.formatData(cursor
				.getString(VALIDADE_F_COLUMN)));

		// Price after the condition discount, then the first and second band discounts, each taken
		// from what remains: 200 with 0, 10 and 5 percent gives 200, 180, then 171, assuming
		// valorPercentual returns that share of its base.
		BigDecimal precoTab = BigDecimal.valueOf(preco);
		// descontar o desconto da condição
		BigDecimal precoCondicao = precoTab.subtract(Utils.valorPercentual(
				precoTab, descCondicao));
		// descontar o desconto da quantidade
		BigDecimal precoDesc1 = precoCondicao.subtract(Utils.valorPercentual(
				precoCondicao, cursor.getDouble(PERC_DESC_COLUMN)));
		// descontar o desconto adicional
		BigDecimal precoLiq = precoDesc1.subtract(Utils.valorPercentual(
				precoDesc1, cursor.getDouble(PERC_DESC2_COLUMN)));

		TextView prLiquido = (TextView) view.findViewById(R.id.tvPrLiquido);
		prLiquido.setText(Utils.formataNumero(precoLiq.doubleValue(), 2, "R$"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		// when the new view is inflated use bindview to bind the data to the
		// view
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(
				R.layout.list_item_desconto_quantidade_produto, null);
		bindView(view, context, cursor);

		return view;
	}

	@Override
	public String getItem(int position) {
		return promocoes_i.get(position);
	}

}
