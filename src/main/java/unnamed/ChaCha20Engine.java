/*
 * Turns a 32-byte key into a keystream of 64-byte blocks and XORs it with input bytes. Subclasses
 * supply mixState, which builds the 16-word block input from the nonce words and a block counter,
 * and getNonceSize, which is the nonce length in bytes. processBytes checks the nonce, then for
 * each block calls generateBlock with the counter plus the block index and XORs that block into a
 * fresh output buffer.
 */
package unnamed;

import com.google.crypto.tink.subtle.Bytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public abstract class ChaCha20Engine {

    public int[] state;
    public final int counter;

    public ChaCha20Engine(byte[] bArr, int i) throws InvalidKeyException {
        if (bArr.length != 32) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        this.state = ChaChaUtils.littleEndianToInts(bArr);
        this.counter = i;
    }

    public abstract int[] mixState(int[] iArr, int i);

    public abstract int getNonceSize();

    /**
     * The mixed words are permuted on a copy, and the unpermuted words are then added back word by
     * word, with int overflow wrapping. The result is written little-endian into a 64-byte buffer.
     */
    public final ByteBuffer generateBlock(byte[] bArr, int i) {
        int[] mixState = mixState(ChaChaUtils.littleEndianToInts(bArr), i);
        int[] clone = (int[]) mixState.clone();
        ChaChaUtils.permute(clone);
        for (int i2 = 0; i2 < 16; i2++) {
            mixState[i2] = mixState[i2] + clone[i2];
        }
        ByteBuffer order = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        order.asIntBuffer().put(mixState, 0, 16);
        return order;
    }

    public final byte[] processBytes(byte[] bArr, ByteBuffer byteBuffer) throws GeneralSecurityException {
        ByteBuffer allocate = ByteBuffer.allocate(byteBuffer.remaining());
        if (bArr.length != getNonceSize()) {
            throw new GeneralSecurityException("The nonce length (in bytes) must be " + getNonceSize());
        }
        int remaining = byteBuffer.remaining();
        // One block per full 64 bytes plus one more. For example, 130 bytes gives 3 blocks and the
        // last XORs 130 % 64 = 2 bytes. 128 bytes also gives 3 blocks, and the last XORs 0 bytes.
        int i = (remaining / 64) + 1;
        for (int i2 = 0; i2 < i; i2++) {
            ByteBuffer generateBlock = generateBlock(bArr, this.counter + i2);
            if (i2 == i - 1) {
                Bytes.xor(allocate, byteBuffer, generateBlock, remaining % 64);
            } else {
                Bytes.xor(allocate, byteBuffer, generateBlock, 64);
            }
        }
        return allocate.array();
    }
}
