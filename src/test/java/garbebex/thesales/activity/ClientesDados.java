package garbebex.thesales.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.ApplicationContext;

/** Rows the customer tests share: a seller, a state with two cities, parameters and three clients. */
final class ClientesDados {

    static SQLiteDatabase carrega() {
        SQLiteDatabase db = ApplicationContext.getDatabase();
        db.execSQL("INSERT INTO parametros (id_vendedor, legenda_alvara, legenda_alvara2) VALUES (7, '', '')");
        db.execSQL("INSERT INTO estados (uf, descricao) VALUES ('SP', 'São Paulo')");
        db.execSQL("INSERT INTO municipios (uf, descricao) VALUES ('SP', 'Campinas'), ('SP', 'Santos')");
        db.execSQL("INSERT INTO param_diversos (codigo, descricao, tipo) VALUES (3, 'Varejo', 'GRCLI'), (5, 'Rota Norte', 'ROTAS'),"
                + " (1, 'Fechado', 'NVEND'), (2, 'Sem estoque', 'NVEND'), (4, 'Chuva', 'NVISI')");
        cliente(db, 10, "11.222.333/0001-81", "ISENTO", "ALFA COMERCIO LTDA", "MERCADO ALFA", "Campinas", 5);
        // as the import stores it, without the mask
        cliente(db, 20, "45723174000110", "123", "BETA DISTRIBUIDORA", "ALFA BETA", "Santos", 0);
        cliente(db, 31, "111.444.777-35", "", "CARLOS ALFA", "BAR DO CARLOS", "Santos", 0);
        return db;
    }

    private static void cliente(SQLiteDatabase db, int id, String cnpj, String ie, String nome, String fantasia, String cidade, int rota) {
        db.execSQL("INSERT INTO clientes (id_cliente, cnpj, insc_estadual, nome, nome_fantasia, cidade, uf, id_rota, id_grupo,"
                + " cep, endereco, bairro, fone, dt_exportacao) VALUES (?, ?, ?, ?, ?, ?, 'SP', ?, 3, 13010000, 'Rua A, 1', 'Centro',"
                + " '1932321234', '2026-01-01')", new Object[]{id, cnpj, ie, nome, fantasia, cidade, rota});
    }

    /** The first column of the first row, or null (screens may have closed the shared connection). */
    static String valor(String sql, String... args) {
        Cursor c = ApplicationContext.getDatabase().rawQuery(sql, args);
        String valor = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return valor;
    }
}
