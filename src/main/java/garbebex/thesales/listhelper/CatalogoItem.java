/*
 * Holds one catalogue item as nine values that the constructor sets once and that getters alone
 * read back. There are no setters, so an item never changes after it is built. Nothing is checked,
 * so any field may be null except estoque, which is an int.
 */
package garbebex.thesales.listhelper;

public class CatalogoItem {
    private String codigo;
    private String codigoBarras;
    private String caminhoImagem;
    private String descricao;
    private String marca;
    private String familia;
    private String unidade;
    private String caixa;
    private int estoque;
    
    
    
    /**
     * Arguments follow the field order, and eight of them are Strings, so two swapped arguments
     * still compile and land in the wrong fields.
     */
    public CatalogoItem(String codigo, String codigoBarras, String caminhoImagem, String descricao, String marca, String familia, String unidade, String caixa, int estoque) {
    	this.codigo = codigo;
		this.codigoBarras = codigoBarras;
		this.caminhoImagem = caminhoImagem;
		this.descricao = descricao;
		this.marca = marca;
		this.familia = familia;
		this.unidade = unidade;
		this.caixa = caixa;
		this.estoque = estoque;
    }



	public String getCodigo() {
		return codigo;
	}



	public String getCodigoBarras() {
		return codigoBarras;
	}



	public String getCaminhoImagem() {
		return caminhoImagem;
	}



	public String getDescricao() {
		return descricao;
	}



	public String getMarca() {
		return marca;
	}



	public String getFamilia() {
		return familia;
	}



	public String getUnidade() {
		return unidade;
	}



	public String getCaixa() {
		return caixa;
	}



	public int getEstoque() {
		return estoque;
	}
}
