// Stand-in for Firebase Auth's zzaaw (firebase-auth is not served): a parcelable that AuthCredentialRequestCreator here
// reads through its CREATOR; its fields are not known here, so it parcels as an empty SafeParcel object and its
// CREATOR skips the object's fields.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzaaw extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzaaw> CREATOR = new Parcelable.Creator<zzaaw>() {
        public zzaaw createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new zzaaw();
        }

        public zzaaw[] newArray(int size) {
            return new zzaaw[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
