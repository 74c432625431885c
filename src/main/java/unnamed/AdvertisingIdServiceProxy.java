/*
 * Client-side binder proxy for the advertising-ID service. newParcel starts a request parcel
 * stamped with the interface token, and transactAndRead sends it under a method code and returns
 * the reply after rethrowing any remote exception.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceProxy implements IInterface {
   public final IBinder binder;
   public final String descriptor;

   public AdvertisingIdServiceProxy(IBinder binder, String descriptor) {
      this.binder = binder;
      this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   public final Parcel newParcel() {
      Parcel args = Parcel.obtain();
      args.writeInterfaceToken(this.descriptor);
      return args;
   }

   /**
    * The input parcel is always recycled here; the caller owns the returned reply and must recycle
    * it, and the reply is recycled here only when a runtime exception escapes.
    */
   public final Parcel transactAndRead(int methodId, Parcel input) throws RemoteException {
      Parcel output = Parcel.obtain();
      try {
         this.binder.transact(methodId, input, output, 0);
         output.readException();
         return output;
      } catch (RuntimeException ex) {
         output.recycle();
         throw ex;
      } finally {
         input.recycle();
      }
   }
}
