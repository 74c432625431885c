/*
 * Holds a cell's horizontal span, row and column plus an assignable box index, with helpers that
 * compute the index and test the row against it.
 */
package unnamed;

public final class BoxCell {
    public final int left;
    public final int right;

    public final int row;
    public final int column;

    // Default value of "-1" means "not be in any box"
    public int boxIndex = -1;

    public BoxCell(int left, int right, int row, int column) {
        this.left = left;
        this.right = right;
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public int getRight() { return this.right; }

    public int getBoxIndex() {
        return this.boxIndex;
    }

    public int getLeft() { return this.left; }

    public int getColumn() {
        return this.column;
    }

    public int getWidth() {
        return this.right - this.left;
    }

    public boolean isCurrentBoxMatch() {
        return matchesBox(this.boxIndex);
    }

    /**
     * A set index matches when its remainder modulo 3, times 3, equals the row; for example index
     * 4 gives 4 % 3 = 1, so only row 3 matches.
     */
    public boolean matchesBox(int index) {
        return index != -1 && this.row == (index % 3) * 3;
    }

    public void setBoxIndex(int index) {
        this.boxIndex = index;
    }

    public void computeBoxIndex() {
        // Integer division of the column by 30 and of the row by 3; for example column 65 and row
        // 7 give (2 * 3) + 2 = 8.
        this.boxIndex = ((this.column / 30) * 3) + (this.row / 3);
    }

    @Override
    public String toString() {
        return this.boxIndex + "|" + this.column;
    }
}
