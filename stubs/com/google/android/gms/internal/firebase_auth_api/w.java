// Stand-in for Firebase Auth's w (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class w extends a {
    public static w G() { return new w(); }

    public static void J(w message, x value) {}

    public static void K(w message, int value) {}
}
