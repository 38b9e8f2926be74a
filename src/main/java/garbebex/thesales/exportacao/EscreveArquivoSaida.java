package garbebex.thesales.exportacao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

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

import garbebex.thesales.annotation.TipoCampoAnnotation;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.entidade.BaixasPagtos;
import garbebex.thesales.entidade.BaixasTitulos;
import garbebex.thesales.entidade.Clientes;
import garbebex.thesales.entidade.Clientes_Contatos;
import garbebex.thesales.entidade.HistoricoGps;
import garbebex.thesales.entidade.Motivos;
import garbebex.thesales.entidade.Pedidos;
import garbebex.thesales.entidade.PedidosI;
import garbebex.thesales.entidade.Permissao;
import garbebex.thesales.entidade.Pesquisas;
import garbebex.thesales.entidade.PesquisasI;
import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.utils.Utils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Classe responsável pela geração dos arquivo(s) .xml de exportação.
 */
public class EscreveArquivoSaida {
    private final File DIR_SAIDA;
    private final File DIR_ENTRADA;
    private final String ZIP = ".zip";
    private final String XML = ".xml";
    private final String DATA_EXPORTACAO;

    private Context context;

    private final String NOME_SAIDA;

    private Cursor cClientes;
    private Cursor cClientes_Contatos;
    private Cursor cPedidos;
    private Cursor cPedidosI;
    private Cursor cMotivos;
    private Cursor cPermissao;
    private Cursor cPesquisas;
    private Cursor cPesquisasI;
    private Cursor cBaixasPagtos;
    private Cursor cBaixasTitulos;
    private Cursor cHistorico;

    public EscreveArquivoSaida(Context context, String codigoVendedor) {
        this.context = context;

        this.DIR_SAIDA = new File(this.context.getFilesDir() + "/Saida/");
        this.DIR_ENTRADA = new File(this.context.getFilesDir() + "/Entrada/");
        this.NOME_SAIDA = geraNomeArquivoSaida(codigoVendedor);
        // This is captured once here, not at update time. Every record stamped by this instance
        // gets this value.
        this.DATA_EXPORTACAO = Utils.dataAtualBanco();

        // mkdir creates only the last directory level. That suffices because getFilesDir already
        // exists.
        if (!this.DIR_SAIDA.exists()) {
            this.DIR_SAIDA.mkdir();
        }

        if (!this.DIR_ENTRADA.exists()) {
            this.DIR_ENTRADA.mkdir();
        }

    }

    /**
     * Método que gera os arquivos xml, compactar arquivos gerados para exportar.
     *
     * @return Caminho do arquivo gerado para exportação
     * @throws ClassNotFoundException
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     * @throws IOException
     */
    public File escrever() throws ClassNotFoundException, ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, IOException {

//        Chama métodos para criar xmls
        escreveXmlClientes();
        // Each writer keeps its cursor open in a field after a non-empty result, and leaves the
        // shared database open under it. atualizarDataExportacaoRegistrosEnviados walks those same
        // rows later to mark them (a long table refills its cursor from the database), then closes it.
        escreveXmlClientes_Contatos();
        escreveXmlPedidos();
        escreveXmlPedidosI();
        escreveXmlMotivos();
        escreveXmlPermissao();
        escreveXmlHistoricoGps();
        escreveXmlPesquisas();
        escreveXmlPesquisasI();
        escreveXmlBaixasPagtos();
        escreveXmlBaixasTitulos();

//        Compactar/zipar arquivos xml's gerados.
        FileUtils.zipaArquivosDiretorio(this.DIR_SAIDA, this.NOME_SAIDA, this.XML);
//        Limpa diretório removendo arquivos xml.
        FileUtils.deletaArquivosDiretorio(this.DIR_SAIDA, this.XML);

//        Verifica se arquivo zip existe, caso exista então o retorna.
        File arquivoSaida = new File(this.DIR_SAIDA + "/" + this.NOME_SAIDA + this.ZIP);

        // Returns null when no zip exists. Callers must handle that case.
        if (!arquivoSaida.exists()) {
            arquivoSaida = null;
        }

        return arquivoSaida;
    }

