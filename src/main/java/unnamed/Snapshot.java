/*
 * Holds a fixed label and time with an attribute map, and clones by copying that map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** One labelled, timed snapshot with its attributes, as `SnapshotHistory` keeps them. */
public final class Snapshot implements Cloneable {
    public final String label;
    public final long timestamp;
    public final Map attributes;

    public Snapshot(String label, long timestamp, Map attributes) {
        this.label = label;
        this.timestamp = timestamp;
        this.attributes = attributes;
    }

    @Override
    public final Snapshot clone() {
        // The copy is shallow: a new HashMap with the same keys and values. A null map stays null.
        return new Snapshot(label, timestamp, attributes == null ? null : new HashMap(attributes));
    }
}
