/*
 * Rebuilds a WakeLockEvent from a Parcel written in the safe-parcel format. createFromParcel reads
 * the object header to learn where the object ends, then reads field headers in a loop, decoding
 * each known field id into a local and skipping the rest. It checks that reading stopped exactly
 * at that end and passes the locals to the WakeLockEvent constructor. Fields absent from the
 * parcel keep their defaults of zero, false or null. newArray supplies typed arrays when a Parcel
 * reads an array of these objects.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

/**
 * Safe parcelable object {@link WakeLockEvent} creator.
 */
public final class WakeLockEventCreator implements Parcelable.Creator {

    /** {@inheritDoc} */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Despite its name, start holds the position where the object's data ends, and the loop
        // below reads until it reaches it.
        int start = SafeParcelReader.validateObjectHeader(parcel);

        String packageName = null;
        int eventType = 0;
        int wakeLockEventType = 0;
        float wakeLockSeconds = 0;
        long timestamp = 0;
        String wakeLockEventName = null;
        String deviceId = null;
        long elapsedRealTime = 0;
        int currentTime = 0;
        ArrayList<String> packageNames = null;
        String firstTag = null;
        String secondTag = null;
        long wakeLockEventDuration = 0;
        int wakeLockId = 0;
        boolean errorVisibility = false;

        while (parcel.dataPosition() < start) {
            // The header word carries the field id and is passed to each reader so it can find the
            // field's size.
            int type = SafeParcelReader.readHeader(parcel);

            // Ids 3, 7 and 9 are not decoded and fall to the default branch with any other unknown
            // id.
            switch (SafeParcelReader.getFieldId(type)) {
                case 1:
                    eventType = SafeParcelReader.readInt(parcel, type);
                    break;
                case 2:
                    timestamp = SafeParcelReader.readLong(parcel, type);
                    break;
                case 4:
                    wakeLockEventName = SafeParcelReader.createString(parcel, type);
                    break;
                case 5:
                    wakeLockEventType = SafeParcelReader.readInt(parcel, type);
                    break;
                case 6:
                    packageNames = SafeParcelReader.createStringList(parcel, type);
                    break;
                case 8:
                    elapsedRealTime = SafeParcelReader.readLong(parcel, type);
                    break;
                case 10:
                    deviceId = SafeParcelReader.createString(parcel, type);
                    break;
                case 11:
                    wakeLockId = SafeParcelReader.readInt(parcel, type);
                    break;
                case 12:
                    firstTag = SafeParcelReader.createString(parcel, type);
                    break;
                case 13:
                    secondTag = SafeParcelReader.createString(parcel, type);
                    break;
                case 14:
                    currentTime = SafeParcelReader.readInt(parcel, type);
                    break;
                case 15:
                    wakeLockSeconds = SafeParcelReader.readFloat(parcel, type);
                    break;
                case 16:
                    wakeLockEventDuration = SafeParcelReader.readLong(parcel, type);
                    break;
                case 17:
                    packageName = SafeParcelReader.createString(parcel, type);
                    break;
                case 18:
                    errorVisibility = SafeParcelReader.readBoolean(parcel, type);
                    break;
                default:
                    // Unknown fields are skipped by their stored length so the next header lines
                    // up.
                    SafeParcelReader.skipUnknownField(parcel, type);
                    break;
            }
        }

        // Throws if the position is not exactly at the object's end, e.g. when a field's length
        // ran past it.
        SafeParcelReader.ensureAtEnd(parcel, start);
        // Argument order differs from field-id order, so each local must go to its matching slot,
        // e.g. wakeLockId (id 11) is third.
        return new WakeLockEvent(eventType, timestamp, wakeLockId, wakeLockEventName, wakeLockEventType,
                packageNames, firstTag, elapsedRealTime, currentTime, deviceId, secondTag,
                wakeLockSeconds, wakeLockEventDuration, packageName, errorVisibility);
    }

    /** {@inheritDoc} */
    @Override
    public final Object[] newArray(int size) {
        // Array elements start as null.
        return new WakeLockEvent[size];
    }
}
