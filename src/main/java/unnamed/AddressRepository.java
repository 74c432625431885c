package unnamed;

import android.os.Bundle;

/**
 * Holds the extras of the call-a-car request being prepared, so that a screen opened on top can
 * change them; null while none is being prepared.
 */
public final class AddressRepository {
    public static Bundle currentBundle;

    private AddressRepository() {
    }

    public static Bundle getCurrentBundle() {
        return currentBundle;
    }

    public static void setBundle(Bundle bundle) {
        currentBundle = bundle;
    }
}
