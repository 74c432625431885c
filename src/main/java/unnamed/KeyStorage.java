/*
 * Contract for storing a timestamped entry, reading a token and a payload, and clearing or
 * resetting stored state.
 */
package unnamed;

public interface KeyStorage {

    void storeEntry(long timestamp, String entry);

    String getToken();

    byte[] getPayload();

    void clearData();

    void resetState();
}
