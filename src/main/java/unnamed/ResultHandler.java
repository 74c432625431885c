package unnamed;

/** The type that ResultHandlerImpl implements (stand-in: no members are called). */
public interface ResultHandler {
}
