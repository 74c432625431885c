package unnamed;

/** The data source of a PaymentSession2 (stand-in: the copies only name the type). */
public interface DataSource {
}
