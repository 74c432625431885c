package unnamed;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The Resources that a BaseTaxiActivity hands out, built on the activity's own assets, metrics and
 * configuration.
 */
public class CustomResources extends Resources {
    public CustomResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
