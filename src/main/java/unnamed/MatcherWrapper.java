/*
 * Holds a regex Matcher as a PatternSource; a null matcher is rejected at construction with
 * NullPointerException.
 */
package unnamed;

import java.util.Objects;
import java.util.regex.Matcher;

/**
 * {@link PatternSource} wrapping a {@link java.util.regex.Matcher}.
 */
public final class MatcherWrapper extends PatternSource {
  public final Matcher matcher;

  public MatcherWrapper(Matcher matcher) {
    this.matcher = Objects.requireNonNull(matcher);
  }

}
