/*
 * Searches clients and, depending on the int "action" extra, hands the clicked client to order
 * entry, client editing, market survey, títulos, price table or order cloning. onCreate opens the
 * data sources, restores the saved search type, fills the city, route and region spinners, and
 * wires every filter, the search box and the overdue checkbox to buscaClientes. buscaClientes
 * builds a new cursor and swaps it into the list, and the click listener reads the clicked row
 * back from that same cursor. onResume refreshes and redirects to AEmissaoPedido while an open
 * order exists. A finished clone comes back through onPedidoClonado.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import br.com.talvovio.acoes.ClonarPedido;
import garbebex.thesales.Agrafico;
import garbebex.thesales.R;
import garbebex.thesales.adapter.ClienteListAdapter;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.PesquisasDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Pedidos;

/**
 * The customer search hub the dashboard opens with the int extra "action". The "action" extra
 * decides what a click on a client does and which menu is shown, as in ANotasResumo.
 */
public class BuscaClientesActivity extends AppCompatActivity implements ClonarPedido.OnPedidoClonado {

    /** Positions of tipo_pesquisa_clientes_array, also the values kept in "ClientesBuscarPor". */
    private static final int BUSCA_NOME_FANTASIA = 0;
    private static final int BUSCA_PARTE_NOME_FANTASIA = 1;
    private static final int BUSCA_RAZAO_SOCIAL = 2;
    private static final int BUSCA_PARTE_RAZAO_SOCIAL = 3;
    private static final int BUSCA_CPF_CNPJ = 4;
    /**
     * BUSCA_PARTE_NOME_FANTASIA has no case of its own in buscaClientes and lands in the default
     * search, as does BUSCA_CODIGO when the text is not all digits.
     */
    private static final int BUSCA_CODIGO = 5;

    /** A city and its state, as the search filters on them. */
    public static class CidadeUf {
        /**
         * A null Cidade marks the "Todas as cidades" entry, which buscaClientes turns into a null
         * city filter.
         */
        public String Cidade;
        public String UF;

        @Override
        public String toString() {
            return Cidade == null ? "Todas as cidades" : Cidade + "/" + UF;
        }
    }

    /** A route (param_diversos of type ROTA). */
    public static class Rotas {
        /**
         * Codigo stays 0 in the "Todas as rotas" entry; buscaClientes tells that entry apart by
         * spinner position, not by this code.
         */
        public int Codigo;
        public String descricao;

        @Override
        public String toString() {
            return descricao;
        }
    }

    /** A region (param_diversos of type REGIA). */
    public static class Regiao {
        /**
         * As with Rotas, the "Todas as regiões" entry keeps codigo 0 and is recognised by its
         * position 0.
         */
        public int codigo;
        public String descricao;

        @Override
        public String toString() {
            return descricao;
        }
    }

