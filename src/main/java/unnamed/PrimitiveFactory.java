/*
 * Turns a CipherKey message into a NonceAeadCipher built from the key's raw bytes; getPrimitive
 * casts its argument, so any other KeyMessage type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.CipherKey;

import java.security.GeneralSecurityException;

public final class PrimitiveFactory extends BasePrimitiveFactory {
  public PrimitiveFactory(Class cls) {
    super(cls);
  }

  @Override
  public final Object getPrimitive(KeyMessage keyMessage) throws GeneralSecurityException {
    CipherKey key = (CipherKey) keyMessage;
    return new NonceAeadCipher(key.getKeyValue().toByteArray());
  }
}
