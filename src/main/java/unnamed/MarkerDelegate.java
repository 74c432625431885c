/*
 * Declares the binder-facing operations on a single map marker. The icon and position are set
 * through IObjectWrapper values, and visibility and the info window can be switched. Position,
 * icon wrapper, id, title, z-index and info-window state can be queried, and markers compared with
 * equalsMarker.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import javax.annotation.Nullable;

public interface MarkerDelegate extends IInterface {
    void setIcon(@Nullable com.google.android.gms.dynamic.IObjectWrapper wrapper) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    LatLng getPosition();

    com.google.android.gms.dynamic.IObjectWrapper getIconWrapper();

    boolean equalsMarker(MarkerDelegate other);

    String getId();

    void setPosition(com.google.android.gms.dynamic.IObjectWrapper wrapper) throws RemoteException;

    int getZIndex();

    String getTitle();

    void showInfoWindow() throws RemoteException;

    void hideInfoWindow() throws RemoteException;

    boolean isInfoWindowShown();
}
