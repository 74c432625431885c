package unnamed;

/** The type that PlaceholderImpl implements (stand-in: no members are called). */
public interface Placeholder {
}
