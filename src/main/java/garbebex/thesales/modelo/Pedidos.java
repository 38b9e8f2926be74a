/*
 * Holds one order record as plain mutable state: every field is private and read or written
 * directly by its own getter and setter, with no validation, defaults or derived values. Nothing
 * here computes totals or checks that fields agree with each other, so whoever fills the object
 * keeps it consistent. Numeric fields that are never set read as 0, and String and Date fields
 * that are never set read as null, so callers must tell these apart from real values themselves.
 */
package garbebex.thesales.modelo;

import java.util.Date;

public class Pedidos {

	/**
	 * id and numPedido are independent ints; the class does not keep them equal, unique or in
	 * step.
	 */
	private int id;
	private int numPedido;
	/**
	 * numPedidoAnterior is only stored; no method here compares it with numPedido.
	 */
	private int numPedidoAnterior;
	private int tipoPedido;
	private int tipoFrete;
	private int idUrg;
	private int idVendedor;
	private int idCliente;
	/**
	 * Identifiers such as cnpj, inscEstadual, idTabelaPreco and idCondPagto are Strings, so
	 * leading zeros and formatting are kept exactly as the setter received them, and null is
	 * accepted.
	 */
	private String cnpj;
	private int codPortador;
	private int status;
	private String inscEstadual;
	private String idTabelaPreco;
	private String idCondPagto;
	
	/**
	 * Totals and percentages in this class are float, which holds about seven significant digits,
	 * so a value like 12345.67f is kept only as the nearest float. PedidosI keeps its amounts as
	 * double, so moving a value from there into these fields needs a narrowing cast.
	 */
	private float totalDebitoCredito;
	private float totalDebitoCreditoAcum;
	/**
	 * horasI and horasF are free-form Strings; no format and no ordering between them is checked.
	 */
	private String horasI;
	private String horasF;
	private String obs;
	private String obsNotaFiscal;
	private float percDesc;
	private float totalLiquido;
	/**
	 * Coordinates default to 0.0 when never set, so an unset position cannot be told apart from a
	 * real 0,0 position.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Dates are held by reference: the setter keeps the caller's Date and the getter returns that
	 * same instance, so changing it outside also changes this order.
	 */
	private Date dtPedido;
	private Date dtExportacao;
	/**
	 * The accessors for this field are spelled getAcao_Pedido and setAcao_Pedido, with a capital
	 * P, unlike the field name.
	 */
	private String acao_pedido;
	
	/**
	 * Ten separate prazo fields instead of an array, each with its own accessor pair, so code that
	 * walks all of them must call each of the ten by name.
	 */
	private int prazo_1;
	private int prazo_2;
	private int prazo_3;
	private int prazo_4;
	private int prazo_5;
	private int prazo_6;
	private int prazo_7;
	private int prazo_8;
	private int prazo_9;
	private int prazo_10;
	/**
	 * email, nome and numPedidoCliente are stored exactly as given, null included.
	 */
	private String email;
	private String nome;
	private String numPedidoCliente;
	/**
	 * percAcrescimo is kept apart from percDesc, and nothing here combines the two into a price.
	 */
	private float percAcrescimo;
	
	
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
	
	public int getNumPedidoAnterior() {
		return numPedidoAnterior;
	}
	
	public void setNumPedidoAnterior(int numPedidoAnterior) {
		this.numPedidoAnterior = numPedidoAnterior;
	}
	
	public int getTipoPedido() {
		return tipoPedido;
	}
	
	public void setTipoPedido(int tipoPedido) {
		this.tipoPedido = tipoPedido;
	}
	
	public int getTipoFrete() {
		return tipoFrete;
	}
	
	public void setTipoFrete(int tipoFrete) {
		this.tipoFrete = tipoFrete;
	}
	
	public int getIdUrg() {
		return idUrg;
	}
	
	public void setIdUrg(int idUrg) {
		this.idUrg = idUrg;
	}
	
