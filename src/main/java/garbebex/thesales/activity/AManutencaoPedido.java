/*
 * Lists sales orders filtered by a date range, an order type and status, and a checkbox that
 * switches between current orders and previously invoiced ones. Every filter change funnels into
 * atualizaBusca: the checkbox, both spinners, the date pickers and the clear buttons.
 * atualizaBusca builds one of two raw SQL queries from dataInicial, dataFinal and the spinner ids,
 * swaps in a new cursor and adapter, and recounts the order count and total. Both queries alias
 * their columns to the same names, so the adapter and selecionaPedido read either result the same
 * way. Tapping a row opens AManutencaoPedidoItens with that row's key fields, and the list reloads
 * when that screen returns.
 */
package garbebex.thesales.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.adapter.PedidosAdapter;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.SpinnerStatusPedido;
import garbebex.thesales.widget.SpinnerTipoPedido;

public class AManutencaoPedido extends ListActivity {
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; they only need to differ
     * from each other.
     */
    private final int DATE_DIALOG_INICIAL = 1;
    private final int DATE_DIALOG_FINAL = 2;

    /**
     * Request code for the items screen; onActivityResult ignores it and reloads on any return.
     */
    private final int MOSTRA_ITENS_PEDIDO = 1;

    private CheckBox chkMostrarFaturados;

    private ImageButton btAlteraDataInicial;
    private ImageButton btAlteraDataFinal;
    private ImageButton btLimpaDataInicial;
    private ImageButton btLimpaDataFinal;
    private TextView tvDataInicial;
    private TextView tvDataFinal;

    private SpinnerTipoPedido spTipoPedido;
    private SpinnerStatusPedido spStatusPedido;
    private TextView tvNumeroPedidos;
    private TextView tvTotalPedidos;

    private ClientesDataSource clientesDataSource;

    /**
     * Current date bounds. A null bound leaves that side of the range open and adds no condition
     * to the query; inicializaDatas seeds them with day 1 of this month and now.
     */
    private Calendar dataInicial;
    private Calendar dataFinal;

    /**
     * Cursor behind the list adapter, owned by this activity: atualizaBusca replaces and closes
     * it, and onDestroy closes the last one.
     */
    private Cursor mCursorPedidos;

