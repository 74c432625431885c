// Stand-in for Firebase Auth's zzqy (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzqy {
    public final String field1;
    public final String field2;

    public zzqy(String field1, String field2) {
        this.field1 = field1;
        this.field2 = field2;
    }
}