    /**
     * Método que cria o xml dos registros na tabela clientes e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlClientes() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Clientes clientes = new Clientes();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT * FROM clientes WHERE dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cClientes = db.rawQuery(sql, null);

        // With no pending rows the cursor is closed and no file is written, so this table is
        // simply absent from the zip.
        if (!cClientes.moveToFirst()) {
            cClientes.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "clientes", clientes);

        escreveRegistros(document, root, cClientes, "clientes");

        salvaArquivo(document, "clientes");
    }

    /**
     * Método que cria o xml dos registros na tabela clientes_contatos e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlClientes_Contatos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Clientes_Contatos clientes_contatos = new Clientes_Contatos();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT * FROM clientes_contatos WHERE dt_exportacao IS NULL ";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cClientes_Contatos = db.rawQuery(sql, null);

        if (!cClientes_Contatos.moveToFirst()) {
            cClientes_Contatos.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "contatos", clientes_contatos);

        escreveRegistros(document, root, cClientes_Contatos, "contatos");

        salvaArquivo(document, "contatos");
    }

    private void escreveXmlHistoricoGps() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        HistoricoGps historico = new HistoricoGps();
        SQLiteDatabase db;

//        Seleciona todos os registros do histórico de GPS
        String sql = "SELECT * FROM historico_gps ";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cHistorico = db.rawQuery(sql, null);

        if (!cHistorico.moveToFirst()) {
            cHistorico.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "historico_gps", historico);

        escreveRegistros(document, root, cHistorico, "historico_gps");

        salvaArquivo(document, "historico_gps");
    }

    /**
     * Método que cria o xml dos registros na tabela motivos e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlMotivos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Motivos motivos = new Motivos();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT * FROM motivos WHERE dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cMotivos = db.rawQuery(sql, null);

        if (!cMotivos.moveToFirst()) {
            cMotivos.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "motivos", motivos);

        escreveRegistros(document, root, cMotivos, "motivos");

        salvaArquivo(document, "motivos");
    }

    /**
     * Método que cria o xml dos registros na tabela permissao_temp e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlPermissao() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Permissao permissao = new Permissao();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT _id, num_pedido, tipo, status, dt_permissao, dt_pedido, dt_exportacao "
                + " FROM permissao_temp"
                + " WHERE status = 0 AND dt_exportacao IS NULL "
        ;

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cPermissao = db.rawQuery(sql, null);

        if (!cPermissao.moveToFirst()) {
            cPermissao.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "permissao", permissao);

        escreveRegistros(document, root, cPermissao, "permissao");

        salvaArquivo(document, "permissao");
    }


    /**
     * Método que cria o xml dos registros na tabela pedidos e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlPedidos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Pedidos pedidos = new Pedidos();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT pedidos._id, pedidos.num_pedido, pedidos.num_pedido_cliente, pedidos.dt_pedido, pedidos.tipo_pedido, pedidos.tipo_frete, pedidos.id_urg, pedidos.id_vendedor, pedidos.cnpj,pedidos.insc_estadual"
                + ", pedidos.id_cliente, pedidos.id_tabela_preco, pedidos.id_cond_pagto, pedidos.cod_portador, pedidos.perc_desc"
                + ", pedidos.total_debito_credito, pedidos.total_debito_credito_acum"
                + ", pedidos.total_liquido"
                + ", pedidos.horas_i, pedidos.horas_f, pedidos.obs, pedidos.obs_nota_fiscal, pedidos.latitude,pedidos.longitude, pedidos.prazo_1,pedidos.prazo_2,pedidos.prazo_3,pedidos.prazo_4,pedidos.prazo_5,pedidos.prazo_6,pedidos.prazo_7,pedidos.prazo_8,pedidos.prazo_9,pedidos.prazo_10"
                + ",pedidos.email, pedidos.enviar_pedido_email, pedidos.perc_acrescimo, "
                + " CASE WHEN pedidos.num_pedido_anterior IS NULL "
                + " OR pedidos.num_pedido_anterior = '' THEN 0 ELSE pedidos.num_pedido_anterior END AS num_pedido_anterior, "
                + " pedidos.num_pedido_editado "
                + " FROM pedidos "
                + " JOIN param_diversos ON param_diversos.codigo = pedidos.tipo_pedido "
                + " WHERE pedidos.dt_exportacao IS NULL "
                + "AND param_diversos.param3 = '1'"
                + " AND param_diversos.tipo = 'TPPED' AND pedidos.excluido != 1 AND pedidos.status=0 ";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cPedidos = db.rawQuery(sql, null);

        if (!cPedidos.moveToFirst()) {
            cPedidos.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "pedidos", pedidos);

        escreveRegistros(document, root, cPedidos, "pedidos");

        salvaArquivo(document, "pedidos");
    }

    /**
     * Método que cria o xml dos registros na tabela pedidos_i e gera o arquivo xml.
     *
     * @throws ParserConfigurationException
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void escreveXmlPedidosI() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {

        PedidosI pedidosI = new PedidosI();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sqlPedidoItens = "SELECT pedidos_i._id, pedidos_i.num_pedido, pedidos_i.id_produto, pedidos_i.preco_tabela"
                + ", CASE WHEN pedidos_i_peso.quant_un > 0 THEN pedidos_i_peso.quant_un ELSE pedidos_i.quant_un END AS quant_un, "
                + " pedidos_i.quant_cx AS quant_cx "
                + ", pedidos_i.quant_total AS quant_total"
                + ", pedidos_i.valor_debito_credito AS valor_debito_credito"
                + ", (SELECT PI.perc_desc FROM pedidos_i  PI WHERE  PI.num_pedido = pedidos_i.num_pedido AND PI.id_produto = pedidos_i.id_produto  ORDER BY PI.produto_casada LIMIT 1) AS perc_desc "
                + ", (SELECT PI.perc_desc2 FROM pedidos_i  PI WHERE  PI.num_pedido = pedidos_i.num_pedido AND PI.id_produto = pedidos_i.id_produto  ORDER BY PI.produto_casada LIMIT 1) AS perc_desc2"
                + ", (SELECT PI.preco_liquido FROM pedidos_i  PI WHERE  PI.num_pedido = pedidos_i.num_pedido AND PI.id_produto = pedidos_i.id_produto  ORDER BY PI.produto_casada LIMIT 1) AS preco_liquido"
                + ", CASE WHEN pedidos_i_peso.quant_un > 0 THEN pedidos_i_peso.quant_un * pedidos_i.preco_liquido ELSE pedidos_i.valor_liquido END AS valor_liquido"
                + ", (SELECT PI.id_promocao FROM pedidos_i  PI WHERE  PI.num_pedido = pedidos_i.num_pedido AND PI.id_produto = pedidos_i.id_produto  ORDER BY PI.produto_casada LIMIT 1) AS id_promocao "
                + " FROM pedidos_i "
                + " JOIN pedidos ON pedidos.num_pedido = pedidos_i.num_pedido "
                + " JOIN param_diversos ON param_diversos.codigo = pedidos.tipo_pedido "
                + " LEFT JOIN pedidos_i_peso ON pedidos_i_peso.num_pedido = pedidos_i.num_pedido AND pedidos_i_peso.id_produto = pedidos_i.id_produto "
                + " WHERE pedidos_i.dt_exportacao IS NULL "
                + " AND param_diversos.param3 = '1' "
                + " AND param_diversos.tipo = 'TPPED' "
                + " AND pedidos.excluido != 1 "
                + " AND pedidos.status = 0 "
                + "  "
        ;

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cPedidosI = db.rawQuery(sqlPedidoItens, null);

        if (!cPedidosI.moveToFirst()) {
            cPedidosI.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "pedidos_i", pedidosI);

        escreveRegistros(document, root, cPedidosI, "pedidos_i");

        salvaArquivo(document, "pedidos_i");
    }

    private void escreveXmlPesquisas() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Pesquisas pesquisas = new Pesquisas();
        SQLiteDatabase db;

//        Seleciona registros que ainda não foram exportados
        String sql = "SELECT _id, num_lancto, id_cliente, dt_lancto, dt_exportacao FROM pesquisas"
                + " WHERE dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cPesquisas = db.rawQuery(sql, null);

        if (!cPesquisas.moveToFirst()) {
            cPesquisas.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "pesquisas", pesquisas);

        escreveRegistros(document, root, cPesquisas, "pesquisas");

        salvaArquivo(document, "pesquisas");

    }

    private void escreveXmlPesquisasI() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        PesquisasI pesquisasI = new PesquisasI();
        SQLiteDatabase db;

//        Seleciona registros que ainda não foram exportados
        String sql = "SELECT pesquisas_i._id, pesquisas_i.num_lancto, pesquisas_i.id_produto, pesquisas_i.id_fornec, pesquisas_i.preco, pesquisas.dt_exportacao"
                + " FROM pesquisas_i"
                + " LEFT JOIN pesquisas ON pesquisas.num_lancto = pesquisas_i.num_lancto "
                + " WHERE pesquisas.dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cPesquisasI = db.rawQuery(sql, null);

        if (!cPesquisasI.moveToFirst()) {
            cPesquisasI.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "pesquisas_i", pesquisasI);

        escreveRegistros(document, root, cPesquisasI, "pesquisas_i");

        salvaArquivo(document, "pesquisas_i");

    }

    private void escreveXmlBaixasPagtos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, DOMException {
        BaixasPagtos baixasPagtos = new BaixasPagtos();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT * FROM baixas_pagtos WHERE dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cBaixasPagtos = db.rawQuery(sql, null);

        if (!cBaixasPagtos.moveToFirst()) {
            cBaixasPagtos.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "baixas_pagtos", baixasPagtos);

        escreveRegistros(document, root, cBaixasPagtos, "baixas_pagtos");

        salvaArquivo(document, "baixas_pagtos");
    }

    private void escreveXmlBaixasTitulos() throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException, DOMException {
        BaixasTitulos baixasTitulos = new BaixasTitulos();
        SQLiteDatabase db;

//        Seleciona os registros que não foram exportados
        String sql = "SELECT * FROM baixas_titulos WHERE dt_exportacao IS NULL";

        db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        cBaixasTitulos = db.rawQuery(sql, null);

        if (!cBaixasTitulos.moveToFirst()) {
            cBaixasTitulos.close();
            return;
        }

        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = dBF.newDocumentBuilder();
        Document document = builder.newDocument();

        Element root = document.createElement("NewDataSet");
        document.appendChild(root);

        escreveSchema(root, document, "baixas_titulos", baixasTitulos);

        escreveRegistros(document, root, cBaixasTitulos, "baixas_titulos");

        salvaArquivo(document, "baixas_titulos");
    }

    /**
     * Método que cria o schema xml no documento
     *
     * @param root
     * @param document
     * @param tabela
     * @param object
     * @throws ParserConfigurationException
     */
    private void escreveSchema(Element root, Document document, String tabela, Object object) throws ParserConfigurationException {
        //Cria Schema do xml
        Element schema = document.createElement("xs:schema");
        // This builds an inline schema in the .NET DataSet layout: root NewDataSet, an unbounded
        // choice of rows named after the table, and each column as an attribute.
        schema.setAttribute("id", "NewDataSet");
        schema.setAttribute("xmlns", "");
        schema.setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
        schema.setAttribute("xmlns:msdata", "urn:schemas-microsoft-com:xml-msdata");
        root.appendChild(schema);

        //Cria elemento que contém as informações dos registros a serem inseridos
        Element newDataSet = document.createElement("xs:element");
        newDataSet.setAttribute("name", "NewDataSet");
        newDataSet.setAttribute("msdata:IsDataSet", "true");
        schema.appendChild(newDataSet);

        Element complexType1 = document.createElement("xs:complexType");
        newDataSet.appendChild(complexType1);

        Element choice = document.createElement("xs:choice");
        choice.setAttribute("maxOccurs", "unbounded");
        complexType1.appendChild(choice);

        Element appendTabela = document.createElement("xs:element");
        appendTabela.setAttribute("name", tabela);
        choice.appendChild(appendTabela);

        Element complexType2 = document.createElement("xs:complexType");
        appendTabela.appendChild(complexType2);

        // Every declared field except the three skipped names must carry TipoCampoAnnotation,
        // because its tipo() becomes the xs type. The lowercased field name has to match a column
        // name from the query for the schema to describe the records.
        Field[] campos = object.getClass().getDeclaredFields();

        for (Field campo : campos) {
            String nomeCampo = campo.getName();

//            Adiciona campo para escrita apenas se for diferente de ID, NOME_TABELA e ESTOQUE_NO_PEDIDO.
            if (!nomeCampo.equals("ID") && !nomeCampo.equals("NOME_TABELA")
                    && !nomeCampo.equals("ESTOQUE_NO_PEDIDO")) {
                TipoCampoAnnotation anotacao = campo.getAnnotation(TipoCampoAnnotation.class);

                Element element2 = document.createElement("xs:attribute");

//                Seta nome do atributo e o tipo
                element2.setAttribute("name", nomeCampo.toLowerCase());
                element2.setAttribute("type", "xs:" + anotacao.tipo());

                complexType2.appendChild(element2);
            }
        }
    }

