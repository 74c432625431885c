// Stand-in (map renderer) for the Maps SDK's map, which needs Play services on a device: it draws
// nothing; it keeps its camera, markers, lines and tile overlays, and tells the listeners of each
// camera move as the SDK does (started, moved, then idle on the main looper).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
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

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Named by the copy unnamed.TaskCallback2 as its listener; nothing here calls it. */
    public interface OnCameraMoveCanceledListener {
    }

    /** Named by the copy unnamed.PoiClickHandler as its listener; nothing here calls it. */
    public interface OnPoiClickListener {
    }

    /** What the map shows: kept in the order added; a removed one leaves these lists. */
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, this);
        final OnCameraMoveStartedListener started = moveStartedListener;
        if (started != null) {
            started.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (moveListener != null) {
            moveListener.onCameraMove();
        }
        main.post(() -> {
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        });
    }

    public final void animateCamera(CameraUpdate update) {
        // Jumps straight to the target and fires the same listeners as moveCamera, unlike the SDK,
        // which animates the camera over time and can report several moves.
        moveCamera(update);
    }

    public final void stopAnimation() {
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, view.getWidth() > 0 ? view.getWidth() : 1080, view.getHeight() > 0 ? view.getHeight() : 1920);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        // Always reports success without reading the style, unlike the SDK, which returns false
        // when the style cannot be parsed.
        return true;
    }

    public final void setMapType(int type) {
    }

    /**
     * Zoom preferences are ignored here, so moveCamera can reach any zoom, whereas the SDK clamps
     * the camera to them.
     */
    public final void setMaxZoomPreference(float zoom) {
    }

    public final void setMinZoomPreference(float zoom) {
    }

    /**
     * Ignored here; the SDK throws a SecurityException when location permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    /**
     * Click listeners and the info window adapter are dropped here, so no taps are ever reported.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            main.post(callback::onMapLoaded);
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** A drag of the map by a finger to a new centre. */
    public final void drag(LatLng target) {
        camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        if (moveStartedListener != null) {
            moveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        if (moveListener != null) {
            moveListener.onCameraMove();
        }
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }
}
