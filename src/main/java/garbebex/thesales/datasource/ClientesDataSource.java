/*
 * Reads the clientes table of the app's SQLite database and returns either single Clientes objects
 * or Cursors for list screens. open() must run before any query, because it sets the db field that
 * every method reads; close() releases the database through the helper. Single-record lookups move
 * a cursor to its first row, map that row with cursorToClientes and close the cursor.
 * Cursor-returning searches leave the cursor open, so the caller owns it and must close it. Most
 * searches add a TituloVencido column holding the sum of valor_titulo over the client's titulos
 * rows with dt_vencto before date(), and overloads taking a city/UF add bound cidade and UF
 * filters.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.activity.BuscaClientesActivity;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.widget.MensagemErro;

public class ClientesDataSource implements DataSource {


    private final String TAG = ClientesDataSource.class.getName();
    // Database fields
    private SQLiteDatabase db;
    /**
     * Created in the constructor and shared by open() and close(); db stays null until open() has
     * run.
     */
    private SQLiteHelper dbHelper;


    /**
     * Only builds the helper; no database is opened until open() is called.
     */
    public ClientesDataSource(Activity context) {
        this.dbHelper = new SQLiteHelper(context);
    }

    public void open() {
        // Every query reads db, so calling one before this line has run fails with a
        // NullPointerException.
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        // Closes through the helper rather than db, so queries after this need open() again to
        // fetch a database.
        this.dbHelper.close();
    }

    /**
     * The id is bound as text for id_cliente = ?. When no row matches, moveToFirst returns false
     * and the first column read in cursorToClientes throws. That method catches the exception, so
     * the caller gets a Clientes with nothing set rather than null.
     */
    public Clientes findIdCliente(final int idCliente) {
        String[] args = new String[]{String.valueOf(idCliente)};
        Cursor c = db.rawQuery("SELECT * FROM clientes WHERE id_cliente = ?", args);
        c.moveToFirst();
        Clientes cli = cursorToClientes(c);
        c.close();
        return cli;
    }

    /**
     * The inner join keeps only clients with at least one titulos row due before date(). DISTINCT
     * then folds the repeats: a client with three overdue titles yields three joined rows. Those
     * rows are identical, since only clientes columns and the per-client sum are selected, so they
     * become one. Because of the join, TituloVencido is never NULL here.
     */
    public Cursor clienteTitulosVencidos() {
        // date() gives today's date as YYYY-MM-DD in UTC. SUM yields NULL for a client with no
        // overdue titles, which the other searches can return.
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes" +
                " INNER JOIN titulos ON titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()" +
                " ORDER BY nome, nome_fantasia";

        Cursor c = db.rawQuery(query, null);

        return c;
    }

    /**
     * Consulta id_cliente LIKE
     *
     * @param idCliente
     * @return Cursor
     */
    public Cursor clienteId(final int idCliente) {

        String[] args = new String[]{String.valueOf(idCliente)};
        String query = "";
        if (args.length > 0) {
            // idCliente is written into the SQL text, and LIKE '%…%' then matches any id whose
            // digits contain it: 12 matches 12, 112 and 1203.
            query = " SELECT DISTINCT clientes.*, " +
                    "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                    " FROM clientes WHERE id_cliente LIKE '%" + idCliente + "%' " +
                    " ORDER BY nome, nome_fantasia";

        } else {
            query = " SELECT DISTINCT clientes.*, " +
                    "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                    " FROM clientes" +
                    " ORDER BY nome, nome_fantasia";
        }
        Cursor c = db.rawQuery(query, null);
        return c;
    }

    /**
     * Consulta id_cliente LIKE
     *
     * @param idCliente
     * @return Cursor
     */
    public Cursor clienteId(final int idCliente, BuscaClientesActivity.CidadeUf cidadeUF) {

        String[] args = new String[]{String.valueOf(idCliente)};
        String query = "";
        if (args.length > 0) {
            // The id is inlined as in the one-argument overload, so cidade and UF are the only
            // bound values, and their placeholders appear exactly when cidadeUF is non-null.
            query = " SELECT DISTINCT clientes.*, " +
                    "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                    " FROM clientes WHERE id_cliente LIKE '%" + idCliente + "%' " +
                    (cidadeUF == null ? "" : " AND cidade = ? AND UF = ?") +
                    " ORDER BY nome, nome_fantasia";

        } else {
            query = " SELECT DISTINCT clientes.*, " +
                    "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                    " FROM clientes" + (cidadeUF == null ? "" : " WHERE cidade = ? AND UF = ?") +
                    " ORDER BY nome, nome_fantasia";
        }
        // Passing null when cidadeUF is null keeps the argument count equal to the zero
        // placeholders; otherwise the two values fill cidade = ? and UF = ? in that order.
        Cursor c = db.rawQuery(query, cidadeUF == null ? null : new String[]{cidadeUF.Cidade, cidadeUF.UF});
        return c;
    }


    /**
     * Both values must match exactly; a miss behaves as in findIdCliente, and if several rows
     * match only the first returned is mapped.
     */
    public Clientes findCNPJ_INSC(String cnpj, String insc_estadual) {

        String[] args = new String[]{cnpj, insc_estadual};
        Cursor c = db.rawQuery("SELECT * FROM clientes WHERE cnpj = ? AND insc_estadual = ? ", args);
        c.moveToFirst();
        Clientes cli = cursorToClientes(c);
        c.close();
        return cli;
    }


    /**
     * Matches on cnpj alone, so when several clientes rows share a cnpj only the first row the
     * query returns is mapped.
     */
    public Clientes findCNPJ(String cnpj) {

        String[] args = new String[]{cnpj};
        Cursor c = db.rawQuery("SELECT * FROM clientes WHERE cnpj = ? ", args);
        c.moveToFirst();
        Clientes cli = cursorToClientes(c);
        c.close();
        return cli;
    }


    public Cursor clienteCNPJ(String cnpj) {
        // The wildcards go around the bound value, so 123 finds any cnpj containing 123, and an
        // empty string matches every row whose cnpj is not NULL.
        String[] args = new String[]{"%" + cnpj + "%"};
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE clientes.cnpj LIKE ? " +
                " ORDER BY nome, nome_fantasia";

        Cursor c = db.rawQuery(query, args);

        return c;
    }

    public Cursor clienteCNPJ(String cnpj, BuscaClientesActivity.CidadeUf cidadeUf) {

        // cidadeUf must be non-null, since its Cidade and UF are read while building args.
        String[] args = new String[]{"%" + cnpj + "%", cidadeUf.Cidade, cidadeUf.UF};

        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE clientes.cnpj LIKE ? " +
                " AND cidade = ? AND UF = ?" +
                " ORDER BY nome, nome_fantasia";

        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Busca somente as rotas que possuem clientes
     */
    public Cursor rotas() {


        // The join with clientes drops routes that no client uses. GROUP BY then collapses the one
        // joined row per client into one row per route, so a route with five clients gives one
        // row. The result has codigo and descricao, sorted by descricao.
        Cursor c = db.rawQuery("SELECT param_diversos.codigo, param_diversos.descricao FROM param_diversos INNER JOIN clientes ON clientes.id_rota = param_diversos.codigo WHERE param_diversos.tipo = 'ROTAS' GROUP BY param_diversos.descricao, param_diversos.codigo  ORDER BY param_diversos.descricao ", null);
        return c;
    }

    /**
     * Busca somente as regiões que possuem clientes
     */
    public Cursor regiao() {

        // Same shape as rotas, for tipo 'REGIA' joined on clientes.id_regiao.
        Cursor c = db.rawQuery("SELECT codigo, descricao FROM param_diversos INNER JOIN clientes ON clientes.id_regiao = param_diversos.codigo WHERE param_diversos.tipo = 'REGIA' GROUP BY param_diversos.descricao, param_diversos.codigo  ORDER BY param_diversos.descricao  ", null);
        return c;
    }

    /**
     * Busca somente as Cidades/UF que possuem clientes
     */
    public Cursor cidadesUF() {

        // Matching is by city name only, and uf comes from municipios. Each distinct (descricao,
        // uf) pair whose descricao equals some client's cidade is listed once, with descricao
        // renamed to cidade.
        Cursor c = db.rawQuery("SELECT municipios.descricao as cidade, municipios.uf FROM municipios INNER JOIN clientes ON clientes.cidade = municipios.descricao  GROUP BY municipios.descricao, municipios.uf ORDER BY municipios.descricao, municipios.uf ", null);
        return c;
    }


    /**
     * Holds a city and state pair. The query overloads here take BuscaClientesActivity.CidadeUf
     * instead. Being a non-static inner class, it can only be created with a ClientesDataSource
     * instance.
     */
    public class CidadeUf {
        public String Cidade;
        public String UF;

        @Override
        public String toString() {
            // Cidade Santos and UF SP print as Santos/SP; a null field prints as null.
            return Cidade + "/" + UF;
        }
    }

    /**
     * Consulta nome fantasia LIKE
     *
     * @param nomeFantasia
     * @return Cursor
     */
    public Cursor clientesNomeFantasia(final String nomeFantasia) {

        // The same pattern is bound twice, once for nome_fantasia and once for nome, so a client
        // matches if either column contains the text.
        String[] args = new String[]{"%" + nomeFantasia + "%", "%" + nomeFantasia + "%"};
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE nome_fantasia LIKE ? OR nome LIKE ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Consulta nome fantasia LIKE
     *
     * @param nomeFantasia
     * @return Cursor
     */
    public Cursor clientesNomeFantasia(final String nomeFantasia, BuscaClientesActivity.CidadeUf cidadeUF) {

        String[] args = new String[]{"%" + nomeFantasia + "%", "%" + nomeFantasia + "%", cidadeUF.Cidade, cidadeUF.UF};
        // The parentheses keep the OR together, so the cidade and UF conditions apply to both name
        // columns; without them the AND would attach only to nome LIKE.
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE (nome_fantasia LIKE ? OR nome LIKE ?) AND cidade = ? AND UF = ?  " +
                " ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Consulta clientes da rota
     *
     * @param nomeFantasia
     * @return Cursor
     */
    public Cursor clientesRota(final String nomeFantasia, BuscaClientesActivity.Rotas rota) {

        // Only rota.Codigo is bound, turned into text; the rows are plain clientes columns with no
        // TituloVencido.
        String[] args = new String[]{rota.Codigo + ""};

        String query = " SELECT * FROM clientes WHERE id_rota = ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Consulta clientes da região
     *
     * @param nomeFantasia
     * @return Cursor
     */
    public Cursor clientesRegiao(final String nomeFantasia, BuscaClientesActivity.Regiao regiao) {

        // Same as clientesRota, keyed on id_regiao and regiao.codigo.
        String[] args = new String[]{regiao.codigo + ""};

        String query = " SELECT * FROM clientes WHERE id_regiao = ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Consulta pelo início de nome_fantasia ou nome (razão social), na cidade quando dada
     */
    public Cursor clientesInicio(final String coluna, final String inicio, BuscaClientesActivity.CidadeUf cidadeUF) {
        // The argument count follows the filter: one value without a city and three with it,
        // matching the placeholders added below. inicio gets only a trailing wildcard, so AB
        // matches values starting with AB, and SQLite's default LIKE ignores ASCII case.
        String[] args = cidadeUF == null ? new String[]{inicio + "%"} : new String[]{inicio + "%", cidadeUF.Cidade, cidadeUF.UF};
        // coluna is placed into the SQL text as is, so it must be a column name of clientes such
        // as nome or nome_fantasia.
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE " + coluna + " LIKE ? " + (cidadeUF == null ? "" : " AND cidade = ? AND UF = ? ") +
                " ORDER BY nome, nome_fantasia";
        return db.rawQuery(query, args);
    }

    /**
     * Consulta razao social LIKE
     *
     * @param razaoSocial
     * @return Cursor
     */
    public Cursor clientesRazaoSocial(final String razaoSocial) {

        // Matches only nome and, unlike the other name searches, returns plain clientes rows
        // without TituloVencido.
        String[] args = new String[]{"%" + razaoSocial + "%"};

        String query = " SELECT * FROM clientes WHERE nome LIKE ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }

    /**
     * Consulta razao social LIKE
     *
     * @param razaoSocial
     * @return Cursor
     */
    public Cursor clientesRazaoSocial(final String razaoSocial, BuscaClientesActivity.CidadeUf cidadeUF) {

        // cidadeUF must be non-null, since its fields are read while building args.
        String[] args = new String[]{"%" + razaoSocial + "%", cidadeUF.Cidade, cidadeUF.UF};

        String query = " SELECT * FROM clientes WHERE nome LIKE ?  AND cidade = ? AND UF = ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);

        return c;
    }


    /*
    * Verifica se cliente foi visitado no mes
    * */
    public boolean clienteVisitadoNoMes(String cnpj, String insc_estadual) {
        // The outer SELECT always returns exactly one row, so moveToFirst cannot fail. EXISTS is
        // true when the client's dt_ult_venda has the same year and month as 'now' (UTC), both cut
        // with strftime('%Y-%m'). In SQLite, CAST to BIT gets numeric affinity and leaves 1 or 0.
        String query = "SELECT CASE WHEN EXISTS (SELECT * FROM clientes WHERE strftime('%Y-%m',dt_ult_venda) = strftime('%Y-%m','now') AND cnpj = ? AND insc_estadual = ?  ) THEN CAST(1 AS BIT) ELSE CAST(0 AS BIT) END AS existe";
        String[] args = new String[]{cnpj, insc_estadual};
        Cursor c = db.rawQuery(query, args);
        c.moveToFirst();
        boolean clienteVisitado = (c.getInt(0) > 0) ? true : false;
        c.close();
        return clienteVisitado;
    }

    /**
     * Matches only nome_fantasia, while the one-argument overload also tries nome; cidadeUF must
     * be non-null.
     */
    public Cursor buscaCliente(final String nomeFantasia, BuscaClientesActivity.CidadeUf cidadeUF) {

        String[] args = new String[]{"%" + nomeFantasia + "%", cidadeUF.Cidade, cidadeUF.UF};
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE nome_fantasia LIKE ? AND cidade = ? AND UF = ?  " +
                " ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);
        return c;
    }

    /**
     * Runs the same query text and arguments as clientesNomeFantasia(String).
     */
    public Cursor buscaCliente(final String nomeFantasia) {

        String[] args = new String[]{"%" + nomeFantasia + "%", "%" + nomeFantasia + "%"};
        String query = " SELECT DISTINCT clientes.*, " +
                "  (SELECT SUM(valor_titulo) FROM titulos WHERE titulos.cnpj = clientes.cnpj AND titulos.dt_vencto < date()) AS TituloVencido " +
                " FROM clientes WHERE nome_fantasia LIKE ? OR nome LIKE ? ORDER BY nome, nome_fantasia";
        Cursor c = db.rawQuery(query, args);
        return c;
    }

    /**
     * Maps the cursor's current row by column name; the caller must position the cursor and close
     * it afterwards. Any exception stops the mapping at the failing field: a missing column (index
     * -1), an unpositioned cursor or an unparsable date. The exception goes to a new MensagemErro
     * and is printed, and the partly filled Clientes is still returned.
     */
    protected Clientes cursorToClientes(Cursor cursor) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Clientes cliente = new Clientes();
        try {

            cliente.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            cliente.setCnpj(cursor.getString(cursor.getColumnIndex("cnpj")));
            cliente.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
            cliente.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            cliente.setNomeFantasia(cursor.getString(cursor.getColumnIndex("nome_fantasia")));
            cliente.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
            cliente.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
            cliente.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
            cliente.setUf(cursor.getString(cursor.getColumnIndex("uf")));
            cliente.setCep(cursor.getInt(cursor.getColumnIndex("cep")));
            cliente.setFone(cursor.getString(cursor.getColumnIndex("fone")));
            cliente.setFax(cursor.getString(cursor.getColumnIndex("fax")));
            cliente.setNomeContato(cursor.getString(cursor.getColumnIndex("nome_contato")));
            cliente.setFoneContato(cursor.getString(cursor.getColumnIndex("fone_contato")));
            cliente.setAnivContato(cursor.getString(cursor.getColumnIndex("aniv_contato")));
            cliente.setCargoContato(cursor.getString(cursor.getColumnIndex("cargo_contato")));
            cliente.seteMail(cursor.getString(cursor.getColumnIndex("e_mail")));
            cliente.setInscEstadual(cursor.getString(cursor.getColumnIndex("insc_estadual")));
            cliente.setAlvara(cursor.getString(cursor.getColumnIndex("alvara")));
            // isEmpty covers both a NULL column, where getString returns null, and an empty
            // string, so either leaves the date null instead of making parse throw.
            cliente.setDtVenctoAlvara(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_vencto_alvara")))
                            ? null : date.parse(cursor.getString(cursor.getColumnIndex("dt_vencto_alvara"))));
            cliente.setIdVendedor(cursor.getInt(cursor.getColumnIndex("id_vendedor")));
            cliente.setIdSegmento(cursor.getInt(cursor.getColumnIndex("id_segmento")));
            cliente.setIdGrupo(cursor.getInt(cursor.getColumnIndex("id_grupo")));
            cliente.setIdStatus(cursor.getInt(cursor.getColumnIndex("id_status")));
            cliente.setLimiteCredito(cursor.getFloat(cursor.getColumnIndex("limite_credito")));
            cliente.setIdTabelaPreco(cursor.getString(cursor.getColumnIndex("id_tabela_preco")));
            cliente.setIdCondPagto(cursor.getString(cursor.getColumnIndex("id_cond_pagto")));
            cliente.setCodPortador(cursor.getInt(cursor.getColumnIndex("cod_portador")));
            cliente.setTipoFrete(cursor.getInt(cursor.getColumnIndex("tipo_frete")));
            cliente.setDtCadastro(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_cadastro")))
                            ? null
                            : date.parse(cursor.getString(cursor.getColumnIndex("dt_cadastro"))));

            // These two columns carry a time and use the T-separated pattern; a value stored as a
            // bare yyyy-MM-dd would throw ParseException here and end the mapping.
            cliente.setDtUltVisita(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_ult_visita")))
                            ? null
                            : datetime.parse(cursor.getString(cursor.getColumnIndex("dt_ult_visita"))));

            cliente.setDtUltVenda(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_ult_venda")))
                            ? null
                            : datetime.parse(cursor.getString(cursor.getColumnIndex("dt_ult_venda"))));

            cliente.setObs(cursor.getString(cursor.getColumnIndex("obs")));
            cliente.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            cliente.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            cliente.setSaldoLimiteCredito(cursor.getDouble(cursor.getColumnIndex("saldo_limite_credito")));
            // getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException,
            // caught below like any other failure. The fresh formatter has the same pattern as
            // date.
            cliente.setDtVenctoLimiteCredito(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("dt_vencto_limite_credito")))
                            ? null
                            : new SimpleDateFormat("yyyy-MM-dd").parse(cursor.getString(cursor.getColumnIndexOrThrow("dt_vencto_limite_credito"))));
            cliente.setDtExportacao(
                    TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("dt_exportacao")))
                            ? null
                            : date.parse(cursor.getString(cursor.getColumnIndex("dt_exportacao"))));
            cliente.setCons_final(cursor.getInt(cursor.getColumnIndex("cons_final")));
            cliente.setOptante_sn(cursor.getInt(cursor.getColumnIndex("optante_sn")));
            cliente.setPerc_acrescimo(cursor.getFloat(cursor.getColumnIndex("perc_acrescimo")));
            cliente.setPercDesc(cursor.getFloat(cursor.getColumnIndex("perc_desc")));

        } catch (Exception ex) {
            // Fields after the failing column stay as a new Clientes leaves them.
            new MensagemErro(null, null, ex, null, null);
            ex.printStackTrace();
        }
        return cliente;
    }

}
