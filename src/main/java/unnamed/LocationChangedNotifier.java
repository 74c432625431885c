package unnamed;

import android.location.Location;

public final class LocationChangedNotifier implements ListenerDispatcher.ListenerCallback {
   public final Location location;

   /**
    * holder is not stored; only the location is kept.
    */
   public LocationChangedNotifier(ListenerHolder holder, Location location) {
      this.location = location;
   }

   /**
    * The listener must be a LocationListener, or the cast throws.
    */
   public final void notifyListener(Object listener) {
      ((LocationListener)listener).onLocationChanged(this.location);
   }

   public final void release() {
   }
}
