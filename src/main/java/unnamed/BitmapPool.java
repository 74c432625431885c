/*
 * Declares an interface over a sequence of frames: callers query size, frame count and current
 * frame, advance, and fetch frame data or a Bitmap. The nested Allocator hands out and takes back
 * bitmaps and byte and int buffers.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface BitmapPool {

    interface Allocator {
        Bitmap obtain(int w, int h, Bitmap.Config config);

        void release(Bitmap bitmap);

        byte[] getByteArray(int size);

        void putByteArray(byte[] bytes);

        int[] obtainIntArray(int size);

        void putIntArray(int[] array);
    }

    int getWidth();

    int getHeight();

    int getFrameCount();

    int getCurrentFrame();

    void setBitmapConfig(Bitmap.Config config);

    void clear();

    void advance();

    void advanceFrame();

    ByteBuffer getData();

    Bitmap getBitmap();
}