    /**
     * Método que escreve os registros no xml
     *
     * @param document
     * @param root
     * @param c
     * @param tabela
     */
    private void escreveRegistros(Document document, Element root, Cursor c, String tabela) {
        String[] columnNames = c.getColumnNames();
        String attrValue;

        // A do-while is used because every caller has already moved the cursor to its first row
        // and returned early on an empty result. Calling this on an unpositioned or empty cursor
        // is not supported.
        do {
            Element registro = document.createElement(tabela);

            for (int k = 0; k < columnNames.length; k++) {
                String columnName = columnNames[k];

                // These columns are never written, even when the query selects them. The rows are
                // later matched back by _id or num_pedido through the cursor, not through the XML.
                if (columnName.equals("_id") || columnName.equals("dt_exportacao") || columnName.equals("estoque_no_pedido")) {
                    continue;
                }

                // Prices are read as double and written with String.valueOf, so they always leave
                // in Java's decimal form, e.g. 12.5 becomes "12.5", whatever text the column
                // holds.
                if (columnName.equals("preco_tabela") || columnName.equals("preco_liquido")) {
                    attrValue = String.valueOf(c.getDouble(c.getColumnIndex(columnName)));
                } else {
                    attrValue = c.getString(c.getColumnIndex(columnName));
                }

                // A negative or unparsable discount is sent as "0", e.g. "-2.5" becomes "0". A
                // NULL value also ends up as "0", because Double.parseDouble(null) throws and is
                // caught here.
                if (columnName.equals("perc_desc") || columnName.equals("perc_desc2")) {
                    try {
                        if (Double.parseDouble(attrValue) < 0) {
                            attrValue = "0";
                        }
                    } catch (Exception e) {
                        attrValue = "0";
                    }
                }

                // A NULL column is written as an empty attribute, so every record carries every
                // selected column.
                registro.setAttribute(columnName, (attrValue == null ? "" : attrValue));
            }
            root.appendChild(registro);
        } while (c.moveToNext());
    }

