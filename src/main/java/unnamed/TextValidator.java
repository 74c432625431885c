package unnamed;

/** card.io's Validator (package-private there): an input filter and text watcher of a card field that says whether its text is valid. */
public interface TextValidator extends android.text.InputFilter, android.text.TextWatcher {
    String getValue();

    boolean isValid();

    default boolean validate() {
        return isValid();
    }

    default boolean isLengthComplete() {
        return isValid();
    }
}
