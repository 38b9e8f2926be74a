package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import garbebex.thesales.R;
import garbebex.thesales.adapter.TitulosUltimosPedidosPagerAdapter;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.db.SQLiteHelper;

/**
 * A client's page before a new order: open títulos, last orders and notes in a pager, and
 * "novo pedido". The extra id_cliente comes as an int (ABuscaClientes) or a String (ANotasResumo),
 * with the cnpj from the hub; the client's cnpj and insc_estadual are put back into this intent
 * for the fragments.
 */
public class ACadastroPedido extends AppCompatActivity {

    private final int NOVO_PEDIDO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulos_ultimos_pedidos);

        Object idCliente = getIntent().getExtras().get("id_cliente");
        SQLiteDatabase db = SQLiteHelper.instanceOf(this).getReadableDatabase();
        // New clients all have id_cliente 0: a cnpj given picks the one chosen.
        String cnpj = getIntent().getStringExtra("cnpj");
        Cursor cliente = db.query("clientes", new String[]{"cnpj", "insc_estadual", "nome"}, cnpj == null ? "id_cliente=?" : "id_cliente=? AND cnpj=?",
                cnpj == null ? new String[]{String.valueOf(idCliente)} : new String[]{String.valueOf(idCliente), cnpj}, null, null, null);
        if (cliente.moveToFirst()) {
            getIntent().putExtra("cnpj", cliente.getString(0));
            getIntent().putExtra("insc_estadual", cliente.getString(1));
            setTitle(cliente.getString(2));
        }
        cliente.close();

        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new TitulosUltimosPedidosPagerAdapter(getSupportFragmentManager(), this));
        findViewById(R.id.btnovopedido).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                novoPedido();
            }
        });
    }

    /**
     * Opens AEmissaoPedido with a new number. A client with a título overdue for more than
     * parametros.dias_atraso_bloqueio_pedido days gets no new order.
     */
    private void novoPedido() {
        ParametrosDataSource parametrosDataSource = new ParametrosDataSource(this);
        parametrosDataSource.open();
        int diasAtraso = parametrosDataSource.load().getDiasAtrasoBloqueioPedido();
        parametrosDataSource.close();
        if (diasAtraso > 0) {
            Cursor atrasados = SQLiteHelper.instanceOf(this).getReadableDatabase().rawQuery(
                    "SELECT _id FROM titulos WHERE cnpj = ? AND julianday('now') - julianday(dt_vencto) > CAST(? AS INTEGER)",
                    new String[]{getIntent().getStringExtra("cnpj"), String.valueOf(diasAtraso)});
            boolean bloqueado = atrasados.getCount() > 0;
            atrasados.close();
            if (bloqueado) {
                new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage("Cliente com títulos vencidos há mais de " + diasAtraso + " dias. Pedido bloqueado.")
                        .setNeutralButton("Fechar", null).show();
                return;
            }
        }
        Intent intent = new Intent(this, AEmissaoPedido.class);
        intent.putExtra("num_pedido", String.valueOf(AEmissaoPedido.novoNumeroPedido(this)));
        intent.putExtra("cnpj", getIntent().getStringExtra("cnpj"));
        intent.putExtra("insc_estadual", getIntent().getStringExtra("insc_estadual"));
        intent.putExtra("id_cliente", Integer.parseInt(String.valueOf(getIntent().getExtras().get("id_cliente"))));
        startActivityForResult(intent, NOVO_PEDIDO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NOVO_PEDIDO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
