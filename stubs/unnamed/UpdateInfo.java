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
}
