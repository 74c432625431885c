/*
 * Recycles byte arrays under a cap on the total bytes held. Pooled buffers sit in two lists, one
 * sorted by ascending length for lookup and one in return order for eviction, and currentSize
 * tracks their total; every method synchronizes on the pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {

    public final List<byte[]> sizeSortedBuffers;

    public final List<byte[]> allBuffers;

    public int currentSize;

    public final int sizeLimit;

    public static final Comparator<byte[]> SIZE_COMPARATOR =
            new Comparator<byte[]>() {
                @Override
                public int compare(byte[] lhs, byte[] rhs) {
                    return lhs.length - rhs.length;
                }
            };

    public ByteArrayPool(int sizeLimit) {
        this.allBuffers = new ArrayList<byte[]>();
        this.sizeSortedBuffers = new ArrayList<byte[]>(64);
        this.currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Hands out the smallest pooled buffer of at least len bytes, which may be longer than asked,
     * or a new array when none fits.
     */
    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < sizeSortedBuffers.size(); i++) {
            byte[] buf = sizeSortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedBuffers.remove(i);
                allBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuffer(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        allBuffers.add(buf);
        int pos = Collections.binarySearch(sizeSortedBuffers, buf, SIZE_COMPARATOR);
        // A negative binarySearch result encodes the insertion point p as -p-1; on a match the
        // buffer is inserted beside an equal-length one.
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizeSortedBuffers.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    /**
     * Evicts the earliest-returned buffers first until the total is within sizeLimit.
     */
    public final synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            byte[] buf = allBuffers.remove(0);
            sizeSortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }
}
