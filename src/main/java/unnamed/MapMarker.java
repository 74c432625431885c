/*
 * Wraps a Maps SDK Marker so that screens act on it through one object. Every method passes
 * straight to the wrapped marker. Equality and hashing also come from that marker, so two wrappers
 * around the same Marker match in sets and maps.
 */
package unnamed;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A marker placed through ViewModelHost; it forwards to the Maps SDK's Marker. Two MapMarkers are
 * equal when they stand for the same marker.
 */
public final class MapMarker {
    /**
     * Held exactly as given. No method checks it for null, so a null marker fails on first use.
     */
    public final Marker marker;

    public MapMarker(Marker marker) {
        this.marker = marker;
    }

    public Object getTag() {
        return marker.getTag();
    }

    public void setTag(Object tag) {
        marker.setTag(tag);
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public String getSnippet() {
        return marker.getSnippet();
    }

    public void setIcon(BitmapDescriptor icon) {
        marker.setIcon(icon);
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public void showInfoWindow() {
        marker.showInfoWindow();
    }

    public boolean isInfoWindowShown() {
        return marker.isInfoWindowShown();
    }

    public void remove() {
        marker.remove();
    }

    @Override
    public boolean equals(Object other) {
        // Compares the wrapped markers rather than the wrappers, so a new wrapper around the same
        // Marker equals one already held; null or any non-MapMarker is unequal.
        return other instanceof MapMarker && marker.equals(((MapMarker) other).marker);
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }
}
