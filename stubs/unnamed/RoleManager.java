// Stand-in for Play's in-app update service (the app-update library is not on the class path):
// without Play there is never an update offered through it, so the answer is "no update".
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RoleManager {
    public final Context context;

    public RoleManager(Context context) {
        this.context = context;
    }

    public static RoleManager create(Context context) {
        return new RoleManager(context);
    }

    public Task<RoleState> fetchState() {
        return Tasks.forResult(new RoleState(RoleState.UPDATE_NOT_AVAILABLE));
    }
}
