/*
 * Fills a list of title rows from a cursor with number, due and issue dates, days from the due
 * date, seller, bearer code, series, kind and three money values. Column indices are found once in
 * the constructor, so later cursors need the same column names. The daily interest value is shown
 * only when the due date has already passed, and zero is shown otherwise.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

/**
 * @ClassName TitulosAdapter.java
 */
public class TitulosAdapter extends CursorAdapter
{
   /**
    * Each index is -1 if the named column is missing from the constructor's cursor.
    */
   private final int NUM_TITULO_COLUMN;
   private final int ID_VENDEDOR_COLUMN;
   private final int SERIE_COLUMN;
   private final int ESPECIE_COLUMN;
   private final int COD_PORTADOR_COLUMN;
   private final int DT_EMISSAO_COLUMN;
   private final int DT_VENCTO_COLUMN;
   private final int VALOR_TITULO_COLUMN;
   private final int VALOR_JUROS_DIARIO_COLUMN;
   private final int VALOR_DESC_FINANC_COLUMN;

   /**
    * The cursor must already carry every column named below, because indices are not looked up
    * again at bind time.
    */
   public TitulosAdapter(Context context, Cursor cursor)
   {
      super(context, cursor);

      NUM_TITULO_COLUMN = cursor.getColumnIndex("num_titulo");
      ID_VENDEDOR_COLUMN = cursor.getColumnIndex("id_vendedor");
      SERIE_COLUMN = cursor.getColumnIndex("serie");
      ESPECIE_COLUMN = cursor.getColumnIndex("especie");
      COD_PORTADOR_COLUMN = cursor.getColumnIndex("cod_portador");
      DT_EMISSAO_COLUMN = cursor.getColumnIndex("dt_emissao");
      DT_VENCTO_COLUMN = cursor.getColumnIndex("dt_vencto");
      VALOR_TITULO_COLUMN = cursor.getColumnIndex("valor_titulo");
      VALOR_JUROS_DIARIO_COLUMN = cursor.getColumnIndex("valor_juros_diario");
      VALOR_DESC_FINANC_COLUMN = cursor.getColumnIndex("valor_desc_financ");
   }

   /**
    * The value of num_titulo goes into the view with id tvNumPedido.
    */
   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      ((TextView) view.findViewById(R.id.tvNumPedido)).setText(cursor.getString(NUM_TITULO_COLUMN));

      ((TextView) view.findViewById(R.id.tvDtVencto)).setText(Utils.formataData(cursor.getString(DT_VENCTO_COLUMN)));

      ((TextView) view.findViewById(R.id.tvDtEmissao)).setText(Utils.formataData(cursor.getString(DT_EMISSAO_COLUMN)));

      /*
       * Data atual menos data vencimento. Caso seja exibido 0, eh porque o pedido vence hoje.
       */
      int diferencaDias = Utils.diferencaDias(Utils.stringDbToDate(cursor.getString(DT_VENCTO_COLUMN)), new Date());
      ((TextView) view.findViewById(R.id.tvAtraso)).setText(String.valueOf(diferencaDias));

      ((TextView) view.findViewById(R.id.tvIdVendedor)).setText(cursor.getString(ID_VENDEDOR_COLUMN));

      ((TextView) view.findViewById(R.id.tvCodPortador)).setText(cursor.getString(COD_PORTADOR_COLUMN));

      ((TextView) view.findViewById(R.id.tvSerie)).setText(cursor.getString(SERIE_COLUMN));
      ((TextView) view.findViewById(R.id.tvEspecie)).setText(cursor.getString(ESPECIE_COLUMN));

      ((TextView) view.findViewById(R.id.tvValorTitulo)).setText(Utils.getStringReal(cursor.getDouble(VALOR_TITULO_COLUMN)));

      // 0.0 stays for titles not yet due, so they show no interest.
      double vJurosDiario = 0.0;

      // O valor dos juros so sera aplicado caso o titulo esteja atrasado
      Date dtVencto = Utils.stringDbToDate(cursor.getString(DT_VENCTO_COLUMN));
      // The due date is compared with the current instant, including the time of day. A due value
      // earlier than now counts as past, even on the same day.
      if (dtVencto.compareTo(Calendar.getInstance().getTime()) < 0)
         vJurosDiario = cursor.getDouble(VALOR_JUROS_DIARIO_COLUMN);

      ((TextView) view.findViewById(R.id.tvValorJurosDiario)).setText(Utils.getStringReal(vJurosDiario));

      ((TextView) view.findViewById(R.id.tvValorDescFinanc)).setText(Utils.getStringReal(cursor.getDouble(VALOR_DESC_FINANC_COLUMN)));

   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      // The row is inflated with no parent and filled at once from the cursor's current row.
      View view = inflater.inflate(R.layout.list_item_titulo, null);
      bindView(view, context, cursor);

      return view;
   }
}
