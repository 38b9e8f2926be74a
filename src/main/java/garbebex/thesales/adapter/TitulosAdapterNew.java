/*
 * Fills rows for titles from a cursor. Each row can show the client name, plus dates, days
 * overdue, seller, kind, bearer code and four money values. A total adds the title value, daily
 * interest times days overdue, and registry costs, and a coloured flag marks titles due before
 * today. Column indices are found once in the constructor. setDiasAtraso and setFlag each parse
 * the due date string again and judge lateness in their own way.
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
import java.util.GregorianCalendar;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

/**
 * @ClassName TitulosAdapterNew.java
 */
public class TitulosAdapterNew extends CursorAdapter
{
   /**
    * The default true is always replaced by the constructor argument.
    */
   private boolean showNome = true;
   private final int NUM_TITULO_COLUMN;
   private final int DT_VENCTO_COLUMN;
   private final int NOME_COLUMN;
   private final int DT_EMISSAO_COLUMN;
   private final int ID_VENDEDOR_COLUMN;
   private final int ESPECIE_COLUMN;
   private final int COD_PORTADOR_COLUMN;
   private final int VALOR_JUROS_DIARIO_COLUMN;
   /**
    * This index and the next two keep the -1 that getColumnIndex gives for a missing column, like
    * the other indices.
    */
   private final int VALOR_DESC_FINANC;
   private final int VALOR_TITULO;
   private final int CUSTAS_CARTORIO;

