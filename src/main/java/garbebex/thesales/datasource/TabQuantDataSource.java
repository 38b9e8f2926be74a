/*
 * Finds quantity-discount promotions for a product. It returns promotion items whose date window
 * contains today and whose quantity band contains the ordered amount, limited to promotions
 * assigned to the customer's group or cnpj. The caller receives the open Cursor and must close it.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class TabQuantDataSource implements DataSource {

    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    public TabQuantDataSource(Activity context) {
        dbHelper = new SQLiteHelper(context);
    }

    @Override
    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        db.close();
    }

    public Cursor descontoPorQuantidade(String idProduto, String idTabelaPreco, double quantidade, String CNPJ, int ID_GRUPO) {
        // The four bound values fill the four ? marks in order. idTabelaPreco is matched against
        // promocao.id_promocao, and ID_GRUPO is written into the SQL text instead of being bound.
        String[] args = {idProduto, idTabelaPreco, String.valueOf(quantidade), String.valueOf(CNPJ)};
        // Both BETWEEN tests include their ends: quantidade 10 matches a band with quant_i 10 and
        // quant_f 20, and a promotion still applies on its final day.
        String query = " SELECT promocao_i.perc_desc, promocao_i.perc_desc2 " +
                " FROM promocao " +
                " INNER JOIN promocao_i ON promocao_i.id_promocao=promocao.id_promocao " +
                " WHERE promocao_i.id_produto = ? " +
                " AND promocao.id_promocao = ? " +
               " AND (DATE() BETWEEN DATE(promocao.dt_validade_i) AND DATE(promocao.dt_validade_f)) " +
                " AND (? BETWEEN promocao_i.quant_i AND promocao_i.quant_f) " +
                " AND promocao.id_promocao IN (" +
                "SELECT id_promocao " +
                "FROM promocao_grupo_cli " +
                "WHERE (promocao_grupo_cli.id_grupo = " + ID_GRUPO + " " +
                "OR promocao_grupo_cli.cnpj = ?)) ";

        Cursor resultado = this.db.rawQuery(query, args);
        return resultado;
    }
}
