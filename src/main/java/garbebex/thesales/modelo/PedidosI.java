/*
 * Holds one order line as mutable state: a product id, quantities, prices, discounts and resulting
 * values, each read and written directly by a getter and setter with no computation or validation.
 * Amounts here are double, whereas Pedidos and TabQuant keep their percentages as float.
 */
package garbebex.thesales.modelo;

import java.util.Date;

public class PedidosI {

	private int id;
	private int numPedido;
	private String idProduto;
	/**
	 * quantUn, quantCx and quantTotal are stored separately, and none of them is derived from the
	 * others here.
	 */
	private double quantUn;
	private double quantCx;
	private double quantTotal;
	private double estoqueNoPedido;
	private double precoTabela;
	/**
	 * percDesc and percDesc2 are two stored values; precoLiquido and valorLiquido are not computed
	 * from them in this class.
	 */
	private double percDesc;
	/**
	 * id_casada is public as well as having accessors, so code can change it without going through
	 * setId_casada.
	 */
	public String id_casada;
	public String getId_casada() {
		return id_casada;
	}

	public void setId_casada(String id_casada) {
		this.id_casada = id_casada;
	}

	public int getProduto_casada() {
		return produto_casada;
	}

	public void setProduto_casada(int produto_casada) {
		this.produto_casada = produto_casada;
	}


	/**
	 * The field is declared after its accessors; Java resolves instance fields regardless of where
	 * they appear, so this placement does not change behavior. An unset value reads as 0.
	 */
	private int produto_casada;

	private double percDesc2;
	private double precoLiquido;
	private double valorDebitoCredito;
	private double valorLiquido;
	/**
	 * The same Date instance passed to setDtExportacao is returned by getDtExportacao, and null
	 * means it was never set.
	 */
	private Date dtExportacao;
	private String id_promocao;
	
	/**
	 * The parameter is named idPromocao but is written to id_promocao, stored as given, null
	 * included.
	 */
	public void setId_promocao(String idPromocao){
		this.id_promocao = idPromocao;		
	}
	
	public String getId_promocao(){
		return id_promocao;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getNumPedido() {
		return numPedido;
	}
	
	public void setNumPedido(int numPedido) {
		this.numPedido = numPedido;
	}
	
	public String getIdProduto() {
		return idProduto;
	}
	
	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}
	
	public double getQuantUn() {
		return quantUn;
	}
	
	public void setQuantUn(double quantUn) {
		this.quantUn = quantUn;
	}
	
	public double getQuantCx() {
		return quantCx;
	}
	
	public void setQuantCx(double quantCx) {
		this.quantCx = quantCx;
	}
	
	public double getQuantTotal() {
		return quantTotal;
	}
	
	public void setQuantTotal(double quantTotal) {
		this.quantTotal = quantTotal;
	}
	
	public double getEstoqueNoPedido() {
		return estoqueNoPedido;
	}
	
	public void setEstoqueNoPedido(double estoqueNoPedido) {
		this.estoqueNoPedido = estoqueNoPedido;
	}
	
	public double getPrecoTabela() {
		return precoTabela;
	}
	
	public void setPrecoTabela(double precoTabela) {
		this.precoTabela = precoTabela;
	}
	
	public double getPercDesc() {
		return percDesc;
	}
	
	public void setPercDesc(double percDesc) {
		this.percDesc = percDesc;
	}
	
	public double getPercDesc2() {
		return percDesc2;
	}
	
	public void setPercDesc2(double percDesc2) {
		this.percDesc2 = percDesc2;
	}
	
	public double getPrecoLiquido() {
		return precoLiquido;
	}
	
	public void setPrecoLiquido(double precoLiquido) {
		this.precoLiquido = precoLiquido;
	}
	
	public double getValorDebitoCredito() {
		return valorDebitoCredito;
	}
	
	public void setValorDebitoCredito(double valorDebitoCredito) {
		this.valorDebitoCredito = valorDebitoCredito;
	}
	
	public double getValorLiquido() {
		return valorLiquido;
	}
	
	public void setValorLiquido(double valorLiquido) {
		this.valorLiquido = valorLiquido;
	}
	
	public Date getDtExportacao() {
		return dtExportacao;
	}
	
	public void setDtExportacao(Date dtExportacao) {
		this.dtExportacao = dtExportacao;
	}
	
}
