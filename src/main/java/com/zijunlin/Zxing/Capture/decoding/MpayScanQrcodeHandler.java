package com.zijunlin.Zxing.Capture.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.obtetec.GetTaxi.pay.PayMpayScanQrcode;
import com.obtetec.airporttaxi.R;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import unnamed.CameraManager;
import unnamed.DecodeHandler;

/**
 * Drives the mPay QR scan on the main thread: starts the preview, hands frames to a DecodeHandler
 * on its own thread, asks for the next frame after a miss and passes a hit to the screen. A
 * restart_preview message resumes scanning after the screen showed an error.
 */
public final class MpayScanQrcodeHandler extends Handler {
    public final PayMpayScanQrcode activity;
    public final DecodeThread decodeThread;
    public boolean previewing;

    public MpayScanQrcodeHandler(PayMpayScanQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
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
        decodeThread = new DecodeThread(activity, hints);
        decodeThread.start();
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Autofocus runs again and again while the preview is on.
            if (previewing) {
                CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            previewing = false;
            Bitmap barcode = message.getData() == null ? null
                    : (Bitmap) message.getData().getParcelable("barcode_bitmap");
            activity.handleDecodeResult((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // No code in this frame: decode the next one.
            previewing = true;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        previewing = false;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // the decode thread ends on its own
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        if (!previewing) {
            previewing = true;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
        }
    }

    /** The thread whose looper runs the DecodeHandler; getHandler waits until it exists. */
    public static final class DecodeThread extends Thread {
        public final PayMpayScanQrcode activity;
        public final Hashtable<DecodeHintType, Object> hints;
        public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        public Handler handler;

        public DecodeThread(PayMpayScanQrcode activity, Hashtable<DecodeHintType, Object> hints) {
            this.activity = activity;
            this.hints = hints;
        }

        public Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                // the handler is set before the latch opens
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new DecodeHandler(activity, hints);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }
}
