// Stand-in (map renderer): a line on the GoogleMap stand-in, with the points its options gave it.
package com.google.android.gms.maps.model;

public final class Polyline {
    public final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
