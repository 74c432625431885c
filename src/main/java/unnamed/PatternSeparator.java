/*
 * Locates split separators with a regex matcher, which must be a MatcherWrapper. separatorStart
 * returns the next match start from the given index, or -1. separatorEnd reads that match's end,
 * so it needs a prior successful find.
 */
package unnamed;

public final class PatternSeparator extends SplitIterator {
    public final PatternSource matcher;

    public PatternSeparator(SplitterContext contex, SeparatorOptions options, CharSequence toSplit, PatternSource m) {
        super(options, toSplit);
        this.matcher = m;
    }

    @Override
    public final int separatorEnd(int separatorStart) {
        return ((MatcherWrapper) matcher).matcher.end();
    }

    @Override
    public final int separatorStart(int start) {
        return ((MatcherWrapper) this.matcher).matcher.find(start) ? ((MatcherWrapper) this.matcher).matcher.start() : -1;
    }
}
