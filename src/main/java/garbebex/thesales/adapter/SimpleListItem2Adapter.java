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

public class SimpleListItem2Adapter extends CursorAdapter implements SectionIndexer
{
   private final int TEXT_1_COLUMN;
   private final int TEXT_2_COLUMN;
   private String alfabeto;
   private AlphabetIndexer indexador;

   /**
    * O formato desse adapter segue o layout padrao simple_list_item_2, porem o
    * proposito das classe eh popular esse layout.
    * 
    * @param context
    *
    * @param dados
    *           objeto que possui os dados.
    * @param text1
    *           o nome do campo table a ser usado como 'text1' no layout.
    * @param text2
    *           o nome do campo table a ser usado como 'text2' no layout.
    */
   public SimpleListItem2Adapter(Context context, Cursor dados, String text1, String text2)
   {
      super(context, dados);

      // text1 and text2 must be column names of dados; a name not in the cursor gives -1.
      TEXT_1_COLUMN = dados.getColumnIndex(text1);
      TEXT_2_COLUMN = dados.getColumnIndex(text2);

      // inicializa a barra alfabetica para indexacao rapida no listview
      alfabeto = "";

      // One letter is appended per distinct first letter, so rows "Ana", "Abel", "Bia" give
      // "AB". An empty cursor gives no sections. The loop leaves the cursor past the last row;
      // CursorAdapter moves to each position before binding.
      if (dados.moveToFirst())
      {
         do
         {
            String ch = dados.getString(TEXT_1_COLUMN).substring(0, 1).toUpperCase();
            if (!alfabeto.contains(ch))
               alfabeto = alfabeto + ch;
         }
         while (dados.moveToNext());
      }

      // AlphabetIndexer finds section starts by searching the cursor. The rows should be sorted by
      // the text1 column for the bar to jump to the right rows.
      indexador = new AlphabetIndexer(dados, TEXT_1_COLUMN, alfabeto);
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      ((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(TEXT_1_COLUMN));
      ((TextView) view.findViewById(R.id.text2)).setText(cursor.getString(TEXT_2_COLUMN));
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(R.layout.simple_list_item_2, null);
      bindView(view, context, cursor);

      return view;
   }

   /**
    * Pega posicao com base na secao, sera usado com a barra alfabetica de indexacao.
    */
   @Override
   public int getPositionForSection(int section)
   {
      int position = indexador.getPositionForSection(section);

      return position;
   }

   /**
    * Pega secao com base na posicao, sera usado com a barra alfabetica de indexacao.
    */
   @Override
   public int getSectionForPosition(int position)
   {
      int section = indexador.getSectionForPosition(position);

      return section;
   }

   @Override
   public Object[] getSections()
   {
      return indexador.getSections();
   }
}
