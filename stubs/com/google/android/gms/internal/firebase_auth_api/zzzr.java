// Stand-in for Firebase Auth's zzzr (firebase-auth is not served): the items that ListResponseCreator here reads
// through its CREATOR; their fields are not known here, so the CREATOR skips the object's fields.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzzr {
    public static final Parcelable.Creator<zzzr> CREATOR = new Parcelable.Creator<zzzr>() {
        public zzzr createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new zzzr();
        }

        public zzzr[] newArray(int size) {
            return new zzzr[size];
        }
    };
}
