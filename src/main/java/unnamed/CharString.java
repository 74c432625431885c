package unnamed;

/** The string wrapper that CharIterator walks: its text, and one char of it per step. */
public final class CharString {
    public final String string;

    public CharString(String string) {
        this.string = string;
    }

    public static String getString(CharString s) {
        return s.string;
    }
}
