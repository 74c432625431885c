package unnamed;

import android.content.Context;

import com.google.android.gms.location.LocationServices;

/**
 * Makes a LocationClient on the fused location provider; the screens call it by three names.
 */
public final class LocationProviders {
    public static LocationClient getClient(Context context) {
        return new LocationClient(LocationServices.getFusedLocationProviderClient(context));
    }

    public static LocationClient create(Context context) {
        return getClient(context);
    }

    public static LocationClient getLocationClient(Context context) {
        return getClient(context);
    }
}
