/*
 * Binder base that registers itself as the local interface for the given descriptor. It passes
 * each incoming transaction to dispatchTransaction after checking the interface token.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceStub extends Binder implements IInterface {
  public RemoteInterfaceStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // 16777215 is IBinder.LAST_CALL_TRANSACTION. Codes above it are system transactions that
    // Binder.onTransact handles first. Codes at or below it must carry this descriptor, or
    // enforceInterface throws.
    if (code > 16777215) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransaction(code, data, reply, flags);
  }

  public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // The base implementation throws a NullPointerException for any transaction that reaches it.
    throw null;
  }
}
