package garbebex.thesales.activity;

import android.app.Activity;

import java.math.BigDecimal;

/**
 * The order entry screen.
 */
public class AEmissaoPedido extends Activity {

    /** One line of the order, as the item list and the sub-screens read it. */
    public static class PedidoItem {
        public String idProduto, codBarra, descricao, marca, unidade, id_promocao, id_casada;
        public double estoque, quantUn, quantCaixa, unTotal;
        public float desc1Tabela, desc2Ofertado;
        public int produto_casada, ativa_imagem;
        public BigDecimal precoTab, precoLiq, totalLiq;
    }
}
