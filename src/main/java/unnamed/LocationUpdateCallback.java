package unnamed;

import com.google.android.gms.location.LocationCallback;

/**
 * Receives the location updates the screens ask for.
 */
public abstract class LocationUpdateCallback extends LocationCallback {
}
