/*
 * Carries one Location to a listener, which the ListenerHolder passes to notifyListener when it
 * delivers.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;

public final class LocationChangedNotifier implements ListenerHolder.Notifier {
   public final Location location;

   public LocationChangedNotifier(ListenerHolder holder, Location location) {
      this.location = location;
   }

   /**
    * The listener must be a LocationListener, or the cast throws ClassCastException.
    */
   public final void notifyListener(Object listener) {
      ((LocationListener)listener).onLocationChanged(this.location);
   }

   /**
    * A failed delivery is ignored.
    */
   public final void onNotifyListenerFailed() {
   }
}
