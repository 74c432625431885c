/*
 * Splits a character sequence lazily into string pieces for a ComputingIterator. Subclasses report
 * where the next separator starts and where it ends; computeNext cuts the text from the current
 * position to that separator and moves past it. When a separator ends exactly where the piece
 * starts, the search restarts one character later so a zero-width match cannot stall. After limit
 * pieces, the last one takes the rest of the input, and currentPosition is -1 once the input is
 * used up.
 */
package unnamed;

import javax.annotation.CheckForNull;

public abstract class SplitIterator extends ComputingIterator {
    public final CharPredicate strategy;
    public int limit;
    public int currentPosition = 0;
    public final CharSequence sequence;

    public SplitIterator(SeparatorOptions separatorOptions, CharSequence input) {
        this.strategy = SeparatorOptions.getCharPredicate(separatorOptions);
        this.limit = Integer.MAX_VALUE;
        this.sequence = input;
    }

    @Override // unnamed.ComputingIterator
    @CheckForNull
    public final Object computeNext() {
        int start = this.currentPosition;
        int end;
        String obj;
        while (true) {
            int position = this.currentPosition;
            // A position of -1 means the input is used up, so endOfData tells the base iterator
            // that no more elements follow.
            if (position == -1) {
                endOfData();
                obj = null;
                return obj;
            }
            // Example with a one-character comma separator on "a,b": from 0, separatorStart gives
            // 1 and separatorEnd gives 2, so the piece is "a" and the next call starts at 2, finds
            // no separator and returns "b".
            end = separatorStart(position);
            int next;
            // With no separator left, the piece runs to the end of the input and is the last one.
            if (end == -1) {
                end = this.sequence.length();
                this.currentPosition = -1;
                next = -1;
            } else {
                next = separatorEnd(end);
                this.currentPosition = next;
            }
            if (next != start) {
                break;
            }
            next++;
            this.currentPosition = next;
            if (next > this.sequence.length()) {
                this.currentPosition = -1;
            }
        }
        // boundary characters are read but the piece is not trimmed
        if (start < end) {
            this.sequence.charAt(start);
        }
        if (start < end) {
            this.sequence.charAt(end - 1);
        }
        int remaining = this.limit;
        // The last allowed piece stretches to the end of the input; with limit 2 on "a,b,c", the
        // second piece is "b,c".
        if (remaining == 1) {
            end = this.sequence.length();
            this.currentPosition = -1;
            if (end > start) {
                this.sequence.charAt(end - 1);
            }
        } else {
            this.limit = remaining - 1;
        }
        obj = this.sequence.subSequence(start, end).toString();
        return obj;
    }

    public abstract int separatorEnd(int i);

    public abstract int separatorStart(int i);
}
