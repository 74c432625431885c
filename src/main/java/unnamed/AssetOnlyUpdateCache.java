/*
 * Answers whether asset-only updates are enabled from an in-memory settings map, which is seeded
 * with false on demand.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AssetOnlyUpdateCache {
   public final Map<String, Object> settings = new HashMap<String, Object>();
   public final AtomicBoolean initialized = new AtomicBoolean(false);

   public final synchronized void initDefaults() {
      this.settings.put("assetOnlyUpdates", false);
   }

   /**
    * Returns false unless the assetOnlyUpdates entry is a Boolean true; both methods are
    * synchronized, so the plain HashMap is only touched under the instance lock.
    */
   public final synchronized boolean isAssetOnlyUpdate(String packagePath) {
      if (!this.initialized.get()) {
         this.initDefaults();
      }

      Object value = this.settings.get("assetOnlyUpdates");
      return value instanceof Boolean ? (Boolean)value : false;
   }
}
