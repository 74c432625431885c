/*
 * Uses ZXing's MultiFormatWriter to build a BitMatrix for the contents and format. It then copies
 * each module into an int array and writes that array into an ARGB_8888 bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a barcode (QR code on the signing screen) as a black-on-white bitmap of the given size.
 */
public class QrEncoder {

    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        // The bitmap takes the matrix's own size rather than the requested width and height,
        // because the writer may return a matrix of a different size.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The index is row-major. In a 200-wide matrix, point (3, 2) lands at 2*200+3 =
                // 403, which matches the stride w passed to setPixels.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
