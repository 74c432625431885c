package unnamed;

/**
 * A plain holder of three independent flags, all false until set.
 */
public class TapPayCardConfig {
    public boolean flagOne = false;
    public boolean flagTwo = false;
    public boolean flagThree = false;

    public boolean getFlagThree() {
        return flagThree;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }
}
