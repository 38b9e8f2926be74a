/*
 * Binds each row of an order-items cursor to a list item. The row shows the product code and
 * description, table price, two discount percentages, net price, quantities and net total. The
 * constructor looks up column positions once by name. bindView reads the current row through them,
 * and newView inflates the row layout and binds it at once.
 */
package garbebex.thesales.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import garbebex.thesales.R;
import garbebex.thesales.utils.Utils;

public class PedidosICursorAdapter extends CursorAdapter
{
    /**
     * Column positions are found once in the constructor, so any cursor used later must keep the
     * same column order.
     */
    private final int ID_PRODUTO_COLUMN;
    private final int DESCRICAO_COLUMN;
    private final int PRECO_TABELA_COLUMN;
    private final int PERC_DESC_COLUMN;
    private final int PERC_DESC2_COLUMN;
    private final int PRECO_LIQUIDO_COLUMN;
    private final int QUANT_UN_COLUMN;
    private final int QUANT_CX_COLUMN;
    private final int QUANT_TOTAL_COLUMN;
    private final int VALOR_LIQUIDO_COLUMN;

    public PedidosICursorAdapter(Context context, Cursor c)
    {
        // The two-argument CursorAdapter constructor turns on auto-requery for the cursor.
        super(context, c);

        this.ID_PRODUTO_COLUMN          = c.getColumnIndex("id_produto");
        this.DESCRICAO_COLUMN      = c.getColumnIndex("descricao");
        this.PRECO_TABELA_COLUMN      = c.getColumnIndex("preco_tabela");
        this.PERC_DESC_COLUMN    = c.getColumnIndex("perc_desc");
        this.PERC_DESC2_COLUMN     = c.getColumnIndex("perc_desc2");
        this.PRECO_LIQUIDO_COLUMN   = c.getColumnIndex("preco_liquido");
        this.QUANT_UN_COLUMN    = c.getColumnIndex("quant_un");
        this.QUANT_CX_COLUMN     = c.getColumnIndex("quant_cx");
        this.QUANT_TOTAL_COLUMN     = c.getColumnIndex("quant_total");
        this.VALOR_LIQUIDO_COLUMN           = c.getColumnIndex("valor_liquido");

    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // The discounts are copied into local variables so the clamp below changes only what is
        // shown, never the cursor. A value of -3.5 is shown as zero, and positive values pass
        // through unchanged.
        double perc_desc_1 = cursor.getDouble(PERC_DESC_COLUMN);
        double perc_desc_2 = cursor.getDouble(PERC_DESC2_COLUMN);

        // Negative discounts are shown as zero
        if (perc_desc_1 < 0.0)
        {
            perc_desc_1 = 0.0;
        }

        if (perc_desc_2 < 0.0)
        {
            perc_desc_2 = 0.0;
        }


        TextView tvCodigoProduto = (TextView)view.findViewById(R.id.tvCodigoProduto);
        tvCodigoProduto.setText(cursor.getString(ID_PRODUTO_COLUMN));

        TextView tvDescricaoProduto = (TextView)view.findViewById(R.id.tvDescricaoProduto);
        tvDescricaoProduto.setText(cursor.getString(DESCRICAO_COLUMN));

        TextView tvPrecoTabela = (TextView)view.findViewById(R.id.tvPrecoTabela);
        tvPrecoTabela.setText(Utils.getStringReal(cursor.getDouble(PRECO_TABELA_COLUMN)));

        TextView tvDesconto1 = (TextView)view.findViewById(R.id.tvDesconto1);
        tvDesconto1.setText(Utils.getStringPorcentagem(perc_desc_1));

        TextView tvDesconto2 = (TextView)view.findViewById(R.id.tvDesconto2);
        tvDesconto2.setText(Utils.getStringPorcentagem(perc_desc_2));

        TextView tvPrecoLiquido = (TextView)view.findViewById(R.id.tvPrecoLiquido);
        tvPrecoLiquido.setText(Utils.getStringReal(cursor.getDouble(PRECO_LIQUIDO_COLUMN)));

        TextView tvQuantUn = (TextView)view.findViewById(R.id.tvQuantUn);
        // The three quantities are shown as the raw column text with no number formatting, unlike
        // the amounts, which go through Utils.getStringReal.
        tvQuantUn.setText(cursor.getString(QUANT_UN_COLUMN));

        TextView tvQuantCx = (TextView)view.findViewById(R.id.tvQuantCx);
        tvQuantCx.setText(cursor.getString(QUANT_CX_COLUMN));

        TextView tvQuantTotal = (TextView)view.findViewById(R.id.tvQuantTotal);
        tvQuantTotal.setText(cursor.getString(QUANT_TOTAL_COLUMN));

        TextView tvPrecoTotal = (TextView)view.findViewById(R.id.tvPrecoTotal);
        tvPrecoTotal.setText(Utils.getStringReal(cursor.getDouble(VALOR_LIQUIDO_COLUMN)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with no parent and filled straight away through bindView.
        View v = inflater.inflate(R.layout.list_item_manutencao_pedido_i, null);
        bindView(v, context, cursor);
        return v;
    }
}
