package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import garbebex.thesales.R;

public class SimpleListItem1Adapter extends CursorAdapter implements SectionIndexer
{
   private final int TEXT_1_COLUMN;
   private AlphabetIndexer indexador;

   /**
    * O formato desse adapter segue o layout padrao simple_list_item_1, como o
    * SimpleListItem2Adapter com um so campo.
    *
    * @param text1
    *           o nome do campo table a ser usado como 'text1' no layout; pode ser nulo.
    */
   public SimpleListItem1Adapter(Context context, Cursor dados, String text1)
   {
      super(context, dados);

      TEXT_1_COLUMN = dados.getColumnIndex(text1);

      // inicializa a barra alfabetica; uma linha sem texto nao gera letra
      String alfabeto = "";
      if (dados.moveToFirst())
      {
         do
         {
            String texto = dados.getString(TEXT_1_COLUMN);
            if (texto != null && texto.length() > 0 && alfabeto.indexOf(texto.substring(0, 1).toUpperCase()) < 0)
               alfabeto = alfabeto + texto.substring(0, 1).toUpperCase();
         }
         while (dados.moveToNext());
      }

      indexador = new AlphabetIndexer(dados, TEXT_1_COLUMN, alfabeto);
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      ((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(TEXT_1_COLUMN));
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      View view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, null);
      bindView(view, context, cursor);

      return view;
   }

   @Override
   public int getPositionForSection(int section)
   {
      return indexador.getPositionForSection(section);
   }

   @Override
   public int getSectionForPosition(int position)
   {
      return indexador.getSectionForPosition(position);
   }

   @Override
   public Object[] getSections()
   {
      return indexador.getSections();
   }
}
