package unnamed;

/**
 * Told which chip of a ChipView was tapped.
 */
public interface ChipClickListener {
    void onChipClick(TextSource chip);
}
