// Stand-in (map renderer): a camera move of the GoogleMap stand-in, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move on the map: bounds are fitted into the map's view less the padding. */
    CameraPosition apply(CameraPosition from, GoogleMap map) {
        if (bounds == null) {
            return new CameraPosition(target, zoom, from.tilt, from.bearing);
        }
        int width = Math.max(1, (map.view.getWidth() > 0 ? map.view.getWidth() : 1080) - 2 * padding);
        int height = Math.max(1, (map.view.getHeight() > 0 ? map.view.getHeight() : 1920) - 2 * padding);
        double[] sw = Projection.toWorld(bounds.southwest, 0), ne = Projection.toWorld(bounds.northeast, 0);
        double spanX = Math.max(Math.abs(ne[0] - sw[0]), 1e-9), spanY = Math.max(Math.abs(sw[1] - ne[1]), 1e-9);
        float fit = (float) Math.min(21, Math.floor(Math.log(Math.min(width / spanX, height / spanY)) / Math.log(2)));
        return new CameraPosition(bounds.getCenter(), fit, from.tilt, from.bearing);
    }
}
