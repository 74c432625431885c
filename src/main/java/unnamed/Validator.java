package unnamed;

/** card.io's NonEmptyValidator (package-private there), the base of MaxLengthValidator2: valid when its value is not empty. */
public abstract class Validator {
    public String value;

    public String getValue() {
        return value;
    }

    public boolean isValid() {
        return value != null && value.length() > 0;
    }
}
