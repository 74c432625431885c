// Stand-in for Play services identity's UserAddress (play-services-identity is not a served package), the shipping
// address as the parcel creator unnamed.PaymentDataCreator reads it: only its CREATOR. Its fields are not
// parcelled here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class UserAddress extends AbstractSafeParcelable {
    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        public UserAddress createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new UserAddress();
        }

        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
