/*
 * Shows customers' invoice summaries as a paged grid. A tapped customer goes to a registration,
 * orders, order cloning, market research, titles, chart or price table screen, chosen by the
 * "action" extra the screen was started with. buscaClientes queries the customer data source with
 * the intent's base filter plus the search box and spinner. It turns each cursor row into four
 * "###"-joined strings in ListaGrid and passes them to paginas, which cuts out one 500-string page
 * for ClientesAdapterGrid. The click handler maps a tapped cell back to its cursor row, so
 * mCursorClientes must stay open and line up with ListaGrid.
 */
package garbebex.thesales;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;

import br.com.talvovio.acoes.ClonarPedido;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import garbebex.thesales.activity.ACadastroClientes;
import garbebex.thesales.activity.ACadastroPedido;
import garbebex.thesales.activity.AEmissaoPedido;
import garbebex.thesales.activity.APesquisaMercado;
import garbebex.thesales.activity.ATabelaPreco;
import garbebex.thesales.activity.ATitulos;
import garbebex.thesales.adapter.ClientesAdapterGrid;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.PesquisasDataSource;
import garbebex.thesales.datasource.VendasClienteDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.utils.Utils;

public class ANotasResumo extends AppCompatActivity {

 /**
  * Current page, zero-based. Being static, it is shared by every instance and keeps its value
  * across searches and recreations; paginas clamps it into range before using it.
  */
 public static int pagina = 0;

    /**
     * Menu or action id passed in the "action" extra; it picks the toolbar setup, the options
     * menu, what a grid tap opens, and whether the research data source is opened.
     */
    private int mAction;
    private GridView mClientes;
    private EditText mCampoPesquisa;
    private Spinner mTipoPesquisa;
    /**
     * Cursor of summary rows behind the grid. The click handler repositions it, so it is only
     * closed and replaced inside buscaClientes and onDestroy.
     */
    private Cursor mCursorClientes;
    private VendasClienteDataSource mClientesDataSource;
    private PedidosDataSource mPedidosDataSource;
    private PesquisasDataSource mPesquisasDataSource;

    private Button btnProxima;
    private Button btnAnt;
    private TextView paginacao;

    private TextView TxtMes1;
    private TextView TxtMes2;
    private TextView TxtMes3;
    private TextView TxtMes4;
    private TextView TxtMes5;
    private TextView TxtMes6;
    private TextView TxtMes7;
    private TextView TxtMes8;
    private TextView TxtMes9;
    private TextView TxtMes10;
    private TextView TxtMes11;
    private TextView TxtMes12;
    private TextView TxtID;
    private TextView TxtNome;
    private TextView TxtTotal;

    /**
     * Scratch values that buscaClientes overwrites for each row it reads; they carry nothing
     * meaningful between rows.
     */
    private float valorMes1;
    private float valorMes2;
    private float valorMes3;
    private float valorMes4;
    private float valorMes5;
    private float valorMes6;
    private float valorMes7;
    private float valorMes8;
    private float valorMes9;
    private float valorMes10;
    private float valorMes11;
    private float valorMes12;
    private float valor_total;

    private ArrayList<Integer> CursorPositionGrid = new ArrayList<Integer>();
    /**
     * Flat list of grid cells, four per cursor row, so the cell at index n belongs to row n / 4.
     */
    private ArrayList<String> ListaGrid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is forced before the layout is set, so it inflates in landscape.
        Utils.setOrientationLandscape(this);
        setContentView(R.layout.activity_notas_resumo);
        // This handler is process-wide: it replaces the default for every thread, not only this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
        // A missing extra gives 0, which matches none of the action branches below, so taps then
        // do nothing.
        mAction = getIntent().getIntExtra("action", 0);
        initDataSources();

