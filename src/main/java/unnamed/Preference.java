package unnamed;

/**
 * A row of WorkManager's Preference table: a key and its nullable long.
 */
public class Preference {
    public String key;
    public Long longValue;
}
