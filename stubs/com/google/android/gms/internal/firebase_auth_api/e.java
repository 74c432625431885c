// Stand-in for Firebase Auth's e (firebase-auth is not served): its shaded protobuf's ExtensionSchemaLite, which
// ProtoSchemas here creates; no member is called.
package com.google.android.gms.internal.firebase_auth_api;

public final class e extends unnamed.MessageSchema2 {
}
