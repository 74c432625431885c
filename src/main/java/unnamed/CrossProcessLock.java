/*
 * Gives mutual exclusion around a named lock file. It always excludes other threads of this
 * process, and also other processes when processLock is set, through an exclusive lock on the
 * file's channel. Every instance for the same path shares one reentrant thread lock. Each lock()
 * must be paired with an unlock() on the same thread, because a ReentrantLock can only be released
 * by its owner.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrossProcessLock {

    /**
     * Maps each absolute lock-file path to one ReentrantLock, created on first request and shared
     * by later instances; access is guarded by synchronizing on the map itself.
     */
    public static final Map<String, Lock> LOCKS = new HashMap<>();

    public final boolean processLock;
    public final File lockFile;
    public final Lock threadLock;
    public FileChannel channel;

    public CrossProcessLock(String lockFileName, File baseDirectory, boolean processLock) {
        // The suffix is appended to the given name, so "cache" becomes cache.lck inside
        // baseDirectory.
        this.lockFile = new File(baseDirectory, lockFileName + ".lck");
        this.threadLock = getThreadLock(this.lockFile.getAbsolutePath());
        this.processLock = processLock;
    }

    public static Lock getThreadLock(String key) {
        synchronized (CrossProcessLock.LOCKS) {
            Lock existing = CrossProcessLock.LOCKS.get(key);
            if (existing == null) {
                existing = new ReentrantLock();
                CrossProcessLock.LOCKS.put(key, existing);
            }

            return existing;
        }
    }

    public void lock() {
        // The thread lock comes first because a file lock belongs to the whole JVM. Two threads of
        // one process can't exclude each other with it, and overlapping requests from one JVM
        // fail.
        this.threadLock.lock();
        if (this.processLock) {
            try {
                this.channel = new FileOutputStream(this.lockFile).getChannel();
                this.channel.lock();
            } catch (IOException e) {
                throw new IllegalStateException("Unable to grab copy lock.", e);
            }
        }
    }

    public void unlock() {
        if (this.channel != null) {
            try {
                // Closing the channel also releases its file lock; a close error is ignored so the
                // thread lock below is still released.
                this.channel.close();
            } catch (IOException ignored) {
            }
        }
        this.threadLock.unlock();
    }

}
