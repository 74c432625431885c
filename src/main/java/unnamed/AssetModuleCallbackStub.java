package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Binder stub for the asset pack callback. The descriptor string has to match the service side, or
 * incoming calls won't be recognized.
 */
public abstract class AssetModuleCallbackStub extends ProtocolStub implements AssetModuleCallback {
    public AssetModuleCallbackStub() {
        super("com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback");
    }

    @Override // unnamed.ProtocolStub
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 2:
                onStartDownload(data.readInt(), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 3:
                onProgress(data.readInt(), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 4:
                onGetSession(data.readInt(), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 5:
                onStatuses(data.createTypedArrayList(Bundle.CREATOR));
                return true;
            case 6:
                onNotifyChunkTransferred((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 7:
                onCancelDownload((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 8:
                onNotifyModuleCompleted((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 9:
            default:
                return false;
            case 10:
                onRequestDownloadInfo((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 11:
                onCancelDownloadFor((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 12:
                onRequestRemoval((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 13:
                onGetChunkFileDescriptor((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 14:
                onNotifySessionFailed((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR), (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
            case 15:
                onKeepAlive((Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR));
                return true;
        }
    }
}
