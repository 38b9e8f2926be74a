/*
 * Lists the promotions a client may use for a price table and returns the chosen row to the caller
 * under the "promo" extra. The cursor combines placeholder rows for the price table with the
 * currently valid, open promotions linked to the client's group or CNPJ. Each row is also copied
 * into a Promo object serialized with Gson, and both the cursor and the list of JSON strings go to
 * PromocoesAdapter. mCursor stays open while the list is shown and is closed in onDestroy.
 */
package garbebex.thesales.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import garbebex.thesales.R;
import garbebex.thesales.adapter.PromocoesAdapter;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class APromocoes extends ListActivity {
	private final Context CONTEXT = this;
    private Cursor mCursor;
    private Context context = this;
    private Bundle extras;
    private AEmissaoPedido.PedidoItem produtoSelecionado;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promocoes);
		
		Thread.setDefaultUncaughtExceptionHandler( new DefaultException( this ) );
		
		carregaPromocoes();
		
	}
    
    @Override
	protected void onDestroy() {
		// Closed here and not in carregaPromocoes because the adapter reads the cursor while the
		// list is shown.
		mCursor.close();
		super.onDestroy();
	}
    
    /**
     * Back only leaves when the "unTotal" extra is 0 or missing, or there are no rows to pick.
     * Otherwise the press is ignored and a row must be picked.
     */
    @Override
	public void onBackPressed() {
    	
    	double unTotal;
		unTotal = this.getIntent().getDoubleExtra("unTotal",0);
    	if (unTotal == 0 || getListAdapter() == null)
    		finish();
   }
    
    private final int MOSTRA_ITENS_PEDIDO = 1;
    
    private AdapterView.OnItemClickListener onItemClickList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        }
    };
    
    /**
     * Any row ends the screen with RESULT_OK; the value sent back is the toString() of the adapter
     * item at that position.
     */
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        
        Intent retorno = new Intent();
        retorno.putExtra("promo", listView.getAdapter().getItem(position).toString());
        setResult(RESULT_OK, retorno);
        finish();
    }
    
    /**
     * All fields are strings copied from cursor text, and Gson uses these field names as JSON
     * keys, so renaming one changes the serialized output.
     */
    public class Promo {
    	String id_promocao;
    	String quant_i;
    	String quant_f;
    	String perc_desc;
    	String perc_desc2;
    	String descricao;
    	String id_casada;
    }
    
    private void carregaPromocoes() {
		Bundle extras = getIntent().getExtras();
    	
    	String CNPJ = extras.getString( "cnpj" );
    	String ID_GRUPO = extras.getString( "id_grupo" );
    	
        // The first branch yields one placeholder row per tabelas row matching the price table id,
        // with zeros and id_promocao 0. The second adds promotions within their validity dates,
        // not closed, and linked to the group or CNPJ; UNION drops duplicate rows.
        String sql = "SELECT * " +
				" FROM (" +
				"  SELECT tabelas._id as _id," +
				"  'Todas as promoções existente' as descricao," +
				" 0 AS id_promocao," +
				" 0 as quant_i," +
				" 0 as quant_f," +
				" 0 AS perc_desc," +
				" 0 as perc_desc2," +
				" '' as dt_validade_i," +
				" '' as dt_validade_f," +
				" 0 as id_casada" +
				" FROM tabelas" +
				"   WHERE id_tabela_preco = ? UNION ";
		
		// Consulta que traz somente as promocoes que o usuario pode listar
		sql += " SELECT promocao._id as _id, " +
				" promocao.descricao as descricao," +
				" promocao.id_promocao as id_promocao," +
				" 0 as quant_i," +
				" 0 as quant_f," +
				" 0 as perc_desc," +
				" 0 as perc_desc2," +
				" promocao.dt_validade_i as dt_validade_i," +
				" promocao.dt_validade_f as dt_validade_f," +
				" 0 as id_casada" +
				" FROM promocao " +
				" WHERE " +
				"   date() >= DATE(promocao.dt_validade_i)" +
				"   AND date() <= DATE(promocao.dt_validade_f)" +
				"   AND promocao.id_promocao IN (SELECT id_promocao FROM promocao_grupo_cli WHERE (promocao_grupo_cli.id_grupo = ? OR promocao_grupo_cli.cnpj = ?))" +
				"   AND promocao.promocao_fechada = 0";
		
		// Rows of both branches are ordered together by their own table's _id.
		sql += ")  ORDER BY _id   ";
		
		SQLiteDatabase db = SQLiteHelper.instanceOf(CONTEXT).getReadableDatabase();
		
		// Bind values follow the order of the placeholders: price table id, group, CNPJ.
		// String.valueOf turns a missing extra into the text "null".
		mCursor = db.rawQuery(sql, new String[] {
				String.valueOf(extras.getString( "ID_TABELA_PRECO" )),
				String.valueOf(ID_GRUPO),
				String.valueOf(CNPJ)
		});
		
		// With no rows the method returns before setListAdapter, leaving the adapter null, which
		// onBackPressed treats as nothing to pick.
		if (mCursor.getCount() <= 0){
			return;
		}
	
		mCursor.moveToFirst();
		
		int qtde_final;
		
		ArrayList<String> list = new ArrayList<String>();
		
		do{
		
			double QTDEe = getIntent().getDoubleExtra("QTDE", 0.0);
			// quant_f is parsed as an int to serve as the cap; both query branches select it as
			// the literal 0.
			qtde_final = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("quant_f")));
			Promo promo = new Promo();
			
			promo.id_promocao = mCursor.getString(mCursor.getColumnIndex("id_promocao"));
			
			// When a QTDE extra above 0 is given, quant_i is that value capped at quant_f. QTDE 15
			// with quant_f 10 gives 10; a quant_f of 0 sets no cap. Otherwise quant_i comes from
			// the row.
			if (QTDEe > 0) {
				// String.valueOf of a double keeps a decimal part, so a QTDE of 3 gives "3.0".
				promo.quant_i = String.valueOf(QTDEe);
				
				// Tratamento para quando o usuario quiser forçar a quantidade minima para uma promoção que ele nao atende
				// Encaixar a quantidade que o usuario colocou dentro da promoção
			
				if ( qtde_final > 0 && QTDEe > qtde_final ) {
					promo.quant_i = String.valueOf(qtde_final);
				}
			} else
				promo.quant_i = mCursor.getString(mCursor.getColumnIndex("quant_i"));
				
			promo.quant_f = mCursor.getString(mCursor.getColumnIndex("quant_f"));
			promo.perc_desc = mCursor.getString(mCursor.getColumnIndex("perc_desc"));
			promo.perc_desc2 = mCursor.getString(mCursor.getColumnIndex("perc_desc2"));
			promo.id_casada = mCursor.getString(mCursor.getColumnIndex("id_casada"));
			promo.descricao = mCursor.getString(mCursor.getColumnIndex("descricao"));
			// A new Gson per row; the list order matches the cursor order, and both are passed to
			// the adapter together.
			list.add(new Gson().toJson(promo));
	   
		}while(mCursor.moveToNext());
		
		// Rewound because the loop leaves the cursor past the last row.
		mCursor.moveToFirst();
		// The price comes from the "Preco" float extra, which is 0 if absent.
		setListAdapter(new PromocoesAdapter(CONTEXT,
				mCursor,
				extras.getFloat("Preco"),
				22,
				list
		));
	}
	
	
}
