// Stand-in (map renderer): nothing to load for the GoogleMap stand-in; 0 is the SDK's success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
