package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

/**
 * Holds a lock file in the given directory. release drops the lock, closes the file and deletes
 * it.
 */
public class ReflectiveFileLock {
    public File lockFile;
    public Object lock;
    public RandomAccessFile raf;

    public ReflectiveFileLock(File parentDirectory, String fileName) throws Exception {
        lockFile = new File(parentDirectory, fileName);
        // if platform supports FileLock, use it, otherwise the cross-process
        // file "lock" will just be the existence of the file.
        if (org.eclipse.paho.client.mqttv3.internal.ExceptionHelper.isClassAvailable("java.nio.channels.FileLock")) {
            try {
                raf = new RandomAccessFile(lockFile, "rw");
                // use reflection to try to get a file lock
                Method getChannel = raf.getClass().getMethod("getChannel");
                Object channel = getChannel.invoke(raf);
                Method tryLock = channel.getClass().getMethod("tryLock");
                // FileChannel.tryLock returns null when another program holds the lock, which
                // counts as failure below.
                lock = tryLock.invoke(channel);
            } catch (NoSuchMethodException e) {
                lock = null;
            } catch (IllegalArgumentException e) {
                lock = null;
            } catch (IllegalAccessException e) {
                lock = null;
            }
            // Cleans up before throwing so a failed constructor leaves no file open.
            if (lock == null) {
                // the file may belong to another process holding the lock, so keep it
                lockFile = null;
                release();
                throw new Exception("Problem obtaining file lock");
            }
        }
    }

    /**
     * Errors while releasing or closing are ignored so the later steps still run.
     */
    public void release() {
        if (lock != null) {
            try {
                Method release = lock.getClass().getMethod("release");
                release.invoke(lock);
                lock = null;
            } catch (Exception e) {
            }
        }

        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
            }
            raf = null;
        }
        if (lockFile != null && lockFile.exists()) {
            lockFile.delete();
        }

        lockFile = null;
    }
}
