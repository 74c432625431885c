/*
 * Wraps a maps projection delegate, forwarding each query across the binder and turning a
 * RemoteException into the unchecked RuntimeRemoteException, so callers need not catch it.
 */
package unnamed;

import android.graphics.Point;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;

public final class MapProjection {
   public final IProjectionDelegate delegate;

   public MapProjection(IProjectionDelegate delegate) {
      this.delegate = delegate;
   }

   public final VisibleRegion getVisibleRegion() {
      try {
         VisibleRegion region = this.delegate.getVisibleRegion();
         return region;
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }

   public final Point toScreenLocation(LatLng location) {
      // A null location is rejected here, before any remote call is made.
      com.google.android.gms.common.internal.Preconditions.checkNotNull(location);

      try {
         // The delegate returns a wrapped object, which is unwrapped and cast to get the screen
         // Point.
         Point point = (Point)ObjectWrapper.unwrap(this.delegate.toScreenLocation(location));
         return point;
      } catch (RemoteException e) {
         throw new RuntimeRemoteException(e);
      }
   }
}
