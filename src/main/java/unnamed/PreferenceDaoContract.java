package unnamed;

/**
 * What PreferenceDao does: read and write a key's long.
 */
public interface PreferenceDaoContract {
    Long getLongValue(String key);

    void insert(Preference preference);
}
