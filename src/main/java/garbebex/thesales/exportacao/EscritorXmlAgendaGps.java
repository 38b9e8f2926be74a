package garbebex.thesales.exportacao;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

import garbebex.thesales.facade.AgendaGpsFacade;
import garbebex.thesales.modelo.AgendaGps;
import garbebex.thesales.utils.FileUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Classe que escreve o arquivo de agenda GPS.
 */
public class EscritorXmlAgendaGps {
    private final File SAIDA_DIR;
    private final String NOME_ARQUIVO;
    /**
     * This is set to true by escreveAgendasGps and never reset. After one non-empty run, later
     * calls on the same instance also write.
     */
    private boolean escreverArquivo = false;
    private Activity mContext;
    private int mIdVendedor;

    /**
     * Construtor da class EscritorXmlAgendaGps, nele o construtor inicializa valores
     * necessários e se o diretorio de saida não existir o cria.
     *
     * @param context
     * @param idVendedor
     */
    public EscritorXmlAgendaGps(Activity context, int idVendedor) {
        this.mContext = context;
        this.mIdVendedor = idVendedor;
        SAIDA_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "TheSales" + File.separator + "Saida" + File.separator + "AgendaGps" + File.separator);
        // The zip name gets its timestamp here, at construction. The XML name gets its own in
        // escrever(), so the two timestamps can differ.
        NOME_ARQUIVO = nomeArquivo(mIdVendedor);

