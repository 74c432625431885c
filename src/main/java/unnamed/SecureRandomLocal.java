/*
 * Gives each thread its own SecureRandom, drawing one long from it before it is first returned.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Random;

public final class SecureRandomLocal extends ThreadLocal {

  @Override
  public final Object initialValue() {
    Random random = new SecureRandom();
    random.nextLong();
    return random;
  }
}
