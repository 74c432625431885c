/*
 * Holds, for seven wheel-picker view types, an array of attribute resource IDs together with one
 * int constant per entry giving that attribute's position in the array. The arrays have the int[]
 * shape that Android's obtainStyledAttributes takes, and the constants are indexes for reading the
 * resulting TypedArray, so each constant is only meaningful against its own array. Every array
 * begins with the same seven attributes and then diverges, so the positions of later shared
 * attributes differ between types.
 */
package unnamed;

import com.obtetec.airporttaxi.R;

/**
 * Everything here is static final and there is no instance state; each group is a block of indexes
 * followed by the array it indexes, and the two must be edited together.
 */
public final class WheelStyleables {
    /**
     * Indexes 0 to 6 name the same seven attributes in the same order in all seven arrays, so only
     * these values agree across every type; WheelView_wheel_atmosphericEnabled and
     * DateWheelLayout_wheel_atmosphericEnabled both resolve to 0.
     */
    public static final int WheelView_wheel_atmosphericEnabled = 0;
    public static final int WheelView_wheel_curtainColor = 1;
    public static final int WheelView_wheel_curtainEnabled = 2;
    public static final int WheelView_wheel_curvedEnabled = 3;
    public static final int WheelView_wheel_curvedIndicatorSpace = 4;
    public static final int WheelView_wheel_curvedMaxAngle = 5;
    public static final int WheelView_wheel_cyclicEnabled = 6;
    /**
     * This is the first position where the types diverge: WheelView has indicatorColor at 7, while
     * DateWheelLayout inserts dateMode and dayLabel first and moves it to 9.
     */
    public static final int WheelView_wheel_indicatorColor = 7;
    public static final int WheelView_wheel_indicatorEnabled = 8;
    public static final int WheelView_wheel_indicatorSize = 9;
    public static final int WheelView_wheel_itemSpace = 10;
    public static final int WheelView_wheel_itemTextAlign = 11;
    public static final int WheelView_wheel_itemTextColor = 12;
    public static final int WheelView_wheel_itemTextColorSelected = 13;
    /**
     * The same attribute can sit at a different position per type: itemTextSize is 14 here, 16 in
     * DateWheelLayout, 17 in DatimeWheelLayout, 16 in LinkageWheelLayout, 15 in NumberWheelLayout,
     * 14 in OptionWheelLayout and 15 in TimeWheelLayout.
     */
    public static final int WheelView_wheel_itemTextSize = 14;
    public static final int WheelView_wheel_maxWidthText = 15;
    public static final int WheelView_wheel_sameWidthEnabled = 16;
    /**
     * Highest index for this type, one less than the 18 entries of the array below; an index of 18
     * or more has no attribute behind it.
     */
    public static final int WheelView_wheel_visibleItemCount = 17;
    /**
     * Entries are sorted alphabetically by attribute name, and the constants above follow that
     * order; adding an attribute in the middle shifts every later index, so a new entry after
     * cyclicEnabled would push indicatorColor from 7 to 8 and visibleItemCount from 17 to 18.
     */
    public static final int[] WheelView = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_maxWidthText, R.attr.wheel_sameWidthEnabled, R.attr.wheel_visibleItemCount};
    /**
     * DateWheelLayout repeats the 18 base attributes and adds four, dateMode, dayLabel, monthLabel
     * and yearLabel, merged into alphabetical positions 7, 8, 18 and 21.
     */
    public static final int DateWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int DateWheelLayout_wheel_curtainColor = 1;
    public static final int DateWheelLayout_wheel_curtainEnabled = 2;
    public static final int DateWheelLayout_wheel_curvedEnabled = 3;
    public static final int DateWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int DateWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int DateWheelLayout_wheel_cyclicEnabled = 6;
    /**
     * dateMode and dayLabel sort after cyclicEnabled and before indicatorColor, which is why
     * indicatorColor and the item attributes after it are two higher than in WheelView.
     */
    public static final int DateWheelLayout_wheel_dateMode = 7;
    public static final int DateWheelLayout_wheel_dayLabel = 8;
    public static final int DateWheelLayout_wheel_indicatorColor = 9;
    public static final int DateWheelLayout_wheel_indicatorEnabled = 10;
    public static final int DateWheelLayout_wheel_indicatorSize = 11;
    public static final int DateWheelLayout_wheel_itemSpace = 12;
    public static final int DateWheelLayout_wheel_itemTextAlign = 13;
    public static final int DateWheelLayout_wheel_itemTextColor = 14;
    public static final int DateWheelLayout_wheel_itemTextColorSelected = 15;
    public static final int DateWheelLayout_wheel_itemTextSize = 16;
    public static final int DateWheelLayout_wheel_maxWidthText = 17;
    /**
     * monthLabel falls between maxWidthText and sameWidthEnabled, so sameWidthEnabled and
     * visibleItemCount are three higher than in WheelView, 16 to 19 and 17 to 20.
     */
    public static final int DateWheelLayout_wheel_monthLabel = 18;
    public static final int DateWheelLayout_wheel_sameWidthEnabled = 19;
    public static final int DateWheelLayout_wheel_visibleItemCount = 20;
    /**
     * yearLabel sorts last, so it takes the final index 21 and the array holds 22 entries.
     */
    public static final int DateWheelLayout_wheel_yearLabel = 21;
    public static final int[] DateWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_dateMode, R.attr.wheel_dayLabel, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_maxWidthText, R.attr.wheel_monthLabel, R.attr.wheel_sameWidthEnabled, R.attr.wheel_visibleItemCount, R.attr.wheel_yearLabel};
    /**
     * DatimeWheelLayout carries the four date attributes of DateWheelLayout plus the four time
     * attributes of TimeWheelLayout (hourLabel, minuteLabel, secondLabel, timeMode), 18 + 8 = 26
     * entries, so none of its indexes past 6 can be assumed equal to either of those types.
     */
    public static final int DatimeWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int DatimeWheelLayout_wheel_curtainColor = 1;
    public static final int DatimeWheelLayout_wheel_curtainEnabled = 2;
    public static final int DatimeWheelLayout_wheel_curvedEnabled = 3;
    public static final int DatimeWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int DatimeWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int DatimeWheelLayout_wheel_cyclicEnabled = 6;
    public static final int DatimeWheelLayout_wheel_dateMode = 7;
    public static final int DatimeWheelLayout_wheel_dayLabel = 8;
    /**
     * hourLabel lands between dayLabel and indicatorColor, so indicatorColor is 10 here against 9
     * in DateWheelLayout and 8 in TimeWheelLayout.
     */
    public static final int DatimeWheelLayout_wheel_hourLabel = 9;
    public static final int DatimeWheelLayout_wheel_indicatorColor = 10;
    public static final int DatimeWheelLayout_wheel_indicatorEnabled = 11;
    public static final int DatimeWheelLayout_wheel_indicatorSize = 12;
    public static final int DatimeWheelLayout_wheel_itemSpace = 13;
    public static final int DatimeWheelLayout_wheel_itemTextAlign = 14;
    public static final int DatimeWheelLayout_wheel_itemTextColor = 15;
    public static final int DatimeWheelLayout_wheel_itemTextColorSelected = 16;
    public static final int DatimeWheelLayout_wheel_itemTextSize = 17;
    public static final int DatimeWheelLayout_wheel_maxWidthText = 18;
    public static final int DatimeWheelLayout_wheel_minuteLabel = 19;
    public static final int DatimeWheelLayout_wheel_monthLabel = 20;
    public static final int DatimeWheelLayout_wheel_sameWidthEnabled = 21;
    public static final int DatimeWheelLayout_wheel_secondLabel = 22;
    /**
     * timeMode sorts after secondLabel and before visibleItemCount, pushing visibleItemCount to 24
     * and leaving yearLabel at the final index 25.
     */
    public static final int DatimeWheelLayout_wheel_timeMode = 23;
    public static final int DatimeWheelLayout_wheel_visibleItemCount = 24;
    public static final int DatimeWheelLayout_wheel_yearLabel = 25;
    /**
     * The order interleaves date and time entries, e.g. minuteLabel at 19 sits before monthLabel
     * at 20; code reading this array by position must use the DatimeWheelLayout constants, not the
     * DateWheelLayout or TimeWheelLayout ones.
     */
    public static final int[] DatimeWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_dateMode, R.attr.wheel_dayLabel, R.attr.wheel_hourLabel, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_maxWidthText, R.attr.wheel_minuteLabel, R.attr.wheel_monthLabel, R.attr.wheel_sameWidthEnabled, R.attr.wheel_secondLabel, R.attr.wheel_timeMode, R.attr.wheel_visibleItemCount, R.attr.wheel_yearLabel};
    /**
     * LinkageWheelLayout adds five attributes, firstLabel, firstVisible, secondLabel, thirdLabel
     * and thirdVisible, for 23 entries in total.
     */
    public static final int LinkageWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int LinkageWheelLayout_wheel_curtainColor = 1;
    public static final int LinkageWheelLayout_wheel_curtainEnabled = 2;
    public static final int LinkageWheelLayout_wheel_curvedEnabled = 3;
    public static final int LinkageWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int LinkageWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int LinkageWheelLayout_wheel_cyclicEnabled = 6;
    /**
     * firstLabel and firstVisible take 7 and 8, moving indicatorColor to 9, the same index it has
     * in DateWheelLayout because two entries are inserted before it in both.
     */
    public static final int LinkageWheelLayout_wheel_firstLabel = 7;
    public static final int LinkageWheelLayout_wheel_firstVisible = 8;
    public static final int LinkageWheelLayout_wheel_indicatorColor = 9;
    public static final int LinkageWheelLayout_wheel_indicatorEnabled = 10;
    public static final int LinkageWheelLayout_wheel_indicatorSize = 11;
    public static final int LinkageWheelLayout_wheel_itemSpace = 12;
    public static final int LinkageWheelLayout_wheel_itemTextAlign = 13;
    public static final int LinkageWheelLayout_wheel_itemTextColor = 14;
    public static final int LinkageWheelLayout_wheel_itemTextColorSelected = 15;
    public static final int LinkageWheelLayout_wheel_itemTextSize = 16;
    public static final int LinkageWheelLayout_wheel_maxWidthText = 17;
    public static final int LinkageWheelLayout_wheel_sameWidthEnabled = 18;
    /**
     * secondLabel is 19 here, 22 in DatimeWheelLayout and 19 in TimeWheelLayout, so even this
     * shared attribute has to be read through each type's own constant.
     */
    public static final int LinkageWheelLayout_wheel_secondLabel = 19;
    public static final int LinkageWheelLayout_wheel_thirdLabel = 20;
    public static final int LinkageWheelLayout_wheel_thirdVisible = 21;
    public static final int LinkageWheelLayout_wheel_visibleItemCount = 22;
    public static final int[] LinkageWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_firstLabel, R.attr.wheel_firstVisible, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_maxWidthText, R.attr.wheel_sameWidthEnabled, R.attr.wheel_secondLabel, R.attr.wheel_thirdLabel, R.attr.wheel_thirdVisible, R.attr.wheel_visibleItemCount};
    /**
     * NumberWheelLayout adds isDecimal, label, maxNumber, minNumber and stepNumber, also reaching
     * 23 entries; having the same length as LinkageWheelLayout does not make their indexes
     * interchangeable, since index 10 is indicatorEnabled there and isDecimal here.
     */
    public static final int NumberWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int NumberWheelLayout_wheel_curtainColor = 1;
    public static final int NumberWheelLayout_wheel_curtainEnabled = 2;
    public static final int NumberWheelLayout_wheel_curvedEnabled = 3;
    public static final int NumberWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int NumberWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int NumberWheelLayout_wheel_cyclicEnabled = 6;
    public static final int NumberWheelLayout_wheel_indicatorColor = 7;
    public static final int NumberWheelLayout_wheel_indicatorEnabled = 8;
    public static final int NumberWheelLayout_wheel_indicatorSize = 9;
    /**
     * isDecimal sorts before itemSpace because "is" precedes "it", so from itemSpace onward every
     * attribute shifts up by one while indicatorColor keeps its WheelView index 7.
     */
    public static final int NumberWheelLayout_wheel_isDecimal = 10;
    public static final int NumberWheelLayout_wheel_itemSpace = 11;
    public static final int NumberWheelLayout_wheel_itemTextAlign = 12;
    public static final int NumberWheelLayout_wheel_itemTextColor = 13;
    public static final int NumberWheelLayout_wheel_itemTextColorSelected = 14;
    public static final int NumberWheelLayout_wheel_itemTextSize = 15;
    public static final int NumberWheelLayout_wheel_label = 16;
    /**
     * maxNumber sits before maxWidthText and minNumber after it, so maxWidthText is 18, between
     * the two bounds at 17 and 19.
     */
    public static final int NumberWheelLayout_wheel_maxNumber = 17;
    public static final int NumberWheelLayout_wheel_maxWidthText = 18;
    public static final int NumberWheelLayout_wheel_minNumber = 19;
    public static final int NumberWheelLayout_wheel_sameWidthEnabled = 20;
    public static final int NumberWheelLayout_wheel_stepNumber = 21;
    public static final int NumberWheelLayout_wheel_visibleItemCount = 22;
    /**
     * Four of the five extras fall after itemTextSize, so visibleItemCount ends at 22, five above
     * its WheelView index.
     */
    public static final int[] NumberWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_isDecimal, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_label, R.attr.wheel_maxNumber, R.attr.wheel_maxWidthText, R.attr.wheel_minNumber, R.attr.wheel_sameWidthEnabled, R.attr.wheel_stepNumber, R.attr.wheel_visibleItemCount};
    /**
     * OptionWheelLayout differs from WheelView only by label, giving 19 entries.
     */
    public static final int OptionWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int OptionWheelLayout_wheel_curtainColor = 1;
    public static final int OptionWheelLayout_wheel_curtainEnabled = 2;
    public static final int OptionWheelLayout_wheel_curvedEnabled = 3;
    public static final int OptionWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int OptionWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int OptionWheelLayout_wheel_cyclicEnabled = 6;
    public static final int OptionWheelLayout_wheel_indicatorColor = 7;
    public static final int OptionWheelLayout_wheel_indicatorEnabled = 8;
    public static final int OptionWheelLayout_wheel_indicatorSize = 9;
    public static final int OptionWheelLayout_wheel_itemSpace = 10;
    public static final int OptionWheelLayout_wheel_itemTextAlign = 11;
    public static final int OptionWheelLayout_wheel_itemTextColor = 12;
    public static final int OptionWheelLayout_wheel_itemTextColorSelected = 13;
    public static final int OptionWheelLayout_wheel_itemTextSize = 14;
    /**
     * label sorts after itemTextSize, so indexes 0 to 14 match WheelView exactly and only
     * maxWidthText, sameWidthEnabled and visibleItemCount move up by one.
     */
    public static final int OptionWheelLayout_wheel_label = 15;
    public static final int OptionWheelLayout_wheel_maxWidthText = 16;
    public static final int OptionWheelLayout_wheel_sameWidthEnabled = 17;
    public static final int OptionWheelLayout_wheel_visibleItemCount = 18;
    public static final int[] OptionWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_label, R.attr.wheel_maxWidthText, R.attr.wheel_sameWidthEnabled, R.attr.wheel_visibleItemCount};
    /**
     * TimeWheelLayout adds hourLabel, minuteLabel, secondLabel and timeMode to the base
     * attributes, 22 entries, the same count as DateWheelLayout but with a different attribute at
     * every position from 7 on.
     */
    public static final int TimeWheelLayout_wheel_atmosphericEnabled = 0;
    public static final int TimeWheelLayout_wheel_curtainColor = 1;
    public static final int TimeWheelLayout_wheel_curtainEnabled = 2;
    public static final int TimeWheelLayout_wheel_curvedEnabled = 3;
    public static final int TimeWheelLayout_wheel_curvedIndicatorSpace = 4;
    public static final int TimeWheelLayout_wheel_curvedMaxAngle = 5;
    public static final int TimeWheelLayout_wheel_cyclicEnabled = 6;
    /**
     * hourLabel is the only extra sorting before indicatorColor, so the indicator and item
     * attributes sit one above their WheelView positions, indicatorColor at 8 instead of 7.
     */
    public static final int TimeWheelLayout_wheel_hourLabel = 7;
    public static final int TimeWheelLayout_wheel_indicatorColor = 8;
    public static final int TimeWheelLayout_wheel_indicatorEnabled = 9;
    public static final int TimeWheelLayout_wheel_indicatorSize = 10;
    public static final int TimeWheelLayout_wheel_itemSpace = 11;
    public static final int TimeWheelLayout_wheel_itemTextAlign = 12;
    public static final int TimeWheelLayout_wheel_itemTextColor = 13;
    public static final int TimeWheelLayout_wheel_itemTextColorSelected = 14;
    public static final int TimeWheelLayout_wheel_itemTextSize = 15;
    public static final int TimeWheelLayout_wheel_maxWidthText = 16;
    public static final int TimeWheelLayout_wheel_minuteLabel = 17;
    public static final int TimeWheelLayout_wheel_sameWidthEnabled = 18;
    public static final int TimeWheelLayout_wheel_secondLabel = 19;
    /**
     * timeMode is 20 here but 23 in DatimeWheelLayout, where dateMode, dayLabel and monthLabel
     * come earlier in the order.
     */
    public static final int TimeWheelLayout_wheel_timeMode = 20;
    public static final int TimeWheelLayout_wheel_visibleItemCount = 21;
    /**
     * visibleItemCount is the last entry at 21; with no yearLabel in this type nothing sorts after
     * it, unlike DatimeWheelLayout where yearLabel follows at 25.
     */
    public static final int[] TimeWheelLayout = {R.attr.wheel_atmosphericEnabled, R.attr.wheel_curtainColor, R.attr.wheel_curtainEnabled, R.attr.wheel_curvedEnabled, R.attr.wheel_curvedIndicatorSpace, R.attr.wheel_curvedMaxAngle, R.attr.wheel_cyclicEnabled, R.attr.wheel_hourLabel, R.attr.wheel_indicatorColor, R.attr.wheel_indicatorEnabled, R.attr.wheel_indicatorSize, R.attr.wheel_itemSpace, R.attr.wheel_itemTextAlign, R.attr.wheel_itemTextColor, R.attr.wheel_itemTextColorSelected, R.attr.wheel_itemTextSize, R.attr.wheel_maxWidthText, R.attr.wheel_minuteLabel, R.attr.wheel_sameWidthEnabled, R.attr.wheel_secondLabel, R.attr.wheel_timeMode, R.attr.wheel_visibleItemCount};
}
