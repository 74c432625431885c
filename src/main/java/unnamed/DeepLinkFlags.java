package unnamed;

/** Measurement's interface of the deep link referrer flags. */
public interface DeepLinkFlags {
    boolean isLastDeepLinkReferrerCampaignEnabled();
}
