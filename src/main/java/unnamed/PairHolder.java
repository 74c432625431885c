/*
 * Mutable pair of a PrimaryItem and a SecondaryItem. The fields are public, so the getters are not
 * the only way to read or change them.
 */
package unnamed;

public class PairHolder {
    public PrimaryItem first;
    public SecondaryItem second;

    public PairHolder(PrimaryItem first, SecondaryItem second) {
        this.first = first;
        this.second = second;
    }

    public PrimaryItem getFirst() {
        return this.first;
    }

    public SecondaryItem getSecond() {
        return this.second;
    }
}
