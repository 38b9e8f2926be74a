/*
 * Lists backup files found in the TheSales/backup folder of external storage and restores the one
 * the user picks. Each file name is parsed for a date label and a four-digit version, and files
 * whose version is not numeric are left out. Tapping a row only remembers the selection; the
 * confirm button hands that file to RestoreAgent and closes the screen.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.R;
import garbebex.thesales.db.RestoreAgent;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class ARestauraBackup extends ListActivity {
	
	private BackupItem backupItemSelecionado;
	private final String TAG = "ARestauraBackup";
	private Context context = this;
	/**
	 * Resolved once per instance from external storage; both the listing and the restore use it.
	 */
	private final File DIRETORIO_BACKUP = new File(Environment.getExternalStorageDirectory() + "/TheSales/backup");
	/**
	 * Backup names carry the date as day, month, year, hour and minute digits with no separators,
	 * which sdfFormatoView reprints with slashes, a space and a colon.
	 */
	private final SimpleDateFormat sdfFormatoBackup = new SimpleDateFormat("ddMMyyyyHHmm");
	private final SimpleDateFormat sdfFormatoView = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaura_backup);
		
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		
		findViewById(R.id.btConfirmarRestauracao).setOnClickListener(onClickConfirmarRestauracao);
		carregaBackupsDisponiveis();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Only stores the pick; nothing happens until the confirm button is pressed.
		backupItemSelecionado = (BackupItem)getListAdapter().getItem(position);
	}

	/**
	 * The list shows label through toString, while id keeps the file name used to rebuild the File
	 * for the restore.
	 */
	private class BackupItem {
		private String id;
		private String label;

		public BackupItem(String nomeBackup, String dataBackup) {
			this.label = dataBackup;
			this.id = nomeBackup;
		}

		@Override
		public String toString() {
			return this.label;
		}
	}

	private void carregaBackupsDisponiveis() {
		// Without the backup folder no adapter is set and the list stays empty.
		if (!DIRETORIO_BACKUP.exists())
			return;

		File[] arquivos = DIRETORIO_BACKUP.listFiles();
		List<BackupItem> backupItems = new ArrayList<BackupItem>();
		String strDataBackup;
		String nomeArquivo;

		try {
			for (int i=0; i < arquivos.length; i++) {
				// The text after the last "/" of the absolute path is the bare file name.
				nomeArquivo = arquivos[i].getAbsolutePath().substring(arquivos[i].getAbsolutePath().lastIndexOf("/")+1);
				// The label is the date part of the name after the prefix and version, without the
				// extension and with "_" removed, shown as dd/MM/yyyy HH:mm. Names shorter than 6
				// characters throw StringIndexOutOfBoundsException, which the NotFoundException
				// handler below does not catch.
				strDataBackup = nomeArquivo.substring(nomeArquivo.startsWith("BD_") ? 7 : 6);
				if (strDataBackup.lastIndexOf(".") >= 0)
					strDataBackup = strDataBackup.substring(0, strDataBackup.lastIndexOf("."));
				strDataBackup = strDataBackup.replace("_", "");
				try {
					// If parsing fails the label stays as the raw digits and the file is still
					// listed.
					strDataBackup = getData(strDataBackup);
				} catch (ParseException e) {
					Log.w(TAG, "Data do backup nao reconhecida: " + nomeArquivo);
				}

				this.getVersaoBanco();
				// Files whose four version characters are not digits are skipped.
				try {
					getVersaoBackup(nomeArquivo);
				} catch (NumberFormatException e) {
					continue;
				}
				backupItems.add(new BackupItem(nomeArquivo, strDataBackup));
			}
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		// use a simple list adapter
	    ArrayAdapter<BackupItem> adapter = new ArrayAdapter<BackupItem>(context, android.R.layout.simple_list_item_single_choice, backupItems);
	    setListAdapter(adapter);
	    ListView list = (ListView)findViewById(android.R.id.list);
	    list.setItemsCanFocus(false);
	    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Names starting with BD_ hold the version in characters 3 to 6, others in characters 2 to 5;
	 * non-digits there throw NumberFormatException, which the caller uses to skip the file.
	 */
	private int getVersaoBackup(String nomeArquivo) {

		if (nomeArquivo.startsWith("BD_"))
			return Integer.valueOf(nomeArquivo.substring(3, 7));
		else
			return Integer.valueOf(nomeArquivo.substring(2, 6));
	}

	/**
	 * Opens the database to read its schema version, then closes it.
	 */
	private int getVersaoBanco() {
		SQLiteDatabase db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		int versao = db.getVersion();
		db.close();
		return versao;
	}
	
	private String getData(String strDataBackup) throws ParseException {
		return sdfFormatoView.format(sdfFormatoBackup.parse(strDataBackup));
	}

	private View.OnClickListener onClickConfirmarRestauracao = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// Guards against pressing confirm before a row is chosen.
			if (backupItemSelecionado == null){
				Toast.makeText(context, "Nenhum backup foi selecionado", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// id holds the backup's file name as listed.
			File arquivoBackup = new File(DIRETORIO_BACKUP, backupItemSelecionado.id);
			
			RestoreAgent restoreAgent = new RestoreAgent(context, arquivoBackup);
			
			// finish runs only after executaRestore returns.
			restoreAgent.executaRestore();
			finish();
		}
	};
}
