/*
 * Empty final implementation of BlankMarker that adds no members.
 */
package unnamed;

public final class BlankMarkerImpl implements BlankMarker {
}