    /**
     * Método que atualiza a data de exportação nos registros enviados.
     */
    public void atualizarDataExportacaoRegistrosEnviados() {
        // This stamps exactly the rows held by the cursors from escrever, so it must run on the
        // same instance afterwards. Rows inserted after escrever ran stay unstamped and go in the
        // next export. A cursor that was never queried is null and is skipped. Each cursor is
        // walked from its last row: a cursor longer than one window reruns its query to refill,
        // and the rows already marked drop out of it, which leaves the rows before them in place.
        SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();

        atualizaDataExportacao(db, cClientes, "clientes");
        atualizaDataExportacao(db, cClientes_Contatos, "clientes_contatos");
        atualizaDataExportacao(db, cPedidos, "pedidos");
        atualizaDataExportacaoPedidosItens(db, cPedidosI, "pedidos_i");
        atualizaDataExportacao(db, cMotivos, "motivos");
        atualizaDataExportacao(db, cPermissao, "permissao_temp");
        atualizaDataExportacao(db, cPesquisas, "pesquisas");
        atualizaDataExportacao(db, cBaixasPagtos, "baixas_pagtos");
        atualizaDataExportacao(db, cBaixasTitulos, "baixas_titulos");
        if (cPesquisasI != null) {
            cPesquisasI.close();
        }
        // historico_gps rows are deleted rather than stamped, because its export query has no
        // dt_exportacao filter and would otherwise resend every row.
        limpaHistoricoGps(db, cHistorico, "historico_gps");

        db.close();
    }

