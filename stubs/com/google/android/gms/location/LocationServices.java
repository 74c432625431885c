// Stand-in (device) for Play services' fused location: the fixes come from the framework's
// LocationManager, as a phone's GPS gives them (a test sets them there).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FrameworkLocationClient((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The newest last known fix of the enabled providers, and the updates of the GPS provider. */
    static final class FrameworkLocationClient implements FusedLocationProviderClient {
        private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        private final LocationManager manager;

        FrameworkLocationClient(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        @SuppressWarnings("MissingPermission")
        public Task<Location> getLastLocation() {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        }

        @Override
        @SuppressWarnings("MissingPermission")
        public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            synchronized (listeners) {
                removeLocationUpdates(callback);
                listeners.put(callback, listener);
            }
            // Only the GPS provider is asked, and only the request's interval is used, unlike the
            // fused provider, which mixes location sources and honours the request's priority and
            // other settings.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, looper);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener;
            synchronized (listeners) {
                listener = listeners.remove(callback);
            }
            if (listener != null) {
                manager.removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }
    }
}
