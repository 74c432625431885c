package unnamed;

/** The string collection that StringIterator walks over. */
public final class StringCollection {
    public final java.util.List<String> items = new java.util.ArrayList<>();

    public static java.util.List<String> getItems(StringCollection c) {
        return c.items;
    }
}