    /**
     * Método que atualiza a data de exportação nos registros da tabela recebida, pelo campo _id.
     *
     * @param db       Banco de dados para fazer a modificação
     * @param c        Cursor do resultado da consulta com os registros cuja data de exportação deverá ser atualizada
     * @param nome_tab Nome da tabela que será atualizada
     */
    private void atualizaDataExportacao(SQLiteDatabase db, Cursor c, String nome_tab) {
        // A null cursor means that table was never queried in this export, so nothing is stamped.
        if (c == null) {
            return;
        }

        if (!c.moveToLast()) {
            return;
        }

        // Each row is matched by _id, so the query that filled the cursor must select _id.
        do {
            String[] args = new String[1];
            args[0] = c.getString(c.getColumnIndex("_id"));

            ContentValues row = new ContentValues();
            // Every row gets the same DATA_EXPORTACAO, captured once in the constructor, so one
            // export run stamps a single value.
            row.put("dt_exportacao", DATA_EXPORTACAO);

            db.update(nome_tab, row, "_id=?", args);

        } while (c.moveToPrevious());

        c.close();
    }

    /**
     * Método que atualiza a data de exportação nos itens de pedidos, pelo número do pedido.
     *
     * @param db       Banco de dados para fazer a modificação
     * @param c        Cursor do resultado da consulta com os registros cuja data de exportação deverá ser atualizada
     * @param nome_tab Nome da tabela que será atualizada
     */
    private void atualizaDataExportacaoPedidosItens(SQLiteDatabase db, Cursor c, String nome_tab) {
        // Items are stamped by num_pedido, so every item of an exported order is marked, not only
        // the rows that were in the cursor.
        if (c == null) {
            return;
        }

        if (!c.moveToLast()) {
            return;
        }

        do {
            String[] args = new String[1];
            args[0] = c.getString(c.getColumnIndex("num_pedido"));

            ContentValues row = new ContentValues();
            row.put("dt_exportacao", DATA_EXPORTACAO);

            db.update(nome_tab, row, "num_pedido=?", args);

        } while (c.moveToPrevious());

        c.close();
    }

