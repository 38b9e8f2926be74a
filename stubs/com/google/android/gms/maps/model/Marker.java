/* Stand-in for the Google Maps SDK (not served by any registry; a renderer): a marker on the map, as its options gave it. */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Read-back: the position and icon it was added with. */
    public MarkerOptions getOptions() {
        return options;
    }
}
