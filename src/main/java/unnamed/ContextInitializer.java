/*
 * Declares one callback that receives an Android Context for setup.
 */
package unnamed;

import android.content.Context;

public interface ContextInitializer {
  public void init(Context context);
}
