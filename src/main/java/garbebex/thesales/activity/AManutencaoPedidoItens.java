/*
 * Shows the items of one order, whose number, client CNPJ, name, type and action come as intent
 * extras, along with an item count and a summed net total, and offers edit, share-as-PDF and
 * delete actions. onCreate fills several cursors in a fixed order: parameters, header, order type,
 * then items. The delete path later reads those cursors again. When acao_pedido starts with
 * "ultimos_pedidos", the item and PDF queries switch to the invoiced-order tables. Deleting marks
 * the order row as excluded. Under some settings it also gives the order's debit/credit amount
 * back to the seller balance and returns each item's quantity to stock.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import garbebex.thesales.R;
import garbebex.thesales.adapter.PedidosICursorAdapter;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

public class AManutencaoPedidoItens extends ListActivity {
    /**
     * The activity itself, kept as a field so that listeners, dialogs, the adapter and
     * SQLiteHelper can use it from inner classes.
     */
    private final Context CONTEXT = this;

    private Date horasF;

    //BOTOES
    private ImageButton delete;
    private ImageButton update;
    private ImageButton upload;

    //ACTION BUTTONS
    private Button btEditar;
    private Button btCompartilhar;
    private Button btExcluir;

    //CURSORS
    private Cursor mCursorPedidos;
    private Cursor mCursorPedidosI;
    private Cursor mCursorParametros;
    private Cursor mCursorTipoPedido;

    private TextView tvCliente;
    private TextView tvNumPedido;
    private TextView tvTotalItens;
    private TextView tvTotalPedidos;

    /**
     * Request code passed to startActivityForResult in alterarPedido. onActivityResult does not
     * compare it, so any RESULT_OK reloads the items.
     */
    private final int EDITAR = 1;

    private ClientesDataSource mClientesDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_manutencao_itens);
        // The handler is set for every thread of the process, not just for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        // Opens the clients data source here. onResume calls open again each time the activity
        // comes to the foreground, and onDestroy closes it.
        initDataSources();

        delete = (ImageButton) findViewById(R.id.delete);
        update = (ImageButton) findViewById(R.id.update);
        upload = (ImageButton) findViewById(R.id.upload);
        btEditar = (Button) findViewById(R.id.btEditar);
        btCompartilhar = (Button) findViewById(R.id.btCompartilhar);
        btExcluir = (Button) findViewById(R.id.btExcluir);

        tvNumPedido = (TextView) findViewById(R.id.tvNumPedido);
        tvTotalItens = (TextView) findViewById(R.id.tvTotalItens);
        tvTotalPedidos = (TextView) findViewById(R.id.tvTotalPedidos);
        tvCliente = (TextView) findViewById(R.id.tvCliente);

        findViewById(R.id.ico_voltar).setOnClickListener(mOnClickHome);

        // The icon buttons and the text buttons share the same three listeners, so either set
        // triggers the same edit, share and delete actions.
        update.setOnClickListener(mOnClickEditar);
        delete.setOnClickListener(mOnClickDeletar);
        upload.setOnClickListener(mOnClickUpLoad);
        btEditar.setOnClickListener(mOnClickEditar);
        btCompartilhar.setOnClickListener(mOnClickUpLoad);
        btExcluir.setOnClickListener(mOnClickDeletar);

        // Order matters: carregaCabecalho and carregaItens write to the text views found above.
        // deletaPedido reads the first rows that carregaParametros and carregaTipoPedido position
        // here, and it reads the item cursor that carregaItens builds.
        carregaParametros();
        carregaCabecalho();
        carregaTipoPedido();
        carregaItens();

        // se o campo data exportacao estiver preenchido significa que o pedido ja foi enviado
        // entao não mais permitir excluir e editar
        if (! TextUtils.isEmpty(getIntent().getStringExtra("dt_exportacao")))
        {
            // An exported order loses both delete controls and both edit controls; only sharing
            // remains.
            delete.setVisibility(View.GONE);
            btExcluir.setVisibility(View.GONE);
            update.setVisibility(View.GONE);
            btEditar.setVisibility(View.GONE);
        }

        //Verifica se o pedido está na tabela permissao_temp com status 0, 1 ou 2.
        String NumPedido = getIntent().getStringExtra("num_pedido");
        // A matching permissao_temp row with tipo 1 and status 0, 1 or 2 disables and greys out
        // only the text edit button.
        String sql = "SELECT * FROM permissao_temp WHERE num_pedido = ?"
                + " AND tipo = 1 AND status IN (0,1,2) ";
        SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
        Cursor cCursor = db.rawQuery(sql, new String[]{String.valueOf(NumPedido)});

        if (cCursor.moveToFirst()) {
            //se o pedido estiver dentro das premissas. bloqueie.
            btEditar.setEnabled(false);
            btEditar.setBackgroundColor(Color.LTGRAY);
            btEditar.setTextColor(Color.parseColor("#A7A7A7"));
        }
        cCursor.close();

    }

    @Override
    protected void onResume() {
        super.onResume();

        mClientesDataSource.open();
    }

    @Override
    protected void onDestroy() {
        // The item and order-type cursors are null-checked before closing. The parameters cursor
        // is closed directly because onCreate assigns it.
        if (mCursorPedidosI != null)
            mCursorPedidosI.close();
        mClientesDataSource.close();
        mCursorParametros.close();
        if (mCursorTipoPedido != null)
            mCursorTipoPedido.close();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On every configuration change, orientation is handed back to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // carregaItens replaces the list cursor and recomputes the count and total after a
        // successful edit.
        if (resultCode == Activity.RESULT_OK) {
            carregaItens();
        }
    }

    /**
     * Gera o PDF do pedido
     */
    private boolean gerapdf() throws IOException, DocumentException {


        String NumPedido = getIntent().getStringExtra("num_pedido");
        String CNPJ = getIntent().getStringExtra("cnpj");

        //We have to define our file name so please define it
        String NomePDF = NumPedido + "-" + CNPJ.replace("/", "") + ".pdf";
        String filename = NomePDF;


        Document document = new Document(PageSize.A4);

            //Now here is the place all above objects will tie. Our PDF file will generate using below code.
            String path = Environment.getExternalStorageDirectory() + "/TheSales/Pedidos";
            // Any earlier PDF with the same name is deleted so the file is written from scratch,
            // and the parent folders are created if they are absent.
            File dir = new File(path, filename);
            if (dir.exists()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.getParentFile().mkdirs();
            }
            // The stream is opened outside the try, so if opening fails there is nothing for the
            // finally block to close.
            FileOutputStream fOut = new FileOutputStream(dir);
            try {
            fOut.flush();

            // PdfWriter must be attached to the document before document.open, or the content has
            // nowhere to go.
            PdfWriter.getInstance(document, fOut); //Here one starts creating the PDF using iText
            document.open();

            SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
            // Invoiced orders use the generator for billed quantities and the other actions use
            // the regular one; a null acao_pedido throws NullPointerException.
            if (getIntent().getStringExtra("acao_pedido").startsWith("ultimos_pedidos")){
                Utils.GeraPDFFaturados(NumPedido, CNPJ, document, db);
            }else{
                Utils.GeraPDF(NumPedido, CNPJ, document, db);
            }


            document.close();
            } finally {
                // If a generator throws, the document is closed here, and the nested finally
                // closes the file stream even if that close fails.
                try {
                    if (document.isOpen()) {
                        document.close();
                    }
                } finally {
                    fOut.close();
                }
            }

            File file = new File(path + "/" + NomePDF);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The share step runs only after the PDF was written without an exception, so the
            // method returns true only on that path.
            readFromExternalStorage(NomePDF);

        return true;
    }

    private void readFromExternalStorage(String filename)
    {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/TheSales/Pedidos/" + filename);

        //compartilha um arquivo pdf armazenado no dispositivo

        Intent target = new Intent(Intent.ACTION_SEND);

        Uri arquivo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            arquivo = FileProvider.getUriForFile(getApplicationContext(),
                    "garbebex.thesales.provider",
                    myDir);
        } else {
            arquivo = Uri.fromFile(myDir);
        }

        target.putExtra(Intent.EXTRA_STREAM, arquivo);
        target.setType("application/pdf");


        // A failure to start the chooser is logged with an empty tag and nothing is shown to the
        // user.
        Intent intent = Intent.createChooser(target, "Abrir arquivo");
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.i("", "Erro[readFromExternalStorage]: " + e.getMessage());
        }
    }

    private void copyFile(Base64.InputStream in, FileOutputStream out) {

    }

    private void initDataSources(){
        mClientesDataSource = new ClientesDataSource(this);
        mClientesDataSource.open();
    }
    /**
     * Carrega os parâmetros do banco de dados
     */
    private void carregaParametros() {
        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        // Reads the whole parametros table and stays on its first row; deletaPedido takes
        // saldo_debito_credito, destino_debito_credito and id_vendedor from that row.
        mCursorParametros = db.query("parametros",
                null, null, null, null, null, null);
        mCursorParametros.moveToFirst();
    }

    private void carregaTipoPedido() {
        // Selects the param_diversos row whose codigo is the order type and whose tipo is TPPED.
        // Its param3 column decides in deletaPedido whether balance and stock are reversed.
        String[] WHERE_ARGS = { getIntent().getStringExtra("tipo_pedido"), "TPPED" };
        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        mCursorTipoPedido = db.query("param_diversos",
                null, "codigo=? AND tipo=?", WHERE_ARGS, null, null, null);
        mCursorTipoPedido.moveToFirst();
    }

    /**
     * Carrega cabeçalho do pedido
     */
    private void carregaCabecalho() {
        tvNumPedido.setText(getIntent().getStringExtra("num_pedido"));
        tvCliente.setText(getIntent().getStringExtra("nome"));
    }

    /**
     * Carrega itens do pedido (produtos)
     */
    private void carregaItens() {
        String acao_pedido = getIntent().getStringExtra("acao_pedido");
        String strSql;
        String[] args;
        String NumPedido = getIntent().getStringExtra("num_pedido");
        String cnpj = String.valueOf(getIntent().getStringExtra("cnpj"));

        if (acao_pedido.startsWith("ultimos_pedidos")) {
            // For invoiced orders, quant_atendida fills both quant_un and quant_total, quant_cx
            // comes from the product's quant_emb, and total_liquido is aliased to valor_liquido.
            // The adapter and the total loop therefore see the same column names in both branches.
            strSql = " SELECT ult_pedidos_i._id,produtos.id_produto,ult_pedidos_i.quant_atendida AS quant_un,produtos.quant_emb AS quant_cx," +
                    "ult_pedidos_i.quant_atendida AS quant_total,ult_pedidos_i.preco_tabela,ult_pedidos_i.perc_desc,ult_pedidos_i.perc_desc2," +
                    "ult_pedidos_i.preco_liquido,ult_pedidos_i.total_liquido As valor_liquido," +
                    "produtos.descricao AS descricao " +
                    " from ult_pedidos_i INNER JOIN produtos" +
                    " ON produtos.id_produto = ult_pedidos_i.id_produto INNER JOIN ult_pedidos ON ult_pedidos.num_pedido = ult_pedidos_i.num_pedido" +
                    " AND ult_pedidos.cnpj = ?" +
                    " LEFT JOIN marcas " +
                    "ON marcas.id_marca = produtos.id_marca WHERE ult_pedidos_i.num_pedido = ? ";
            args = new String[]{cnpj, String.valueOf(NumPedido)};
        } else {
            // Both branches join the item rows to their order header so that only items of this
            // order number that belong to this CNPJ are listed.
            strSql =
                    "SELECT pedidos_i._ID, pedidos_i.ID_PRODUTO, pedidos_i.QUANT_UN, pedidos_i.QUANT_CX, " +
                            "pedidos_i.QUANT_TOTAL, pedidos_i.PRECO_TABELA, pedidos_i.PERC_DESC, pedidos_i.PERC_DESC2, " +
                            "pedidos_i.PRECO_LIQUIDO, pedidos_i.VALOR_LIQUIDO, " +
                            "(produtos.descricao) AS descricao " +
                            "FROM pedidos_i  INNER JOIN Produtos " +
                            " ON pedidos_i.ID_PRODUTO = Produtos.ID_PRODUTO  " +
                            "INNER JOIN Pedidos  ON pedidos_i.NUM_PEDIDO = Pedidos.NUM_PEDIDO " +
                            "AND Pedidos.cnpj = ? " +
                            " LEFT JOIN  Marcas ON  Marcas.ID_MARCA = Produtos.ID_MARCA " +
                            " WHERE pedidos_i.NUM_PEDIDO = ? ";
            args = new String[]{cnpj, String.valueOf(NumPedido)};
        }

        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
        // The old cursor is closed only after the adapter has switched to the new one, so the list
        // is never bound to a closed cursor.
        Cursor cursorAnterior = mCursorPedidosI;
        mCursorPedidosI = db.rawQuery(strSql, args);

        setListAdapter(new PedidosICursorAdapter(CONTEXT, mCursorPedidosI));
        if (cursorAnterior != null) {
            cursorAnterior.close();
        }

        // The loop walks the cursor the adapter uses, starting before the first row. It leaves
        // that cursor past the last row, which is why deletaPedido calls moveToFirst again.
        int countPedidos = 0;
        BigDecimal totalPedidos = BigDecimal.ZERO;
        try {
            while (mCursorPedidosI.moveToNext()) {
                countPedidos++;
                // Each net value is summed as a BigDecimal, e.g. rows of 10.5 and 4.25 give a
                // count of 2 and a total of 14.75, which Utils.getStringReal then formats.
                totalPedidos = totalPedidos.add(
                        new BigDecimal(
                                mCursorPedidosI.getDouble(
                                        mCursorPedidosI.getColumnIndex("valor_liquido"))));
            }
        } catch (SQLiteException e) {
            // On a query error the cursor is closed and the count and total reached so far are
            // still displayed.
            mCursorPedidosI.close();
        }

        tvTotalItens.setText(String.valueOf(countPedidos));
        tvTotalPedidos.setText(Utils.getStringReal(totalPedidos.doubleValue()));
    }

    /**
     * Inicia Atividade de edição do pedido
     */
    private void alterarPedido() {
        // Forwards the order identity to AEmissaoPedido in edit mode. A null or non-numeric
        // id_cliente extra makes parseInt throw NumberFormatException.
        Bundle extras = new Bundle();
        extras.putString("num_pedido", getIntent().getStringExtra("num_pedido"));
        extras.putString("cnpj", getIntent().getStringExtra("cnpj"));
        extras.putString("insc_estadual", getIntent().getStringExtra("insc_estadual"));
        extras.putString("acao_pedido", getIntent().getStringExtra("acao_pedido"));
        extras.putString("PedidoManutencao", "1");
        extras.putInt("id_cliente", Integer.parseInt(getIntent().getStringExtra("id_cliente")));
        extras.putBoolean("editar_pedido", true);

        // Sets the pedido_editado flag in the "edt" preferences; commit writes it synchronously
        // before the edit screen opens.
        SharedPreferences preferences = getSharedPreferences("edt" , MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("pedido_editado", true);
        editor.commit();

        Intent intent = new Intent(this, AEmissaoPedido.class);
        intent.putExtras(extras);
        startActivityForResult(intent, EDITAR);
    }

    /**
     * Deleta pedido do banco de dados
     */
    private void deletaPedido() {
        SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getWritableDatabase();

        //Debito Credito
        BigDecimal saldoDebitoCredito;
        int gravarAcumulado;
        //processando o saldo debito credito
        saldoDebitoCredito = BigDecimal.valueOf(mCursorParametros.getDouble(mCursorParametros
                .getColumnIndex("saldo_debito_credito")));
        gravarAcumulado = mCursorParametros.getInt(mCursorParametros.getColumnIndex(
                "destino_debito_credito"));
        String[] paramIdVendedor = {mCursorParametros.getString(mCursorParametros.getColumnIndex("id_vendedor"))};
        // Balance and stock are restored only when destino_debito_credito is 2 and the order
        // type's param3 is 1; otherwise the order is just marked deleted.
        if (gravarAcumulado == 2) { // voltar tudo para o acumulado
            if (mCursorTipoPedido.getInt(mCursorTipoPedido.getColumnIndex("param3")) == 1) {
                BigDecimal saldoPedido = BigDecimal.valueOf(getIntent().
                        getDoubleExtra("total_debito_credito", 0));
                int numPedido = Integer.parseInt(getIntent().getStringExtra("num_pedido"));
                // Deletion is refused when the balance minus this order's amount would go below
                // zero and the amount is not zero, e.g. a balance of 50 and an order of 80 give
                // -30, so the alert is shown and nothing changes.
                if ( ( saldoDebitoCredito.subtract(saldoPedido).compareTo(BigDecimal.ZERO)) == -1) {
                    if ( ( saldoPedido.compareTo(BigDecimal.ZERO )) != 0 ) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                        builder.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                                .setTitle("Alerta")
                                .setMessage("O pedido não pode ser deletado. Saldo Debito/Crédito Acumulado" +
                                        " insuficiente.")
                                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return;
                    }
                }

                ContentValues values = new ContentValues();
                // The order amount is taken off the balance and rounded to 2 places with
                // HALF_DOWN, e.g. 100 minus 12.345 gives 87.655, which is stored as 87.65. The
                // update targets the parameters row of this seller.
                saldoDebitoCredito = saldoDebitoCredito.subtract(
                        BigDecimal.valueOf(getIntent().getDoubleExtra("total_debito_credito", 0)));
                values.put("saldo_debito_credito", (saldoDebitoCredito.setScale(
                        2, RoundingMode.HALF_DOWN).doubleValue()));
                db.update("parametros", values, "id_vendedor=?", paramIdVendedor);
            }
            if (mCursorTipoPedido.getInt(mCursorTipoPedido.getColumnIndex("param3")) == 1) {
                // alimentar o estoque novamente
                if (mCursorPedidosI.moveToFirst()) // voltar para o primeiro registro para poder Alimentar o estoque novamente
                do {
                    String[] WHERE_ARGS = {mCursorPedidosI.getString(mCursorPedidosI.
                            getColumnIndex("id_produto"))};
                    String[] SELECT = {"estoque"};
                    String[] ss = {mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("id_produto"))};
                    Cursor cursorProduto = db.query("produtos", SELECT, "id_produto=?",
                            WHERE_ARGS, null, null, null);
                    cursorProduto.moveToFirst();
                    // Each product's stored estoque gets the item's quant_total added back, e.g. a
                    // stock of 5 and an item of 3 are saved as 8.
                    double estoque = cursorProduto.getDouble(cursorProduto.getColumnIndex("estoque"));
                    cursorProduto.close();
                    estoque += ( mCursorPedidosI.getDouble( mCursorPedidosI.getColumnIndex("quant_total") ) );
                    ContentValues values = new ContentValues();
                    values.put("estoque", estoque);
                    db.update("produtos", values, "id_produto=?", ss);
                } while (mCursorPedidosI.moveToNext());
            }
        }

        String[] PARAMETROS = {getIntent().getStringExtra("num_pedido")};

            // The order row is kept and flagged: excluido 1, status 0, and both the deletion date
            // and the export date set to now.
            ContentValues values = new ContentValues();
            values.put("excluido", 1); //excluido
            values.put("status", 0);
            values.put("dt_exclusao", Utils.dataAtualBanco());
            values.put("dt_exportacao", Utils.dataAtualBanco());
            db.update("pedidos", values, "num_pedido=?", PARAMETROS);

        Toast.makeText(CONTEXT, "O pedido foi deletado com sucesso.", Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the calling screen that the order changed before this one closes.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
    }

    //Verifica se o pedido passado é o último pedido.
    private boolean ehUltimoPedido(int numPedido) {
        // MAX over every order number in pedidos, compared with the given number to tell whether
        // it is the highest.
        String[] select = {"MAX(num_pedido) AS num_pedido"};
        String from = "pedidos";
        SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
        Cursor c = db.query(from, select, null, null, null, null, null);

        if (!c.moveToFirst()) {
            return false;
        }
        int numUltimoPedido = c.getInt(c.getColumnIndex("num_pedido"));
        c.close();

        return numPedido == numUltimoPedido;
    }

    private View.OnClickListener mOnClickHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mOnClickEditar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For an exported order the click only disables the text edit button and does not open
            // the editor.
            if (! TextUtils.isEmpty(getIntent().getStringExtra("dt_exportacao")) ) {
                btEditar.setEnabled(false);
            } else {
                alterarPedido();
            }
        }
    };

    private View.OnClickListener mOnClickUpLoad = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // IO and PDF errors are caught without further action, so no message is shown.
                gerapdf();
            } catch (IOException e) {
            } catch (DocumentException ex) {
            }
        }
    };

    private View.OnClickListener mOnClickDeletar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for confirmation first; deletaPedido runs only when "Sim" is chosen, and "Não"
            // just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(AManutencaoPedidoItens.this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("Confirmação");
            builder.setMessage("Deseja deletar o pedido?");
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletaPedido();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };
}
