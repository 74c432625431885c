package unnamed;

/** The logger type that Registry holds (stand-in: no members are called). */
public interface Logger2 {
}
