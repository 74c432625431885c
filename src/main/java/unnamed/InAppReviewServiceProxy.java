/*
 * Sends review requests across a Binder interface named by the descriptor passed to the
 * superclass. zzc writes the name string, then the bundle, then the callback into the parcel, and
 * sends it as call 2 through zzb, so the write order must match what the service reads.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InAppReviewServiceProxy extends com.google.android.play.core.review.internal.zza implements com.google.android.play.core.review.internal.zzf
{
  public InAppReviewServiceProxy(IBinder binder)
  {
    super(binder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
  }

  @Override
  public final void zzc(String name, Bundle extras, com.google.android.play.core.review.internal.zzh callback) throws RemoteException
  {
    Parcel data = zza();
    data.writeString(name);
    com.google.android.play.core.review.internal.zzc.zzc(data, extras);
    com.google.android.play.core.review.internal.zzc.zzd(data, callback);
    zzb(2, data);
  }
}
