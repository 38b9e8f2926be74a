/*
 * Plain mutable holder for one order's header values: two integer identifiers, customer, price
 * table, payment condition, notes, discount percentage, totals and two dates. Every field is
 * reached only through its getter and setter pair, with no validation and no computation between
 * fields. Unset fields keep Java defaults of zero or null, so whoever fills the object must set
 * the totals.
 */
package garbebex.thesales.dataholder;

import java.util.Date;

public class PedidosDataHolder {

	/**
	 * Two separate ints; setting id never changes pedidoNumero, and the reverse also holds.
	 */
	private int id;
	private int pedidoNumero;
	private String pedidoTipo;
	private String clienteCNPJ;
	private String clienteNome;
	private String tabelaPreco;
	private String condicaoPagamento;
	private String pedidoObservacao;
	/**
	 * These floats start at 0 and nothing here derives one from another, so setting the discount
	 * leaves the net total untouched.
	 */
	private float pedidoPercDesc;
	private float pedidoTotalDebitoCredito;
	private float pedidoTotalLiquido;
	/**
	 * Both Date fields store and return the same object reference, so later changes to a passed
	 * Date are seen through this holder.
	 */
	private Date pedidoData; 
	private Date pedidoDataExportacao; 
	
	public int getId() {
	
		return id;
	}
	
	public void setId(int id) {
	
		this.id = id;
	}
	
	public int getPedidoNumero() {
	
		return pedidoNumero;
	}
	
	public void setPedidoNumero(int pedidoNumero) {
	
		this.pedidoNumero = pedidoNumero;
	}
	
	public String getPedidoTipo() {
	
		return pedidoTipo;
	}
	
	public void setPedidoTipo(String pedidoTipo) {
	
		this.pedidoTipo = pedidoTipo;
	}
	
	public String getClienteCNPJ() {
	
		return clienteCNPJ;
	}
	
	public void setClienteCNPJ(String clienteCNPJ) {
	
		this.clienteCNPJ = clienteCNPJ;
	}
	
	public String getClienteNome() {
	
		return clienteNome;
	}
	
	public void setClienteNome(String clienteNome) {
	
		this.clienteNome = clienteNome;
	}
	
	public String getTabelaPreco() {
	
		return tabelaPreco;
	}
	
	/**
	 * The string passed is stored as given in tabelaPreco and returned unchanged by the getter.
	 */
	public void setTabelaPreco(String idTabelaPreco) {
	
		this.tabelaPreco = idTabelaPreco;
	}
	
	public String getCondicaoPagamento() {
	
		return condicaoPagamento;
	}
	
	public void setCondicaoPagamento(String idCondicaoPagamento) {
	
		this.condicaoPagamento = idCondicaoPagamento;
	}
	
	public String getPedidoObservacao() {
	
		return pedidoObservacao;
	}
	
	public void setPedidoObservacao(String pedidoObservacao) {
	
		this.pedidoObservacao = pedidoObservacao;
	}
	
	public float getPedidoPercDesc() {
	
		return pedidoPercDesc;
	}
	
	public void setPedidoPercDesc(float pedidoPercDesc) {
	
		this.pedidoPercDesc = pedidoPercDesc;
	}
	
	public float getPedidoTotalDebitoCredito() {
	
		return pedidoTotalDebitoCredito;
	}
	
	public void setPedidoTotalDebitoCredito(float pedidoValorDebitoCredito) {
	
		this.pedidoTotalDebitoCredito = pedidoValorDebitoCredito;
	}
	
	public float getPedidoTotalLiquido() {
	
		return pedidoTotalLiquido;
	}
	
	public void setPedidoTotalLiquido(float pedidoTotalLiquido) {
	
		this.pedidoTotalLiquido = pedidoTotalLiquido;
	}
	
	public Date getPedidoData() {
	
		return pedidoData;
	}
	
	public void setPedidoData(Date pedidoData) {
	
		this.pedidoData = pedidoData;
	}
	
	public Date getPedidoDataExportacao() {
	
		return pedidoDataExportacao;
	}
	
	public void setPedidoDataExportacao(Date pedidoDataExportacao) {
	
		this.pedidoDataExportacao = pedidoDataExportacao;
	}
	
}
