// Stand-in for Firebase Auth's a0 (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class a0 extends a {
    public static a0 G() { return new a0(); }

    public static void J(a0 message, int value) {}

    public static void K(a0 message, zzacc value) {}
}
