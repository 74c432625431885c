/*
 * Turns a key message into a HybridEncryptor. It converts the key's parameters with
 * KeyFormatConversions, builds an ECPublicKey through EcCurveUtil, and passes that key, the
 * remaining converted parameters and a DemHelper to the HybridEncryptor constructor.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.i0;
import com.google.android.gms.internal.firebase_auth_api.k0;
import com.google.android.gms.internal.firebase_auth_api.l0;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;

public final class EcdsaPublicKeyFactory extends KeyPrimitiveFactory {
  public EcdsaPublicKeyFactory(Class keyClass) {
    super(keyClass);
  }

  @Override
  public final Object getPrimitive(KeyMessage key)
      throws GeneralSecurityException  {
    // The cast requires the given key to be a k0; any other KeyMessage fails here with
    // ClassCastException.
    k0 ecdsaPublicKey = (k0) key;
    i0 params = ecdsaPublicKey.F();
    l0 keyParams = params.I();
    ECPublicKey pubKey = EcCurveUtil.getPublicKey(KeyFormatConversions.toCurve(keyParams.J()),
        ecdsaPublicKey.K().G(),
        ecdsaPublicKey.L().G());
    DemHelper demHelper = new DemHelper(params.E().H());
    return new HybridEncryptor(pubKey, keyParams.H().G(), KeyFormatConversions.toHashName(keyParams.K()),
        KeyFormatConversions.toPointFormat(params.L()), demHelper);
  }
}
