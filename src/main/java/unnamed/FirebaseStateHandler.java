/*
 * Callback pair that receives either a failure exception or a new state; each method returns a
 * boolean.
 */
package unnamed;

public interface FirebaseStateHandler {
   boolean handleException(Exception exception);

   boolean handleState(com.google.firebase.installations.local.b_2 state);
}
