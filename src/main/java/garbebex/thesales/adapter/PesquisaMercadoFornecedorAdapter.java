/*
 * Lists supplier entries from an array, showing each supplier's name and its price in currency
 * form. The row layout is supplied by the caller. A RowHolder is built once per inflated row and
 * kept as its tag, so recycled rows reuse their two TextViews.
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
import garbebex.thesales.utils.Utils;

public class PesquisaMercadoFornecedorAdapter extends ArrayAdapter<APesquisaMercado.PesquisaMercadoItemFornecedor> {
    private Context context;
    private int layoutResourceId;
    /**
     * The same array goes to super. getView reads it here by position rather than through getItem.
     */
    private APesquisaMercado.PesquisaMercadoItemFornecedor data[] = null;

    public PesquisaMercadoFornecedorAdapter(Context context, int layoutResourceId, APesquisaMercado.PesquisaMercadoItemFornecedor[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowHolder holder;

        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The caller's layout must hold views with ids fornecNome and preco, because the
            // holder looks both up here.
            row = inflater.inflate(layoutResourceId, null);

            holder = new RowHolder();
            holder.nome = (TextView) row.findViewById(R.id.fornecNome);
            holder.preco = (TextView) row.findViewById(R.id.preco);
            row.setTag(holder);
        }
        else
        {
            holder = (RowHolder) row.getTag();
        }

        // The position indexes the array directly, so it must lie between 0 and the array length
        // minus 1.
        APesquisaMercado.PesquisaMercadoItemFornecedor pmif = data[position];
        holder.nome.setText(pmif.nome);
        holder.preco.setText(Utils.getStringReal(pmif.preco));

        return row;
    }

    static class RowHolder {
        TextView nome,
                preco;
    }
}
