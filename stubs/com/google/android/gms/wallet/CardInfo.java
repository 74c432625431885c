// Stand-in for Play services wallet's CardInfo (wallet is not a served package), the paying card's description as
// the parcel creator unnamed.PaymentDataCreator reads it: only its CREATOR. Its fields are not parcelled here, so
// it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class CardInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
        public CardInfo createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new CardInfo();
        }

        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
