/*
 * Holds one row pairing a price-table id and a product id with two float discounts, an int range
 * from quantI to quantF, an int promocao value and a start and end Date, all set and read through
 * plain accessors.
 */
package garbebex.thesales.modelo;

import java.util.Date;

public class TabQuant {
	private int id;
	private String idTabelaPreco;
	private String idProduto;
	private float percDesc;
	private float percDesc2;
	/**
	 * The class does not check that quantI is at most quantF, nor whether the bounds are
	 * inclusive; code that matches quantities against this row decides that.
	 */
	private int quantI;
	private int quantF;
	private int promocao;
	/**
	 * Both validity dates are shared by reference with the caller and may be null; no ordering
	 * between them is enforced.
	 */
	private Date dtValidadeI;
	private Date dtValidadeF;

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getQuantI() {
		return quantI;
	}
	
	public void setQuantI(int quantI) {
		this.quantI = quantI;
	}
	
	public int getQuantF() {
		return quantF;
	}
	
	public void setQuantF(int quantF) {
		this.quantF = quantF;
	}
	
	public int getPromocao() {
		return promocao;
	}
	
	public void setPromocao(int promocao) {
		this.promocao = promocao;
	}
	
	public String getIdTabelaPreco() {
		return idTabelaPreco;
	}
	
	public void setIdTabelaPreco(String idTabelaPreco) {
		this.idTabelaPreco = idTabelaPreco;
	}
	
	public String getIdProduto() {
		return idProduto;
	}
	
	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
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
	
	public Date getDtValidadeI() {
		return dtValidadeI;
	}
	
	public void setDtValidadeI(Date dtValidadeI) {
		this.dtValidadeI = dtValidadeI;
	}

	public Date getDtValidadeF() {
		return dtValidadeF;
	}
	
	public void setDtValidadeF(Date dtValidadeF) {
		this.dtValidadeF = dtValidadeF;
	}
	
}
