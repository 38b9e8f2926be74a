/*
 * Static helpers for a sales app working in Brazilian formats: cleaning document numbers and text,
 * converting between Date and the database strings 'yyyy-MM-ddTHH:mm:ss' and 'yyyy-MM-dd',
 * formatting numbers, money and percentages, HALF_DOWN rounding and percentage arithmetic, plus
 * small Android screen and tab helpers. The two PDF builders read one order from SQLite and lay it
 * out as a 20-column iText table: logo or company name, recipient, order fields, item lines and
 * totals. They add the table to the Document they are given; opening and closing that Document is
 * left to the caller. The builders rely on formataData for the order date and on getStringReal,
 * with 'R$' stripped, for quantities and money. They also share the fixed BRASIL locale.
 */
package garbebex.thesales.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.talvovio.app.utils.ImageUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garbebex.thesales.R;

public class Utils {

    /**
     * Log tag used by the date parsers when they log a parse failure before returning null.
     */
    private static final String TAG = "Utils";
    /**
     * Portuguese-Brazil locale given to most SimpleDateFormat instances here, and the source of
     * REAL; datetimeStringDbToDate and every DecimalFormat pattern except getStringReal's use the
     * device default locale instead.
     */
    private static final Locale BRASIL = new Locale("pt", "BR");
    /**
     * pt-BR number symbols: comma as decimal separator, period for grouping, and R$ as the
     * currency sign that replaces ¤ in getStringReal's pattern.
     */
    private static final DecimalFormatSymbols REAL = new DecimalFormatSymbols(BRASIL);

    // Limpa strings
    public static String limpaString(String string) {
        // Strips the punctuation and spaces used in masked documents and phone numbers, so
        // '12.345.678/0001-90' becomes '12345678000190' and '(11) 9999-0000' becomes '1199990000'.
        // Letters and other symbols stay; the final trim only removes remaining whitespace such as
        // tabs at the ends. A null argument throws NullPointerException on the first replace.
        return string.replace(".", "")
                .replace("-", "")
                .replace("/", "")
                .replace("(", "")
                .replace(")", "")
                .replace(" ", "")
                .trim();
    }

    // Remove espaços no e-mail
    public static String limpaEmail(String string) {
        return string.replace(" ", "").trim();
    }

    // Remove todos os acentos de uma String
    public static String limpaCaracteres(String string) {
        // Each replaceAll returns a new String, so the caller's argument is left as it was.
        // Example: 'São João (SP)' becomes 'Sao Joao SP' after the accent mapping, the bracket
        // removal and the final trim.
        String passa = string;
        // Uppercase and lowercase run as separate steps because the character classes are
        // case-sensitive; each class maps every listed variant of one vowel to its plain ASCII
        // letter.
        passa = passa.replaceAll("[ÂÀÁÄÃ]","A");
        passa = passa.replaceAll("[âãàáä]","a");
        passa = passa.replaceAll("[ÊÈÉË]","E");
        passa = passa.replaceAll("[êèéë]","e");
        passa = passa.replaceAll("[ÎÍÌÏ]","I");
        passa = passa.replaceAll("[îíìï]","i");
        passa = passa.replaceAll("[ÔÕÒÓÖ]","O");
        passa = passa.replaceAll("[ôõòóö]","o");
        passa = passa.replaceAll("[ÛÙÚÜ]","U");
        passa = passa.replaceAll("[ûúùü]","u");
        // Cedilla and the y and n variants are mapped the same way, keeping their case.
        passa = passa.replaceAll("Ç","C");
        passa = passa.replaceAll("ç","c");
        passa = passa.replaceAll("[ýÿ]","y");
        passa = passa.replaceAll("Ý","Y");
        passa = passa.replaceAll("ñ","n");
        passa = passa.replaceAll("Ñ","N");
        // From here on characters are deleted rather than replaced: single and double quotes
        // first, then angle, round and curly brackets, then apostrophe, backslash, period, comma,
        // round brackets, pipe and slash. Deleting a period between words joins them, as 'a.b'
        // becomes 'ab'.
        passa = passa.replaceAll("['\"]", "");
        passa = passa.replaceAll("[<>()\\{\\}]", "");
        passa = passa.replaceAll("['\\\\.,()|/]", "");
        // Whatever lies outside the range from '!' to 'ÿ' is replaced with a space, including
        // spaces, tabs, line breaks and letters beyond Latin-1. The first alternative lets a pair
        // of such characters, such as two spaces or a tab and a line break, collapse into one
        // space. The trim afterwards removes spaces produced at the ends.
        passa = passa.replaceAll("[^!-ÿ]{1}[^ -ÿ]{0,}[^!-ÿ]{1}|[^!-ÿ]{1}", " ");
        return passa.trim();
    }

    // Transforma uma string como '2018-03-25T00:00:00' em data
    public static Date stringToDate(String data) {

        // Null, empty and all-blank input return null without logging; other unparseable text is
        // logged and also returns null, so callers treat null as 'no date'.
        if (data == null || data.trim().equals("")) {
            return null;
        }

        Date date = null;

        try {
            // The pattern matches the database form with a literal T and is read in the default
            // time zone. parse reads from the start and ignores trailing text, so
            // '2018-03-25T10:00:00.000' still parses. SimpleDateFormat is lenient by default, so a
            // month of 13 rolls into the next year instead of failing. A new formatter per call
            // means none is shared between threads, which SimpleDateFormat does not support.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", BRASIL);
            date = dateFormat.parse(data);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }

        return date;
    }

    /**
     * Parses a database date such as '2018-03-25' into midnight of that day in the default time
     * zone. Blank or null input raises a RuntimeException, which the second catch logs with the
     * 'AQUI: ' prefix, and null is returned; a parse failure is logged and also returns null.
     * Since parse stops after the day, a full datetime such as '2018-03-25T10:00:00' yields the
     * same midnight date.
     */
    public static Date stringDbToDate(String strData) {

        Date date = null;

        try {
            if (strData == null || strData.trim().equals("")) {
                throw new RuntimeException("Date string vazia.");
            }
            // Dashes become slashes so the single 'yyyy/MM/dd' pattern accepts both '2018-03-25'
            // and '2018/03/25'.
            strData = strData.replaceAll("-", "/");
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", BRASIL);
            date = dateFormat.parse(strData);

        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, "AQUI: " + e.getMessage());
        }

