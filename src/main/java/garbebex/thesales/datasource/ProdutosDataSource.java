/*
 * Reads and updates product data in the local SQLite database: stock from produtos, and price and
 * two discount percentages joined from tab_i by product id. Each instance builds its own helper
 * from the activity. open() must run before any other call, because every method uses the db field
 * that open() sets. Lookups bind ids as ? arguments, read one value from the cursor's first row
 * and close the cursor before returning.
 */
package garbebex.thesales.datasource;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garbebex.thesales.db.SQLiteHelper;

public class ProdutosDataSource implements DataSource {

	/**
	 * Null until open() is called; every query and update method uses it directly.
	 */
	private SQLiteDatabase db;
	private SQLiteHelper dbHelper;

	public ProdutosDataSource(Activity context) {
		dbHelper = new SQLiteHelper(context);
	}

	@Override
	public void open() {
		this.db = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		dbHelper.close();

	}
	
	/**
	 * Expects a row for idProduto. With none, moveToFirst() fails and reading the column throws.
	 */
	public double estoque(String idProduto)
	{
		double estoque = 0;
		String[] args = new String[] {idProduto};
		String query = "SELECT estoque FROM produtos " + 
										"WHERE id_produto = ?";
		Cursor resultado = this.db.rawQuery(query, args);
		resultado.moveToFirst();
		estoque = resultado.getDouble(resultado.getColumnIndex("estoque"));
		resultado.close();
		return estoque;
	}
	
	/**
	 * Overwrites estoque with quantidade rather than adding to it, so callers pass the new total.
	 * An id with no row changes nothing and raises no error.
	 */
	public void atualizaEstoque(String idProduto, double quantidade) {
		ContentValues updateValues = new ContentValues();
	    
		updateValues.put("estoque", quantidade);
		
		String strFilter = "id_produto = ?";
		this.db.update("produtos", updateValues, strFilter, new String[] {String.valueOf(idProduto)});	    
	}
	
	/**
	 * Joins tab_i without a price-table filter, so when a product has prices in several tables,
	 * the value read comes from whichever row the result lists first; precoTabelaClone narrows the
	 * match to one table. Expects at least one matching row.
	 */
	public float precoTabela(String idProduto) {
		float precoTabela = 0;
		String[] args = new String[] {idProduto};
		String query = "SELECT preco FROM produtos " + 
  "INNER JOIN tab_i ON produtos.id_produto = tab_i.id_produto " + 
  "WHERE produtos.id_produto = ?";
		Cursor resultado = this.db.rawQuery(query, args);
		resultado.moveToFirst();
		precoTabela = resultado.getFloat(resultado.getColumnIndex("preco"));
		resultado.close();
		return precoTabela;
	}
	
	public float precoTabelaClone(String idProduto, String idTabela) {
		float precoTabela = 0;
		String[] args = new String[] {idProduto, idTabela};
		String query = "SELECT preco FROM produtos " + 
  "INNER JOIN tab_i ON produtos.id_produto = tab_i.id_produto " + 
  "WHERE produtos.id_produto = ? and tab_i.id_tabela_preco=?";
		Cursor resultado = this.db.rawQuery(query, args);
		resultado.moveToFirst();
		precoTabela = resultado.getFloat(resultado.getColumnIndex("preco"));
		resultado.close();
		return precoTabela;
	}

	/**
	 * percDesc and percDesc2 use the same query and differ only in the column read. Both expect a
	 * row for the product in the given price table.
	 */
	public float percDesc(String idProduto, String idTabelaPreco)
	{
		float percDesc = 0;
		String[] args = {idProduto, idTabelaPreco};
		String query = "SELECT perc_desc " +
				  "FROM produtos "  +
				  "INNER JOIN tab_i ON produtos.id_produto = tab_i.id_produto " +
				  "WHERE produtos.id_produto = ? "  +
				  "AND tab_i.id_tabela_preco = ?";
		Cursor resultado = this.db.rawQuery(query, args);
		resultado.moveToFirst();
		percDesc = resultado.getFloat(resultado.getColumnIndex("perc_desc"));
		resultado.close();
		return percDesc;
	}

	public float percDesc2(String idProduto, String idTabelaPreco)
	{
		float percDesc2 = 0;
		String[] args = {idProduto, idTabelaPreco};
		String query = "SELECT perc_desc2 "   +
				  "FROM produtos " +
				  "INNER JOIN tab_i ON produtos.id_produto = tab_i.id_produto " +
				  "WHERE produtos.id_produto = ? "  +
				  "AND tab_i.id_tabela_preco = ?";
		Cursor resultado = this.db.rawQuery(query, args);
		resultado.moveToFirst();
		percDesc2 = resultado.getFloat(resultado.getColumnIndex("perc_desc2"));
		resultado.close();
		return percDesc2;
	}
}
