/*
 * Builds the notes view once, when the view is created: it queries the clientes row matching the
 * Intent's cnpj extra, copies its text into the view and closes the cursor before returning, so no
 * cursor outlives this call.
 */
package garbebex.thesales.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

/**
 * The notes (clientes.obs) of the client whose cnpj is in the activity's intent.
 */
public class ObservacoesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_observacoes, container, false);
        // Only obs is selected, so it sits at column 0; when no row matches, moveToFirst is false
        // and the text view keeps its layout text.
        Cursor cliente = SQLiteHelper.instanceOf(getActivity()).getReadableDatabase().query("clientes", new String[]{"obs"}, "cnpj=?",
                new String[]{getActivity().getIntent().getStringExtra("cnpj")}, null, null, null);
        if (cliente.moveToFirst())
            ((TextView) view.findViewById(R.id.tvobscliente)).setText(cliente.getString(0));
        cliente.close();
        return view;
    }
}
