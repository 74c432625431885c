// Stand-in for Firebase Auth's zzag (firebase-auth is not served): the called members only, the values that
// its parcel creator here (ProviderDataCreator, its CREATOR) reads, in field order.
package com.google.firebase.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.List;

public final class zzag extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzag> CREATOR = new unnamed.ProviderDataCreator();

    public final String field1;
    public final String field2;
    public final List<PhoneMultiFactorInfo> field3;

    public zzag(String field1, String field2, List<PhoneMultiFactorInfo> field3) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, field1, false);
        SafeParcelWriter.writeString(dest, 2, field2, false);
        SafeParcelWriter.writeTypedList(dest, 3, field3, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
