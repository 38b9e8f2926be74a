/*
 * Shows clients on a Google map, colored by coverage over the last seven days: red for not
 * visited, blue for visited without a sale and green for visited with a sale. onCreate reads the
 * city filter and opens the database, and it requests the map only when a connection exists.
 * onMapReady sets the camera and the info window, then starts buscaClientes. A worker thread runs
 * the three queries and turns each row into a MarkerOptions through populaLista, geocoding rows
 * that have no coordinates. The three lists and the shared bounds builder are filled off the UI
 * thread and read only by runnables posted later to the UI thread.
 */
package garbebex.thesales.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;
import garbebex.thesales.utils.ConnectionUtils;
import garbebex.thesales.utils.MapUtils;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.MensagemErro;

public class AAnaliseDeCobertura extends FragmentActivity implements OnMapReadyCallback {	
	//Constantes
	private final String TAG = AAnaliseDeCobertura.class.getSimpleName();
	/**
	 * Empty strings mean no city filter, and the query methods append the uf/cidade clauses only
	 * when cidade holds a value parsed in onCreate.
	 */
	private String cidade = "", uf = "";
	private Context context = AAnaliseDeCobertura.this;
    /**
     * This is the highest tentativas value at which buscaGeoPoint still calls the geocoder, so
     * with the counter starting at 0 one list gets seven geocoder calls before it gives up.
     */
    private final int limite_tentativas = 6;

	//A instância do Banco de dados
	private SQLiteDatabase db;
	
	//OverlayItens de clientes agrupados por status
	ArrayList<MarkerOptions> overlayItemsRed = new ArrayList<MarkerOptions>();
	ArrayList<MarkerOptions> overlayItemsGreen = new ArrayList<MarkerOptions>();
	ArrayList<MarkerOptions> overlayItemsBlue = new ArrayList<MarkerOptions>();
	/**
	 * Gains every marker position on the UI thread in addOverlay, and it is built only when at
	 * least one list is non-empty, because a builder with no points cannot build bounds.
	 */
	LatLngBounds.Builder builder = new LatLngBounds.Builder();

