/*
 * Lists past orders in a date range, with order count and net total, and opens an order's detail
 * screen when a row is tapped. Each filter control (the date pickers, the clear-date buttons, the
 * order-type spinner, the number box and the search-mode context menu) updates the shared filter
 * state and then calls buscaUltimosPedidos. That method builds and runs a SQLite query, swaps the
 * list adapter, and recomputes the totals through calculaTotais. The activity holds the latest
 * result cursor so the previous one can be closed when a new search replaces it.
 */
package garbebex.thesales.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.UltPedidosAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;
import garbebex.thesales.widget.SpinnerTipoPedido;

public class AConsultaPedidos extends ListActivity {

    /**
     * Dialog ids passed to showDialog and matched again in onCreateDialog to pick which date the
     * picker edits.
     */
    private final int DATE_DIALOG_INICIAL = 1;
    private final int DATE_DIALOG_FINAL = 2;

    private final int CM_GRUPO = 0;
    /**
     * Context-menu item ids; onCreateContextMenu adds items with these ids and
     * onContextItemSelected switches on them.
     */
    private final int CM_BUSCA_CODIGO = 1;
    private final int CM_BUSCA_PARTE_CODIGO = 2;

    /**
     * A null date means that side of the range is unbounded; the query then falls back to its
     * fixed IFNULL default.
     */
    private Calendar dataInicial;
    private Calendar dataFinal;

    private TextView tvNumeroPedidos;
    private TextView tvTotalPedidos;
    private TextView tvDataInicial;
    private TextView tvDataFinal;
    private SpinnerTipoPedido spTipoPedido;
    private ImageButton btLimpaDataInicial;
    private ImageButton btLimpaDataFinal;
    private ImageButton btAlteraDataInicial;
    private ImageButton btAlteraDataFinal;
    private ImageButton btBuscarPor;
    private EditText etBusca;
    private TextView tvBuscarPor;
    /**
     * Cursor currently shown in the list, kept only so it can be closed once a newer search result
     * replaces it.
     */
    private Cursor cUltimoResultado;

