/*
 * Draws two charts from one cursor of brand rows returned by ResumoporMarcas. The first pass sums
 * the twelve monthly columns and the grand total. Those sums scale one bar per month, so the
 * largest month reaches ALTURA_MAXIMA pixels. The cursor is then rewound, and a second pass draws
 * each brand's bar against the total, with the full total spanning half the screen width. The data
 * source and cursor stay open through both passes and are closed only at the end.
 */
package garbebex.thesales;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import garbebex.thesales.datasource.VendasClienteDataSource;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.Utils;

/**
 * Monthly sales of one client (extra "id_cliente"; "0" or none = all clients) from
 * vendas_cliente_marca: one bar per month in "chart", and each brand's share in "chartpreview".
 */
public class Agrafico extends Activity {

    /**
     * Height in pixels of the tallest month bar; the other months scale linearly against it.
     */
    private static final int ALTURA_MAXIMA = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

        String idCliente = getIntent().getStringExtra("id_cliente");
        // A missing extra is treated as "0" (all clients), and the title suffix is added only for
        // a specific client.
        if (idCliente == null) idCliente = "0";
        setTitle(getString(R.string.title_activity_agrafico) + ("0".equals(idCliente) ? "" : " - " + idCliente));

        VendasClienteDataSource dataSource = new VendasClienteDataSource(this);
        dataSource.open();
        // One row per brand; valor_mes12 is the current month, valor_mes1 eleven months before.
        Cursor cursor = dataSource.ResumoporMarcas(idCliente);
        // meses[i] holds valor_mes(i+1) summed over every brand row, so index 0 is eleven months
        // ago and index 11 is the current month.
        double[] meses = new double[12];
        double total = 0;
        while (cursor.moveToNext()) {
            for (int i = 0; i < 12; i++)
                meses[i] += cursor.getDouble(cursor.getColumnIndex("valor_mes" + (i + 1)));
            total += cursor.getDouble(cursor.getColumnIndex("valor_total"));
        }

        double maior = 0;
        for (double valor : meses) maior = Math.max(maior, valor);
        LinearLayout chart = (LinearLayout) findViewById(R.id.chart);
        Calendar mes = Calendar.getInstance();
        // Stepping back 12 months means the +1 at the top of each iteration lands on eleven months
        // ago for i=0 and on the current month for i=11, matching the order of meses.
        mes.add(Calendar.MONTH, -12);
        for (int i = 0; i < 12; i++) {
            mes.add(Calendar.MONTH, 1);
            LinearLayout coluna = new LinearLayout(this);
            coluna.setOrientation(LinearLayout.VERTICAL);
            coluna.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            coluna.addView(texto(Utils.getStringRealGrid(meses[i])));
            // Example: with maior 2000 and meses[i] 500, the bar is 300 * 500 / 2000 = 75 pixels
            // high.
            coluna.addView(barra(8, maior > 0 ? (int) (ALTURA_MAXIMA * meses[i] / maior) : 0));
            coluna.addView(texto(Utils.dateToStringMY(mes.getTime())));
            // Width 0 with weight 1 splits the chart's width equally among the twelve columns.
            chart.addView(coluna, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout preview = (LinearLayout) findViewById(R.id.chartpreview);
        // Half the screen width stands for 100% of the total.
        int largura = getResources().getDisplayMetrics().widthPixels / 2;
        // Rewinds to before the first row so the second loop's moveToNext starts again at row 0.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            double valor = cursor.getDouble(cursor.getColumnIndex("valor_total"));
            double percentual = total > 0 ? valor / total * 100 : 0;
            LinearLayout linha = new LinearLayout(this);
            // Example: on a 1080-pixel screen largura is 540, so a brand with 250 of a 1000 total
            // gets a 135-pixel bar and a percentual of 25.
            linha.addView(barra(total > 0 ? (int) (largura * valor / total) : 0, 24));
            linha.addView(texto(" " + cursor.getString(cursor.getColumnIndex("nome")) + " "
                    + Utils.getStringReal(valor) + " (" + Utils.getStringPorcentagem(percentual) + ")"));
            preview.addView(linha);
        }
        cursor.close();
        dataSource.close();
    }

    /**
     * A solid blue block sized in pixels, used both as a vertical month bar and as a horizontal
     * brand bar.
     */
    private View barra(int largura, int altura) {
        View barra = new View(this);
        barra.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        barra.setLayoutParams(new LinearLayout.LayoutParams(largura, altura));
        return barra;
    }

    private TextView texto(String texto) {
        TextView tv = new TextView(this);
        tv.setText(texto);
        tv.setTextSize(10);
        return tv;
    }
}
