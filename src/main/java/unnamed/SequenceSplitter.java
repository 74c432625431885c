/*
 * A split strategy holding its settings; each split call returns a new SplitIterator over the
 * input and separator options.
 */
package unnamed;

import java.util.Iterator;

public final class SequenceSplitter implements SplitStrategy {

    public final SplitSettings settings;

    public SequenceSplitter(SplitSettings settings) {
        this.settings = settings;
    }

    @Override
    public final Iterator split(SeparatorOptions separatorOptions, CharSequence input) {
        return new SplitIterator(
                this,
                separatorOptions,
                input);
    }
}
