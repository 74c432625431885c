package unnamed;

/** The keyset's monitoring information that {@link EncrypterFactory} builds an encrypter from. */
public interface EncrypterParams {
}
