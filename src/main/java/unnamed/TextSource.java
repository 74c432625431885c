package unnamed;

/**
 * An item with a display text and a subtitle, as shown by the chip adapters.
 */
public interface TextSource {
    String getText();

    String getSubtitle();
}
