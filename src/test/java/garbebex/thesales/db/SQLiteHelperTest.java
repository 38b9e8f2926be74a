/*
 * Checks that ApplicationContext.getDatabase yields a database with the clientes, pedidos,
 * pedidos_i and parametros tables, and that after that handle is closed, a second call returns an
 * open database that accepts writes.
 */
package garbebex.thesales.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garbebex.thesales.ApplicationContext;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    @Test
    public void databaseIsCreatedFromTheScriptAndOpensAgainAfterClose() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('clientes', 'pedidos', 'pedidos_i', 'parametros')", null);
        assertEquals(4, c.getCount());
        c.close();
        // Closing the shared handle is the case under test: the next getDatabase call must not
        // hand back this closed one.
        db.close();

        SQLiteDatabase again = ApplicationContext.getDatabase();
        assertTrue(again.isOpen());
        again.execSQL("INSERT INTO clientes (cnpj, nome) VALUES (?, ?)", new Object[]{"11.222.333/0001-81", "Cliente"});
        c = again.rawQuery("SELECT COUNT(*) FROM clientes", null);
        c.moveToFirst();
        // A count of 1 shows the insert landed through the reopened handle.
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
