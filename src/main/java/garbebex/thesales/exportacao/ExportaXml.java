/*
 * Exports SQLite rows whose dt_exportacao is null into XML documents rooted at VFPData. Each row
 * becomes one element named after its table, with one attribute per column. criaXmlClientes and
 * criaXmlPedidos each save one table to a fixed file under TheSales on external storage.
 * criaArquivos walks the clientes, pedidos and pedidos_i tables and builds a document for each in
 * memory. rodaEssaBagaca writes a fixed sample document to TheSales/clientes.xml. All of them use
 * the readable database opened in the constructor.
 */
package garbebex.thesales.exportacao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import garbebex.thesales.db.SQLiteHelper;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ExportaXml {
	/**
	 * Readable handle taken from the shared SQLiteHelper instance; every export method queries it.
	 */
	private SQLiteDatabase db;
	/**
	 * Tables that criaArquivos walks in this order; each name also becomes the element name of
	 * that table's rows.
	 */
	private final String[] tabelas;
	
	public ExportaXml(Context context) {
		db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		tabelas = new String[]{"clientes", "pedidos", "pedidos_i"};
	}

    /**
     * A new document is started for each table, so rows of different tables never share a root.
     */
    public void criaArquivos() throws ParserConfigurationException {
        for (int i=0; i<tabelas.length; i++) {
            Document doc = iniciaDocumento();
            Element root = doc.createElement("VFPData");
            doc.appendChild(root);

            String tabela = tabelas[i];
            // A null column list selects all columns; the selection keeps only rows with no
            // dt_exportacao.
            Cursor cursor = db.query(tabela, null, "dt_exportacao IS NULL", null, null, null, null);
            try {

            // moveToFirst returns false on an empty result, which skips the table and leaves its
            // document with only the root.
            if (cursor.moveToFirst()) {
                // Column names are read once per table and reused for every row.
                String[] colunas = cursor.getColumnNames();

                do {
                    Element filho = doc.createElement(tabela);

                    for (int j=0; j<colunas.length; j++) {
                        String coluna = colunas[j];
                        // getString returns each value as text whatever its SQLite type, and SQL
                        // NULL becomes an empty attribute. For example, a pedidos row with id 7
                        // and a null obs becomes <pedidos id="7" obs=""/>.
                        String valor = cursor.getString(cursor.getColumnIndex(coluna));
                        filho.setAttribute(coluna, (valor == null) ? "" : valor );
                    }

                    root.appendChild(filho);
                } while (cursor.moveToNext());

                DOMSource s = new DOMSource(doc);
            }
            } finally {
                // Closing in finally releases the cursor even when building the DOM throws.
                cursor.close();
            }
        }
    }

    /**
     * Each call creates a new factory and builder and returns an empty DOM document.
     */
    private Document iniciaDocumento() throws ParserConfigurationException {
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        return doc;
    }
	
    /**
     * Builds a fixed tree, a root holding a comment and one child with a name attribute and text,
     * and writes it to TheSales/clientes.xml, the same path that criaXmlClientes uses.
     */
    public void rodaEssaBagaca() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
    	// xml
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element root = doc.createElement("root");
        doc.appendChild(root);
        Comment comment = doc.createComment("Just a thought");
        root.appendChild(comment);
        Element filho = doc.createElement("child");
        filho.setAttribute("name", "value");
        root.appendChild(filho);
        Text text = doc.createTextNode("Filler, ... I could have had a foo!");
        filho.appendChild(text);
        
        // grava arquivo
        Source source = new DOMSource(doc);
        File file = new File(Environment.getExternalStorageDirectory() + "/TheSales/clientes.xml");
        Result result = new StreamResult(file);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, result);
    }
    
    /**
     * Uses the same row-to-element scheme as criaArquivos, limited to clientes. The file is
     * written only when at least one row is pending, so an empty result leaves any earlier
     * clientes.xml in place.
     */
    public void criaXmlClientes() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
    	Cursor cursor = db.query("clientes", null, "dt_exportacao IS NULL", null, null, null, null);
    	try {
    	
    	if (cursor.moveToFirst()) {
    		String[] colunas = cursor.getColumnNames();
    		
    		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element root = doc.createElement("VFPData");
            doc.appendChild(root);
            
            do {
            	Element filho = doc.createElement("clientes");
            	
            	for (int i=0; i< colunas.length; i++) {
            		String coluna = colunas[i];
            		String valor = cursor.getString(cursor.getColumnIndex(coluna));
            		filho.setAttribute(coluna, (valor == null)? "" : valor);
            	}
            	
            	root.appendChild(filho);
            } while (cursor.moveToNext());
            
            // grava arquivo
            Source source = new DOMSource(doc);
            // A fixed name, so each run replaces the previous clientes.xml.
            File file = new File(Environment.getExternalStorageDirectory() + "/TheSales/clientes.xml");
            Result result = new StreamResult(file);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, result);
    	}
    	} finally {
    		cursor.close();
    	}
    }
    
    
    /**
     * Mirrors criaXmlClientes for the pedidos table and saves to TheSales/pedidos.xml; with no
     * pending rows nothing is written.
     */
    public void criaXmlPedidos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
    	Cursor cursor = db.query("pedidos", null, "dt_exportacao IS NULL", null, null, null, null);
    	try {
    	
    	if (cursor.moveToFirst()) {
    		String[] colunas = cursor.getColumnNames();
    		
    		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            Element root = doc.createElement("VFPData");
            doc.appendChild(root);
            
            do {
            	Element filho = doc.createElement("pedidos");
            	
            	for (int i=0; i< colunas.length; i++) {
            		String coluna = colunas[i];
            		String valor = cursor.getString(cursor.getColumnIndex(coluna));
            		filho.setAttribute(coluna, (valor == null)? "" : valor);
            	}
            	
            	root.appendChild(filho);
            } while (cursor.moveToNext());
            
            // grava arquivo
            Source source = new DOMSource(doc);
            File file = new File(Environment.getExternalStorageDirectory() + "/TheSales/pedidos.xml");
            Result result = new StreamResult(file);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Serializes the DOM into the file; a TransformerException propagates to the caller,
            // and the finally block still closes the cursor.
            transformer.transform(source, result);
    	}
    	} finally {
    		cursor.close();
    	}
    }
}
