// Stand-in for Play services wallet's wallet-object TimeInterval (wallet is not a served package), a time interval
// as the parcel creator unnamed.LoyaltyPointsCreator reads it: only its CREATOR. Its fields are not parcelled
// here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
package com.google.android.gms.wallet.wobs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TimeInterval extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimeInterval> CREATOR = new Parcelable.Creator<TimeInterval>() {
        public TimeInterval createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new TimeInterval();
        }

        public TimeInterval[] newArray(int size) {
            return new TimeInterval[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
