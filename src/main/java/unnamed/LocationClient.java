package unnamed;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

/**
 * The screens' access to the fused location provider of Play services: the last known location
 * and location updates. The caller checks the location permission first.
 */
public class LocationClient {
    public final FusedLocationProviderClient client;

    public LocationClient(FusedLocationProviderClient client) {
        this.client = client;
    }

    @SuppressWarnings("MissingPermission")
    public ListenableTask<Location> getLastLocation() {
        return new ListenableTask<>(client.getLastLocation());
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        client.requestLocationUpdates(request, callback, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        client.removeLocationUpdates(callback);
    }
}
