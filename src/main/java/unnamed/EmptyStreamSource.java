/*
 * Implements StreamSource with every method throwing NullPointerException through throw null.
 */
package unnamed;

public final class EmptyStreamSource implements StreamSource {

    @Override
    public final int getSize() {
        throw null;
    }

    @Override
    public final boolean isEmptyState() {
        throw null;
    }

    @Override
    public final StreamState getState() {
        throw null;
    }
}
