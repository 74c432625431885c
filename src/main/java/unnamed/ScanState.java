/*
 * Mutable scan counters: retries start at 0 with maxRetries 3, step at 1, and the rest at Java
 * defaults.
 */
package unnamed;

public final class ScanState {
    public int index;
    public int count;
    public String label;
    public int retries;
    public int maxRetries;
    public int step;

    public ScanState() {
        retries = 0;
        maxRetries = 3;
        step = 1;
    }
}