    /**
     * One of the R.id action ids, or 0 when the extra is missing; 0 matches no branch, so clicks
     * do nothing and no menu is inflated.
     */
    private int mAction;
    private ListView mClientes;
    private EditText mCampoPesquisa;
    private Spinner mTipoPesquisa;
    private Spinner mCidades;
    private Spinner mRotas;
    private Spinner mRegiao;
    private CheckBox mTitulosVencidos;
    /**
     * Owned by this activity: buscaClientes replaces and closes it, onDestroy closes the last one,
     * and the click listener moves it to the clicked position, so the list rows and cursor
     * positions must stay aligned.
     */
    private Cursor mCursorClientes;
    private ClientesDataSource mClientesDataSource;
    private PedidosDataSource mPedidosDataSource;
    /**
     * Created only in market-survey mode and null otherwise, so only that mode's click branch and
     * onDestroy may touch it.
     */
    private PesquisasDataSource mPesquisasDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_clientes);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
        mAction = getIntent().getIntExtra("action", 0);
        // Must run before carregaFiltros and buscaClientes, which both query mClientesDataSource.
        initDataSources();

        // In clone mode the up arrow is not offered.
        getSupportActionBar().setHomeButtonEnabled(mAction != R.id.clonar_pedido_action);
        getSupportActionBar().setDisplayHomeAsUpEnabled(mAction != R.id.clonar_pedido_action);

        mCampoPesquisa = (EditText) findViewById(R.id.campo_pesquisa);
        mTipoPesquisa = (Spinner) findViewById(R.id.tipo_pesquisa);
        mCidades = (Spinner) findViewById(R.id.cidades);
        mRotas = (Spinner) findViewById(R.id.rotas);
        mRegiao = (Spinner) findViewById(R.id.regiao);
        mTitulosVencidos = (CheckBox) findViewById(R.id.chkMostrarTitulosVencidos);
        mClientes = (ListView) findViewById(R.id.lv_clientes);

        // Any editor action in the search box reruns the search with the current filters.
        mCampoPesquisa.setOnEditorActionListener(onCampoPesquisaAction);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipo_pesquisa_clientes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTipoPesquisa.setAdapter(adapter);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored int is a position in tipo_pesquisa_clientes_array; with no saved value the
        // name search (position 0) is selected.
        mTipoPesquisa.setSelection(preferences.getInt("ClientesBuscarPor", BUSCA_NOME_FANTASIA));
        mTipoPesquisa.setOnItemSelectedListener(onFiltroSelected);

        // The filter spinners get their adapters here, before buscaClientes at the end of onCreate
        // reads their selected items.
        carregaFiltros();
        mCidades.setOnItemSelectedListener(onFiltroSelected);
        mRotas.setOnItemSelectedListener(onFiltroSelected);
        mRegiao.setOnItemSelectedListener(onFiltroSelected);
        mTitulosVencidos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                buscaClientes();
            }
        });
        mClientes.setOnItemClickListener(onClienteClicked);

        // The first search of the screen; onResume, which follows onCreate, searches again.
        buscaClientes();
    }

    /** Fills the city, route and region filters; the first entry of each means "no filter". */
    private void carregaFiltros() {
        ArrayList<CidadeUf> cidades = new ArrayList<>();
        // The empty first entry prints "Todas as cidades" and stands for no city filter.
        cidades.add(new CidadeUf());
        Cursor c = mClientesDataSource.cidadesUF();
        while (c.moveToNext()) {
            CidadeUf cidadeUf = new CidadeUf();
            cidadeUf.Cidade = c.getString(c.getColumnIndex("cidade"));
            cidadeUf.UF = c.getString(c.getColumnIndex("uf"));
            cidades.add(cidadeUf);
        }
        c.close();
        mCidades.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cidades));

        ArrayList<Rotas> rotas = new ArrayList<>();
        Rotas todasRotas = new Rotas();
        todasRotas.descricao = "Todas as rotas";
        rotas.add(todasRotas);
        c = mClientesDataSource.rotas();
        while (c.moveToNext()) {
            Rotas rota = new Rotas();
            rota.Codigo = c.getInt(c.getColumnIndex("codigo"));
            rota.descricao = c.getString(c.getColumnIndex("descricao"));
            rotas.add(rota);
        }
        c.close();
        mRotas.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rotas));

        ArrayList<Regiao> regioes = new ArrayList<>();
        Regiao todasRegioes = new Regiao();
        todasRegioes.descricao = "Todas as regiões";
        regioes.add(todasRegioes);
        c = mClientesDataSource.regiao();
        while (c.moveToNext()) {
            Regiao regiao = new Regiao();
            regiao.codigo = c.getInt(c.getColumnIndex("codigo"));
            regiao.descricao = c.getString(c.getColumnIndex("descricao"));
            regioes.add(regiao);
        }
        c.close();
        mRegiao.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, regioes));
    }

    private boolean restricaoNovoCliente() {
        // Only the presence of a row matters; the selected column is never read.
        String sql = "SELECT param_diversos.tipo FROM param_diversos WHERE param_diversos.descricao = 'Novo Cliente' AND param_diversos.tipo = 'RMENU'";
        SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
        Cursor cRMenuNovoCliente = db.rawQuery(sql, null);
        // Any matching param_diversos row disables the new-client menu.
        boolean usuarioDesabilitado = cRMenuNovoCliente.moveToFirst();
        cRMenuNovoCliente.close();
        return usuarioDesabilitado;
    }

    private TextView.OnEditorActionListener onCampoPesquisaAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
            buscaClientes();
            // Returning false leaves the field's own handling of the action in place.
            return false;
        }
    };

    private AdapterView.OnItemSelectedListener onFiltroSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Only the search-type choice is stored; city, route and region start again at their
            // first entry on each new onCreate.
            if (adapterView == mTipoPesquisa) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putInt("ClientesBuscarPor", i).commit();
            }
            buscaClientes();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemClickListener onClienteClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i of the list is position i of the cursor, because the adapter was built
            // from mCursorClientes.
            mCursorClientes.moveToPosition(i);
            final String idCliente = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente"));
            final String nome = mCursorClientes.getString(mCursorClientes.getColumnIndex("nome"));
            final String cnpj = mCursorClientes.getString(mCursorClientes.getColumnIndex("cnpj"));
            if (mAction == R.id.titulos_pedidos_action) {
                Intent titulosPedidosIntent = new Intent(BuscaClientesActivity.this, ACadastroPedido.class);
                titulosPedidosIntent.putExtra("id_cliente", idCliente);
                titulosPedidosIntent.putExtra("cnpj", cnpj);
                startActivityForResult(titulosPedidosIntent, 0);
            } else if (mAction == R.id.cadastro_cliente_action) {
                Intent cadastroClienteIntent = new Intent(BuscaClientesActivity.this, ACadastroClientes.class);
                cadastroClienteIntent.putExtra("id_cliente", idCliente);
                cadastroClienteIntent.putExtra("cnpj", cnpj);
                cadastroClienteIntent.putExtra("insc_estadual", mCursorClientes.getString(mCursorClientes.getColumnIndex("insc_estadual")));
                startActivityForResult(cadastroClienteIntent, 0);
            } else if (mAction == R.id.clonar_pedido_action) {
                // Without the "num_pedido" extra the order number sent to ClonarPedido is 0.
                final int numPedido = getIntent().getIntExtra("num_pedido", 0);
                ClonarPedido clonarPedido = new ClonarPedido(BuscaClientesActivity.this, false);
                // The array is the order to copy and the target client; id_cliente must parse as
                // an int. The outcome comes back through onPedidoClonado.
                clonarPedido.execute(new Integer[] {numPedido, Integer.parseInt(idCliente)});
            } else if (mAction == R.id.pesquisa_mercado_action) {
                // A client gets at most one market survey: an existing one only shows a dialog
                // instead of opening APesquisaMercado.
                if (mPesquisasDataSource.clienteTemPesquisa(Integer.parseInt(idCliente))) {
                    new AlertDialog.Builder(BuscaClientesActivity.this)
                            .setMessage("Pesquisa já realizada para o cliente selecionado.")
                            .setNeutralButton("Fechar",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }
                            )
                            .create()
                            .show();
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("id_cliente", idCliente);
                    extras.putString("nome", nome);
                    extras.putString("cnpj", cnpj);
                    Intent pesquisaMercadoIntent = new Intent(BuscaClientesActivity.this, APesquisaMercado.class);
                    pesquisaMercadoIntent.putExtras(extras);
                    startActivity(pesquisaMercadoIntent);
                }
            } else if (mAction == R.id.titulos_action) {
                startTitulosActivity(nome, cnpj);
            } else if (mAction == R.id.tabela_preco_action) {
                // id_grupo is read only in price-table mode, where ATabelaPreco receives it with
                // the client id and CNPJ.
                final String idGrupo = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_grupo"));
                startTabelaPrecoActivity(idCliente, idGrupo, cnpj);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The clients data source is opened again on every resume, before buscaClientes queries
        // it.
        mClientesDataSource.open();
        buscaClientes();
        // While an open order exists, every return to this screen sends the user straight to
        // AEmissaoPedido for that order.
        Cursor cPedidoAberto = mPedidosDataSource.pedidoAberto();
        // Only the first open order is used; with none, the screen stays as it is.
        if (cPedidoAberto.moveToFirst()) {
            Intent emissaoPedidoIntent = new Intent(getApplicationContext(), AEmissaoPedido.class);
            emissaoPedidoIntent.putExtra("num_pedido", cPedidoAberto.getString(cPedidoAberto.getColumnIndex("num_pedido")));
            emissaoPedidoIntent.putExtra("cnpj", cPedidoAberto.getString(cPedidoAberto.getColumnIndex("cnpj")));
            // id_cliente goes out as an int here, as in onPedidoClonado.
            emissaoPedidoIntent.putExtra("id_cliente", cPedidoAberto.getInt(cPedidoAberto.getColumnIndex("id_cliente")));
            startActivityForResult(emissaoPedidoIntent, 0);
        }
        cPedidoAberto.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // buscaClientes always assigns mCursorClientes during onCreate, so it is set by the time
        // this runs.
        mCursorClientes.close();
        mClientesDataSource.close();
        mPedidosDataSource.close();
        // Mirrors the condition in initDataSources, the only place mPesquisasDataSource is
        // created.
        if (mAction == R.id.pesquisa_mercado_action) {
            mPesquisasDataSource.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns RESULT_OK refreshes the list; a cancelled one leaves it
        // unchanged.
        if (resultCode == RESULT_OK) {
            buscaClientes();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Each mode has its own menu; modes not listed here get an empty menu.
        if (mAction == R.id.cadastro_cliente_action) {
            // The new-client menu is inflated only when no restriction row exists.
            if (!restricaoNovoCliente()) {
                inflater.inflate(R.menu.busca_clientes, menu);
            }
        } else if (mAction == R.id.titulos_action) {
            inflater.inflate(R.menu.busca_clientes_titulos, menu);
        } else if (mAction == R.id.tabela_preco_action) {
            inflater.inflate(R.menu.busca_clientes_tabela_preco, menu);
        }
        // Returning true shows the menu even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow ends the screen with RESULT_CANCELED, so a caller waiting for RESULT_OK
        // does not refresh.
        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.cadastrar_cliente_action) {
            startActivityForResult(new Intent(this, ACadastroClientes.class), 0);
            return true;
        } else if (itemId == R.id.titulos_todos_clientes_action) {
            // Null name and CNPJ open ATitulos without a client, which is what the all-clients
            // item passes.
            startTitulosActivity(null, null);
            return true;
        } else if (itemId == R.id.tabela_preco_todos_clientes_action) {
            // Likewise null client, group and CNPJ for the all-clients price table.
            startTabelaPrecoActivity(null, null, null);
            return true;
        } else if (itemId == R.id.grafico_action) {
            startActivityForResult(new Intent(this, Agrafico.class), 0);
            return true;
        }
        return false;
    }

    private void startTitulosActivity(String nome, String cnpj) {
        Bundle extras = new Bundle();
        extras.putString("nome", nome);
        extras.putString("cnpj", cnpj);
        Intent titulosIntent = new Intent(this, ATitulos.class);
        titulosIntent.putExtras(extras);
        startActivity(titulosIntent);
    }

    private void startTabelaPrecoActivity(String idCliente, String idGrupo, String cnpj) {
        Bundle extras = new Bundle();
        extras.putString("id_cliente", idCliente);
        extras.putString("id_grupo", idGrupo);
        extras.putString("cnpj", cnpj);
        Intent intent = new Intent(this, ATabelaPreco.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onPedidoClonado(Integer numPedido) {
        // A null order number leaves this screen as it is.
        if (numPedido != null) {
            // The number is looked up again so the extras below come from the saved order and not
            // from the request.
            Pedidos pedido = mPedidosDataSource.findNumPedido(numPedido);
            if (pedido == null) {
                // ClonarPedido hands back 0 when the copy could not be saved
                Toast.makeText(this, "Atenção: Não foi possível clonar o pedido.", Toast.LENGTH_LONG).show();
                return;
            }
            Intent emissaoPedidoIntent = new Intent(this, AEmissaoPedido.class);
            // CLEAR_TOP brings back an AEmissaoPedido already in the task and drops the activities
            // above it.
            emissaoPedidoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = new Bundle();
            extras.putString("num_pedido", String.valueOf(pedido.getNumPedido()));
            extras.putString("cnpj", pedido.getCnpj());
            // The "ClonarPedido" flag tells AEmissaoPedido that the order it opens is a fresh
            // copy.
            extras.putBoolean("ClonarPedido", true);
            extras.putInt("id_cliente", pedido.getIdCliente());
            emissaoPedidoIntent.putExtras(extras);
            startActivity(emissaoPedidoIntent);
        }
    }

    private void initDataSources() {
        mClientesDataSource = new ClientesDataSource(this);
        mClientesDataSource.open();
        mPedidosDataSource = new PedidosDataSource(this);
        mPedidosDataSource.open();
        if (mAction == R.id.pesquisa_mercado_action) {
            mPesquisasDataSource = new PesquisasDataSource(this);
            mPesquisasDataSource.open();
        }
    }

    /**
     * Lists the clients of the search type and text, within the filters: overdue títulos first,
     * then route, then region, else the type within the chosen city. An empty text lists all.
     */
    private void buscaClientes() {
        String texto = mCampoPesquisa.getText().toString().trim();
        CidadeUf cidadeUf = (CidadeUf) mCidades.getSelectedItem();
        // The "all cities" entry becomes a null filter, which picks the overloads without a city
        // below.
        if (cidadeUf != null && cidadeUf.Cidade == null) {
            cidadeUf = null;
        }
        Rotas rota = (Rotas) mRotas.getSelectedItem();
        Regiao regiao = (Regiao) mRegiao.getSelectedItem();
        Cursor c;
        // The checkbox wins over everything else: text, city, route, region and search type are
        // ignored while it is checked.
        if (mTitulosVencidos.isChecked()) {
            c = mClientesDataSource.clienteTitulosVencidos();
        } else if (rota != null && mRotas.getSelectedItemPosition() > 0) {
            c = mClientesDataSource.clientesRota(texto, rota);
        } else if (regiao != null && mRegiao.getSelectedItemPosition() > 0) {
            c = mClientesDataSource.clientesRegiao(texto, regiao);
        } else {
            // Example: type 5 with text "123" calls clienteId(123, cidadeUf); with "12a" or "" the
            // case falls through to default and calls buscaCliente with the text.
            switch (mTipoPesquisa.getSelectedItemPosition()) {
                case BUSCA_NOME_FANTASIA:
                    c = mClientesDataSource.clientesInicio("nome_fantasia", texto, cidadeUf);
                    break;
                case BUSCA_RAZAO_SOCIAL:
                    c = mClientesDataSource.clientesInicio("nome", texto, cidadeUf);
                    break;
                case BUSCA_PARTE_RAZAO_SOCIAL:
                    c = cidadeUf == null ? mClientesDataSource.clientesRazaoSocial(texto)
                            : mClientesDataSource.clientesRazaoSocial(texto, cidadeUf);
                    break;
                case BUSCA_CPF_CNPJ:
                    c = cidadeUf == null ? mClientesDataSource.clienteCNPJ(texto)
                            : mClientesDataSource.clienteCNPJ(texto, cidadeUf);
                    break;
                case BUSCA_CODIGO:
                    // Without the break inside the if, a non-numeric code falls through to the
                    // default search on purpose.
                    if (texto.length() > 0 && TextUtils.isDigitsOnly(texto)) {
                        c = mClientesDataSource.clienteId(Integer.parseInt(texto), cidadeUf);
                        break;
                    }
                default:
                    c = cidadeUf == null ? mClientesDataSource.buscaCliente(texto)
                            : mClientesDataSource.buscaCliente(texto, cidadeUf);
            }
        }
        // The old cursor is closed only after the new one has been obtained, just before the list
        // switches to it.
        if (mCursorClientes != null) {
            mCursorClientes.close();
        }
        mCursorClientes = c;
        // A fresh adapter is set on each search rather than swapping the cursor inside the old
        // one.
        mClientes.setAdapter(new ClienteListAdapter(this, mCursorClientes));
    }
}
