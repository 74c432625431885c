package unnamed;

import com.google.crypto.tink.subtle.EngineFactory;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** Each thread's AES/GCM/NoPadding cipher for {@link AesGcmJceCipher} (Tink's thread-local GCM cipher). */
public final class GcmCipherHolder extends ThreadLocal<Cipher> {
    @Override
    protected Cipher initialValue() {
        try {
            return EngineFactory.CIPHER.getInstance("AES/GCM/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
