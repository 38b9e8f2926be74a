/*
 * Reads rows of the param_diversos table and maps each to a ParamDiversos. The table holds several
 * kinds of parameter, told apart by the tipo column ('TPPED' and 'PZMED' in the queries here).
 * open() must be called first, because every query uses the db field it sets. Each method closes
 * its own cursor before returning.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.ParamDiversos;

public class ParamDiversosDataSource implements DataSource {

    // Database fields
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;


    public ParamDiversosDataSource(Activity context) {
        this.dbHelper = new SQLiteHelper(context);
    }

    public void open() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Returns every TPPED row ordered by codigo; with none, the list is empty rather than null.
     */
    public List<ParamDiversos> listTiposPedido() {
        String query = "SELECT * FROM param_diversos WHERE tipo = 'TPPED' ORDER BY codigo";
        Cursor cursor = this.db.rawQuery(query, null);
        List<ParamDiversos> paramDiversos = new ArrayList<>();

        if(cursor.moveToFirst()) {
            do {
                paramDiversos.add(cursorToParamDiversos(cursor));
            } while(cursor.moveToNext());
        }

        cursor.close();
        return paramDiversos;
    }

    /**
     * With no row for id the cursor stays before the first row, so the read in
     * cursorToParamDiversos throws and the exception reaches the caller. The finally block still
     * closes the cursor.
     */
    public ParamDiversos load(int id) {

        String[] args = new String[] { String.valueOf(id) };
        String query = "SELECT * FROM param_diversos WHERE _id = ?";
        Cursor cursor = db.rawQuery(query, args);
        ParamDiversos paramDiversos;
        try {
            cursor.moveToFirst();
            paramDiversos = cursorToParamDiversos(cursor);
        } finally {
            cursor.close();
        }
        return paramDiversos;

    }

    /**
     * Same lookup by codigo within tipo 'TPPED', with the same outcome when nothing matches.
     */
    public ParamDiversos tipoPedido(int codigo) {
        String[] args = new String[]{String.valueOf(codigo)};
        String query = "SELECT * FROM param_diversos WHERE codigo = ? AND tipo = 'TPPED'";
        Cursor resultado = this.db.rawQuery(query, args);
        ParamDiversos tipoPedido;
        try {
            resultado.moveToFirst();
            tipoPedido = cursorToParamDiversos(resultado);
        } finally {
            resultado.close();
        }
        return tipoPedido;
    }

    /**
     * Picks the PZMED row with the smallest param1 not below prazomedio. With rows at 30, 60 and
     * 90, an input of 45 gives the 60 row and 95 gives null. Exceptions are swallowed and also
     * give null.
     */
    public ParamDiversos prazomedio(int prazomedio) {
        String[] args = new String[]{String.valueOf(prazomedio)};
        String query = "SELECT * FROM param_diversos WHERE param1 >= ? AND tipo = 'PZMED' order by param1 LIMIT 1";
        Cursor resultado = this.db.rawQuery(query, args);
        ParamDiversos tipoPedido = null;
        try {
            if(resultado.moveToFirst()) {
                tipoPedido = cursorToParamDiversos(resultado);
            }
        } catch (Exception ex) {

        } finally {
            resultado.close();
        }
        return tipoPedido;
    }

    /**
     * True when at least one PZMED row exists; a query error gives false.
     */
    public boolean prazomedioexist() {
        String query = "SELECT 1 FROM param_diversos WHERE tipo = 'PZMED'";
        Cursor resultado = this.db.rawQuery(query, null);
        boolean existe = false;
        try {
            if(resultado.moveToFirst()) {
                existe = true;
            }
        } catch (Exception ex) {

        } finally {
            resultado.close();
        }
        return existe;
    }

    /**
     * Reads the cursor's current row without moving or closing it.
     */
    private ParamDiversos cursorToParamDiversos(Cursor cursor) {
        ParamDiversos paramDiversos = new ParamDiversos();
        paramDiversos.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        paramDiversos.setCodigo(cursor.getInt(cursor.getColumnIndex("codigo")));
        paramDiversos.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
        paramDiversos.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
        paramDiversos.setParam1(cursor.getFloat(cursor.getColumnIndex("param1")));
        paramDiversos.setParam2(cursor.getFloat(cursor.getColumnIndex("param2")));
        paramDiversos.setParam3(cursor.getFloat(cursor.getColumnIndex("param3")));
        return paramDiversos;
    }
}
