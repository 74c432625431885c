package unnamed;

import java.util.List;

/** A keyset as {@link KeysetBuilder} reads it: its annotations, its keys in groups, its primary key. */
public interface KeyEntrySet {
    Object getAnnotations();

    List getEntryGroups();

    KeyEntry getPrimary();
}
