// Stand-in for Firebase Auth's shaded Tink key message (firebase-auth is not served) that PrimitiveFactory here reads:
// its key value.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.protobuf.ByteString;

public class CipherKey implements unnamed.KeyMessage {
    public ByteString keyValue = ByteString.EMPTY;

    public ByteString getKeyValue() {
        return keyValue;
    }
}
