package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class InAppReviewServiceProxy extends ServiceProxyBase implements InAppReviewService
{
  public InAppReviewServiceProxy(IBinder binder)
  {
    // This descriptor must match the remote service's interface name, or the binder call will not
    // be dispatched.
    super(binder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
  }

  @Override
  public final void requestReview(String name, Bundle extras, InAppReviewCallback callback)
  {
    // The write order (name, extras, callback) and transaction code 2 must match what the service
    // reads.
    Parcel data = obtainData();
    data.writeString(name);
    ParcelHelper.writeParcelable(data, extras);
    ParcelHelper.writeStrongInterface(data, callback);
    transact(2, data);
  }
}
