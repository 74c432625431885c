/*
 * Posts a long toast to the main looper, so any thread can call show without touching views off
 * the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a long toast from any thread.
 */
public final class ToastPresenter {
    private ToastPresenter() {
    }

    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
