/*
 * Reports three memory figures in kilobytes as ints through MathUtils.toIntSaturated: total device
 * RAM, the runtime's maximum heap and the per-app memory class. Device RAM is read once in the
 * constructor, so getTotalRam keeps returning that snapshot.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.google.firebase.perf.util.StorageUnit;

public class DeviceMemoryReader {
  public static final PerfLogger logger = PerfLogger.getInstance();

  public final Context context;
  public final Runtime runtime;
  public final ActivityManager activityManager;
  public final ActivityManager.MemoryInfo memoryInfo;

  
  public DeviceMemoryReader(Context context) {
    this(Runtime.getRuntime(), context);
  }

  
  public DeviceMemoryReader(Runtime runtime, Context context) {
    this.runtime = runtime;
    this.context = context;
    this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    this.memoryInfo = new ActivityManager.MemoryInfo();

    // memoryInfo is filled only here, so later changes in device memory are not seen by
    // getTotalRam.
    activityManager.getMemoryInfo(memoryInfo);
  }

  
  public int getTotalRam() {
    return MathUtils.toIntSaturated(StorageUnit.BYTES.toKilobytes(memoryInfo.totalMem));
  }

  
  public int getMaxHeap() {
    // The heap limit is read from the Runtime on each call, unlike total RAM.
    return MathUtils.toIntSaturated(StorageUnit.BYTES.toKilobytes(runtime.maxMemory()));
  }

  
  public int getMemoryClass() {
    // getMemoryClass reports megabytes, so it is converted to kilobytes to match the other two
    // figures.
    return MathUtils.toIntSaturated(StorageUnit.MEGABYTES.toKilobytes(activityManager.getMemoryClass()));
  }
}
