// Stand-in for Firebase Auth's AuthRequest (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class AuthRequest extends a {
    public static AuthRequest getDefaultInstance() { return new AuthRequest(); }

    public static void setCredential(AuthRequest message, Credential value) {}

    public static void setOptions(AuthRequest message, RequestOptions value) {}

    public static void setVersion(AuthRequest message, int value) {}
}
