/*
 * Turns either a coordinate pair or a state, city and postal code into a LatLng and hands it to a
 * caller-supplied GeoPointResult. The coordinate init answers at once on the calling thread. The
 * address init stores the three parts in static fields and starts a worker thread that queries the
 * Android Geocoder, retrying on empty results or I/O errors. getAddress is a static, blocking
 * lookup over the same static fields, so it uses whichever address the latest init stored across
 * all instances.
 */
package garbebex.thesales.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyGeoPoint {

    private static final String TAG = "MapUtils";
    /**
     * Last address and point found; set from the geocoding thread, not the caller's, when a search
     * succeeds.
     */
    private Address address = null;
    private LatLng geoPoint;
    GeoPointResult geoPointResult;
    public Context mContext;
    /**
     * Static, so every MyGeoPoint shares them and each address init overwrites the values that
     * getAddress reads.
     */
    private static String uf;
    private static String cidade;
    private static String cep;

    /**
     * Non-static inner class, so a callback instance has to be created through a MyGeoPoint
     * instance.
     */
    public abstract class GeoPointResult {
        public abstract void gotGeoPoint(LatLng geoPoint);
    }

    public void init(Context context, GeoPointResult gpr, double latitude, double longitude) {
        geoPoint = new LatLng(latitude, longitude);
        geoPointResult = gpr;
        // Called synchronously before init returns; the context argument is not stored on this
        // path.
        geoPointResult.gotGeoPoint(geoPoint);
    }

    public void init(Context context, GeoPointResult gpr, String Uf, String Cidade, String Cep) {
        mContext = context;
        geoPointResult = gpr;
        uf = Uf;
        cidade = Cidade;
        cep = Cep;
        // Returns at once; the callback arrives later from the worker thread.
        buscaPonto(mContext);
    }

    /**
     * Blocks the calling thread on the Geocoder query and returns the first match, or null when
     * there is none or the query throws IOException.
     */
    public static Address getAddress(Context ctx) {

        Log.i(TAG, "getAddress()");
        Geocoder geo = null;
        List<Address> addrList = null;
        try {
            addrList = new ArrayList<Address>();
            geo = new Geocoder(ctx);
            // The query joins state, city and postal code with a comma and space and asks for at
            // most one result.
            addrList = geo.getFromLocationName(uf + ", " + cidade + ", " + cep, 1);
            if (addrList.size() == 0) return null;
            else return addrList.get(0);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Geocodes the stored address, retrying up to 7 times before reporting null
    private void buscaPonto(Context ctx) {

        final Context context = ctx;
        // Built once before the thread starts, so each retry searches this same string even if
        // another init changes the static fields.
        final String endereco = uf + ", " + cidade + ", " + cep;

        // Every attempt, retries included, runs on this new thread, so gotGeoPoint is called
        // from it.
        Thread thread = new Thread() {

            // The counter lives in this one Runnable, so its value persists across retries.
            private int tentativas = 0;

            @Override
            public void run() {

                // tentativas is 0 on the first try and rises by one per failure, so after the
                // seventh failed attempt it reaches 7 and the callback receives null.
                if (tentativas > 6) {
                    geoPointResult.gotGeoPoint(null);
                    return;
                }

                Geocoder geo = null;
                List<Address> addrList = null;
                try {
                    addrList = new ArrayList<Address>();
                    geo = new Geocoder(context);
                    addrList = geo.getFromLocationName(endereco, 1);
                    if (addrList.isEmpty()) {
                        tentativas++;
                        // Retries at once, with no delay, by recursing into run on the same
                        // thread.
                        run();
                    } else {
                        Log.i(TAG, "Address encontrado, retornando ponto.");
                        address = addrList.get(0);
                        // Fields are set before the callback, so they already hold the result when
                        // gotGeoPoint runs.
                        geoPoint = new LatLng(address.getLatitude(), address.getLongitude());
                        geoPointResult.gotGeoPoint(geoPoint);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    tentativas++;
                    run();
                }
            }
        };
        thread.start();
    }
}
