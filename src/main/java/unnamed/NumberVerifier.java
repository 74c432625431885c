package unnamed;

/**
 * Tells whether a number is valid (what NonZeroChecker implements).
 */
public interface NumberVerifier {
    boolean isValid(int number);
}
