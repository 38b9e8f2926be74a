/* Stand-in for the Google Maps SDK (not served by any registry; a renderer): nothing is drawn, so no gesture is handled. */
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
