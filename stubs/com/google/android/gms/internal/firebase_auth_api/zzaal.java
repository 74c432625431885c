// Stand-in for Firebase Auth's zzaal (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzaal {
    public final String field1;
    public final long field2;
    public final boolean field3;
    public final String field4;
    public final String field5;
    public final String field6;
    public final boolean field7;
    public final String field8;

    public zzaal(String field1, long field2, boolean field3, String field4, String field5, String field6, boolean field7, String field8) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
    }
}
