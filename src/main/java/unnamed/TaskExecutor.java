package unnamed;

/** The executor of a PaymentSession2 (stand-in: the copies only name the type). */
public interface TaskExecutor {
}
