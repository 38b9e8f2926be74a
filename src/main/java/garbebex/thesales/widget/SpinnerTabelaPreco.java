/*
 * Spinner that lists the price tables available to a customer, loaded from SQLite only when
 * loadTabelasPorCliente is called with the customer's group and CNPJ. The loaded rows are kept in
 * dados in the same order as the adapter. Each getter reads dados at the selected position to
 * return the table id, the altera_preco_desc value or whether the entry is a closed promotion.
 * Until a load finds rows, dados is null, so getIdTabPreco returns "0", getAlteraPrecoDesc returns
 * 0 and setSelectedItem does nothing.
 */
package garbebex.thesales.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;

public class SpinnerTabelaPreco extends Spinner {

    /**
     * Rows of the last load that found data, indexed by spinner position. A load that finds no
     * rows leaves the previous array and adapter as they were.
     */
    private Dados[] dados;

    public SpinnerTabelaPreco(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPrompt("Tabela de Preço");
    }

    /*Tabelas com promoções fechadas (promocao_fechada) devem ser as últimas*/
    public void loadTabelasPorCliente(String idGrupo, String cnpj) {
        SQLiteDatabase db = SQLiteHelper.instanceOf(getContext()).getReadableDatabase();

        // The query unions two sources. The first is tables linked to the CNPJ, or to the group
        // through a row whose CNPJ is null or empty. The second is closed promotions whose
        // validity range contains today's date and that are linked to the group or the CNPJ. UNION
        // and DISTINCT drop duplicate rows, and the outer ORDER BY sorts by promocao_fechada
        // ascending, then by description. Parameters bind in the order cnpj, idGrupo, idGrupo,
        // cnpj.
        Cursor cTabelasPorCliente = db.rawQuery("" +
                "SELECT * FROM " +
                "(SELECT DISTINCT tabelas.descricao, tabelas.id_tabela_preco, tabelas.altera_preco_desc, tabelas.promocao_fechada " +
                "FROM tab_grupo_cli " +
                "INNER JOIN tabelas ON tab_grupo_cli.id_tabela_preco = tabelas.id_tabela_preco " +
                "WHERE (tab_grupo_cli.cnpj =?) " +

                " OR (tab_grupo_cli.id_grupo =? AND (tab_grupo_cli.cnpj IS NULL OR tab_grupo_cli.cnpj =''))" +

                " UNION " +
                /*promoções fechadas vigentes do grupo ou do cliente entram com altera_preco_desc = 4*/
                " SELECT promocao.descricao,(promocao.id_promocao) as id_tabela_preco," +
                "4 as altera_preco_desc,promocao.promocao_fechada " +

                " FROM promocao " +

                " where promocao_fechada = 1 " +

                " AND date() >= DATE(promocao.dt_validade_i) " +
                " AND date() <= DATE(promocao.dt_validade_f) " +

                " AND promocao.id_promocao IN " +
                "(SELECT id_promocao FROM promocao_grupo_cli WHERE " +
                "(promocao_grupo_cli.id_grupo = ? OR promocao_grupo_cli.cnpj = ?)) " +

                "  ) " +
                "  ORDER BY promocao_fechada, descricao ",

                new String[]{cnpj, idGrupo, idGrupo, cnpj});

        // With no rows the method returns before dados or the adapter is touched.
        if (!cTabelasPorCliente.moveToFirst()) {
            cTabelasPorCliente.close();
            return;
        }

        // Sized from getCount so that every getPosition value from 0 to count-1 is a valid index.
        dados = new Dados[cTabelasPorCliente.getCount()];

        do {
            // Columns are read by position in the select list: descricao, id_tabela_preco,
            // altera_preco_desc, promocao_fechada. The id is read as text, so setSelectedItem
            // compares strings.
            dados[cTabelasPorCliente.getPosition()] =
                    new Dados(cTabelasPorCliente.getString(0), cTabelasPorCliente.getString(1),
                            cTabelasPorCliente.getInt(2), cTabelasPorCliente.getInt(3));
        } while (cTabelasPorCliente.moveToNext());

        ArrayAdapter<Dados> spinnerArrayAdapter = new ArrayAdapter<Dados>(
                getContext(), R.layout.simple_spinner_item, dados);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(spinnerArrayAdapter);

        cTabelasPorCliente.close();
    }

    public String getIdTabPreco() {
        if (dados == null)
            return "0";

        return dados[getSelectedItemPosition()].idTabela;
    }

    public int getAlteraPrecoDesc() {
        if (dados == null)
            return 0;

        return dados[getSelectedItemPosition()].alteraPrecoDesc;
    }

    public boolean isPromocaoFechada() {
        return dados[getSelectedItemPosition()].promocaoFechada == 1;
    }

    public void setSelectedItem(String idTabelaPreco) {
        if (dados == null)
            return;

        // Linear search by id where the first match wins. An id that is not present leaves the
        // current selection unchanged.
        for (int i = 0; i < dados.length; i++) {
            if (dados[i].idTabela.equals(idTabelaPreco)) {
                setSelection(i);
                break;
            }
        }
    }

    /**
     * Holds one row, and toString supplies the text that ArrayAdapter shows.
     */
    public class Dados {
        private String label;
        private String idTabela;
        private int alteraPrecoDesc;
        private int promocaoFechada;

        public Dados(String label, String idTabela, int alteraPrecoDesc, int promocaoFechada) {
            this.label = label;
            this.idTabela = idTabela;
            this.alteraPrecoDesc = alteraPrecoDesc;
            this.promocaoFechada = promocaoFechada;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
