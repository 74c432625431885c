package unnamed;

/** The analytics connector's check of an event name that it forwards: here any name. */
public final class EventNames {
    public static boolean isAllowed(String name) {
        return name != null;
    }
}
