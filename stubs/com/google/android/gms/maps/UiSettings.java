// Stand-in (map renderer): the gestures and controls of the GoogleMap stand-in, which draws none.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
