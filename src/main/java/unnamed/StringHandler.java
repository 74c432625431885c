/*
 * Pairs a test on a string, accepts, with an action on that string, handle.
 */
package unnamed;

public interface StringHandler {
   boolean accepts(String value);

   void handle(String value);
}
