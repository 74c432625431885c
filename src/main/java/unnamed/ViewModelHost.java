/*
 * Wraps one GoogleMap and keeps SDK listener and Marker types out of its own signatures. Options,
 * polylines, overlays, camera position, projection and UI settings still pass through as SDK
 * types. Each listener setter adapts the app interface to the SDK one, and a null argument passes
 * null, which clears the SDK listener. A marker coming from the SDK, whether returned by addMarker
 * or given to a click or info-window callback, is wrapped in a new MapMarker each time. Building a
 * host also installs the SDK-backed camera-update factory in CameraUpdates when none is set.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * The app's handle on a ready map (see MapFragment): it forwards to the Maps SDK's GoogleMap and
 * hands markers out as MapMarker. Some screens call the same action under another name; those
 * names forward to the first one.
 */
public final class ViewModelHost {
    /**
     * Every map method of this host ends up forwarding to this one map.
     */
    public final GoogleMap map;

    public ViewModelHost(GoogleMap map) {
        this.map = map;
        // The SDK's own CameraUpdateFactory is ready once a map exists, so CameraUpdates can use it.
        if (CameraUpdates.cameraUpdateFactory == null) {
            // Only a host built while no factory is set installs one; an existing factory is left
            // in place.
            CameraUpdates.setCameraUpdateFactory(new CameraUpdateFactoryDelegate.Sdk());
        }
    }

    public interface OnCameraMoveStartedListener {
        /**
         * Receives the SDK's reason code unchanged.
         */
        void onCameraMoveStarted(int reason);
    }

    /** Another name for OnCameraMoveStartedListener. */
    public interface CameraMoveListener extends OnCameraMoveStartedListener {
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Another name for OnMapClickListener. */
    public interface MapClickListener extends OnMapClickListener {
    }

    public interface OnMarkerClickListener {
        /**
         * The boolean goes back to the SDK as is; true marks the click as handled, so the SDK
         * skips its default marker behavior.
         */
        boolean onMarkerClick(MapMarker marker);
    }

    /** Another name for OnMarkerClickListener. */
    public interface MarkerClickListener extends OnMarkerClickListener {
    }

    public interface MapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Both methods get a wrapped marker; the SDK asks getInfoWindow first and uses getInfoContents
     * when that returns null.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(MapMarker marker);

        View getInfoContents(MapMarker marker);
    }

    /** The listener that the copy EventSinkStub is made for; nothing here calls it. */
    public interface HostState {
    }

    public MapMarker addMarker(MarkerOptions options) {
        Marker marker = map.addMarker(options);
        // A null from the SDK stays null rather than being wrapped.
        return marker == null ? null : new MapMarker(marker);
    }

    /** Another name for addMarker. */
    public MapMarker placeMarker(MarkerOptions options) {
        return addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return map.addPolyline(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return map.addTileOverlay(options);
    }

    public void moveCamera(CheckedWrapper update) {
        // Unwraps the SDK CameraUpdate held in the wrapper's value and applies it at once, without
        // animation.
        map.moveCamera(update.getValue().update);
    }

    /** Another name for moveCamera. */
    public void applyCameraUpdate(CheckedWrapper update) {
        moveCamera(update);
    }

    public void animateCamera(CheckedWrapper update) {
        // Unwraps the update the same way as moveCamera, but the SDK animates the change.
        map.animateCamera(update.getValue().update);
    }

    public void stopAnimation() {
        map.stopAnimation();
    }

    public void clear() {
        // Removes everything added to the map, including markers handed out as MapMarker.
        map.clear();
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public Projection getProjection() {
        return map.getProjection();
    }

    public UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public boolean setMapStyle(MapStyleOptions style) {
        // Returns the SDK's result, which is false when the style could not be applied.
        return map.setMapStyle(style);
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public void setMaxZoomPreference(float zoom) {
        map.setMaxZoomPreference(zoom);
    }

    public void setMinZoomPreference(float zoom) {
        map.setMinZoomPreference(zoom);
    }

    /** Another name for setMaxZoomPreference. */
    public void setMaxZoom(float zoom) {
        setMaxZoomPreference(zoom);
    }

    /** Another name for setMinZoomPreference. */
    public void setMinZoom(float zoom) {
        setMinZoomPreference(zoom);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The SDK throws a SecurityException here unless location permission has been granted.
        map.setMyLocationEnabled(enabled);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        // A method reference adapts the app interface to the SDK one, and null clears the SDK
        // listener.
        map.setOnCameraMoveStartedListener(listener == null ? null : listener::onCameraMoveStarted);
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        map.setOnCameraMoveListener(listener == null ? null : listener::onCameraMove);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        map.setOnCameraIdleListener(listener == null ? null : listener::onCameraIdle);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        map.setOnMapClickListener(listener == null ? null : listener::onMapClick);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Each click wraps the SDK marker in a new MapMarker, so the listener gets a different
        // object from the one addMarker returned.
        map.setOnMarkerClickListener(listener == null ? null
                : marker -> listener.onMarkerClick(new MapMarker(marker)));
    }

    public void setOnMapLoadedCallback(MapLoadedListener listener) {
        map.setOnMapLoadedCallback(listener == null ? null : listener::onMapLoaded);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        // Null clears the adapter, and the SDK falls back to its default info window.
        map.setInfoWindowAdapter(adapter == null ? null : new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return adapter.getInfoWindow(new MapMarker(marker));
            }

            @Override
            public View getInfoContents(Marker marker) {
                return adapter.getInfoContents(new MapMarker(marker));
            }
        });
    }
}
