/*
 * Declares four measurement flags from one FlagFactory scoped to the measurement package, with
 * defaults true, true, false and 0, and exposes only the campaign flag through DeepLinkFlags.
 */
package unnamed;

public final class MeasurementFlags2 implements DeepLinkFlags {
    public static final Flag extendUserPropertySize;
    public static final Flag lastDeepLinkReferrer;
    public static final Flag lastDeepLinkCampaign;
    public static final Flag deepLinkId;

    static {
        FlagFactory factory = new FlagFactory(FlagUri.forPackage("com.google.android.gms.measurement")).withDefaults();
        extendUserPropertySize =
        factory.createBoolean(
                "measurement.sdk.collection.enable_extend_user_property_size",
                true);
        lastDeepLinkReferrer = factory.createBoolean("measurement.sdk.collection.last_deep_link_referrer2", true);
        lastDeepLinkCampaign = factory.createBoolean("measurement.sdk.collection.last_deep_link_referrer_campaign2", false);
        deepLinkId =
        factory.createLong("measurement.id.sdk.collection.last_deep_link_referrer2", 0L);
    }

    @Override
    public final boolean isLastDeepLinkReferrerCampaignEnabled() {
        // Casts the flag's value to Boolean and unboxes it; the declared default is false.
        return (Boolean) lastDeepLinkCampaign.get();
    }
}
