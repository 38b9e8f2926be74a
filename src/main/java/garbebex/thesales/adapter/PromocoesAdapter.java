/*
 * Lists promotion rows from a cursor, showing each row's description, quantity range, two discount
 * percentages and validity dates. Each row also gets a net price built from the price and
 * payment-condition discount passed to the constructor. Column indices are found once, from the
 * constructor's cursor, so any later cursor needs the same columns. getItem reads promotion codes
 * from a separate list, not from the cursor, so entry n of that list stands for row n.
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

/**
 * @ClassName PromocoesAdapter.java
 */
public class PromocoesAdapter extends CursorAdapter
{
   /**
    * getColumnIndex gives -1 for a column name the cursor lacks.
    */
   private final int DESCRICAO;
   private final int QUANT_I_COLUMN;
   private final int QUANT_F_COLUMN;
   private final int PERC_DESC_COLUMN;
   private final int PERC_DESC2_COLUMN;
   private final int VALIDADE_I_COLUMN;
   private final int VALIDADE_F_COLUMN;
   /**
    * preco and descCondicao are fixed when the adapter is built and shared by every row. Only the
    * two promotion percentages change from row to row.
    */
   float preco;
   double descCondicao;
   Cursor cursor;

   private ArrayList<String> promocoes_i;

   /**
    * Recebe: preco, que serve para mostrar o preco calculado com as promocoes aplicadas. descCondicao eh desconto que a condicao de pagamento oferece.
    * promocoes_i representa a lista de cod_promocoes que eh devolvida por getItem.
    * @param context
    * @param cursor
    * @param preco
    * @param descCondicao
    * @param promocoes_i
    */
   public PromocoesAdapter(Context context, Cursor cursor, float preco, double descCondicao, ArrayList<String> promocoes_i)
   {
      super(context, cursor);

      DESCRICAO = cursor.getColumnIndex("descricao");
      QUANT_I_COLUMN = cursor.getColumnIndex("quant_i");
      QUANT_F_COLUMN = cursor.getColumnIndex("quant_f");
      PERC_DESC_COLUMN = cursor.getColumnIndex("perc_desc");
      PERC_DESC2_COLUMN = cursor.getColumnIndex("perc_desc2");
      VALIDADE_I_COLUMN = cursor.getColumnIndex("dt_validade_i");
      VALIDADE_F_COLUMN = cursor.getColumnIndex("dt_validade_f");

      this.preco = preco;
      this.descCondicao = descCondicao;
      this.promocoes_i = promocoes_i;
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      ((TextView) view.findViewById(R.id.txtDescricao)).setText(cursor.getString(DESCRICAO));
      ((TextView) view.findViewById(R.id.tvQuantI)).setText(cursor.getString(QUANT_I_COLUMN));
      ((TextView) view.findViewById(R.id.tvQuantF)).setText(cursor.getString(QUANT_F_COLUMN));
      ((TextView) view.findViewById(R.id.tvPercDesc)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC_COLUMN)));
      ((TextView) view.findViewById(R.id.tvPercDesc2)).setText(Utils.getStringPorcentagem(cursor.getDouble(PERC_DESC2_COLUMN)));
      ((TextView) view.findViewById(R.id.tvValidadeI)).setText(Utils.formatData(cursor.getString(VALIDADE_I_COLUMN)));
      ((TextView) view.findViewById(R.id.tvValidadeF)).setText(Utils.formatData(cursor.getString(VALIDADE_F_COLUMN)));

      /**
       * Preco liquido formado a partir de preco tabela, desconto da condicao do pedido, e desconto de cada promocao.
       */
      BigDecimal precoTab = BigDecimal.valueOf(preco);
      // The discounts compound. The condition discount is taken from the table price, then
      // perc_desc from that result, then perc_desc2 from the next. Each percentage therefore
      // applies to an already reduced price, not to precoTab.
      BigDecimal precoCondicao = precoTab.subtract(Utils.valorPercentual(precoTab, descCondicao));
      BigDecimal precoDesc1 = precoCondicao.subtract(Utils.valorPercentual(precoCondicao, cursor.getDouble(PERC_DESC_COLUMN)));
      // precoLiq is turned back into a double only for display, after all three subtractions are
      // done in BigDecimal.
      BigDecimal precoLiq = precoDesc1.subtract(Utils.valorPercentual(precoDesc1, cursor.getDouble(PERC_DESC2_COLUMN)));

      ((TextView) view.findViewById(R.id.tvPrLiquido)).setText(Utils.formataNumero(precoLiq.doubleValue(), 2, "R$"));
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      // The row is inflated with no parent and filled at once from the cursor's current row.
      View view = inflater.inflate(R.layout.list_item_promocoes, null);
      bindView(view, context, cursor);

      return view;
   }

   @Override
   public String getItem(int position)
   {
      // ArrayList.get throws IndexOutOfBoundsException when promocoes_i is shorter than the cursor
      // and position is past its end.
      return promocoes_i.get(position);
   }
}
