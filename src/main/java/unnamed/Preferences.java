package unnamed;

import java.util.HashMap;

/**
 * Process-wide key/value details about the signed-in member (such as the phone), kept for
 * diagnostics.
 */
public final class Preferences {
    private static Preferences instance;
    private final HashMap<String, String> values = new HashMap<>();

    private Preferences() {
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }
}
