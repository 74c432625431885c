package unnamed;

/** Measurement's interface of the update-with-analytics-fix flag. */
public interface AnalyticsFixConfig {
    boolean updateWithAnalyticsFix();
}
