/*
 * Converts the existing database to the current schema. The freshly created BD_Update database is
 * filled, table by table, with rows from the matching tables of the old database. Its file is then
 * copied over the BD file and deleted. onPreExecute sizes a progress dialog to the new schema's
 * table count. doInBackground copies only the columns present in both schemas and posts progress
 * through a Handler, while the "ligar" and "desligar" messages keep the screen on. onPostExecute
 * closes the dialog and calls the TaskCompleted callback.
 */
package garbebex.thesales.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.widget.MensagemErro;

public class UpdateDatabaseAsyncTask extends AsyncTask<Activity, String, Void> {

	private TaskCompleted taskCompleted;
	private Cursor cTabelas;
	private ProgressDialog dialog;
	/**
	 * The Handler is created when the task is constructed, so the task must be built on a thread
	 * with a Looper, and posted dialog updates run on that thread.
	 */
	private Handler handler = new Handler();
	private int progresso = 0;
	private SQLiteDatabase db_new;
	private Activity activity;
	
	/**
	 * Must be called before the task finishes, because onPostExecute calls databaseUpdated on this
	 * object.
	 */
	public void init(TaskCompleted taskCompleted) {
		this.taskCompleted = taskCompleted;
	}

	@Override
	protected void onPreExecute() {
		String[] select = new String[] {"tbl_name"};
		String from = "sqlite_master";
		String where = "type =? and tbl_name not like 'sqlite_%'";
		String[] where_args = new String[] {"table"};
		db_new = SQLiteDatabaseHelperUpdate.instanceOf().getReadableDatabase();
		// Tables are listed from the new schema. Tables absent from the old database are skipped
		// in doInBackground and stay empty.
		cTabelas = db_new.query(from, select, where, where_args, null, null, null);
		dialog =  new ProgressDialog(SQLiteHelper.context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setTitle("Aguarde...");
		dialog.setMessage("Realizando conversão da base de dados.");
		dialog.setMax(cTabelas.getCount());
		dialog.show();
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		if(values != null && values[0] != null){
			// Window flags are changed here because onProgressUpdate runs on the UI thread.
			if(values[0].equals("ligar")){
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}else if(values[0].equals("desligar")){
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		super.onProgressUpdate(values);
	}
	
	@Override
	protected Void doInBackground(Activity... params) {
		activity = params[0];
		publishProgress("ligar");
		SQLiteDatabase db_old = SQLiteHelper.instanceOf(activity).getReadableDatabase();
		Cursor cTabela = null;
		
		try {
			cTabelas.moveToFirst();
			do{
				final String tabela = cTabelas.getString(cTabelas.getColumnIndex("tbl_name"));
				try{
					if(!tableExists(db_old, tabela)){
						progresso++;
						continue;
					}
				}catch (SQLiteException e) {
					new MensagemErro(activity, null, e, null, null);
					progresso++;
					continue;
				}catch (Exception e) {
					new MensagemErro(activity, null, e, null, null);
					progresso++;
					continue;
				}
				handler.post(new Runnable() {
					public void run() {
						dialog.setProgress(progresso);
						dialog.setMessage("Realizando conversão da base dados.\nConvertendo: "+tabela);
					}
				});	
				// The new table is queried only for its column names, and the cursor is closed
				// right away.
				cTabela = db_new.query(tabela, null, null, null, null, null, null);
				String[] column_names = cTabela.getColumnNames();
				cTabela.close();
				try{
					cTabela = db_old.query(tabela, null, null, null, null, null, null);
				}catch(SQLiteException e){
					new MensagemErro(activity, db_old, e, null, null);
					progresso++;
					continue;
				}
				
				// moveToFirst is false when the old table has no rows, so nothing is inserted and
				// only the counter advances.
				if(!cTabela.moveToFirst()){
					cTabela.close();
					progresso++;
					continue;
				}
				// Copies only the columns that also exist in the new schema
				do{
					ContentValues values = new ContentValues();
					for(int i=0; i < column_names.length; i++){
						String coluna = column_names[i];
						int idColuna = cTabela.getColumnIndex(coluna);
						if(idColuna != -1){
							// Every value is read with getString. Example: new columns id, nome,
							// preco and old columns id, nome give inserted rows with only id and
							// nome set.
							values.put(coluna, cTabela.getString(idColuna));
						}
					}
					db_new.insert(tabela, null, values);
				}while(cTabela.moveToNext());
				cTabela.close();
				progresso++;
			}while(cTabelas.moveToNext());
			cTabelas.close();
			db_old.close();
			db_new.close();
			// The copy replaces the BD file with BD_Update, and BD_Update is deleted whether or
			// not the copy succeeds.
			File database_file_new = new File(activity.getDatabasePath("BD_Update").getAbsolutePath());
			try {
				FileUtils.copiarArquivo(database_file_new, activity.getDatabasePath("BD").getAbsolutePath());
			} catch (IOException e) {
				new MensagemErro(activity, db_old, e, null, null);
				e.printStackTrace();
			}finally{
				database_file_new.delete();
				publishProgress("desligar");
			}
		} catch (Exception e) {
			new MensagemErro(activity, db_old, e, null, null);
		} finally {
			// Closes whatever an exception left open and turns keep-screen-on off again, in case
			// the inner finally was not reached.
			if(cTabela != null && !cTabela.isClosed()) cTabela.close();
			if(!cTabelas.isClosed()) cTabelas.close();
			if(db_old.isOpen()) db_old.close();
			if(db_new.isOpen()) db_new.close();
			publishProgress("desligar");
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		taskCompleted.databaseUpdated();
	}
	
	/**
	 * Counts the sqlite_master rows of type table with this name. Returns false when the name or
	 * database is null or the database is closed.
	 */
	private boolean tableExists(SQLiteDatabase db, String tableName) throws SQLiteException, Exception{
		boolean existe = false;
		if (tableName != null && db != null && db.isOpen())
		{
			String tbl = "tbl_name = '"+tableName+"'";
			String selection = "type = 'table' AND tbl_name not like 'sqlite_%' AND "+tbl;
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE "+selection, null);
			if (!cursor.moveToFirst())  return false;
			int count = cursor.getInt(0);
			cursor.close();
			return count > 0 ? true : existe;
		}
		return false;
	}

	/**
	 * This is a non-static inner class, so an instance must be created through a task instance, as
	 * task.new TaskCompleted() { ... }.
	 */
	public abstract class TaskCompleted{
		
		public abstract void databaseUpdated();
		
	}
	
}
