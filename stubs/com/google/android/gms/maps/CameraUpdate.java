/* Stand-in for the Google Maps SDK (not served by any registry; a renderer): a camera move, either to a position or to fit bounds. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** Set for newCameraPosition, else null. */
    public final CameraPosition position;
    /** Set for newLatLngBounds, else null. */
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
