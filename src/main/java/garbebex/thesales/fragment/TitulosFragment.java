/*
 * Queries titulos for the Intent's cnpj, ordered by dt_vencto ascending, and gives the live cursor
 * to TitulosAdapter. The cursor stays open from onCreateView until onDestroyView closes it.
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
import garbebex.thesales.adapter.TitulosAdapter;
import garbebex.thesales.db.SQLiteHelper;

/**
 * The open títulos of the client whose cnpj is in the activity's intent, by due date.
 */
public class TitulosFragment extends Fragment {

    /**
     * Kept open while the list shows, since the adapter reads rows from it as they bind; null when
     * no view exists.
     */
    private Cursor titulos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_titulos, container, false);
        // A null column list returns every column of titulos to the adapter.
        titulos = SQLiteHelper.instanceOf(getActivity()).getReadableDatabase().query("titulos", null, "cnpj=?",
                new String[]{getActivity().getIntent().getStringExtra("cnpj")}, null, null, "dt_vencto");
        ((ListView) view.findViewById(R.id.listaTitulos)).setAdapter(new TitulosAdapter(getActivity(), titulos));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a repeated onDestroyView from closing the cursor twice.
        if (titulos != null) {
            titulos.close();
            titulos = null;
        }
    }
}
