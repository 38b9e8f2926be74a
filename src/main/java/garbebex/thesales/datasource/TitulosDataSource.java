/*
 * Serves receivable titles for listing and totals. Four methods return cursors of titles joined to
 * their client's name and credit limits, and six return sums of amounts or accrued interest. Each
 * method covers either all titles or one cnpj, and either every title or only those due up to
 * today; the interest sums always use only the latter. open() must run before any call. Methods
 * that return a cursor hand the open Cursor to the caller, who must close it, while the total
 * methods close their own.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class TitulosDataSource implements DataSource {

    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    public TitulosDataSource(Activity context) {
        dbHelper = new SQLiteHelper(context);
    }

    @Override
    public void open() {
        this.db = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        this.db.close();
    }


    public Cursor buscaTodosTitulos() {
        // The LEFT JOIN keeps titles whose cnpj has no client row; for those, nome, limite_credito
        // and saldo_limite_credito come back null. Results run from the earliest due date.
        String query = "SELECT titulos._id, titulos.num_titulo, titulos.dt_vencto, clientes.nome, titulos" +
                ".dt_emissao, titulos.id_vendedor, titulos.especie, titulos.cod_portador, titulos" +
                ".valor_juros_diario, titulos.valor_desc_financ, titulos.valor_titulo " +
                ", clientes.limite_credito, clientes.saldo_limite_credito " +
                "FROM titulos " +
                "LEFT JOIN clientes ON clientes.cnpj = titulos.cnpj " +
                "ORDER BY dt_vencto";

        return db.rawQuery(query, null);
    }

    public Cursor buscaTodosTitulosVencidos() {
        // dt_vencto is compared with DATE(), which is today's date as YYYY-MM-DD text. A title due
        // today therefore already counts as overdue, and the comparison orders correctly only when
        // dt_vencto uses that same form.
        String query = "SELECT titulos._id, titulos.num_titulo, titulos.dt_vencto, clientes.nome, titulos" +
                ".dt_emissao, titulos.id_vendedor, titulos.especie, titulos.cod_portador, titulos" +
                ".valor_juros_diario, titulos.valor_desc_financ, titulos.valor_titulo " +
                ", clientes.limite_credito, clientes.saldo_limite_credito " +
                "FROM titulos " +
                "LEFT JOIN clientes ON clientes.cnpj = titulos.cnpj " +
                "WHERE dt_vencto <= DATE()" +
                "ORDER BY dt_vencto";

        return db.rawQuery(query, null);
    }

    public Cursor buscaTitulosCliente(String cnpj) {
        String query = "SELECT titulos._id, titulos.num_titulo, titulos.dt_vencto, clientes.nome, titulos" +
                ".dt_emissao, titulos.id_vendedor, titulos.especie, titulos.cod_portador, titulos" +
                ".valor_juros_diario, titulos.valor_desc_financ, titulos.valor_titulo, clientes.limite_credito, " +
                "clientes.saldo_limite_credito " +
                "FROM titulos " +
                "LEFT JOIN clientes ON clientes.cnpj = titulos.cnpj " +
                "WHERE titulos.cnpj = ? " +
                "ORDER BY dt_vencto";
        String[] args = {cnpj};
        return db.rawQuery(query, args);
    }

    public Cursor buscaTitulosVencidosCliente(String cnpj) {
        String query = "SELECT titulos._id, titulos.num_titulo, titulos.dt_vencto, clientes.nome, titulos" +
                ".dt_emissao, titulos.id_vendedor, titulos.especie, titulos.cod_portador, titulos" +
                ".valor_juros_diario, titulos.valor_desc_financ, titulos.valor_titulo " +
                ", clientes.limite_credito, clientes.saldo_limite_credito " +
                "FROM titulos " +
                "LEFT JOIN clientes ON clientes.cnpj = titulos.cnpj " +
                "WHERE titulos.cnpj = ? " +
                "AND titulos.dt_vencto <= DATE() " +
                "ORDER BY dt_vencto";
        String[] args = {cnpj};
        return db.rawQuery(query, args);
    }

    public Double valorTotalTodosTitulos() {
        // SUM yields NULL when no row matches, but the single aggregate row always exists, so
        // moveToFirst() needs no check.
        String query = "SELECT SUM(valor_titulo) FROM titulos";

        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        Double totalTitulos = c.getDouble(0);
        c.close();
        return totalTitulos;
    }

    /**
     * Overdue total, including titles due today.
     */
    public Double valorTotalTodosTitulosVencidos() {
        String query = "SELECT SUM(valor_titulo) FROM titulos WHERE dt_vencto <= DATE()";

        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        Double totalTitulos = c.getDouble(0);
        c.close();
        return totalTitulos;
    }

    public Double totalJuros() {
        // Each overdue title adds its whole days late times its daily interest, because strftime
        // drops any time part. A title due 3 days ago with valor_juros_diario 2.5 adds 3 × 2.5 =
        // 7.5, and one due today adds 0.
        String query = "SELECT SUM(" +
                "(JULIANDAY(strftime('%Y-%m-%d','now')) - JULIANDAY(strftime('%Y-%m-%d', dt_vencto))) " +
                "* valor_juros_diario) AS juros FROM titulos WHERE dt_vencto <= DATE()";

        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        Double juros = c.getDouble(0);
        c.close();
        return juros;
    }

    public Double valorTotalTitulosCliente(String cnpj) {
        // Filters by cnpj only, so the total includes titles not yet due;
        // valorTotalTitulosClienteVencidos adds the due-date limit.
        String query = "SELECT SUM(valor_titulo) FROM titulos WHERE cnpj = ?";
        String[] args = {cnpj};
        Cursor c = db.rawQuery(query, args);
        c.moveToFirst();
        Double totalTitulosCliente = c.getDouble(0);
        c.close();
        return totalTitulosCliente;
    }

    public Double valorTotalTitulosClienteVencidos(String cnpj) {
        String query = "SELECT SUM(valor_titulo) FROM titulos WHERE cnpj = ? AND dt_vencto <= DATE()";

        String[] args = {cnpj};
        Cursor c = db.rawQuery(query, args);
        c.moveToFirst();
        Double totalTitulos = c.getDouble(0);
        c.close();
        return totalTitulos;
    }

    public Double totalJurosCliente(String cnpj) {
        // Uses the same per-day interest formula as totalJuros, restricted to one cnpj's titles
        // due up to today.
        String query = "SELECT SUM(" +
                "(JULIANDAY(strftime('%Y-%m-%d','now')) - JULIANDAY(strftime('%Y-%m-%d', dt_vencto))) " +
                "* valor_juros_diario) AS juros FROM titulos WHERE cnpj = ? AND dt_vencto <= DATE()";

        String[] args = {cnpj};
        Cursor c = db.rawQuery(query, args);
        c.moveToFirst();
        Double jurosCliente = c.getDouble(0);
        c.close();
        return jurosCliente;
    }
}
