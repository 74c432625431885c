package unnamed;

/** The monitored encrypter that {@link EncrypterFactory} creates. */
public interface EncrypterPrimitive {
}
