package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Told when a Play services task fails.
 */
public interface FailureListener extends OnFailureListener {
}
