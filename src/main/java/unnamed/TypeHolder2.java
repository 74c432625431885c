package unnamed;

/** Play services' holder of the two certificate wrappers that TypeConstants lists (no copy here holds their bytes). */
public final class TypeHolder2 {
    public static Bytes25Wrapper primary, secondary;
}
