// Stand-in (map renderer): a marker on the GoogleMap stand-in, kept with what its options gave it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private final String title, snippet;
    private BitmapDescriptor icon;
    private boolean visible, infoWindowShown;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Only sets a flag that nothing here clears, whereas the SDK hides the window again on
     * hideInfoWindow or a map tap.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        onMap.remove(this);
    }
}
