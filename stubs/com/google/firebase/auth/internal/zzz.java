// Stand-in for Firebase Auth's zzz (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.firebase.auth.internal;

public final class zzz {
    public final long field1;
    public final long field2;

    public zzz(long field1, long field2) {
        this.field1 = field1;
        this.field2 = field2;
    }
}
