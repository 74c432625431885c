// Stand-in (device) for Play services' fused location, which needs Play services on a device: see
// LocationServices, which gives the framework's LocationManager behind it.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {
    Task<Location> getLastLocation();

    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Void> removeLocationUpdates(LocationCallback callback);
}
