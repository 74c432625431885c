package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The helpers of {@link ChaCha20Engine}: little-endian words of a key or nonce, and the 20 rounds. */
public final class ChaChaUtils {
    public static int[] littleEndianToInts(byte[] input) {
        int[] out = new int[input.length / 4];
        ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(out);
        return out;
    }

    public static void permute(int[] state) {
        ChaCha20Core.shuffleState(state);
    }
}