    /**
     * Activity reference for the anonymous listeners below, where this would mean the listener
     * object itself.
     */
    private Context that = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pedido_manutencao);
        // Installed before the views are wired, so a failure during the first search in
        // inicializaDatas also reaches DefaultException.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        this.chkMostrarFaturados = (CheckBox)this.findViewById(R.id.chkMostrarFaturados);
        this.chkMostrarFaturados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search runs before the type spinner is reset to the all-types id "0", so
                // that search still uses whichever type was selected before.
                boolean checked = ((CheckBox) view).isChecked();
                if(checked){
                    atualizaBusca();
                    spTipoPedido.setSelectedItem("0");
                }else{
                    atualizaBusca();
                }
            }
        });

        this.tvDataInicial 		= (TextView) this.findViewById(R.id.tvDataInicial);
        this.tvDataFinal 		= (TextView) this.findViewById(R.id.tvDataFinal);

        this.btAlteraDataInicial = (ImageButton) this.findViewById(R.id.btAlteraDataInicial);
        this.btAlteraDataFinal = (ImageButton) this.findViewById(R.id.btAlteraDataFinal);

        this.btLimpaDataInicial = (ImageButton) this.findViewById(R.id.btLimpaDataInicial);
        this.btLimpaDataFinal = (ImageButton) this.findViewById(R.id.btLimpaDataFinal);

        this.spTipoPedido      = (SpinnerTipoPedido) this.findViewById(R.id.spTipoPedido);
        this.spStatusPedido = (SpinnerStatusPedido) findViewById(R.id.spStatusPedido);

        this.tvNumeroPedidos = (TextView) this.findViewById(R.id.tvNumeroPedidos);

        this.tvTotalPedidos  = (TextView) this.findViewById(R.id.tvTotalPedidos);

        this.findViewById(R.id.ico_voltar).setOnClickListener(this.mOnClickHome);
        this.tvDataInicial.setOnClickListener(this.mOnClickAlteraDataInicial);
        this.tvDataFinal.setOnClickListener(this.mOnClickAlteraDataFinal);
        this.btLimpaDataInicial.setOnClickListener(this.mOnClickLimpaDataInicial);
        this.btLimpaDataFinal.setOnClickListener(this.mOnClickLimpaDataFinal);
        this.spTipoPedido.setOnItemSelectedListener(this.mOnItemSelectedTipoPedido);
        this.spTipoPedido.showTodos();
        // The status spinner shares the type spinner's listener, so a change to either reruns the
        // whole search.
        this.spStatusPedido.setOnItemSelectedListener(this.mOnItemSelectedTipoPedido);
        this.spStatusPedido.showTodos();

        // Must come last: it runs the first search, which reads the spinners and the date views
        // wired above.
        this.inicializaDatas();
    }

    @Override
    protected void onDestroy() {
        if(this.mCursorPedidos != null) {
            this.mCursorPedidos.close();
        }

        super.onDestroy();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
		// Let the orientation follow the device sensor
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads regardless of request or result code, so the list and totals are rebuilt
        // whenever the items screen returns.
        atualizaBusca();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Seeds each picker with its stored bound, or with today when that bound was cleared.
        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects.
        switch(id) {
            case DATE_DIALOG_INICIAL:
                if(dataInicial == null) {
                    Calendar c = Calendar.getInstance();
                    return new DatePickerDialog(that, this.mDateSetListenerInicial, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                }
                else {
                    return new DatePickerDialog(that, this.mDateSetListenerInicial, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.get(Calendar.DATE));
                }
            case DATE_DIALOG_FINAL:
                if(dataFinal == null) {
                    Calendar c = Calendar.getInstance();
                    return new DatePickerDialog(that, this.mDateSetListenerFinal, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                }
                else {
                    return new DatePickerDialog(that, this.mDateSetListenerFinal, dataFinal.get(Calendar.YEAR), dataFinal.get(Calendar.MONTH), dataFinal.get(Calendar.DATE));
                }
        }
        return null;
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // The adapter item is read as a cursor row; its columns are the aliases both queries
        // share.
        selecionaPedido((SQLiteCursor)this.getListAdapter().getItem(position));
    }

    /**
     * Rebuilds the list and the totals from the current filters. When the checkbox is on, it reads
     * ult_pedidos and applies the type and status filters; otherwise it reads Pedidos, applies
     * only the type filter and always hides rows with excluido = 1. The dates go into both queries
     * as yyyy-MM-dd text.
     */
    private void atualizaBusca() {

        String strSql ="";
        // Name expressions for the Pedidos query: the client's name plus CNPJ, the order's own
        // name plus CNPJ, or a fixed label plus CNPJ when the order has no name.
        String campo = "clientes.nome || ' ' ||clientes.cnpj";
        String campo2 = "pedidos.nome || ' ' ||pedidos.cnpj";
        String campo3 = "'CLIENTE NOVO' || ' ' ||pedidos.cnpj";
        if(chkMostrarFaturados.isChecked()) {
            String whereData = "";
            String idTipoPedido = spTipoPedido.getIdTipoPedido();
            String idStatusPedido = spStatusPedido.getIdTipoPedido();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
             // The name comes from the first client row with the order's CNPJ. Constant columns (0
             // AS total_debito_credito, '' AS acao_pedido, and dt_pedido reused as dt_exportacao)
             // keep the result shaped like the Pedidos query for the adapter and selecionaPedido.
             strSql = strSql + " SELECT Clientes.cnpj, Clientes.id_cliente, Clientes.insc_estadual,   (SELECT nome FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS nome,   ult_pedidos._id, ult_pedidos.num_pedido, ult_pedidos.tipo_pedido, ult_pedidos.dt_pedido,  copag.descricao AS condPagto, tpped.descricao AS tipoPedido, stped.descricao AS status_pedido,  ult_pedidos.perc_desc, ult_pedidos.total_liquido, 0 AS total_debito_credito, '' AS acao_pedido, ult_pedidos.obs,  ult_pedidos.dt_pedido AS dt_exportacao, tabelas.descricao as tabelaPreco   FROM ult_pedidos  LEFT JOIN notas ON notas.num_pedido = ult_pedidos.num_pedido   LEFT JOIN param_diversos AS copag ON copag.codigo = ult_pedidos.id_cond_pagto AND copag.tipo = 'COPAG'  LEFT JOIN param_diversos AS stped ON stped.codigo = ult_pedidos.id_status AND stped.tipo = 'STPED'  LEFT JOIN param_diversos AS tpped ON tpped.codigo = ult_pedidos.tipo_pedido AND tpped.tipo = 'TPPED'  INNER JOIN Clientes  ON ult_pedidos.CNPJ = Clientes.CNPJ   LEFT JOIN tabelas  ON Tabelas.ID_TABELA_PRECO =ult_pedidos.ID_TABELA_PRECO ";
            if(this.dataInicial != null && this.dataFinal != null) {
                // The end date is inclusive, so compare against the following day
                Calendar dataLimite = (Calendar) dataFinal.clone();
                // The clone keeps dataFinal itself unchanged. With the bound one day later, an
                // order at any time on the final day D still passes dt_pedido < D+1.
                dataLimite.add(Calendar.DAY_OF_YEAR, 1);
                whereData = "dt_pedido >= '" + sdf.format(dataInicial.getTime()) + "' AND dt_pedido < '" + sdf.format(dataLimite.getTime()) + "'";
            }else if(this.dataInicial != null && this.dataFinal == null) {
                whereData = "dt_pedido >= '" + sdf.format(dataInicial.getTime()) + "'";
            }else if(this.dataInicial == null && this.dataFinal != null){
                Calendar dataLimite = (Calendar) dataFinal.clone();
                dataLimite.add(Calendar.DAY_OF_YEAR, 1);
                whereData = "dt_pedido < '" + sdf.format(dataLimite.getTime()) + "'";
            }
            String where ="";
            String whereTipoPedido ="";
            // Example: type "3" and status "2" give "tipo_pedido=3  AND pedidos.id_status =2 ".
            // Status "2" with type "0" gives only the status part, and "0" on both leaves this
            // empty.
            if(!idTipoPedido.equals("0")) {
                whereTipoPedido = "tipo_pedido=" + idTipoPedido + " ";
            }
            if( (!idStatusPedido.equals("0"))  && (!idTipoPedido.equals("0"))){
                whereTipoPedido = whereTipoPedido +" AND pedidos.id_status ="+idStatusPedido+" ";
            }else if(!idStatusPedido.equals("0")){
                whereTipoPedido = " pedidos.id_status ="+idStatusPedido+" ";
            }

            // Combines whichever of the date and type/status parts are non-empty; with both empty,
            // no WHERE clause is added below.
            if(!TextUtils.isEmpty(whereData) && !TextUtils.isEmpty(whereTipoPedido)) {
                where = whereData + " AND " + whereTipoPedido;
            }else if(!TextUtils.isEmpty(whereData)) {
                where = whereData;
            }else if(!TextUtils.isEmpty(whereTipoPedido)) {
                where = whereTipoPedido;
            }


            if(where.length() > 0) {
                // The filter text names the status column as pedidos.id_status, and this rewrite
                // points it at ult_pedidos.id_status for this query.
                strSql = strSql + " WHERE " + where.replace("pedidos","ult_pedidos");
            }
             strSql = strSql + " ORDER BY dt_pedido DESC";

        }else {
             // Status text depends only on whether DT_EXPORTACAO is null. dt_exportacao becomes
             // 'cliente' when no client row matched on CNPJ, state registration and id together.
             // obs gains a fixed prefix when permissao_temp.status is 2.
             strSql = " SELECT DISTINCT Pedidos.CNPJ, Pedidos.ID_CLIENTE, Pedidos.INSC_ESTADUAL,   case when Clientes.nome is null then case when LENGTH(pedidos.nome) = 0 then "+campo3+" else "+campo2+" end else "+campo+" end as nome,  Pedidos._id, Pedidos.num_pedido, Pedidos.tipo_pedido, Pedidos.dt_pedido,   copag.descricao AS condPagto, tpped.descricao AS tipoPedido,   case  when Pedidos.DT_EXPORTACAO  is null then 'N\u00e3o enviado' else 'Pedido enviado'  end as status_pedido ,  Pedidos.perc_desc, Pedidos.total_liquido, Pedidos.total_debito_credito, Pedidos.acao_pedido,  case  when Clientes.nome is null then 'cliente' else Pedidos.DT_EXPORTACAO  end as dt_exportacao ,  tabelas.descricao as tabelaPreco,  CASE  when permissao_temp.status = 2 then 'Solicita\u00e7\u00e3o negada para edi\u00e7\u00e3o - ' || Pedidos.obs else Pedidos.obs  end as obs   FROM Pedidos  LEFT JOIN param_diversos AS copag  ON Pedidos.ID_COND_PAGTO = copag.CODIGO  AND copag.TIPO = 'COPAG' LEFT JOIN param_diversos AS tpped  ON Pedidos.TIPO_PEDIDO = tpped.CODIGO  AND tpped.TIPO = 'TPPED'  left JOIN Clientes ON Pedidos.CNPJ = Clientes.CNPJ  \t\t\t\t\t AND Pedidos.INSC_ESTADUAL = Clientes.INSC_ESTADUAL  \t\t\t\t\t AND Pedidos.ID_CLIENTE = Clientes.ID_CLIENTE   LEFT JOIN permissao_temp ON permissao_temp.num_pedido = Pedidos.num_pedido  LEFT JOIN tabelas  ON Tabelas.ID_TABELA_PRECO =Pedidos.ID_TABELA_PRECO ";
            String whereData = "";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            if(this.dataInicial != null && this.dataFinal != null) {
                // The end date is inclusive, so compare against the following day
                Calendar dataLimite = (Calendar) dataFinal.clone();
                dataLimite.add(Calendar.DAY_OF_YEAR, 1);
                whereData = "Pedidos.DT_PEDIDO >= '" + sdf.format(dataInicial.getTime()) + "' AND Pedidos.DT_PEDIDO < '" + sdf.format(dataLimite.getTime()) + "'";
            }else if(this.dataInicial != null && this.dataFinal == null) {
                whereData = " Pedidos.DT_PEDIDO >= '" + sdf.format(dataInicial.getTime()) + "'";
            }else if(this.dataInicial == null && this.dataFinal != null){
                Calendar dataLimite = (Calendar) dataFinal.clone();
                dataLimite.add(Calendar.DAY_OF_YEAR, 1);
                whereData = "Pedidos.DT_PEDIDO  < '" + sdf.format(dataLimite.getTime()) + "'";
            }

            String idTipoPedido = this.spTipoPedido.getIdTipoPedido();
            String whereTipoPedido = "";
            if(!idTipoPedido.equals("0")) {
                // Both branches add the excluido filter, so in this query where is never empty and
                // the WHERE below is always valid.
                whereTipoPedido = "tipo_pedido=" + idTipoPedido + " AND Pedidos.excluido!=1 ";
            }else{
                whereTipoPedido= " Pedidos.excluido != 1 ";
            }


            String where = "";
            if(!TextUtils.isEmpty(whereData) && !TextUtils.isEmpty(whereTipoPedido)) {
                where = whereData + " AND " + whereTipoPedido;
            }else if(!TextUtils.isEmpty(whereData)) {
                where = whereData;
            }else if(!TextUtils.isEmpty(whereTipoPedido)) {
                where = whereTipoPedido;
            }


            strSql = strSql + " WHERE " + where;
            strSql = strSql + " ORDER BY Pedidos.dt_pedido DESC";

        }


        SQLiteDatabase db;
        db = SQLiteHelper.instanceOf(that).getWritableDatabase();
        Cursor cursorAnterior = mCursorPedidos;
        // The new cursor is attached to a new adapter before the old cursor is closed, so the list
        // is never bound to a closed cursor.
        mCursorPedidos = db.rawQuery(strSql, null);
        this.setListAdapter(new PedidosAdapter(this.that, mCursorPedidos));
        if(cursorAnterior != null) {
            cursorAnterior.close();
        }

        int countPedidos = 0;
        BigDecimal totalPedidos = BigDecimal.ZERO;
        try {
            // A fresh cursor sits before its first row, so this loop visits every row once. Each
            // total_liquido is read as a double and summed in BigDecimal.
            while (mCursorPedidos.moveToNext()) {
                countPedidos++;
                totalPedidos = totalPedidos.add(new BigDecimal(mCursorPedidos.getDouble(mCursorPedidos.getColumnIndex("total_liquido"))));
            }
        }catch (SQLiteException e){
            // Closes the cursor the adapter now holds and rethrows, so a bad query still reaches
            // the uncaught-exception handler set in onCreate.
            mCursorPedidos.close();
            throw e;
        }

        this.tvNumeroPedidos.setText(String.valueOf(countPedidos));
        // Formatted through Utils.getStringReal; with no rows, this shows zero orders and a zero
        // total.
        this.tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
    }

    /**
     * Reads the row the cursor currently points at and starts the items screen for a result.
     * acao_pedido tells that screen which list the order came from: "ultimos_pedidos" when the
     * checkbox is on, "pedido_manutencao" otherwise.
     */
    private void selecionaPedido(SQLiteCursor cursor) {
        String acao_pedido = "pedido_manutencao";

        if(this.chkMostrarFaturados.isChecked()) {
            acao_pedido = "ultimos_pedidos";
        }

        Bundle extras = new Bundle();
        extras.putString("cnpj",           cursor.getString(cursor.getColumnIndex("cnpj")));
        extras.putString("id_cliente",     cursor.getString(cursor.getColumnIndex("id_cliente")));
        extras.putString("insc_estadual",  cursor.getString(cursor.getColumnIndex("insc_estadual")));
        extras.putString("nome",           cursor.getString(cursor.getColumnIndex("nome")));
        extras.putString("num_pedido",     cursor.getString(cursor.getColumnIndex("num_pedido")));
        extras.putString("tipo_pedido",    cursor.getString(cursor.getColumnIndex("tipo_pedido")));
        // In the invoiced list this column is the constant 0 from the query.
        extras.putDouble("total_debito_credito", cursor.getDouble(cursor.getColumnIndex("total_debito_credito")));
        extras.putString("dt_exportacao",  cursor.getString(cursor.getColumnIndex("dt_exportacao")));

        extras.putString("acao_pedido",    acao_pedido);

        Intent intent = new Intent(that, AManutencaoPedidoItens.class);
        intent.putExtras(extras);
        startActivityForResult(intent, MOSTRA_ITENS_PEDIDO);
    }

    /**
     * Same count and sum as the end of atualizaBusca. It rewinds with moveToFirst, so it works on
     * a cursor that has already been read to the end.
     */
    private void calculaTotais() {
        int countPedidos = 0;
        BigDecimal totalPedidos = BigDecimal.ZERO;

        if(this.mCursorPedidos.moveToFirst()) {
            do {
                countPedidos++;
                totalPedidos = totalPedidos.add(new BigDecimal(mCursorPedidos.getDouble(mCursorPedidos.getColumnIndex("total_liquido"))));
            } while (this.mCursorPedidos.moveToNext());
        }

        this.tvNumeroPedidos.setText(String.valueOf(countPedidos));
        this.tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
    }

    private void inicializaDatas() {
        // The range starts on day 1 of the current month, keeping today's time of day, and ends
        // now.
        this.dataInicial = Calendar.getInstance();
        this.dataInicial.set(Calendar.DATE, 1);
        this.dataFinal = Calendar.getInstance();

        this.atualizaCampoData(tvDataInicial, this.dataInicial);
        this.atualizaCampoData(tvDataFinal, this.dataFinal);

        // Runs the first search; every later search is triggered by a listener or by
        // onActivityResult.
        this.atualizaBusca();
    }

    private void atualizaCampoData(TextView view, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        view.setText(sdf.format(calendar.getTime()));
    }


    private View.OnClickListener mOnClickHome = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(that, DashboardActivity.class);
            // CLEAR_TOP returns to an existing DashboardActivity in the task and finishes the
            // screens above it, this one included.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            that.startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickAlteraDataInicial = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDialog(DATE_DIALOG_INICIAL);
        }
    };

    private View.OnClickListener mOnClickAlteraDataFinal = new View.OnClickListener() {
        @Override
        public  void onClick(View view) {
            showDialog(DATE_DIALOG_FINAL);
        }
    };

    private View.OnClickListener mOnClickLimpaDataInicial = new View.OnClickListener() {
        @Override
        public  void onClick(View view) {
            // A null bound removes that side of the date condition from the next query; the label
            // is blanked to match.
            dataInicial = null;
            tvDataInicial.setText("");
            atualizaBusca();
        }
    };

    private View.OnClickListener mOnClickLimpaDataFinal = new View.OnClickListener() {
        @Override
        public  void onClick(View view) {
            dataFinal = null;
            tvDataFinal.setText("");
            atualizaBusca();
        }
    };

    private AdapterView.OnItemSelectedListener mOnItemSelectedTipoPedido = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            atualizaBusca();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListenerInicial = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            if(dataInicial == null) {
                // Re-created if the bound was cleared; otherwise the existing Calendar is reused.
                dataInicial = Calendar.getInstance();
            }

            // GregorianCalendar(year, month, day) is midnight of the picked day, with month
            // zero-based as the picker supplies it.
            dataInicial.setTime(new GregorianCalendar(year, month, day).getTime());
            atualizaCampoData(tvDataInicial, dataInicial);

            atualizaBusca();
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListenerFinal = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            if(dataFinal == null) {
                // Re-created if the bound was cleared, as for the start date.
                dataFinal = Calendar.getInstance();
            }

            // Midnight of the picked day; atualizaBusca still covers that whole day by comparing
            // against the following day.
            dataFinal.setTime(new GregorianCalendar(year, month, day).getTime());
            atualizaCampoData(tvDataFinal, dataFinal);

            atualizaBusca();
        }
    };

}
