/*
 * Callback that receives a new width and height.
 */
package unnamed;

public interface DimensionListener {
    void onDimensionsChanged(int newWidth, int newHeight);
}
