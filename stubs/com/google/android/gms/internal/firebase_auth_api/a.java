// Stand-in for Firebase Auth's a (firebase-auth is not served): its shaded protobuf's AbstractMessageLite, as the bound
// of AbstractMessageBuilder here; no member is called.
package com.google.android.gms.internal.firebase_auth_api;

public abstract class a<MessageType extends a<MessageType, BuilderType>, BuilderType extends unnamed.AbstractMessageBuilder<MessageType, BuilderType>> {
}
