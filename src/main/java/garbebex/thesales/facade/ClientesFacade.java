/*
 * Gives screens client lookups built on RepositorioClientes. Most methods pass a search value
 * straight to the repository and return its open Cursor, which the caller must close. On
 * SQLException they return null after showing and printing the error. buscaTodos and
 * buscaClientePorCnpj instead copy rows into Clientes objects, turning empty date strings into
 * null and parsing the others with one of two patterns. In their finally block they close both the
 * cursor and the database returned by ApplicationContext.getDatabase(), so the database is closed
 * after every call to them, including successful ones.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.modelo.Clientes;
import garbebex.thesales.repositorio.RepositorioClientes;
import garbebex.thesales.widget.MensagemErro;

public class ClientesFacade {
	/**
	 * Passed to every MensagemErro so errors are shown on the calling screen.
	 */
	private Activity parentActivity;
	private RepositorioClientes rClientes;
	
	public ClientesFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		this.rClientes = new RepositorioClientes();
	}
	
	/**
	 * Passes the column name nome_fantasia to the repository and hands back its cursor unchanged;
	 * a caller that gets null must not move or close it.
	 */
	public Cursor buscaTodosAsCursor() {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.listAllAsCursor("nome_fantasia");
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível listar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}

	/**
	 * Same shape as buscaTodosAsCursor: the matching is decided by the repository, and null comes
	 * back only when an SQLException was reported.
	 */
	public Cursor buscaPorNomeFantasiaAsCursos(String nomeFantasia) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorNomeFantasia(nomeFantasia);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}
	
	/**
	 * Same as buscaPorNomeFantasiaAsCursos except that it calls the repository's
	 * buscaPorParteNomeFantasia.
	 */
	public Cursor buscaPorParteNomeFantasiaAsCursos(String nomeFantasia) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorParteNomeFantasia(nomeFantasia);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}
	
	/**
	 * Searches by the nome column through the repository; the null-on-SQLException rule applies
	 * here too.
	 */
	public Cursor buscaPorNomeAsCursos(String nome) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorNome(nome);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}
	
	/**
	 * Same as buscaPorNomeAsCursos except that it calls the repository's buscaPorParteNome.
	 */
	public Cursor buscaPorParteNomeAsCursos(String nome) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorParteNome(nome);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}

	/**
	 * The cnpj string is passed through unchanged, so any formatting it needs must be done by the
	 * caller or the repository.
	 */
	public Cursor buscaPorCnpjAsCursor(String cnpj) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorCnpj(cnpj);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}

		return cResultado;
	}

	/**
	 * The id arrives as a String and is passed through as is, not converted to a number here.
	 */
	public Cursor buscaPorIdAsCursor(String idCliente) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaPorId(idCliente);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível buscar os clientes");
			e.printStackTrace();
		}

		return cResultado;
	}
	
	/**
	 * The whole array is handed to the repository in one call, and all matches come back in a
	 * single cursor.
	 */
	public Cursor buscaClientes(Object[] cnpjArray) {
		Cursor cResultado = null;
		try {
			cResultado = rClientes.buscaClientes(cnpjArray);
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível listar os clientes");
			e.printStackTrace();
		}
		return cResultado;
	}

	/**
	 * Reads every row into a list. The list is empty if there are no rows or the query fails, and
	 * it holds the rows read so far if a later row fails.
	 */
	public List<Clientes> buscaTodos() {
		Cursor cResultado = null;
		List<Clientes> resultadoList = new ArrayList<Clientes>();
		try {
			// The repository is called directly rather than through buscaTodosAsCursor, so this
			// method owns the cursor and can close it in finally.
			cResultado = rClientes.listAllAsCursor("nome_fantasia");
			// An empty table skips the loop and returns an empty list.
			if (cResultado.moveToFirst()) {
				do {
					Clientes cliente = new Clientes();
					
					//@formatter:off
					cliente.setId(cResultado.getInt(cResultado.getColumnIndexOrThrow("_id")));
					cliente.setCnpj(cResultado.getString(cResultado.getColumnIndexOrThrow("cnpj")));
					cliente.setIdCliente(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_cliente")));
					cliente.setNome(cResultado.getString(cResultado.getColumnIndexOrThrow("nome")));
					cliente.setNomeFantasia(cResultado.getString(cResultado.getColumnIndexOrThrow("nome_fantasia")));					
					cliente.setEndereco(cResultado.getString(cResultado.getColumnIndexOrThrow("endereco")));
					cliente.setBairro(cResultado.getString(cResultado.getColumnIndexOrThrow("bairro")));
					cliente.setCidade(cResultado.getString(cResultado.getColumnIndexOrThrow("cidade")));
					cliente.setUf(cResultado.getString(cResultado.getColumnIndexOrThrow("uf")));
					cliente.setCep(cResultado.getInt(cResultado.getColumnIndexOrThrow("cep")));
					cliente.setFone(cResultado.getString(cResultado.getColumnIndexOrThrow("fone")));
					cliente.setFax(cResultado.getString(cResultado.getColumnIndexOrThrow("fax")));
					cliente.setNomeContato(cResultado.getString(cResultado.getColumnIndexOrThrow("nome_contato")));
					cliente.setFoneContato(cResultado.getString(cResultado.getColumnIndexOrThrow("fone_contato")));
					cliente.setAnivContato(cResultado.getString(cResultado.getColumnIndexOrThrow("aniv_contato")));
					cliente.setCargoContato(cResultado.getString(cResultado.getColumnIndexOrThrow("cargo_contato")));
					cliente.seteMail(cResultado.getString(cResultado.getColumnIndexOrThrow("e_mail")));
					cliente.setInscEstadual(cResultado.getString(cResultado.getColumnIndexOrThrow("insc_estadual")));					
					cliente.setAlvara(cResultado.getString(cResultado.getColumnIndexOrThrow("alvara")));
					// TextUtils.isEmpty is true for both null and "", so either one stores a null
					// date; any other value must match yyyy-MM-dd exactly, or a ParseException
					// ends the loop.
					cliente.setDtVenctoAlvara(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_alvara"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_alvara"))));
					cliente.setIdVendedor(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_vendedor")));
					cliente.setIdVendedor(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_vendedor")));
					cliente.setIdGrupo(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_grupo")));
					cliente.setIdStatus(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_status")));
					// Unlike its neighbours, this column is looked up with getColumnIndex, so a
					// missing limite_credito does not raise IllegalArgumentException at this line.
					cliente.setLimiteCredito(cResultado.getFloat(cResultado.getColumnIndex("limite_credito")));
					cliente.setIdTabelaPreco(cResultado.getString(cResultado.getColumnIndexOrThrow("id_tabela_preco")));
					cliente.setIdCondPagto(cResultado.getString(cResultado.getColumnIndexOrThrow("id_cond_pagto")));
					cliente.setCodPortador(cResultado.getInt(cResultado.getColumnIndexOrThrow("cod_portador")));
					cliente.setTipoFrete(cResultado.getInt(cResultado.getColumnIndexOrThrow("tipo_frete")));
					cliente.setDtCadastro(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_cadastro"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_cadastro"))));
					// The last-visit and last-sale columns use a different pattern with a literal
					// T between date and time; a value with only a date part fails to parse here.
					cliente.setDtUltVisita(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_visita"))) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_visita"))));
					cliente.setDtUltVenda(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_venda"))) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_venda"))));
					cliente.setObs(cResultado.getString(cResultado.getColumnIndexOrThrow("obs")));
					cliente.setLatitude(cResultado.getDouble(cResultado.getColumnIndexOrThrow("latitude")));
					cliente.setLongitude(cResultado.getDouble(cResultado.getColumnIndexOrThrow("longitude")));
					cliente.setSaldoLimiteCredito(cResultado.getDouble(cResultado.getColumnIndexOrThrow("saldo_limite_credito")));
					cliente.setPercDesc(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_desc")));
					// Limit-expiry and export dates go back to the date-only pattern, like
					// dt_cadastro.
					cliente.setDtVenctoLimiteCredito(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_limite_credito"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_limite_credito"))));
					cliente.setDtExportacao(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_exportacao"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_exportacao"))));
					//@formatter:on

					resultadoList.add(cliente);
				} while (cResultado.moveToNext());
			}
		} catch (SQLException e) {
			new MensagemErro(this.parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível listar os clientes");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			new MensagemErro(this.parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível listar os clientes");
			e.printStackTrace();
		} catch (ParseException e) {
			new MensagemErro(this.parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível listar os clientes");
			e.printStackTrace();
		} finally {
			// The null check covers the case where the query itself threw before a cursor existed.
			if (cResultado != null)
				cResultado.close();
			// The database is closed on every path, so other code that still holds the same
			// database object must reopen it before use.
			ApplicationContext.getDatabase().close();
		}

		// Always returns a list, never null.
		return resultadoList;
	}

	/**
	 * Unlike the cursor methods, this one returns an object, filled only from the first matching
	 * row. It returns null when nothing matches or the query fails.
	 */
	public Clientes buscaClientePorCnpj(String cnpj) {
		Cursor cResultado = null;
		Clientes cliente = null;
		try {
			cResultado = rClientes.buscaClientePorCnpj(cnpj);
			// Only the first row is read; any further rows with the same cnpj are ignored.
			if (cResultado.moveToFirst()) {
				// The object is created before its fields are filled. If a column lookup or a date
				// parse fails partway through, the caller gets a partly filled client, not null.
				cliente = new Clientes();

				//@formatter:off
				cliente.setId(cResultado.getInt(cResultado.getColumnIndexOrThrow("_id")));
				cliente.setCnpj(cResultado.getString(cResultado.getColumnIndexOrThrow("cnpj")));
				cliente.setIdCliente(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_cliente")));
				cliente.setNome(cResultado.getString(cResultado.getColumnIndexOrThrow("nome")));
				cliente.setNomeFantasia(cResultado.getString(cResultado.getColumnIndexOrThrow("nome_fantasia")));
				cliente.setEndereco(cResultado.getString(cResultado.getColumnIndexOrThrow("endereco")));
				cliente.setBairro(cResultado.getString(cResultado.getColumnIndexOrThrow("bairro")));
				cliente.setCidade(cResultado.getString(cResultado.getColumnIndexOrThrow("cidade")));
				cliente.setUf(cResultado.getString(cResultado.getColumnIndexOrThrow("uf")));
				cliente.setCep(cResultado.getInt(cResultado.getColumnIndexOrThrow("cep")));
				cliente.setFone(cResultado.getString(cResultado.getColumnIndexOrThrow("fone")));
				cliente.setFax(cResultado.getString(cResultado.getColumnIndexOrThrow("fax")));
				cliente.setNomeContato(cResultado.getString(cResultado.getColumnIndexOrThrow("nome_contato")));
				cliente.setFoneContato(cResultado.getString(cResultado.getColumnIndexOrThrow("fone_contato")));
				cliente.setAnivContato(cResultado.getString(cResultado.getColumnIndexOrThrow("aniv_contato")));
				cliente.setCargoContato(cResultado.getString(cResultado.getColumnIndexOrThrow("cargo_contato")));
				cliente.seteMail(cResultado.getString(cResultado.getColumnIndexOrThrow("e_mail")));
				cliente.setInscEstadual(cResultado.getString(cResultado.getColumnIndexOrThrow("insc_estadual")));
				cliente.setAlvara(cResultado.getString(cResultado.getColumnIndexOrThrow("alvara")));
				// Empty or null date strings become null dates here too; other values are parsed
				// with yyyy-MM-dd.
				cliente.setDtVenctoAlvara(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_alvara"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_alvara"))));
				cliente.setIdVendedor(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_vendedor")));
				cliente.setIdVendedor(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_vendedor")));
				cliente.setIdGrupo(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_grupo")));
				cliente.setIdStatus(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_status")));
				cliente.setLimiteCredito(cResultado.getFloat(cResultado.getColumnIndex("limite_credito")));
				cliente.setIdTabelaPreco(cResultado.getString(cResultado.getColumnIndexOrThrow("id_tabela_preco")));
				cliente.setIdCondPagto(cResultado.getString(cResultado.getColumnIndexOrThrow("id_cond_pagto")));
				cliente.setCodPortador(cResultado.getInt(cResultado.getColumnIndexOrThrow("cod_portador")));
				cliente.setTipoFrete(cResultado.getInt(cResultado.getColumnIndexOrThrow("tipo_frete")));
				cliente.setDtCadastro(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_cadastro"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_cadastro"))));
				// Same literal-T pattern as in buscaTodos, so both methods accept the same stored
				// formats.
				cliente.setDtUltVisita(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_visita"))) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_visita"))));
				cliente.setDtUltVenda(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_venda"))) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_venda"))));
				cliente.setObs(cResultado.getString(cResultado.getColumnIndexOrThrow("obs")));
				cliente.setLatitude(cResultado.getDouble(cResultado.getColumnIndexOrThrow("latitude")));
				cliente.setLongitude(cResultado.getDouble(cResultado.getColumnIndexOrThrow("longitude")));
				cliente.setSaldoLimiteCredito(cResultado.getDouble(cResultado.getColumnIndexOrThrow("saldo_limite_credito")));
				cliente.setPercDesc(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_desc")));
				cliente.setDtVenctoLimiteCredito(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_limite_credito"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_vencto_limite_credito"))));
				cliente.setDtExportacao(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_exportacao"))) ? null : new SimpleDateFormat("yyyy-MM-dd").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_exportacao"))));
				//@formatter:on
			}
		} catch (IllegalArgumentException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível carregar o cliente");
			e.printStackTrace();
		} catch (SQLException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível carregar o cliente");
			e.printStackTrace();
		} catch (ParseException e) {
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Clientes", "Não foi possível carregar o cliente");
			e.printStackTrace();
		} finally {
			// Like buscaTodos, this closes the cursor when one was obtained and always closes the
			// shared database.
			if (cResultado != null)
				cResultado.close();
			ApplicationContext.getDatabase().close();
		}

		return cliente;
	}
}
