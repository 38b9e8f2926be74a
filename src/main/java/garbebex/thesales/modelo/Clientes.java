/*
 * Carries a customer as plain fields behind getters and setters that store and return values as
 * given, with no validation or formatting. Every field is a primitive, a String or a Date, so
 * default Java serialization covers the whole object when it goes into an Intent or Bundle.
 * Primitive fields read 0 until set; String and Date fields read null.
 */
package garbebex.thesales.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * One customer (clientes row). Serializable, so it travels in an Intent.
 */
public class Clientes implements Serializable {

	/**
	 * Fixed at 1 so that a stream written before a field was added or removed still reads back,
	 * with the new field at its default. Without it, Java derives the id from the class shape, and
	 * such a change makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A separate int from idCliente; nothing in this class links the two, so callers must set each
	 * one.
	 */
	private int id;
	private int idCliente;
	/**
	 * Kept as a String, so leading zeros and any punctuation survive; the fragments find a client
	 * by matching this kind of value against clientes.cnpj.
	 */
	private String cnpj;
	private String nome;
	private String nomeFantasia;
	private String endereco;
	private String bairro;
	private String cidade;
	private String uf;
	/**
	 * An int keeps only the digits and drops leading zeros: 01234567 is stored as 1234567. Pad it
	 * back to eight digits, for example with String.format("%08d", cep), before showing it.
	 */
	private int cep;
	private String fone;
	private String fax;
	private String nomeContato;
	private String foneContato;
	/**
	 * Text rather than a Date, so it holds whatever format the caller wrote.
	 */
	private String anivContato;
	private String cargoContato;
	private String eMail;
	private String inscEstadual;
	private String alvara;
	private Date dtVenctoAlvara;
	private int idVendedor;
	private int idSegmento;
	private int idGrupo;
	private int idStatus;
	/**
	 * A float, unlike the double saldoLimiteCredito. A float keeps about seven significant digits,
	 * so large limits lose cents, and comparing the two widens the float to double first.
	 */
	private float limiteCredito;
	/**
	 * These codes are Strings, unlike the numeric ids around them, so they compare as text: "01"
	 * and "1" differ.
	 */
	private String idTabelaPreco;
	private String idCondPagto;
	private int codPortador;
	private int tipoFrete;
	/**
	 * Each Date setter stores the caller's reference, so changing that Date later also changes
	 * this client's value.
	 */
	private Date dtCadastro;
	private Date dtUltVisita;
	private Date dtUltVenda;
	private String obs;
	/**
	 * Reads 0.0 when never set, which cannot be told apart from a real coordinate of zero.
	 */
	private double latitude;
	private double longitude;
	private double saldoLimiteCredito;
	private Date dtVenctoLimiteCredito;
	private Date dtExportacao;
	/**
	 * This field, optante_sn and perc_acrescimo keep their underscores. Their accessors are named
	 * like getCons_final, and bean tools see properties with the same underscored names.
	 */
	private int cons_final;
	private int optante_sn;
	private float perc_acrescimo;
	private float percDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public int getCep() {
		return cep;
	}

	public void setCep(int cep) {
		this.cep = cep;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getNomeContato() {
		return nomeContato;
	}

	public void setNomeContato(String nomeContato) {
		this.nomeContato = nomeContato;
	}

	public String getFoneContato() {
		return foneContato;
	}

	public void setFoneContato(String foneContato) {
		this.foneContato = foneContato;
	}

	public String getAnivContato() {
		return anivContato;
	}

	public void setAnivContato(String anivContato) {
		this.anivContato = anivContato;
	}

	public String getCargoContato() {
		return cargoContato;
	}

	public void setCargoContato(String cargoContato) {
		this.cargoContato = cargoContato;
	}

	/**
	 * The accessor is geteMail, with a lowercase e. Code calling getEMail will not compile, and
	 * bean introspection finds a property named eMail.
	 */
	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String getInscEstadual() {
		return inscEstadual;
	}

	public void setInscEstadual(String inscEstadual) {
		this.inscEstadual = inscEstadual;
	}

	public String getAlvara() {
		return alvara;
	}

	public void setAlvara(String alvara) {
		this.alvara = alvara;
	}

	public Date getDtVenctoAlvara() {
		return dtVenctoAlvara;
	}

	public void setDtVenctoAlvara(Date dtVenctoAlvara) {
		this.dtVenctoAlvara = dtVenctoAlvara;
	}

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public int getIdSegmento() {
		return idSegmento;
	}

	public void setIdSegmento(int idSegmento) {
		this.idSegmento = idSegmento;
	}

	public int getIdGrupo() {
		return idGrupo;
	}

	public void setIdGrupo(int idGrupo) {
		this.idGrupo = idGrupo;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public float getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(float limiteCredito) {
		this.limiteCredito = limiteCredito;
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

	public int getCodPortador() {
		return codPortador;
	}

	public void setCodPortador(int codPortador) {
		this.codPortador = codPortador;
	}

	public int getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(int tipoFrete) {
		this.tipoFrete = tipoFrete;
	}

	public Date getDtCadastro() {
		return dtCadastro;
	}

	public void setDtCadastro(Date dtCadastro) {
		this.dtCadastro = dtCadastro;
	}

	public Date getDtUltVisita() {
		return dtUltVisita;
	}

	public void setDtUltVisita(Date dtUltVisita) {
		this.dtUltVisita = dtUltVisita;
	}

	public Date getDtUltVenda() {
		return dtUltVenda;
	}

	public void setDtUltVenda(Date dtUltVenda) {
		this.dtUltVenda = dtUltVenda;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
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

	public double getSaldoLimiteCredito() {
		return saldoLimiteCredito;
	}

	public void setSaldoLimiteCredito(double saldoLimiteCredito) {
		this.saldoLimiteCredito = saldoLimiteCredito;
	}

	public Date getDtVenctoLimiteCredito() {
		return dtVenctoLimiteCredito;
	}

	public void setDtVenctoLimiteCredito(Date dtVenctoLimiteCredito) {
		this.dtVenctoLimiteCredito = dtVenctoLimiteCredito;
	}

	public Date getDtExportacao() {
		return dtExportacao;
	}

	public void setDtExportacao(Date dtExportacao) {
		this.dtExportacao = dtExportacao;
	}

	public int getCons_final() {
		return cons_final;
	}

	public void setCons_final(int cons_final) {
		this.cons_final = cons_final;
	}

	public int getOptante_sn() {
		return optante_sn;
	}

	public void setOptante_sn(int optante_sn) {
		this.optante_sn = optante_sn;
	}

	public float getPerc_acrescimo() {
		return perc_acrescimo;
	}

	public void setPerc_acrescimo(float perc_acrescimo) {
		this.perc_acrescimo = perc_acrescimo;
	}

	public float getPercDesc() {
		return percDesc;
	}

	public void setPercDesc(float percDesc) {
		this.percDesc = percDesc;
	}

}
