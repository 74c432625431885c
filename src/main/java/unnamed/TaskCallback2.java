/*
 * Camera-move-canceled callback for a GoogleMap; its constructor takes the map and a listener but
 * keeps neither.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;

public final class TaskCallback2 extends CameraMoveCanceledListenerStub {
    public TaskCallback2(GoogleMap controller, GoogleMap.OnCameraMoveCanceledListener listener) {
    }

    @Override
    public final void onCameraMoveCanceled() {
        throw null;
    }
}
