/*
 * Reads client sales figures from the local SQLite database, mostly by summing the per-brand rows
 * of vendas_cliente_marca for one client or for clients matched by CNPJ, name or trade name.
 * open() must run before any query, since it is the only place the db field that every query uses
 * gets assigned, and close() releases the helper afterwards. The find methods run their query, map
 * the first row through cursorToClientes and close the cursor themselves, while the other query
 * methods hand the open Cursor back to the caller. Each summed query renames the twelve month
 * columns in reverse order, so SUM(valor_mes1) comes back as valor_mes12 and SUM(valor_mes12) as
 * valor_mes1.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Clientes;

public class VendasClienteDataSource implements DataSource  {
    /**
     * Null until open() runs; every query method dereferences it without a check.
     */
    private SQLiteDatabase db;
    private final String TAG = ClientesDataSource.class.getName();
    /**
     * Created once in the constructor and kept for the object's life; open() and close() both go
     * through this same helper.
     */
    private SQLiteHelper dbHelper;

    /**
     * Only builds the helper and opens no database, so calling a query method before open() fails
     * on the null db field.
     */
    public VendasClienteDataSource(Activity context) {
        dbHelper = new SQLiteHelper(context);
    }


    @Override
    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    @Override
    public void close() {
        // Closes through the helper, but db keeps its old reference, so any query after close()
        // needs a fresh open() first.
        dbHelper.close();
    }


    /**
     * Returns the client's own columns plus the summed month and total columns, grouped into one
     * row for the client. Because of the inner join, sales rows whose id_cliente has no matching
     * clientes row are left out of the sums.
     */
    public Clientes findIdCliente(int idCliente){
        String[] whereArgs = new String[] {String.valueOf(idCliente)};
        String query = "SELECT " +
                        " clientes.* " +
                        " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                        " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                        " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                        " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                        " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                        " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                        " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                        " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                        " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                        " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                        " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                        " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                        " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                        " FROM vendas_cliente_marca " +
                        " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente " +
                        " WHERE vendas_cliente_marca.id_cliente = ? " +
                        " GROUP BY vendas_cliente_marca.id_cliente " +
                        " ORDER BY valor_total DESC";
        // The cursor is closed in the finally block even if cursorToClientes throws, so no cursor
        // is left open on this path.
        Cursor cursor = db.rawQuery(query, whereArgs);
        try {
            // A client with no sales rows is not found.
            return cursor.moveToFirst() ? cursorToClientes(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Same sums as findIdCliente but without the join, so it still returns a row for sales whose
     * client is absent from clientes, and the cursor holds only id_cliente and the aggregates. The
     * caller owns the returned Cursor and must close it.
     */
    public Cursor clienteId(int idCliente){
        String[] whereArgs = new String[] {String.valueOf(idCliente)};
        String query = "SELECT " +
                " vendas_cliente_marca.id_cliente " +
                " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                " FROM vendas_cliente_marca " +
                " WHERE id_cliente = ? " +
                " GROUP BY vendas_cliente_marca.id_cliente " +
                " ORDER BY valor_total DESC";

        return db.rawQuery(query, whereArgs);
    }

    /**
     * Matches the CNPJ as exact text. Grouping by name and id gives one row per client, so when
     * several clients share a CNPJ only the first row of the cursor is mapped and the rest are
     * dropped.
     */
    public Clientes findCNPJ(String cnpj){
        String[] whereArgs = new String[] {cnpj};
        String query = "SELECT " +
                        " clientes.* " +
                        " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                        " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                        " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                        " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                        " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                        " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                        " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                        " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                        " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                        " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                        " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                        " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                        " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                        " FROM vendas_cliente_marca " +
                        " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente " +
                        " WHERE clientes.cnpj = ? " +
                        " GROUP BY clientes.nome, vendas_cliente_marca.id_cliente " +
                        " ORDER BY vendas_cliente_marca.valor_total DESC";
        Cursor cursor = db.rawQuery(query, whereArgs);
        try {
            // A client with no sales rows is not found.
            return cursor.moveToFirst() ? cursorToClientes(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Cursor form of findCNPJ: returns nome, id_cliente and the reversed month sums instead of a
     * full Clientes object, one row per client with that CNPJ; the caller must close it.
     */
    public Cursor clienteCNPJ(String cnpj){
        String[] whereArgs = new String[] {cnpj};
        String query = "SELECT " +
                " clientes.nome " +
                " ,vendas_cliente_marca.id_cliente " +
                " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                " FROM vendas_cliente_marca " +
                " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente " +
                " WHERE clientes.cnpj = ? " +
                " GROUP BY clientes.nome, vendas_cliente_marca.id_cliente " +
                " ORDER BY vendas_cliente_marca.valor_total DESC";
        return db.rawQuery(query, whereArgs);
    }

    /**
     * The id is wrapped in % wildcards, so LIKE matches any id that contains it as a substring:
     * for "5" the pattern %5% takes rows for ids 5, 15 and 50 alike. The single result column is
     * named Soma, and SUM over no matching rows yields NULL rather than 0.
     */
    public Cursor SomaTotal(String id_cliente){
        String[] whereArgs = new String[] {"%" + id_cliente + "%"};
        String query = "SELECT SUM(valor_total) As Soma "
                + "FROM vendas_cliente_marca "
                + "WHERE id_cliente LIKE ? ";
        return db.rawQuery(query, whereArgs);
    }

    /**
     * Substring search on the trade name; an empty argument becomes %% and matches every client
     * whose nome_fantasia is not null. Rows come back ordered by summed total, highest first, and
     * the caller closes the cursor.
     */
    public Cursor clientesNomeFantasia(String nomeFantasia){
        String[] whereArgs = new String[] {"%" + nomeFantasia + "%"};
        String query = "SELECT " +
                        " clientes.nome " +
                        " ,vendas_cliente_marca.id_cliente " +
                        " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                        " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                        " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                        " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                        " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                        " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                        " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                        " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                        " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                        " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                        " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                        " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                        " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                        " FROM vendas_cliente_marca " +
                        " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente " +
                        " WHERE clientes.nome_fantasia LIKE ? " +
                        " GROUP BY clientes.nome, vendas_cliente_marca.id_cliente " +
                        " ORDER BY valor_total DESC ";
        return db.rawQuery(query, whereArgs);
    }

    /**
     * Summarises invoices: one row per invoice number and order number, with quantity, net price
     * and net total summed over the notas_i items and the issue date reformatted as
     * day-month-year. The where text is pasted in verbatim between the joins and GROUP BY, so it
     * must start with its own keyword such as WHERE and end in a space, and whereArgs must supply
     * one value for each ? it contains.
     */
    public Cursor clientesNotasResumido(final String where, String... whereArgs){

        // The client name is also returned under valor_mes4, and constant zeros fill valor_mes8 to
        // valor_mes12 and valor_total, giving this cursor column names that the sales-summary
        // queries also return.
        String query = "SELECT " +
                "notas.num_nota, " +
                "strftime('%d-%m-%Y', notas.dt_emissao) AS dt_emissao, " +
                "notas.num_pedido, " +
                "SUM(notas_i.quant) AS quant, " +
                "SUM(notas_i.preco_liquido) AS preco_liquido, " +
                "SUM(notas_i.total_liquido) AS total_liquido, " +
                "clientes.nome AS valor_mes4, " +
                " clientes.id_cliente AS id_cliente, " +
                "clientes.nome, clientes.cnpj, clientes.insc_estadual, clientes.id_grupo, " +
                "0 as valor_mes8, " +
                "0 as valor_mes9," +
                "0 AS valor_mes10, " +
                "0 AS valor_mes11, " +
                "0 AS valor_mes12, " +
                "0 AS valor_total "
                + "FROM notas "
                + "INNER JOIN notas_i ON notas_i.num_nota = notas.num_nota "
                + "INNER JOIN clientes ON clientes.id_cliente = notas.id_cliente  "
                ;
        // An empty where leaves the query grouping over every invoice; the trailing spaces after
        // the last join keep the appended text separated from GROUP BY.
        query += where;
        query += "GROUP BY notas.num_nota, notas.num_pedido ";


        return db.rawQuery(query, whereArgs);
    }

    /**
     * Per-brand breakdown: one row per brand, with id_marca returned under the name id_cliente and
     * the brand description under nome. The soma column is the subquery's grand total for the
     * given client, repeated on every row; dividing a brand's valor_total by it gives that brand's
     * share, for example 250 against a soma of 1000 gives 0.25.
     */
    public Cursor ResumoporMarcas(String id_cliente){

        String[] whereArgs = new String[]{String.valueOf(id_cliente)};
        String query = "SELECT "
                + "vendas_cliente_marca.id_marca AS id_cliente "
                + ",marcas.descricao as nome  "
                + ",SUM(vendas_cliente_marca.valor_mes1) as valor_mes12  "
                + ",SUM(vendas_cliente_marca.valor_mes2) as valor_mes11  "
                + ",SUM(vendas_cliente_marca.valor_mes3) as valor_mes10  "
                + ",SUM(vendas_cliente_marca.valor_mes4) as valor_mes9  "
                + ",SUM(vendas_cliente_marca.valor_mes5) as valor_mes8  "
                + ",SUM(vendas_cliente_marca.valor_mes6) as valor_mes7  "
                + ",SUM(vendas_cliente_marca.valor_mes7) as valor_mes6  "
                + ",SUM(vendas_cliente_marca.valor_mes8) as valor_mes5  "
                + ",SUM(vendas_cliente_marca.valor_mes9) as valor_mes4  "
                + ",SUM(vendas_cliente_marca.valor_mes10) as valor_mes3  "
                + ",SUM(vendas_cliente_marca.valor_mes11) as valor_mes2  "
                + ",SUM(vendas_cliente_marca.valor_mes12) as valor_mes1  "
                + ",SUM(vendas_cliente_marca.valor_total) as valor_total  "
                + ",( SELECT SUM(vendas_cliente_marca.valor_total) As soma   " +
                "   FROM vendas_cliente_marca   " +
                "   INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente   " +
                "   INNER JOIN marcas ON marcas.id_marca = vendas_cliente_marca.id_marca   " +
                "    WHERE vendas_cliente_marca.id_cliente = ? " +
                " ) as soma  "
                + "FROM vendas_cliente_marca "
                + "INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente "
                + "INNER JOIN marcas ON marcas.id_marca = vendas_cliente_marca.id_marca  ";

        // Both tests are evaluated with the non-short-circuit &, and a null id_cliente throws at
        // the first equals. An empty or "0" id adds no outer WHERE, so the rows then cover every
        // client's sales grouped by brand.
        if (!id_cliente.equals("") & (!id_cliente.equals("0")) ){
            query += "WHERE vendas_cliente_marca.id_cliente = ? ";
        }
        query += "GROUP BY vendas_cliente_marca.id_marca, marcas.descricao  ORDER BY valor_total DESC ";

        // When filtered the query holds two ? markers, the subquery's and the outer one, and the
        // argument array length must match the markers in the built query.
        if (!id_cliente.equals("") & (!id_cliente.equals("0")) ){
            // one argument for the subquery, one for the outer filter
            return db.rawQuery(query, new String[]{id_cliente, id_cliente});
        }else {
            // In the unfiltered case only the subquery's marker remains, and it is still bound to
            // the same empty or "0" value through whereArgs.
            return db.rawQuery(query, whereArgs);
        }
    }

    /**
     * Substring search on nome with the same columns, grouping and ordering as
     * clientesNomeFantasia; an empty argument becomes %% and matches every non-null name.
     */
    public Cursor clientesRazaoSocial(String razaoSocial){
        String[] whereArgs = new String[] {"%" + razaoSocial + "%"};
        String query = "SELECT " +
                        " clientes.nome " +
                        " ,vendas_cliente_marca.id_cliente " +
                        " ,SUM(vendas_cliente_marca.valor_mes1) as valor_mes12 " +
                        " ,SUM(vendas_cliente_marca.valor_mes2) as valor_mes11 " +
                        " ,SUM(vendas_cliente_marca.valor_mes3) as valor_mes10 " +
                        " ,SUM(vendas_cliente_marca.valor_mes4) as valor_mes9 " +
                        " ,SUM(vendas_cliente_marca.valor_mes5) as valor_mes8 " +
                        " ,SUM(vendas_cliente_marca.valor_mes6) as valor_mes7 " +
                        " ,SUM(vendas_cliente_marca.valor_mes7) as valor_mes6 " +
                        " ,SUM(vendas_cliente_marca.valor_mes8) as valor_mes5 " +
                        " ,SUM(vendas_cliente_marca.valor_mes9) as valor_mes4 " +
                        " ,SUM(vendas_cliente_marca.valor_mes10) as valor_mes3 " +
                        " ,SUM(vendas_cliente_marca.valor_mes11) as valor_mes2 " +
                        " ,SUM(vendas_cliente_marca.valor_mes12) as valor_mes1 " +
                        " ,SUM(vendas_cliente_marca.valor_total) as valor_total " +
                        " FROM vendas_cliente_marca " +
                        " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente " +
                        " WHERE nome LIKE ? " +
                        " GROUP BY clientes.nome, vendas_cliente_marca.id_cliente " +
                        " ORDER BY vendas_cliente_marca.valor_total DESC";
        return db.rawQuery(query, whereArgs);
    }


    /**
     * True when a client with this CNPJ has at least one sales row and its dt_ult_venda falls in
     * the current year and month, compared as yyyy-mm text. SQLite evaluates 'now' in UTC, so
     * close to a month boundary the current month can differ from the device's local one.
     */
    public boolean clienteVisitadoNoMes(String cnpj) {
        String query = "SELECT CASE WHEN EXISTS (SELECT * FROM vendas_cliente_marca " +
                " INNER JOIN clientes ON vendas_cliente_marca.id_cliente = clientes.id_cliente WHERE strftime('%Y-%m', clientes.dt_ult_venda) = strftime('%Y-%m','now') AND clientes.cnpj = ?) " +
                " THEN CAST(1 AS BIT) ELSE CAST(0 AS BIT) END AS existe";

        String[] args = new String[] {cnpj};
        Cursor cursor =  db.rawQuery(query, args);
        boolean retorno = false;
        try {
            // The CASE over EXISTS always yields exactly one row, so moveToFirst is not checked;
            // any value above zero counts as found.
            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                retorno = true;
            }
        } finally {
            cursor.close();
        }
        return retorno;
    }

    /**
     * Copies the clientes columns of the current row into a new Clientes; the summed sales columns
     * in the cursor are not read. Date columns that are null or empty become null, dt_ult_visita
     * and dt_ult_venda are parsed with date and time and the others as date only, using formats
     * built per call in the default locale.
     */
    protected Clientes cursorToClientes(Cursor cursor){
        final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat _dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Clientes clientes = new Clientes();

        try {
            // getColumnIndex returns -1 for a column the cursor lacks, so the cursor passed in
            // must carry the full clientes.* set, as the queries of the two find methods do.
            clientes.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            clientes.setCnpj(cursor.getString(cursor.getColumnIndex("cnpj")));
            clientes.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
            clientes.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            clientes.setNomeFantasia(cursor.getString(cursor.getColumnIndex("nome_fantasia")));
            clientes.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
            clientes.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
            clientes.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
            clientes.setUf(cursor.getString(cursor.getColumnIndex("uf")));
            clientes.setCep(cursor.getInt(cursor.getColumnIndex("cep")));
            clientes.setFone(cursor.getString(cursor.getColumnIndex("fone")));
            clientes.setFax(cursor.getString(cursor.getColumnIndex("fax")));
            clientes.setNomeContato(cursor.getString(cursor.getColumnIndex("nome_contato")));
            clientes.setFoneContato(cursor.getString(cursor.getColumnIndex("fone_contato")));
            clientes.setAnivContato(cursor.getString(cursor.getColumnIndex("aniv_contato")));
            clientes.setCargoContato(cursor.getString(cursor.getColumnIndex("cargo_contato")));
            clientes.seteMail(cursor.getString(cursor.getColumnIndex("e_mail")));
            clientes.setInscEstadual(cursor.getString(cursor.getColumnIndex("insc_estadual")));
            clientes.setAlvara(cursor.getString(cursor.getColumnIndex("alvara")));
            // DateFormat.parse reads from the start of the text and need not consume all of it, so
            // a stored value with a trailing time part still parses here as a plain date.
            clientes.setDtVenctoAlvara(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_vencto_alvara")))?null:_dateFormat.parse(cursor.getString(cursor.getColumnIndex("dt_vencto_alvara"))));
            clientes.setIdVendedor(cursor.getInt(cursor.getColumnIndex("id_vendedor")));
            clientes.setIdVendedor(cursor.getInt(cursor.getColumnIndex("id_vendedor")));
            clientes.setIdGrupo(cursor.getInt(cursor.getColumnIndex("id_grupo")));
            clientes.setIdStatus(cursor.getInt(cursor.getColumnIndex("id_status")));
            clientes.setLimiteCredito(cursor.getFloat(cursor.getColumnIndex("limite_credito")));
            clientes.setIdTabelaPreco(cursor.getString(cursor.getColumnIndex("id_tabela_preco")));
            clientes.setIdCondPagto(cursor.getString(cursor.getColumnIndex("id_cond_pagto")));
            clientes.setCodPortador(cursor.getInt(cursor.getColumnIndex("cod_portador")));
            clientes.setTipoFrete(cursor.getInt(cursor.getColumnIndex("tipo_frete")));
            clientes.setDtCadastro(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_cadastro")))?null:_dateFormat.parse(cursor.getString(cursor.getColumnIndex("dt_cadastro"))));
            clientes.setDtUltVisita(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_ult_visita")))?null:_dateTimeFormat.parse(cursor.getString(cursor.getColumnIndex("dt_ult_visita"))));
            clientes.setDtUltVenda(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_ult_venda")))?null:_dateTimeFormat.parse(cursor.getString(cursor.getColumnIndex("dt_ult_venda"))));
            clientes.setObs(cursor.getString(cursor.getColumnIndex("obs")));
            clientes.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            clientes.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            clientes.setSaldoLimiteCredito(cursor.getDouble(cursor.getColumnIndex("saldo_limite_credito")));
            // Unlike the other columns, this one goes through getColumnIndexOrThrow, so a cursor
            // without dt_vencto_limite_credito raises IllegalArgumentException instead of passing
            // -1 on.
            clientes.setDtVenctoLimiteCredito(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("dt_vencto_limite_credito")))? null : new SimpleDateFormat("yyyy-MM-dd").parse(cursor.getString(cursor.getColumnIndexOrThrow("dt_vencto_limite_credito"))));
            clientes.setDtExportacao(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_exportacao")))?null:_dateFormat.parse(cursor.getString(cursor.getColumnIndex("dt_exportacao"))));
        } catch (ParseException e) {
            Toast.makeText(ApplicationContext.getInstance(), "Não foi possível carregar o cliente.", Toast.LENGTH_LONG).show();
            Log.e(TAG, "Erro de conversão de data no carregamento do cliente.", e);
        }
        return clientes;
    }

}
