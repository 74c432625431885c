/*
 * Decodes incoming Binder transactions for an asset-module service callback and routes each one to
 * an abstract callback method that a subclass supplies. The constructor hands ProtocolStub an
 * interface descriptor string, and dispatchTransaction receives the transaction code and the
 * request Parcel. Each handled code reads its arguments from the Parcel, calls one callback and
 * returns true. Any other code returns false, so the caller can treat it as unhandled.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class AssetModuleCallbackStub extends ProtocolStub implements AssetModuleCallback {
    public AssetModuleCallbackStub() {
        // The descriptor string is passed to ProtocolStub unchanged and names the interface this
        // stub implements.
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
    }

    @Override // unnamed.ProtocolStub
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Codes 2 to 4 read an int before the Bundle, so the int must come first in the
            // Parcel. Values are consumed in the order of the argument list.
            case 2:
                onStartDownload(data.readInt(), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 3:
                onProgress(data.readInt(), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 4:
                onGetSession(data.readInt(), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 5:
                // Code 5 carries a list of Bundles rather than a single one, so it is read with
                // createTypedArrayList.
                onStatuses(data.createTypedArrayList(Bundle.CREATOR));
                return true;
            case 6:
                // Java evaluates arguments left to right. The first Bundle read from the Parcel
                // becomes the first argument and the second becomes the second, so swapping the
                // two calls would swap the values.
                onNotifyChunkTransferred((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 7:
                onCancelDownload((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 8:
                onNotifyModuleCompleted((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            // Code 9 has no handler and shares the default branch. It reports false just like an
            // unknown code such as 1 or 16.
            case 9:
            default:
                return false;
            case 10:
                onRequestDownloadInfo((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 11:
                onCancelDownloadFor((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 12:
                onRequestRemoval((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 13:
                onGetChunkFileDescriptor((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 14:
                onNotifySessionFailed((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR), (Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
            case 15:
                onKeepAlive((Bundle) com.google.android.play.core.review.internal.zzc.zza(data, Bundle.CREATOR));
                return true;
        }
    }
}
