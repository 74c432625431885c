/*
 * Keeps a list of entries and an overflow TreeMap, with static helpers to read them and to remove
 * a list entry unless the map is flagged immutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The map that {@link SmallSortedMapIterator} walks (protobuf-lite's package-private SmallSortedMap): its sorted entry
 * list, then its overflow entries.
 */
public class SortedArrayMap {
    public final List entryList = new ArrayList();
    public final Map overflowEntries = new TreeMap();
    public boolean immutable;

    public static List getEntryList(SortedArrayMap map) {
        return map.entryList;
    }

    public static Map getOverflowEntries(SortedArrayMap map) {
        return map.overflowEntries;
    }

    public static void checkMutable(SortedArrayMap map) {
        if (map.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    public static Object removeEntryAt(SortedArrayMap map, int index) {
        // Checked first, so an immutable map throws before the list changes. Otherwise the entry
        // is removed, later entries shift down, and its value is returned.
        checkMutable(map);
        return ((Map.Entry) map.entryList.remove(index)).getValue();
    }
}
