/*
 * Supplies three tab pages for a pager, titled from the string resources tab_titulos,
 * tab_ult_pedidos and tab_observacoes. The constructor reads the three titles and creates one
 * instance of each fragment up front. getItem then returns that same instance for its position
 * every time. getCount and getPageTitle both read the title array, so its length sets the number
 * of tabs and must match the cases handled in getItem.
 */
package garbebex.thesales.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import garbebex.thesales.R;
import garbebex.thesales.fragment.ObservacoesFragment;
import garbebex.thesales.fragment.TitulosFragment;
import garbebex.thesales.fragment.UltimosPedidosFragment;

public class TitulosUltimosPedidosPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles in page order; index 0, 1 and 2 line up with the cases in getItem.
     */
    private final String[] FRAGMENT_SECTION_ARRAY;

    private TitulosFragment mTitulos;
    private UltimosPedidosFragment mUltimosPedidos;
    private ObservacoesFragment mObservacoes;

    public TitulosUltimosPedidosPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        // Titles are resolved once here, so they stay in the locale of the context passed at
        // construction.
        FRAGMENT_SECTION_ARRAY = new String[] {context.getResources().getString(R.string.tab_titulos),
                                                context.getResources().getString(R.string.tab_ult_pedidos),
                                                context.getResources().getString(R.string.tab_observacoes)};

        mTitulos = new TitulosFragment();
        mUltimosPedidos = new UltimosPedidosFragment();
        mObservacoes = new ObservacoesFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return mTitulos;
            case 1:
                return mUltimosPedidos;
            case 2:
                return mObservacoes;
        }

        // Reached only for a position other than 0, 1 or 2; with getCount returning 3, the pager
        // asks for no other position.
        return null;
    }

    @Override
    public int getCount() {
        return FRAGMENT_SECTION_ARRAY.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here, where getItem
        // returns null instead.
        return FRAGMENT_SECTION_ARRAY[position];
    }
}
