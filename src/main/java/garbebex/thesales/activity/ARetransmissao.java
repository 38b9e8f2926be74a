/*
 * Lists the files kept in the app's internal "Saida" folder as a single-choice list, labelling
 * each row with a date read from its file name. onCreate sets the layout, installs the crash
 * handler, wires the home icon and then calls carregaHistoricoSaida. That method turns each file
 * name into a SaidaItem, using formataData to reformat the 14-digit stamp, and hands the items to
 * an ArrayAdapter.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.exception.DefaultException;

public class ARetransmissao extends ListActivity {

	private final String TAG = "ARetransmissao";
	
	private Context context = this;
	private File diretorioSaida;
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to an existing dashboard in the task, finishing the
	 * activities above it, instead of stacking a new copy.
	 */
	private View.OnClickListener onClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent homeIntent = new Intent(context, DashboardActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		}
	};
	
	/**
	 * SDF_SAIDA parses the 14-digit stamp embedded in file names, and SDF_VIEW turns the parsed
	 * date into the shorter text shown in each row.
	 */
	private final SimpleDateFormat SDF_SAIDA = new SimpleDateFormat("ddMMyyyyHHmmss");
	private final SimpleDateFormat SDF_VIEW = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retransmissao);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));

		findViewById(R.id.ic_launcher).setOnClickListener(onClickHome);
		
		carregaHistoricoSaida();

	}

	private void carregaHistoricoSaida(){
		diretorioSaida = new File(getApplicationContext().getFilesDir() + "/Saida");
		// With no folder, no adapter is ever set and the list stays empty.
		if (!diretorioSaida.exists()) return;
		
		File[] arquivos = diretorioSaida.listFiles();
		
		List<SaidaItem> saidaItems = new ArrayList<SaidaItem>();
		try {
			// Rows follow the order listFiles returns, which is not sorted.
			for (File file : arquivos) {
				String nomeArquivo = file.getName();
				// the date follows a 4-character prefix and precedes the extension
				String dataSaida = nomeArquivo.substring(4, nomeArquivo.lastIndexOf("."));
				// For a name made of four characters, then 14 digits, then an extension, the
				// substring keeps just the 14 digits for formataData.
				SaidaItem saidaItem = new SaidaItem(nomeArquivo, formataData(dataSaida));
				saidaItems.add(saidaItem);
			}
			
			ArrayAdapter<SaidaItem> adapter = new ArrayAdapter<SaidaItem>(context, 
					android.R.layout.simple_list_item_single_choice,
					saidaItems);
			setListAdapter(adapter);
			ListView list = (ListView) findViewById(android.R.id.list);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	private String formataData(String strData) throws ParseException{
		return SDF_VIEW.format(SDF_SAIDA.parse(strData));
	}
	
	/**
	 * ArrayAdapter shows toString as the row text, so the formatted date is displayed while id
	 * keeps the file name.
	 */
	private class SaidaItem{
		private String id;
		private String label;
		
		public SaidaItem(String id, String label){
			this.id = id;
			this.label = label;
		}
		
		@Override
		public String toString(){
			return label;
		}
	}
	
}
