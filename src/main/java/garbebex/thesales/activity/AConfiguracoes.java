/*
 * Runs a data backup or opens the restore screen. The backup runs directly inside the click
 * handler, and the path it returns is passed to AComunicacao as the "caminho" extra. An
 * IOException skips that launch and shows an error dialog with the exception message. Restore only
 * starts ARestauraBackup.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

import garbebex.thesales.R;
import garbebex.thesales.db.BackupAgent;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.widget.MensagemErro;

/**
 * Data management, opened from the dashboard: backs the database up and sends the copy to the
 * server through AComunicacao, or opens the restore screen.
 */
public class AConfiguracoes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		findViewById(R.id.btExecBackup).setOnClickListener(onClickBackup);
		findViewById(R.id.btExecRestore).setOnClickListener(onClickRestore);
	}

	private View.OnClickListener onClickBackup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The returned path is the only link to the copy that AComunicacao sends.
				String caminho = new BackupAgent(AConfiguracoes.this).executaBackup();
				Intent intent = new Intent(AConfiguracoes.this, AComunicacao.class);
				intent.putExtra("caminho", caminho);
				startActivity(intent);
			} catch (IOException e) {
				new MensagemErro(AConfiguracoes.this, "Backup", "O backup falhou: " + e.getMessage());
			}
		}
	};

	private View.OnClickListener onClickRestore = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(AConfiguracoes.this, ARestauraBackup.class));
		}
	};
}
