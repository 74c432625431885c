package com.obtetec.GetTaxi.view.BarcodeScanner;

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
import com.obtetec.GetTaxi.Signing.SigningCarpoolScanQrcode;
import com.obtetec.airporttaxi.R;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.CameraManager;

/**
 * Drives the carpool QR scan: preview frames are decoded on a background thread and the first
 * code found goes to the screen's onScanResult; a frame without a code asks for the next one.
 */
public final class BarcodeHandler extends Handler {
    public final SigningCarpoolScanQrcode activity;
    public final HandlerThread decodeThread = new HandlerThread("carpool-decode");
    public final Handler decodeHandler;
    public final MultiFormatReader reader = new MultiFormatReader();
    public boolean running = true;

    public BarcodeHandler(SigningCarpoolScanQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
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
            activity.onScanResult((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            requestFrame();
        } else if (message.what == R.id.auto_focus) {
            CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    public void quit() {
        running = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void requestFrame() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
    }

    /**
     * Decodes one greyscale preview frame, turned upright first: the camera delivers landscape
     * frames while the screen is portrait.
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
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        Message.obtain(this, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
    }
}
