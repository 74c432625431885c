package unnamed;

/** The state store of a PaymentSession2 (stand-in: the copies only name the type). */
public interface StateStore {
}
