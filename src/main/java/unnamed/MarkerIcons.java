package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Another name for the Maps SDK's BitmapDescriptorFactory, under which some screens make their
 * marker icons.
 */
public final class MarkerIcons {
    private MarkerIcons() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return BitmapDescriptorFactory.fromResource(resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
