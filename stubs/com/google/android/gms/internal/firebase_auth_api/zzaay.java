// Stand-in for Firebase Auth's zzaay (firebase-auth is not served): the called members only, the values that
// its parcel creator here reads, in field order.
package com.google.android.gms.internal.firebase_auth_api;

/**
 * Keeps the sixteen values its constructor receives, strings and booleans in argument order, as
 * public final fields, and has no other members.
 */
public final class zzaay {
    public final String field1;
    public final String field2;
    public final String field3;
    public final String field4;
    public final String field5;
    public final String field6;
    public final String field7;
    public final String field8;
    public final boolean field9;
    public final boolean field10;
    public final String field11;
    public final String field12;
    public final String field13;
    public final String field14;
    public final boolean field15;
    public final String field16;

    public zzaay(String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8, boolean field9, boolean field10, String field11, String field12, String field13, String field14, boolean field15, String field16) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
        this.field9 = field9;
        this.field10 = field10;
        this.field11 = field11;
        this.field12 = field12;
        this.field13 = field13;
        this.field14 = field14;
        this.field15 = field15;
        this.field16 = field16;
    }
}