	public int getIdVendedor() {
		return idVendedor;
	}
	
	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}
	
	public int getIdCliente() {
		return idCliente;
	}
	
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	
	public int getCodPortador() {
		return codPortador;
	}
	
	public void setCodPortador(int codPortador) {
		this.codPortador = codPortador;
	}
		
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getCnpj() {
		return cnpj;
	}
	
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	
	public String getInscEstadual() {
		return inscEstadual;
	}
	
	public void setInscEstadual(String inscEstadual) {
		this.inscEstadual = inscEstadual;
	}
	
	public String getIdTabelaPreco() {
		return idTabelaPreco;
	}
	
	public void setIdTabelaPreco(String idTabelaPreco) {
		this.idTabelaPreco = idTabelaPreco;
	}
	
	public String getIdCondPagto() {
		return idCondPagto;
	}
	
	public void setIdCondPagto(String idCondPagto) {
		this.idCondPagto = idCondPagto;
	}
	
	public String getHorasI() {
		return horasI;
	}
	
	public void setHorasI(String horasI) {
		this.horasI = horasI;
	}
	
	public String getHorasF() {
		return horasF;
	}
	
	public void setHorasF(String horasF) {
		this.horasF = horasF;
	}
	
	public String getObs() {
		return obs;
	}
	
	public void setObs(String obs) {
		this.obs = obs;
	}
	
	public String getObsNotaFiscal(){
		return obsNotaFiscal;
	}
	
	public void setObsNotaFiscal(String obsNotaFiscal){
		this.obsNotaFiscal = obsNotaFiscal;
	}
	
	public float getPercDesc() {
		return percDesc;
	}
	
	public void setPercDesc(float percDesc) {
		this.percDesc = percDesc;
	}
	
	public float getTotalDebitoCredito() {
		return totalDebitoCredito;
	}
	
	public void setTotalDebitoCredito(float totalDebitoCredito) {
		this.totalDebitoCredito = totalDebitoCredito;
	}
	
	public float getTotalDebitoCreditoAcum() {
		return totalDebitoCreditoAcum;
	}
	
	public void setTotalDebitoCreditoAcum(float totalDebitoCreditoAcum) {
		this.totalDebitoCreditoAcum = totalDebitoCreditoAcum;
	}
	
	public float getTotalLiquido() {
		return totalLiquido;
	}
	
	public void setTotalLiquido(float totalLiquido) {
		this.totalLiquido = totalLiquido;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public Date getDtPedido() {
		return dtPedido;
	}
	
	public void setDtPedido(Date dtPedido) {
		this.dtPedido = dtPedido;
	}
	
	public Date getDtExportacao() {
		return dtExportacao;
	}
	
	public void setDtExportacao(Date dtExportacao) {
		this.dtExportacao = dtExportacao;
	}
	
	public String getAcao_Pedido() {
		return acao_pedido;
	}
	
	public void setAcao_Pedido(String acao_pedido) {
		this.acao_pedido = acao_pedido;
	}
	
	
	public int getPrazo_1() {
		return prazo_1;
	}

	public void setPrazo_1(int valor) {
		this.prazo_1 = valor;
	}
	
	public int getPrazo_2() {
		return prazo_2;
	}

	public void setPrazo_2(int valor) {
		this.prazo_2 = valor;
	}
	
	public int getPrazo_3() {
		return prazo_3;
	}

	public void setPrazo_3(int valor) {
		this.prazo_3 = valor;
	}
	
	public int getPrazo_4() {
		return prazo_4;
	}

	public void setPrazo_4(int valor) {
		this.prazo_4 = valor;
	}
	
	public int getPrazo_5() {
		return prazo_5;
	}

	public void setPrazo_5(int valor) {
		this.prazo_5 = valor;
	}
	
	public int getPrazo_6() {
		return prazo_6;
	}

	public void setPrazo_6(int valor) {
		this.prazo_6 = valor;
	}
	
	public int getPrazo_7() {
		return prazo_7;
	}

	public void setPrazo_7(int valor) {
		this.prazo_7 = valor;
	}
	
	public int getPrazo_8() {
		return prazo_8;
	}

	public void setPrazo_8(int valor) {
		this.prazo_8 = valor;
	}
	
	public int getPrazo_9() {
		return prazo_9;
	}

	public void setPrazo_9(int valor) {
		this.prazo_9 = valor;
	}
	
	public int getPrazo_10() {
		return prazo_10;
	}

	public void setPrazo_10(int valor) {
		this.prazo_10 = valor;
	}
	
	public void setEmail (String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNumPedidoCliente() {
		return numPedidoCliente;
	}

	public void setNumPedidoCliente(String numPedidoCliente) {
		this.numPedidoCliente = numPedidoCliente;
	}

	public float getPercAcrescimo() {
		return percAcrescimo;
	}

	public void setPercAcrescimo(float percAcrescimo) {
		this.percAcrescimo = percAcrescimo;
	}
}
