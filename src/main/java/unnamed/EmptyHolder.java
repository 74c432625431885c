/*
 * Stateless singleton whose getInstance returns the one eagerly created INSTANCE.
 */
package unnamed;

public final class EmptyHolder {

  public static final EmptyHolder INSTANCE = new EmptyHolder();

  public static EmptyHolder getInstance() {
    return INSTANCE;
  }
}
