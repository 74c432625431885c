package unnamed;

/** Guava's CharMatcher as SplitIterator holds it: the matcher that trims the pieces (a type only: its callers call no member). */
public abstract class CharPredicate {
}
