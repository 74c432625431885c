package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the releases that are held for a shutdown, once each (what ShutdownCallback calls).
 */
public final class ReleaseHelper {
    public static final List<Runnable> pending = new CopyOnWriteArrayList<>();

    public static void release() {
        for (Runnable release : pending) {
            pending.remove(release);
            release.run();
        }
    }
}
