// Stand-in for Play's in-app update information (see RoleManager): the update availability
// (1 none, 2 available) and which update types (0 flexible, 1 immediate) may run.
package unnamed;

public class RoleState {
    public static final int UPDATE_NOT_AVAILABLE = 1;

    public final int status;

    public RoleState(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAllowed(int updateType) {
        return false;
    }
}
