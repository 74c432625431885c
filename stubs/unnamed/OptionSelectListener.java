// Stand-in for the option listener of the WheelPicker library (com.github.gzuliyujiang, not
// served), under the name the app's code gives it.
package unnamed;

/**
 * Told which option of an OptionWheelLayout is now selected.
 */
public interface OptionSelectListener {
    void onOptionSelected(int position, Object item);
}
