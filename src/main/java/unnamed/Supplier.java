package unnamed;

/** The flag suppliers' supplier (Guava's {@code Supplier} as measurement and Play services shade it). */
public interface Supplier {
    Object get();
}