    /**
     * Método que atualiza a data de exportação na tabela de pedidos
     *
     * @param db
     * @param c
     * @param nome_tab
     */
    private void atualizaDataExportacaoPedidos(SQLiteDatabase db, Cursor c, String nome_tab) {
        if (c == null) {
            return;
        }

        if (!c.moveToLast()) {
            return;
        }

        do {
            String[] args = new String[1];
            args[0] = c.getString(c.getColumnIndex("num_pedido"));

            ContentValues row = new ContentValues();
            row.put("dt_exportacao", DATA_EXPORTACAO);

            db.update(nome_tab, row, "num_pedido=? AND tipo_pedido <> 5 ", args);

        } while (c.moveToPrevious());

        c.close();
    }

    /**
     * The cursor only decides whether anything is deleted. With a null or empty cursor the table
     * is kept. Otherwise each row held by the cursor is deleted by _id, so rows added after the
     * export query stay for the next export.
     */
    private void limpaHistoricoGps(SQLiteDatabase db, Cursor c, String nome_tab) {
        if (c == null) {
            return;
        }

        if (!c.moveToLast()) {
            return;
        }

        do {
            db.delete("historico_gps", "_id=?", new String[]{c.getString(c.getColumnIndex("_id"))});

        } while (c.moveToPrevious());

        c.close();
    }

    /**
     * Método que salva o arquino do document criando um arquivo xml.
     *
     * @param document
     * @param tabela
     * @throws TransformerFactoryConfigurationError
     * @throws TransformerException
     */
    private void salvaArquivo(Document document, String tabela) throws TransformerFactoryConfigurationError, TransformerException {
        // The file name is the table name plus NOME_SAIDA, e.g. "clientes" + "0042" + a 14-digit
        // timestamp + ".xml". Every table in one export shares the same suffix.
        String xmlName = tabela + this.NOME_SAIDA;

        Source source = new DOMSource(document);
        Result result = new StreamResult(new File(this.DIR_SAIDA + "/" + xmlName + this.XML));
        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        // Indentation only affects layout. The records carry all their data in attributes.
        xformer.setOutputProperty(OutputKeys.INDENT, "yes");
        xformer.transform(source, result);
    }

    /**
     * Método que gera o nome do arquivo de saída.
     *
     * @param codigoVendedor
     * @return Nome do arquivo de saída
     */
    private String geraNomeArquivoSaida(String codigoVendedor) {
        // Seller codes are left-padded to four digits, e.g. "42" becomes "0042". Codes of four or
        // more characters are kept unchanged. A null code throws.
        while (codigoVendedor.length() < 4) {
            codigoVendedor = "0" + codigoVendedor;
        }
        // The timestamp has second resolution, so two exports for the same seller within one
        // second get the same name.
        SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");

        return codigoVendedor + sf.format(new Date());
    }
}
