/*
 * Implements polynomials over a GaloisField as a coefficient array running from the highest power
 * to the lowest. The constructor trims leading zeros, so the array length minus one is the degree
 * and only the zero polynomial starts with 0. Each arithmetic method that computes new
 * coefficients writes them into a fresh array and wraps it in a new instance, combining terms with
 * GaloisField.add and field.multiply. divide repeatedly scales the divisor with multiplyByMonomial
 * and cancels the remainder's leading term with addOrSubtract. Operations on two polynomials throw
 * unless both use an equal field.
 */
package unnamed;

/**
 * <p>Represents a polynomial whose coefficients are elements of a GF.
 * Instances of this class are immutable.</p>
 */
public final class GenericGFPoly {

    public final GaloisField field;
    public final int[] coefficients;

    /**
     * @param field        the {@link GaloisField} instance representing the field to use
     * @param coefficients coefficients as ints representing elements of GF(size), arranged
     *            from most significant (highest-powered term) coefficient to least significant
     * @throws IllegalArgumentException if {@code coefficients} is empty
     */
    public GenericGFPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // For example, {0, 0, 3, 1} is stored as {3, 1}, and {0, 0} as {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients,
                                 firstNonZero,
                                 this.coefficients,
                                 0,
                                 this.coefficients.length);
            }
        } else {
            // Input that is already normalized is kept as the caller's own array without copying,
            // so the caller must not change it afterwards.
            this.coefficients = coefficients;
        }
    }

    /**
     * Returns the internal array itself, highest power first.
     */
    public int[] getCoefficients() {
        return coefficients;
    }

    /**
     * @return degree of this polynomial
     */
    public int getDegree() {
        return coefficients.length - 1;
    }

    /**
     * @return true iff this polynomial is the monomial "0"
     */
    public boolean isZero() {
        // Checking only index 0 works because normalization leaves a leading 0 in no polynomial
        // but zero.
        return coefficients[0] == 0;
    }

    /**
     * @return coefficient of x^degree term in this polynomial
     */
    public int getCoefficient(int degree) {
        // Degrees count from the end of the array: for {3, 1}, degree 0 reads index 1 (value 1)
        // and degree 1 reads index 0 (value 3).
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * @return evaluation of this polynomial at a given point
     */
    public int evaluateAt(int a) {
        if (a == 0) {
            // Just return the x^0 coefficient
            return getCoefficient(0);
        }
        int size = coefficients.length;
        // At 1 every power of x is 1, so the value is the field sum of all coefficients.
        if (a == 1) {
            // Just the sum of the coefficients
            int inSum = 0;
            for (int coefficient : coefficients) {
               inSum = GaloisField.add(inSum, coefficient);
            }
            return inSum;
        }
        // This is Horner's rule: for {c0, c1, c2} it computes (c0·a + c1)·a + c2, with one
        // multiply and one add per coefficient.
        int result = coefficients[0];
        for (int i = 1; i < size; i++) {
            result = GaloisField.add(field.multiply(a, result), coefficients[i]);
        }
        return result;
    }

    public GenericGFPoly addOrSubtract(GenericGFPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Adding zero returns the other operand itself, not a copy.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] largerInput = coefficients;
        int[] smallerInput = other.coefficients;
        // The swap makes largerInput the longer array; with lengths 5 and 3, the first lengthDiff
        // = 2 terms come only from the longer one, and the last 3 are combined aligned at the
        // low-order end.
        if (largerInput.length <= smallerInput.length) {
            int[] temp = largerInput;
            largerInput = smallerInput;
            smallerInput = temp;
        }

        int[] sumDiff = new int[largerInput.length];
        int lengthDiff = largerInput.length - smallerInput.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerInput, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerInput.length; i++) {
            sumDiff[i] = GaloisField.add(smallerInput[i - lengthDiff], largerInput[i]);
        }

        // The constructor trims leading terms that cancelled to zero.
        return new GenericGFPoly(field, sumDiff);
    }

    public GenericGFPoly multiply(GenericGFPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees add, so lengths 2 and 3 (degrees 1 and 2) give a product of length 4 (degree 3),
        // and each pair i, j contributes to index i + j.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = GaloisField.add(product[i + j],
                                                 field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GenericGFPoly(field, product);
    }

    public GenericGFPoly multiply(int scalar) {
        if (scalar == 0) {
            return field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GenericGFPoly(field, product);
    }

    public GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int size = coefficients.length;
        // The extra degree slots at the end stay 0, shifting every term up: {3, 1} with degree 2
        // and coefficient c becomes {3·c, 1·c, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GenericGFPoly(field, product);
    }

    /**
     * Performs polynomial long division and returns {quotient, remainder}, where the remainder is
     * zero or of lower degree than the divisor.
     */
    public GenericGFPoly[] divide(GenericGFPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        GenericGFPoly quotient = field.getZero();
        GenericGFPoly remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        // Inverting the divisor's leading coefficient once lets each step find its scale with a
        // single multiplication.
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        // Each pass combines the remainder with the divisor scaled by scale·x^degreeDifference,
        // which cancels the remainder's leading term, so its degree falls until the loop ends.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
            GenericGFPoly term = other.multiplyByMonomial(degreeDifference, scale);
            GenericGFPoly iterationQuotient = field.buildMonomial(degreeDifference, scale);
            quotient = quotient.addOrSubtract(iterationQuotient);
            remainder = remainder.addOrSubtract(term);
        }

        return new GenericGFPoly[] {quotient, remainder};
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // A coefficient of 1 is omitted except on the constant term; other coefficients
                // print as powers of a from field.log, so one whose log is 3 prints as a^3.
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
