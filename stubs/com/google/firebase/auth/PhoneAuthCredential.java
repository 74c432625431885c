// Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served): the called members only, under the
// R8 names that PhoneCredentialConverter here calls.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PhoneAuthCredential extends AbstractSafeParcelable {
    public String sessionInfo;
    public String smsCode;
    public String phoneNumber;
    public String temporaryProof;
    public boolean autoCreate;

    public String W1() {
        return sessionInfo;
    }

    public String R1() {
        return smsCode;
    }

    public String V1() {
        return phoneNumber;
    }

    public String X1() {
        return temporaryProof;
    }

    public boolean Y1() {
        return autoCreate;
    }

    // Parcelling, for the parcel creators here that read it (PhoneAuthResultCreator): its fields
    // are not parcelled here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new Parcelable.Creator<PhoneAuthCredential>() {
        public PhoneAuthCredential createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new PhoneAuthCredential();
        }

        public PhoneAuthCredential[] newArray(int size) {
            return new PhoneAuthCredential[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
