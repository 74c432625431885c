// Stand-in (map renderer): a tile layer on the GoogleMap stand-in; its tiles are not drawn.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    public final TileOverlayOptions options;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }
}
