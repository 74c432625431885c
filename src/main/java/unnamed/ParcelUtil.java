/*
 * Converts SafeParcelable objects to and from byte arrays via an Android Parcel, and carries those
 * bytes in Intent extras or as URL-safe Base64 text. toBytes is the single encoder and
 * parseFromBytes the single decoder; the Intent and Base64 methods wrap them in matching pairs
 * that use the same key or encoding.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ParcelUtil {
    public static <T extends SafeParcelable> T parseFromBytes(byte[] data, Parcelable.Creator<T> creator) {
        ApiClientUtils.checkNotNull(creator);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the read position at the end of the data; resetting it to 0 lets the
        // creator read from the start.
        parcel.setDataPosition(0);

        Object result = creator.createFromParcel(parcel);
        // The parcel goes back to the pool once the object has been built from it.
        parcel.recycle();
        return (T) result;
    }

    public static <T extends SafeParcelable> T fromIntent(Intent intent, String key, Parcelable.Creator<T> creator) {
        byte[] data = intent.getByteArrayExtra(key);
        // A missing extra yields null instead of an attempt to decode.
        return data == null ? null : parseFromBytes(data, creator);
    }

    public static <T extends SafeParcelable> T fromBase64(String data, Parcelable.Creator<T> creator) {
        return parseFromBytes(com.google.android.gms.common.util.Base64Utils.decodeUrlSafe(data), creator);
    }

    public static <T extends SafeParcelable> byte[] toBytes(T value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T extends SafeParcelable> void putInIntent(T value, Intent intent, String key) {
        intent.putExtra(key, toBytes(value));
    }

    public static <T extends SafeParcelable> String toBase64(T value) {
        return com.google.android.gms.common.util.Base64Utils.encodeUrlSafe(toBytes(value));
    }
}
