package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import garbebex.thesales.R;

/**
 * @ClassName SimpleListItem2AdapterNew.java
 *
 * classe que populara um determinado campo passado no construtor, a ser encontrado numa cursor.
 */
public class SimpleListItem2AdapterNew extends SimpleCursorAdapter implements SectionIndexer
{
   private final int TEXT_1_COLUMN;
   private final int TEXT_2_COLUMN;
   private String alfabeto;
   private AlphabetIndexer indexador;

   /**
    * O formato desse adapter segue o layout padrao simple_list_item_2, porem o proposito das classe eh popular esse layout.
    *
    * @param context
    * @param layout
    * @param dados
    * @param from
    * @param to
    * @param text1 o nome do campo table a ser usado como 'text1' no layout.
    * @param text2 o nome do campo table a ser usado como 'text2' no layout.
    *
    * from e to nao serao usados, porem nao podem ficar sem valor algum.
    */
   public SimpleListItem2AdapterNew(Context context, int layout, Cursor dados, String[] from, int[] to, String text1, String text2)
   {
      // from and to go only to the superclass. bindView below fills text1 and text2 itself, so
      // their mapping never reaches the row.
      super(context, layout, dados, from, to);

      TEXT_1_COLUMN = dados.getColumnIndex(text1);
      TEXT_2_COLUMN = dados.getColumnIndex(text2);

      //inicializa a barra alfabetica para indexacao rapida no listview
      alfabeto = " ";

      // The letters follow a leading space, so rows "Ana", "Bia" give " AB". The space is section
      // 0, and each distinct initial adds one more section.
      if (dados.moveToFirst())
      {
         do
         {
            String ch = dados.getString(TEXT_1_COLUMN).substring(0, 1).toUpperCase();
            if (alfabeto.indexOf(ch) < 0)
               alfabeto = alfabeto + ch;
         }
         while (dados.moveToNext());
      }
      
      // This is the same column as TEXT_1_COLUMN. Rows should be sorted by it for AlphabetIndexer
      // to map sections to the right positions.
      indexador = new AlphabetIndexer(dados, dados.getColumnIndex(text1), alfabeto);
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      ((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(TEXT_1_COLUMN));
      ((TextView) view.findViewById(R.id.text2)).setText(cursor.getString(TEXT_2_COLUMN));
   }

   /**
    * Always inflates simple_list_item_2, whatever layout was given to the constructor.
    */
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
