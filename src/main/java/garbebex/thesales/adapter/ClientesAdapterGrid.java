/*
 * Renders grid cells from strings that pack up to four columns separated by ###. getView splits
 * the row, swaps dots for commas and *** for spaces, then fills four text views: with four parts
 * each cell gets 80 dp and right alignment, and with fewer parts the index error lands in the
 * catch, which lays out a two-column row with the first cell stripped of id and left alignment.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garbebex.thesales.R;

public class ClientesAdapterGrid extends BaseAdapter {

	private Context ctx;

	private ArrayList<String> lista = new ArrayList<String>();

	private LayoutInflater mInflater;

	public ClientesAdapterGrid(Context ctx, ArrayList<String> lista) {
		this.ctx = ctx;
	
		this.lista = lista;
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int position) {
		return 1;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// For "Total###1234.5###a***b###9" the parts become Total, 1234,5, a b and 9.
		String[] txtViews = lista.get(position).toString().split("###");

		for (int i = 0; i < txtViews.length; i++) {
			try {
				txtViews[i] = txtViews[i].replace(".", ",");
			} catch (Exception e) {
			}
			;

			try {
				txtViews[i] = txtViews[i].replace("***", " ");
			} catch (Exception e) {
			}
			;
		}

		LayoutInflater inflater = (LayoutInflater) (ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.grid_cell, null);
		}

		TextView textView1 = (TextView) convertView.findViewById(R.id.tv1);

		TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);

		TextView textView3 = (TextView) convertView.findViewById(R.id.tv3);

		TextView textView4 = (TextView) convertView.findViewById(R.id.tv4);
		// A row with only two or three parts throws at the first missing index; cells already set
		// here are overwritten by the catch block.
		try {

			textView1.setText(txtViews[0]);

			textView2.setText(txtViews[1]);

			textView3.setText(txtViews[2]);

			textView4.setText(txtViews[3]);
			

			// applyDimension multiplies dp by the system display density, so 80 dp is 160 px at
			// density 2.
			textView1.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem()
							.getDisplayMetrics()));
			
			textView2.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem()
							.getDisplayMetrics()));
			
			textView3.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem()
							.getDisplayMetrics()));
			
			textView4.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem()
							.getDisplayMetrics()));

			
			textView1.setGravity(Gravity.RIGHT);
			textView2.setGravity(Gravity.RIGHT);
			textView3.setGravity(Gravity.RIGHT);
			textView4.setGravity(Gravity.RIGHT);
			

		} catch (Exception e) {
			// linha com apenas duas colunas
			textView1.setText(txtViews[0].replace("id", ""));

			textView2.setText(txtViews[1]);

			textView3.setText("");

			textView4.setText("");										

			textView1.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, Resources.getSystem()
							.getDisplayMetrics()));
			
			// 80 plus 240 keeps the row at the 320 dp of four 80 dp cells, with the last two
			// collapsed to zero width.
			textView2.setWidth((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 240, Resources.getSystem()
							.getDisplayMetrics()));
			
			textView3.setWidth(0);
			
			textView4.setWidth(0);

			textView1.setGravity(Gravity.LEFT);
			textView2.setGravity(Gravity.LEFT);
			textView3.setGravity(Gravity.LEFT);
			textView4.setGravity(Gravity.LEFT);
		}

		return convertView;
	}

}
