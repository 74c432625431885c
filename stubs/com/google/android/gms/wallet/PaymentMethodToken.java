// Stand-in for Play services wallet's PaymentMethodToken (wallet is not a served package), the payment method's
// token as the parcel creator unnamed.PaymentDataCreator reads it: only its CREATOR. Its fields are not parcelled
// here, so it parcels as an empty SafeParcel object and its CREATOR skips the object's fields.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PaymentMethodToken extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PaymentMethodToken> CREATOR = new Parcelable.Creator<PaymentMethodToken>() {
        public PaymentMethodToken createFromParcel(Parcel in) {
            in.setDataPosition(SafeParcelReader.validateObjectHeader(in));
            return new PaymentMethodToken();
        }

        public PaymentMethodToken[] newArray(int size) {
            return new PaymentMethodToken[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }
}
