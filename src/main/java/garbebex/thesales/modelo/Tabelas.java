/*
 * Holds one price table as a plain bean: its id kept as text, its description and two int flags,
 * with no logic of its own. toString returns the description for spinner display.
 */
package garbebex.thesales.modelo;

/**
 * One price table (tabelas row) offered to a customer.
 */
public class Tabelas {

	/**
	 * A String, so it can be bound as the query argument of
	 * RepositorioProdutos.buscaItensTabelaPreco without conversion.
	 */
	private String idTabelaPreco;
	private String descricao;
	private int alteraPrecoDesc;
	private int promocaoFechada;

	public String getIdTabelaPreco() {
		return idTabelaPreco;
	}

	public void setIdTabelaPreco(String idTabelaPreco) {
		this.idTabelaPreco = idTabelaPreco;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getAlteraPrecoDesc() {
		return alteraPrecoDesc;
	}

	public void setAlteraPrecoDesc(int alteraPrecoDesc) {
		this.alteraPrecoDesc = alteraPrecoDesc;
	}

	public int getPromocaoFechada() {
		return promocaoFechada;
	}

	public void setPromocaoFechada(int promocaoFechada) {
		this.promocaoFechada = promocaoFechada;
	}

	@Override
	public String toString() {
		// An ArrayAdapter shows this text in its spinner.
		return descricao;
	}

}
