// Stand-in for Firebase Auth's zzrq (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzrq {
    public final String field1;

    public zzrq(String field1) {
        this.field1 = field1;
    }
}
