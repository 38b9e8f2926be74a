/*
 * Finds the device's current location by polling. init shows a progress dialog, registers provider
 * listeners and a satellite-status callback, and schedules a check every 500 ms on a Handler. Each
 * check reads the last known location from the provider named by MapUtils and decides, from the
 * tick count and the reported satellite total, whether to keep waiting or finish. Finishing
 * removes the listeners, dismisses the dialog and passes the location, or null after about a
 * minute with nothing found, to the LocationResult given to init.
 */
package garbebex.thesales.gps;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.location.GnssStatusCompat;
import androidx.core.location.LocationManagerCompat;

import garbebex.thesales.utils.MapUtils;

public class MyLocation {

    private static final String TAG = "MyLocation";

    public abstract class LocationResult {
        public abstract void gotLocation(Location loc);
    }

    private LocationManager myLocationManager = null;
    private Location bestLocation = null;
    /**
     * Satellite total at which a found location is accepted once the first 4 ticks have passed.
     */
    private static final int min_gps_sat_count = 5;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs MyLocation, and that thread must have one.
     */
    private Handler handler = new Handler();
    private boolean gps_enabled = false;
    /**
     * Milliseconds between polls; with the 120-tick limit this gives a timeout of about 60
     * seconds.
     */
    private static final int iteration_timeout_step = 500;
    /**
     * Ticks since init; reset there and incremented at the start of each poll.
     */
    private int counts = 0;
    /**
     * Latest satellite total from the GNSS callback; zeroed after a successful result, while init
     * leaves it unchanged.
     */
    private int sat_count = 0;
    public Context context = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Asked only once a location exists. With GPS off it stops at once; with GPS on it waits
     * through ticks 1 to 4, then 5 or more satellites stop it while fewer stop it only from tick
     * 40 with at least 3. Tick 10 with 6 satellites stops, tick 10 with 4 waits, tick 40 with 3
     * stops, and 2 satellites wait until the timeout.
     */
    private Boolean needToStop() {

        if(gps_enabled) {
            // Keep waiting during the first iterations
            if (counts <= 4) return false;
            // Below min_gps_sat_count satellites, accept 3 only after 40 iterations
            if (sat_count < min_gps_sat_count)
                return counts >= 40 && sat_count >= 3;
        }

        return true;
    }


    /**
     * One poll; it reposts itself while waiting and stops reposting once it hands a result to
     * locationResult.
     */
    private Runnable showTime = new Runnable() {
        public void run() {

            boolean isTimedOut = false;

            counts++;
            Log.i(TAG, "counts=" + counts);

            // The 121st tick, about 60.5 seconds after init, is the first that times out.
            if (counts > 120) isTimedOut = true;
            // Overwritten on every tick, so only the latest read counts, not the best seen so far.
            bestLocation = getLocation(context); //Pega o best provider

            // On timeout with nothing found, the user sees a toast and the callback receives null.
            if (isTimedOut && bestLocation == null) { //Padrão de não encontro
                Toast.makeText(context, "Não foi possível determinar a localização atual.", Toast.LENGTH_LONG).show();
                stopListeners();
                locationResult.gotLocation(bestLocation);
                mProgressDialog.dismiss();
                return;
            }

            if (bestLocation == null) {
                Log.i(TAG, "BestLocation não está pronto, continue aguardando");
                handler.postDelayed(this, iteration_timeout_step);
            }else if(isTimedOut || needToStop()) {//Padrão de encontrar localização.
                Log.i(TAG, "BestLocation encontrado, retornando resultado. Satélites conectados " + sat_count);
                stopListeners();
                sat_count = 0;
                locationResult.gotLocation(bestLocation);
                mProgressDialog.dismiss();

            } else {//Pesquisa de localização
                Log.i(TAG, sat_count + " satélites conectados. Aguardando...");
                handler.postDelayed(this, iteration_timeout_step);
            }
        }

    };

    /**
     * Set by init; called when the poll ends, or directly inside init when no location permission
     * is granted.
     */
    LocationResult locationResult;

    /**
     * sat_count counts every satellite in the status list, whatever its signal and whether or not
     * it is used in a fix. GnssStatus replaces GpsStatus, which Android refuses to apps that target
     * SDK 31 or later.
     */
    public final GnssStatusCompat.Callback gpsStatusListener = new GnssStatusCompat.Callback() {

        @Override
        public void onSatelliteStatusChanged(GnssStatusCompat status) {
            sat_count = status.getSatelliteCount();
            Log.i(TAG, "#### sat_count = " + sat_count);
        }
    };


    /**
     * Callbacks are empty because the location is read by polling getLocation; this object is what
     * GPS updates are requested with and what stopListeners removes.
     */
    public final LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Same role as the GPS listener, for the network provider.
     */
    public final LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Removes both listeners and the satellite callback; both poll exits call it before delivering
     * the result.
     */
    private void stopListeners() {
        myLocationManager.removeUpdates(gpsLocationListener);
        myLocationManager.removeUpdates(networkLocationListener);
        LocationManagerCompat.unregisterGnssStatusCallback(myLocationManager, gpsStatusListener);
    }

    public void init(Context ctx, LocationResult result) {
        context = ctx;
        locationResult = result;
        // Shown before any check, and dismissed on every path that hands over a result.
        mProgressDialog = ProgressDialog.show(context, "Aguarde...", "Obtendo local.");
        mProgressDialog.setCancelable(true);
        myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Read once per init, so it decides needToStop's behaviour for the whole run.
        gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Reset along with counts so a reused instance starts a fresh poll.
        bestLocation = null;
        counts = 0;

        // Without fine or coarse permission, nothing is registered and the poll never starts, so
        // the result callback receives null at once.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationResult.gotLocation(null);
            mProgressDialog.dismiss();
            return;
        }

        // Network updates are requested under either permission; GPS updates and satellite status
        // only with fine permission.
        myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
            // Registered with the poll's handler, so sat_count is written and read on the same
            // thread.
            LocationManagerCompat.registerGnssStatusCallback(myLocationManager, gpsStatusListener, handler);
        }
        // The first poll runs one 500 ms step after init.
        handler.postDelayed(showTime, iteration_timeout_step);
    }

    /**
     * Static one-shot read: returns the last known location of the provider named by
     * MapUtils.getBestProvider, or null without location permission, when that provider has none,
     * or when any exception is thrown.
     */
    public static Location getLocation(Context context) {

        Log.i(TAG, "getLocation()");

        Location location = null;
        String strLocationProvider = null;

        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            strLocationProvider = MapUtils.getBestProvider(context);
            Log.i(TAG, "strLocationProvider=" + strLocationProvider);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return null;
            }

            location = lm.getLastKnownLocation(strLocationProvider);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (location != null) return location;
        else return null;
    }

}
