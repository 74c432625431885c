package unnamed;

import libcore.io.Memory;

public final class MemoryAccess {
    public static final int DEFAULT_FLAGS = 0;

    static {
        // Resolves libcore.io.Memory as soon as this class is initialized
        Class<Memory> memoryClass = Memory.class;
    }

    /**
     * Returns the same Class object the static initializer resolved.
     */
    public static Class getMemoryClass() {
        return Memory.class;
    }
}
