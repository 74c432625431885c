package unnamed;

/** An HMAC key's parameters as {@link MacKeyManager} checks them (Tink's HmacParameters): key size and output prefix. */
public interface HmacParameters {
    int getKeySize();

    OutputPrefixType getOutputPrefixType();
}
