/*
 * Copies an existing sales order into a new order, for the same client or a chosen one, as a
 * background task, and reports the new order number to the host Activity. onPreExecute shows a
 * non-cancelable progress dialog, opens the data sources and loads the parameters on the UI
 * thread. doInBackground reads those fields: it checks that the client may use the order's price
 * table, then rebuilds each item. An item keeps its original prices, or is repriced from the
 * current table, discounts and quantity promotions. It also gets a debit/credit balance against a
 * minimum sale price before the order is saved. onPostExecute closes every data source and calls
 * the Activity back, so those fields are valid only between the two callbacks.
 */
package br.com.talvovio.acoes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.R;
import garbebex.thesales.datasource.ClientesDataSource;
import garbebex.thesales.datasource.ParamDiversosDataSource;
import garbebex.thesales.datasource.ParametrosDataSource;
import garbebex.thesales.datasource.PedidosDataSource;
import garbebex.thesales.datasource.ProdutosDataSource;
import garbebex.thesales.datasource.TabGrupoCliDataSource;
import garbebex.thesales.datasource.TabPrazosDataSource;
import garbebex.thesales.datasource.TabQuantDataSource;
import garbebex.thesales.datasource.TabelasDataSource;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.modelo.ParamDiversos;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.modelo.PedidosI;
import garbebex.thesales.utils.Utils;

/**
 * Input is the source order number followed by a client id, progress values are dialog messages,
 * and the result is the new order number or a code handled in onPostExecute.
 */
public class ClonarPedido extends AsyncTask<Integer, String, Integer>{

    /**
     * The host Activity must implement this: onPostExecute casts the context to it, and a
     * ClassCastException follows otherwise; the argument is null when the clone was refused.
     */
    public interface OnPedidoClonado {
        void onPedidoClonado(Integer intNumPedidoNovo);
    }

    private final String TAG = ClonarPedido.class.getName();

    /**
     * Negative sentinel results that onPostExecute compares against to choose which refusal dialog
     * to show.
     */
    private final int GRUPO_NAO_PERMITIDO = -1;
    private final int TABELA_PRECO_NAO_PERMITIDA = -2;

    private int intNumPedidoNovo = 0;
    /**
     * Starts as the caller's choice but is set to true inside the item loop the first time an item
     * keeps its original prices, and stays true for later items and for the debit/credit rules.
     */
    private boolean manter_tabela_atual;

    // componentes para exibição de mensagem de progresso
    ProgressDialog dialog;

    // dados
    private Clientes clienteDestino;
    private Parametros mParametros;
    private Activity mContext;

    // datasources
    private ParametrosDataSource    mParametrosDataSource;
    private ParamDiversosDataSource mParamDiversosDataSource;
    private PedidosDataSource       mPedidosDataSource;
    private ProdutosDataSource      mProdutosDataSource;
    private TabPrazosDataSource     mTabPrazosDataSource;
    private TabQuantDataSource      mTabQuantDataSource;
    private TabelasDataSource       mTabelasDataSource;

    public ClonarPedido(Activity context, boolean manter_tabela_atual) {
        this.mContext = context;
        this.manter_tabela_atual = manter_tabela_atual;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is shown, replacing the dialog's text.
        dialog.setMessage(values[0]);
    }

    /**
     * preparacao para inicio do processo
     */
    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(mContext.getResources().getString(R.string.app_name));
        dialog.setMessage("Copiando pedido. Aguarde.");
        dialog.setCancelable(false);
        dialog.show();

        // Each data source is opened here on the UI thread and reused by doInBackground, and
        // onPostExecute closes each one, so these three steps must stay paired.
        mParametrosDataSource = new ParametrosDataSource(mContext);
        mParametrosDataSource.open();
        mParamDiversosDataSource = new ParamDiversosDataSource(mContext);
        mParamDiversosDataSource.open();
        mPedidosDataSource = new PedidosDataSource(mContext);
        mPedidosDataSource.open();
        mProdutosDataSource = new ProdutosDataSource(mContext);
        mProdutosDataSource.open();
        mTabPrazosDataSource = new TabPrazosDataSource(mContext);
        mTabPrazosDataSource.open();
        mTabQuantDataSource = new TabQuantDataSource(mContext);
        mTabQuantDataSource.open();
        mTabelasDataSource = new TabelasDataSource(mContext);
        mTabelasDataSource.open();

