// Stand-in for Firebase Auth's zzae (firebase-auth is not served): the called members only, the values that
// its parcel creator here (AuthResultCreator) reads, in field order.
package com.google.firebase.auth.internal;

import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.zze;

import java.util.List;

public final class zzae {
    public final List<PhoneMultiFactorInfo> field1;
    public final zzag field2;
    public final String field3;
    public final zze field4;
    public final zzx field5;

    public zzae(List<PhoneMultiFactorInfo> field1, zzag field2, String field3, zze field4, zzx field5) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }
}
