package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The point used while the device has no location (Taipei Main Station), the device's last known
 * location, and distances in metres between two points.
 */
public final class DefaultLocation {
    public static final LatLng DEFAULT = new LatLng(25.047924, 121.517081);

    // The screens name the same default point in several ways.
    public static LatLng get() { return DEFAULT; }
    public static LatLng getDefault() { return DEFAULT; }
    public static LatLng getDefaultLatLng() { return DEFAULT; }
    public static LatLng getDefaultCenter() { return DEFAULT; }
    public static LatLng getDefaultPickup() { return DEFAULT; }
    public static LatLng getDefaultPoint() { return DEFAULT; }
    public static LatLng getFallbackPoint() { return DEFAULT; }
    public static LatLng getAlternatePoint() { return DEFAULT; }
    public static LatLng getCallCarDefault() { return DEFAULT; }
    public static LatLng getInstance() { return DEFAULT; }
    public static LatLng getLatLng() { return DEFAULT; }

    /**
     * The last known fix of the GPS or network provider, or null.
     */
    public static Location getLastKnown(Context context) {
        return TaxiUtils.getLastKnownLocation(context);
    }

    /**
     * The last known position, or the default point when there is none.
     */
    public static LatLng getCurrentLocation(Context context) {
        Location location = getLastKnown(context);
        return location != null ? toLatLng(location) : DEFAULT;
    }

    public static LatLng getLastLatLng(Context context) {
        return getCurrentLocation(context);
    }

    public static LatLng get(Context context) {
        return getCurrentLocation(context);
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Distance in metres on the WGS84 ellipsoid; 0 while either point is unknown (null).
     */
    public static double distance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static double distanceBetween(LatLng from, LatLng to) {
        return distance(from, to);
    }
}
