/*
 * Fills the constant and key words of a 16-word ChaCha20 state and runs its 20 rounds in place,
 * without adding the starting state back.
 */
package unnamed;

/** The ChaCha20 block function's state steps (Tink's ChaCha20Util, package-private there). */
public final class ChaCha20Core {
    private static final int[] SIGMA = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};

    public static void setSigmaAndKey(int[] state, int[] key) {
        System.arraycopy(SIGMA, 0, state, 0, 4);
        // The 8 key words go into words 4 to 11, so the key needs at least 8 ints and the state at
        // least 12.
        System.arraycopy(key, 0, state, 4, 8);
    }

    public static void shuffleState(int[] x) {
        // Each pass is a column round followed by a diagonal round, so 10 passes give 20 rounds.
        for (int i = 0; i < 10; i++) {
            quarterRound(x, 0, 4, 8, 12);
            quarterRound(x, 1, 5, 9, 13);
            quarterRound(x, 2, 6, 10, 14);
            quarterRound(x, 3, 7, 11, 15);
            quarterRound(x, 0, 5, 10, 15);
            quarterRound(x, 1, 6, 11, 12);
            quarterRound(x, 2, 7, 8, 13);
            quarterRound(x, 3, 4, 9, 14);
        }
    }

    private static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
    }
}
