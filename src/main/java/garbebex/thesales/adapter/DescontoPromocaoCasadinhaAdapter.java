/*
 * Lists discount bands from a cursor and, for each band, the net price of one item. The
 * constructor stores the table price and the condition discount; bindView shows each band's
 * quantity range, two percentages and validity dates, then applies three discounts in turn to that
 * price and formats the result with the R$ prefix.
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

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class DescontoPromocaoCasadinhaAdapter extends CursorAdapter {

	/**
	 * Column indexes resolved once from the constructor's cursor; a swapped cursor must keep the
	 * same columns.
	 */
	private final int DESCRICAO;
	private final int QUANT_I_COLUMN;
	private final int QUANT_F_COLUMN;
	private final int PERC_DESC_COLUMN;
	private final int PERC_DESC2_COLUMN;
	private final int VALIDADE_I_COLUMN;
	private final int VALIDADE_F_COLUMN;
	
	/**
	 * Same price and condition discount for every row; only the cursor's two percentages change
	 * between rows.
	 */
	float preco = 0;
	double descCondicao = 0;
	
	public DescontoPromocaoCasadinhaAdapter(Context context, final Cursor cursor, float vlPreco, double vlDescCondicao) {
		super(context, cursor);
		
		this.DESCRICAO = cursor.getColumnIndex("descricao");
		this.QUANT_I_COLUMN = cursor.getColumnIndex("quant_i");
		this.QUANT_F_COLUMN = cursor.getColumnIndex("quant_f");
		this.PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
		this.PERC_DESC2_COLUMN = cursor.getColumnIndex("perc_desc2");
		this.VALIDADE_I_COLUMN = cursor.getColumnIndex("dt_validade_i");
		this.VALIDADE_F_COLUMN = cursor.getColumnIndex("dt_validade_f");
		
		preco = vlPreco;
		this.descCondicao = vlDescCondicao;		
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
		percDesc.setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
		
		TextView percDesc2 = (TextView) view.findViewById(R.id.tvPercDesc2);
		percDesc2.setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC2_COLUMN)));
		
		TextView dtValidade_i = (TextView) view.findViewById(R.id.tvValidadeI);
		dtValidade_i.setText(Utils.formataData(cursor.getString(VALIDADE_I_COLUMN)));
		
		TextView dtValidade_f = (TextView) view.findViewById(R.id.tvValidadeF);
		dtValidade_f.setText(Utils.formataData(cursor.getString(VALIDADE_F_COLUMN)));
		
		// Each discount applies to the price left by the one before, so they compound: if
		// valorPercentual returns that percent of its base, 100 with 10, 5 and 2 percent gives 90,
		// 85.5, then 83.79. The float is widened to double first, so 0.1f enters as
		// 0.10000000149011612.
		BigDecimal precoTab = BigDecimal.valueOf(preco);
		BigDecimal precoCondicao = precoTab.subtract(Utils.valorPercentual(precoTab, descCondicao));//descontar o desconto da condição
		BigDecimal precoDesc1 = precoCondicao.subtract(Utils.valorPercentual(precoCondicao, cursor.getDouble(PERC_DESC_COLUMN)));//descontar o desconto da quantidade
		BigDecimal precoLiq = precoDesc1.subtract(Utils.valorPercentual(precoDesc1, cursor.getDouble(PERC_DESC2_COLUMN)));//descontar o desconto adicional
		
		TextView prLiquido = (TextView) view.findViewById(R.id.tvPrLiquido);
		prLiquido.setText(Utils.formataNumero(precoLiq.doubleValue(), 2, "R$"));
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_item_desconto_casadinha, null);
		bindView(view, context, cursor);
		return view;
	}

}
