/*
 * Finds a KMS client for a key identifier by asking each registered client, in list order, whether
 * it supports it. The first client that does is returned; if none does, GeneralSecurityException
 * is thrown.
 */
package unnamed;

import com.google.crypto.tink.KmsClient;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** A registry of {@link KmsClient}. */
public final class KmsClientRegistry {
  public static final CopyOnWriteArrayList<KmsClient> clients = new CopyOnWriteArrayList<>();

  public static KmsClient getClient(String s) throws GeneralSecurityException {
    Iterator iterator = clients.iterator();
    while (iterator.hasNext()) {
      KmsClient client = (KmsClient)iterator.next();
      if (client.doesSupport(s)) {
        return client;
      }
    }
    throw new GeneralSecurityException("No KMS client does support: " + s);
  }
}
