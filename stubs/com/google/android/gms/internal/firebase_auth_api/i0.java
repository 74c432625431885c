// Stand-in for Firebase Auth's i0 (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class i0 extends a {
    public static i0 G() { return new i0(); }

    public static void J(i0 message, l0 value) {}

    public static void K(i0 message, g0 value) {}

    public static void M(i0 message, int value) {}
}
