package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obtetec.airporttaxi.R;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Drives a QR scan screen on the main thread: preview frames are decoded on a background thread, a
 * frame without a code asks for the next one, and the first code found goes to onDecoded.
 */
public abstract class ScanHandler extends Handler {
    public final HandlerThread decodeThread = new HandlerThread("qrcode-decode");
    public final Handler decodeHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    public boolean running = true;

    public ScanHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        Vector<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        CameraManager.getInstance().startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            running = false;
            onDecoded((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            requestFrame();
        } else if (message.what == R.id.auto_focus) {
            CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    /** Hands the first code found to the screen. */
    public abstract void onDecoded(Result result);

    /** Stops scanning and the decode thread; pending results are dropped. */
    public void quitSynchronously() {
        running = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // the decode thread ends on its own
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void requestFrame() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
    }

    /**
     * Decodes one preview frame, turned upright first: the camera delivers landscape frames while
     * the screen is portrait.
     */
    public void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotated, height, width);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        Message.obtain(this, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
    }
}
