/*
 * Base class for the order tests. Before each test it clears FileProvider's cached roots, sets
 * touch mode and seeds a seller, order type, price table, customer 5, product P1 and two orders.
 * Order 73 is dated today and order 72 is 60 days old, each with 2.5 × P1 at 10 = 25 and a balance
 * of 30. Subclasses use the inherited db and helpers to idle the looper, read a single value,
 * extract PDF text, add a billed order and open the order items screen.
 */
package garbebex.thesales.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfReader;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import garbebex.thesales.ApplicationContext;

/** The data the tests of orders after entry share: one customer, one product, an order of today and one of 60 days ago. */
@RunWith(RobolectricTestRunner.class)
public abstract class PedidosDados {

    /**
     * Customer 5's CNPJ appears in its row, in both orders and, without the slash, in the PDF file
     * name.
     */
    static final String CNPJ = "11.222.333/0001-81";
    /**
     * Set again before each test, so subclasses can add or change rows.
     */
    SQLiteDatabase db;

    @Before
    public void dados() throws Exception {
        // FileProvider keeps the roots it resolved in a static map, and each test has other folders
        Field raizes = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to reach it.
        raizes.setAccessible(true);
        ((Map<?, ?>) raizes.get(null)).clear();
        // A phone starts in touch mode, where a list does not move its cursor to select a row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // num_ult_pedido 3 and saldo_debito_credito 100 are the starting numbers that the clone
        // and delete tests measure against.
        db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor, nome, num_ult_pedido, destino_debito_credito, saldo_debito_credito) VALUES (7, 'Vendedor', 3, 2, 100)");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo, param3) VALUES (1, 'VENDA', 'TPPED', 1)");
        db.execSQL("INSERT INTO tabelas (id_tabela_preco, descricao) VALUES ('1', 'TABELA 1')");
        db.execSQL("INSERT INTO tab_i (id_tabela_preco, id_produto, preco) VALUES ('1', 'P1', 10)");
        db.execSQL("INSERT INTO clientes (cnpj, id_cliente, nome, insc_estadual, id_grupo) VALUES (?, 5, 'Mercado Azul', 'ISENTO', 1)", new Object[]{CNPJ});
        db.execSQL("INSERT INTO produtos (id_produto, descricao, un, estoque) VALUES ('P1', 'Arroz 5kg', 'UN', 5.5)");
        pedido(73, Calendar.getInstance(), null);
        Calendar antigo = Calendar.getInstance();
        antigo.add(Calendar.DAY_OF_YEAR, -60);
        pedido(72, antigo, null);
    }

    /**
     * dt_pedido is written with time. exportado goes to dt_exportacao, and null means the order
     * has not been exported.
     */
    void pedido(int num, Calendar data, String exportado) {
        String dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(data.getTime());
        db.execSQL("INSERT INTO pedidos (num_pedido, dt_pedido, tipo_pedido, id_vendedor, cnpj, insc_estadual, id_cliente, id_tabela_preco, id_cond_pagto, total_liquido, total_debito_credito, dt_exportacao) "
                + "VALUES (?, ?, 1, 7, ?, 'ISENTO', 5, '1', '1', 25, 30, ?)", new Object[]{num, dt, CNPJ, exportado});
        db.execSQL("INSERT INTO pedidos_i (num_pedido, id_produto, quant_un, quant_total, preco_tabela, preco_liquido, valor_liquido) VALUES (?, 'P1', 2.5, 2.5, 10, 10, 25)", new Object[]{num});
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Needs a query that returns at least one row, because the cursor is read without checking
     * moveToFirst. SQL arguments are not supported.
     */
    String valor(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    /**
     * The file name joins the order number with the CNPJ, slash removed. Page 1's raw content
     * stream is decoded as ISO-8859-1, so literal strings such as "(Nº 73)" can be matched.
     */
    static String textoDoPdf(String numPedido) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "TheSales/Pedidos/" + numPedido + "-11.222.3330001-81.pdf");
        PdfReader leitor = new PdfReader(pdf.getAbsolutePath());
        String texto = new String(leitor.getPageContent(1), "ISO-8859-1");
        leitor.close();
        return texto;
    }

    /**
     * Adds order 9001, which is only in ult_pedidos, with 4 × P1 at 10 = 40 and status 3, plus its
     * invoice 555, all dated today.
     */
    void faturado() {
        String hoje = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
        db.execSQL("INSERT INTO ult_pedidos (num_pedido, dt_pedido, tipo_pedido, id_vendedor, cnpj, total_liquido, id_status) VALUES ('9001', ?, 1, 7, ?, 40, 3)", new Object[]{hoje, CNPJ});
        db.execSQL("INSERT INTO ult_pedidos_i (num_pedido, id_produto, quant_pedida, quant_atendida, preco_liquido, total_liquido) VALUES ('9001', 'P1', 4, 4, 10, 40)");
        db.execSQL("INSERT INTO notas (num_nota, dt_emissao, num_pedido) VALUES (555, ?, 9001)", new Object[]{hoje});
    }

    /**
     * Opens the items screen as the order list would, with the customer keys, the order number as
     * a string and a debit/credit total of 30.0. exportado becomes dt_exportacao, which decides
     * whether edit and delete are offered.
     */
    AManutencaoPedidoItens itens(String numPedido, String exportado) {
        Intent intent = new Intent(ApplicationContext.getInstance(), AManutencaoPedidoItens.class)
                .putExtra("cnpj", CNPJ).putExtra("id_cliente", "5").putExtra("insc_estadual", "ISENTO")
                .putExtra("nome", "Mercado Azul").putExtra("num_pedido", numPedido).putExtra("tipo_pedido", "1")
                .putExtra("total_debito_credito", 30.0).putExtra("dt_exportacao", exportado)
                .putExtra("acao_pedido", "pedido_manutencao");
        return Robolectric.buildActivity(AManutencaoPedidoItens.class, intent).setup().get();
    }
}
