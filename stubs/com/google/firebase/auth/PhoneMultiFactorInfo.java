// Stand-in for Firebase Auth's PhoneMultiFactorInfo (firebase-auth is not served): the items that AuthResultCreator and
// ProviderDataCreator here read through its CREATOR; their fields are not known here, so it parcels as an empty
// SafeParcel object and its CREATOR skips the object's fields.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PhoneMultiFactorInfo extends MultiFactorInfo implements Parcelable {
    public static final Parcelable.Creator<PhoneMultiFactorInfo> CREATOR = new Parcelable.Creator<PhoneMultiFactorInfo>() {
        public PhoneMultiFactorInfo createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new PhoneMultiFactorInfo();
        }

        public PhoneMultiFactorInfo[] newArray(int size) {
            return new PhoneMultiFactorInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
