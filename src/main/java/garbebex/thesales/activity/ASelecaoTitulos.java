/*
 * Shows the activity_selecao_titulos layout as a list screen and installs DefaultException as the
 * process-wide uncaught-exception handler, but sets no adapter.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.os.Bundle;

import garbebex.thesales.R;
import garbebex.thesales.exception.DefaultException;

public class ASelecaoTitulos extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecao_titulos);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
	}
	
}
