package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.Locale;

/**
 * Provides helper methods for determining whether your app is currently running on a device with a
 * specific version of the Android framework at runtime.
 */
public class VersionCompat {

  /**
   * A release build ("REL") never counts as a preview; otherwise codenames compare
   * case-insensitively by letter order, so "T" is at least "S".
   */
  public static boolean isCodenameAtLeast(
      String targetCodename, String buildCodename) {
    if ("REL".equals(buildCodename)) {
      return false;
    }
    return buildCodename.toUpperCase(Locale.ROOT).compareTo(targetCodename.toUpperCase(Locale.ROOT)) >= 0;
  }

  /**
   * Returns true if Android platform version is Android 11 (API level 30) or later.
   */
  @Deprecated
  public static boolean isAndroid11OrLater() {
    return android.os.Build.VERSION.SDK_INT >= 30;
  }
  /**
   * Returns true if Android platform version is Android 12 (API level 31) or later.
   */
  @Deprecated
  @SuppressLint("RestrictedApi")
  public static boolean isAndroid12OrLater() {
    return Build.VERSION.SDK_INT >= 31
            // A preview build may still report SDK_INT 30, so its codename is checked as well.
            || (Build.VERSION.SDK_INT >= 30
                    && isCodenameAtLeast("S", Build.VERSION.CODENAME));
  }

  /**
   * Returns true if Android platform version is API level 33 or higher, even in pre-release mode.
   */
  public static boolean isAndroid13OrLater() {
    // S_V2 is API 32, so a preview reporting 32 with a codename from "Tiramisu" on also counts.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            // A preview build may still report SDK_INT 32, so its codename is checked as well.
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2
            && isCodenameAtLeast("Tiramisu", Build.VERSION.CODENAME));
  }
}
