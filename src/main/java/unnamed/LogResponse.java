/*
 * Immutable RetryDelay holding the wait before the next request, with equality and hashing based
 * on that wait alone.
 */
package unnamed;

public final class LogResponse extends RetryDelay {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getWaitMillis() {
        return nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof RetryDelay) {
            RetryDelay other = (RetryDelay) o;
            return this.nextRequestWaitMillis == other.getWaitMillis();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits, then XORs with 1000003; for a wait of 5 this gives
        // 1000006.
        long h = nextRequestWaitMillis;
        return 1000003 ^ (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + nextRequestWaitMillis + "}";
    }
}
