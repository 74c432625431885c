// Stand-in (map renderer): screen points and the visible region of the GoogleMap stand-in's
// camera, on the Web Mercator tiles of 256 pixels that the SDK uses.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** World pixels at zoom z: x, y of a point. */
    static double[] toWorld(LatLng latLng, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[] {(latLng.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }

    /**
     * Camera tilt and bearing are ignored here and in getVisibleRegion, unlike the SDK, whose
     * projection accounts for them.
     */
    public Point toScreenLocation(LatLng latLng) {
        double[] center = toWorld(camera.target, camera.zoom), point = toWorld(latLng, camera.zoom);
        return new Point((int) Math.round(point[0] - center[0] + width / 2.0), (int) Math.round(point[1] - center[1] + height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        double[] c = toWorld(camera.target, camera.zoom);
        LatLng nearLeft = fromWorld(c[0] - width / 2.0, c[1] + height / 2.0, camera.zoom);
        LatLng nearRight = fromWorld(c[0] + width / 2.0, c[1] + height / 2.0, camera.zoom);
        LatLng farLeft = fromWorld(c[0] - width / 2.0, c[1] - height / 2.0, camera.zoom);
        LatLng farRight = fromWorld(c[0] + width / 2.0, c[1] - height / 2.0, camera.zoom);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
