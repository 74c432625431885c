// Stand-in for Firebase Auth's zzvg (firebase-auth is not served): the parse failure that JsonUtils here builds from a
// message and its cause.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzvg extends RuntimeException {
    public zzvg(String message, Throwable cause) {
        super(message, cause);
    }
}
