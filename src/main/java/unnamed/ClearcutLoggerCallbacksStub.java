package unnamed;

import android.os.Parcel;

import com.google.android.gms.clearcut.zzc;
import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public abstract class ClearcutLoggerCallbacksStub extends BaseBinderStub implements ClearcutLoggerCallbacks {
    public ClearcutLoggerCallbacksStub() {
        super("com.google.android.gms.clearcut.internal.IClearcutLoggerCallbacks");
    }

    // Routes each transaction code to the matching callback; unknown codes are not handled.
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                onLogResult(ParcelHelper.createTypedObject(data, Status.CREATOR));
                break;
            case 2:
                onForceUploadResult(ParcelHelper.createTypedObject(data, Status.CREATOR));
                break;
            case 3:
                onStartCollectForDebugResult(ParcelHelper.createTypedObject(data, Status.CREATOR), data.readLong());
                break;
            case 4:
                onStopCollectForDebugResult(ParcelHelper.createTypedObject(data, Status.CREATOR));
                break;
            case 5:
                onCollectForDebugExpiryTime(ParcelHelper.createTypedObject(data, Status.CREATOR), data.readLong());
                break;
            case 6:
                onLogEventParcelables(ParcelHelper.createTypedObject(data, Status.CREATOR), data.createTypedArray(zze.CREATOR));
                break;
            case 7:
                onLogEventDataHolder(ParcelHelper.createTypedObject(data, DataHolder.CREATOR));
                break;
            case 8:
                onGetAlarmResult(ParcelHelper.createTypedObject(data, Status.CREATOR), ParcelHelper.createTypedObject(data, zzc.CREATOR));
                break;
            case 9:
                onSetAlarmResult(ParcelHelper.createTypedObject(data, Status.CREATOR), ParcelHelper.createTypedObject(data, zzc.CREATOR));
                break;
            default:
                return false;
        }
        return true;
    }
}
