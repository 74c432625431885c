/*
 * Extends ChaCha20 to 24-byte nonces. mixState runs HChaCha20 over the key and the first four
 * nonce words to get a subkey, then builds an ordinary ChaCha20 state from that subkey, the
 * counter and the last two nonce words.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * An implementation of the XChaCha stream cipher
 *
 */
public final class XChaCha20Engine extends ChaCha20Engine {

    public XChaCha20Engine(byte[] key, int initialCounter) throws InvalidKeyException {
        super(key, initialCounter);
    }

    @Override
    public int getNonceSize() {
        return 24;
    }

    @Override
    public int[] mixState(int[] nonceAsInts, int initialCounter) {
        if (nonceAsInts.length != 6) {
            throw new IllegalArgumentException(
                    String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", nonceAsInts.length * 32));
        }

        // HChaCha20: derive a subkey from the key and the first 128 bits of the nonce
        int[] subNoncedState = new int[16];
        ChaCha20Core.setSigmaAndKey(subNoncedState, state);
        subNoncedState[12] = nonceAsInts[0];
        subNoncedState[13] = nonceAsInts[1];
        subNoncedState[14] = nonceAsInts[2];
        subNoncedState[15] = nonceAsInts[3];
        ChaCha20Core.shuffleState(subNoncedState);
        // HChaCha20's output is words 0-3 and 12-15 of the shuffled state; moving words 12-15 into
        // slots 4-7 lets the first eight words form the 256-bit subkey.
        subNoncedState[4] = subNoncedState[12];
        subNoncedState[5] = subNoncedState[13];
        subNoncedState[6] = subNoncedState[14];
        subNoncedState[7] = subNoncedState[15];
        int[] intSubKey = Arrays.copyOf(subNoncedState, 8);
        int[] out = new int[16];
        ChaCha20Core.setSigmaAndKey(out, intSubKey);
        out[12] = initialCounter;
        // Word 12 holds the block counter and word 13 is zero, so the last 64 nonce bits fill
        // words 14 and 15.
        out[13] = 0;
        out[14] = nonceAsInts[4];
        out[15] = nonceAsInts[5];
        return out;
    }
}
