/*
 * Builds four HMAC key adapters once, as static fields at class load, and registerAll adds them to
 * the singleton SerializationRegistry. The proto serializer and the key parser-serializer share
 * HMAC_KEY_TYPE_URL. The primitive wrapper and the key-manager factory are instead tied to
 * classes.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class HmacKeyRegistry {
  public static final TypeUrl HMAC_KEY_TYPE_URL =
      TypeUrls.fromString("type.googleapis.com/google.crypto.tink.HmacKey");
  public static final PrimitiveWrapper hmacPrimitiveWrapper =
      PrimitiveWrapper.create(HmacPrimitiveFactory.INSTANCE, HmacPrimitive.class, ProtoSerialization.class);
  public static final ProtoSerializer hmacKeyProtoSerializer =
      ProtoSerializer.create(HmacProtoConverter.INSTANCE, HMAC_KEY_TYPE_URL, ProtoSerialization.class);
  public static final KeyManagerFactory hmacKeyManagerFactory =
      KeyManagerFactory.create(HmacKeyManagerConverter.INSTANCE, HmacKeyData.class, KeySerialization.class);
  public static final KeyParserSerializer hmacKeyParserSerializer =
      KeyParserSerializer.create(HmacKeyParserConverter.INSTANCE, HMAC_KEY_TYPE_URL, KeySerialization.class);

  /**
   * If one register call throws, the later ones are skipped and the earlier registrations are not
   * undone.
   */
  public static void registerAll() throws GeneralSecurityException {
    SerializationRegistry registry = SerializationRegistry.getInstance();
    registry.registerPrimitiveWrapper(hmacPrimitiveWrapper);
    registry.registerProtoSerializer(hmacKeyProtoSerializer);
    registry.registerKeyManagerFactory(hmacKeyManagerFactory);
    registry.registerKeyParserSerializer(hmacKeyParserSerializer);
  }
}
