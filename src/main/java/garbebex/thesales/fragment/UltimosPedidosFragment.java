/*
 * Runs one joined query for the Intent's cnpj and hands the cursor to UltPedidosAdapter. Each row
 * is an ult_pedidos order plus the client name, invoice number and date, and three descriptions
 * looked up in param_diversos. The cursor is held in a field from onCreateView until onDestroyView
 * closes it.
 */
package garbebex.thesales.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import garbebex.thesales.R;
import garbebex.thesales.adapter.UltPedidosAdapter;
import garbebex.thesales.db.SQLiteHelper;

/**
 * The client's last invoiced orders (ult_pedidos), newest first, with the columns
 * UltPedidosAdapter shows.
 */
public class UltimosPedidosFragment extends Fragment {

    /**
     * Stays open while the view exists, because the adapter reads from it as rows bind.
     */
    private Cursor pedidos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ultimos_pedidos, container, false);
        // LEFT JOINs keep an order with no matching client, invoice or parameter row, leaving
        // those columns null. param_diversos is joined three times under separate aliases, each
        // filtered by its own tipo, so a codigo used by several types gets the right description.
        // GROUP BY _id collapses an order matched by several notas rows into one line, and SQLite
        // chooses which invoice's values appear. _id is selected first because CursorAdapter needs
        // it.
        pedidos = SQLiteHelper.instanceOf(getActivity()).getReadableDatabase().rawQuery(
                "SELECT ult_pedidos._id, ult_pedidos.num_pedido, ult_pedidos.dt_pedido, ult_pedidos.id_tabela_preco, "
                        + "copag.descricao AS cond_pagto, stped.descricao AS status_pedido, ult_pedidos.perc_desc, "
                        + "ult_pedidos.total_liquido, tpped.descricao AS tipo_pedido, clientes.nome, notas.num_nota, notas.dt_emissao "
                        + "FROM ult_pedidos LEFT JOIN clientes ON clientes.cnpj = ult_pedidos.cnpj "
                        + "LEFT JOIN notas ON notas.num_pedido = ult_pedidos.num_pedido "
                        + "LEFT JOIN param_diversos AS copag ON copag.codigo = ult_pedidos.id_cond_pagto AND copag.tipo = 'COPAG' "
                        + "LEFT JOIN param_diversos AS stped ON stped.codigo = ult_pedidos.id_status AND stped.tipo = 'STPED' "
                        + "LEFT JOIN param_diversos AS tpped ON tpped.codigo = ult_pedidos.tipo_pedido AND tpped.tipo = 'TPPED' "
                        + "WHERE ult_pedidos.cnpj = ? GROUP BY ult_pedidos._id ORDER BY ult_pedidos.dt_pedido DESC",
                new String[]{getActivity().getIntent().getStringExtra("cnpj")});
        ((ListView) view.findViewById(R.id.listaUltPedidos)).setAdapter(new UltPedidosAdapter(getActivity(), pedidos));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and nulling here ties the cursor to the view and prevents a second close.
        if (pedidos != null) {
            pedidos.close();
            pedidos = null;
        }
    }
}
