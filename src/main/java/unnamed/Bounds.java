/*
 * Holds a pixel rectangle and its density; width and height come from the edges.
 */
package unnamed;

public class Bounds {

    public float density;
    public int top, left, right, bottom;

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom-top;
    };
}
