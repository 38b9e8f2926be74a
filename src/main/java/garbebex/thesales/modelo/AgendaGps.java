/*
 * Holds one visit as plain fields behind getters and setters that store and return values
 * unchanged, with no checks or conversions. Primitive fields read 0 until set, while the reference
 * fields read null.
 */
package garbebex.thesales.modelo;

import java.util.Date;

/**
 * One GPS visit record (agenda_gps row); id is null until the row is saved.
 */
public class AgendaGps {

	/**
	 * An Integer rather than an int, so unboxing an unsaved id, as in int x = getId(), throws
	 * NullPointerException; check for null first.
	 */
	private Integer id;
	private int idVendedor;
	private int idCliente;
	private String nomeCliente;
	/**
	 * The salesperson's and the client's positions are kept as separate latitude and longitude
	 * pairs; nothing here compares them or computes a distance.
	 */
	private double latitudeVendedor;
	private double longitudeVendedor;
	private double latitudeCliente;
	private double longitudeCliente;
	/**
	 * No default is set, so this reads null until it is set.
	 */
	private String motivoNaoVenda;
	private double vlrUltVenda;
	/**
	 * The setter stores the caller's Date reference, so changing that Date afterwards also changes
	 * this record.
	 */
	private Date dtPesquisa;
	/**
	 * A bare int; nothing in this class gives meaning to its values.
	 */
	private int status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public double getLatitudeVendedor() {
		return latitudeVendedor;
	}

	public void setLatitudeVendedor(double latitudeVendedor) {
		this.latitudeVendedor = latitudeVendedor;
	}

	public double getLongitudeVendedor() {
		return longitudeVendedor;
	}

	public void setLongitudeVendedor(double longitudeVendedor) {
		this.longitudeVendedor = longitudeVendedor;
	}

	public double getLatitudeCliente() {
		return latitudeCliente;
	}

	public void setLatitudeCliente(double latitudeCliente) {
		this.latitudeCliente = latitudeCliente;
	}

	public double getLongitudeCliente() {
		return longitudeCliente;
	}

	public void setLongitudeCliente(double longitudeCliente) {
		this.longitudeCliente = longitudeCliente;
	}

	public String getMotivoNaoVenda() {
		return motivoNaoVenda;
	}

	public void setMotivoNaoVenda(String motivoNaoVenda) {
		this.motivoNaoVenda = motivoNaoVenda;
	}

	public double getVlrUltVenda() {
		return vlrUltVenda;
	}

	public void setVlrUltVenda(double vlrUltVenda) {
		this.vlrUltVenda = vlrUltVenda;
	}

	public Date getDtPesquisa() {
		return dtPesquisa;
	}

	public void setDtPesquisa(Date dtPesquisa) {
		this.dtPesquisa = dtPesquisa;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
