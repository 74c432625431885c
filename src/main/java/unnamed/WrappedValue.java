package unnamed;

import com.google.android.gms.maps.CameraUpdate;

/**
 * A camera move of the Maps SDK, as CameraUpdateFactoryDelegate makes it.
 */
public final class WrappedValue {
    public final CameraUpdate update;

    public WrappedValue(CameraUpdate update) {
        this.update = update;
    }
}
