/*
 * Exposes one boolean config flag, created in the measurement package's config store with the
 * value false, through updateWithAnalyticsFix.
 */
package unnamed;

public final class AnalyticsFixFlag implements AnalyticsFixConfig {

    public static final ConfigFlag FIX_FLAG;

    static {
        FIX_FLAG = new ConfigFlagFactory(ConfigUris.forPackage("com.google.android.gms.measurement")).withDefaults()
                .createFlag("measurement.collection.service.update_with_analytics_fix", false);
    }

    @Override
    public final boolean updateWithAnalyticsFix() {
        return (Boolean) FIX_FLAG.get();
    }
}
