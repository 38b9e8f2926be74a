/* Stand-in for the Google Maps SDK (not served by any registry; a renderer): a marker image, kept as the bitmap it was made from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Read-back: the image a renderer would draw. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