    private GoogleMap mapView;
    /**
     * The geocoding attempt counter is shared by all rows of one list: populaLista resets it once
     * per list and buscaGeoPoint increments it on each IOException.
     */
    private int tentativas;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analise_cobertura);
		//define o Exception Handler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultException(this));
		Intent intent = getIntent();
		String CidadeUf = intent.getExtras().getString("cidade");
		if(!CidadeUf.equals("TODOS")){
			String [] resultado = CidadeUf.split("/");
			cidade = resultado[0];
			uf = resultado[1];
		}
		else{
			cidade = "";
			uf = "";
		}
		findViewById(R.id.ic_launcher).setOnClickListener(onClickHome);
		//Abre o Banco de Dados SQLite - Modo leitura
		db = SQLiteHelper.instanceOf(context).getReadableDatabase();
		//Configura o mapa
		if(!ConnectionUtils.isConnectionActive(context)){
			// Without a connection the map is never requested, so onMapReady and the client load
			// do not run, and the dialog's button only dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setIcon(android.R.drawable.ic_dialog_alert);
	        builder.setTitle("Alerta");
	        builder.setMessage("Não foi possível carregar os clientes no mapa.\nNão há conexão ativa com a internet.");
	        builder.setNeutralButton("Ok", onClickOk);
	        builder.create().show();	            
		}
		else{
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.MyMapView);
            // onMapReady runs once the map is available, and it starts the client loading.
            mapFragment.getMapAsync(this);
		}
	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
		mapView = googleMap;
		mapView.getUiSettings().setZoomGesturesEnabled(true);
		mapView.getUiSettings().setRotateGesturesEnabled(true);
		// This fixed starting view is replaced by the bounds animation once any marker is loaded.
		LatLng mMyLocation = new LatLng(-16.6812908,-49.295825);
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(mMyLocation).zoom(16).bearing(300).tilt(50).build();
		mapView.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        //Seta o gerenciador do InfoWindow
        mapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Returning null keeps the default window frame, and getInfoContents supplies only its
            // body.
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                Context context = getApplicationContext();
                // Custom contents show the newline-separated snippet from populaLista under a
                // bold, centered title.
                LinearLayout info = new LinearLayout(context);
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());
                TextView snippet = new TextView(context);
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());
                info.addView(title);
                info.addView(snippet);
                return info;
            }
        });
        // It is called only after mapView is set, because the marker and camera runnables posted
        // later use it.
        buscaClientes();
    }

    /**
	 * Ao mudar a configuração, a orientação da tela passa a seguir o sensor.
	 **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}	
	
	/**
	 * Loads the three categories in order on a worker thread and updates the progress message
	 * between stages, so database and geocoder work stays off the UI thread while every map call
	 * is posted back with runOnUiThread.
	 */
	private void buscaClientes(){
		//Apresenta o dialog
		final ProgressDialog dialog = ProgressDialog.show(context, "Aguarde...", "Carregando clientes não visitados.");
		//Define a Thread
		Thread thread = new Thread(){
			public void run(){
				try{
					//Cursor para armazenar dados da query
					Cursor c = null;
					BitmapDescriptor markerIcon = null;
					//Busca os pontos não visitados
					try{
						c = buscaNaoVisitados();
                        markerIcon = MapUtils.bitmapDescriptorFromVector(getApplicationContext(),
                                R.drawable.ic_myoverlay_red);
					}
					catch(Resources.NotFoundException e){
						new MensagemErro(AAnaliseDeCobertura.this, db, e, null,null);
						e.printStackTrace();
					}
                    // If the icon lookup throws, markerIcon stays null and populaLista still
                    // builds the markers from the cursor.
                    populaLista(c, overlayItemsRed, markerIcon);
					setMensagemDialog(dialog, "Carregando clientes visitados sem venda.");
					//Busca os pontos visitiados sem venda
					markerIcon = null;
					try{
						// Closes the previous category's cursor before the variable is reused for
						// the next query.
						c.close();
						c = buscaVisitadosSemVenda();
                        markerIcon = MapUtils.bitmapDescriptorFromVector(getApplicationContext(),
                                R.drawable.ic_myoverlay_blue);
					}
					catch(Resources.NotFoundException e){
						new MensagemErro(AAnaliseDeCobertura.this, db, e, null,null);
						e.printStackTrace();
					}
                    populaLista(c, overlayItemsBlue, markerIcon);

                    setMensagemDialog(dialog, "Carregando clientes visitados com venda.");
					//Busca os pontos visitados com venda
					markerIcon = null;
					try{
						c.close();
						c = buscaVisitadosComVenda();
                        markerIcon = MapUtils.bitmapDescriptorFromVector(getApplicationContext(),
                                R.drawable.ic_myoverlay_green);
					}
					catch(Resources.NotFoundException e){
						new MensagemErro(AAnaliseDeCobertura.this, db, e, null,null);
						e.printStackTrace();
					}
                    populaLista(c, overlayItemsGreen, markerIcon);
					c.close();
					//Adiciona o overlay dos vermelhos
					addOverlay(overlayItemsRed);
					//Adiciona o overlay dos azuis
					addOverlay(overlayItemsBlue);
					//Adiciona o overlay dos verdes
					addOverlay(overlayItemsGreen);
					//Centraliza em um ponto comum aos overlays
                    boolean enderecosPreenchidos = overlayItemsRed.size() != 0 | overlayItemsBlue.size() != 0 | overlayItemsGreen.size() != 0;
                    //Se os endereços estiverem preenchidos, inclui a camera do mapa neles
					if(enderecosPreenchidos)
						runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								// This is posted after the three addOverlay runnables, so it runs
								// after they have put every position into builder, and 17 is the
								// padding in pixels around the bounds.
								CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 17);
								mapView.animateCamera(cu);
							}
						});
					//Fecha o dialog
					fechaDialog(dialog);
				}
				catch(Exception e){
					// Any other failure while loading is reported through MensagemErro.
					new MensagemErro(AAnaliseDeCobertura.this, db, e, null,null);
					e.printStackTrace();
				}
			}
		};
		//Inicia a Thread
		thread.start();
	}
	
	/**
	 * A dialog may only be changed on the UI thread, so the message update is posted there.
	 */
	private void setMensagemDialog(final ProgressDialog dialog, final String mensagem){
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				dialog.setMessage(mensagem);
			}
		});
	}
	
	private void fechaDialog(final ProgressDialog dialog){
		//Fecha o dialog
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				dialog.dismiss();
			}
		});		
	}
	
	private Cursor buscaNaoVisitados(){
		String []SELECT = {	
			"_id",
			"latitude",
			"longitude",
			"uf",
			"cidade",
			"cep",
			"nome",
			"cnpj",
			"endereco",
			"dt_ult_visita",
			"dt_ult_venda"
		};
		// Not visited means never visited, or last visited more than seven days before today.
		String WHERE = "(dt_ult_visita IS NULL OR DATE(dt_ult_visita) < DATE('NOW','-7 DAYS'))  ";
		String[] WHERE_ARGS = null;
		// Only a parsed city adds the uf and cidade filter, and the two values are bound as
		// parameters in that order.
		if(cidade != ""){
			WHERE += " AND uf= ? AND cidade= ? ";
			WHERE_ARGS = new String[]{uf, cidade};
		}
		Cursor c = db.query(
				"clientes",
				SELECT,
				WHERE,
				WHERE_ARGS, null, null, null
		);
		return c;
	}
	
	private Cursor buscaVisitadosSemVenda(){
		String []SELECT = {	
				"_id",
				"_id",
				"latitude",
				"longitude",
				"uf",
				"cidade",
				"cep",
				"nome",
				"cnpj",
				"endereco",
				"dt_ult_visita",
				"dt_ult_venda"
		};
		// Visited within the last seven days, with no sale or with the last sale older than seven
		// days.
		String WHERE = "DATE(dt_ult_visita) >= DATE('NOW', '-7 DAYS') " +
						"AND (dt_ult_venda IS NULL OR DATE(dt_ult_venda) < DATE('NOW', '-7 DAYS'))";
		String[] WHERE_ARGS = null;
		if(cidade != ""){
			WHERE += " AND uf= ? AND cidade= ? ";
			WHERE_ARGS = new String[]{uf, cidade};
		}
		
		Cursor c = db.query(
				"clientes",
				SELECT,
				WHERE,
				WHERE_ARGS, null, null, null
		);
		return c;
	}	
	
	private Cursor buscaVisitadosComVenda() {
		String []SELECT = {	
				"_id",
				"latitude",
				"longitude",
				"uf",
				"cidade",
				"cep",
				"nome",
				"cnpj",
				"endereco",
				"dt_ult_visita",
				"dt_ult_venda"
		};
		// Visited within the last seven days, with a sale in the same window.
		String WHERE = "DATE(dt_ult_visita) >= DATE('NOW', '-7 DAYS') AND (dt_ult_venda) >= DATE('NOW', '-7 DAYS')";
		String[] WHERE_ARGS = null;
		if(cidade != ""){
			WHERE += " AND uf= ? AND cidade= ? ";
			WHERE_ARGS = new String[]{uf, cidade};
		}		
		Cursor c = db.query(
				"clientes",
				SELECT,
				WHERE,
				WHERE_ARGS, null, null, null
		);
		return c;
	}	
	
	/**
	 * Converts each row of c into a marker with the given icon and appends it to markerList. Rows
	 * whose position cannot be found are skipped. An exception stops the loop but keeps the
	 * markers already added.
	 */
	private void populaLista(Cursor c, List<MarkerOptions> markerList, BitmapDescriptor markerIcon){
		// An empty cursor leaves the list untouched.
		if(c.moveToFirst()){
			//Define o nº de tentativas
			tentativas = 0;
			// The counter is reset once per list, so if the attempt budget runs out on an earlier
			// row, later rows of the same list skip the geocoder.
			try{
				//Busca os dados
				c.moveToFirst();
				do{
					LatLng geoPoint;
					double aux_latitude = c.getDouble(c.getColumnIndex("latitude"));
					double aux_longitude = c.getDouble(c.getColumnIndex("longitude"));
					//Pega a latitude/longitude do banco de dados, se não tiver busca pelo endereço
					if(aux_latitude == 0 && aux_longitude == 0){
						// Both coordinates at 0 mark a client with no stored position, so it is
						// located from uf, cidade and cep instead.
						String uf = c.getString(c.getColumnIndex("uf"));
						String cidade = c.getString(c.getColumnIndex("cidade"));
						String cep = c.getString(c.getColumnIndex("cep"));
						//Busca a coordenada
						geoPoint = buscaGeoPoint(uf, cidade, cep);
						if(geoPoint == null){
                            Log.i(TAG, "erro!");
                        }
					}
					else{
						geoPoint = new LatLng(aux_latitude, aux_longitude);
					}
					String _cliente_id = c.getString(c.getColumnIndex("_id"));
					// Rows still without a position get no marker.
					if(geoPoint != null){
						// The snippet lines are joined with newlines, and both dates go through
						// Utils.formataData.
						String nome = c.getString(c.getColumnIndex("nome"));
						String cnpj = c.getString(c.getColumnIndex("cnpj")); 
						String endereco = c.getString(c.getColumnIndex("endereco"));
						String cidade = c.getString(c.getColumnIndex("cidade"));
						String dt_ult_visita = c.getString(c.getColumnIndex("dt_ult_visita"));
						String dt_ult_venda = c.getString(c.getColumnIndex("dt_ult_venda"));
						//Monta o overlayitem
						MarkerOptions markerOptions = new MarkerOptions()
							.title(nome)
							.snippet("Endereço: "+endereco+"\n" +
									"Cidade: "+cidade+"\n"+
									"Data Ult. Visita: "+Utils.formataData(dt_ult_visita)+"\n" +
									"Data Ult Venda: "+Utils.formataData(dt_ult_venda));

						//Marcador
						markerOptions.icon(markerIcon).position(geoPoint);
						//Adiciona o marcador
						markerList.add(markerOptions);
					}
				}
				while(c.moveToNext());
			}
			catch(Exception e){
				new MensagemErro(AAnaliseDeCobertura.this, db, e, null, null);
				e.printStackTrace();
			}
		}
	}
	
	private void addOverlay(final ArrayList<MarkerOptions> items){
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// This runs on the UI thread, where GoogleMap must be used, and each position also
				// grows the shared bounds.
				for(Iterator<MarkerOptions> i=items.iterator(); i.hasNext();) {
					MarkerOptions geoPoint = i.next();
                    mapView.addMarker(geoPoint);
					//Inclui o ponto no builder
					builder.include(geoPoint.getPosition());
				}
			}
		});
	}
	
	private LatLng buscaGeoPoint(String uf, String cidade, String cep){
        // Past the limit it returns null without calling the geocoder; after seven IOExceptions,
        // for example, tentativas is 7 and every later call for the same list stops here.
        if(tentativas > this.limite_tentativas)
			return null;
		List<LatLng> addressList = new ArrayList<LatLng>();
		//Geocoder para fazer a busca
		Geocoder gcoder = new Geocoder(context);
		try {
			//Cria o endereço concatenando os dados
			String aux = 
				uf+
				", "+
				cidade+
				", "+
				cep;
			// The query reads "uf, cidade, cep", for example "XX, Y, 00000-000". An empty result
			// makes get(0) throw IndexOutOfBoundsException, which returns null below without a retry.
			Address address = gcoder.getFromLocationName(aux, 1).get(0);
			//Cria geopoint
			LatLng geoPoint = new LatLng(
				address.getLatitude(),
				address.getLongitude()
			);			
			//Retorna o GeoPoint
			return geoPoint;
		}
		//Caso haja erro de IO, incrementa o nº de tentativas e tenta novamente
		catch (IOException e) {
			// Each IOException uses one attempt and retries the same address recursively, so the
			// recursion depth is bounded by limite_tentativas.
			tentativas++;
			LatLng retry = buscaGeoPoint(uf, cidade, cep);
			e.printStackTrace();
			return retry;
		}
		//Caso haja algum erro ao tentar localizar o endereço
		catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			return null;
		}
		catch(Exception e){
			// Other errors are reported, and the method then falls through to return null.
			new MensagemErro(AAnaliseDeCobertura.this, db, e, null,null);
			e.printStackTrace();
		}
		return null;
	}

	private View.OnClickListener onClickHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, DashboardActivity.class);
			// CLEAR_TOP reuses a DashboardActivity already on the back stack and closes the
			// activities above it.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
	};

	private DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
}
