/*
 * Copies the app's SQLite database file into a TheSales/backup folder on external storage and
 * returns the new file's path. Each copy is named from the schema version and the current time.
 * executaBackup creates the folder if needed, builds the name from getVersaoBanco and
 * getDataHorabr, and copies through FileUtils. Once the folder holds more than two files, it
 * removes one older file.
 */
package garbebex.thesales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.utils.FileUtils;

public class BackupAgent {

	private Context context;
	private final String BANCO;
	private final File DIRETORIO_BACKUP;
	
	public BackupAgent(Context context){
		this.context = context;
		this.BANCO = SQLiteHelper.NOME_BANCO;
		this.DIRETORIO_BACKUP = new File(Environment.getExternalStorageDirectory()+"/TheSales/backup");
	}
	
	public String executaBackup()throws IOException{
		if(!DIRETORIO_BACKUP.exists()){
			DIRETORIO_BACKUP.mkdirs();
		}
		String versaoBanco = getVersaoBanco();
		String dataHora = getDataHorabr();
		File arquivoBanco = new File(context.getDatabasePath(BANCO).getAbsolutePath());
		// Example: schema version 7 gives BANCO followed by "0007_" and twelve digits for day,
		// month, year, hour and minute.
		String pathDestino = DIRETORIO_BACKUP.getAbsolutePath()+"/"+BANCO+versaoBanco+"_"+dataHora;
		FileUtils.copiarArquivo(arquivoBanco, pathDestino);
		if(DIRETORIO_BACKUP.listFiles().length > 2){
			File arquivoBackupMaisAntigo = FileUtils.getArquivoMaisAntigo(DIRETORIO_BACKUP, "");
			arquivoBackupMaisAntigo.delete();
		}
		return pathDestino;
	}
	
	private String getVersaoBanco(){
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		String versao = String.valueOf(db.getVersion());
		// The do-while always prepends at least one zero, so 7 becomes "0007" but 12345 becomes
		// "012345".
		do{
			versao = 0 + versao;
		}while(versao.length() < 4);
		return versao;
	}
	
	private String getDataHora(){
		SimpleDateFormat sdf 	= new SimpleDateFormat("yyyyMMddHHmmss");
		Date data = new Date();
	    return sdf.format(data);
    }
	
	private String getDataHorabr(){
		SimpleDateFormat sdf 	= new SimpleDateFormat("ddMMyyyyHHmm");
		Date data = new Date();
	    return sdf.format(data);
	}
	
}
