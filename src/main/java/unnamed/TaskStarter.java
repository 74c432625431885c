/*
 * Starts work for a context, keyed by a UUID and described by a request, and returns a Play
 * services Task that completes without a value.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

public interface TaskStarter {
    com.google.android.gms.tasks.Task<Void> enqueue(Context context, UUID uuid, TaskRequest request);
}
