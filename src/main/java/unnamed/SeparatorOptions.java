package unnamed;

/** Guava's Splitter as SplitIterator takes it: the options of a split, of which it reads the trimmer. */
public final class SeparatorOptions {
    public final CharPredicate trimmer;

    public SeparatorOptions(CharPredicate trimmer) {
        this.trimmer = trimmer;
    }

    public static CharPredicate getCharPredicate(SeparatorOptions options) {
        return options.trimmer;
    }
}
