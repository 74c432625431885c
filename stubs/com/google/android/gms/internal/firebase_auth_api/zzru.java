// Stand-in for Firebase Auth's zzru (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzru {
    public final String field1;
    public final String field2;
    public final String field3;

    public zzru(String field1, String field2, String field3) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }
}
