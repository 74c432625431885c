package unnamed;

public final class GaloisField {

    public static final GaloisField AZTEC_FIELD_256 = new GaloisField(0x11d, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
    public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x012d, 256, 1);
    public static final GaloisField AZTEC_DATA_12 = new GaloisField(0x1069, 4096, 1);
    public static final GaloisField AZTEC_DATA_10 = new GaloisField(0x409, 1024, 1);
    public static final GaloisField AZTEC_DATA_8 = DATA_MATRIX_FIELD_256;
    public static final GaloisField AZTEC_DATA_6 = new GaloisField(0x43, 64, 1);
    public static final GaloisField AZTEC_PARAM = new GaloisField(0x13, 16, 1);
    public static final GaloisField DEFAULT_FIELD_64 = AZTEC_DATA_6;

    public final int size;
    public final int primitive;
    public final int[] expTable;
    public final int[] logTable;
    public final GenericGFPoly zeroPoly;
    public final GenericGFPoly onePoly;
    public final int generatorBase;

    public GaloisField(final int primitive, final int size, final int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;
        this.expTable = new int[size];
        this.logTable = new int[size];

        // 本原元素
        // α^0 = 1 = 0b00000001
        // α^1 = 2 = 0b00000010
        // α^2 = 4 = 0b00000100
        // α^3 = 8 = 0b00001000
        // α^4 = 16 = 0b00010000
        // α^5 = 32 = 0b00100000
        // α^6 = 64 = 0b01000000
        // α^7 = 128 = 0b10000000

        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x * 2

            // 超过 size 时与本原多项式异或, 再截断到 size 以内
            if (x >= size) {
                x ^= primitive;
                x &= (size - 1);
            }
        }

        // α^0 = 1 : log(1) = 0
        // α^1 = 2 : log(2) = 1
        // α^2 = 4 : log(4) = 2
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        // logTable[0] == 0 but this should never be used
        zeroPoly = new GenericGFPoly(this, new int[]{0});
        onePoly = new GenericGFPoly(this, new int[]{1});
    }

    public GenericGFPoly getZero() {
        return zeroPoly;
    }

    public GenericGFPoly getOne() {
        return onePoly;
    }

    /**
     * @return the monomial representing coefficient * x^degree
     */
    // degree:幂
    // coefficient * x^degree
    public GenericGFPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }

        if (coefficient == 0) {
            return zeroPoly;
        }
        
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;

        return new GenericGFPoly(this, coefficients);
    }

    /**
     * @return sum of a and b (XOR) in GF(size)
     */
    public static int add(int a, int b) {
        return a ^ b;
    }

    /**
     * @return multiplicative inverse of a
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[a] - 1];
    }

    /**
     * @return discrete logarithm of a
     */
    public int log(final int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }

        // a = α ^ (logTable[a])
        // α ^ logTable[a]
        return logTable[a];
    }

    public int exp(final int a) {
        return expTable[a];
    }

    public int multiply(final int a, final int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // α ^ (log(a) + log(b))
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getSize() {
        return size;
    }

    public int getGeneratorBase() {
        return generatorBase;
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