        // Se o diretorio nao existir ele e criado.
        if (!SAIDA_DIR.exists()) {
            // The result of mkdirs is not checked. If it fails, the later writes into SAIDA_DIR
            // throw.
            SAIDA_DIR.mkdirs();
        }
    }

    /**
     * Metodo que chama as rotinas para escrever o arquivo agenda GPS.
     * @return File
     * @throws ParserConfigurationException
     * @throws FileNotFoundException
     * @throws IOException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    public File escrever() throws ParserConfigurationException, FileNotFoundException, IOException, TransformerFactoryConfigurationError, TransformerException {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.newDocument();
        Element root = doc.createElement("NewDataSet");
        doc.appendChild(root);

        escreveSchema(root, doc);
        // This must run after escreveSchema so that the schema is the first child of root. It is
        // also what sets escreverArquivo, so the check below must follow it.
        escreveAgendasGps(root, doc);

        if (!escreverArquivo) {
            // With no pending updates, no XML or zip is produced and the caller receives null.
            return null;
        }

        // Example: vendor 42 gives "AgendaGps0042" followed by the 14-digit ddMMyyyyHHmmss
        // timestamp and ".xml".
        String nomeArquivo = "AgendaGps" + nomeArquivo(mIdVendedor) + ".xml";

        Source source = new DOMSource(doc);
        File arquivo = new File(SAIDA_DIR + File.separator + nomeArquivo);
        Result result = new StreamResult(arquivo);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, result);

        String outputPath = SAIDA_DIR + File.separator + NOME_ARQUIVO + ".zip";
        // Only the new XML file is packed: the earlier ones kept in SAIDA_DIR were sent already.
        File arquivoSaida = FileUtils.compactaArquivos(arquivo.getAbsolutePath(), outputPath);

        if (!arquivoSaida.exists()) {
            return null;
        }

        // Every file in SAIDA_DIR counts toward the limit, both XML and zip files.
        File[] arquivosSaida = SAIDA_DIR.listFiles();

        // Mantem no maximo tres arquivos, removendo o mais antigo.
        while (arquivosSaida.length > 3) {
            // The file with the smallest lastModified is deleted on each pass, until at most three
            // remain. If ties occur, the first one found is kept as the choice.
            File arquivoRemover = arquivosSaida[0];

            for (File f : arquivosSaida) {
                if (f.lastModified() < arquivoRemover.lastModified()) {
                    arquivoRemover = f;
                }
            }

            if (!arquivoRemover.delete()) {
                break;
            }
            arquivosSaida = SAIDA_DIR.listFiles();
        }

        return arquivoSaida;
    }

    /**
     * Método que escreve o schema do arquivo xml de agenda GPS.
     * @param root Elemento root.
     * @param doc Document xml.
     */
    private void escreveSchema(Element root, Document doc) {
        // This is an inline schema for the records, with msdata:IsDataSet marking NewDataSet as
        // the dataset root. Each attribute name declared here must match what escreveAgendasGps
        // writes, including the spelling "motivo_nao_venda".
        Element schema = doc.createElement("xs:schema");
        schema.setAttribute("id", "NewDataSet");
        schema.setAttribute("xmlns", "");
        schema.setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
        schema.setAttribute("xmlns:msdata", "urn:schemas-microsoft-com:xml-msdata");
        root.appendChild(schema);

        Element element = doc.createElement("xs:element");
        element.setAttribute("name", "NewDataSet");
        element.setAttribute("msdata:IsDataSet", "true");
        schema.appendChild(element);

        Element complexType1 = doc.createElement("xs:complexType");
        element.appendChild(complexType1);

        Element choice = doc.createElement("xs:choice");
        choice.setAttribute("maxOccurs", "unbounded");
        complexType1.appendChild(choice);

        Element element2 = doc.createElement("xs:element");
        element2.setAttribute("name", "agenda_gps");
        choice.appendChild(element2);

        Element complexType2 = doc.createElement("xs:complexType");
        element2.appendChild(complexType2);

        Element idVendedor = doc.createElement("xs:attribute");
        idVendedor.setAttribute("name", "id_vendedor");
        idVendedor.setAttribute("type", "xs:int");
        complexType2.appendChild(idVendedor);

        Element idCliente = doc.createElement("xs:attribute");
        idCliente.setAttribute("name", "id_cliente");
        idCliente.setAttribute("type", "xs:int");
        complexType2.appendChild(idCliente);

        Element nomeCliente = doc.createElement("xs:attribute");
        nomeCliente.setAttribute("name", "nome_cliente");
        nomeCliente.setAttribute("type", "xs:string");
        complexType2.appendChild(nomeCliente);

        Element latitudeVendedor = doc.createElement("xs:attribute");
        latitudeVendedor.setAttribute("name", "latitude_vendedor");
        latitudeVendedor.setAttribute("type", "xs:double");
        complexType2.appendChild(latitudeVendedor);

        Element longitudeVendedor = doc.createElement("xs:attribute");
        longitudeVendedor.setAttribute("name", "longitude_vendedor");
        longitudeVendedor.setAttribute("type", "xs:double");
        complexType2.appendChild(longitudeVendedor);

        Element latitudeCliente = doc.createElement("xs:attribute");
        latitudeCliente.setAttribute("name", "latitude_cliente");
        latitudeCliente.setAttribute("type", "xs:double");
        complexType2.appendChild(latitudeCliente);

        Element longitudeCliente = doc.createElement("xs:attribute");
        longitudeCliente.setAttribute("name", "longitude_cliente");
        longitudeCliente.setAttribute("type", "xs:double");
        complexType2.appendChild(longitudeCliente);

        Element movitoNaoVenda = doc.createElement("xs:attribute");
        movitoNaoVenda.setAttribute("name", "motivo_nao_venda");
        movitoNaoVenda.setAttribute("type", "xs:string");
        complexType2.appendChild(movitoNaoVenda);

        Element vlrUltVenda = doc.createElement("xs:attribute");
        vlrUltVenda.setAttribute("name", "vlr_ult_venda");
        vlrUltVenda.setAttribute("type", "xs:double");
        complexType2.appendChild(vlrUltVenda);

        Element dtPesquisa = doc.createElement("xs:attribute");
        dtPesquisa.setAttribute("name", "dt_pesquisa");
        dtPesquisa.setAttribute("type", "xs:date");
        complexType2.appendChild(dtPesquisa);
    }

    /**
     * Método que escreve os registros da agenda GPS.
     * @param root Elemento root.
     * @param doc Document xml.
     */
    private void escreveAgendasGps(Element root, Document doc) {
        // Besides filling root, this method sets escreverArquivo when buscaAtualizacoes returns
        // any record.
        List<AgendaGps> listPesquisa = new ArrayList<>();

        AgendaGpsFacade agendaGpsFacade = new AgendaGpsFacade(mContext);
        List<AgendaGps> agendasGps = agendaGpsFacade.buscaAtualizacoes();

        if (!agendasGps.isEmpty()) {
            escreverArquivo = true;
        }

        // Date and time are joined by a literal T, with no zone, in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        for (AgendaGps agps : agendasGps) {
            Element registro = doc.createElement("agenda_gps");
            registro.setAttribute("id_vendedor", String.valueOf(agps.getIdVendedor()));
            registro.setAttribute("id_cliente", String.valueOf(agps.getIdCliente()));
            registro.setAttribute("nome_cliente", agps.getNomeCliente());
            registro.setAttribute("latitude_vendedor", String.valueOf(agps.getLatitudeVendedor()));
            registro.setAttribute("longitude_vendedor", String.valueOf(agps.getLongitudeVendedor()));
            registro.setAttribute("latitude_cliente", String.valueOf(agps.getLatitudeCliente()));
            registro.setAttribute("longitude_cliente", String.valueOf(agps.getLongitudeCliente()));
            // A null motive is written as an empty attribute rather than being left out.
            registro.setAttribute("motivo_nao_venda", (agps.getMotivoNaoVenda() == null)? "" : agps.getMotivoNaoVenda());
            registro.setAttribute("vlr_ult_venda", String.valueOf(agps.getVlrUltVenda()));
            registro.setAttribute("dt_pesquisa", sdf.format(agps.getDtPesquisa()));

            root.appendChild(registro);
        }
    }

    /**
     * Método que formata o nome do arquivo XML.
     *
     * @param idVendedor Id do representante.
     *
     * @return Nome do arquivo.
     */
    private String nomeArquivo(int idVendedor) {
        // Pads the id with leading zeros to at least 4 characters, then appends the 14-digit
        // timestamp. Example: 7 becomes "0007", and 12345 stays "12345".
        String retorno = String.valueOf(idVendedor);

        while (retorno.length() < 4) {
            retorno = "0" + retorno;
        }

        retorno += new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(new Date());

        return retorno;
    }
}
