// Stand-in for Play services wallet's wallet-object LoyaltyPointsBalance (wallet is not a served package), a
// loyalty points balance as the parcel creator unnamed.LoyaltyPointsCreator reads it: only its CREATOR. Its fields
// are not parcelled here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LoyaltyPointsBalance extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LoyaltyPointsBalance> CREATOR = new Parcelable.Creator<LoyaltyPointsBalance>() {
        public LoyaltyPointsBalance createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new LoyaltyPointsBalance();
        }

        public LoyaltyPointsBalance[] newArray(int size) {
            return new LoyaltyPointsBalance[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
