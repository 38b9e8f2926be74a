/*
 * Shows an array of PesquisaMercadoItem objects as list rows, writing each item's descricao into
 * the row's descricao TextView. The same array goes to ArrayAdapter, which uses it for the row
 * count, and is kept here so getView can read the item at a position.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.activity.APesquisaMercado;

public class PesquisaMercadoItemAdapter extends ArrayAdapter<APesquisaMercado.PesquisaMercadoItem>
{
   private Context context;
   private int layoutResourceId;
   private APesquisaMercado.PesquisaMercadoItem data[] = null;
   
   public PesquisaMercadoItemAdapter (Context context, int layoutResourceId, APesquisaMercado.PesquisaMercadoItem[] data)
   {
      super(context, layoutResourceId, data);
      
      this.context = context;
      this.layoutResourceId = layoutResourceId;
      this.data = data;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // convertView is a row handed back for reuse. Its RowHolder in the tag lets findViewById run
      // only once per inflated row rather than on every scroll.
      View row = convertView;
      RowHolder holder = null;
      
      if (row == null)
      {
         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // The row is inflated with no parent, so it is not attached here; the ListView adds it
         // after getView returns.
         row = inflater.inflate(layoutResourceId, null);
         
         holder = new RowHolder();
         
         holder.descricao = (TextView)row.findViewById(R.id.descricao);
                  
         row.setTag(holder);
      }
      else
      {
         holder = (RowHolder)row.getTag();
      }
      
      
      // Positions come from the array given to super, so they always fall inside data.
      APesquisaMercado.PesquisaMercadoItem pmi = data[position];

      holder.descricao.setText(pmi.descricao);

      return row;
   }
   
   static class RowHolder
   {
      TextView descricao;
   }
}
