package unnamed;

/** The marker interface that BlankMarkerImpl implements (stand-in: no members are called). */
public interface BlankMarker {
}
