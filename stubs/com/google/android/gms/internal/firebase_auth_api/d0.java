// Stand-in for Firebase Auth's d0 (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class d0 extends a {
    public static d0 G() { return new d0(); }

    public static void I(d0 message, int value) {}
}