        // Parameters are read once, so the seller id, last order number, rounding digits and
        // debit/credit balance used later all come from this snapshot.
        mParametros = mParametrosDataSource.load();

    }

    /**
     * realiza o processo de clonagem do pedido
     * @param params número do pedido de origem e id do cliente destino (0 usa o cliente do pedido de origem)
     * @return número do novo pedido, ou TABELA_PRECO_NAO_PERMITIDA
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        // Both values are required: the source order number first, then a client id where 0 means
        // the client is looked up by the source order's CNPJ and state registration.
        int numPedido = params[0];
        int idCliente = params[1];

        Pedidos pedidoOrigem;
        // recebe o pedido a ser clonado
        pedidoOrigem = getPedido(numPedido);

        // recebe o cliente a ser utilizado
        if(idCliente == 0) {
            clienteDestino = getCliente(pedidoOrigem.getCnpj(), pedidoOrigem.getInscEstadual());
        } else {
            clienteDestino = getCliente(idCliente);
        }

        // atributos especificos para novo pedido
        int tipo_pedido = pedidoOrigem.getTipoPedido();
        // The order-type parameter row is needed later, where its first parameter decides whether
        // a type 2 order's balance is negated.
        ParamDiversos tipoPedido = mParamDiversosDataSource.tipoPedido(pedidoOrigem.getTipoPedido());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date as yyyy-MM-dd, compared later with the source order's date formatted the
        // same way to detect an order made today.
        String data = dateFormat.format(new Date());

        int prazo_1 = pedidoOrigem.getPrazo_1();
        int prazo_2 = pedidoOrigem.getPrazo_2();
        int prazo_3 = pedidoOrigem.getPrazo_3();
        int prazo_4 = pedidoOrigem.getPrazo_4();
        int prazo_5 = pedidoOrigem.getPrazo_5();

        int prazo_6 = pedidoOrigem.getPrazo_6();
        int prazo_7 = pedidoOrigem.getPrazo_7();
        int prazo_8 = pedidoOrigem.getPrazo_8();
        int prazo_9 = pedidoOrigem.getPrazo_9();
        int prazo_10 = pedidoOrigem.getPrazo_10();
        String email = pedidoOrigem.getEmail();

        // The clone goes ahead only if the destination client, by CNPJ or group, may use the
        // source order's price table; otherwise nothing is written and the refusal code is
        // returned.
        boolean tabGrupoCliParaClienteExiste = tabGrupoCliParaClienteExiste(clienteDestino.getCnpj(), clienteDestino.getIdGrupo(), pedidoOrigem.getIdTabelaPreco());

        if(tabGrupoCliParaClienteExiste) {
            // valida se há pedido com data posterior
            boolean pedidoPosterior = mPedidosDataSource.validaExistePedidoPosterior();

            Pedidos pedidoNovo = new Pedidos();

            try {
                // inicia dados do pedido novo
                pedidoNovo.setNumPedido(this.montaNumeroPedido());

                float totalLiquido = 0;
                // recebe percentual condiçao pagto
                float percDescCondPagto;

                // Both ids are stored as strings and parsed here; a non-numeric value throws into
                // the outer catch, which ends the clone with result 0.
                percDescCondPagto = mTabPrazosDataSource.percDesc(Integer.parseInt(pedidoOrigem.getIdTabelaPreco()), Integer.parseInt(pedidoOrigem.getIdCondPagto()));

                double quantCx;
                double quantUn;
                double quantTotal;
                double quantParaCalculoSaldo;
                double valorDebCred;
                String idProduto;

                Cursor itensPedido;
                PedidosI itemPedido;
                List<PedidosI> pedidoItens = new ArrayList<>();

                // percentuais de descontos (_1: de tabela, _0: gravados no item)
                float percDesc_1 = 0;
                float percDesc2_1 = 0;
                float percDesc_0 = 0;
                float percDesc2_0 = 0;
                String id_promocao, id_casada;
                int produto_casada;
                double valorEstoque, preco_tabela = 0, preco_liquido;
                double valor_liquido = 0;
                float saldoDebCredItem = 0;
                boolean adicionaNoPedido;

                Cursor promocao;
                itensPedido = mPedidosDataSource.buscaItensPedido(pedidoOrigem.getNumPedido());

                // Items are rebuilt one at a time from the source order and collected in memory,
                // and nothing is written until every item has been processed.
                while (itensPedido.moveToNext()) {

                    adicionaNoPedido = true;
                    idProduto = itensPedido.getString(itensPedido.getColumnIndex("id_produto"));
                    quantCx = itensPedido.getDouble(itensPedido.getColumnIndex("quant_cx"));
                    quantUn = itensPedido.getDouble(itensPedido.getColumnIndex("quant_un"));
                    quantTotal = itensPedido.getDouble(itensPedido.getColumnIndex("quant_total"));
                    valorDebCred = itensPedido.getDouble(itensPedido.getColumnIndex("valor_debito_credito"));
                    // Current stock, stored on the item and used to limit the quantity on which
                    // the balance is computed.
                    valorEstoque = mProdutosDataSource.estoque(idProduto);

                    // A failing price lookup drops only this item: adicionaNoPedido turns false,
                    // the rest of the body is skipped, and the clone continues with the other
                    // items.
                    try{
                        // obtenho o preco de tabela do produto do item (momentaneamente para validação)
                        preco_tabela = mProdutosDataSource.precoTabelaClone(idProduto, pedidoOrigem.getIdTabelaPreco());
                        preco_tabela = Utils.arredondaValor(preco_tabela, mParametros.getCasasDecimaisPrecoLiquido());
                    } catch(Exception e) {
                        adicionaNoPedido = false;
                    }

                    if(adicionaNoPedido){

                        // ofertas
                        id_promocao     = itensPedido.getString(itensPedido.getColumnIndex("id_promocao"));
                        id_casada       = itensPedido.getString(itensPedido.getColumnIndex("id_casada"));
                        produto_casada  = itensPedido.getInt(itensPedido.getColumnIndex("produto_casada"));

                        // Reset for every item so discounts from a previous product never carry
                        // over, which leaves all four at 0 when the table rule below matches no
                        // case.
                        percDesc_1 = 0;
                        percDesc_0 = 0;
                        percDesc2_1 = 0;
                        percDesc2_0 = 0;

                        // mantém preços e descontos do pedido original
                        if((!pedidoPosterior && data.equals(dateFormat.format(pedidoOrigem.getDtPedido()))) || manter_tabela_atual) {
                            preco_liquido = itensPedido.getDouble(itensPedido.getColumnIndex("preco_liquido"));
                            valor_liquido = itensPedido.getDouble(itensPedido.getColumnIndex("valor_liquido"));
                            percDesc_1 = itensPedido.getFloat(itensPedido.getColumnIndex("perc_desc"));
                            percDesc_0 = itensPedido.getFloat(itensPedido.getColumnIndex("perc_desc"));
                            percDesc2_1 = itensPedido.getFloat(itensPedido.getColumnIndex("perc_desc2"));
                            percDesc2_0 = itensPedido.getFloat(itensPedido.getColumnIndex("perc_desc2"));

                            manter_tabela_atual = true;
                        }
                        else {
                            // The table's rule chooses which discounts are applied and which are
                            // recorded. Rule 1 records no first discount, and rule 3 records no
                            // second discount. Rules 1, 2 and 4 record the client's own discount
                            // as the second one when it is above 0 and below the product's. For
                            // example, client 3 and product 5 gives 3, while client 0 gives 5.
                            switch (mTabelasDataSource.alteraPrecoDesc(pedidoOrigem.getIdTabelaPreco())) {
                                case 1:
                                    percDesc_1 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc_0 = 0;
                                    percDesc2_1 = mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_0 = (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0) ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    break;
                                case 2:
                                    percDesc_0 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc_1 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_1 = mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_0 = (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0) ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    break;
                                case 3:
                                    percDesc_0 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc_1 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_1 = mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_0 = 0;
                                    break;
                                case 4:
                                    percDesc_0 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc_1 = mProdutosDataSource.percDesc(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_1 = mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    percDesc2_0 = (clienteDestino.getPercDesc() < mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco()) && clienteDestino.getPercDesc() > 0) ? clienteDestino.getPercDesc() : mProdutosDataSource.percDesc2(idProduto, pedidoOrigem.getIdTabelaPreco());
                                    break;
                            }

                            // recebe info descto quantidade
                            if (id_promocao == null) {
                                id_promocao = "";
                            }

                            // A quantity promotion matching this product, quantity and client or
                            // group replaces the table discounts for both the applied and the
                            // recorded values.
                            promocao = mTabQuantDataSource.descontoPorQuantidade(idProduto, id_promocao, quantTotal, clienteDestino.getCnpj(), clienteDestino.getIdGrupo());

                            if (promocao.moveToFirst()) {
                                percDesc_1 = promocao.getFloat(promocao.getColumnIndex("perc_desc"));
                                percDesc2_1 = promocao.getFloat(promocao.getColumnIndex("perc_desc2"));
                                percDesc_0 = percDesc_1;
                                percDesc2_0 = percDesc2_1;
                            }

                            // fecha cursor
                            promocao.close();

                            // desconto condição
                            preco_liquido = preco_tabela;

                            // primeiro cond pagto
                            preco_liquido -= Utils.valorPercentual(preco_liquido, percDescCondPagto);

                            // depois percDesc
                            preco_liquido -= Utils.valorPercentual(preco_liquido, percDesc_1);

                            // continuando percDesc2
                            preco_liquido -= Utils.valorPercentual(preco_liquido, percDesc2_0);

                            // arredondo final
                            preco_liquido = Utils.arredondaValor(preco_liquido, mParametros.getCasasDecimaisPrecoLiquido());

                            // The line value is rounded again after multiplying, so it can differ
                            // from the sum of rounded unit prices.
                            valor_liquido = Utils.arredondaValor(preco_liquido * quantTotal, mParametros.getCasasDecimaisPrecoLiquido());
                        }

                        double preco_minimo_venda;

                        // preço mínimo de venda
                        if (id_promocao == null) {
                            id_promocao = "";
                        }

                        // The minimum price uses the promotion's second discount when one applies,
                        // or else the table's second discount, even if the item kept its original
                        // prices.
                        promocao = mTabQuantDataSource.descontoPorQuantidade(idProduto, id_promocao, quantTotal, clienteDestino.getCnpj(), clienteDestino.getIdGrupo());

                        float percDesc2Minimo;
                        if (promocao.moveToFirst()) {
                            promocao.getFloat(promocao.getColumnIndex("perc_desc"));
                            percDesc2Minimo = promocao.getFloat(promocao.getColumnIndex("perc_desc2"));
                        } else {
                            percDesc2Minimo = percDesc2_1;
                        }
                        promocao.close();

                        // The minimum sale price takes the first discount and then the full second
                        // discount, without the condition-of-payment discount, rounding after each
                        // step.
                        double preco_aux = preco_tabela;
                        preco_aux -= Utils.valorPercentual(preco_aux, percDesc_1);
                        preco_aux = Utils.arredondaValor(preco_aux, mParametros.getCasasDecimaisPrecoLiquido());
                        preco_minimo_venda = preco_aux - Utils.valorPercentual(preco_aux, percDesc2Minimo);
                        preco_minimo_venda = Utils.arredondaValor(preco_minimo_venda, mParametros.getCasasDecimaisPrecoLiquido());

                        // Accumulated as a float even though the line values are doubles.
                        totalLiquido += valor_liquido;

                        // se quantidade maior que estoque o saldo é calculado sobre a quantidade em estoque
                        if (quantTotal > valorEstoque) {
                            quantParaCalculoSaldo = valorEstoque;
                            double valorComDesconto = Utils.arredondaValor(preco_minimo_venda * quantParaCalculoSaldo, mParametros.getCasasDecimaisPrecoLiquido());
                            double valorSemDesconto = Utils.arredondaValor(preco_liquido * quantParaCalculoSaldo, mParametros.getCasasDecimaisPrecoLiquido());
                            saldoDebCredItem += valorSemDesconto - valorComDesconto;
                        } else if (manter_tabela_atual) {
                            saldoDebCredItem += valorDebCred;
                        } else {
                            saldoDebCredItem += Utils.arredondaValor(Utils.arredondaValor(preco_liquido - preco_minimo_venda, mParametros.getCasasDecimaisPrecoLiquido()) * quantTotal, mParametros.getCasasDecimaisPrecoLiquido());
                        }

                        // adiciono no pedido o item com os dados finais
                        itemPedido = new PedidosI();
                        itemPedido.setNumPedido(pedidoNovo.getNumPedido());
                        itemPedido.setIdProduto(String.valueOf(idProduto));
                        itemPedido.setQuantCx(quantCx);
                        itemPedido.setQuantUn(quantUn);
                        itemPedido.setQuantTotal(quantTotal);
                        itemPedido.setEstoqueNoPedido(valorEstoque);
                        itemPedido.setPrecoTabela(preco_tabela);
                        itemPedido.setPercDesc(percDesc_0);
                        itemPedido.setPercDesc2(percDesc2_0);
                        itemPedido.setPrecoLiquido(preco_liquido);
                        itemPedido.setValorLiquido(valor_liquido);
                        itemPedido.setId_promocao(id_promocao);
                        itemPedido.setId_casada(id_casada);
                        itemPedido.setProduto_casada(produto_casada);

                        // Order type 2 stores the negated net unit price as the item's balance,
                        // whatever the parameter says.
                        if (tipo_pedido == 2) {
                            valorDebCred = preco_liquido * -1;
                            itemPedido.setValorDebitoCredito(valorDebCred);
                        } else {
                            //Destino de Debito/Credito
                            if (mParametros.getDestinoDebitoCredito() == 3) {
                                valorDebCred = 0;

                                itemPedido.setValorDebitoCredito(valorDebCred);
                            } else {
                                if (manter_tabela_atual){
                                    itemPedido.setValorDebitoCredito(valorDebCred);

                                } else {
                                    // Stock is read again rather than reusing the value captured
                                    // at the top of the loop.
                                    valorEstoque = mProdutosDataSource.estoque(idProduto);

                                    // For a unit price of 12.50 and a minimum of 11.80, with 10
                                    // ordered and 6 in stock, the item balance is 0.70 times 6, or
                                    // 4.20.
                                    double saldoUnitario = Utils.arredondaValor(preco_liquido - preco_minimo_venda, mParametros.getCasasDecimaisPrecoLiquido());
                                    double valorDebitoCreditoItem;

                                    if (quantTotal > valorEstoque) {
                                        valorDebitoCreditoItem = saldoUnitario * valorEstoque;
                                    } else {
                                        valorDebitoCreditoItem = saldoUnitario * quantTotal;
                                    }

                                    valorDebitoCreditoItem = Utils.arredondaValor(valorDebitoCreditoItem, mParametros.getCasasDecimaisPrecoLiquido());

                                    itemPedido.setValorDebitoCredito(valorDebitoCreditoItem);
                                }
                            }
                        }

                        pedidoItens.add(itemPedido);
                    }
                }

                itensPedido.close();

                // Type 2 orders negate the summed balance when the order type's first parameter is
                // 0; for other types destination 3 forces it to 0, matching the per-item rule.
                if (pedidoOrigem.getTipoPedido() == 2) {
                    if (tipoPedido.getParam1() == 0) {
                        saldoDebCredItem = -saldoDebCredItem;
                    }
                } else {
                    //destino Debito Credito
                    if (mParametros.getDestinoDebitoCredito() == 3) {
                        saldoDebCredItem = 0;
                    }
                }

                float mDCPedido = saldoDebCredItem;

                // inclui dados no pedido
                float mSaldoDebitoCreditoAnterior = mParametros.getSaldoDebitoCredito();
                mSaldoDebitoCreditoAnterior = Utils.arredondaValor(mSaldoDebitoCreditoAnterior, mParametros.getCasasDecimaisPrecoLiquido());

                // obs pedido, obs nota fiscal
                pedidoNovo.setObs(pedidoOrigem.getObs());
                pedidoNovo.setObsNotaFiscal(pedidoOrigem.getObsNotaFiscal());

                // data
                pedidoNovo.setDtPedido(Calendar.getInstance().getTime());
                // tipo pedido
                pedidoNovo.setTipoPedido(pedidoOrigem.getTipoPedido());

                // tipo frete
                pedidoNovo.setTipoFrete(pedidoOrigem.getTipoFrete());
                //urgencia
                pedidoNovo.setIdUrg(pedidoOrigem.getIdUrg());
                // vendedor
                pedidoNovo.setIdVendedor(mParametros.getIdVendedor());
                // cliente
                pedidoNovo.setCnpj(clienteDestino.getCnpj());
                pedidoNovo.setInscEstadual(clienteDestino.getInscEstadual());
                pedidoNovo.setIdCliente(clienteDestino.getIdCliente());
                // tabela preco
                pedidoNovo.setIdTabelaPreco(pedidoOrigem.getIdTabelaPreco());
                // condicao pagto
                pedidoNovo.setIdCondPagto(pedidoOrigem.getIdCondPagto());
                pedidoNovo.setCodPortador(pedidoOrigem.getCodPortador());
                // atribui percentual de desconto da condicao de pagto
                pedidoNovo.setPercDesc(percDescCondPagto);

                // prazos
                pedidoNovo.setPrazo_1(prazo_1);
                pedidoNovo.setPrazo_2(prazo_2);
                pedidoNovo.setPrazo_3(prazo_3);
                pedidoNovo.setPrazo_4(prazo_4);
                pedidoNovo.setPrazo_5(prazo_5);

                pedidoNovo.setPrazo_6(prazo_6);
                pedidoNovo.setPrazo_7(prazo_7);
                pedidoNovo.setPrazo_8(prazo_8);
                pedidoNovo.setPrazo_9(prazo_9);
                pedidoNovo.setPrazo_10(prazo_10);

                pedidoNovo.setEmail(email);
                // totais
                pedidoNovo.setTotalDebitoCredito(mDCPedido);
                // The accumulated total is the seller balance as it was loaded in onPreExecute;
                // the clone does not change the stored balance here.
                pedidoNovo.setTotalDebitoCreditoAcum(mParametros.getSaldoDebitoCredito());

                pedidoNovo.setTotalLiquido(totalLiquido);

                // Start and end times are both the save time, in a fixed format independent of the
                // device locale.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

                pedidoNovo.setHorasI(format.format(Calendar.getInstance().getTime()));
                pedidoNovo.setHorasF(format.format(Calendar.getInstance().getTime()));

                //Inclui a Ação como C (Copia)
                pedidoNovo.setAcao_Pedido("C");

                // Saving comes before the counter increment, so a failed save throws into the
                // catch and the last order number is not advanced.
                mPedidosDataSource.salva(pedidoNovo, pedidoItens);

                // incremento numeramento
                mParametrosDataSource.incrementaNumeroUltimoPedido();
            } catch (Exception e) {
                Log.e(TAG, "Clonar pedido falhou", e);
                // No order was saved under the new number: 0 names no order, so the caller reports the failure.
                return 0;
            }

            // Reached only after a successful save, so the returned number names a stored order.
            return pedidoNovo.getNumPedido();
        } else {
            return TABELA_PRECO_NAO_PERMITIDA;
        }
    }

    /**
     * Stores saldoDeb as both the previous and the current seller balance in the seller's
     * parameters row, and updates the cached parameters to the same value.
     */
    private BigDecimal GravaSaldoDebitoCredito(BigDecimal saldoDeb, BigDecimal saldoPed){
        SQLiteDatabase db = SQLiteHelper.instanceOf(mContext).getWritableDatabase();

        String whereClause = "id_vendedor=?";
        String[] whereArgs = new String[] {
                String.valueOf(mParametros.getIdVendedor())
        };

        BigDecimal totalGravar;

        ContentValues values = new ContentValues();
        values.put("deb_cred_anterior", saldoDeb.floatValue());
        totalGravar = saldoDeb;

        if (mParametros != null) {
            mParametros.setSaldoDebitoCredito(totalGravar.floatValue());
        }

        values.put("saldo_debito_credito", totalGravar.doubleValue());
        db.update("parametros", values, whereClause, whereArgs);

        return totalGravar;
    }

    /**
     * Adds saldoAdicionar to saldoPedido and stores the sum as the current balance, with
     * saldoPedido as the previous one. For example, 100 and 25 store previous 100 and current 125,
     * and the cached parameters follow.
     */
    private BigDecimal adicionaSaldoDebitoCredito(BigDecimal saldoPedido, BigDecimal saldoAdicionar){
        SQLiteDatabase db = SQLiteHelper.instanceOf(mContext).getWritableDatabase();

        String whereClause = "id_vendedor=?";
        String[] whereArgs = new String[] {
                String.valueOf(mParametros.getIdVendedor())
        };

        BigDecimal totalGravar;

        ContentValues values = new ContentValues();
        values.put("deb_cred_anterior", saldoPedido.floatValue());


        totalGravar = saldoPedido.add(saldoAdicionar);

        if (mParametros != null) {
            mParametros.setSaldoDebitoCredito(totalGravar.floatValue());
        }

        values.put("saldo_debito_credito", totalGravar.doubleValue());
        db.update("parametros", values, whereClause, whereArgs);

        return totalGravar;
    }

    /**
     * apos a clonagem do pedido informa o código do novo pedido gerado, do contrario null
     * @param result número do novo pedido ou código de erro
     */
    @Override
    protected void onPostExecute(Integer result) {
        // The dialog is dismissed and the data sources closed before any branch, so they are
        // released for refusals, failures and successes alike.
        OnPedidoClonado listener = (OnPedidoClonado)mContext;

        dialog.dismiss();

        // The data sources opened in onPreExecute are closed here, for every result, before the
        // listener is called.
        mParametrosDataSource.close();
        mParamDiversosDataSource.close();
        mPedidosDataSource.close();
        mProdutosDataSource.close();
        mTabPrazosDataSource.close();
        mTabQuantDataSource.close();
        mTabelasDataSource.close();

        // Refusals show a dialog and then call the listener with null at once, without waiting for
        // the dialog to close.
        if(result == GRUPO_NAO_PERMITIDO){
            new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                    .setMessage("Cliente selecionado em grupo distinto, o pedido não será clonado.")
                    .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            listener.onPedidoClonado(null);
        } else if(result == TABELA_PRECO_NAO_PERMITIDA){
            new AlertDialog.Builder(mContext).setTitle(R.string.app_name)
                    .setMessage("O cliente não pode utilizar a tabela de preço, o pedido não será clonado.")
                    .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            listener.onPedidoClonado(null);
        } else {
            // Covers success and the 0 returned on failure, which the listener receives as a
            // number.
            listener.onPedidoClonado(result);
        }
    }

    /**
     * Uses its own short-lived data source, opened and closed around the single lookup; the source
     * order must exist because doInBackground reads it without a check.
     */
    private Pedidos getPedido(int numPedido){
        PedidosDataSource p = new PedidosDataSource(mContext);
        p.open();
        Pedidos retPedido = p.findNumPedido(numPedido);
        p.close();
        return retPedido;
    }

    /**
     * Looks the client up by its id, with its own data source opened only for this call.
     */
    private Clientes getCliente(int idCliente){
        ClientesDataSource c = new ClientesDataSource(mContext);
        c.open();
        Clientes retCliente = c.findIdCliente(idCliente);
        c.close();
        return retCliente;
    }

    /**
     * Looks the client up by CNPJ together with state registration, used when no client id was
     * given.
     */
    private Clientes getCliente(String cnpj, String isc_cliente){
        ClientesDataSource c = new ClientesDataSource(mContext);
        c.open();
        Clientes retCliente = c.findCNPJ_INSC(cnpj, isc_cliente);
        c.close();
        return retCliente;
    }

    /**
     * Opens the client-group table only for this check and closes it before returning the answer.
     */
    private boolean tabGrupoCliParaClienteExiste(String cnpj, int idGrupo, String id_tabela_preco){
        TabGrupoCliDataSource t = new TabGrupoCliDataSource(mContext);
        t.open();
        boolean retorno = t.tabGrupoCliParaClienteExiste(cnpj, idGrupo, id_tabela_preco);
        t.close();
        return retorno;
    }

    /**
     * Order numbers are the seller id followed by a sequence. With seller 12 and a highest order
     * of 12045, the prefix "12" is cut off to give 45. If the stored last number is 40, the larger
     * of the two plus 1 gives 46 and the result is 1246. With no existing order it is 12 followed
     * by 41.
     */
    private int montaNumeroPedido(){
        int numeroPedidos, numPedidos;
        int numeroParametros, verificaNumPedido = 0;
        Pedidos p = mPedidosDataSource.maiorNumero(String.valueOf(mParametros.getIdVendedor()));

        if (p == null) {
            numPedidos = mParametros.getNumUltPedido() + 1;
        } else {
            numeroParametros = mParametros.getNumUltPedido();
            numeroPedidos = p.getNumPedido();
            // Assumes the highest order number starts with the seller id's digits, since exactly
            // that many leading characters are removed.
            verificaNumPedido = Integer.valueOf(String.valueOf(numeroPedidos).substring(String.valueOf(mParametros.getIdVendedor()).length()));

            if (verificaNumPedido > numeroParametros)
                numPedidos = verificaNumPedido + 1;
            else
                numPedidos = (numeroParametros + 1);
        }

        // The sequence is appended without padding, so the number of digits grows with it, and the
        // joined value must fit in an int or Integer.valueOf throws.
        return Integer.valueOf(String.format("%d%d", mParametros.getIdVendedor(), numPedidos));
    }
}
