package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera of the QR scanner screens, over android.hardware.Camera: opens it on a surface,
 * runs the preview, hands single preview frames and autofocus results to handlers, and turns a
 * frame into a zxing luminance source. One instance per process, set up by init.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    /** Time between two autofocus runs while scanning. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager instance;

    public final Context context;
    public Camera camera;
    public boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** Same as getInstance. */
    public static CameraManager get() {
        return instance;
    }

    /**
     * Opens the camera (once) and shows its preview on the holder's surface, turned upright for a
     * portrait screen.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame bytes as obj and
     * its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once; a moment later the handler gets message what with the outcome as obj, so it can
     * ask again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing && handler != null) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // Cameras without autofocus refuse the call; scanning goes on without it.
                ErrorLogger.log(e);
            }
        }
    }

    /** The whole frame (greyscale plane of a YUV preview frame) as a zxing source. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
