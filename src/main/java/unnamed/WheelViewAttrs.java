/*
 * Index constants for the WheelView attribute array: each WheelView_wheel_* value is the position
 * of that attribute's entry in WheelView, numbered 0 through 17.
 */
package unnamed;

public final class WheelViewAttrs {

    /**
     * For example, WheelView[WheelView_wheel_itemSpace] reads WheelView[10], the eleventh entry.
     */
    public static final int WheelView_wheel_atmosphericEnabled = 0;
    public static final int WheelView_wheel_curtainColor = 1;
    public static final int WheelView_wheel_curtainEnabled = 2;
    public static final int WheelView_wheel_curvedEnabled = 3;
    public static final int WheelView_wheel_curvedIndicatorSpace = 4;
    public static final int WheelView_wheel_curvedMaxAngle = 5;
    public static final int WheelView_wheel_cyclicEnabled = 6;
    public static final int WheelView_wheel_indicatorColor = 7;
    public static final int WheelView_wheel_indicatorEnabled = 8;
    public static final int WheelView_wheel_indicatorSize = 9;
    public static final int WheelView_wheel_itemSpace = 10;
    public static final int WheelView_wheel_itemTextAlign = 11;
    public static final int WheelView_wheel_itemTextColor = 12;
    public static final int WheelView_wheel_itemTextColorSelected = 13;
    public static final int WheelView_wheel_itemTextSize = 14;
    public static final int WheelView_wheel_maxWidthText = 15;
    public static final int WheelView_wheel_sameWidthEnabled = 16;
    public static final int WheelView_wheel_visibleItemCount = 17;

    /**
     * The array holds 18 ascending values matching the 18 index constants; inserting or reordering
     * an entry shifts every later index, so both must change together.
     */
    public static final int[] WheelView = new int[]{2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970096, 2130970097, 2130970098, 2130970100, 2130970101, 2130970102, 2130970103, 2130970104, 2130970107, 2130970111, 2130970117};
}
