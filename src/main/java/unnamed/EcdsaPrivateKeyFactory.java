/*
 * Turns a stored ECDSA private-key message into an EcdsaSigner.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;

public final class EcdsaPrivateKeyFactory extends KeyPrimitiveFactory {
   public EcdsaPrivateKeyFactory(Class clazz) {
      super(clazz);
   }

   @Override
   public final Object createKey(ProtoMessage instance) throws GeneralSecurityException {
      // The instance must be a j0, otherwise this cast throws ClassCastException.
      com.google.android.gms.internal.firebase_auth_api.j0 keyFormat =
            (com.google.android.gms.internal.firebase_auth_api.j0)instance;
      com.google.android.gms.internal.firebase_auth_api.i0 keyParams = keyFormat.I().F();
      com.google.android.gms.internal.firebase_auth_api.l0 publicKeyProto = keyParams.I();
      // The curve, hash type and signature encoding are converted by EcdsaProtoConverter from
      // values read out of the nested messages; EllipticCurveUtil builds the private key on that
      // curve, and a KeyIdentifier built from another nested value goes with the signer.
      ECPrivateKey privKey = EllipticCurveUtil.getPrivateKey(
            EcdsaProtoConverter.toCurveType(publicKeyProto.J()), keyFormat.J().G());
      KeyIdentifier identifier = new KeyIdentifier(keyParams.E().H());
      return new EcdsaSigner(
            privKey,
            publicKeyProto.H().G(),
            EcdsaProtoConverter.toHashType(publicKeyProto.K()),
            EcdsaProtoConverter.toSignatureEncoding(keyParams.L()),
            identifier
         );
   }
}
