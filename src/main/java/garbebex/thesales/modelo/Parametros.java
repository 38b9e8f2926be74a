/*
 * Holds a flat set of settings as private fields, each paired with a public getter and setter that
 * only return or assign the value, with no validation, conversion or link between fields. A new
 * instance starts with Java defaults, 0 for numbers and null for the Strings and the Date, until
 * setters fill it. Implementing Serializable lets Java serialization write and restore the whole
 * object, and every field takes part, since none is static or transient. Accessor names follow
 * their fields, so camelCase and snake_case accessors sit side by side.
 */
package garbebex.thesales.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members; adding, removing
 * or retyping a field changes it, and objects serialized earlier then fail to deserialize.
 */
public class Parametros implements Serializable {
	/**
	 * The class never assigns id itself, so it stays 0 until setId is called; equals is not
	 * overridden, so two instances with the same id are still unequal.
	 */
	private int id;
	private int idVendedor;
	private String nome;
	private int tipoConnexao;
	private String eMailDestino;
	private String eMailVendedor;
	private String servidorSmtp;
	private int autenticaSmtp;
	private String servidorPop;
	private String usuarioPop;
	/**
	 * senhaPop and senhaWs are plain Strings; their getters return them as they are, and they are
	 * written out with the rest of the object when it is serialized.
	 */
	private String senhaPop;
	private String urlWs;
	private String urlWsLocal;
	private String senhaWs;
	/**
	 * Nothing in this class increments numUltPedido, so any change to it must come through
	 * setNumUltPedido.
	 */
	private int numUltPedido;
	private int manterPedidoUltDias;
	private int diasAtrasoBloqueioPedido;
	/**
	 * The two minimum values are double, while the percentages further down are float, so a double
	 * passed to a float setter needs a cast: setPercJurosMensal(1.5) does not compile, but
	 * setPercJurosMensal(1.5f) does.
	 */
	private double valorMinimoPrecoLiquido;
	private double valorMinimoPedido;
	/**
	 * Decimal place counts are kept as raw ints; nothing here rounds by them or rejects negative
	 * values, so callers that format with them must guard their own range.
	 */
	private int casasDecimaisPrecoLiquido;
	private int casasDecimaisDescAntec;
	private int permitirAlterarTaxaJuros;
	/**
	 * As a float, a value such as 0.1 is held to only about seven significant digits, so
	 * comparisons after arithmetic should allow a small tolerance.
	 */
	private float percJurosMensal;
	private float percDescAntec;
	private float percVariacaoDebitoCreditoMaior;
	private float percVariacaoDebitoCreditoMenor;
	private int destinoDebitoCredito;
	private int debitoCreditoSomenteEstoque;
	/**
	 * saldoDebitoCredito accepts any float through its setter, including negative values, NaN and
	 * infinities.
	 */
	private float saldoDebitoCredito;
	private int quantHorasBloqueio;
	private int acaoBloqueio;
	/**
	 * Int options such as bloquearItemSemEstoque carry no enum or range check; what each number
	 * means, and whether only 0 and 1 occur, is decided by the code that reads them.
	 */
	private int bloquearItemSemEstoque;
	private int minutosEntreBackup;
	private int quantDiasUteis;
	private int quantDiasUteisTrabalhados;
	/**
	 * dtUltConexao is null on a new instance; its getter and setter pass the same Date object
	 * through, so changing that object later also changes the value held here.
	 */
	private Date dtUltConexao;
	private int utilizarGps;
	private int tempoMinimoAtualizacaoGps;
	private int distanciaMinimaAtualizacaoGps;
	private int qualidadeMinimaGps;
	private int forcarLeituraMens;
	private int alertaAlvara;
	private int diasAlertaAlvara;
	private int casasDecimaisQuatidade;
	private int casasDecimaisPrecoTabela;
	private int forcarCadastroEmail;
	/**
	 * From here on several fields use snake_case, and their accessors keep it, as in
	 * getUtilizar_catalogo; tools that map names by convention see property names with
	 * underscores.
	 */
	private int utilizar_catalogo;
	private int enviar_pedido_email;
	private float perc_uso_maximo_debito_credito;

