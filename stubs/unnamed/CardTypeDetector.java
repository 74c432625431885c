// Stand-in for the TapPay Direct SDK's card brand check (the SDK is not a served package): TPDForm's
// type code by the number's first digits, 1 JCB, 2 Visa, 3 Mastercard, 4 Amex, 5 UnionPay, 0 unknown.
package unnamed;

public final class CardTypeDetector {
    private CardTypeDetector() {
    }

    public static int detect(StringBuffer number) {
        String n = number.toString();
        if (n.startsWith("35")) return 1;
        if (n.startsWith("4")) return 2;
        if (n.startsWith("5") || n.startsWith("2")) return 3;
        if (n.startsWith("34") || n.startsWith("37")) return 4;
        if (n.startsWith("62")) return 5;
        return 0;
    }
}