    /**
     * Runs the search when the keyboard action is pressed in the order-number box; errors are
     * shown with MensagemErro instead of propagating, and returning true consumes the action.
     */
    private TextView.OnEditorActionListener onEditorActionBusca = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                buscaUltimosPedidos();
            } catch (Exception ex) {
                new MensagemErro(AConsultaPedidos.this, null, ex, null, null );
                ex.printStackTrace();
            }
            return true;
        }
    };

    private View.OnClickListener showContextMenu = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            v.showContextMenu();
        }
    };

    private View.OnClickListener mOnClickHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intT = new Intent(AConsultaPedidos.this, DashboardActivity.class);
            // With CLEAR_TOP, if the dashboard is already in the back stack, the activities above
            // it are finished and it is brought forward instead of a second copy being started.
            intT.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intT);
        }
    };

    private View.OnClickListener mOnClickAlteraDataInicial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog(DATE_DIALOG_INICIAL);
        }
    };

    private View.OnClickListener mOnClickAlteraDataFinal = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog(DATE_DIALOG_FINAL);
        }
    };

    private View.OnClickListener mOnClickLimpaDataInicial = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the start date makes the query use its lower default bound; the label is
            // emptied and the list reloaded at once.
            dataInicial = null;
            atualizaCampoData(tvDataInicial, dataInicial);
            buscaUltimosPedidos();
        }
    };

    private View.OnClickListener mOnClickLimpaDataFinal = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dataFinal = null;
            atualizaCampoData(tvDataFinal, dataFinal);
            buscaUltimosPedidos();
        }
    };

    private AdapterView.OnItemSelectedListener mOnItemSelectedTipoPedido = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
            buscaUltimosPedidos();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListenerInicial =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The Calendar is created on first use because the clear button can leave it
                    // null.
                    if (dataInicial == null) {
                        dataInicial = Calendar.getInstance();
                    }
                    // DatePicker months are zero-based, as GregorianCalendar expects, so they pass
                    // through unchanged; the result is midnight of the chosen day.
                    dataInicial.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
                    atualizaCampoData(tvDataInicial, dataInicial);
                    buscaUltimosPedidos();
                }
            };

    private DatePickerDialog.OnDateSetListener mDateSetListenerFinal =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (dataFinal == null) {
                        dataFinal = Calendar.getInstance();
                    }
                    dataFinal.setTime(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
                    atualizaCampoData(tvDataFinal, dataFinal);
                    buscaUltimosPedidos();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consulta_pedidos);

        // Installs a DefaultException built with this activity as the handler for uncaught
        // exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        findViewById(R.id.ico_voltar).setOnClickListener(mOnClickHome);

        tvDataInicial = (TextView) findViewById(R.id.tvDataInicial);
        tvDataFinal = (TextView) findViewById(R.id.tvDataFinal);
        tvNumeroPedidos = (TextView) findViewById(R.id.tvNumeroPedidos);
        tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);
        btAlteraDataInicial = (ImageButton) findViewById(R.id.btAlteraDataInicial);
        btAlteraDataFinal = (ImageButton) findViewById(R.id.btAlteraDataFinal);
        btLimpaDataInicial = (ImageButton) findViewById(R.id.btLimpaDataInicial);
        btLimpaDataFinal = (ImageButton) findViewById(R.id.btLimpaDataFinal);
        spTipoPedido = (SpinnerTipoPedido) findViewById(R.id.spTipoPedido);

        btAlteraDataInicial.setOnClickListener(mOnClickAlteraDataInicial);

        btAlteraDataFinal.setOnClickListener(mOnClickAlteraDataFinal);

        btLimpaDataInicial.setOnClickListener(mOnClickLimpaDataInicial);

        btLimpaDataFinal.setOnClickListener(mOnClickLimpaDataFinal);

        spTipoPedido.setOnItemSelectedListener(mOnItemSelectedTipoPedido);

        tvBuscarPor = (TextView) findViewById(R.id.tvBusca);
        btBuscarPor = (ImageButton) findViewById(R.id.ibBuscarPor);
        etBusca = (EditText) findViewById(R.id.etBusca);
        etBusca.setOnEditorActionListener(onEditorActionBusca);
        btBuscarPor.setOnClickListener(mOnClickAlteraDataFinal);

        spTipoPedido.showTodos();
        // Tapping the search-mode button opens its context menu; a view keeps a single click
        // listener, so this is the one that stays on that button.
        findViewById(R.id.ibBuscarPor).setOnClickListener(showContextMenu);
        registerForContextMenu(findViewById(R.id.ibBuscarPor));

        // The screen starts in order-type mode, so the number box is hidden until the order-number
        // mode is chosen.
        etBusca.setVisibility(View.GONE);


        // Sets the default range: the 1st of the current month through today.
        initDataPesquisa();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item){

      // Emptying the box before switching matters because buscaUltimosPedidos searches by number
      // whenever the box has any text.
      etBusca.setText("");
       switch (item.getItemId()) {
           case CM_BUSCA_CODIGO:
               tvBuscarPor.setText("Tipo de Pedido:");
               spTipoPedido.setVisibility(View.VISIBLE);
               etBusca.setVisibility(View.GONE);
               // Back in order-type mode, the search runs again at once with the date and type
               // filters; number mode waits for the keyboard action.
               buscaUltimosPedidos();
               return true;
           case CM_BUSCA_PARTE_CODIGO:
               tvBuscarPor.setText("Número do Pedido:");
               spTipoPedido.setVisibility(View.GONE);
               etBusca.setVisibility(View.VISIBLE);
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this once per id and reuses the dialog afterwards, so the preset day is
        // the date in effect when that picker was first opened, or today if the date was null
        // then.
        switch (id) {
            case DATE_DIALOG_INICIAL:
                if (dataInicial == null) {
                    final Calendar c = Calendar.getInstance();
                    return new DatePickerDialog(this, mDateSetListenerInicial, c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                } else {
                    return new DatePickerDialog(this, mDateSetListenerInicial, dataInicial.get(Calendar.YEAR),
                            dataInicial.get(Calendar.MONTH), dataInicial.get(Calendar.DAY_OF_MONTH));
                }
            case DATE_DIALOG_FINAL:
                if (dataFinal == null) {
                    final Calendar c = Calendar.getInstance();
                    return new DatePickerDialog(this, mDateSetListenerFinal, c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                } else {
                    return new DatePickerDialog(this, mDateSetListenerFinal, dataFinal.get(Calendar.YEAR),
                            dataFinal.get(Calendar.MONTH), dataFinal.get(Calendar.DAY_OF_MONTH));
                }
        }
        return null;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item is the result cursor moved to the tapped row, so its num_pedido column
        // is read and sent as the "num_pedido" extra to the detail screen.
        SQLiteCursor cUltPedido = (SQLiteCursor) getListView().getAdapter().getItem(position);
        Intent intTabela = new Intent(AConsultaPedidos.this, AUltPedidosIListView.class);
        intTabela.putExtra("num_pedido", cUltPedido.getString(cUltPedido.getColumnIndex("num_pedido")));
        startActivity(intTabela);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.ibBuscarPor) {
            menu.setHeaderTitle(R.string.buscar_por);
            menu.add(Menu.NONE, CM_BUSCA_CODIGO, 1, "Tipo de Pedido");
            menu.add(Menu.NONE, CM_BUSCA_PARTE_CODIGO, 2, "Número do Pedido");
        }
    }

    /**
     * Both dates come from the current time; only the start is moved to day 1. For example, opened
     * on the 20th, the range covers days 1 to 20 of this month.
     */
    private void initDataPesquisa() {
        dataInicial = Calendar.getInstance();
        dataInicial.set(Calendar.DAY_OF_MONTH, 1);
        dataFinal = Calendar.getInstance();
        atualizaCampoData(tvDataInicial, dataInicial);
        atualizaCampoData(tvDataFinal, dataFinal);
    }

    /**
     * A null date shows as an empty label, which is how a cleared bound appears to the user.
     */
    private void atualizaCampoData(TextView view, Calendar data) {
        String dataFormat2 = "";
        if (data != null) {
            dataFormat2 = new SimpleDateFormat("dd/MM/yyyy").format(data.getTime());
        }
        view.setText(dataFormat2);
    }

    /**
     * Builds the filters from the current state. Dates become quoted SQL literals, or the bare
     * word null when unset, so IFNULL replaces them with its default. An id of "0" from the
     * spinner adds no type condition and no argument, so args stays null.
     */
    private void buscaUltimosPedidos() {
        String idTipoPedido = spTipoPedido.getIdTipoPedido();
        String dataInicialStr = "null";
        String dataFinalStr = "null";
        String[] args = null;

        if (dataInicial != null) {
            dataInicialStr = "'" + new SimpleDateFormat("yyyy-MM-dd").
                    format(dataInicial.getTime()) + "'";
        }

        // the end of the range is exclusive, so the query uses the day after the chosen final date
        Calendar fimConsulta = dataFinal == null ? null : (Calendar) dataFinal.clone();
         // Calendar.add rolls over month and year, so the last day of a month moves to the 1st of
         // the next.
         if (fimConsulta != null) {
            fimConsulta.add(Calendar.DAY_OF_MONTH, +1);
        }
        if (fimConsulta != null) {
            dataFinalStr = "'" + new SimpleDateFormat("yyyy-MM-dd").
                    format(fimConsulta.getTime()) + "'";
        }

        // The subquery takes one client name per CNPJ with limit 1. The LEFT JOINs keep orders
        // that have no invoice or no matching parameter row, leaving those columns null. An order
        // with several notas rows appears once per row.
        String query =
                "SELECT ult_pedidos._id, "
                        + "ult_pedidos.num_pedido, "
                        + "ult_pedidos.dt_pedido, "
                        + "ult_pedidos.id_tabela_preco, "
                        + "copag.descricao AS cond_pagto, "
                        + "stped.descricao AS status_pedido, "
                        + "ult_pedidos.perc_desc, "
                        + "ult_pedidos.total_liquido, "
                        + "tpped.descricao AS tipo_pedido, "
                        + "(SELECT nome FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS nome, "
                        + " notas.num_nota, "
                        + "notas.dt_emissao "
                        + "FROM ult_pedidos ";

        // Any text in the box switches to an exact order-number match that ignores the date range
        // and the order type; the number is bound as a parameter.
        if (etBusca.getText().length() > 0) {
            query +=  " LEFT JOIN notas ON notas.num_pedido = ult_pedidos.num_pedido "
             + " LEFT JOIN param_diversos AS copag ON copag.codigo = ult_pedidos.id_cond_pagto AND copag.tipo = 'COPAG' "
                    + "LEFT JOIN param_diversos AS stped ON stped.codigo = ult_pedidos.id_status AND stped.tipo = 'STPED' "
                    + "LEFT JOIN param_diversos AS tpped ON tpped.codigo = ult_pedidos.tipo_pedido AND tpped.tipo = 'TPPED' "
             + "WHERE ult_pedidos.num_pedido = ? "
                    + "ORDER BY ult_pedidos.dt_pedido";
            args = new String[] { etBusca.getText().toString() };
        } else {
            query +=
                    " LEFT JOIN notas ON notas.num_pedido = ult_pedidos.num_pedido "
                            + " LEFT JOIN param_diversos AS copag ON copag.codigo = ult_pedidos.id_cond_pagto AND copag.tipo = 'COPAG' "
                            + "LEFT JOIN param_diversos AS stped ON stped.codigo = ult_pedidos.id_status AND stped.tipo = 'STPED' "
                            + "LEFT JOIN param_diversos AS tpped ON tpped.codigo = ult_pedidos.tipo_pedido AND tpped.tipo = 'TPPED' "
                            + "WHERE ult_pedidos.dt_pedido >= IFNULL("
                            + dataInicialStr + ", '2000-01-01') AND ult_pedidos.dt_pedido < IFNULL("
                            + dataFinalStr + ", '2030-12-01') "
                            + (idTipoPedido.equals("0") ? "" : "AND ult_pedidos.tipo_pedido = ? ")
                            + "ORDER BY ult_pedidos.dt_pedido";
            if (!idTipoPedido.equals("0")) {
                args = new String[] { idTipoPedido };
            }

          }
        SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
        Cursor cResultado = db.rawQuery(query, args);
        // The new adapter is set before the old cursor is closed, so the list never points at a
        // closed cursor.
        getListView().setAdapter(new UltPedidosAdapter(this, cResultado));
        if (cUltimoResultado != null) {
            cUltimoResultado.close();
        }
        cUltimoResultado = cResultado;
        // Totals are read from the same cursor the adapter shows, so count and sum always match
        // the visible rows.
        calculaTotais(cResultado);
        db.close();
    }

    /**
     * Walks every row once, counting it and adding total_liquido as a BigDecimal. For example,
     * rows with 10.5 and 4.5 give a count of 2 and a total of 15.0. An empty cursor fails
     * moveToFirst and leaves 0 and zero.
     */
    private void calculaTotais(Cursor c) {
        int countPedidos = 0;
        BigDecimal totalPedidos = BigDecimal.ZERO;

        if (c.moveToFirst()) {
            do {
                countPedidos++;
                totalPedidos = totalPedidos.add(new BigDecimal(
                        c.getDouble(c.getColumnIndex("total_liquido"))));

            } while (c.moveToNext());
        }

        tvNumeroPedidos.setText(String.valueOf(countPedidos));
        // The sum is shown through Utils.getStringReal, which takes a double.
        tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
    }
}
