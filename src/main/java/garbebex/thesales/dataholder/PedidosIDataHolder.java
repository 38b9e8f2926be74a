/*
 * Plain mutable holder for one order line: product id and description, box, unit and total
 * quantities, table price, two discount percentages, net price and net value. Setters only store
 * values and getters only return them, so no field is derived from another here.
 */
package garbebex.thesales.dataholder;

public class PedidosIDataHolder {
	
	private int id;
	private int idProduto;
	/**
	 * Quantities use double while prices and percentages use float; setting quantCaixa or quantUn
	 * does not update quantTotal.
	 */
	private double quantCaixa;
	private double quantUn;
	private double quantTotal;
	
	private String produtoDescricao;
	private float precoTabela;
	
	/**
	 * The two discount fields are independent; nothing here applies them to precoTabela to produce
	 * precoLiquido.
	 */
	private float percDesc;
	private float percDesc2;
	private float precoLiquido;
	
	private float valorLiquido;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdProduto() {
		return idProduto;
	}
	public void setIdProduto(int idProduto) {
		this.idProduto = idProduto;
	}
	
	public double getQuantCaixa() {
		return quantCaixa;
	}
	public void setQuantCaixa(double quantCaixa) {
		this.quantCaixa = quantCaixa;
	}
	public double getQuantUn() {
		return quantUn;
	}
	public void setQuantUn(double quantUn) {
		this.quantUn = quantUn;
	}
	public double getQuantTotal() {
		return quantTotal;
	}
	public void setQuantTotal(double quantTotal) {
		this.quantTotal = quantTotal;
	}
	public String getProdutoDescricao() {
		return produtoDescricao;
	}
	public void setProdutoDescricao(String produtoDescricao) {
		this.produtoDescricao = produtoDescricao;
	}
	public float getPrecoTabela() {
		return precoTabela;
	}
	public void setPrecoTabela(float precoTabela) {
		this.precoTabela = precoTabela;
	}
	public float getPercDesc() {
		return percDesc;
	}
	public void setPercDesc(float percDesc) {
		this.percDesc = percDesc;
	}
	
	
	public float getPercDesc2() {
		return percDesc2;
	}
	public void setPercDesc2(float percDesc2) {
		this.percDesc2 = percDesc2;
	}
	public float getPrecoLiquido() {
		return precoLiquido;
	}
	public void setPrecoLiquido(float precoLiquido) {
		this.precoLiquido = precoLiquido;
	}
	public float getValorLiquido() {
		return valorLiquido;
	}
	public void setValorLiquido(float valorLiquidoi) {
		this.valorLiquido = valorLiquidoi;
	}
	
}
