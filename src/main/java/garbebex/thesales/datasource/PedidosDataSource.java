/*
 * Stores, removes and reads sales orders (table pedidos) and their items (pedidos_i) in the app's
 * SQLite database, and keeps product stock in produtos and the debit/credit balance in parametros
 * in step with them. open() must run before any other method, since every query goes through the
 * db handle it sets, and close() releases the helper. salva and deleta each run inside one
 * transaction, so a failure part-way leaves header, items, stock and balance as they were. Dates
 * are stored as yyyy-MM-dd'T'HH:mm:ss text, which lets the period and later-date queries compare
 * them as strings. Query methods either map a row through cursorToPedido or return an open Cursor
 * that the caller must close.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.modelo.Pedidos;
import garbebex.thesales.modelo.PedidosI;
import garbebex.thesales.utils.Utils;

public class PedidosDataSource implements DataSource {

    /**
     * Null until open() runs, and every query and write below goes through it.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    private final String TAG = PedidosDataSource.class.getName();
	
	/**
	 * Only builds the helper; no database connection exists until open() is called.
	 */
	public PedidosDataSource(Activity context) {
		dbHelper = new SQLiteHelper(context);
	}

	@Override
	public void open() {
		db = dbHelper.getWritableDatabase();
	} 

	@Override
	public void close() {
		dbHelper.close();
	}
	
	/*######################################################################################################################
	 * INSERT
	 ####################################################################################################################*/		
	public void salva(Pedidos pedido, List<PedidosI> itens) throws Exception {
		
		// Writes the order header, its items and each product's new stock in one transaction. Any
		// exception is rethrown after the finally block ends the transaction without marking it
		// successful, which rolls back every write, including the deletes of an earlier copy of
		// the order.
		try {
        	db.beginTransaction();
        	// An order saved again under its number replaces the stored header and items.
        	String[] numPedido = new String[]{String.valueOf(pedido.getNumPedido())};
        	db.delete("pedidos_i", "num_pedido = ?", numPedido);
        	db.delete("pedidos", "num_pedido = ?", numPedido);
	        ContentValues values = new ContentValues();
	        values.put("num_pedido", pedido.getNumPedido());
	        values.put("id_vendedor", pedido.getIdVendedor());
	        values.put("cnpj", pedido.getCnpj());
	        values.put("insc_estadual", pedido.getInscEstadual());
	        values.put("id_cliente", pedido.getIdCliente());
	        values.put("tipo_pedido", pedido.getTipoPedido());
	        values.put("tipo_frete", pedido.getTipoFrete());
	        values.put("latitude", pedido.getLatitude());
	        values.put("longitude", pedido.getLongitude());
	        values.put("nome", pedido.getNome());
	        values.put("perc_acrescimo", pedido.getPercAcrescimo());
	        // The column is only set when a client order number exists, so a null leaves the
	        // table's default in place.
	        if (pedido.getNumPedidoCliente() != null)
	        	values.put("num_pedido_cliente", pedido.getNumPedidoCliente());
	        values.put("id_cond_pagto", pedido.getIdCondPagto());
	        values.put("perc_desc", pedido.getPercDesc());
	        values.put("cod_portador", pedido.getCodPortador());
	        values.put("id_urg", pedido.getIdUrg());
	        values.put("id_tabela_preco", pedido.getIdTabelaPreco());
	        values.put("total_liquido", pedido.getTotalLiquido());
	        values.put("total_debito_credito", pedido.getTotalDebitoCredito());
	        values.put("total_debito_credito_acum", pedido.getTotalDebitoCreditoAcum());
	        
	        // getObs() and getObsNotaFiscal() are dereferenced with toString(), so both must be
	        // non-null here.
	        values.put("obs", pedido.getObs().toString());
	        values.put("obs_nota_fiscal", pedido.getObsNotaFiscal().toString());
	        values.put("horas_i", pedido.getHorasI());
	        values.put("horas_f", pedido.getHorasF());

	        // This fixed pattern with Locale.US keeps stored dates sortable as text; buscaPedidos,
	        // validaExistePedidoPosterior and existePedidoDoClienteNoMes all rely on this layout
	        // when comparing dt_pedido.
	        SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		    values.put("dt_pedido", datetime.format(pedido.getDtPedido()));
		    values.put("status", pedido.getStatus());
		    values.put("acao_pedido", pedido.getAcao_Pedido());
		    values.put("prazo_1", pedido.getPrazo_1());
		    values.put("prazo_2", pedido.getPrazo_2());
		    values.put("prazo_3", pedido.getPrazo_3());
		    values.put("prazo_4", pedido.getPrazo_4());
		    values.put("prazo_5", pedido.getPrazo_5());
		    values.put("prazo_6", pedido.getPrazo_6());
		    values.put("prazo_7", pedido.getPrazo_7());
		    values.put("prazo_8", pedido.getPrazo_8());
		    values.put("prazo_9", pedido.getPrazo_9());
		    values.put("prazo_10", pedido.getPrazo_10());
		    values.put("email", pedido.getEmail());
	        // Zero or a negative value means there is no previous order, and the column is then
	        // left unset.
	        if (pedido.getNumPedidoAnterior() > 0)
	        	values.put("num_pedido_anterior", pedido.getNumPedidoAnterior());
	        
	        db.insert("pedidos", null, values);
	        for (PedidosI pedidoItem: itens) {
		        values = new ContentValues();
		        values.put("num_pedido", pedido.getNumPedido());
		        values.put("id_produto", pedidoItem.getIdProduto());
		        values.put("quant_un", pedidoItem.getQuantUn());
		        values.put("quant_cx", pedidoItem.getQuantCx());
		        values.put("quant_total", pedidoItem.getQuantTotal());
		        values.put("estoque_no_pedido", pedidoItem.getEstoqueNoPedido());
		        // Only the table price is rounded here, to 2 decimals, so 10.456 is stored as
		        // 10.46; the other prices and values are stored as given.
		        values.put("preco_tabela", Utils.arredondaValor(pedidoItem.getPrecoTabela(), 2));
		        values.put("perc_desc", pedidoItem.getPercDesc());
		        values.put("perc_desc2", pedidoItem.getPercDesc2());

		        values.put("preco_liquido", pedidoItem.getPrecoLiquido());
		        
		        values.put("valor_debito_credito", pedidoItem.getValorDebitoCredito());
		        values.put("valor_liquido", pedidoItem.getValorLiquido());
		        values.put("id_promocao", pedidoItem.getId_promocao());
		        values.put("id_casada", pedidoItem.getId_casada());
		        values.put("produto_casada", pedidoItem.getProduto_casada());
		        
		        db.insert("pedidos_i", null, values);
		        
		     // Atualiza o estoque do produto
		        String[] args = new String[]{pedidoItem.getIdProduto()};
		        ContentValues cv = new ContentValues();
		        // The new stock is the stock the item recorded at order time minus the ordered
		        // total, e.g. 50 - 12 = 38; the product's current stock row is not read.
		        cv.put("estoque", pedidoItem.getEstoqueNoPedido() - pedidoItem.getQuantTotal());
		        db.update("produtos", cv, "id_produto = ?", args);
	        }
	     // define sucesso na transação
	        db.setTransactionSuccessful();
		} catch(Exception e) {			
			throw e;
		} finally {
	     // define fim da transação
	        db.endTransaction();
		}
	}

	/*######################################################################################################################
	 * DELETE
	 ####################################################################################################################*/
	public void deleta(Pedidos pedido, Parametros parametros) throws Exception {

		// Reverses what salva did for an order: it takes the order's debit/credit total out of the
		// global balance, puts its item quantities back into stock, then deletes items and header,
		// all in one transaction that rolls back if anything throws.
		try {
        	db.beginTransaction();
        	//Atualiza o total a Debitar / Creditar com subtração
        	double resultado = parametros.getSaldoDebitoCredito() - pedido.getTotalDebitoCredito();
        	// Example: a balance of 100.00 minus an order total of 15.50 gives 84.50, which is
        	// then rounded to the configured number of decimals for net prices.
        	resultado = Utils.arredondaValor(resultado, parametros.getCasasDecimaisPrecoLiquido());
        	
            ContentValues dados = new ContentValues();
            dados.put("saldo_debito_credito", resultado);
            // With no where clause, every row of parametros receives the new balance.
            db.update("parametros", dados, null, null);
            
			// The inner join in buscaItensPedido returns only items whose product exists in
			// produtos, so the stock lookup below finds a row for each item. Items without a
			// product row are not returned, and nothing goes back to stock for them.
			Cursor cursorItensPedido = buscaItensPedido(pedido.getNumPedido());
			
	        while (cursorItensPedido.moveToNext()) { // Devolve ao estoque a quantidade do pedido
	        	String id = cursorItensPedido.getString(cursorItensPedido.getColumnIndex("id_produto"));
	            double estoqueNoPedido = cursorItensPedido.getDouble(cursorItensPedido.getColumnIndex("quant_total"));
	            String[] idArgs = new String[] { String.valueOf(id) };
	    		
	            String sql = "SELECT estoque FROM produtos WHERE id_produto = ?";
	            Cursor cursor = db.rawQuery(sql, idArgs);
	            cursor.moveToFirst();
	            // Stock is read fresh here and the ordered quantity is added back, e.g. 38 + 12 =
	            // 50.
	            double estoqueProduto = cursor.getDouble(0);
	            cursor.close();
	            
	            double estoqueAtualizada = estoqueProduto + estoqueNoPedido;
	    		
                ContentValues cv = new ContentValues();
                cv.put("estoque", estoqueAtualizada);
                
                db.update("produtos", cv, "id_produto = ?", idArgs);
	        }
	        
            cursorItensPedido.close();
			
			// Items are deleted first, then the header, in the same order salva uses.
			db.delete("pedidos_i", "num_pedido = " + pedido.getNumPedido(), null);
			db.delete("pedidos", "num_pedido = " + pedido.getNumPedido(), null);
			
			// define sucesso na transação
            db.setTransactionSuccessful();
		} catch(Exception e) {
			throw e;
		} finally {
			// define fim da transação
            db.endTransaction();
		}
	}
	
	/*######################################################################################################################
	 * SELECT
	 ####################################################################################################################*/
	public Pedidos findNumPedido(int idPedido) {
		// Stays null when no order has that number; otherwise the first matching row is mapped by
		// cursorToPedido.
		Pedidos pedido = null;
		String[] selectionArgs = new String[] { String.valueOf(idPedido) };
		String query = "SELECT * FROM pedidos WHERE num_pedido = ?";
		Cursor cursor = db.rawQuery(query, selectionArgs);
		if (cursor.moveToFirst()) {
			pedido = cursorToPedido(cursor);
		}
		cursor.close();

		return pedido;
	}

	public Cursor find(String idPedido) {
		String[] selectionArgs = new String[] { idPedido };
		String query = "SELECT * FROM pedidos WHERE num_pedido = ?";
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(query, selectionArgs);
	}
	
	public Pedidos maiorNumero() {
		Pedidos pedido = null;
		// Picks the row with the highest order number, or returns null when the table is empty.
		String query = "SELECT * FROM pedidos ORDER BY num_pedido DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			pedido = cursorToPedido(cursor);
		}
		cursor.close();

		return pedido;
	}
	
	public Pedidos maiorNumero(String id_vendedor) {
		Pedidos pedido = null;

		String[] selectionArgs = new String[] { String.valueOf(id_vendedor) };
		// Same as maiorNumero() but limited to this seller's orders; null when the seller has
		// none.
		String query = "SELECT * FROM pedidos where id_vendedor = ? ORDER BY num_pedido DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, selectionArgs);
		if (cursor.moveToFirst()) {
			pedido = cursorToPedido(cursor);
		}
		cursor.close();

		return pedido;
	}
	
	public Cursor pedidoAberto() {
		// Orders whose status is 1; the caller must close the cursor.
		String query = "SELECT * FROM pedidos WHERE status = '1'";
		return db.rawQuery(query, null);
	}

	public Cursor buscaPedidos(Date dataInicial, Date dataFinal) {
		String[] selectionArgs = new String[2];
		String query = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The bounds run from the first second of dataInicial to the last second of dataFinal, so
		// both days are included when BETWEEN compares the text.
		selectionArgs[0] = dateFormat.format(dataInicial) + "T00:00:00";
		selectionArgs[1] = dateFormat.format(dataFinal) + "T23:59:59";
		
		// The inner joins drop orders that have no matching order type, no registered client with
		// id_cliente above 0, or no price table. The left join keeps orders without a payment
		// condition, and their cond_pagto is then null. Deleted orders (excluido = 1) are left
		// out, and a client with a null name shows as 'CLIENTE SEM CADASTRO'.
		query = "SELECT pedidos._id AS _id, pedidos.num_pedido AS num_pedido, pedidos.dt_pedido AS dt_pedido, "
                + "pedidos.dt_exportacao AS dt_exportacao, pedidos.perc_desc AS perc_desc, pedidos.total_liquido AS total_liquido, "
                + "pedidos.total_debito_credito AS total_debito_credito, pedidos.obs AS obs, clientes.cnpj AS cnpj,"
                + "case when clientes.nome is null then 'CLIENTE SEM CADASTRO' else clientes.nome end   AS nome, "
                + "tabelas.descricao AS tabela_preco, copag.descricao AS cond_pagto, tpped.descricao AS tipo_pedido "
                + "FROM pedidos LEFT JOIN param_diversos AS copag ON pedidos.id_cond_pagto = copag.codigo AND copag.tipo = 'COPAG' "
                + "INNER JOIN param_diversos AS tpped ON pedidos.tipo_pedido = tpped.codigo AND tpped.tipo = 'TPPED' "
                + "INNER JOIN clientes ON clientes.cnpj=pedidos.cnpj and clientes.insc_estadual=pedidos.insc_estadual and clientes.id_cliente > 0 "
                + "INNER JOIN tabelas ON tabelas.id_tabela_preco = pedidos.id_tabela_preco "
                + "WHERE pedidos.dt_pedido BETWEEN ? AND ? "
				+ "AND pedidos.excluido != 1 "
                + "ORDER BY pedidos.dt_pedido";

		return db.rawQuery(query, selectionArgs);
	}
	
	public Cursor buscaPedidos(Date dataInicial, Date dataFinal, int tipoPedido) {
		String[] selectionArgs = new String[2];
		String query = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		selectionArgs[0] = dateFormat.format(dataInicial) + "T00:00:00";
		selectionArgs[1] = dateFormat.format(dataFinal) + "T23:59:59";
		
		// Same query as the two-date overload, with an added filter on order type.
		query = "SELECT pedidos._id AS _id, pedidos.num_pedido AS num_pedido, pedidos.dt_pedido AS dt_pedido, "
                + "pedidos.dt_exportacao AS dt_exportacao, pedidos.perc_desc AS perc_desc, pedidos.total_liquido AS total_liquido, "
                + "pedidos.total_debito_credito AS total_debito_credito, pedidos.obs AS obs, clientes.cnpj AS cnpj,"
                + "case when clientes.nome is null then 'CLIENTE SEM CADASTRO' else clientes.nome end   AS nome, "
                + "tabelas.descricao AS tabela_preco, copag.descricao AS cond_pagto, tpped.descricao AS tipo_pedido "
                + "FROM pedidos LEFT JOIN param_diversos AS copag ON pedidos.id_cond_pagto = copag.codigo AND copag.tipo = 'COPAG' "
                + "INNER JOIN param_diversos AS tpped ON pedidos.tipo_pedido = tpped.codigo AND tpped.tipo = 'TPPED' "
                + "INNER JOIN clientes ON clientes.cnpj=pedidos.cnpj and clientes.insc_estadual=pedidos.insc_estadual and clientes.id_cliente > 0 "
                + "INNER JOIN tabelas ON tabelas.id_tabela_preco = pedidos.id_tabela_preco "
				+ "WHERE pedidos.dt_pedido BETWEEN ? AND ? "
				+ "AND pedidos.excluido != 1 "
				+ "AND pedidos.tipo_pedido = " + tipoPedido + " "
				+ "ORDER BY pedidos.dt_pedido";
		
		return db.rawQuery(query, selectionArgs);
	}	
	
	public int buscaQuantPedidosOrcamento(String id_vendedor) {
		int quant = 0;
		String[] selectionArgs = new String[] { String.valueOf(id_vendedor) };
		// Counts this seller's orders of type 5 by stepping through every returned row; an empty
		// result gives 0.
		String query = "SELECT * FROM pedidos WHERE tipo_pedido = 5 AND id_vendedor = ? ";
		Cursor cursor = db.rawQuery(query, selectionArgs);
		
		while (cursor.moveToNext()) {
			quant++;
		}
		cursor.close();
		return quant;
	}

	public Cursor buscaItensPedido(int numeroPedido) {
		Cursor cursor = null;
		String[] selectionArgs = new String[] { String.valueOf(numeroPedido) };
		// Rows come in insertion order through _id, and only items with a matching product are
		// returned. The caller must close the cursor, as deleta does.
		String query = "SELECT pedidos_i._id, pedidos_i.id_produto, produtos.descricao, "
                + "pedidos_i.preco_tabela, pedidos_i.perc_desc, pedidos_i.perc_desc2, pedidos_i.preco_liquido, "
                + "pedidos_i.quant_cx, pedidos_i.quant_un, pedidos_i.quant_total, "
                + "pedidos_i.valor_liquido, pedidos_i.id_promocao, pedidos_i.id_casada as  id_casada,pedidos_i.valor_debito_credito as valor_debito_credito, pedidos_i.produto_casada FROM pedidos_i "
                + "INNER JOIN produtos ON pedidos_i.id_produto = produtos.id_produto "
                + "WHERE pedidos_i.num_pedido = ? ORDER BY pedidos_i._id";

		cursor = db.rawQuery(query, selectionArgs);

		return cursor;
	}
	
	
	/** 
     * Valida se Existe Algum Pedido com Data Posterior
     */
	public boolean validaExistePedidoPosterior() {
		boolean existePedido = false;
		
		String[] selectionArgs = new String[1];
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String data = dateFormat.format(new Date()); //Pega a data atual
		
		// An order counts only if it is dated after the last second of today, so the method
		// returns true just when some order has a future date. Here the date is formatted with the
		// device's default locale.
		selectionArgs[0] = data + "T23:59:59";
		
		String query = "SELECT * FROM pedidos WHERE pedidos.dt_pedido > ? ";

		Cursor cursor = db.rawQuery(query, selectionArgs);
		if (cursor.moveToFirst()) {
			existePedido = true;
		}
		
		cursor.close();
		
		return existePedido;
	}

	public boolean existePedidoDoClienteNoMes(final String cnpj, final String inscEstadual) {
		boolean clienteVisitado;
		
		// Compares the year and month of dt_pedido with the current local year and month, so only
		// this calendar month's orders of type 1 or 6 that are not deleted match. The CASE EXISTS
		// form always yields one row holding 1 or 0, which is why moveToFirst is not checked.
		String sql = "SELECT CASE WHEN EXISTS (SELECT * FROM [pedidos] WHERE " +
						"strftime('%Y-%m',dt_pedido) = strftime('%Y-%m','now','localtime') AND cnpj = ? and (tipo_pedido=1 or tipo_pedido=6) AND excluido = 0 AND insc_estadual = ?) " +
						"THEN CAST(1 AS BIT) ELSE CAST(0 AS BIT) END AS existe";
		
		String[] selectionArgs = {cnpj, inscEstadual};
		
		Cursor c = db.rawQuery(sql, selectionArgs);
		c.moveToFirst();
		
		clienteVisitado = (c.getInt(0) > 0) ? true : false;
		
		c.close();
		
		return clienteVisitado;
	}

	/**
	 * Maps a full row of the pedidos table, so it needs a cursor from a SELECT * on pedidos; the
	 * joined columns from buscaPedidos lack most of these fields.
	 */
	private Pedidos cursorToPedido(Cursor cursor) {
		Pedidos pedido;

		SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		pedido = new Pedidos();
		// Export date and email are read before the try block and applied only when non-empty;
		// otherwise the object keeps its defaults.
		String dataExportacao = cursor.getString(cursor.getColumnIndex("dt_exportacao"));
		String email = cursor.getString(cursor.getColumnIndex("email"));
		try {
			pedido.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			pedido.setNumPedido(cursor.getInt(cursor.getColumnIndex("num_pedido")));
			// Parsing uses the same pattern salva writes with; a mismatch throws the
			// ParseException handled below.
			pedido.setDtPedido(datetime.parse(cursor.getString(cursor.getColumnIndex("dt_pedido"))));
			pedido.setTipoPedido(cursor.getInt(cursor.getColumnIndex("tipo_pedido")));
			pedido.setTipoFrete(cursor.getInt(cursor.getColumnIndex("tipo_frete")));
			pedido.setIdUrg(cursor.getInt(cursor.getColumnIndex("id_urg")));
			pedido.setIdVendedor(cursor.getInt(cursor.getColumnIndex("id_vendedor")));
			pedido.setCnpj(cursor.getString(cursor.getColumnIndex("cnpj")));
			pedido.setInscEstadual(cursor.getString(cursor.getColumnIndex("insc_estadual")));
			pedido.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
			pedido.setIdTabelaPreco(cursor.getString(cursor.getColumnIndex("id_tabela_preco")));
			pedido.setIdCondPagto(cursor.getString(cursor.getColumnIndex("id_cond_pagto")));
			pedido.setCodPortador(cursor.getInt(cursor.getColumnIndex("cod_portador")));
			pedido.setPercDesc(cursor.getFloat(cursor.getColumnIndex("perc_desc")));
			pedido.setTotalDebitoCredito(cursor.getFloat(cursor.getColumnIndex("total_debito_credito")));
			pedido.setTotalDebitoCreditoAcum(cursor.getFloat(cursor.getColumnIndex("total_debito_credito_acum")));
			pedido.setTotalLiquido(cursor.getFloat(cursor.getColumnIndex("total_liquido")));
			pedido.setHorasI(cursor.getString(cursor.getColumnIndex("horas_i")));
			pedido.setHorasF(cursor.getString(cursor.getColumnIndex("horas_f")));
			pedido.setObs(cursor.getString(cursor.getColumnIndex("obs")));
			pedido.setObsNotaFiscal(cursor.getString(cursor.getColumnIndex("obs_nota_fiscal")));
			
			if (dataExportacao != null && !TextUtils.isEmpty(dataExportacao))
				pedido.setDtExportacao(datetime.parse(dataExportacao));
			
			pedido.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			pedido.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			pedido.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			pedido.setAcao_Pedido(cursor.getString(cursor.getColumnIndex("acao_pedido")));
			pedido.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			pedido.setNumPedidoCliente(cursor.getString(cursor.getColumnIndex("num_pedido_cliente")));
			pedido.setPercAcrescimo(cursor.getFloat(cursor.getColumnIndex("perc_acrescimo")));
			pedido.setNumPedidoAnterior(cursor.getInt(cursor.getColumnIndex("num_pedido_anterior")));

			if (email != null && !TextUtils.isEmpty(email)) {
				pedido.setEmail(email);
			}

			pedido.setPrazo_1(cursor.getInt(cursor.getColumnIndex("prazo_1")));
			pedido.setPrazo_2(cursor.getInt(cursor.getColumnIndex("prazo_2")));
			pedido.setPrazo_3(cursor.getInt(cursor.getColumnIndex("prazo_3")));
			pedido.setPrazo_4(cursor.getInt(cursor.getColumnIndex("prazo_4")));
			pedido.setPrazo_5(cursor.getInt(cursor.getColumnIndex("prazo_5")));
			pedido.setPrazo_6(cursor.getInt(cursor.getColumnIndex("prazo_6")));
			pedido.setPrazo_7(cursor.getInt(cursor.getColumnIndex("prazo_7")));
			pedido.setPrazo_8(cursor.getInt(cursor.getColumnIndex("prazo_8")));
			pedido.setPrazo_9(cursor.getInt(cursor.getColumnIndex("prazo_9")));
			pedido.setPrazo_10(cursor.getInt(cursor.getColumnIndex("prazo_10")));
		} catch (ParseException e) {
			// When a date fails to parse, the method shows a toast and logs the error, then still
			// returns the order with only the fields set before the failure.
			Toast.makeText(ApplicationContext.getInstance(), "Não foi possível carregar o pedido.", Toast.LENGTH_LONG).show();
			Log.e(TAG, "Erro de conversão de data no carregamento do pedido.", e);
		}

		return pedido;
	}
}
