package unnamed;

/*
 * outer list is rows, inner list is columns
 */
public final class ByteMatrix {
    public final byte[][] grid;
    public final int width;
    public final int height;

    /**
     * @param width  - Width of the matrix
     * @param height - Height of the matrix
     */
    public ByteMatrix(int width, int height) {
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * Fill the byte matrix with the given value.
     *
     * @param value byte to fill the matrix with
     */
    public void fill(byte value) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                grid[y][x] = value;
            }
        }
    }

    /**
     * Get the byte at a given position in the Matrix
     *
     * @param x - X-position in the Matrix
     * @param y - Y-position in the Matrix
     * @return The byte at the given position
     */
    public byte getCell(int x, int y) {
        return grid[y][x];
    }

    /**
     * Get the grid value.
     *
     * @return The raw 2D array
     */
    public byte[][] getGrid() {
        return grid;
    }

    /**
     * Get the value of the height.
     *
     * @return The height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the value of the width.
     *
     * @return The width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set the byte at the given position in the Matrix
     *
     * @param x     - X-position in the Matrix
     * @param y     - Y-position in the Matrix
     * @param value - New value
     */
    public void setCell(int x, int y, int value) {
        grid[y][x] = (byte) value;
    }

    /**
     * Set the X-th position in the Y-th array to 0 or 1, depending on the boolean value.
     *
     * @param x     - X-position in the Matrix
     * @param y     - Y-position in the Matrix
     * @param value - New value (1 for true, 0 for false)
     */
    public void setCellFlag(int x, int y, boolean value) {
        grid[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * @return A string representation of the grid
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                switch (grid[y][x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
