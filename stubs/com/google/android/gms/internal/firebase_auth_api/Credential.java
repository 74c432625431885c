// Stand-in for Firebase Auth's Credential (firebase-auth is not served): a message of its shaded protobuf, with only the members that the copies
// here call.
package com.google.android.gms.internal.firebase_auth_api;

public final class Credential {
}
