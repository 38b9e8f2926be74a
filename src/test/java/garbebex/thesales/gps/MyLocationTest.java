/*
 * Tests how MyLocation chooses between network and GPS positions, using Robolectric's location
 * manager. start enables one provider and disables the other, grants fine-location permission, and
 * simulates a fix. It then registers a callback that stores whatever MyLocation delivers into
 * got[0]. Simulated time advances only through idling the main looper, which is what lets
 * MyLocation's scheduled checks run.
 */
package garbebex.thesales.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    /**
     * A one-slot array lets the anonymous callback store the result the test reads; null means
     * nothing was delivered.
     */
    private final Location[] got = new Location[1];

    private ShadowLocationManager start(boolean gps) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager slm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        String provider = gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // The two providers get opposite states, so only the chosen one is enabled.
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, !gps);
        Location fix = new Location(provider);
        fix.setLatitude(-16.68);
        fix.setLongitude(-49.29);
        slm.simulateLocation(fix);

        MyLocation myLocation = new MyLocation();
        // LocationResult is an inner class, so it has to be created through the myLocation
        // instance.
        myLocation.init(activity, myLocation.new LocationResult() {
            @Override
            public void gotLocation(Location loc) {
                got[0] = loc;
            }
        });
        return slm;
    }

    @Test
    public void withoutGpsDeliversTheNetworkPositionAtTheFirstPoll() {
        start(false);
        // One simulated second is enough for the first poll to hand over the network fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(-16.68, got[0].getLatitude(), 1e-9);
        assertEquals(-49.29, got[0].getLongitude(), 1e-9);
    }

    @Test
    public void withGpsWaitsForFiveSatellites() {
        ShadowLocationManager slm = start(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds with GPS on but no satellite status still deliver nothing.
        assertNull(got[0]);

        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 5; i++)
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
        // Five satellites are reported as used in the fix; one more simulated second then delivers
        // the GPS position.
        slm.simulateGnssStatus(satellites.build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-16.68, got[0].getLatitude(), 1e-9);
    }
}
