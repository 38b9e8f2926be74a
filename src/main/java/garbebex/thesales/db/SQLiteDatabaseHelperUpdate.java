/*
 * Opens a separate database named BD_Update at the same version as SQLiteHelper. When the database
 * is first created, onCreate runs SQLiteHelper's create scripts in array order. The result is an
 * empty copy of the current schema, which the conversion tasks then fill.
 */
package garbebex.thesales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDatabaseHelperUpdate extends SQLiteOpenHelper{
	
	private final String TAG = "SQLiteDatabaseHelperUpdate";
	private static final String NOME_BANCO = "BD_Update";
	private static final int VERSAO_BANCO = SQLiteHelper.getVersaoBanco();
	private static Context context;
	private static String[] scriptSql;
	
	public SQLiteDatabaseHelperUpdate(Context context){
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}
	
	/**
	 * Copies SQLiteHelper's static context and scripts, so SQLiteHelper.context must already be
	 * set. Each call returns a new helper.
	 */
	public static SQLiteDatabaseHelperUpdate instanceOf(){
		context 		= SQLiteHelper.context;
		scriptSql 		= SQLiteHelper.scriptSQLCreate;
		return new SQLiteDatabaseHelperUpdate(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		scriptSql = SQLiteHelper.scriptSQLCreate;
		int quantidadeScripts = scriptSql.length;
		Log.i(TAG, "Criando banco de dados. Número de scripts a serem executados: " + quantidadeScripts);
		for (int i = 0; i < quantidadeScripts; i++) {
			String sql = scriptSql[i];
			Log.i(TAG, sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
