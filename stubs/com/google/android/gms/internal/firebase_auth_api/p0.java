// Stand-in for Firebase Auth's p0 (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class p0 extends a {
    public static p0 G() { return new p0(); }

    public static void I(p0 message, int value) {}

    public static void K(p0 message, int value) {}
}
