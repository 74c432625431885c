package unnamed;

/** Looks up the {@link ClassInfo} of a class. */
public interface ClassResolver {

    /**
     * Returns the info for {@code type}.
     *
     * @param type the class to look up
     * @return info for the class
     */
    ClassInfo forClass(Class<?> type);
}
