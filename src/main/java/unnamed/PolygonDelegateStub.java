/*
 * Binder stub base for the polygon delegate interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolygonDelegateStub extends BinderStub implements RemoteInterface {
   /**
    * Returns null for a null binder, the same-process object when queryLocalInterface finds a
    * RemoteInterface, and otherwise a PolygonDelegateProxy that makes its calls over the binder.
    */
   public static RemoteInterface asInterface(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
         return (RemoteInterface)(localInterface instanceof RemoteInterface ? (RemoteInterface)localInterface : new PolygonDelegateProxy(binder));
      }
   }

   protected PolygonDelegateStub() {
      super(null);
   }
}
