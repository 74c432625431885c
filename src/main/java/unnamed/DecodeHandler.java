/*
 * Decodes camera preview frames into barcodes on the thread whose looper runs this handler. A
 * decode message carries the frame bytes with width and height; the frame is rotated, wrapped as a
 * luminance source from CameraManager and passed to a MultiFormatReader set up with the given
 * hints. The outcome goes back to the activity's handler as decode_succeeded with the Result and a
 * thumbnail, or as decode_failed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obtetec.GetTaxi.pay.PayMpayScanQrcode;
import com.obtetec.airporttaxi.R;

import java.util.Hashtable;

public final class DecodeHandler extends Handler {

    public final PayMpayScanQrcode activity;
    public final MultiFormatReader multiFormatReader;

    public DecodeHandler(PayMpayScanQrcode activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    /**
     * Rotates a single-byte-per-pixel luminance frame 90 degrees clockwise before decoding, e.g. a
     * 640x480 frame becomes 480x640. The pixel at (x, y) moves to row x, column height - 1 - y.
     */
    public final void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // rotate the frame 90 degrees clockwise
        byte[] rotatedData = new byte[data.length];
        // Only the first width*height bytes, the luminance plane, are rotated; any later bytes of
        // rotatedData stay zero. For a 4x3 frame, the pixel at x=1, y=0 lands at index 1*3+3-0-1 =
        // 5.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        int tmp = width; // the rotated frame has width and height swapped
        width = height;
        height = tmp;

        CameraManager cameraManager = CameraManager.get();
        // Uses the swapped dimensions so the source matches the rotated layout.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotatedData, width, height);
        Result rawResult = null;
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A ReaderException means no barcode was found in this frame and leaves rawResult
            // null; the reset in finally clears the reader for the next frame either way.
            rawResult = multiFormatReader.decode(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            new StringBuilder().append("Found barcode (").append(end - start).append(" ms):\n")
                    .append(rawResult.toString());

            Message message = Message.obtain(activity.getHandler(),
                    R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The picture passed on is ZXing's greyscale thumbnail of the frame (half size).
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(),
                    R.id.decode_failed);
            message.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // arg1 carries the frame width and arg2 its height.
        if (message.what == R.id.decode) {
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Stops the looper of the current thread, so this handler receives no further
            // messages.
            Looper.myLooper().quit();
        }
    }

}
