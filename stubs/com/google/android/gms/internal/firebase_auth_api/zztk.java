// Stand-in for Firebase Auth's zztk (firebase-auth is not served): the called members only, the values that
// its parcel creator here (AuthStatusCreator) reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.zze;

public final class zztk {
    public final Status field1;
    public final zze field2;
    public final String field3;
    public final String field4;

    public zztk(Status field1, zze field2, String field3, String field4) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }
}