	private float perc_uso_debito_credito;

	private int quantPedidoOrcamento;
	private int bloquearDescDebitoCreditoNegativo;
	private int utilizar_cond_pagto_personalizada;
	private String uf_empresa;
	private String legenda_urgencia;
	private int sugerir_ult_desc_digitado;
    private int bloquear_desc_debito_credito_promocao_casada;
    private int id_cliente_base;
    /**
     * cnpj is held as a String, so any separators are kept exactly as given and no check digits
     * are verified.
     */
    private String cnpj;
    private String razao_social;
    private String nome_fantasia;
	/**
	 * Accessors for the later fields come first, roughly in reverse order, and the rest then
	 * follow field order from id; each getter returns its field and each setter overwrites it
	 * without checks.
	 */
	public int getCasasDecimaisPrecoTabela() {
		return casasDecimaisPrecoTabela;
	}
	public void setCasasDecimaisPrecoTabela(int casasDecimaisPrecoTabela) {
		this.casasDecimaisPrecoTabela = casasDecimaisPrecoTabela;
	}
	public String getNome_fantasia() {
		return nome_fantasia;
	}
	public void setNome_fantasia(String nome_fantasia) {
		this.nome_fantasia = nome_fantasia;
	}
	public String getRazao_social() {
		return razao_social;
	}
	public void setRazao_social(String razao_social) {
		this.razao_social = razao_social;
	}
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}
	public int getBloquear_desc_debito_credito_promocao_casada() {
		return bloquear_desc_debito_credito_promocao_casada;
	}
	public void setBloquear_desc_debito_credito_promocao_casada(
			int bloquear_desc_debito_credito_promocao_casada) {
		// The parameter shares the field's name, so this. is required; without it, the assignment
		// would write the parameter to itself and leave the field unchanged.
		this.bloquear_desc_debito_credito_promocao_casada = bloquear_desc_debito_credito_promocao_casada;
	}
	public int getId_cliente_base() {
		return id_cliente_base;
	}
	/**
	 * id_cliente_base is separate from id, and setting one leaves the other unchanged.
	 */
	public void setId_cliente_base(int id_cliente_base) {
		this.id_cliente_base = id_cliente_base;
	}
	public int getSugerir_ult_desc_digitado() {
		return sugerir_ult_desc_digitado;
	}
	public void setSugerir_ult_desc_digitado(int sugerir_ult_desc_digitado) {
		this.sugerir_ult_desc_digitado = sugerir_ult_desc_digitado;
	}
	public String getLegenda_urgencia() {
		return legenda_urgencia;
	}
	public void setLegenda_urgencia(String legenda_urgencia) {
		this.legenda_urgencia = legenda_urgencia;
	}
	public String getUf_empresa() {
		return uf_empresa;
	}
	public void setUf_empresa(String uf_empresa) {
		this.uf_empresa = uf_empresa;
	}
	public int getUtilizar_cond_pagto_personalizada() {
		return utilizar_cond_pagto_personalizada;
	}
	public void setUtilizar_cond_pagto_personalizada(
			int utilizar_cond_pagto_personalizada) {
		this.utilizar_cond_pagto_personalizada = utilizar_cond_pagto_personalizada;
	}
	public int getQuantPedidoOrcamento() {
		return quantPedidoOrcamento;
	}
	public void setQuantPedidoOrcamento(int quantPedidoOrcamento) {
		this.quantPedidoOrcamento = quantPedidoOrcamento;
	}

	public int getBloquearDescDebitoCreditoNegativo() {
		return bloquearDescDebitoCreditoNegativo;
	}
	public void setBloquearDescDebitoCreditoNegativo(
			int bloquearDescDebitoCreditoNegativo) {
		this.bloquearDescDebitoCreditoNegativo = bloquearDescDebitoCreditoNegativo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdVendedor() {
		return idVendedor;
	}
	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public int getTipoConnexao() {
		return tipoConnexao;
	}
	/**
	 * The setter is spelled with one n while the field and getter use tipoConnexao, so bean-style
	 * tools see a write-only tipoConexao and a read-only tipoConnexao.
	 */
	public void setTipoConexao(int tipoConnexao) {
		this.tipoConnexao = tipoConnexao;
	}
	/**
	 * The lowercase e follows the field name eMailDestino, and bean-style introspection still
	 * yields eMailDestino as the property name.
	 */
	public String geteMailDestino() {
		return eMailDestino;
	}
	public void seteMailDestino(String eMailDestino) {
		this.eMailDestino = eMailDestino;
	}
	public String geteMailVendedor() {
		return eMailVendedor;
	}
	public void seteMailVendedor(String eMailVendedor) {
		this.eMailVendedor = eMailVendedor;
	}
	public String getServidorSmtp() {
		return servidorSmtp;
	}
	public void setServidorSmtp(String servidorSmtp) {
		this.servidorSmtp = servidorSmtp;
	}
	public int getAutenticaSmtp() {
		return autenticaSmtp;
	}
	public void setAutenticaSmtp(int autenticaSmtp) {
		this.autenticaSmtp = autenticaSmtp;
	}
	public String getServidorPop() {
		return servidorPop;
	}
	public void setServidorPop(String servidorPop) {
		this.servidorPop = servidorPop;
	}
	public String getUsuarioPop() {
		return usuarioPop;
	}
	public void setUsuarioPop(String usuarioPop) {
		this.usuarioPop = usuarioPop;
	}
	public String getSenhaPop() {
		return senhaPop;
	}
	public void setSenhaPop(String senhaPop) {
		this.senhaPop = senhaPop;
	}
	public String getUrlWs() {
		return urlWs;
	}
	public void setUrlWs(String urlWs) {
		this.urlWs = urlWs;
	}
	public String getUrlWsLocal() {
		return urlWsLocal;
	}
	public void setUrlWsLocal(String urlWsLocal) {
		this.urlWsLocal = urlWsLocal;
	}
	public String getSenhaWs() {
		return senhaWs;
	}
	public void setSenhaWs(String senhaWs) {
		this.senhaWs = senhaWs;
	}
	public int getNumUltPedido() {
		return numUltPedido;
	}
	public void setNumUltPedido(int numUltPedido) {
		this.numUltPedido = numUltPedido;
	}
	public int getManterPedidoUltDias() {
		return manterPedidoUltDias;
	}
	public void setManterPedidoUltDias(int manterPedidoUltDias) {
		this.manterPedidoUltDias = manterPedidoUltDias;
	}
	public int getDiasAtrasoBloqueioPedido() {
		return diasAtrasoBloqueioPedido;
	}
	public void setDiasAtrasoBloqueioPedido(int diasAtrasoBloqueioPedido) {
		this.diasAtrasoBloqueioPedido = diasAtrasoBloqueioPedido;
	}
	public double getValorMinimoPrecoLiquido() {
		return valorMinimoPrecoLiquido;
	}
	public void setValorMinimoPrecoLiquido(double valorMinimoPrecoLiquido) {
		this.valorMinimoPrecoLiquido = valorMinimoPrecoLiquido;
	}
	public double getValorMinimoPedido() {
		return valorMinimoPedido;
	}
	public void setValorMinimoPedido(double valorMinimoPedido) {
		this.valorMinimoPedido = valorMinimoPedido;
	}
	public int getCasasDecimaisPrecoLiquido() {
		return casasDecimaisPrecoLiquido;
	}
	public void setCasasDecimaisPrecoLiquido(int casasDecimaisPrecoLiquido) {
		this.casasDecimaisPrecoLiquido = casasDecimaisPrecoLiquido;
	}
	public int getCasasDecimaisDescAntec() {
		return casasDecimaisDescAntec;
	}
	public void setCasasDecimaisDescAntec(int casasDecimaisDescAntec) {
		this.casasDecimaisDescAntec = casasDecimaisDescAntec;
	}
	/**
	 * The getter is named getPermiteAlterarTaxaJuros while the setter is
	 * setPermitirAlterarTaxaJuros, yet both touch the same field.
	 */
	public int getPermiteAlterarTaxaJuros() {
		return permitirAlterarTaxaJuros;
	}
	public void setPermitirAlterarTaxaJuros(int permitirAlterarTaxaJuros) {
		this.permitirAlterarTaxaJuros = permitirAlterarTaxaJuros;
	}
	public float getPercJurosMensal() {
		return percJurosMensal;
	}
	public void setPercJurosMensal(float percJurosMensal) {
		this.percJurosMensal = percJurosMensal;
	}
	public float getPercDescAntec() {
		return percDescAntec;
	}
	public void setPercDescAntec(float percDescAntec) {
		this.percDescAntec = percDescAntec;
	}
	public float getPercVariacaoDebitoCreditoMaior() {
		return percVariacaoDebitoCreditoMaior;
	}
	public void setPercVariacaoDebitoCreditoMaior(float percVariacaoDebitoCreditoMaior) {
		this.percVariacaoDebitoCreditoMaior = percVariacaoDebitoCreditoMaior;
	}
	public float getPercVariacaoDebitoCreditoMenor() {
		return percVariacaoDebitoCreditoMenor;
	}
	public void setPercVariacaoDebitoCreditoMenor(float percVariacaoDebitoCreditoMenor) {
		this.percVariacaoDebitoCreditoMenor = percVariacaoDebitoCreditoMenor;
	}
	public int getDestinoDebitoCredito() {
		return destinoDebitoCredito;
	}
	public void setDestinoDebitoCredito(int destinoDebitoCredito) {
		this.destinoDebitoCredito = destinoDebitoCredito;
	}
	public int getDebitoCreditoSomenteEstoque() {
		return debitoCreditoSomenteEstoque;
	}
	public void setDebitoCreditoSomenteEstoque(int debitoCreditoSomenteEstoque) {
		this.debitoCreditoSomenteEstoque = debitoCreditoSomenteEstoque;
	}
	public float getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}
	public void setSaldoDebitoCredito(float saldoDebitoCredito) {
		this.saldoDebitoCredito = saldoDebitoCredito;
	}
	public int getQuantHorasBloqueio() {
		return quantHorasBloqueio;
	}
	public void setQuantHorasBloqueio(int quantHorasBloqueio) {
		this.quantHorasBloqueio = quantHorasBloqueio;
	}
	public int getAcaoBloqueio() {
		return acaoBloqueio;
	}
	public void setAcaoBloqueio(int acaoBloqueio) {
		this.acaoBloqueio = acaoBloqueio;
	}
	public int getBloquearItemSemEstoque() {
		return bloquearItemSemEstoque;
	}
	public void setBloquearItemSemEstoque(int bloquearItemSemEstoque) {
		this.bloquearItemSemEstoque = bloquearItemSemEstoque;
	}
	public int getMinutosEntreBackup() {
		return minutosEntreBackup;
	}
	public void setMinutosEntreBackup(int minutosEntreBackup) {
		this.minutosEntreBackup = minutosEntreBackup;
	}
	public int getQuantDiasUteis() {
		return quantDiasUteis;
	}
	public void setQuantDiasUteis(int quantDiasUteis) {
		this.quantDiasUteis = quantDiasUteis;
	}
	public int getQuantDiasUteisTrabalhados() {
		return quantDiasUteisTrabalhados;
	}
	public void setQuantDiasUteisTrabalhados(int quantDiasUteisTrabalhados) {
		this.quantDiasUteisTrabalhados = quantDiasUteisTrabalhados;
	}
	public Date getDtUltConexao() {
		return dtUltConexao;
	}
	/**
	 * Passing null clears the date back to the state of a new instance.
	 */
	public void setDtUltConexao(Date dtUltConexao) {
		this.dtUltConexao = dtUltConexao;
	}
	public int getUtilizarGps() {
		return utilizarGps;
	}
	public void setUtilizarGps(int utilizarGps) {
		this.utilizarGps = utilizarGps;
	}
	public int getTempoMinimoAtualizacaoGps() {
		return tempoMinimoAtualizacaoGps;
	}
	public void setTempoMinimoAtualizacaoGps(int tempoMinimoAtualizacaoGps) {
		this.tempoMinimoAtualizacaoGps = tempoMinimoAtualizacaoGps;
	}
	public int getDistanciaMinimaAtualizacaoGps() {
		return distanciaMinimaAtualizacaoGps;
	}
	public void setDistanciaMinimaAtualizacaoGps(int distanciaMinimaAtualizacaoGps) {
		this.distanciaMinimaAtualizacaoGps = distanciaMinimaAtualizacaoGps;
	}
	public int getQualidadeMinimaGps() {
		return qualidadeMinimaGps;
	}
	public void setQualidadeMinimaGps(int qualidadeMinimaGps) {
		this.qualidadeMinimaGps = qualidadeMinimaGps;
	}
	public int getForcarLeituraMens() {
		return forcarLeituraMens;
	}
	public void setForcarLeituraMens(int forcarLeituraMens) {
		this.forcarLeituraMens = forcarLeituraMens;
	}
	public int getAlertaAlvara() {
		return alertaAlvara;
	}
	public void setAlertaAlvara(int alertaAlvara) {
		this.alertaAlvara = alertaAlvara;
	}
	public int getDiasAlertaAlvara() {
		return diasAlertaAlvara;
	}
	public void setDiasAlertaAlvara(int diasAlertaAlvara) {
		this.diasAlertaAlvara = diasAlertaAlvara;
	}
	/**
	 * Quatidade is spelled this way in the field and in both accessors, so a search for Quantidade
	 * will not find them.
	 */
	public int getCasasDecimaisQuatidade() {
		return casasDecimaisQuatidade;
	}
	public void setCasasDecimaisQuatidade(int casasDecimaisQuatidade) {
		this.casasDecimaisQuatidade = casasDecimaisQuatidade;
	}
	public int getForcarCadastroEmail() {
		return forcarCadastroEmail;
	}
	public void setForcarCadastroEmail(int forcarCadastroEmail) {
		this.forcarCadastroEmail = forcarCadastroEmail;
	}
	public int getUtilizar_catalogo() {
		return utilizar_catalogo;
	}
	public void setUtilizar_catalogo(int utilizar_catalogo) {
		this.utilizar_catalogo = utilizar_catalogo;
	}
	public int getEnviar_pedido_email() {
		return enviar_pedido_email;
	}
	public void setEnviar_pedido_email(int enviar_pedido_email) {
		this.enviar_pedido_email = enviar_pedido_email;
	}
	public float getPerc_uso_maximo_debito_credito() {
		return perc_uso_maximo_debito_credito;
	}
	public void setPerc_uso_maximo_debito_credito(float perc_uso_maximo_debito_credito) {
		this.perc_uso_maximo_debito_credito = perc_uso_maximo_debito_credito;
	}
	public float getPerc_uso_debito_credito() {
		return perc_uso_debito_credito;
	}
	/**
	 * This setter does not compare the new value with perc_uso_maximo_debito_credito, so a usage
	 * above the stored maximum is kept as given.
	 */
	public void setPerc_uso_debito_credito(float perc_uso_debito_credito) {
		this.perc_uso_debito_credito = perc_uso_debito_credito;
	}
    
    
}
