/*
 * Holds four maps copied from a KeyRegistryInfo and builds primitives from keys through the
 * key-parser map. createPrimitive forms a KeyTypeIdentifier from the key's class and identifier,
 * looks it up, and delegates to the stored KeyTypeManager. The static getters return these maps
 * themselves, not copies, so changes made through them affect this registry.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class PrimitiveRegistry3 {
   public final Map keyParsers;
   public final Map keyFormats;
   public final Map keyManagers;
   public final Map primitives;

   public PrimitiveRegistry3(KeyRegistryInfo info, PrimitiveRegistryFactory factory) {
      // Each map is copied into a new HashMap, so entries later added to or removed from the
      // info's maps do not appear here.
      this.primitives = new HashMap(KeyRegistryInfo.getPrimitives(info));
      this.keyParsers = new HashMap(KeyRegistryInfo.getKeyParsers(info));
      this.keyManagers = new HashMap(KeyRegistryInfo.getKeyManagers(info));
      this.keyFormats = new HashMap(KeyRegistryInfo.getKeyFormats(info));
   }

   public final Primitive createPrimitive(Key key, @Nullable AccessParams access) throws GeneralSecurityException {
      KeyTypeIdentifier identifier = new KeyTypeIdentifier(key.getClass(), key.getIdentifier(), null);
      // An unregistered key type ends in GeneralSecurityException rather than a null result.
      if (!this.keyParsers.containsKey(identifier)) {
         throw new GeneralSecurityException("No Key Parser for requested key type " + identifier.toString() + " available");
      } else {
         // Values in this map are cast to KeyTypeManager, and access, which may be null, is passed
         // through as is.
         KeyTypeManager parser = (KeyTypeManager)this.keyParsers.get(identifier);
         return parser.getPrimitive(key, access);
      }
   }

   public static Map getKeyParsers(PrimitiveRegistry3 registry) {
      return registry.keyParsers;
   }

   public static Map getPrimitives(PrimitiveRegistry3 registry) {
      return registry.primitives;
   }

   public static Map getKeyFormats(PrimitiveRegistry3 registry) {
      return registry.keyFormats;
   }

   public static Map getKeyManagers(PrimitiveRegistry3 registry) {
      return registry.keyManagers;
   }
}
