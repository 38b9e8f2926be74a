/*
 * Loads the single Parametros settings row through RepositorioParametros and copies every column
 * into a Parametros object: identity, mail and web-service settings, pricing limits, decimal
 * places, debit/credit, blocking, GPS and backup settings. Reading stops at the first row, and any
 * further rows are ignored. A missing row gives null. So does a missing column, a database error
 * or an unparsable last-connection timestamp, and each of these failures is also handed to
 * MensagemErro. Only the cursor is closed in finally; the ApplicationContext database is not
 * closed here, unlike in the other facades.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.repositorio.RepositorioParametros;
import garbebex.thesales.widget.MensagemErro;

public class ParametrosFacade {
	
	private Activity parentActivity;
	private RepositorioParametros rParametros;
	
	/**
	 * The activity is kept only so error reports can be attached to it, and each facade creates
	 * its own repository.
	 */
	public ParametrosFacade(Activity parentActivity) {
		this.parentActivity = parentActivity;
		rParametros = new RepositorioParametros();
	}
	
	/**
	 * Busca os valores na tabela Parametros
	 * @return Parametros, ou null se não houver registro ou em caso de erro
	 */
	public Parametros carregaParametros() {
		// Stays null when moveToFirst finds no row, and callers must check for that before reading
		// any setting.
		Parametros resultado = null;
		Cursor cResultado = null;
		
		try {
			
			cResultado = rParametros.carregaParametros();
			// Only the first row is read; there is no loop, so one settings record is assumed.
			if (cResultado.moveToFirst()) {
				// The object exists from here on; an exception in a later setter discards it
				// and null is returned.
				resultado = new Parametros();
				
				// Each column is looked up by name, so the order of the setters does not matter,
				// but a renamed or missing column aborts the whole load through
				// IllegalArgumentException.
				resultado.setId(cResultado.getInt(cResultado.getColumnIndexOrThrow("_id")));
				resultado.setIdVendedor(cResultado.getInt(cResultado.getColumnIndexOrThrow("id_vendedor")));
				resultado.setNome(cResultado.getString(cResultado.getColumnIndexOrThrow("nome")));
				resultado.seteMailDestino(cResultado.getString(cResultado.getColumnIndexOrThrow("e_mail_destino")));
				resultado.seteMailVendedor(cResultado.getString(cResultado.getColumnIndexOrThrow("e_mail_vendedor")));
				resultado.setServidorSmtp(cResultado.getString(cResultado.getColumnIndexOrThrow("servidor_smtp")));
				resultado.setAutenticaSmtp(cResultado.getInt(cResultado.getColumnIndexOrThrow("autentica_smtp")));
				resultado.setServidorPop(cResultado.getString(cResultado.getColumnIndexOrThrow("servidor_pop")));
				resultado.setUsuarioPop(cResultado.getString(cResultado.getColumnIndexOrThrow("usuario_pop")));
				resultado.setSenhaPop(cResultado.getString(cResultado.getColumnIndexOrThrow("senha_pop")));
				resultado.setUrlWs(cResultado.getString(cResultado.getColumnIndexOrThrow("url_ws")));
				resultado.setUrlWsLocal(cResultado.getString(cResultado.getColumnIndexOrThrow("url_ws_local")));
				resultado.setSenhaWs(cResultado.getString(cResultado.getColumnIndexOrThrow("senha_ws")));
				resultado.setNumUltPedido(cResultado.getInt(cResultado.getColumnIndexOrThrow("num_ult_pedido")));
				resultado.setManterPedidoUltDias(cResultado.getInt(cResultado.getColumnIndexOrThrow("manter_pedido_ult_dias")));
				resultado.setDiasAtrasoBloqueioPedido(cResultado.getInt(cResultado.getColumnIndexOrThrow("dias_atraso_bloqueio_pedido")));
				resultado.setValorMinimoPrecoLiquido(cResultado.getDouble(cResultado.getColumnIndexOrThrow("valor_minimo_preco_liquido")));
				resultado.setValorMinimoPedido(cResultado.getDouble(cResultado.getColumnIndexOrThrow("valor_minimo_pedido")));
				resultado.setCasasDecimaisPrecoLiquido(cResultado.getInt(cResultado.getColumnIndexOrThrow("casas_decimais_preco_liquido")));
				resultado.setCasasDecimaisDescAntec(cResultado.getInt(cResultado.getColumnIndexOrThrow("casas_decimais_desc_antec")));
				resultado.setPermitirAlterarTaxaJuros(cResultado.getInt(cResultado.getColumnIndexOrThrow("permitir_alterar_taxa_juros")));
				resultado.setPercJurosMensal(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_juros_mensal")));
				resultado.setPercDescAntec(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_desc_antec")));
				resultado.setPercVariacaoDebitoCreditoMaior(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_variacao_debito_credito_maior")));
				resultado.setPercVariacaoDebitoCreditoMenor(cResultado.getFloat(cResultado.getColumnIndexOrThrow("perc_variacao_debito_credito_menor")));
				resultado.setDestinoDebitoCredito(cResultado.getInt(cResultado.getColumnIndexOrThrow("destino_debito_credito")));
				resultado.setDebitoCreditoSomenteEstoque(cResultado.getInt(cResultado.getColumnIndexOrThrow("debito_credito_somente_estoque")));
				resultado.setSaldoDebitoCredito(cResultado.getFloat(cResultado.getColumnIndexOrThrow("saldo_debito_credito")));
				resultado.setQuantHorasBloqueio(cResultado.getInt(cResultado.getColumnIndexOrThrow("quant_horas_bloqueio")));
				resultado.setAcaoBloqueio(cResultado.getInt(cResultado.getColumnIndexOrThrow("acao_bloqueio")));
				resultado.setBloquearItemSemEstoque(cResultado.getInt(cResultado.getColumnIndexOrThrow("bloquear_item_sem_estoque")));
				resultado.setAlertaAlvara(cResultado.getInt(cResultado.getColumnIndexOrThrow("alerta_alvara")));
				resultado.setDiasAlertaAlvara(cResultado.getInt(cResultado.getColumnIndexOrThrow("dias_alerta_alvara")));
				resultado.setMinutosEntreBackup(cResultado.getInt(cResultado.getColumnIndexOrThrow("minutos_entre_backup")));
				resultado.setQuantDiasUteis(cResultado.getInt(cResultado.getColumnIndexOrThrow("quant_dias_uteis")));
				resultado.setQuantDiasUteisTrabalhados(cResultado.getInt(cResultado.getColumnIndexOrThrow("quant_dias_uteis_trabalhados")));
				// A null or empty dt_ult_conexao becomes a null date. Otherwise the text must
				// match year-month-day, a literal T, then hours, minutes and seconds. It is parsed
				// in the device's default time zone, and text that does not match throws
				// ParseException.
				resultado.setDtUltConexao(TextUtils.isEmpty(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_conexao"))) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(cResultado.getString(cResultado.getColumnIndexOrThrow("dt_ult_conexao"))));
				resultado.setUtilizarGps(cResultado.getInt(cResultado.getColumnIndexOrThrow("utilizar_gps")));
				resultado.setTempoMinimoAtualizacaoGps(cResultado.getInt(cResultado.getColumnIndexOrThrow("tempo_minimo_atualizacao_gps")));
				resultado.setDistanciaMinimaAtualizacaoGps(cResultado.getInt(cResultado.getColumnIndexOrThrow("distancia_minima_atualizacao_gps")));
				resultado.setQualidadeMinimaGps(cResultado.getInt(cResultado.getColumnIndexOrThrow("qualidade_minima_gps")));
				resultado.setForcarLeituraMens(cResultado.getInt(cResultado.getColumnIndexOrThrow("forcar_leitura_mens")));
				resultado.setCasasDecimaisQuatidade(cResultado.getInt(cResultado.getColumnIndexOrThrow("casas_decimais_quantidade")));
				resultado.setForcarCadastroEmail(cResultado.getInt(cResultado.getColumnIndexOrThrow("forcar_cadastro_email")));
				resultado.setBloquearDescDebitoCreditoNegativo(cResultado.getInt(cResultado.getColumnIndexOrThrow("bloquear_desc_debito_credito_negativo")));
				resultado.setQuantPedidoOrcamento(cResultado.getInt(cResultado.getColumnIndexOrThrow("quant_pedido_orcamento")));
				resultado.setEnviar_pedido_email(cResultado.getInt(cResultado.getColumnIndexOrThrow("enviar_pedido_email")));
				// Unlike the other columns, this one and perc_uso_debito_credito use
				// getColumnIndex, which returns -1 instead of throwing when the column is absent.
				resultado.setPerc_uso_maximo_debito_credito(cResultado.getFloat(cResultado.getColumnIndex("perc_uso_maximo_debito_credito")));
				resultado.setBloquear_desc_debito_credito_promocao_casada(cResultado.getInt(cResultado.getColumnIndexOrThrow("bloquear_desc_debito_credito_promocao_casada")));
				resultado.setPerc_uso_debito_credito(cResultado.getFloat(cResultado.getColumnIndex("perc_uso_debito_credito")));
			}
			
		} catch(SQLException e) {
			// The object may already be partly filled when a setter fails, so it is reset to null.
			resultado = null;
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Parametros", "Não foi possível carregar os parametros");
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			resultado = null;
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Parametros", "Não foi possível carregar os parametros");
			e.printStackTrace();
		} catch (ParseException e) {
			resultado = null;
			new MensagemErro(parentActivity, ApplicationContext.getDatabase(), e, "Parametros", "Não foi possível carregar os parametros");
			e.printStackTrace();
		} finally {
			// The cursor can be null here if the repository call itself threw before returning.
			if (cResultado != null) {
				cResultado.close();
			}
		}
		
		// Null stands for both "no settings row" and "load failed". The two cases differ only in
		// whether MensagemErro was invoked.
		return resultado;		
	}
	
}
