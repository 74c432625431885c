package unnamed;

/** An item that ItemRegistry keeps (stand-in: the copies only name the type). */
public final class StoredItem {
}
