/*
 * Mutable holder for a byte array, along with a version, a mode and locked and flagged switches.
 * The data, version and locked setters first check the mutable switch and throw
 * IllegalStateException when it is off. The flagged and mode setters skip that check.
 */
package unnamed;

public class ByteHolder {
    public byte[] data;
    public boolean flagged;
    public boolean locked;
    public int mode;
    public boolean mutable;
    public int version;

    /**
     * The defaults are set before setData runs, because setData needs mutable to be true.
     */
    public ByteHolder(byte[] bArr) {
        this.mutable = true;
        this.version = 1;
        this.locked = false;
        this.flagged = false;
        setData(bArr);
    }

    /**
     * Only versions 0, 1 and 2 pass. For example, 3 or -1 throws IllegalArgumentException.
     */
    public static void checkVersion(int i) {
        if (i < 0 || i > 2) {
            throw new IllegalArgumentException();
        }
    }

    public void ensureMutable() {
        if (!this.mutable) {
            throw new IllegalStateException();
        }
    }

    public byte[] getData() {
        return this.data;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setFlagged(boolean z) {
        this.flagged = z;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public void setData(byte[] bArr) {
        ensureMutable();
        // This call throws NullPointerException for a null array before anything is stored.
        bArr.getClass();
        // The holder keeps a copy, so later changes to the caller's array do not reach it.
        // getData, however, returns the stored array itself.
        this.data = (byte[]) bArr.clone();
    }

    public void setVersion(int i) {
        ensureMutable();
        checkVersion(i);
        this.version = i;
    }

    public void setLocked(boolean z) {
        ensureMutable();
        this.locked = z;
    }

    @Override
    public String toString() {
        // The bytes are decoded with the platform default charset.
        return new String(this.data);
    }

    /**
     * Starts with an empty array rather than null, so getData and toString work right away.
     */
    public ByteHolder() {
        this.mutable = true;
        this.version = 1;
        this.locked = false;
        this.flagged = false;
        setData(new byte[0]);
    }
}
