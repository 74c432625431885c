/*
 * Plain pairing of an ApiKey with a TaskCompletionSource<Boolean>; the public fields start null,
 * and the getters just return them.
 */
package unnamed;

import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StateHolder {
  public ApiKey<?> source;

  public TaskCompletionSource<Boolean> enabledFlag;

  public final ApiKey<?> getSource() {
    return source;
  }

  public final TaskCompletionSource<Boolean> getEnabledFlag() {
    return enabledFlag;
  }
}
