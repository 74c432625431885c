// Stand-in for Play's in-app update state (Play Core app-update): availability 1 is "no update
// available", 2 "update available"; the update types allowed for it.
package unnamed;

public class UpdateInfo {
    public final int updateAvailability;
    public final int[] allowedTypes;

    public UpdateInfo(int updateAvailability, int... allowedTypes) {
        this.updateAvailability = updateAvailability;
        this.allowedTypes = allowedTypes;
    }

    public int getUpdateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        for (int type : allowedTypes) {
            if (type == updateType) {
                return true;
            }
        }
        return false;
    }

    // Whether the update flow was already started with this state: f() marks it, g() tells it.
    public boolean flowStarted;

    public void f() {
        flowStarted = true;
    }

    public boolean g() {
        return flowStarted;
    }

    // The Play Store's intent that runs the update flow for these settings (level: the update
    // type): the stand-in has none, so no flow can start with settings.
    public android.app.PendingIntent d(Settings settings) {
        return null;
    }

    public boolean isUpdateTypeAllowed(Settings settings) {
        return isUpdateTypeAllowed(settings.getLevel()) && d(settings) != null;
    }
}
