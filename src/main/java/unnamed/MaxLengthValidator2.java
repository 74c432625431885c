/*
 * Validator that also rejects values longer than maxLength; the length is checked only if the base
 * check passes.
 */
package unnamed;

public class MaxLengthValidator2 extends Validator {
    public int maxLength;

    public MaxLengthValidator2(int maxLength) {
        this.maxLength = maxLength;
    }


    @Override
    public boolean isValid() {
        return super.isValid() && getValue().length() <= maxLength;
    }
}
