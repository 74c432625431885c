// Stand-in for Firebase Auth's zze (firebase-auth is not served): a parcelable that AuthResultCreator and
// AuthStatusCreator here read through its CREATOR; its fields are not known here, so it parcels as an empty SafeParcel
// object and its CREATOR skips the object's fields.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zze extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zze> CREATOR = new Parcelable.Creator<zze>() {
        public zze createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new zze();
        }

        public zze[] newArray(int size) {
            return new zze[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
