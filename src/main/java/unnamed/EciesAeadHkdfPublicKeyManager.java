/*
 * Key manager for one public-key type. It registers k0 with a factory for the hybrid-encryption
 * primitive and reports the type URL and public key material. It checks a key by passing key.E()
 * with 0 to the version validator and key.F() to the parameter validator.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.k0;
import com.google.android.gms.internal.firebase_auth_api.zzacc;
import com.google.android.gms.internal.firebase_auth_api.zznr;

import java.security.GeneralSecurityException;

public final class EciesAeadHkdfPublicKeyManager extends BaseKeyManager {
    public EciesAeadHkdfPublicKeyManager() {
        super(k0.class, new EcdsaPublicKeyFactory(HybridEncryptPrimitive.class));
    }

    @Override
    public final KeyMessage parseKey(zzacc serialized) {
        return k0.J(serialized, ParserRegistry.get());
    }

    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.EciesAeadHkdfPublicKey";
    }

    @Override
    public final zznr getKeyMaterialType() {
        return zznr.ASYMMETRIC_PUBLIC;
    }

    @Override
    public final void validateKey(KeyMessage keyMessage) throws GeneralSecurityException {
        // A message of any other class throws ClassCastException here.
        k0 key = (k0) keyMessage;
        AesKeyValidator.validateVersion(key.E(), 0);
        EciesParamsValidator.validate(key.F());
    }
}
