package unnamed;

import com.obtetec.airporttaxi.R;

/**
 * Attribute ids read by the app's custom views; index 0 of each array is the one attribute the
 * view reads.
 */
public final class StyleableAttrs {
    /** Whether the button dims while pressed (boolean, default true). */
    public static final int[] MtaxiButton = {R.attr.pressEffectEnabled};
    public static final int[] MtaxiLinearLayoutButton = {R.attr.pressEffectEnabled};
    public static final int[] MtaxiConstraintLayoutButton = {R.attr.pressEffectEnabled};
    /** Clear icon drawn at the end of the text (drawable). */
    public static final int[] ClearableEditText = {R.attr.clearButtonImg};
    public static final int[] ClearableAutoCompleteTextView = {R.attr.clearButtonImg};

    private StyleableAttrs() {
    }
}
