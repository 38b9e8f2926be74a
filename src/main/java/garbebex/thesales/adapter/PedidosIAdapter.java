/*
 * Lists the items of an order from a caller-supplied list of PedidosIDataHolder. Each item is
 * formatted into four lines: product id and description, the price breakdown, the quantity
 * breakdown and the net value. A ViewHolder is built once per inflated row and kept in its tag, so
 * rebinding skips the view lookups.
 */
package garbebex.thesales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.dataholder.PedidosIDataHolder;
import garbebex.thesales.utils.Utils;

public class PedidosIAdapter extends ArrayAdapter<PedidosIDataHolder> {

    public PedidosIAdapter(Activity context, List<PedidosIDataHolder> data) {
        super(context, R.layout.list_item_pedidos_i, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null)
        {
            // Get a new instance of the row layout view
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_pedidos_i, null);

            // Hold the view objects in an object,
            // that way the don't need to be "re-finded"
            ViewHolder holder = new ViewHolder();

            holder.produto = (TextView) rowView.findViewById(R.id.produto);
            holder.preco = (TextView) rowView.findViewById(R.id.preco);
            holder.quantidade = (TextView) rowView.findViewById(R.id.quantidade);
            holder.total = (TextView) rowView.findViewById(R.id.total);

            rowView.setTag(holder);
        }

        // Data comes from getItem, so it follows the list passed to the constructor.
        PedidosIDataHolder dados = getItem(position);

        ViewHolder holder = (ViewHolder) rowView.getTag();
        // %d accepts only an integral type, so getIdProduto must return one or String.format
        // throws an IllegalFormatConversionException.
        holder.produto.setText(String.format("%d - %s", dados.getIdProduto(), dados.getProdutoDescricao()));
        // The price reads as table price, the two discount percentages in parentheses, then the
        // net price.
        holder.preco.setText(String.format("%s (%s + %s) = %s", Utils.getStringReal(dados.getPrecoTabela()), Utils.getStringPorcentagem(dados.getPercDesc()), Utils.getStringPorcentagem(dados.getPercDesc2()), Utils.getStringReal(dados.getPrecoLiquido())));
        // %.0f rounds each quantity to a whole number, so 12.0 units, 2.0 boxes and 36.0 in total
        // read "12un + 2cx = 36un".
        holder.quantidade.setText(String.format("%.0fun + %.0fcx = %.0fun", dados.getQuantUn(), dados.getQuantCaixa(), dados.getQuantTotal()));
        holder.total.setText(Utils.getStringReal(dados.getValorLiquido()));
        return rowView;
    }

    static class ViewHolder {
        TextView produto;
        TextView preco;
        TextView quantidade;
        TextView total;
    }
}
