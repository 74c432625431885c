package unnamed;

/** Guava's CharMatcher.NamedFastMatcher (package-private there): a matcher with a description. */
public abstract class NamedCharMatcher {
    public final String description;

    public NamedCharMatcher(String description) {
        this.description = description;
    }
}
