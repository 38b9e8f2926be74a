/*
 * Holds one param_diversos row as a plain bean with an id, a code, a description, a type and three
 * float parameters, each reached only through its getter and setter. toString returns the
 * description, so a list of these can back a spinner directly.
 */
package garbebex.thesales.modelo;

/**
 * One param_diversos row: a code and its description within a type (TPPED, COPAG, ...).
 */
public class ParamDiversos {

	private int id;
	private int codigo;
	private String descricao;
	private String tipo;
	/**
	 * The three param fields read as 0 until set, as Java float fields default to zero.
	 */
	private float param1;
	private float param2;
	private float param3;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public float getParam1() {
		return param1;
	}

	public void setParam1(float param1) {
		this.param1 = param1;
	}

	public float getParam2() {
		return param2;
	}

	public void setParam2(float param2) {
		this.param2 = param2;
	}

	public float getParam3() {
		return param3;
	}

	public void setParam3(float param3) {
		this.param3 = param3;
	}

	@Override
	public String toString() {
		// An ArrayAdapter shows this text in its spinner.
		return descricao;
	}

}
