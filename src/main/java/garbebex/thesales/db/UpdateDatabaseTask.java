/*
 * Converts the existing database to the current schema in one pass. The main database is attached
 * to the newly created BD_Update as "old", and each table both schemas share is filled with a
 * single INSERT ... SELECT over their shared columns. The result is copied to a .tmp file, which
 * is then renamed over the main database file. The calling Activity must implement
 * OnConversaoBancoConcluida and is told on success. A copy or rename failure is kept and shown in
 * a MensagemErro instead.
 */
package garbebex.thesales.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garbebex.thesales.utils.FileUtils;
import garbebex.thesales.widget.MensagemErro;

public class UpdateDatabaseTask extends AsyncTask<Activity, Void, Void> {

	private SQLiteDatabase oldDatabase;
	private SQLiteDatabase newDatabase;
	private ProgressDialog progress;
	private OnConversaoBancoConcluida listener;
	private Activity activity;
	private IOException erroCopia;

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(SQLiteHelper.context);
		progress.setCancelable(false);
		progress.setIndeterminate(true);
		progress.setMessage("Realizando conversão da base de dados, aguarde...");
		progress.show();
	}
	
	@Override
	protected Void doInBackground(Activity... params) {
		Activity parentActivity = params[0];
		// The cast throws ClassCastException if the activity does not implement
		// OnConversaoBancoConcluida.
		listener = (OnConversaoBancoConcluida) parentActivity;
		oldDatabase = SQLiteHelper.instanceOf(parentActivity).getWritableDatabase();
		newDatabase = SQLiteDatabaseHelperUpdate.instanceOf().getWritableDatabase();
		newDatabase.execSQL("ATTACH '"+parentActivity.getDatabasePath(SQLiteHelper.NOME_BANCO).toString()+"' AS old");
		String[] tabelas = getTabelasCopiar();
		for (String tabela : tabelas) {
			// Arrays.toString gives "[id, nome]", and stripping the brackets leaves "id, nome".
			// The statement then becomes INSERT INTO t (id, nome) SELECT id, nome FROM old.t.
			String colunas = Arrays.toString(getColunasParaCopiar(tabela)).replace("[", "").replace("]", "");
			newDatabase.execSQL("INSERT INTO "+tabela+" ("+colunas+") SELECT "+colunas+" FROM old."+tabela);
		}
		oldDatabase.close();
		newDatabase.close();
		File newArquivoBanco = new File(parentActivity.getDatabasePath("BD_Update").getAbsolutePath());
		File arquivoBanco = parentActivity.getDatabasePath(SQLiteHelper.NOME_BANCO);
		// Copying to a temporary file first means the main database file is replaced only after
		// the full copy exists. A failed rename is turned into an IOException, so both failures
		// take the same path.
		File arquivoTemp = new File(arquivoBanco.getAbsolutePath() + ".tmp");
		try {
			FileUtils.copiarArquivo(newArquivoBanco, arquivoTemp.getAbsolutePath());
			if(!arquivoTemp.renameTo(arquivoBanco)){
				throw new IOException("Falha ao substituir a base de dados");
			}
		} catch (IOException e) {
			arquivoTemp.delete();
			activity = parentActivity;
			erroCopia = e;
			e.printStackTrace();
		}finally{
			// BD_Update is deleted in every case, so the next run opens a newly created schema.
			newArquivoBanco.delete();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		progress.dismiss();
		if(erroCopia != null){
			new MensagemErro(activity, null, erroCopia, null, null, true);
			return;
		}
		listener.conversaoConcluida();
	}
	
	/**
	 * Keeps the tables of the new schema that also exist in the old one, in the new schema's
	 * order.
	 */
	private String[] getTabelasCopiar(){
		List<String> tabelas = new ArrayList<String>();
		List<String> tabelasAnterior = getTabelas(oldDatabase);
		List<String> tabelasNova = getTabelas(newDatabase);
		for (String tabela : tabelasNova) {
			if(tabelasAnterior.contains(tabela)){
				tabelas.add(tabela);
			}
		}
		return tabelas.toArray(new String[tabelas.size()]);
	}

	/**
	 * Column order follows the new table, and the same list is used on both sides of the INSERT,
	 * so values line up by name.
	 */
	private String[] getColunasParaCopiar(String tabela){
		List<String> colunas = new ArrayList<String>();
		List<String> colunasAnterior = getColunas(oldDatabase, tabela);
		List<String> colunasNova = getColunas(newDatabase, tabela);
		for (String coluna : colunasNova) {
			if(colunasAnterior.contains(coluna)){
				colunas.add(coluna);
			}
		}
		return colunas.toArray(new String[colunas.size()]);
	}
	
	private List<String> getTabelas(SQLiteDatabase db){
		List<String> tabelas = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type = 'table' AND tbl_name NOT LIKE 'sqlite_%'", null);
		if(c.moveToFirst()){
			do{
				tabelas.add(c.getString(0));
			}while(c.moveToNext());
		}
		c.close();
		return tabelas;
	}

	private List<String> getColunas(SQLiteDatabase db, String tabela){
		List<String> colunas = new ArrayList<String>();
		Cursor pragma = db.rawQuery("PRAGMA table_info("+tabela+")", null);
		if(pragma.moveToFirst()){
			do{
				colunas.add(pragma.getString(pragma.getColumnIndex("name")));
			}while(pragma.moveToNext());
		}
		pragma.close();
		return colunas;
	}
	
	public interface OnConversaoBancoConcluida{
		public void conversaoConcluida();
	}

}
