package unnamed;

/** Guava's CommonMatcher (package-private there), the base of MatcherWrapper. */
public abstract class PatternSource {
}
