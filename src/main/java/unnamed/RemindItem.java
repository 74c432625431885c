package unnamed;

/** An item that RemindCallback submits (stand-in: the copies only name the type). */
public final class RemindItem {
    public RemindState state;
}
