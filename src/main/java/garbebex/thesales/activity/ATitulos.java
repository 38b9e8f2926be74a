/*
 * Shows a list of receivable titles (titulos) joined with client data, either for every client or
 * only for the cnpj passed in the launching intent, with totals for overdue amounts, amounts not
 * yet due, interest and notary costs. onCreate must call buscaParametros, then init, then
 * carregaNomeCliente, because init reads the parametros cursor and sets cnpj and nome, which the
 * header and the choice of task need. Two checkboxes rebuild the query: one limits it to overdue
 * titles, the other to the representative id taken from parametros (via the shared checkRep flag).
 * Each reload runs an AsyncTask that queries and totals in the background, then installs a new
 * adapter, closes the previous cursor and refreshes the totals on the UI thread.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Date;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.TitulosAdapterNew;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.utils.Utils;

public class ATitulos extends ListActivity {
    /**
     * The fields from vencido to qtde are written by calculaTotais on the background thread and
     * read by AtualizaTotais in onPostExecute.
     */
    private Clientes cliente;
    private double vencido;
    private double juros;
    private double avencer;
    private double total;
    private double custas_cartorio;
    private double limite;
    private int qtde;
    /**
     * Opened lazily by getDatabase and closed in onDestroy.
     */
    private SQLiteDatabase db;
    private ClientesDataSource mClientesDataSource;
    /* Representante */
    private Cursor cParametros;
    private String id_vendedor;
    private String cnpj;
    private String nome;
    /**
     * Read by both tasks' doInBackground, so listeners must set it before starting a task.
     */
    private boolean checkRep = false;
    /**
     * Cursor behind the current adapter, kept so trocaCursorLista can close it when a new result
     * replaces it.
     */
    private Cursor cTitulosLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulos);

        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        // Must run before init, which reads cParametros.
        buscaParametros();
        init();
        carregaNomeCliente();

        // No cnpj means the screen lists titles of all clients.
        if (TextUtils.isEmpty(cnpj)) {
            new CarregaTodosTitulosTask().execute(false);
        } else {
            new CarregaTitulosPorClienteTask().execute(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start init has already opened the data source, so open() runs a second time
        // here.
        mClientesDataSource.open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // db is non-null by this point because buscaParametros opened it through getDatabase.
        if (db.isOpen()) db.close();
        if (mClientesDataSource != null) {
            mClientesDataSource.close();
        }
    }

    private void buscaParametros() {
        String[] SELECT = {"id_vendedor", "nome", "quant_horas_bloqueio",
                "dt_ult_conexao", "minutos_entre_backup", "utilizar_gps", "forcar_leitura_mens"};

        cParametros = getDatabase().query("parametros",
                SELECT, null, null, null,
                null, null);

        // Positions the cursor on the first parametros row so init can read id_vendedor without
        // moving it.
        cParametros.moveToFirst();
    }

    private void init() {
        if (cParametros != null) {
            // If the parametros row holds 7, id_vendedor becomes "7" and is later pasted unquoted
            // into the representative filter.
            id_vendedor = String.valueOf(cParametros.getInt
                    (cParametros.getColumnIndex("id_vendedor")));
            cParametros.close();
        }

        if (id_vendedor != null) {
            ((TextView) findViewById(R.id.chkbTitulosRepresentante))
                    .setText("Títulos somente rep.: " + id_vendedor);
        }

        // The launching intent must carry extras, otherwise getExtras() returns null and this line
        // throws.
        cnpj = getIntent().getExtras().getString("cnpj");
        nome = getIntent().getExtras().getString("nome");

        findViewById(R.id.imgViewAppHome).setOnClickListener(onClickAppHome);
        ((CheckBox) findViewById(R.id.chkbTitulosVencidos)).
                setOnClickListener(onClickTitulosVencidos);
        ((CheckBox) findViewById(R.id.chkbTitulosRepresentante)).
                setOnClickListener(onClickTitulosRep);
        findViewById(R.id.btPedido).
                setOnClickListener(onClickNovoPedido);

        mClientesDataSource = new ClientesDataSource(this);
        mClientesDataSource.open();
    }

    private SQLiteDatabase getDatabase() {
        if (db == null) {
            // Reuses the shared helper's readable database; every query in this activity goes
            // through this one handle.
            db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
        }

        return db;
    }

    private void carregaNomeCliente() {
        ((TextView) findViewById(R.id.tvNomeFantasia)).setText(nome);
        ((TextView) findViewById(R.id.tvCnpj)).setText(cnpj);
    }


    /* METODOS VISUAIS */
    private void habilitaOpcaoTitulosVencidos(boolean habilitar) {
        ((CheckBox) findViewById(R.id.chkbTitulosVencidos)).setEnabled(habilitar);
    }

    /**
     * Must run on the UI thread after calculaTotais has filled the fields.
     */
    private void AtualizaTotais() {
        ((TextView) findViewById(R.id.totalVencido)).setText(Utils.getStringRealSemSimbolo((vencido)));
        ((TextView) findViewById(R.id.totalJuros)).setText(Utils.getStringRealSemSimbolo((juros)));
        ((TextView) findViewById(R.id.totalVencer)).setText(Utils.getStringRealSemSimbolo((avencer)));
        ((TextView) findViewById(R.id.totalTitulos)).setText(Utils.getStringRealSemSimbolo((total)));
        ((TextView) findViewById(R.id.totalcustascartorio)).setText(Utils.getStringRealSemSimbolo((custas_cartorio)));
        ((TextView) findViewById(R.id.totalencargos)).setText(Utils.getStringRealSemSimbolo((vencido + avencer + juros + custas_cartorio)));
        ((TextView) findViewById(R.id.totalQtde)).setText(Integer.toString(qtde));
    }

    /* METODOS DE NEGOCIO */

    private void calculaTotais(Cursor cTitulos) {

        // Resets every total first so each reload starts from zero; an empty cursor leaves all of
        // them at zero.
        qtde = 0;
        int int_qtde_total = 0;
        vencido = 0.0;
        juros = 0.0;
        avencer = 0.0;
        total = 0.0;
        custas_cartorio = 0.0;

        if (cTitulos.moveToFirst()) {
            do {
                // A positive day count from Utils.diferencaDias between the due date and now is
                // treated as overdue.
                int dias = Utils.diferencaDias(Utils.stringDbToDate(cTitulos.getString
                        (cTitulos.getColumnIndex("dt_vencto"))), new Date());
                double valor_titulo = cTitulos.getDouble(cTitulos.getColumnIndex("valor_titulo"));
                double valor_juros_diario = cTitulos.getDouble(cTitulos.getColumnIndex("valor_juros_diario"));
                double valor_custas_cartorio = cTitulos.getDouble(cTitulos.getColumnIndex("valor_custas_cartorio"));


                // Example: a title of 100.00 with 0.50 daily interest and dias 4 adds 100.00 to
                // vencido and 2.00 to juros; with dias 0 or less it adds 100.00 to avencer and no
                // interest.
                if (dias > 0) {
                    vencido += valor_titulo;
                    juros += (dias * valor_juros_diario);
                } else {
                    avencer += valor_titulo;
                }
                // Notary costs are summed for every title, overdue or not.
                custas_cartorio += valor_custas_cartorio;
                total += valor_titulo;
                int_qtde_total++;

            } while (cTitulos.moveToNext());
        }

        qtde = int_qtde_total;
    }

    /* LISTENERS */

    private View.OnClickListener onClickAppHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            // CLEAR_TOP removes the activities above the dashboard when one is already in the
            // task, instead of stacking a new copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickNovoPedido = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to the one that opened it.
            finish();
        }
    };

    private View.OnClickListener onClickTitulosVencidos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The task is chosen the same way as in onCreate, and the checkbox state becomes the
            // overdue flag.
            if (TextUtils.isEmpty(cnpj)) {
                if (((CheckBox) v).isChecked()){
                    new CarregaTodosTitulosTask().execute(true);
                }else{
                    new CarregaTodosTitulosTask().execute(false);
                }

            } else {
                if (((CheckBox) v).isChecked()){
                    new CarregaTitulosPorClienteTask().execute(true);
                }else{
                    new CarregaTitulosPorClienteTask().execute(false);
                }
            }
        }
    };
    /* Listener Representante */
    private View.OnClickListener onClickTitulosRep = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(cnpj)) {
                if (((CheckBox) v).isChecked()) {
                    // checkRep is set before the task starts, and the overdue box's current state
                    // is passed along so both filters apply together.
                    checkRep = true;
                    new CarregaTodosTitulosTask().
                            execute(((CheckBox)findViewById(R.id.chkbTitulosVencidos)).isChecked());
                } else {
                    checkRep = false;

                    new CarregaTodosTitulosTask().
                            execute(((CheckBox)findViewById(R.id.chkbTitulosVencidos)).isChecked());
                }
            } else {
                if (((CheckBox) v).isChecked()) {
                    checkRep = true;
                    new CarregaTitulosPorClienteTask().
                            execute(((CheckBox)findViewById(R.id.chkbTitulosVencidos)).isChecked());
                } else {
                    checkRep = false;
                    new CarregaTitulosPorClienteTask().
                            execute(((CheckBox)findViewById(R.id.chkbTitulosVencidos)).isChecked());
                }
            }
        }
    };

    /* ASSYNC TASKS */

    private class CarregaTodosTitulosTask extends AsyncTask<Boolean, Void, Void> {

        /**
         * Kept so onPostExecute can give the cursor queried in the background to the adapter.
         */
        private Cursor cResultado;

        @Override
        protected void onPreExecute() {
            showCarregando();
            // The overdue checkbox stays disabled until onPostExecute re-enables it, which limits
            // overlapping reloads from that box.
            habilitaOpcaoTitulosVencidos(false);
        }

        @Override
        protected Void doInBackground(Boolean... _boolean) {
            // true (box ticked): only overdue titles are listed
            boolean titulosVencidos = _boolean[0];
            // The WHERE clause is always present here, so any filter appended below must start
            // with "and". This query keeps only titles due before today (<).
            String query =
                    "SELECT DISTINCT titulos.num_titulo," +
                            "titulos._id, " +
                            "titulos.dt_vencto," +
                            "clientes.nome, " +
                            "titulos.dt_emissao, " +
                            "titulos.id_vendedor, " +
                            "titulos.especie, " +
                            "titulos.cod_portador, " +
                            "titulos.valor_juros_diario, " +
                            "titulos.valor_desc_financ, " +
                            "titulos.valor_titulo ," +
                            "titulos.valor_custas_cartorio, " +
                            "clientes.limite_credito, " +
                            "clientes.saldo_limite_credito  " +
                            "FROM " +
                            "titulos " +
                            "LEFT JOIN clientes " +
                            "ON clientes.cnpj = titulos.cnpj " +
                            (titulosVencidos ? "WHERE dt_vencto < DATE() " : "");

            // The connector depends on whether the overdue WHERE was added: with the overdue box
            // off and checkRep on for id 7, the query gets " where  titulos.id_vendedor=7 " and
            // then "ORDER BY dt_vencto".
            if(checkRep){
                if(titulosVencidos){
                    query += " and titulos.id_vendedor="+ id_vendedor+" ";
                }else{
                    query += " where  titulos.id_vendedor="+ id_vendedor+" ";
                }

            }

            // Each preceding fragment ends in a space, so ORDER BY joins cleanly in every
            // combination of the two flags.
            query += "ORDER BY dt_vencto";

            cResultado = getDatabase().rawQuery(query, null);

            // Walking the cursor here makes the query execute on the background thread instead of
            // during list rendering.
            calculaTotais(cResultado);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The third adapter argument is true only when nome is null.
            if(nome==null)
                setAdapter(new TitulosAdapterNew(ATitulos.this, cResultado, true));
            else
                setAdapter(new TitulosAdapterNew(ATitulos.this, cResultado, false));
            // The old cursor is closed only after the new adapter is set, so the list is never
            // left reading a closed cursor.
            trocaCursorLista(cResultado);

            AtualizaTotais();
            showLista();
            habilitaOpcaoTitulosVencidos(true);
        }

    }

    private class CarregaTitulosPorClienteTask extends AsyncTask<Boolean, Void, Void> {

        private Cursor cResultado;

        @Override
        protected void onPreExecute() {
            // Does the same as the other task's onPreExecute, in reverse order.
            habilitaOpcaoTitulosVencidos(false);
            showCarregando();
        }

        @Override
        protected Void doInBackground(Boolean... _boolean) {
            // true (box ticked): only overdue titles are listed
            boolean titulosVencidos = _boolean[0];

            // Here the WHERE on cnpj is always present, so both the overdue and representative
            // filters can start with AND.
            String query = "SELECT DISTINCT " +
                    "titulos.num_titulo, " +
                    "titulos._id, " +
                    "titulos.dt_vencto," +
                    "  titulos.dt_emissao, " +
                    "titulos.id_vendedor, " +
                    "titulos.especie, " +
                    "titulos.cod_portador, " +
                    "titulos.valor_juros_diario, " +
                    "titulos.valor_desc_financ, " +
                    "titulos.valor_titulo , " +
                    "clientes.nome, " +
                    "titulos.valor_custas_cartorio," +
                    "clientes.limite_credito, " +
                    "clientes.saldo_limite_credito  " +
                    "FROM " +
                    "titulos " +
                    "LEFT JOIN clientes " +
                    "ON clientes.cnpj = titulos.cnpj " +
                    "WHERE titulos.cnpj = ? " +
                    (titulosVencidos ? "AND dt_vencto < DATE() " : "");


            if (checkRep) {
                query += " and titulos.id_vendedor=" + id_vendedor + " ";
            }

            query += "ORDER BY dt_vencto";

            // cnpj is bound through the ? placeholder rather than concatenated; it is non-empty on
            // this path because the empty case uses the other task.
            cResultado = getDatabase().rawQuery(query, new String[]{String.valueOf(cnpj)});

            calculaTotais(cResultado);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // TextUtils.isEmpty treats both null and an empty nome as true, unlike the null-only
            // check in the other task.
            setAdapter(new TitulosAdapterNew(ATitulos.this, cResultado, TextUtils.isEmpty(nome)) );
            trocaCursorLista(cResultado);
            AtualizaTotais();
            showLista();
            habilitaOpcaoTitulosVencidos(true);
        }
    }

    private void setAdapter(final ListAdapter adapter) {
        this.setListAdapter(adapter);
    }

    private void trocaCursorLista(Cursor novo) {
        // Closing is skipped when the same cursor is passed again, so the active cursor is never
        // closed.
        if (cTitulosLista != null && cTitulosLista != novo) cTitulosLista.close();
        cTitulosLista = novo;
    }

    private void showCarregando() {
        // showCarregando and showLista are opposites: exactly one of the loading and list holders
        // is visible after either call.
        findViewById(R.id.loadingHolder).setVisibility(View.VISIBLE);
        findViewById(R.id.listHolder).setVisibility(View.GONE);
    }

    private void showLista() {
        findViewById(R.id.loadingHolder).setVisibility(View.GONE);
        findViewById(R.id.listHolder).setVisibility(View.VISIBLE);
    }
}
