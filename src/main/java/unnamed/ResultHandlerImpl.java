/*
 * Final implementation of ResultHandler that declares no members of its own.
 */
package unnamed;

public final class ResultHandlerImpl implements ResultHandler {
}
