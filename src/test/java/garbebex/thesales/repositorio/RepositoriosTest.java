/*
 * Runs the repositories against the SQLite database from ApplicationContext under Robolectric:
 * each test inserts rows with plain SQL, calls a repository, and checks what it returns or,
 * through conta, what it left in the table.
 */
package garbebex.thesales.repositorio;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;

@RunWith(RobolectricTestRunner.class)
public class RepositoriosTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // Cleared before getDatabase so the helper held statically from an earlier test is not
        // reused with this test's application.
        SQLiteHelper.instancia = null;
        db = ApplicationContext.getDatabase();
    }

    /**
     * Counts the rows a query returns and closes its cursor, so the tables can be checked after a
     * repository has changed them.
     */
    private static int conta(String sql) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void parametrosDaoOsEnderecosPreenchidosEVazioSemLinha() {
        RepositorioParametros parametros = new RepositorioParametros();
        assertEquals("", parametros.idVendedor());
        assertEquals(Collections.emptyList(), parametros.urlWebServices());

        db.execSQL("INSERT INTO parametros (id_vendedor, url_ws, url_ws_local, forcar_conexao) VALUES (7, 'http://a/ ', '', 1)");
        assertEquals(Arrays.asList("http://a/"), parametros.urlWebServices());
        db.execSQL("UPDATE parametros SET url_ws_local = 'http://b/'");
        // Once both columns are filled, the remote address comes before the local one.
        assertEquals(Arrays.asList("http://a/", "http://b/"), parametros.urlWebServices());
        // Integer columns come back as text: 7 as "7" and 1 as "1".
        assertEquals("7", parametros.idVendedor());
        assertEquals("1", parametros.forcar_conexao());
    }

    @Test
    public void titulosEClientesDosCnpjsEntreAspasEBloqueioRemoto() throws Exception {
        db.execSQL("INSERT INTO titulos (num_titulo, cnpj, dt_vencto) VALUES ('T2', 'A', '2026-03-01')");
        db.execSQL("INSERT INTO titulos (num_titulo, cnpj, dt_vencto) VALUES ('T1', 'B', '2026-02-01')");
        db.execSQL("INSERT INTO titulos (num_titulo, cnpj, dt_vencto) VALUES ('T3', 'C', '2026-01-01')");
        db.execSQL("INSERT INTO clientes (cnpj, nome_fantasia) VALUES ('A', 'Zeta'), ('B', 'Alfa'), ('C', 'Beta')");
        // The cnpj values carry their own single quotes, and C is left out, so its title T3 and
        // client Beta must not come back.
        Object[] cnpjs = { "'A'", "'B'" };

        Cursor titulos = new RepositorioTitulos().buscaTitulos(cnpjs);
        assertEquals(2, titulos.getCount());
        titulos.moveToFirst();
        assertEquals("T1", titulos.getString(titulos.getColumnIndexOrThrow("num_titulo")));
        titulos.close();
        Cursor clientes = new RepositorioClientes().buscaClientes(cnpjs);
        clientes.moveToFirst();
        // Alfa (cnpj B) comes before Zeta (cnpj A), so clients are ordered by nome_fantasia, not
        // by cnpj.
        assertEquals("Alfa", clientes.getString(clientes.getColumnIndexOrThrow("nome_fantasia")));
        assertEquals(2, clientes.getCount());
        clientes.close();

        db.execSQL("INSERT INTO parametros (id_vendedor, acao_bloqueio) VALUES (7, 1)");
        new RepositorioGenerico("parametros").updateAcaoBloqueio();
        // updateAcaoBloqueio has moved acao_bloqueio from 1 to 3.
        assertEquals(1, conta("SELECT * FROM parametros WHERE acao_bloqueio = 3"));
        new RepositorioGenerico("titulos").LimparDB();
        assertEquals(0, conta("SELECT * FROM titulos"));
    }
}
