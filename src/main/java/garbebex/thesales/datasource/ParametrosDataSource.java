/*
 * Reads and updates the single-row parametros table of the app's SQLite database and maps that row
 * into a Parametros object. A caller constructs it with an Activity and calls open to get the
 * shared db handle before using load, atualizaSaldoDebitoCredito or incrementaNumeroUltimoPedido,
 * then calls close. db stays null until open runs. load fetches the first row and passes the
 * cursor to cursorToParametros, which copies each column through a setter and parses the
 * last-connection timestamp. Both update methods have no WHERE clause, so they change every row in
 * the table.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Parametros;

public class ParametrosDataSource implements DataSource
{
	/**
	 * Log tag used in cursorToParametros, set to the fully qualified class name.
	 */
	private final String TAG = ParametrosDataSource.class.getName();
	/**
	 * Handle assigned by open and used by load and both update methods, so those methods need open
	 * to have run first.
	 */
	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;
	
	public ParametrosDataSource(Activity context) 
	{
		// Only the helper is created here; the database handle itself is obtained later in open.
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * Abre a conexão com o banco de dados.
	 */	
	public void open()
	{
		// A writable handle is taken so the same db can serve both the SELECT in load and the
		// UPDATE statements.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Fecha a conexão com o banco de dados.
	 */	
	public void close() 
	{
		// Closing the helper closes the database it opened, but db still holds the old reference,
		// so open must run again before any further use.
		dbHelper.close();
	}
	
	/**
	 * Carrega os parâmetros do sistema.
	 */
	public Parametros load() 
    {
		// LIMIT 1 treats the table as holding a single row; if several exist, only whichever row
		// SQLite returns first is mapped.
		String query = "SELECT * FROM parametros LIMIT 1"; 
        							
		Cursor cursor = db.rawQuery(query, null);
		// The boolean result is not checked, so the table must already contain its row for the
		// getters in cursorToParametros to read valid data.
		cursor.moveToFirst();

		Parametros parametros = cursorToParametros(cursor);
        // The cursor can be closed right away because cursorToParametros copies every value into
        // plain fields of Parametros.
        cursor.close();
        
        return parametros;
    }
	
	/**
	 * Atualiza o valor do saldo do débito e crédito na tabela de parâmetros.
	 * 
	 * @param saldo O novo valor do saldo de débito e crédito.
	 */
	public void atualizaSaldoDebitoCredito(double saldo) 
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put("saldo_debito_credito", saldo);
		
		// A null whereClause updates all rows, which here means the single parameters row; for
		// example, saldo -150.5 is stored as -150.5, replacing any previous balance.
		db.update("parametros", updateValues, null, null);
	}
	
	public void incrementaNumeroUltimoPedido() 
	{
		// The increment runs inside SQL, so no prior read is needed: a stored 41 becomes 42. A
		// Parametros already returned by load still holds the old number until load is called
		// again.
		String updateQuery = "UPDATE parametros SET num_ult_pedido = num_ult_pedido + 1";
		
		db.execSQL(updateQuery);
	}
	
	/**
	 * Retorna os parâmetros resultantes da consulta na base de dados.
	 * 
	 * @param cursor Cursor contendo o resultado da consulta.
	 * @return Parametros contendo o resultado preenchido com os dados do cursor.
	 */
	private Parametros cursorToParametros(Cursor cursor) 
	{
		// Parses text such as year-month-day, a literal T, then hours:minutes:seconds, with no
		// zone part, so the result is interpreted in the device's default time zone.
		SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Read before the try block; it is null when the column holds SQL NULL, and the check
        // further down relies on that.
        String dataUltimaConexao = cursor.getString(cursor.getColumnIndex("dt_ult_conexao"));
        
        Parametros parametros = new Parametros();
        
        try 
        {
        	// Every column is looked up by name, so column order in the table does not matter,
        	// only the column names.
        	parametros.setId(cursor.getInt(cursor.getColumnIndex("_id")));
	        parametros.setIdVendedor(cursor.getInt(cursor.getColumnIndex("id_vendedor")));
	        parametros.setNome(cursor.getString(cursor.getColumnIndex("nome")));
	        parametros.seteMailDestino(cursor.getString(cursor.getColumnIndex("e_mail_destino")));
	        parametros.seteMailVendedor(cursor.getString(cursor.getColumnIndex("e_mail_vendedor")));
	        parametros.setServidorSmtp(cursor.getString(cursor.getColumnIndex("servidor_smtp")));
	        parametros.setAutenticaSmtp(cursor.getInt(cursor.getColumnIndex("autentica_smtp")));
	        parametros.setServidorPop(cursor.getString(cursor.getColumnIndex("servidor_pop")));
	        parametros.setUsuarioPop(cursor.getString(cursor.getColumnIndex("usuario_pop")));
	        parametros.setSenhaPop(cursor.getString(cursor.getColumnIndex("senha_pop")));
	        parametros.setUrlWs(cursor.getString(cursor.getColumnIndex("url_ws")));
	        parametros.setUrlWsLocal(cursor.getString(cursor.getColumnIndex("url_ws_local")));
	        parametros.setSenhaWs(cursor.getString(cursor.getColumnIndex("senha_ws")));
	        parametros.setNumUltPedido(cursor.getInt(cursor.getColumnIndex("num_ult_pedido")));
	        parametros.setManterPedidoUltDias(cursor.getInt(cursor.getColumnIndex("manter_pedido_ult_dias")));
	        parametros.setDiasAtrasoBloqueioPedido(cursor.getInt(cursor.getColumnIndex("dias_atraso_bloqueio_pedido")));
	        parametros.setValorMinimoPrecoLiquido(cursor.getDouble(cursor.getColumnIndex("valor_minimo_preco_liquido")));
	        parametros.setValorMinimoPedido(cursor.getDouble(cursor.getColumnIndex("valor_minimo_pedido")));
	        parametros.setCasasDecimaisPrecoLiquido(cursor.getInt(cursor.getColumnIndex("casas_decimais_preco_liquido")));
	        parametros.setCasasDecimaisDescAntec(cursor.getInt(cursor.getColumnIndex("casas_decimais_desc_antec")));
	        parametros.setPermitirAlterarTaxaJuros(cursor.getInt(cursor.getColumnIndex("permitir_alterar_taxa_juros")));
	        parametros.setPercJurosMensal(cursor.getFloat(cursor.getColumnIndex("perc_juros_mensal")));
	        parametros.setPercDescAntec(cursor.getFloat(cursor.getColumnIndex("perc_desc_antec")));
	        parametros.setPercVariacaoDebitoCreditoMaior(cursor.getFloat(cursor.getColumnIndex("perc_variacao_debito_credito_maior")));
	        parametros.setPercVariacaoDebitoCreditoMenor(cursor.getFloat(cursor.getColumnIndex("perc_variacao_debito_credito_menor")));
	        parametros.setDestinoDebitoCredito(cursor.getInt(cursor.getColumnIndex("destino_debito_credito")));
	        parametros.setDebitoCreditoSomenteEstoque(cursor.getInt(cursor.getColumnIndex("debito_credito_somente_estoque")));
	        parametros.setSaldoDebitoCredito(cursor.getFloat(cursor.getColumnIndex("saldo_debito_credito")));
	        parametros.setQuantHorasBloqueio(cursor.getInt(cursor.getColumnIndex("quant_horas_bloqueio")));
	        parametros.setAcaoBloqueio(cursor.getInt(cursor.getColumnIndex("acao_bloqueio")));
	        parametros.setBloquearItemSemEstoque(cursor.getInt(cursor.getColumnIndex("bloquear_item_sem_estoque")));
	        parametros.setAlertaAlvara(cursor.getInt(cursor.getColumnIndex("alerta_alvara")));
	        parametros.setDiasAlertaAlvara(cursor.getInt(cursor.getColumnIndex("dias_alerta_alvara")));
	        parametros.setMinutosEntreBackup(cursor.getInt(cursor.getColumnIndex("minutos_entre_backup")));
	        parametros.setQuantDiasUteis(cursor.getInt(cursor.getColumnIndex("quant_dias_uteis")));
	        
	        // The fields before this point are already set if the date parse below fails;
	        // everything after the parse is skipped in that case.
	        parametros.setQuantDiasUteisTrabalhados(cursor.getInt(cursor.getColumnIndex("quant_dias_uteis_trabalhados")));
	        
	        // TextUtils.isEmpty also returns true for null, so a null or empty timestamp simply
	        // leaves dtUltConexao as Parametros initialises it.
	        if (dataUltimaConexao != null && !TextUtils.isEmpty(dataUltimaConexao)) 
	        {
	        	// A ParseException here jumps straight to the catch block, so the GPS,
	        	// decimal-place, company and later fields keep their default values.
	        	parametros.setDtUltConexao(datetime.parse(dataUltimaConexao));
			}
	        
	        parametros.setUtilizarGps(cursor.getInt(cursor.getColumnIndex("utilizar_gps")));
	        parametros.setTempoMinimoAtualizacaoGps(cursor.getInt(cursor.getColumnIndex("tempo_minimo_atualizacao_gps")));
	        parametros.setDistanciaMinimaAtualizacaoGps(cursor.getInt(cursor.getColumnIndex("distancia_minima_atualizacao_gps")));
	        parametros.setQualidadeMinimaGps(cursor.getInt(cursor.getColumnIndex("qualidade_minima_gps")));
	        
	        parametros.setForcarLeituraMens(cursor.getInt(cursor.getColumnIndex("forcar_leitura_mens")));
	        
	        // getColumnIndexOrThrow raises IllegalArgumentException when the column is missing,
	        // and the catch below handles only ParseException, so such a column makes load fail
	        // outright.
	        parametros.setCasasDecimaisQuatidade(cursor.getInt(cursor.getColumnIndexOrThrow("casas_decimais_quantidade")));
	        
	        parametros.setForcarCadastroEmail(cursor.getInt(cursor.getColumnIndexOrThrow("forcar_cadastro_email")));
	        
	        parametros.setBloquearDescDebitoCreditoNegativo(cursor.getInt(cursor.getColumnIndexOrThrow("bloquear_desc_debito_credito_negativo")));
	        
	        parametros.setQuantPedidoOrcamento(cursor.getInt(cursor.getColumnIndexOrThrow("quant_pedido_orcamento")));
	        
	        parametros.setUtilizar_cond_pagto_personalizada(cursor.getInt(cursor.getColumnIndexOrThrow("utilizar_cond_pagto_personalizada")));
	        
	        parametros.setLegenda_urgencia(cursor.getString(cursor.getColumnIndexOrThrow("legenda_urgencia")));
	        
	        parametros.setUtilizar_catalogo(cursor.getInt(cursor.getColumnIndexOrThrow("utilizar_catalogo")));
	        
	        parametros.setSugerir_ult_desc_digitado(cursor.getInt(cursor.getColumnIndexOrThrow("sugerir_ult_desc_digitado")));
	        
	        parametros.setEnviar_pedido_email(cursor.getInt(cursor.getColumnIndexOrThrow("enviar_pedido_email")));
	        
	        parametros.setUf_empresa(cursor.getString(cursor.getColumnIndexOrThrow("uf_empresa")));
	        
	        // Unlike the neighbouring lines, this lookup uses getColumnIndex, which returns -1
	        // instead of throwing when the column is absent.
	        parametros.setPerc_uso_maximo_debito_credito(cursor.getFloat(cursor.getColumnIndex("perc_uso_maximo_debito_credito")));
	        
	        parametros.setId_cliente_base(cursor.getInt(cursor.getColumnIndex("id_cliente_base")));
	        
	        parametros.setBloquear_desc_debito_credito_promocao_casada(cursor.getInt(cursor.getColumnIndex("bloquear_desc_debito_credito_promocao_casada")));
	        
	        parametros.setPerc_uso_debito_credito(cursor.getFloat(cursor.getColumnIndex("perc_uso_debito_credito")));
	        
	        parametros.setCnpj(cursor.getString(cursor.getColumnIndexOrThrow("cnpj")));
	        
	        parametros.setRazao_social(cursor.getString(cursor.getColumnIndexOrThrow("razao_social")));
	        
	        parametros.setNome_fantasia(cursor.getString(cursor.getColumnIndexOrThrow("nome_fantasia")));
	        
	        parametros.setCasasDecimaisPrecoTabela(cursor.getInt(cursor.getColumnIndex("casas_decimais_preco_tabela")));
        
		} 
        catch (ParseException e) 
		{
        	// The toast uses the application-wide context from ApplicationContext because no
        	// Activity reference is kept in this class.
        	Toast.makeText(ApplicationContext.getInstance(), "Não foi possível carregar os parâmetros.", Toast.LENGTH_LONG).show();
			Log.e(TAG, "Erro de conversão de data no carregamento dos parâmetros.", e);
		}
        
        // The object is returned even after a parse error, partly filled, so callers cannot tell
        // from the return value alone that loading was incomplete.
        return parametros;
	}

}
