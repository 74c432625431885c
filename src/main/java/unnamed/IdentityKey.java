/*
 * Map key pairing an object reference with an int index, so two distinct objects that are
 * equals-equal remain separate keys.
 */
package unnamed;

// Equality compares the object by reference, together with the index.
public final class IdentityKey {

    public final Object referent;
    public final int index;

    public IdentityKey(Object referent, int index) {
        this.referent = referent;
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IdentityKey) {
            IdentityKey key = (IdentityKey) other;
            return referent == key.referent && index == key.index;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the identity hash with the index, and overflow simply wraps. For example, identity
        // hash 2 and index 3 give 131073.
        return System.identityHashCode(referent) * 65535 + index;
    }
}
