/*
 * Loads XML files into SQLite tables: the text before the first dot of each file name names the
 * target table, and each element's attributes become one row, filtered to that table's columns.
 * The files are listed once and sorted when the object is built, and callers use count and
 * getTableName to walk them by index. importaXml parses a whole file into a DOM and inserts on its
 * own helper connection, while importaXmlSax streams it through DataHandler, which calls
 * salvaElemento per element using the shared db and colunas fields, then deletes the file. Before
 * inserting, tables are emptied except mensagens, and clientes keeps rows tied to pending orders.
 */
package garbebex.thesales.importacao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamResult;

import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ImportaXml {
    /**
     * SAX callback that only acts in startElement: every element except the root goes to
     * salvaElemento with the outer db and colunas fields, so colunas must be set before parsing
     * starts, as importaXmlSax does.
     */
    public class DataHandler extends DefaultHandler {

        public void startDocument() throws SAXException {
        }

        public void endDocument() throws SAXException {
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException, SQLException {
            if (localName.equals("VFPData")) return; // is root element
            // Insert errors are caught inside salvaElemento, so one bad element does not stop the
            // parse.
            salvaElemento(db, localName, attributes,colunas);

        }

        @SuppressWarnings("unused")
        public void endElement(String uri, String localName, String qName) throws SAXException {
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
        }
    }
    private static final String TAG = "ImportaXml";
    /**
     * Set only by importaXml after a successful commit and never reset, so once true it stays true
     * for this instance.
     */
    private boolean isSyncComplete = false;
    /**
     * Columns of the table being streamed, filled by importaXmlSax and read by DataHandler.
     */
    private List<String> colunas;
    /**
     * Shared writable connection from SQLiteHelper.instanceOf, used by the SAX path and the helper
     * queries.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelperNovo;

    /**
     * Local last-order number, read before parametros is emptied so a lower value from the file
     * cannot replace it.
     */
    private int numUltPedidoLocal;
    /**
     * Snapshot taken at construction; every index passed to the public methods refers to this
     * sorted array.
     */
    private File[] files;
    private File dir;
    private String tabela;
    private StringBuilder sbErros;
    private Activity activity;

    public ImportaXml(Activity act){
        this.activity = act;
        // mkdir creates only this one level, under the app's files directory.
        dir = new File(act.getFilesDir() + "/Entrada");
        if (!dir.exists()) {
            dir.mkdir();
        }
        files = dir.listFiles();
        Arrays.sort(files);
        db = SQLiteHelper.instanceOf(act).getWritableDatabase();
    }

    /**
     * The given directory must exist: listFiles returns null otherwise and the sort throws
     * NullPointerException.
     */
    public ImportaXml(Activity act, File dirDevolvidos){
        this.activity = act;
        dir = dirDevolvidos;
        files = dir.listFiles();
        Arrays.sort(files);
        db = SQLiteHelper.instanceOf(act).getWritableDatabase();
    }

    /**
     * Imports one file through the DOM, with all deletes and inserts in a single transaction that
     * commits only if no caught error occurs.
     */
    @SuppressWarnings("deprecation")
    public void importaXml(Context context, int index) {
        File fxml = files[index];
        StreamResult streamResult = new StreamResult(fxml);
        // Non-xml files are skipped; a motivos file is also skipped but left on disk.
        if (!isXml(fxml.getName())) return;
        tabela = tableName(fxml.getName());
        Log.i(TAG, "Iniciando: " + tabela);
        if (tabela.equals("motivos")) return;
        if(tabela.equals("promocao")){
            // These deletes run on the shared field connection before the transaction below
            // begins, so a failed import does not restore them.
            db.delete("promocao_i", null, null);
            db.delete("promocao_casada",null,null);
        }
        SQLiteDatabase db ;
        SQLiteHelper mHelper = new SQLiteHelper(context);
        // A separate connection, closed in the finally block, carries the transaction for this
        // file.
        db = mHelper.getWritableDatabase();
        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(fxml));

            db.beginTransaction();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder;


            docBuilder = dbf.newDocumentBuilder();
            Document doc = docBuilder.parse(fis);
            // Rows are the elements whose tag equals the table name, found at any depth in the
            // document.
            NodeList catalogs = doc.getElementsByTagName(tabela);

            if (tabela.equals("parametros")) {
                // Read before the table is deleted further down.
                numUltPedidoLocal = getNumUltimoPedido(db);
            }
            // Keeps clients with id_cliente 0 that match unexported, undeleted orders of status 0
            // whose type has param3 '0'; every other client is deleted.
            if (tabela.equals("clientes")) {
                String where = "";
                String sql = "SELECT " +
                        " pedidos.cnpj," +
                        "pedidos.insc_estadual," +
                        " pedidos.id_cliente " +
                        " FROM pedidos " +
                        " JOIN param_diversos ON param_diversos.codigo = pedidos.tipo_pedido" +
                        " INNER JOIN clientes ON clientes.id_cliente = pedidos.id_cliente" +
                        "                     AND clientes.cnpj = pedidos.cnpj" +
                        "                     AND clientes.insc_estadual = pedidos.insc_estadual" +
                        " WHERE pedidos.dt_exportacao IS NULL" +
                        " AND param_diversos.param3 = '0'" +
                        " AND param_diversos.tipo = 'TPPED'" +
                        " AND pedidos.excluido != 1" +
                        " AND pedidos.status=0 AND pedidos.id_cliente = 0 ";
                final Cursor cPedidos = db.rawQuery(sql, null);
                if (cPedidos.moveToFirst()) {
                    List<String> whereArgs = new ArrayList<>();
                    do {
                        // Example: orders for (A,1) and (B,2) give " NOT ( cnpj=? AND
                        // insc_estadual=?) AND NOT ( cnpj=? AND insc_estadual=?) " with arguments
                        // A, 1, B, 2.
                        if (where.equals("")) {
                            where = " NOT ( " +
                                    "cnpj=? " +
                                    "AND insc_estadual=?) ";
                        } else {
                            where = where +
                                    "AND NOT ( " +
                                    "cnpj=? " +
                                    "AND insc_estadual=?) ";
                        }
                        whereArgs.add(String.valueOf(cPedidos.getString(cPedidos
                                .getColumnIndex("cnpj"))));
                        whereArgs.add(String.valueOf(cPedidos.getString(cPedidos
                                .getColumnIndex("insc_estadual"))));
                    } while (cPedidos.moveToNext());
                    db.delete("clientes", where, whereArgs.toArray(new String[0]));
                } else {
                    // With no matching orders all clients are removed.
                    db.delete("clientes", null, null);
                }
                cPedidos.close();
            }
            // Null means the table could not be queried; then nothing is deleted or inserted here,
            // yet the empty transaction still commits.
            List<String> colunas = getColumnNames(db, tabela);


            // mensagens is never emptied, so imported rows are appended; clientes was trimmed
            // above.
            if (!tabela.equalsIgnoreCase("mensagens") && !tabela.equalsIgnoreCase("clientes")) {
                if (colunas != null) {
                    db.delete(tabela, null, null);
                }
            }

            ContentValues insert = new ContentValues();

            if (colunas != null) {

                for (int i = 0; i < catalogs.getLength(); ++i) {
                    Node node = catalogs.item(i);
                    NamedNodeMap attrs = node.getAttributes();
                    // One ContentValues is reused per element, so it is cleared to avoid carrying
                    // over the previous row's values.
                    insert.clear();
                    for (int j = 0; j < attrs.getLength(); ++j) {
                        Node attr = attrs.item(j);
                        // Attributes with no matching column are dropped.
                        if (colunas.contains(attr.getNodeName())) {
                            insert.put(attr.getNodeName(), attr.getNodeValue());
                            if (tabela.equals("parametros")) {
                                if (attr.getNodeName().equals("num_ult_pedido")) {
                                    // Keeps the larger number: file 120 with local 150 stores 150,
                                    // file 200 stores 200.
                                    insert.put(attr.getNodeName(), Integer.valueOf(attr.getNodeValue()) > numUltPedidoLocal
                                            ? attr.getNodeValue() : String.valueOf(numUltPedidoLocal));
                                }
                            }
                        }
                    }


                    /**
                     * Adiciona um valor padrão de exportação para os clientes e a agenda de visitas
                     */

                    if (tabela.equals("clientes") || tabela.equals("agenda_visita")) {
                        // Written after the attribute loop, so it overrides any dt_exportacao in
                        // the file, in yyyy-MM-dd form.
                        insert.put("dt_exportacao", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    }

                    if (tabela.equals("parametros")) {
                        insert.put("dt_ult_conexao", Utils.dataAtualBanco());
                    }
                    // A constraint failure throws an SQLiteException subclass, caught below, and
                    // the whole file rolls back.
                    db.insertOrThrow(tabela, null, insert);
                }

            }
            db.setTransactionSuccessful();
            isSyncComplete=true;
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, pce.getMessage());
            pce.printStackTrace();
        } catch (SAXException se) {
            Log.e(TAG, se.getMessage());
            se.printStackTrace();
        } catch (IOException ioe) {
            Log.e(TAG, ioe.getMessage());
            ioe.printStackTrace();
        } catch (SQLiteException sqle) {
            Log.e(TAG, sqle.getMessage());
            Log.e(TAG, "Ocorreu um erro na importação da tabela " + tabela);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            // Without setTransactionSuccessful this undoes all deletes and inserts made on this
            // connection.
            db.endTransaction();
            mHelper.close();
        }
        Log.i(TAG, "Finalizado: " + tabela);
    }

    /**
     * Streams one file into its table on the shared connection and deletes the file whatever the
     * outcome; isSyncComplete is not touched here.
     */
    public void importaXmlSax(int index) {
        // The name is not checked for an xml extension here; the table is the text before the
        // first dot.
        String tabela = tableName(files[index].getName());
        File arquivo = files[index];

        if (tabela.equals("motivos")) {
            // motivos files are discarded without importing.
            arquivo.delete();
            return;
        }
        if (tabela.equals("parametros")) {
            numUltPedidoLocal = getNumUltimoPedido(db);
        }
        try {
            // On failure the file is deleted and nothing else runs, before any transaction is
            // opened.
            colunas = getColumnNames(db, tabela);
        } catch (SQLiteException e) {
            new MensagemErro(activity, e);
            arquivo.delete();
            return;
        }
        db.setLockingEnabled(false);
        db.beginTransaction();
        try {
            // Null columns skip all work; the file is still deleted and the empty transaction
            // commits.
            if (colunas != null) {
                if (tabela.equals("clientes")) {
                    String where = "";
                    String sql = "SELECT " +
                            " pedidos.cnpj," +
                            "pedidos.insc_estadual," +
                            " pedidos.id_cliente " +
                            " FROM pedidos " +
                            " JOIN param_diversos ON param_diversos.codigo = pedidos.tipo_pedido" +
                            " INNER JOIN clientes ON clientes.id_cliente = pedidos.id_cliente" +
                            "                     AND clientes.cnpj = pedidos.cnpj" +
                            "                     AND clientes.insc_estadual = pedidos.insc_estadual" +
                            " WHERE pedidos.dt_exportacao IS NULL" +
                            " AND param_diversos.param3 = '0'" +
                            " AND param_diversos.tipo = 'TPPED'" +
                            " AND pedidos.excluido != 1" +
                            " AND pedidos.status=0 AND pedidos.id_cliente = 0 ";
                    final Cursor cPedidos = db.rawQuery(sql, null);
                    if (cPedidos.moveToFirst()) {
                        List<String> whereArgs = new ArrayList<>();
                        do {
                            if (where.equals("")) {
                                where = " NOT ( " +
                                        "cnpj=? " +
                                        "AND insc_estadual=?) ";
                            } else {
                                where = where +
                                        "AND NOT ( " +
                                        "cnpj=? " +
                                        "AND insc_estadual=?) ";
                            }
                            whereArgs.add(String.valueOf(cPedidos.getString(cPedidos
                                    .getColumnIndex("cnpj"))));
                            whereArgs.add(String.valueOf(cPedidos.getString(cPedidos
                                    .getColumnIndex("insc_estadual"))));
                        } while (cPedidos.moveToNext());
                        db.delete("clientes", where, whereArgs.toArray(new String[0]));
                    } else {
                        db.delete("clientes", null, null);
                    }
                    cPedidos.close();
                }


                if (!tabela.equalsIgnoreCase("mensagens") && !tabela.equalsIgnoreCase("clientes")) {
                    // Unlike importaXml, these deletes run inside the transaction, so they roll
                    // back with a failed parse.
                    db.delete(tabela, null, null);
                }
                if(tabela.equals("promocao")){
                    db.delete("promocao_i", null, null);
                    db.delete("promocao_casada",null,null);
                }
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true); // DataHandler reads the element by its localName
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                DataHandler myDataHandler = new DataHandler();
                xr.setContentHandler(myDataHandler);
                InputStream stream = new FileInputStream(arquivo);
                // Passing a Reader makes the parser use this Cp1252 decoding rather than the
                // encoding in the file's XML declaration.
                Reader reader = new InputStreamReader(stream, "Cp1252");
                InputSource inputSource = new InputSource(reader);
                inputSource.setEncoding("Cp1252");
                try {
                    // Rows are inserted as elements arrive; errors in salvaElemento are swallowed,
                    // so rows that did insert still commit.
                    xr.parse(inputSource);
                } finally {
                    reader.close();
                }
            }
            db.setTransactionSuccessful();
        } catch (ParserConfigurationException | SAXException | SQLException | IOException e) {
            // setTransactionSuccessful was skipped, so the finally block rolls everything back.
            new MensagemErro(activity, db, e, null, "Ocorreu um erro na importação da tabela " + tabela, false);
        } finally {
            /**
             * Apaga o arquivo xml processado, independente dos erros.
             */
           arquivo.delete();

            /**
             * Fecha a transação atual no banco de dados; se não foi marcada como bem-sucedida, ela é desfeita.
             */
            db.endTransaction();
        }
    }

    /**
     * Reads num_ult_pedido from the first row of parametros, or 0 when the table is empty.
     */
    private int getNumUltimoPedido(SQLiteDatabase db) {
        int numUltPedido;
        Cursor cursor = db.query("parametros",
                new String[]{"num_ult_pedido"}, null, null,
                null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return 0;
        }
        numUltPedido = cursor.getInt(cursor.getColumnIndex("num_ult_pedido"));
        cursor.close();
        return numUltPedido;
    }


    /**
     * Queries the whole table only to read its column names; any exception, such as a missing
     * table, yields null.
     */
    private List<String> getColumnNames(SQLiteDatabase db, String tabela) {
        String[] colunas = new String[0];
        boolean temColuna = false;
        try {
            Cursor cursor = db.query(tabela, null, null, null, null, null, null);
            colunas = cursor.getColumnNames();
            cursor.close();
            temColuna = true;
        } catch (Exception ignored) {

        }
        if (temColuna) {
            return Arrays.asList(colunas);
        }
        return null;
    }

    /**
     * Deletes every xml file of the snapshot, whether or not it was imported.
     */
    public void deleteFiles() {
        for (File xml : files) {
            if (isXml(xml.getName())) {
                xml.delete();
            }
        }
    }

    /**
     * The name must contain a dot, and only the second dot-separated piece is checked: "a.xml.bak"
     * counts as xml, "a.b.xml" does not.
     */
    private boolean isXml(String fileName) {
        return fileName.split("\\.")[1].equals("xml");
    }

    /**
     * "clientes.xml" gives "clientes"; "a.b.xml" gives "a".
     */
    private String tableName(String fileName) {
        return fileName.split("\\.")[0];
    }

    /**
     * Returns "" for non-xml files so callers can skip that index.
     */
    public String getTableName(int index) {
        String fileName = files[index].getName();
        if (!isXml(fileName)) return "";
        return tableName(fileName);
    }


    /**
     * Walks the table's columns rather than the attributes, putting each attribute found under a
     * column name; missing attributes are left out so column defaults apply. Rows go into the
     * table named by the element's localName.
     */
    private void salvaElemento(SQLiteDatabase db, String localName, Attributes attributes, List<String> colunas) throws SQLException {
        try {
            ContentValues values = new ContentValues();
            for (String coluna : colunas) {
                if (attributes.getValue(coluna) == null) continue;
                values.put(coluna, attributes.getValue(coluna));
                if (localName.equals("parametros")) {
                    if (coluna.equals("num_ult_pedido")) {
                        // Same rule as the DOM path: the stored number never drops below the local
                        // value.
                        values.put(coluna, Integer.valueOf(attributes.getValue(coluna)) > numUltPedidoLocal
                                ? attributes.getValue(coluna) : String.valueOf(numUltPedidoLocal));
                    }
                }
            }

            if (localName.equals("clientes") || localName.equals("agenda_visita")) {
                values.put("dt_exportacao", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
            if (localName.equals("parametros")) {
                values.put("dt_ult_conexao", Utils.dataAtualBanco());
            }
            db.insertOrThrow(localName, null, values);
        } catch (Exception ex) {
            new MensagemErro(activity, ex);
        }
    }

    /**
     * Counts every entry in the snapshot, including non-xml files.
     */
    public int count() {
        return files.length;
    }

    public boolean isSyncComplete() {
        return isSyncComplete;
    }
}
