package unnamed;

/** A sequence read by index, which {@link RepeatedIterator} walks. */
public interface IndexedSequence {
    int size();

    Object elementAt(int index);
}
