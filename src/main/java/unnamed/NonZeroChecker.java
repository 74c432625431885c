/*
 * Accepts a number only when NumberMapping.lookup maps it to a nonzero value; INSTANCE is a shared
 * instance.
 */
package unnamed;

public final class NonZeroChecker implements NumberVerifier {
    public static final NumberVerifier INSTANCE = new NonZeroChecker();

    @Override // unnamed.NumberVerifier
    public final boolean isValid(int number) {
        return NumberMapping.lookup(number) != 0;
    }
}
