/*
 * Holds a recipient public key together with KEM, KDF and AEAD primitives that HpkePrimitives
 * derives from the key's parameters. fromPublicKey first checks the key and throws
 * IllegalArgumentException with an empty-key message when the check holds. It then builds all
 * three primitives from the same parameter object and passes them, with the key, to the
 * constructor.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;

public final class HpkeRecipientContext implements HybridEncryptPrimitive {
  public final com.google.android.gms.internal.firebase_auth_api.t0 publicKey;
  public final HpkeKem kem;
  public final HpkeKdf kdf;
  public final HpkeAead aead;

  public HpkeRecipientContext(com.google.android.gms.internal.firebase_auth_api.t0 publicKey, HpkeKem kem,
      HpkeKdf kdf, HpkeAead aead, byte[] extra) {
    this.publicKey = publicKey;
    this.kem = kem;
    this.kdf = kdf;
    this.aead = aead;
  }

  public static HpkeRecipientContext fromPublicKey(com.google.android.gms.internal.firebase_auth_api.t0 publicKey)
      throws InvalidAlgorithmParameterException {
    if (publicKey.K().F()) {
      throw new IllegalArgumentException("HpkePublicKey.public_key is empty.");
    }
    com.google.android.gms.internal.firebase_auth_api.r0 params = publicKey.F();
    HpkeKem kem = HpkePrimitives.createKem(params);
    HpkeKdf kdf = HpkePrimitives.createKdf(params);
    HpkeAead aead = HpkePrimitives.createAead(params);
    return new HpkeRecipientContext(publicKey, kem, kdf, aead, null);
  }
}