   public TitulosAdapterNew(Context context, Cursor cursor,boolean showNome)
   {
      super(context, cursor);
      
      NUM_TITULO_COLUMN          = cursor.getColumnIndex("num_titulo");
      DT_VENCTO_COLUMN           = cursor.getColumnIndex("dt_vencto");
      NOME_COLUMN                = cursor.getColumnIndex("nome");
      DT_EMISSAO_COLUMN          = cursor.getColumnIndex("dt_emissao");
      ID_VENDEDOR_COLUMN         = cursor.getColumnIndex("id_vendedor");
      ESPECIE_COLUMN             = cursor.getColumnIndex("especie");
      COD_PORTADOR_COLUMN        = cursor.getColumnIndex("cod_portador");
      VALOR_JUROS_DIARIO_COLUMN  = cursor.getColumnIndex("valor_juros_diario");
      VALOR_DESC_FINANC          = cursor.getColumnIndex("valor_desc_financ");
      VALOR_TITULO               = cursor.getColumnIndex("valor_titulo");
      CUSTAS_CARTORIO            = cursor.getColumnIndex("valor_custas_cartorio");
      
      this.showNome = showNome;
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {
      // Visibility is set in both branches because a recycled row may still hold the state of an
      // earlier bind.
      if(showNome)
      {
         view.findViewById(R.id.nomeCliente).setVisibility(View.VISIBLE);
         
         ((TextView) view.findViewById(R.id.nomeCliente)).setText(cursor.getString(NOME_COLUMN));
      }
      else
         view.findViewById(R.id.nomeCliente).setVisibility(View.GONE);
      
      ((TextView) view.findViewById(R.id.numTitulo)).setText(cursor.getString(NUM_TITULO_COLUMN));
      
      ((TextView) view.findViewById(R.id.dataVencimentoTitulo)).setText(Utils.dateToString(Utils.stringDbToDate(cursor.getString(DT_VENCTO_COLUMN))));
      
      ((TextView) view.findViewById(R.id.dataEmissao)).setText(Utils.dateToString(Utils.stringDbToDate(cursor.getString(DT_EMISSAO_COLUMN))));

      ((TextView) view.findViewById(R.id.idVendedor)).setText(cursor.getString(ID_VENDEDOR_COLUMN));
      
      /*
       * Data atual menos data vencimento. Caso seja exibido 0, o titulo nao esta atrasado.
       */
      setDiasAtraso(view.findViewById(R.id.diasAtraso),cursor.getString(DT_VENCTO_COLUMN));

      ((TextView) view.findViewById(R.id.especie)).setText(cursor.getString(ESPECIE_COLUMN));

      ((TextView) view.findViewById(R.id.codigoPortador)).setText(cursor.getString(COD_PORTADOR_COLUMN));
      
      /*
       * Valores do titulo.
       */
      ((TextView) view.findViewById(R.id.jurosDiario)).setText(Utils.getStringReal(cursor.getDouble(VALOR_JUROS_DIARIO_COLUMN)));
      ((TextView) view.findViewById(R.id.descontoFinanceiro)).setText(Utils.getStringReal(cursor.getDouble(VALOR_DESC_FINANC)));
      ((TextView) view.findViewById(R.id.valorTitulo)).setText(Utils.getStringReal(cursor.getDouble(VALOR_TITULO)));
      ((TextView) view.findViewById(R.id.custasCartorio)).setText(Utils.getStringReal(cursor.getDouble(CUSTAS_CARTORIO)));
      
      /*
       * Valor total do titulo com o juros
       */
      double TOTAL_ENCARGOS = 0.0;

      // This looks up the same dt_vencto column as DT_VENCTO_COLUMN. A positive day count is what
      // switches interest into the total.
      int diferencaDias = Utils.diferencaDias(Utils.stringDbToDate(cursor.getString(cursor.getColumnIndex("dt_vencto"))), new Date());
      if(diferencaDias > 0)
      {
         // With value 100, daily interest 0.5, 3 days and costs 10, the total is 100 + 0.5 × 3 +
         // 10 = 111.5. valor_desc_financ is shown above but not used in the total.
         TOTAL_ENCARGOS=(cursor.getDouble(VALOR_TITULO)+(cursor.getDouble(VALOR_JUROS_DIARIO_COLUMN)*diferencaDias))+cursor.getDouble(CUSTAS_CARTORIO);
      }
      else
      {
         // With no positive day count, the interest is left out, so the same title would total 100
         // + 10 = 110.
         TOTAL_ENCARGOS = cursor.getDouble(VALOR_TITULO) + cursor.getDouble(CUSTAS_CARTORIO);
      }
      ((TextView) view.findViewById(R.id.txtTotalencargo)).setText(Utils.getStringReal(TOTAL_ENCARGOS));
      
      // The flag is set on every bind, so a reused row never keeps an earlier row's colour.
      setFlag(view.findViewById(R.id.flagStatus),cursor.getString(DT_VENCTO_COLUMN));
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      LayoutInflater inflater = LayoutInflater.from(context);
      // The row is inflated with no parent and filled at once from the cursor's current row.
      View view = inflater.inflate(R.layout.list_item_titulo_new, null);
      bindView(view, context, cursor);

      return view;
   }
  
   
   /**
    * Verifica a quantidade de dias entre a data de vencimento e a atual 
    * @param view TextView que exibe os dias de atraso
    * @param strDataVencto String vinda do banco de dados com a data de vencimento
    */
   private void setDiasAtraso(View view,String strDataVencto)
   {
      //converte a string de data recebida para objeto date
      Date dataVencto = Utils.stringDbToDate(strDataVencto);
      
      // verifica a diferenca em dias
      int diferencaDias = Utils.diferencaDias(dataVencto, Calendar.getInstance().getTime());
      
      // A zero or negative count is shown as "0", so titles due today or later never show a
      // negative number.
      if(diferencaDias > 0)
      {
         ((TextView) view).setText(String.valueOf(diferencaDias));
      }
      else
      {
         ((TextView) view).setText("0");
      }
   }
   
   /**
    * 
    * @param view recebe fundo vermelho para titulo atrasado e verde para nao atrasado
    * @param strDataVencto String vinda do banco de dados com a data de vencimento
    */

   private void setFlag(View view,String strDataVencto)
   {
      //converte a string de data recebida para objeto date
      Date dataVencto = Utils.stringDbToDate(strDataVencto);
      
      //colocando data atual em um validador
      Date dataAtual  = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getTime();
      
    
         // dataAtual is today at 00:00, built from year, month and day only. A title due today is
         // therefore green, and only a due date before today turns the flag red.
         if(dataVencto.before(dataAtual))
         { 
            view.setBackgroundResource(R.color.flag_list_red);
         }else
         {
            view.setBackgroundResource(R.color.flag_list_green);
         }
   }
}
