/*
 * Shows a product's images in a Gallery, taking the product's barcode and id from the intent
 * extras. If the adapter finds no images, it shows a notice and closes.
 */
package garbebex.thesales.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.Toast;

import garbebex.thesales.R;
import garbebex.thesales.adapter.ProdutosImageAdapter;
import garbebex.thesales.exception.DefaultException;

public class AGaleriaProduto extends Activity{
	
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galeria);
		
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		
		init();
	}
	
	private void init(){
		// The caller must send extras, because getExtras returns null without them.
		Bundle extras = getIntent().getExtras();
		
		String codBarra = extras.getString("cod_barra");
		String idProduto = extras.getString("id_produto");
		
		ProdutosImageAdapter imgAdapter = new ProdutosImageAdapter(context, codBarra, idProduto);
		
		if(imgAdapter.getCount()==0){
			Toast.makeText(context, "O produto não possui imagens.", Toast.LENGTH_LONG).show();
			// finish() only schedules the close, so the gallery below is still bound.
			finish();
		}
		
		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(imgAdapter);
	}

}