        return date;
    }

    /**
     * Reads the same 'yyyy-MM-ddTHH:mm:ss' form as stringToDate, but with the device default
     * locale and without a blank check; a string that fails to parse is logged and null is
     * returned.
     */
    public static Date datetimeStringDbToDate(String datetime) {

        Date date = null;

        try {

            // 	2018-04-16T00:00:00
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            // parse a string date value to a Date
            date = format.parse(datetime);

        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }

        return date;
    }

    // Transforma uma data em String no formato 'dd/MM/yyyy'
    public static String dateToString(Date date) {

        // Null gives an empty string rather than an exception, which lets formataData pass an
        // unparsed date straight through; 25 March 2018 prints as '25/03/2018'.
        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", BRASIL);
        return format.format(date);
    }

    /**
     * Month and two-digit year, so 25 March 2018 becomes '03/18'; null gives ''.
     */
    public static String dateToStringMY(Date date) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("MM/yy", BRASIL);
        return format.format(date);
    }

    /**
     * Day, month, four-digit year and 24-hour time, e.g. '25/03/2018 14:05:00';
     * formataData(String) relies on this output and on the '' returned for null.
     */
    public static String dateTimeToString(Date date) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", BRASIL);
        return format.format(date);
    }

    /**
     * Same output as dateToString, the date without time; formatData uses it, so
     * '2018-03-25T14:05:00' ends up as '25/03/2018'.
     */
    public static String dateTimeTo(Date date) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", BRASIL);
        return format.format(date);
    }

    /**
     * Formats with any SimpleDateFormat pattern the caller supplies, using pt-BR month and day
     * names, so 'MMMM yyyy' gives the Portuguese month name. An invalid pattern throws
     * IllegalArgumentException from the SimpleDateFormat constructor; a null date gives ''.
     */
    public static String dateTimeToString(Date date, String STRformat) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat(STRformat, BRASIL);
        return format.format(date);
    }

    /**
     * Produces the 'yyyy-MM-dd' form that stringDbToDate reads back, so the two round-trip a
     * calendar date; the time of day is dropped.
     */
    public static String dateTimeToStringDB(Date date) {

        if (date == null) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", BRASIL);
        return format.format(date);
    }

    // Transforma uma data em um String formatada
    public static String formataData(String dateStr) {

        // Only null is caught here. An empty or unparseable string goes through stringToDate,
        // which returns null, and dateTimeToString turns that into ''. Example:
        // '2018-03-25T14:05:00' becomes '25/03/2018 14:05:00'.
        if (dateStr == null) {
            return "";
        }

        // retorna dd/MM/yyyy HH:mm:ss
        return dateTimeToString(stringToDate(dateStr));
    }

    public static String formatData(String dateStr) {

        // Same chain as formataData but ending in dateTimeTo, so the time is dropped:
        // '2018-03-25T14:05:00' becomes '25/03/2018', and bad input gives ''.
        if (dateStr == null) {
            return "";
        }

        // retorna dd/MM/yyyy
        return dateTimeTo(stringToDate(dateStr));
    }

    /**
     * Converte Date para String
     * @param dateStr = Data em String
     * @param formatStr = Formato desejado
     * @return data formatada
     */
    public static String formataData(String dateStr, String formatStr) {

        // Null returns '' before the pattern is looked at. Otherwise the database string is parsed
        // and reformatted with formatStr, so 'MM/yyyy' turns '2018-03-25T14:05:00' into '03/2018'.
        if (dateStr == null) {
            return "";
        }

        return dateTimeToString(stringToDate(dateStr), formatStr);
    }

    // Retorna a data atual
    public static String dataAtualBanco() {

        // Current device time in the same 'yyyy-MM-ddTHH:mm:ss' form that stringToDate parses, so
        // a value stored from here can be read back and shown with formataData; milliseconds are
        // dropped.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", BRASIL);
        return format.format(new Date());
    }

    // Formata número por casas decimais segundo a moeda informada
    public static String formataNumero(Double valor, int casasDecimais, String simboloMoeda) {
        // Builds a DecimalFormat pattern on the fly, with one '0' per decimal place after '##0.',
        // no grouping, and the currency text as a literal prefix. For (1234.5, 2, 'R$') the
        // pattern is 'R$##0.00;-R$##0.00' and the result 'R$1234.50', using the decimal separator
        // of the device default locale. Zero or negative places use '##0' and put negatives in
        // parentheses, so -3.6 gives '(R$4)'.
        String decimais = "";
        DecimalFormat format;

        // A null symbol becomes an empty prefix; without this the concatenation would put the text
        // 'null' into the pattern.
        if (simboloMoeda == null) {
            simboloMoeda = "";
        }

        if (casasDecimais > 0) {

            // The do-while appends exactly casasDecimais zeros: with 3 it runs three times,
            // leaving '000'. It is only entered when casasDecimais is positive, so the
            // pre-decrement test cannot start below one.
            do {
                decimais += "0";
            } while (--casasDecimais > 0);

            format = new DecimalFormat(simboloMoeda + "##0." + decimais + ";-" + simboloMoeda
                    + "##0." + decimais);
        } else {
            format = new DecimalFormat(simboloMoeda + "##0;(" + simboloMoeda + "##0)");
        }

        // DecimalFormat rounds half-even by default, so with 2 places 0.125 prints as 0.12 and
        // 0.375 as 0.38.
        return format.format(valor);
    }

    // Formata quantidade por casas decimais segundo a moeda informada
    public static String formataNumeroQuant(Double valor, int casasDecimais, String simboloMoeda) {
        // Uses the same pattern building as formataNumero(Double) when decimals are wanted. With
        // zero or fewer places it skips DecimalFormat and truncates toward zero through intValue.
        // So 2.9 gives '2' and -2.9 gives '-2', with no currency prefix, where formataNumero would
        // round 2.9 to '3'.
        String decimais = "";
        DecimalFormat format;
        String Final;

        if (simboloMoeda == null) {
            simboloMoeda = "";
        }

        if (casasDecimais > 0) {

            do {
                decimais += "0";
            } while (--casasDecimais > 0);

            format = new DecimalFormat(simboloMoeda + "##0." + decimais + ";-" + simboloMoeda
                    + "##0." + decimais);

            Final = format.format(valor);
        }
        else{

            int temporario = valor.intValue();
            Final = temporario+"";
        }

        return Final;
    }

    /**
     * Unlike the Double overload, this one groups thousands with ',##0', and the symbol goes into
     * the pattern as given. For (1234567, 2, '') the pattern is ',##0.00;-,##0.00', and the output
     * uses default-locale separators, e.g. '1,234,567.00' under an English locale.
     */
    public static String formataNumero(Integer valor, int casasDecimais, String simboloMoeda) {
        String decimais = "";
        DecimalFormat format;

        if (casasDecimais > 0) {
            do {
                decimais += "0";
            } while (--casasDecimais > 0);

            format = new DecimalFormat(simboloMoeda + ",##0." + decimais + ";-" + simboloMoeda
                    + ",##0." + decimais);
        } else {
            format = new DecimalFormat(simboloMoeda + ",##0;(" + simboloMoeda + ",##0)");
        }

        return format.format(valor);
    }

    /**
     * valor is parsed with Double.parseDouble, so it must use a period as decimal point and no
     * grouping: '1234.5', not '1.234,50'. Non-numeric text throws NumberFormatException and null
     * throws NullPointerException. Negatives are wrapped in parentheses for any number of places,
     * so '-1234.5' with 2 places and 'R$' gives '(R$1,234.50)' under an English default locale.
     */
    public static String formataNumero(String valor, int casasDecimais, String simboloMoeda) {
        String decimais = "";
        DecimalFormat format;

        if (casasDecimais > 0) {
            do {
                decimais += "0";
            } while (--casasDecimais > 0);

            format = new DecimalFormat(simboloMoeda + ",##0." + decimais + ";(" + simboloMoeda
                    + ",##0." + decimais + ")");
        } else {
            format = new DecimalFormat(simboloMoeda + ",##0;(" + simboloMoeda + ",##0)");
        }

        return format.format(Double.parseDouble(valor));
    }

    /**
     * Brazilian currency text via REAL: 1234.5 gives 'R$1.234,50' and -1234.5 gives
     * '(R$1.234,50)'. The PDF builders strip 'R$' to reuse it as a plain pt-BR number, so a
     * quantity of 3 shows as '3,00'. A new DecimalFormat per call means none is shared between
     * threads.
     */
    public static String getStringReal(double valor) {
        DecimalFormat DF_REAL = new DecimalFormat("¤###,###,##0.00;(¤###,###,##0.00)", REAL);
        return DF_REAL.format(valor);
    }

    /**
     * Same layout without the symbol, but with the device default locale's separators. The output
     * reads '1.234,50' only under a locale that uses those marks; under an English locale it reads
     * '1,234.50'.
     */
    public static String getStringRealSemSimbolo(double valor) {
        DecimalFormat DF_REAL_SEM_SIMBOLO = new DecimalFormat("###,###,##0.00;(###,###,##0.00)");
        return DF_REAL_SEM_SIMBOLO.format(valor);
    }

    /**
     * Whole numbers only, with grouping and parentheses for negatives: 1234.5 rounds half-even to
     * '1,234' with default-locale grouping, and -2.5 gives '(2)'.
     */
    public static String getStringRealGrid(double valor) {
        DecimalFormat DF_REAL_SEM_SIMBOLO = new DecimalFormat("###,###,##0;(###,###,##0)");
        return DF_REAL_SEM_SIMBOLO.format(valor);
    }

    /**
     * The percent suffix makes DecimalFormat multiply by 100, so the value is divided by 100 first
     * and must already be in percent: 12.5 prints as '12.50%', not '1250.00%'.
     */
    public static String getStringPorcentagem(double valor) {
        DecimalFormat format = new DecimalFormat("###,###,###,##0.00%");
        return format.format(valor / 100);
    }

    // Arredonda um valor decimal de acordo com a quantidade de decimais definida
    public static double arredondaValor(double valor, int decimais) {
        // BigDecimal.valueOf goes through Double.toString, so 2.345 becomes exactly 2.345, and
        // HALF_DOWN rounds a tie toward zero. So (2.345, 2) gives 2.34, (2.346, 2) gives 2.35 and
        // (-2.345, 2) gives -2.34. A negative decimais rounds to tens, hundreds and so on.
        BigDecimal bd = BigDecimal.valueOf(valor);
        return bd.setScale(decimais, RoundingMode.HALF_DOWN).doubleValue();
    }

    public static float arredondaValor(float valor, int decimais) {
        // The float is widened to double before valueOf, which exposes its binary value. 2.345f
        // widens to 2.3450000286…, which is above the tie, so (2.345f, 2) gives 2.35 while the
        // double overload gives 2.34.
        BigDecimal bd = BigDecimal.valueOf(valor);
        return bd.setScale(decimais, RoundingMode.HALF_DOWN).floatValue();
    }

    public static BigDecimal arredondaValor(BigDecimal valor, int decimais) {
        // The result always has scale decimais, even when digits must be added: 2.50 with 3 gives
        // 2.500, and 2.5 with 0 gives 2 under HALF_DOWN.
        return valor.setScale(decimais, RoundingMode.HALF_DOWN);
    }

    // Calcula um valor percentual
    public static double valorPercentual(double valor, double percentual) {
        // The percentage is a plain number, not a fraction: (200, 15) gives 0.15 × 200 = 30.0.
        return (percentual / 100) * valor;
    }

    public static BigDecimal valorPercentual(BigDecimal valor, double porcentagem) {
        // Dividing by 100 always terminates, so the unscaled divide cannot throw. The product's
        // scale is the sum of both scales: valueOf(15.0) / 100 is 0.15, and 0.15 × 200.00 gives
        // 30.0000.
        BigDecimal percentual = BigDecimal.valueOf(porcentagem).divide(BigDecimal.valueOf(100));
        return percentual.multiply(valor);
    }

    public static float valorPercentual(float valor, float porcentagem) {
        // Uses float arithmetic throughout: (200f, 15f) gives 30.0f, with precision limited to
        // about seven significant digits.
        float basePercentual = porcentagem / 100;
        return basePercentual * valor;
    }

    // Calcula a diferença em horas entre duas datas
    public static int diferencaHoras(Date dataInicial, Date dataFinal) {

        // One hour in milliseconds, 3,600,000; the int product fits before it is widened to long.
        long horasMillis = 1000 * 60 * 60;

        long dataInicialMillis = dataInicial.getTime();
        long dataFinalMillis = dataFinal.getTime();

        long diferencaMillis = dataFinalMillis - dataInicialMillis;

        // Division of longs truncates toward zero: dates 90 minutes apart give 1, and a final date
        // before the initial one gives a negative count. The quotient passes through its decimal
        // text into parseInt, which throws NumberFormatException if it lies outside the int range.
        // Null dates throw NullPointerException at getTime.
        return Integer.parseInt(String.valueOf(diferencaMillis / horasMillis));
    }

    // Calcula a diferença em dias entre duas datas
    public static int diferencaDias(Date dataInicial, Date dataFinal) {

        // 86,400,000 ms per day; the int product still fits, since the largest int is about 2.1
        // billion.
        long diasEmMillis = 1000 * 60 * 60 * 24;                // Dias em milisegundos

        long dtInicial = dataInicial.getTime();
        long dtFinal = dataFinal.getTime();

        long diferenca = dtFinal - dtInicial;

        // Counts whole 24-hour spans, not calendar days: 23:00 one day to 01:00 the next is 2
        // hours, so 0 days. Across a daylight-saving change a calendar day lasts 23 or 25 hours
        // and may truncate differently.
        return Integer.parseInt(String.valueOf(diferenca / diasEmMillis));
    }

    /**
     * Adds a tab whose indicator is the tab_indicator layout with tabId as its title, and whose
     * content is the view with id contentId already inside the TabHost. tabId serves both as the
     * tab's tag and as its visible label.
     */
    public static void addTab(Context context, TabHost tabHost, String tabId, int contentId) {

        TabHost.TabSpec spec = tabHost.newTabSpec(tabId);
        // Inflating against the TabWidget with attachToRoot false gives the indicator the widget's
        // layout parameters without attaching it; tabHost.addTab places it.
        View tabIndicator = LayoutInflater.from(context).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(tabId);
        spec.setIndicator(tabIndicator);
        spec.setContent(contentId);
        tabHost.addTab(spec);
    }

    // Verifica se o armazenamento externo pode ser escrito
    @SuppressWarnings("deprecation")
    public static boolean isExternalStoregeWritable(Context context) {

        // Returns true only for MEDIA_MOUNTED; every other state shows a one-button alert
        // explaining it and returns false. The builder is prepared before the state is known, but
        // a dialog is only created and shown on the false paths. There the context must be able to
        // host a dialog, as an Activity can.
        String state = Environment.getExternalStorageState();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Alerta");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            builder.setMessage("Dispositivo de armazenamento definido como somente leitura.");
            builder.create().show();
            return false;
        } else if (Environment.MEDIA_SHARED.equals(state)) {
            // Reached for MEDIA_SHARED, where the storage is shared over USB mass storage and not
            // available to the app.
            builder.setMessage("Dispositivo de armazenamento conectado via USB e indisponível.");
            builder.create().show();
            return false;
        } else {
            // Any other state, such as removed, unmounted or checking, lands here with the 'not
            // found' message.
            builder.setMessage("Dispositivo de armazenamento não encontrado.");
            builder.create().show();
            return false;
        }
    }

    /**
     * densityDpi of the default display, e.g. 160 for mdpi or 320 for xhdpi, read into a fresh
     * DisplayMetrics on each call.
     */
    public static int getDeviceDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Builds the full order table and adds it to document. The order is looked up first in
     * PEDIDOS; when no row matches, it is read from ULT_PEDIDOS, and faturado switches the item
     * query to ULT_PEDIDOS_I as well. A failure inside an item row skips only that row. Failures
     * outside the item loop propagate, such as an unreadable logo or a DocumentException from
     * document.add.
     */
    public static boolean GeraPDF(String num_pedido, String cnpj, Document document, SQLiteDatabase db) throws DocumentException {
        Cursor mCursorPedidos;
        Cursor mCursorPedidosI;
        Cursor cursorParam;
        String strDataPedido = "";
        String strPedido = "";
        String strTipo = "";
        String strRepresentante = "";
        String strCNPJ = "";
        String strCliente = "";
        String strCond = "";
        String strEndereco = "";
        String strTelefone = "";
        String strInsEstadual = "";
        String strCnpj_Empresa = "";
        String strNome_Empresa = "";
        String strTelefone_Empresa = "";
        String strfase = "";
        String strSql2 ;
        String strSql4 ;

        // Filled later for db.query, so the faturado branch can swap the item source while one
        // query call serves both cases.
        String[] PARAMETROS = null;
        String[] SELECT = null;
        String WHERE = null;
        String FROM = null;
        int intCondPerso = 0;
        // Set only when the order came from ULT_PEDIDOS; it decides which item tables are read.
        boolean faturado = false;

        // Becomes true once either logo file exists with content; it picks the logo cell over the
        // company name and hides the company CNPJ and telephone row.
        Boolean ImagemExiste = false;

        // Company name, CNPJ and telephone come from the first config row, if there is one. They
        // stay empty otherwise and are printed only when no logo is found.
        String strSql  = "SELECT nome_empresa, cnpj, telefone FROM config ";
        Cursor CursorEmpresa = db.rawQuery(strSql, null);
        CursorEmpresa.moveToFirst();
        if (CursorEmpresa.moveToFirst()) {
            strCnpj_Empresa = CursorEmpresa.getString(CursorEmpresa.getColumnIndex("cnpj"));
            strNome_Empresa = CursorEmpresa.getString(CursorEmpresa.getColumnIndex("nome_empresa"));
            strTelefone_Empresa= CursorEmpresa.getString(CursorEmpresa.getColumnIndex("telefone"));
        }
        CursorEmpresa.close();

        // The flag from the first parametros row chooses how the payment condition is shown; 0, or
        // no row at all, keeps the registered condition description.
        strSql  = "SELECT utilizar_cond_pagto_personalizada FROM parametros ";
        cursorParam = db.rawQuery(strSql , null);
        cursorParam.moveToFirst();
        if (cursorParam.moveToFirst()) {
            intCondPerso = cursorParam.getInt(cursorParam.getColumnIndex("utilizar_cond_pagto_personalizada"));
        }
        cursorParam.close();

        // Header query for an open order. Subqueries turn the codes for order type, carrier,
        // freight and payment condition into descriptions from PARAM_DIVERSOS, each filtered by
        // its own tipo, and look up the price table name in TABELAS.
        strSql2 =
        "SELECT pedidos.dt_pedido, pedidos.tipo_pedido, pedidos.total_liquido, Parametros.nome, pedidos.nome as cliente, pedidos.cnpj, " +
                " (SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = Pedidos.tipo_pedido AND param_diversos.tipo = 'TPPED') AS tipo, " +
                " (SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = Pedidos.cod_portador AND param_diversos.tipo = 'COPOR') AS portador, " +
                " (SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = Pedidos.tipo_frete AND param_diversos.tipo = 'TPFRE') AS frete, " +
                " (SELECT descricao FROM TABELAS WHERE TABELAS.id_tabela_preco = Pedidos.id_tabela_preco) AS tabela, ";

         // With custom payment terms enabled, the condition is built from the order's ten prazo
         // columns joined by '/', each NULL read as 0: terms of 30 and 60 days print as
         // '30/60/0/0/0/0/0/0/0/0'.
         if (intCondPerso == 0){
             strSql2 += "(SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = Pedidos.id_cond_pagto AND param_diversos.tipo = 'COPAG') AS cond_pagto, ";
         }
         else
        {
            strSql2 += "(SELECT (IFNULL(PED.prazo_1,0) ||'/'|| IFNULL(PED.prazo_2,0) ||'/'|| IFNULL(PED.prazo_3,0) ||'/'|| IFNULL(PED.prazo_4,0) ||'/'|| IFNULL(PED.prazo_5,0) ||'/'|| IFNULL(PED.prazo_6,0) ||'/'|| IFNULL(PED.prazo_7,0) ||'/'|| IFNULL(PED.prazo_8,0) ||'/'|| IFNULL(PED.prazo_9,0) ||'/'|| IFNULL(PED.prazo_10,0)  ) as prazo1 FROM PEDIDOS PED WHERE PED.num_pedido = PEDIDOS.num_pedido) AS cond_pagto, ";
        }
        // CLIENTES is left-joined on both id_cliente and cnpj, so an order whose customer is
        // missing still returns a row, with NULL address, registration and phone. PARAMETROS is
        // inner-joined on the seller, so an order whose seller has no parametros row returns
        // nothing and falls back to ULT_PEDIDOS. In SQLite, || with a NULL operand yields NULL, so
        // one NULL note makes the whole obs NULL, and one NULL address part makes the whole
        // endereco NULL.
        strSql2+= " parametros.cnpj AS cnpj_empresa, parametros.razao_social, parametros.nome_fantasia , "+
                " pedidos.tipo_pedido, (pedidos.obs ||' ' || pedidos.obs_nota_fiscal) AS obs, "+
                " (CLIENTES.endereco || ', ' || CLIENTES.bairro || ', ' || CLIENTES.cidade || '-' || CLIENTES.uf || '     CEP:' || CLIENTES.cep) As endereco, CLIENTES.insc_estadual, CLIENTES.fone "+
                " FROM PEDIDOS LEFT JOIN CLIENTES ON CLIENTES.id_cliente = PEDIDOS.id_cliente AND CLIENTES.cnpj = PEDIDOS.cnpj "+
                " INNER JOIN PARAMETROS ON PARAMETROS.id_vendedor = PEDIDOS.id_vendedor "+
                " WHERE PEDIDOS.num_pedido = ? ";

        // num_pedido is bound as a parameter rather than concatenated into the SQL.
        mCursorPedidos = db.rawQuery(strSql2, new String[]{num_pedido});
        mCursorPedidos.moveToFirst();
        // Column name of the product code in both item queries; it is read on each item row and
        // also recorded in strfase.
        String colIdProduto = "id_produto";

        if (mCursorPedidos.moveToFirst()){
            // The date goes through formataData, so '2018-03-25T14:05:00' prints as '25/03/2018
            // 14:05:00', and NULL or unparseable text prints as ''.
            strDataPedido = Utils.formataData(mCursorPedidos.getString(mCursorPedidos.getColumnIndex("dt_pedido"))).toString();
            strPedido = num_pedido;
            strTipo = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tipo"));
            strRepresentante = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome"));
            strCNPJ = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj"));
            strCliente = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cliente"));
            mCursorPedidos.getString(mCursorPedidos.getColumnIndex("portador"));
            mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tabela"));
            strCond = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cond_pagto"));
            mCursorPedidos.getString(mCursorPedidos.getColumnIndex("total_liquido"));
            mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj_empresa"));
            mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome_fantasia"));
            strEndereco = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("endereco"));
            strTelefone = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("fone"));
            strInsEstadual = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("insc_estadual"));

        }
        else{

            // Pedido não encontrado entre os pedidos em aberto: busca nos últimos pedidos
            strSql4 =
                    "SELECT ult_pedidos.dt_pedido, ult_pedidos.tipo_pedido, ult_pedidos.total_liquido, Parametros.nome, clientes.nome as cliente, clientes.cnpj, " +
                            " (SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = ult_pedidos.tipo_pedido AND param_diversos.tipo = 'TPPED') AS tipo, " +
                            "  '' AS portador, " +
                            " '' AS frete, " +
                            " (SELECT descricao FROM TABELAS WHERE TABELAS.id_tabela_preco = ult_pedidos.id_tabela_preco) AS tabela, ";


                // The fallback reads no carrier or freight, so both come back as empty text. The
                // payment condition always uses the registered description, whatever the
                // custom-terms flag says.
                strSql4 += "(SELECT descricao FROM PARAM_DIVERSOS WHERE PARAM_DIVERSOS.codigo = ult_pedidos.id_cond_pagto AND param_diversos.tipo = 'COPAG') AS cond_pagto, ";

                // Unlike the open-order query, CLIENTES is inner-joined by CNPJ alone. A billed
                // order whose customer is not registered returns no row, the customer name comes
                // from CLIENTES rather than the order, and obs holds only the order note.
                strSql4+= " parametros.cnpj AS cnpj_empresa, parametros.razao_social, parametros.nome_fantasia , "+
                    " ult_pedidos.tipo_pedido, ult_pedidos.obs, "+
                    " (CLIENTES.endereco || ', ' || CLIENTES.bairro || ', ' || CLIENTES.cidade || '-' || CLIENTES.uf || '     CEP:' || CLIENTES.cep) As endereco, CLIENTES.insc_estadual, CLIENTES.fone "+
                    " FROM ult_pedidos " +
                    " INNER JOIN CLIENTES ON  CLIENTES.cnpj = ult_pedidos.cnpj " +
                    " INNER JOIN PARAMETROS ON PARAMETROS.id_vendedor = ult_pedidos.id_vendedor "+
                    " WHERE ult_pedidos.num_pedido = ? ";

            // The empty first cursor is closed before the variable is reused, so every later read,
            // and the close after obs, work on the fallback cursor.
            mCursorPedidos.close();
            mCursorPedidos = db.rawQuery(strSql4, new String[]{num_pedido});
            mCursorPedidos.moveToFirst();
            if (mCursorPedidos.moveToFirst()){
                strDataPedido = Utils.formataData(mCursorPedidos.getString(mCursorPedidos.getColumnIndex("dt_pedido"))).toString();
                strPedido = num_pedido;
                strTipo = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tipo"));
                strRepresentante = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome"));
                strCNPJ = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj"));
                strCliente = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cliente"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("portador"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tabela"));
                strCond = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cond_pagto"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("total_liquido"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj_empresa"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome_fantasia"));
                strEndereco = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("endereco"));
                strTelefone = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("fone"));
                strInsEstadual = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("insc_estadual"));
                colIdProduto = "id_produto";
                // Only a found fallback row sets faturado. If neither table has the order, the
                // header stays blank and the items are still looked up in pedidos_i.
                faturado = true;
            }
        }

        // Fonts in use below: 16 bold for the company name and order number, 9 bold for labels and
        // totals, 9 normal for header values, 8 normal for item column titles, and 6 normal for
        // item cells and the dashed separators.
        Font catFont1 = new Font(Font.FontFamily.HELVETICA, 12,
                Font.BOLD);
        Font catFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
        Font catFont3 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.NORMAL);
        Font catFont33 = new Font(Font.FontFamily.HELVETICA, 8,
                Font.NORMAL);
        Font catFont34 = new Font(Font.FontFamily.HELVETICA, 6,
                Font.NORMAL);
        Font catFont6 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.BOLD);
        Font catFont4 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.BOLD);
        Font catFont5 = new Font(Font.FontFamily.HELVETICA, 10,
                Font.BOLD);
        Font smallFont1 = new Font(Font.FontFamily.HELVETICA, 6,
                Font.NORMAL);
        Font smallFont2 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.NORMAL);
        BaseColor blue = new BaseColor(153,255,153);

        PdfPCell cellLogo;
        // The logo is looked up first as logo_cliente_pdf.png, then as logo_cliente.png, in the
        // TheSales folder of primary external storage; a file of length 0 counts as absent.
        String strFile = Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente_pdf.png";
        File imgFile = new File(strFile);

        if(imgFile.exists() && imgFile.length() > 0)
        {
            ImagemExiste = true;
        }
        else {
            strFile = Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png";
            imgFile = new File(strFile);
        }
        // Verifica se a imagem existe e não está vazia
        if(imgFile.exists() && imgFile.length() > 0)
            {
                ImagemExiste = true;
        }
        Image image = null;
        if (ImagemExiste){
            // The Bitmap obtained from the file through ImageUtils is re-encoded as PNG in memory,
            // so iText receives PNG bytes; PNG is lossless, so the quality value 100 has no
            // effect.
            Bitmap bitmap = ImageUtils.fileToBitmap(imgFile);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();

        try {
            // An IOException while reading the image bytes is rethrown unchecked, so GeraPDF exits
            // without adding a table.
            image = Image.getInstance(bitmapData);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // scaleToFit keeps the aspect ratio within 150 by 150 points, so a 600×300 image becomes
        // 150×75.
        image.scaleToFit(150, 150);

        }
        // Twenty equal columns. Each group of cells below has colspans adding up to 20, so every
        // group starts at column one. The splits are 15 + 5 for the header, 5 + 5 + 10 for
        // customer data, 5 + 15 for label and value, 2 + 10 + 2 + 2 + 2 + 2 for items, and 17 + 3
        // for totals. The width is 110% of the space between the margins.
        PdfPTable table = new PdfPTable(20);

        table.setWidthPercentage(110);
        PdfPCell cell = new PdfPCell();

        if (ImagemExiste){
            // false keeps the image at the size set by scaleToFit rather than stretching it to the
            // cell.
            cellLogo = new PdfPCell(image, false);
        } else {
            Phrase phraseEmpresa = new Phrase(strNome_Empresa, catFont);
            cellLogo = new PdfPCell(phraseEmpresa);
        }
        cellLogo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellLogo.setColspan(15);
        cellLogo.setPadding(10f);
        // White borders make the header and summary cells look borderless on a white page; item
        // cells keep the default border, so the item grid shows lines.
        cellLogo.setBorderColor(BaseColor.WHITE);
        table.addCell(cellLogo);

        Phrase phrNumPedido = new Phrase( "Nº " + strPedido, catFont);
        PdfPCell cellPedido = new PdfPCell(phrNumPedido);
        cellPedido.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellPedido.setVerticalAlignment(Element.ALIGN_TOP);
        cellPedido.setBorderColor(BaseColor.WHITE);
        cellPedido.setColspan(5);
        cellPedido.setPadding(10f);
        table.addCell(cellPedido);

        // Without a logo, the company CNPJ (5 columns) and telephone (15) are printed under the
        // name; with a logo neither is printed.
        if (!ImagemExiste){

            Phrase phraseCnpjEmpresa = new Phrase("CNPJ: " + strCnpj_Empresa, catFont3);
            PdfPCell cellCnpjEmpresa = new PdfPCell(phraseCnpjEmpresa);
            cellCnpjEmpresa.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCnpjEmpresa.setColspan(5);
            cellCnpjEmpresa.setPaddingLeft(8f);
            cellCnpjEmpresa.setBorderColor(BaseColor.WHITE);
            table.addCell(cellCnpjEmpresa);

            Phrase phraseTelEmpresa = new Phrase("TELEFONE: " + strTelefone_Empresa, catFont3);
            cell = new PdfPCell(phraseTelEmpresa);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setColspan(15);
            cell.setBorderColor(BaseColor.WHITE);
            table.addCell(cell);
        }



        // A row of dashes in 6-point text spanning all 20 columns acts as a horizontal rule
        // between sections.
        Phrase phraseLinha5 = new Phrase("---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------", smallFont1);
        cell = new PdfPCell(phraseLinha5);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setColspan(20);
        cell.setPadding(8f);
        cell.setBorderColor(BaseColor.WHITE);
        table.addCell(cell);

        // Recipient block: a title, the customer name, the joined address line, then one row
        // holding CNPJ/CPF, state registration and phone.
        Phrase phraseTipoPedido = new Phrase("DESTINATÁRIO", catFont4);
        cell = new PdfPCell(phraseTipoPedido);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setColspan(20);
        cell.setPadding(5f);
        cell.setPaddingLeft(8f);
        cell.setBorderColor(BaseColor.WHITE);
        table.addCell(cell);


        Phrase phraseTipoPedido2 = new Phrase(strCliente, catFont3);
        cell = new PdfPCell(phraseTipoPedido2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setColspan(20);
        cell.setPaddingLeft(7f);
        cell.setBorderColor(BaseColor.WHITE);
        table.addCell(cell);

        Phrase phraseTipoPedido3 = new Phrase(strEndereco, catFont3);
        cell = new PdfPCell(phraseTipoPedido3);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setColspan(20);
        cell.setPaddingLeft(7f);
        cell.setPaddingTop(4f);
        cell.setBorderColor(BaseColor.WHITE);
        table.addCell(cell);

        Phrase phraseCnpj = new Phrase("CNPJ/CPF: " + strCNPJ, catFont3);
        PdfPCell cellCnpj = new PdfPCell(phraseCnpj);
        cellCnpj.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCnpj.setColspan(5);
        cellCnpj.setPaddingLeft(7f);
        cellCnpj.setPaddingTop(4f);
        cellCnpj.setBorderColor(BaseColor.WHITE);
        table.addCell(cellCnpj);

        Phrase phraseInsEstadual = new Phrase("Insc.Estadual: " + strInsEstadual, catFont3);
        PdfPCell cellInsEstadual = new PdfPCell(phraseInsEstadual);
        cellInsEstadual.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellInsEstadual.setColspan(5);
        cellInsEstadual.setPaddingLeft(7f);
        cellInsEstadual.setPaddingTop(4f);
        cellInsEstadual.setBorderColor(BaseColor.WHITE);
        table.addCell(cellInsEstadual);

        Phrase phraseFone = new Phrase("Telefone: " + strTelefone, catFont3);
        PdfPCell cellFone = new PdfPCell(phraseFone);
        cellFone.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellFone.setColspan(10);
        cellFone.setPaddingLeft(7f);
        cellFone.setPaddingTop(4f);
        cellFone.setBorderColor(BaseColor.WHITE);
        table.addCell(cellFone);


        Phrase phraseLinha4 = new Phrase("---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------", smallFont1);
        PdfPCell cellLinha4 = new PdfPCell(phraseLinha4);
        cellLinha4.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellLinha4.setColspan(20);
        cellLinha4.setPadding(8f);
        cellLinha4.setBorderColor(BaseColor.WHITE);
        table.addCell(cellLinha4);

        // Each order field is a bold 5-column label followed by a 15-column value, both aligned to
        // the cell bottom.
        Phrase phraseTipoPedido1 = new Phrase("NATUREZA DE OPERAÇÃO:", catFont6);
        PdfPCell cellTipoPedido1 = new PdfPCell(phraseTipoPedido1);
        cellTipoPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTipoPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTipoPedido1.setColspan(5);
        cellTipoPedido1.setPaddingLeft(8f);
        cellTipoPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTipoPedido1);

        Phrase phraseEndereco = new Phrase(strTipo, catFont3);
        cellTipoPedido1 = new PdfPCell(phraseEndereco);
        cellTipoPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTipoPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTipoPedido1.setColspan(15);
        cellTipoPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTipoPedido1);

        // strCond holds either the PARAM_DIVERSOS description or the joined prazo list, depending
        // on the custom-terms flag and on which table the order came from.
        Phrase phraseCond = new Phrase("FORMA DE PGTO.: ", catFont6);
        PdfPCell celFCond = new PdfPCell(phraseCond);
        celFCond.setHorizontalAlignment(Element.ALIGN_LEFT);
        celFCond.setVerticalAlignment(Element.ALIGN_BOTTOM);
        celFCond.setColspan(5);
        celFCond.setPaddingLeft(8f);
        celFCond.setBorderColor(BaseColor.WHITE);
        table.addCell(celFCond);

        Phrase phrasePortador = new Phrase(strCond, catFont3);
        celFCond = new PdfPCell(phrasePortador);
        celFCond.setHorizontalAlignment(Element.ALIGN_LEFT);
        celFCond.setVerticalAlignment(Element.ALIGN_BOTTOM);
        celFCond.setColspan(15);
        celFCond.setBorderColor(BaseColor.WHITE);
        table.addCell(celFCond);

        Phrase phraseDataPedido1 = new Phrase("DATA DO PEDIDO:", catFont6);
        PdfPCell cellDataPedido1 = new PdfPCell(phraseDataPedido1);
        cellDataPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDataPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellDataPedido1.setColspan(5);
        cellDataPedido1.setPaddingLeft(8f);
        cellDataPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellDataPedido1);

        Phrase phraseDataPedido = new Phrase(strDataPedido, catFont3);
        cellDataPedido1 = new PdfPCell(phraseDataPedido);
        cellDataPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDataPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellDataPedido1.setColspan(15);
        cellDataPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellDataPedido1);

        Phrase phraseRepresentante1 = new Phrase("VENDEDOR:", catFont6);
        PdfPCell cellRepresentante1 = new PdfPCell(phraseRepresentante1);
        cellRepresentante1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellRepresentante1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellRepresentante1.setColspan(5);
        cellRepresentante1.setPaddingLeft(8f);
        cellRepresentante1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellRepresentante1);

        Phrase phraseRepresentante = new Phrase(strRepresentante, catFont3);
        cellRepresentante1 = new PdfPCell(phraseRepresentante);
        cellRepresentante1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellRepresentante1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellRepresentante1.setColspan(15);
        cellRepresentante1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellRepresentante1);

        Phrase phraseObservacao1 = new Phrase("OBSERVAÇÃO", catFont6);
        PdfPCell cellObservacao1 = new PdfPCell(phraseObservacao1);
        cellObservacao1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao1.setColspan(20);
        cellObservacao1.setPaddingLeft(8f);
        cellObservacao1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellObservacao1);

        // obs is read from whichever of the two queries found the order; with no row it is empty.
        String strObservacao = mCursorPedidos.moveToFirst() ? mCursorPedidos.getString(mCursorPedidos.getColumnIndex("obs")) : "";
        // The header cursor is closed here, after its last read; nothing below reads it again.
        mCursorPedidos.close();
        Phrase phraseObservacao = new Phrase(strObservacao, catFont3);
        PdfPCell cellObservacao = new PdfPCell(phraseObservacao);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setColspan(20);
        cellObservacao.setPaddingLeft(8f);
        cellObservacao.setPaddingBottom(15f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        table.addCell(cellObservacao);

        //TODO: Pegando os produtos
        SELECT = new String[] {"pedidos_i._id", "pedidos_i.id_produto", "quant_cx", "quant_total", "preco_tabela", "pedidos_i.perc_desc", "perc_desc2", "preco_liquido", "valor_icms", "valor_st",
                "(pedidos_i.valor_liquido + pedidos_i.valor_st) AS totalst, "+
                " CASE WHEN pedidos_i_peso.quant_un > 0 THEN pedidos_i_peso.quant_un ELSE pedidos_i.quant_un END AS quant_un, "+
                " CASE WHEN pedidos_i_peso.quant_un > 0 THEN pedidos_i_peso.quant_un * pedidos_i.preco_liquido ELSE pedidos_i.valor_liquido END AS valor_liquido, "+
                " (produtos.descricao || ' / ' || marcas.descricao) AS descricao, produtos.descricao As descricao_produto, produtos.un, " +
                " pedidos.tipo_pedido "};
        // Items of an open order. The last SELECT entry carries several expressions, which works
        // because db.query joins the entries with commas. When pedidos_i_peso has a weighed
        // quantity above 0, it replaces quant_un, and the line value becomes weighed quantity ×
        // preco_liquido, e.g. 2.5 × 10.00 = 25.00. Otherwise the stored quant_un and valor_liquido
        // are used; the LEFT JOIN keeps items that have no weight row.
        FROM =
                "pedidos_i INNER JOIN produtos ON pedidos_i.id_produto=produtos.id_produto " +
                "LEFT JOIN pedidos_i_peso ON pedidos_i_peso.num_pedido = pedidos_i.num_pedido AND pedidos_i_peso.id_produto = pedidos_i.id_produto "+
                " INNER JOIN pedidos ON pedidos_i.num_pedido=pedidos.num_pedido " +
                "LEFT JOIN marcas ON marcas.id_marca=produtos.id_marca";
        // Both item queries take the order number as their only bound parameter.
        WHERE = "pedidos_i.num_pedido=?";
        PARAMETROS = new String[]{num_pedido};
        // An order found only among the last (billed) orders has its items in ult_pedidos_i, read
        // as GeraPDFFaturados reads them: the quantity served and the line's total.
        if (faturado) {
            SELECT = new String[] {"ult_pedidos_i.id_produto", "preco_liquido", "quant_atendida AS quant_un", "total_liquido AS valor_liquido",
                    "(produtos.descricao || ' / ' || marcas.descricao) AS descricao, produtos.descricao As descricao_produto, produtos.un"};
            FROM = "ult_pedidos_i INNER JOIN produtos ON ult_pedidos_i.id_produto=produtos.id_produto LEFT JOIN marcas ON marcas.id_marca=produtos.id_marca";
            WHERE = "ult_pedidos_i.num_pedido=?";
        }

        // Rows are ordered by the descricao alias. That concatenation is NULL for a product
        // without a brand, and SQLite sorts NULLs first, so such items come before the rest.
        mCursorPedidosI = db.query(FROM, SELECT, WHERE, PARAMETROS, null, null, "descricao");
        mCursorPedidosI.moveToFirst();

        // Item column titles, using the same colspans as each item row: code 2, description 10,
        // unit 2, quantity 2, unit price 2, total 2.
        Phrase phraseCodigo = new Phrase("CÓDIGO", catFont33);
        cellObservacao = new PdfPCell(phraseCodigo);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setPadding(3f);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseDescricao = new Phrase("DESCRIÇÃO", catFont33);
        cellObservacao = new PdfPCell(phraseDescricao);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setPadding(3f);
        cellObservacao.setColspan(10);
        table.addCell(cellObservacao);

        Phrase phraseEmb = new Phrase("EMB.", catFont33);
        cellObservacao = new PdfPCell(phraseEmb);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseQuant = new Phrase("QUANT.", catFont33);
        cellObservacao = new PdfPCell(phraseQuant);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseUnit = new Phrase("VALOR UN.", catFont33);
        cellObservacao = new PdfPCell(phraseUnit);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseTotal = new Phrase("TOTAL", catFont33);
        cellObservacao = new PdfPCell(phraseTotal);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);


        // mensagem keeps only the text of the latest row failure with its stage; totalliquido and
        // qtde_produtos count only rows that were read completely.
        String mensagem = "";
        double totalliquido = 0;

        int qtde_produtos = 0;

        if (mCursorPedidosI.moveToFirst()){
            do {
                try {
                    // The cells of a line reach the table only once the whole line is read.
                    java.util.List<PdfPCell> linha = new java.util.ArrayList<PdfPCell>();

                    // strfase records how far the row got, as a stage number followed by the index
                    // of the product-code column, so a failure message shows which read failed.
                    strfase = "1" + "-" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    String strCod_produto = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex(colIdProduto));
                    Phrase phraseCodigoProduto = new Phrase(strCod_produto, catFont34);
                    PdfPCell cellCodigoProduto = new PdfPCell(phraseCodigoProduto);
                    cellCodigoProduto.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellCodigoProduto.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellCodigoProduto.setColspan(2);
                    cellCodigoProduto.setPadding(5f);
                    linha.add(cellCodigoProduto);

                    strfase = "2" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    PdfPCell cellDescricao;
                    // descricao is NULL when the product has no brand, because SQLite's || yields
                    // NULL with a NULL operand; the plain product description is used instead.
                    if (mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao")) != null) {
                        String strDescrProd = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao"));
                        Phrase phraseDescricaoProduto = new Phrase(strDescrProd, catFont34);
                        cellDescricao = new PdfPCell(phraseDescricaoProduto);
                    } else{
                        String strDescrProd = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao_produto"));
                        Phrase phraseDescricaoProduto = new Phrase(strDescrProd, catFont34);
                        cellDescricao = new PdfPCell(phraseDescricaoProduto);
                    }
                    cellDescricao.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellDescricao.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellDescricao.setColspan(10);
                    linha.add(cellDescricao);

                    String strUn = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("un"));
                    Phrase phraseUn = new Phrase(strUn, catFont34);
                    PdfPCell cellUn = new PdfPCell(phraseUn);
                    cellUn.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellUn.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellUn.setColspan(2);
                    linha.add(cellUn);

                    strfase = "3" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    // The quantity is parsed from text and printed with getStringReal minus 'R$',
                    // so 3 shows as '3,00' and 1234.5 as '1.234,50'. A NULL or non-numeric value
                    // throws here; the catch then drops the whole row, since its cells are held
                    // only in 'linha'.
                    String StrQuantUN = Utils.getStringReal(Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("quant_un")))).replace("R$", "");
                    Phrase phraseQuantUN = new Phrase(StrQuantUN, catFont34);
                    PdfPCell cellQuant = new PdfPCell(phraseQuantUN);
                    cellQuant.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellQuant.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellQuant.setColspan(2);
                    linha.add(cellQuant);

                    strfase = "4" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    // The unit price is printed as the stored text without formatting, so a REAL
                    // of 10.5 shows as '10.5', not in the pt-BR form of the other columns.
                    String strUnitario = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("preco_liquido"));
                    Phrase phraseUnitario = new Phrase(strUnitario, catFont34);
                    PdfPCell cellUnitario = new PdfPCell(phraseUnitario);
                    cellUnitario.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellUnitario.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellUnitario.setColspan(2);
                    linha.add(cellUnitario);

                    strfase = "5" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    String strValor = Utils.getStringReal(Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("valor_liquido")))).replace("R$", "");
                    Phrase phraseValor = new Phrase(strValor, catFont34);
                    PdfPCell cellValor = new PdfPCell(phraseValor);
                    cellValor.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellValor.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellValor.setColspan(2);
                    linha.add(cellValor);
                    // Cells reach the table only after every read in the row has succeeded. Adding
                    // them one by one would leave a partial row on failure and shift every later
                    // cell in the 20-column grid.
                    for (PdfPCell c : linha) table.addCell(c);

                    // The running total reuses the line value, so the printed total is the sum of
                    // the rows shown: 25.00 + 12.50 prints as '37,50'.
                    totalliquido += Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("valor_liquido")));
                    qtde_produtos = qtde_produtos + 1;

                } catch (Exception ex) {
                    // Any exception in a row is caught, so the loop moves on to the next item.
                    mensagem = ex.toString() + " - fase: " + strfase;
                }
            }
            while (mCursorPedidosI.moveToNext());
        }

        // Totals rows: a right-aligned 17-column label with its 3-column value, first the count of
        // items printed, then the sum of their line values.
        Phrase phraseTotProdutos = new Phrase("TOTAL PRODUTOS:", catFont4);
        PdfPCell cellTotProdutos = new PdfPCell(phraseTotProdutos);
        cellTotProdutos.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotProdutos.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotProdutos.setColspan(17);
        cellTotProdutos.setPaddingTop(15f);
        cellTotProdutos.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotProdutos);

        String strTotProdutos = Integer.toString(qtde_produtos);
        Phrase phraseTotQuantProdutos = new Phrase(strTotProdutos, catFont4);
        PdfPCell cellTotQuantProdutos = new PdfPCell(phraseTotQuantProdutos);
        cellTotQuantProdutos.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotQuantProdutos.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotQuantProdutos.setColspan(3);
        cellTotQuantProdutos.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotQuantProdutos);

        Phrase phraseTotais = new Phrase("VALOR TOTAL:", catFont4);
        PdfPCell cellTotais = new PdfPCell(phraseTotais);
        cellTotais.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotais.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotais.setColspan(17);
        cellTotais.setPaddingTop(2f);
        cellTotais.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotais);

        // The item cursor is closed once the loop is done; only the accumulated numbers are used
        // after this point.
        mCursorPedidosI.close();

        String strTotalLiquido = Utils.getStringReal(totalliquido).replace("R$", "");
        Phrase phraseTotalLiquido = new Phrase(strTotalLiquido, catFont4);
        PdfPCell cellTotalLiquido = new PdfPCell(phraseTotalLiquido);
        cellTotalLiquido.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotalLiquido.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotalLiquido.setColspan(3);
        cellTotalLiquido.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotalLiquido);

        // The table is added in one call at the end, so nothing reaches the document if an earlier
        // step throws.
        document.add(table);

        // true is returned whenever the method completes, even if the order was not found or some
        // item rows were skipped.
        return true;
    }

    /**
     * Builds the same layout as GeraPDF for an order read only from ULT_PEDIDOS and ULT_PEDIDOS_I,
     * adding a STATUS row with the STPED description. There is no fallback table: if the order is
     * absent, the header fields stay blank, the item list is empty, and the totals print 0 and
     * '0,00'. Like GeraPDF, it returns true whenever it completes.
     */
    public static boolean GeraPDFFaturados(String num_pedido, String cnpj, Document document, SQLiteDatabase db) throws DocumentException {

        String strCnpj_Empresa = "";
        String strNome_Empresa = "";
        String strTelefone_Empresa = "";

        Boolean ImagemExiste = false;

        //TODO: Datos da la empresa
        String strSql  = "SELECT nome_empresa, cnpj, telefone FROM config ";
        // Company data comes from the first config row, as in GeraPDF, and is printed only when no
        // logo is found.
        Cursor CursorEmpresa = db.rawQuery(strSql, null);
        CursorEmpresa.moveToFirst();
        if (CursorEmpresa.moveToFirst()) {
            strCnpj_Empresa = CursorEmpresa.getString(CursorEmpresa.getColumnIndex("cnpj"));
            strNome_Empresa = CursorEmpresa.getString(CursorEmpresa.getColumnIndex("nome_empresa"));
            strTelefone_Empresa= CursorEmpresa.getString(CursorEmpresa.getColumnIndex("telefone"));
        }
        CursorEmpresa.close();

        // Customer fields come from correlated subqueries on CNPJ with LIMIT 1, so if several
        // CLIENTES rows share a CNPJ, each field comes from one of them. The INNER JOIN to
        // Clientes still requires a registered customer. That join and the LEFT JOIN to notas can
        // return several rows for one order, of which only the first is read. Payment condition,
        // type and status are looked up in PARAM_DIVERSOS through the aliases copag, tpped and
        // stped.
        strSql =
        " SELECT "+
        "  "+
        "(SELECT nome FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS cliente,"+
        "  "+
        "(SELECT fone FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS fone,"+
        "  "+
        "(SELECT insc_estadual FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS insc_estadual, "+
        "   "+
        "(SELECT cnpj FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS cnpj,"+
        "  "+
        "(SELECT id_cliente FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS id_cliente,"+
        "  "+
        "(SELECT (CLIENTES.endereco || ', ' || CLIENTES.bairro || ', ' || CLIENTES.cidade || '-' || CLIENTES.uf || '     CEP:' || CLIENTES.cep) As endereco FROM clientes WHERE clientes.cnpj = ult_pedidos.cnpj limit 1 ) AS endereco, "+
        "  "+
        "ult_pedidos._id, ult_pedidos.num_pedido, ult_pedidos.tipo_pedido, ult_pedidos.dt_pedido, "+
        " copag.descricao AS cond_pagto, tpped.descricao AS tipo, stped.descricao AS status_pedido, "+
        " ult_pedidos.perc_desc, ult_pedidos.total_liquido, 0 AS total_debito_credito, '' AS acao_pedido, ult_pedidos.obs, "+
        " ult_pedidos.dt_pedido AS dt_exportacao, tabelas.descricao as tabela , '' AS portador , '' AS frete, "+
        " ult_pedidos.tipo_pedido, ult_pedidos.obs, "+
        " parametros.cnpj AS cnpj_empresa, parametros.razao_social, parametros.nome_fantasia, Parametros.nome "+
        "   FROM ult_pedidos "+
        " LEFT JOIN notas ON notas.num_pedido = ult_pedidos.num_pedido "+
        "  "+
        "  LEFT JOIN param_diversos AS copag ON copag.codigo = ult_pedidos.id_cond_pagto AND copag.tipo = 'COPAG' "+
        " LEFT JOIN param_diversos AS stped ON stped.codigo = ult_pedidos.id_status AND stped.tipo = 'STPED' "+
        " LEFT JOIN param_diversos AS tpped ON tpped.codigo = ult_pedidos.tipo_pedido AND tpped.tipo = 'TPPED' "+
        " INNER JOIN Clientes "+
        " ON ult_pedidos.CNPJ = Clientes.CNPJ  "+
        "  LEFT JOIN tabelas "+
        " ON Tabelas.ID_TABELA_PRECO =ult_pedidos.ID_TABELA_PRECO "+
        " INNER JOIN PARAMETROS ON PARAMETROS.id_vendedor = ult_pedidos.id_vendedor " +
        " WHERE ult_pedidos.num_pedido = ? ";

        // As in GeraPDF, the order number is bound as a parameter.
        Cursor mCursorPedidos = db.rawQuery(strSql, new String[]{num_pedido});
        mCursorPedidos.moveToFirst();
        String colIdProduto = "id_produto";

        String strDataPedido = "";
        String strPedido = "";
        String strTipo = "";
        String strRepresentante = "";
        String strCNPJ = "";
        String strCliente = "";
        String strCond = "";
        String strEndereco = "";
        String strTelefone = "";
        String strInsEstadual = "";
        String strStatusPedido = "";

        // With no matching row, every header field keeps its empty default.
        if (mCursorPedidos.moveToFirst()){
                strDataPedido = Utils.formataData(mCursorPedidos.getString(mCursorPedidos.getColumnIndex("dt_pedido"))).toString();
                strPedido = num_pedido;
                strTipo = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tipo"));
                strRepresentante = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome"));
                strCNPJ = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj"));
                strCliente = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cliente"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("portador"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("tabela"));
                strCond = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cond_pagto"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("total_liquido"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("cnpj_empresa"));
                mCursorPedidos.getString(mCursorPedidos.getColumnIndex("nome_fantasia"));
                strEndereco = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("endereco"));
                strTelefone = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("fone"));
                strInsEstadual = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("insc_estadual"));
                // The status description is the one header field this report adds over GeraPDF.
                strStatusPedido = mCursorPedidos.getString(mCursorPedidos.getColumnIndex("status_pedido"));

                colIdProduto = "id_produto";

        }

        Font catFont1 = new Font(Font.FontFamily.HELVETICA, 12,
                Font.BOLD);
        Font catFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
        Font catFont3 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.NORMAL);
        Font catFont33 = new Font(Font.FontFamily.HELVETICA, 8,
                Font.NORMAL);
        Font catFont34 = new Font(Font.FontFamily.HELVETICA, 6,
                Font.NORMAL);
        Font catFont6 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.BOLD);
        Font catFont4 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.BOLD);
        Font catFont5 = new Font(Font.FontFamily.HELVETICA, 10,
                Font.BOLD);
        Font smallFont1 = new Font(Font.FontFamily.HELVETICA, 6,
                Font.NORMAL);
        Font smallFont2 = new Font(Font.FontFamily.HELVETICA, 9,
                Font.NORMAL);
        BaseColor blue = new BaseColor(153,255,153);

        //TODO: Colocando a imagem
        PdfPCell cellLogo;
        // Same logo lookup and decoding as GeraPDF: logo_cliente_pdf.png first, logo_cliente.png
        // second, empty files ignored.
        String strFile = Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente_pdf.png";
        File imgFile = new File(strFile);

        if(imgFile.exists() && imgFile.length() > 0)
        {
            ImagemExiste = true;
        }
        else {
            strFile = Environment.getExternalStorageDirectory() + "/TheSales/logo_cliente.png";
            imgFile = new File(strFile);
        }
        // Verifica se a imagem existe e não está vazia
        if(imgFile.exists() && imgFile.length() > 0)
        {
            ImagemExiste = true;
        }
        Image image = null;
        if (ImagemExiste){
            Bitmap bitmap = ImageUtils.fileToBitmap(imgFile);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();

            try {
                image = Image.getInstance(bitmapData);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            image.scaleToFit(150, 150);

        }

        // Same 20-column grid at 110% width as GeraPDF, so the two reports line up column for
        // column.
        PdfPTable table = new PdfPTable(20);

        table.setWidthPercentage(110);
        PdfPCell cell = new PdfPCell();

        if (ImagemExiste){
            cellLogo = new PdfPCell(image, false);
        } else {
            Phrase phraseEmpresa = new Phrase(strNome_Empresa, catFont);
            cellLogo = new PdfPCell(phraseEmpresa);
        }
        cellLogo.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellLogo.setColspan(15);
        cellLogo.setPadding(10f);
        cellLogo.setBorderColor(BaseColor.WHITE);
        table.addCell(cellLogo);

        Phrase phrNumPedido = new Phrase( "Nº " + strPedido, catFont);
        PdfPCell cellPedido = new PdfPCell(phrNumPedido);
        cellPedido.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellPedido.setVerticalAlignment(Element.ALIGN_TOP);
        cellPedido.setBorderColor(BaseColor.WHITE);
        cellPedido.setColspan(5);
        cellPedido.setPadding(10f);
        table.addCell(cellPedido);

        if (!ImagemExiste){

            Phrase phraseCnpjEmpresa = new Phrase("CNPJ: " + strCnpj_Empresa, catFont3);
            PdfPCell cellCnpjEmpresa = new PdfPCell(phraseCnpjEmpresa);
            cellCnpjEmpresa.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCnpjEmpresa.setColspan(5);
            cellCnpjEmpresa.setPaddingLeft(8f);
            cellCnpjEmpresa.setBorderColor(BaseColor.WHITE);
            table.addCell(cellCnpjEmpresa);

            Phrase phraseTelEmpresa = new Phrase("TELEFONE: " + strTelefone_Empresa, catFont3);
            cell = new PdfPCell(phraseTelEmpresa);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setColspan(15);
            cell.setBorderColor(BaseColor.WHITE);
            table.addCell(cell);
        }



        Phrase phraseLinha = new Phrase("---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------", smallFont1);
        PdfPCell cellLinha1 = new PdfPCell(phraseLinha);
        cellLinha1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellLinha1.setColspan(20);
        cellLinha1.setPadding(8f);
        cellLinha1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellLinha1);

        Phrase phraseDestinatario = new Phrase("DESTINATÁRIO", catFont4);
        PdfPCell cellDestinatario = new PdfPCell(phraseDestinatario);
        cellDestinatario.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDestinatario.setColspan(20);
        cellDestinatario.setPadding(5f);
        cellDestinatario.setPaddingLeft(8f);
        cellDestinatario.setBorderColor(BaseColor.WHITE);
        table.addCell(cellDestinatario);

        //TODO: Datos del Cliente
        Phrase phraseCliente = new Phrase(strCliente, catFont3);
        PdfPCell cellCliente = new PdfPCell(phraseCliente);
        cellCliente.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCliente.setColspan(20);
        cellCliente.setPaddingLeft(7f);
        cellCliente.setBorderColor(BaseColor.WHITE);
        table.addCell(cellCliente);

        Phrase phraseEndereco = new Phrase(strEndereco, catFont3);
        PdfPCell cellEndereco = new PdfPCell(phraseEndereco);
        cellEndereco.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellEndereco.setColspan(20);
        cellEndereco.setPaddingLeft(7f);
        cellEndereco.setPaddingTop(4f);
        cellEndereco.setBorderColor(BaseColor.WHITE);
        table.addCell(cellEndereco);

        Phrase phraseCnpj = new Phrase("CNPJ/CPF: " + strCNPJ, catFont3);
        PdfPCell cellCnpj = new PdfPCell(phraseCnpj);
        cellCnpj.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCnpj.setColspan(5);
        cellCnpj.setPaddingLeft(7f);
        cellCnpj.setPaddingTop(4f);
        cellCnpj.setBorderColor(BaseColor.WHITE);
        table.addCell(cellCnpj);

        Phrase phraseInsEstadual = new Phrase("Insc.Estadual: " + strInsEstadual, catFont3);
        PdfPCell cellInsEstadual = new PdfPCell(phraseInsEstadual);
        cellInsEstadual.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellInsEstadual.setColspan(5);
        cellInsEstadual.setPaddingLeft(7f);
        cellInsEstadual.setPaddingTop(4f);
        cellInsEstadual.setBorderColor(BaseColor.WHITE);
        table.addCell(cellInsEstadual);

        Phrase phraseFone = new Phrase("Telefone: " + strTelefone, catFont3);
        PdfPCell cellFone = new PdfPCell(phraseFone);
        cellFone.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellFone.setColspan(10);
        cellFone.setPaddingLeft(7f);
        cellFone.setPaddingTop(4f);
        cellFone.setBorderColor(BaseColor.WHITE);
        table.addCell(cellFone);

        Phrase phraseLinha4 = new Phrase("---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------", smallFont1);
        PdfPCell cellLinha4 = new PdfPCell(phraseLinha4);
        cellLinha4.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellLinha4.setColspan(20);
        cellLinha4.setPadding(8f);
        cellLinha4.setBorderColor(BaseColor.WHITE);
        table.addCell(cellLinha4);

        Phrase phraseTipoPedido1 = new Phrase("NATUREZA DE OPERAÇÃO:", catFont6);
        PdfPCell cellTipoPedido1 = new PdfPCell(phraseTipoPedido1);
        cellTipoPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTipoPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTipoPedido1.setColspan(5);
        cellTipoPedido1.setPaddingLeft(8f);
        cellTipoPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTipoPedido1);

        Phrase phraseEndereco2 = new Phrase(strTipo, catFont3);
        cellTipoPedido1 = new PdfPCell(phraseEndereco2);
        cellTipoPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellTipoPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellTipoPedido1.setColspan(15);
        cellTipoPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTipoPedido1);

        Phrase phraseCond = new Phrase("FORMA DE PGTO.: ", catFont6);
        PdfPCell celFCond = new PdfPCell(phraseCond);
        celFCond.setHorizontalAlignment(Element.ALIGN_LEFT);
        celFCond.setVerticalAlignment(Element.ALIGN_BOTTOM);
        celFCond.setColspan(5);
        celFCond.setPaddingLeft(8f);
        celFCond.setBorderColor(BaseColor.WHITE);
        table.addCell(celFCond);

        Phrase phrasePortador = new Phrase(strCond, catFont3);
        celFCond = new PdfPCell(phrasePortador);
        celFCond.setHorizontalAlignment(Element.ALIGN_LEFT);
        celFCond.setVerticalAlignment(Element.ALIGN_BOTTOM);
        celFCond.setColspan(15);
        celFCond.setBorderColor(BaseColor.WHITE);
        table.addCell(celFCond);

        Phrase phraseDataPedido1 = new Phrase("DATA DO PEDIDO:", catFont6);
        PdfPCell cellDataPedido1 = new PdfPCell(phraseDataPedido1);
        cellDataPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDataPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellDataPedido1.setColspan(5);
        cellDataPedido1.setPaddingLeft(8f);
        cellDataPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellDataPedido1);

        Phrase phraseDataPedido = new Phrase(strDataPedido, catFont3);
        cellDataPedido1 = new PdfPCell(phraseDataPedido);
        cellDataPedido1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDataPedido1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellDataPedido1.setColspan(15);
        cellDataPedido1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellDataPedido1);

        //TODO: Status del Pedido
        Phrase phraseStatus = new Phrase("STATUS:", catFont6);
        // STATUS uses the usual 5 + 15 label and value pair; its value is the description joined
        // through ult_pedidos.id_status.
        PdfPCell cellStatus = new PdfPCell(phraseStatus);
        cellStatus.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellStatus.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellStatus.setColspan(5);
        cellStatus.setPaddingLeft(8f);
        cellStatus.setBorderColor(BaseColor.WHITE);
        table.addCell(cellStatus);

        Phrase phraseStatusPedido = new Phrase(strStatusPedido, catFont3);
        cellStatus = new PdfPCell(phraseStatusPedido);
        cellStatus.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellStatus.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellStatus.setColspan(15);
        cellStatus.setBorderColor(BaseColor.WHITE);
        table.addCell(cellStatus);

        //TODO: Vendedor
        Phrase phraseRepresentante1 = new Phrase("VENDEDOR:", catFont6);
        PdfPCell cellRepresentante1 = new PdfPCell(phraseRepresentante1);
        cellRepresentante1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellRepresentante1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellRepresentante1.setColspan(5);
        cellRepresentante1.setPaddingLeft(8f);
        cellRepresentante1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellRepresentante1);

        Phrase phraseRepresentante = new Phrase(strRepresentante, catFont3);
        cellRepresentante1 = new PdfPCell(phraseRepresentante);
        cellRepresentante1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellRepresentante1.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellRepresentante1.setColspan(15);
        cellRepresentante1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellRepresentante1);

        //TODO: Observaçao
        Phrase phraseObservacao1 = new Phrase("OBSERVAÇÃO", catFont6);
        PdfPCell cellObservacao1 = new PdfPCell(phraseObservacao1);
        cellObservacao1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao1.setColspan(20);
        cellObservacao1.setPaddingLeft(8f);
        cellObservacao1.setBorderColor(BaseColor.WHITE);
        table.addCell(cellObservacao1);

        // obs is read again just before the cursor is closed. The query selects ult_pedidos.obs
        // twice, so the lookup returns one of two columns that hold the same value.
        String strObservacao = mCursorPedidos.moveToFirst() ? mCursorPedidos.getString(mCursorPedidos.getColumnIndex("obs")) : "";
        mCursorPedidos.close();
        Phrase phraseObservacao = new Phrase(strObservacao, catFont3);
        PdfPCell cellObservacao = new PdfPCell(phraseObservacao);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setColspan(20);
        cellObservacao.setPaddingLeft(8f);
        cellObservacao.setPaddingBottom(15f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        table.addCell(cellObservacao);

        //pedido_i
        String[] SELECT = new String[]{"ult_pedidos_i._id",
                "ult_pedidos_i.id_produto",
                "preco_tabela",
                "ult_pedidos_i.perc_desc",
                "perc_desc2",
                "preco_liquido",
                "0 AS totalst, " +
                " ult_pedidos_i.quant_atendida AS quant_un, " +
                " ult_pedidos_i.total_liquido AS valor_liquido, " +
                " (produtos.descricao || ' / ' || marcas.descricao) AS descricao, produtos.descricao As descricao_produto, produtos.un, " +
                " produtos.quant_emb As quant_cx, ult_pedidos_i.quant_pedida, " +
                " 0 as VALOR_ICMS, " +
                " 0 As VALOR_ST, " +
                " ult_pedidos.tipo_pedido"};
        // Items of a billed order: the quantity shown is quant_atendida, and the line value is the
        // stored total_liquido. ICMS, ST and the with-ST total are fixed at 0, and quant_cx is the
        // product's package size. Items whose product is absent from PRODUTOS are dropped by the
        // inner join.
        String FROM =
                "ult_pedidos_i INNER JOIN produtos ON ult_pedidos_i.id_produto=produtos.id_produto " +
                        "INNER JOIN ult_pedidos ON ult_pedidos_i.num_pedido=ult_pedidos.num_pedido " +
                        "LEFT JOIN marcas ON marcas.id_marca=produtos.id_marca";
        String[] PARAMETROS = new String[]{num_pedido};
        String WHERE = "ult_pedidos_i.num_pedido=?";

        // Sorted by descricao like GeraPDF, so brand-less items, whose concatenated description is
        // NULL, come first.
        Cursor mCursorPedidosI = db.query(FROM, SELECT, WHERE, PARAMETROS, null, null, "descricao");
        mCursorPedidosI.moveToFirst();

        //TODO: Productos Del Pedido

        Phrase phraseCodigo = new Phrase("CÓDIGO", catFont33);
        cellObservacao = new PdfPCell(phraseCodigo);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setPadding(3f);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseDescricao = new Phrase("DESCRIÇÃO", catFont33);
        cellObservacao = new PdfPCell(phraseDescricao);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setPadding(3f);
        cellObservacao.setColspan(10);
        table.addCell(cellObservacao);

        Phrase phraseEmb = new Phrase("EMB.", catFont33);
        cellObservacao = new PdfPCell(phraseEmb);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseQuant = new Phrase("QUANT.", catFont33);
        cellObservacao = new PdfPCell(phraseQuant);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseUnit = new Phrase("VALOR UN.", catFont33);
        cellObservacao = new PdfPCell(phraseUnit);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        Phrase phraseTotal = new Phrase("TOTAL", catFont33);
        cellObservacao = new PdfPCell(phraseTotal);
        cellObservacao.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellObservacao.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cellObservacao.setPadding(3f);
        cellObservacao.setBorderColor(BaseColor.WHITE);
        cellObservacao.setColspan(2);
        table.addCell(cellObservacao);

        String strfase = "";
        String mensagem = "";
        double totalliquido = 0;
        int qtde_produtos = 0;

        // Same row loop as GeraPDF's: a row is added only when every value in it was read and
        // parsed, and a failure only records mensagem.
        if (mCursorPedidosI.moveToFirst()){
            do {
                try{
                    // The cells of a line reach the table only once the whole line is read.
                    java.util.List<PdfPCell> linha = new java.util.ArrayList<PdfPCell>();

                    strfase = "1" + "-" + mCursorPedidosI.getColumnIndex(colIdProduto);
                    String strCod_produto = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex(colIdProduto));
                    Phrase phraseCodigoProduto = new Phrase(strCod_produto, catFont34);

                    PdfPCell cellCodigoProduto = new PdfPCell(phraseCodigoProduto);
                    cellCodigoProduto.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellCodigoProduto.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellCodigoProduto.setColspan(2);
                    cellCodigoProduto.setPadding(5f);
                    linha.add(cellCodigoProduto);

                    strfase = "2" + mCursorPedidosI.getColumnIndex(colIdProduto);

                    PdfPCell cellDescricao;
                    if (mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao")) != null) {
                        String strDescrProd = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao"));
                        Phrase phraseDescricaoProduto = new Phrase(strDescrProd, catFont34);
                        cellDescricao = new PdfPCell(phraseDescricaoProduto);
                    } else{
                        String strDescrProd = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("descricao_produto"));
                        Phrase phraseDescricaoProduto = new Phrase(strDescrProd, catFont34);
                        cellDescricao = new PdfPCell(phraseDescricaoProduto);
                    }
                    cellDescricao.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellDescricao.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellDescricao.setColspan(10);
                    linha.add(cellDescricao);

                    String strUn = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("un"));
                    Phrase phraseUn = new Phrase(strUn, catFont34);
                    PdfPCell cellUn = new PdfPCell(phraseUn);
                    cellUn.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellUn.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellUn.setColspan(2);
                    linha.add(cellUn);

                    strfase = "3" + mCursorPedidosI.getColumnIndex(colIdProduto);
                    // quant_atendida may be fractional; 2.5 prints as '2,50' once 'R$' is
                    // stripped.
                    String StrQuantUN = Utils.getStringReal(Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("quant_un")))).replace("R$", "");
                    Phrase phraseQuantUN = new Phrase(StrQuantUN, catFont34);
                    PdfPCell cellQuant = new PdfPCell(phraseQuantUN);
                    cellQuant.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellQuant.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellQuant.setColspan(2);
                    linha.add(cellQuant);

                    strfase = "4" + mCursorPedidosI.getColumnIndex(colIdProduto);
                    String strUnitario = mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("preco_liquido"));
                    Phrase phraseUnitario = new Phrase(strUnitario, catFont34);
                    PdfPCell cellUnitario = new PdfPCell(phraseUnitario);
                    cellUnitario.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellUnitario.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellUnitario.setColspan(2);
                    linha.add(cellUnitario);

                    strfase = "5" + mCursorPedidosI.getColumnIndex(colIdProduto);
                    String strValor = Utils.getStringReal(Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("valor_liquido")))).replace("R$", "");
                    Phrase phraseValor = new Phrase(strValor, catFont34);
                    PdfPCell cellValor = new PdfPCell(phraseValor);
                    cellValor.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellValor.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellValor.setColspan(2);
                    linha.add(cellValor);
                    for (PdfPCell c : linha) table.addCell(c);

                    // The printed total is summed from these item rows only; the order's
                    // total_liquido from the header query plays no part in it.
                    totalliquido += Double.parseDouble(mCursorPedidosI.getString(mCursorPedidosI.getColumnIndex("valor_liquido")));
                    qtde_produtos = qtde_produtos + 1;
                } catch (Exception ex) {
                    mensagem = ex.toString() + " - fase: " + strfase;
                }
            }
            while (mCursorPedidosI.moveToNext());
        }

        Phrase phraseTotProdutos = new Phrase("TOTAL PRODUTOS:", catFont4);
        PdfPCell cellTotProdutos = new PdfPCell(phraseTotProdutos);
        cellTotProdutos.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotProdutos.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotProdutos.setColspan(17);
        cellTotProdutos.setPaddingTop(15f);
        cellTotProdutos.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotProdutos);


        String strTotProdutos = Integer.toString(qtde_produtos);
        Phrase phraseTotQuantProdutos = new Phrase(strTotProdutos, catFont4);
        PdfPCell cellTotQuantProdutos = new PdfPCell(phraseTotQuantProdutos);
        cellTotQuantProdutos.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotQuantProdutos.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotQuantProdutos.setColspan(3);
        cellTotQuantProdutos.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotQuantProdutos);

        Phrase phraseTotais = new Phrase("VALOR TOTAL:", catFont4);
        PdfPCell cellTotais = new PdfPCell(phraseTotais);
        cellTotais.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotais.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotais.setColspan(17);
        cellTotais.setPaddingTop(2f);
        cellTotais.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotais);

        mCursorPedidosI.close();

        //TODO: Valor Total Pedido

        String strTotalLiquido = Utils.getStringReal(totalliquido).replace("R$", "");
        Phrase phraseTotalLiquido = new Phrase(strTotalLiquido, catFont4);
        PdfPCell cellTotalLiquido = new PdfPCell(phraseTotalLiquido);
        cellTotalLiquido.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cellTotalLiquido.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellTotalLiquido.setColspan(3);
        cellTotalLiquido.setBorderColor(BaseColor.WHITE);
        table.addCell(cellTotalLiquido);

        document.add(table);

        // Returns true on completion, as GeraPDF does, whatever was found.
        return true;
    }

    /**
     * Locks the activity in landscape, except on API level 26 exactly. There the request is
     * UNSPECIFIED and the system picks the orientation; levels 27 and later are locked again.
     */
    public static void setOrientationLandscape(Activity context){
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else{
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Portrait counterpart, with the same exception for API level 26 only.
     */
    public static void setOrientationPortrait(Activity context){
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else{
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
