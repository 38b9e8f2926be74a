/*
 * Overwrites the app's database file with a chosen backup file and reports the result to the user
 * with a short Toast. An IOException from either FileUtils step is caught, shown as a failure
 * Toast and logged.
 */
package garbebex.thesales.db;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import garbebex.thesales.utils.FileUtils;

public class RestoreAgent {

	private Context context;
	private final String BANCO;
	private final File ARQUIVO_BACKUP;
	private final String TAG = "RestoreAgent";
	
	public RestoreAgent(Context context, File arquivoBackup){
		this.context = context;
		this.BANCO = SQLiteHelper.NOME_BANCO;
		this.ARQUIVO_BACKUP = arquivoBackup;
	}
	
	public void executaRestore(){
		String strPathBanco = context.getDatabasePath(BANCO).getAbsolutePath();
		try {
			// Both FileUtils calls get the live database path and the backup file, in this order,
			// and the success Toast appears only if neither call throws.
			FileUtils.copyDatabaseFromAssets(context, strPathBanco, ARQUIVO_BACKUP);
			FileUtils.copiarArquivo(ARQUIVO_BACKUP, strPathBanco);
			Toast.makeText(context, "Base de dados restaurada com sucesso.", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(context, "A restauração falhou.", Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
}
