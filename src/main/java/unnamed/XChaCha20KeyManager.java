/*
 * Key factory registered under the XCHACHA20_POLY1305 template names: key formats are cast to or
 * parsed as h1, and each new key is built with version 0 and 32 random bytes.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzacc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class XChaCha20KeyManager extends KeyFactoryBase {
    public final KeyFormatFactory keyFormatFactory;

    public XChaCha20KeyManager(KeyFormatFactory factory, Class formatClass) {
        super(formatClass);
        this.keyFormatFactory = factory;
    }

    @Override
    public final void validateKeyFormat(ProtoMessage keyFormat) {
        // The cast throws ClassCastException for any other format type; nothing else is checked.
        com.google.android.gms.internal.firebase_auth_api.h1 format =
                (com.google.android.gms.internal.firebase_auth_api.h1) keyFormat;
    }

    @Override
    public final ProtoMessage createKey(ProtoMessage keyFormat) {
        com.google.android.gms.internal.firebase_auth_api.h1 format =
                (com.google.android.gms.internal.firebase_auth_api.h1) keyFormat;
        KeyBuilder builder = com.google.android.gms.internal.firebase_auth_api.g1.F();
        builder.setVersion(0);
        // 32 bytes from RandomBytes.generate, i.e. 256 bits, become the key value.
        builder.setKeyValue(zzacc.w(RandomBytes.generate(32)));
        return (com.google.android.gms.internal.firebase_auth_api.g1) builder.build();
    }

    @Override
    public final ProtoMessage parseKeyFormat(zzacc bytes) {
        // Parses with an empty extension registry.
        return com.google.android.gms.internal.firebase_auth_api.h1.G(bytes, ExtensionRegistries.empty());
    }

    @Override
    public final Map getKeyTemplates() {
        // Both names map to an entry built from h1.F() and differ only in the second argument, 1
        // or 3; the returned map cannot be modified.
        HashMap hashMap = new HashMap();
        hashMap.put("XCHACHA20_POLY1305",
                new KeyTemplateEntry(com.google.android.gms.internal.firebase_auth_api.h1.F(), 1));
        hashMap.put("XCHACHA20_POLY1305_RAW",
                new KeyTemplateEntry(com.google.android.gms.internal.firebase_auth_api.h1.F(), 3));
        return Collections.unmodifiableMap(hashMap);
    }
}
