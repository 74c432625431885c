package unnamed;

/**
 * Gets a success flag and a result message in one call.
 */
public interface AuthResultCallback {
  // region interface methods

  void onResult(boolean isSuccessful, String resultMessage);

  // endregion
}
