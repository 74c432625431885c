// Stand-in (map renderer): the gestures and controls of the GoogleMap stand-in, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean compass, indoorLevelPicker, mapToolbar, myLocationButton, rotateGestures, scrollGestures = true,
            tiltGestures, zoomControls, zoomGestures = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
