package unnamed;

/** A hybrid decryption primitive (Tink's HybridDecrypt), as the copies here name its class. */
public interface DecryptPrimitive {
}
