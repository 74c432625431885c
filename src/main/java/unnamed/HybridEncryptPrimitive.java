package unnamed;

/** A hybrid encryption primitive (Tink's HybridEncrypt), as the copies here name its class. */
public interface HybridEncryptPrimitive {
}