        // In clone mode the up arrow is hidden, so onOptionsItemSelected's home branch cannot be
        // reached from the toolbar.
        if (mAction == R.id.clonar_pedido_action) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        };

        TxtMes1 = (TextView) findViewById(R.id.txtMes1);
        TxtMes2 = (TextView) findViewById(R.id.txtMes2);
        TxtMes3 = (TextView) findViewById(R.id.txtMes3);
        TxtMes4 = (TextView) findViewById(R.id.txtMes4);
        TxtMes5 = (TextView) findViewById(R.id.txtMes5);
        TxtMes6 = (TextView) findViewById(R.id.txtMes6);
        TxtMes7 = (TextView) findViewById(R.id.txtMes7);
        TxtMes8 = (TextView) findViewById(R.id.txtMes8);
        TxtMes9 = (TextView) findViewById(R.id.txtMes9);
        TxtMes10 = (TextView) findViewById(R.id.txtMes10);
        TxtMes11 = (TextView) findViewById(R.id.txtMes11);
        TxtMes12 = (TextView) findViewById(R.id.txtMes12);
        TxtID = (TextView) findViewById(R.id.txtId);
        TxtNome = (TextView) findViewById(R.id.txtNome);
        TxtTotal = (TextView) findViewById(R.id.txtTotal);

        mCampoPesquisa = (EditText) findViewById(R.id.campo_pesquisa);
        mTipoPesquisa = (Spinner) findViewById(R.id.tipo_pesquisa);
        mClientes = (GridView) findViewById(R.id.GridListView);

        btnProxima = (Button) findViewById(R.id.btnProxima);
        btnAnt = (Button) findViewById(R.id.btnAnt);
        paginacao = (TextView) findViewById(R.id.tvPagina);

        // Any editor action in the search box, such as the keyboard's search or done key, reruns
        // the query.
        mCampoPesquisa.setOnEditorActionListener(onCampoPesquisaAction);
        // Ao clicar em Proximo
        btnProxima.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickbtnProxima();
            }
        });

        btnAnt.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickbtnAnt();
            }
        });

        // The order of this array sets the spinner positions that buscaClientes uses to index its
        // campos list, so both must be changed together.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipo_pesquisa_clientes_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTipoPesquisa.setAdapter(adapter);
        mTipoPesquisa.setOnItemSelectedListener(onTipoPesquiaSelected);
        mClientes.setOnItemClickListener(onClienteClicked);

        // onResume runs right after onCreate and calls buscaClientes again, so the first load
        // queries twice.
        buscaClientes();
    }


    private void clickbtnProxima() {
        // No upper bound is checked here; paginas pulls pagina back to the last page holding data.
        pagina++;
        paginas(ListaGrid);

    }

    private void clickbtnAnt() {
        // Going below zero is allowed here because paginas resets a negative page to 0.
        pagina--;
        paginas(ListaGrid);

    }



    /**
     * Returns true when param_diversos has an RMENU row described as 'Novo Cliente'.
     * onCreateOptionsMenu then leaves out the menu that offers new customer registration.
     */
    private boolean restricaoNovoCliente() {
        String sql = "SELECT param_diversos.tipo FROM param_diversos WHERE param_diversos.descricao = 'Novo Cliente' AND param_diversos.tipo = 'RMENU'";
        SQLiteHelper sqLiteHelper = SQLiteHelper.instanceOf(getApplicationContext());
        SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
        Cursor cRMenuNovoCliente = db.rawQuery(sql, null);
        boolean usuarioDesabilitado = cRMenuNovoCliente.moveToFirst();
        cRMenuNovoCliente.close();
        return usuarioDesabilitado;
    }

    private TextView.OnEditorActionListener onCampoPesquisaAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
            buscaClientes();
            // Returning false leaves the event unconsumed, so the editor still does its default
            // handling of the key.
            return false;
        }
    };

    private AdapterView.OnItemSelectedListener onTipoPesquiaSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            buscaClientes();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemClickListener onClienteClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Each cursor row makes four cells, and a page holds 500 cells: i becomes the row.
            i = (pagina * 500 + i) / 4;
            // Each branch first moves the cursor to the mapped row. It then reads only the columns
            // that branch needs, so the cursor from clientesNotasResumido must include id_cliente,
            // nome, cnpj, insc_estadual and id_grupo.
            if (mAction == R.id.titulos_pedidos_action) {
                mCursorClientes.moveToPosition(i);
                // Integer.parseInt throws NumberFormatException if id_cliente is not plain digits;
                // the two branches that keep it as a String avoid this.
                final int idCliente = Integer.parseInt(mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente")));
                Intent titulosPedidosIntent = new Intent(ANotasResumo.this, ACadastroPedido.class);
                titulosPedidosIntent.putExtra("id_cliente", String.valueOf(idCliente));
                startActivityForResult(titulosPedidosIntent, 0);
            } else if (mAction == R.id.cadastro_cliente_action) {
                mCursorClientes.moveToPosition(i);
                final String idCliente = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente"));
                Intent cadastroClienteIntent = new Intent(ANotasResumo.this, ACadastroClientes.class);
                cadastroClienteIntent.putExtra("id_cliente", idCliente);
                cadastroClienteIntent.putExtra("cnpj", mCursorClientes.getString(mCursorClientes.getColumnIndex("cnpj")));
                cadastroClienteIntent.putExtra("insc_estadual", mCursorClientes.getString(mCursorClientes.getColumnIndex("insc_estadual")));
                startActivityForResult(cadastroClienteIntent, 0);
            } else if (mAction == R.id.clonar_pedido_action) {
                mCursorClientes.moveToPosition(i);
                // The order number comes from this screen's own intent; without the extra it is 0
                // and is still sent to ClonarPedido.
                final int numPedido = getIntent().getIntExtra("num_pedido", 0);
                final int idCliente = Integer.parseInt(mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente")));
                // The clone runs through ClonarPedido with the source order and the chosen
                // customer; the result comes back through onPedidoClonado.
                ClonarPedido clonarPedido = new ClonarPedido(ANotasResumo.this, false);
                clonarPedido.execute(new Integer[] {numPedido, idCliente});
            } else if (mAction == R.id.pesquisa_mercado_action) {
                mCursorClientes.moveToPosition(i);
                final int idCliente = Integer.parseInt(mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente")));

                // A customer who already has research is refused with a dialog instead of opening
                // a second research screen.
                if (mPesquisasDataSource.clienteTemPesquisa(idCliente)) {
                    new AlertDialog.Builder(ANotasResumo.this)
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
                    final String nome = mCursorClientes.getString(mCursorClientes.getColumnIndex("nome"));
                    final String cnpj = mCursorClientes.getString(mCursorClientes.getColumnIndex("cnpj"));

                    Bundle extras = new Bundle();

                    extras.putString("id_cliente", String.valueOf(idCliente));
                    extras.putString("nome", nome);
                    extras.putString("cnpj", cnpj);

                    Intent pesquisaMercadoIntent = new Intent(ANotasResumo.this, APesquisaMercado.class);
                    pesquisaMercadoIntent.putExtras(extras);

                    // Started without a result request, so returning from research does not go
                    // through onActivityResult.
                    startActivity(pesquisaMercadoIntent);
                }
            } else if (mAction == R.id.titulos_action) {
                mCursorClientes.moveToPosition(i);
                final int idCliente = Integer.parseInt(mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente")));
                final String nome = mCursorClientes.getString(mCursorClientes.getColumnIndex("nome"));
                final String cnpj = mCursorClientes.getString(mCursorClientes.getColumnIndex("cnpj"));
                // The customer id is passed, but startTitulosActivity only puts nome and cnpj into
                // the intent.
                startTitulosActivity(nome, cnpj, idCliente);
            } else if (mAction == R.id.grafico_action) {
                mCursorClientes.moveToPosition(i);
                final String idCliente = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente"));
                startGraficoActivity(idCliente);

            } else if (mAction == R.id.tabela_preco_action) {
                mCursorClientes.moveToPosition(i);
                final String idCliente = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente"));
                final String idGrupo = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_grupo"));
                final String cnpj = mCursorClientes.getString(mCursorClientes.getColumnIndex("cnpj"));
                startTabelaPrecoActivity(idCliente, idGrupo, cnpj);
            }
        }
    };

    /**
     * Reopens the customer source, then refreshes the grid. If the orders source reports an open
     * order, it goes straight to its emission screen, whatever action this screen was opened for.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mClientesDataSource.open();
        buscaClientes();
        Cursor cPedidoAberto = mPedidosDataSource.pedidoAberto();
        if (cPedidoAberto.moveToFirst()) {
            Intent emissaoPedidoIntent = new Intent(getApplicationContext(), AEmissaoPedido.class);
            emissaoPedidoIntent.putExtra("num_pedido", cPedidoAberto.getString(cPedidoAberto.getColumnIndex("num_pedido")));
            emissaoPedidoIntent.putExtra("cnpj", cPedidoAberto.getString(cPedidoAberto.getColumnIndex("cnpj")));
            // id_cliente is sent as an int extra here, while the grid tap branches send it as a
            // String.
            emissaoPedidoIntent.putExtra("id_cliente", cPedidoAberto.getInt(cPedidoAberto.getColumnIndex("id_cliente")));
            startActivityForResult(emissaoPedidoIntent, 0);
        }
        cPedidoAberto.close();
    }

    /**
     * The research source is only created in pesquisa_mercado mode, so closing it must keep the
     * same guard as initDataSources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCursorClientes.close();
        mClientesDataSource.close();
        mPedidosDataSource.close();
        if (mAction == R.id.pesquisa_mercado_action) {
            mPesquisasDataSource.close();
        }
    }

    /**
     * The grid is reloaded after any child screen returns, whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        buscaClientes();
        if (resultCode == RESULT_OK) {
            buscaClientes();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Only three actions get a menu; the customer registration menu also depends on
        // restricaoNovoCliente returning false.
        if (mAction == R.id.cadastro_cliente_action) {
            if (!restricaoNovoCliente()) {
                inflater.inflate(R.menu.busca_clientes, menu);
            }
        } else if (mAction == R.id.titulos_action) {
            inflater.inflate(R.menu.busca_clientes_titulos, menu);
        } else if (mAction == R.id.tabela_preco_action) {
            inflater.inflate(R.menu.busca_clientes_tabela_preco, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // RESULT_CANCELED tells the caller no customer was chosen.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (itemId == R.id.cadastrar_cliente_action) {
            Intent cadastrarClienteIntent = new Intent(this, ACadastroClientes.class);
            startActivityForResult(cadastrarClienteIntent, 0);
            return true;
        } else if (itemId == R.id.titulos_todos_clientes_action) {
            // The all-customers entry passes nulls, so the titles screen gets empty nome and cnpj
            // extras.
            startTitulosActivity(null, null, null);
            return true;
        } else if (itemId == R.id.tabela_preco_todos_clientes_action) {
            startTabelaPrecoActivity(null, null, null);
            return true;
        } else if (itemId == R.id.grafico_action) {
            Intent GerarGraficoIntent = new Intent(this, Agrafico.class);
            startActivityForResult(GerarGraficoIntent, 0);
            return true;
        }
        return false;
    }

    /**
     * Wraps nome and cnpj in a Bundle and starts ATitulos without waiting for a result.
     */
    private void startTitulosActivity(String nome, String cnpj, Integer idCliente) {
        Bundle extras = new Bundle();
        extras.putString("nome", nome);
        extras.putString("cnpj", cnpj);
        Intent titulosIntent = new Intent(this, ATitulos.class);
        titulosIntent.putExtras(extras);
        startActivity(titulosIntent);
    }

    private void startGraficoActivity(String idCliente){
        Bundle extras = new Bundle();
        extras.putString("id_cliente", idCliente);
        Intent graficoIntent = new Intent(this, Agrafico.class);
        graficoIntent.putExtras(extras);
        startActivity(graficoIntent);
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

    /**
     * Null does nothing. An order number that findNumPedido cannot find shows a warning. Otherwise
     * the emission screen opens for the new order, with a ClonarPedido flag set to true.
     */
    public void onPedidoClonado(Integer numPedido) {
        if (numPedido != null) {
            Pedidos pedido = mPedidosDataSource.findNumPedido(numPedido);
            if (pedido == null) {
                // ClonarPedido hands back 0 when the copy could not be saved
                Toast.makeText(this, "Atenção: Não foi possível clonar o pedido.", Toast.LENGTH_LONG).show();
                return;
            }
            Intent emissaoPedidoIntent = new Intent(this, AEmissaoPedido.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing AEmissaoPedido instance in
            // the task, instead of stacking another copy.
            emissaoPedidoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = new Bundle();
            extras.putString("num_pedido", String.valueOf(pedido.getNumPedido()));
            extras.putString("cnpj", pedido.getCnpj());
            extras.putBoolean("ClonarPedido", true);
            extras.putInt("id_cliente", pedido.getIdCliente());
            emissaoPedidoIntent.putExtras(extras);
            startActivity(emissaoPedidoIntent);
        }
    }

    /**
     * mAction must already be set, because it decides whether the research source is created.
     */
    private void initDataSources() {
        mClientesDataSource = new VendasClienteDataSource(this);
        mClientesDataSource.open();
        mPedidosDataSource = new PedidosDataSource(this);
        mPedidosDataSource.open();
        if (mAction == R.id.pesquisa_mercado_action) {
            mPesquisasDataSource = new PesquisasDataSource(this);
            mPesquisasDataSource.open();
        }
    }

/**
 * Rebuilds ListaGrid from the database and shows the current page. It replaces mCursorClientes, so
 * a grid tap always maps onto the cursor from the latest search.
 */
private void buscaClientes() {

        if (mCursorClientes != null) {
            mCursorClientes.close();
        }
        mCursorClientes = mClientesDataSource.SomaTotal("");
        mCursorClientes.moveToFirst();

        // The grand total is read from the first row of SomaTotal and that cursor is closed at
        // once. The result is only used for a percentage that is computed and not shown.
        float SomaTotal = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("Soma"));
        mCursorClientes.close();

        ListaGrid.clear();
        // The caller must pass a "strWhere" string extra. It is used as the base filter and is
        // trimmed when search text is present.
        String where = getIntent().getExtras().getString("strWhere");
        // The search text narrows the list by the field the spinner names, in its order: the
        // "parte" types match anywhere in it, the others from its start.
        String busca = mCampoPesquisa.getText().toString().trim();
        int tipo = mTipoPesquisa.getSelectedItemPosition();
        String[] args = new String[0];
        // Example: spinner position 3 and text "ana" with an empty base filter give " WHERE
        // clientes.nome LIKE ? " with the argument "%ana%". Position 2 gives "ana%". The text goes
        // in as a bound argument, not spliced into the SQL.
        if (busca.length() > 0 && tipo >= 0) {
            String[] campos = {"clientes.nome_fantasia", "clientes.nome_fantasia", "clientes.nome", "clientes.nome", "clientes.cnpj", "clientes.id_cliente"};
            where = (where.trim().length() == 0 ? " WHERE " : where + " AND ") + campos[tipo] + " LIKE ? ";
            args = new String[]{(tipo == 1 || tipo == 3 ? "%" : "") + busca + "%"};
        }
        // An empty search keeps the base filter unchanged and passes no arguments.
        mCursorClientes = mClientesDataSource.clientesNotasResumido(where, args);

        String[] meses = new String[12];
        int mes=0;
        int i=0;

        Calendar cal = Calendar.getInstance();
        // Starting twelve months back and adding one before each write makes meses[0] eleven
        // months ago and meses[11] the current month.
        cal.add(Calendar.MONTH, -12);

        for ( i =0 ; i <12; i++) {
            cal.add(Calendar.MONTH, 1);
            meses[mes]=Utils.dateToStringMY(new Date(cal.getTimeInMillis()));
            mes++;
        }

        TxtID.setText("OK");
        // The first header column shows the invoice number label, so meses[0] is never shown.
        TxtMes1.setText("Num.Nota");
        TxtMes2.setText(meses[1]);
        TxtMes3.setText(meses[2]);
        TxtMes4.setText(meses[3]);
        TxtMes5.setText(meses[4]);
        TxtMes6.setText(meses[5]);
        TxtMes7.setText(meses[6]);
        TxtMes8.setText(meses[7]);
        TxtMes9.setText(meses[8]);
        TxtMes10.setText(meses[9]);
        TxtMes11.setText(meses[10]);
        TxtMes12.setText(meses[11]);

        // Rewinding to -1 lets moveToNext land on row 0 first. This keeps ListaGrid index / 4
        // equal to the cursor position that the click handler moves to.
        mCursorClientes.moveToPosition(-1);
        int cont = 0;
        // Reads rows 0, 1, 2 and so on in order.
        while (mCursorClientes.moveToNext()) {


            String id_cliente = mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente"));
            String temp = mCursorClientes.getString(mCursorClientes.getColumnIndex("nome"));

            // Names longer than 25 characters are cut to their first 25 so the first cell stays
            // narrow.
            if ( temp.length() > 25 )
            {
                temp = temp.substring(0,25);
            }


            // The "0.00" format is only used on the percentage, whose formatted text is discarded.
            String pattern = "0.00";
            DecimalFormat df = new DecimalFormat(pattern);

            valorMes8 = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_mes8"));
            valorMes9 = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_mes9"));
            valorMes10 = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_mes10"));
            valorMes11 = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_mes11"));
            valorMes12 = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_mes12"));
            valor_total = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_total"));

            String num_nota = mCursorClientes.getString(mCursorClientes.getColumnIndex("num_nota"));
            String dt_emissao = mCursorClientes.getString(mCursorClientes.getColumnIndex("dt_emissao"));
            String num_pedido = mCursorClientes.getString(mCursorClientes.getColumnIndex("num_pedido"));
            float quant = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("quant"));
            float preco_liquido = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("preco_liquido"));
            float total_liquido = mCursorClientes.getFloat(mCursorClientes.getColumnIndex("total_liquido"));

            // "#,###.##" groups thousands and keeps up to two decimals without padding; in the
            // default locale, 1234.5 becomes something like "1,234.5".
            DecimalFormat dff = new DecimalFormat("#,###.##");

            // First cell: customer id and the shortened name.
            ListaGrid.add(
                    mCursorClientes.getString(mCursorClientes.getColumnIndex("id_cliente")) + "###" +
                            temp);

            // Second cell is marked with a "***" prefix, followed by invoice number, issue date
            // and order number.
            ListaGrid.add("***" + "###" +
                    num_nota + "###" +
                    dt_emissao + "###" +
                    num_pedido );

            // Quantity and prices are joined as raw float text, such as "3.0", not through dff.
            ListaGrid.add(
                    quant + "###" +
                            preco_liquido + "###" +
                            total_liquido + "###" +
                            dff.format(valorMes7)
            );
            ListaGrid.add(
                    dff.format(valorMes8) + "###" +
                            dff.format(valorMes9) + "###" +
                            dff.format(valorMes10) + "###" +
                            dff.format(valorMes11) );

            // Divides by the grand total, so a SomaTotal of 0 gives Infinity or NaN rather than an
            // exception.
            final float percentualF = (
                    mCursorClientes.getFloat(mCursorClientes.getColumnIndex("valor_total")) / SomaTotal) * 100;

            df.format(percentualF);
            cont++;
        }

        paginas(ListaGrid);
    }

    /**
     * Cuts one page of strings out of recebeList for the grid adapter, clamping pagina into range
     * first.
     */
    private void paginas(ArrayList<String> recebeList) {

        int quant_pagina = 0;

        int quant = recebeList.size();

        // Every screen size class gets the same 500 strings per page, which is 125 customer rows.
        // The click handler's fixed 500 must match this value.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                quant_pagina = 500;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                quant_pagina = 500;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                quant_pagina = 500;
                break;
            default:
                quant_pagina = 500;
        }

        ArrayList<String> ListaEnvia = new ArrayList<>();
        ListaEnvia.clear();

        // Example: pressing previous on page 0 makes pagina -1, which is reset here to 0.
        if ( pagina < 0 ) { pagina = 0; };

        // prox is the exclusive end of the slice, capped at the list size. With 1200 strings, page
        // 1 covers indexes 500 to 999 and page 2 covers indexes 1000 to 1199.
        int prox = (pagina + 1) * quant_pagina;

        if ( quant <  prox) {
            prox = quant;
        }

        // div is the index of the last page that can hold strings. When Next goes past it, pagina
        // is set back to it. With 1200 strings and pagina 3, div is 2, so pagina returns to 2 and
        // the last page is shown again.
        int div =  (quant - 1) / quant_pagina;

        if ( div < pagina) {
            pagina = div;
        }

        // An empty list gives div 0 and prox 0, so the loop adds nothing and the grid is cleared.
        for ( int i = pagina * quant_pagina; i<prox; i++) {
                 ListaEnvia.add(recebeList.get(i));
        }

        // A new adapter is built for every page change, replacing the grid's previous contents.
        ClientesAdapterGrid mClientesAdapterGrid = new ClientesAdapterGrid(this, ListaEnvia );
        mClientes.setAdapter(mClientesAdapterGrid);
    }

    /**
     * Cursor adapter whose newView inflates list_item_cliente_v2 and whose bindView writes
     * nothing, so its rows show the layout's default content.
     */
    private class ClientesAdapter extends CursorAdapter {
        public ClientesAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        }

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // Inflating with the parent but attachToRoot false applies the parent's layout
                // params without adding the view; the adapter's caller does the adding.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.list_item_cliente_v2, parent, false);
                return view;
            }
        }

}
