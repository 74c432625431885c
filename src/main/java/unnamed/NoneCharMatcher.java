/*
 * Shared singleton matcher registered with the name "CharMatcher.none()".
 */
package unnamed;

public final class NoneCharMatcher extends NamedCharMatcher {
  public static final NoneCharMatcher INSTANCE = new NoneCharMatcher();

  public NoneCharMatcher() {
    super("CharMatcher.none()");
  }
}
