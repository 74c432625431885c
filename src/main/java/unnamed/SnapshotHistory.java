/*
 * Keeps a current Snapshot, a backup and a list of added entries. resetTo and the one-argument
 * constructor take the given snapshot as current, set the backup from its clone(), and start with
 * no entries. clone() copies current and every entry through clone(). The copy's backup comes from
 * current, not from this object's backup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SnapshotHistory {

    public Snapshot current;
    public Snapshot backup;
    public final List entries;

    public SnapshotHistory() {
        // The default state uses an empty label, time 0 and null attributes.
        current = new Snapshot("", 0L, null);
        backup = new Snapshot("", 0L, null);
        entries = new ArrayList();
    }

    public final Snapshot getCurrent() {
        return current;
    }

    public final Snapshot getBackup() {
        return backup;
    }

    public final List getEntries() {
        return entries;
    }

    @Override
    public final Object clone() {
        // Does not call super.clone; it builds a new instance from a clone of current.
        SnapshotHistory copy = new SnapshotHistory(current.clone());

        for (Snapshot entry : (List<Snapshot>) entries) {
            copy.entries.add(entry.clone());
        }

        return copy;
    }

    public final void resetTo(Snapshot snapshot) {
        // current keeps the caller's object while backup comes from its clone(), and earlier
        // entries are discarded.
        current = snapshot;
        backup = snapshot.clone();
        entries.clear();
    }

    public final void addEntry(String label, long timestamp, Map attributes) {
        entries.add(new Snapshot(label, timestamp, attributes));
    }

    public final void setBackup(Snapshot snapshot) {
        backup = snapshot;
    }

    public SnapshotHistory(Snapshot snapshot) {
        current = snapshot;
        backup = snapshot.clone();
        entries = new ArrayList();
    }
}
