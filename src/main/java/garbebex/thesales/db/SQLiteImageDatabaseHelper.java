/*
 * Provides the separate 3SImg database, at version 1, with a storedImages table that holds an id,
 * a name and the image bytes as a BLOB. onCreate runs its one script, and a version change does
 * nothing.
 */
package garbebex.thesales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteImageDatabaseHelper extends SQLiteOpenHelper{
	
	private static final int VERSAO_BANCO = 1;
	private static final String NOME_BANCO = "3SImg";
	
	private final String[] createScript = new String[]{
		"CREATE TABLE IF NOT EXISTS storedImages " +
		"(_id INTEGER PRIMARY KEY, " +
		"imageName varchar, " +
		"image BLOB);"
	};
	
	private SQLiteImageDatabaseHelper(Context context) {
		super(context, NOME_BANCO, null, VERSAO_BANCO);
	}

	/**
	 * Returns a new helper on every call rather than a shared one.
	 */
	public static SQLiteImageDatabaseHelper instanceOf(Context context){
		return new SQLiteImageDatabaseHelper(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for(String sql : createScript){
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
