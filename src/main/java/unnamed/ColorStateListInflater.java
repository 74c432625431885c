/*
 * Builds a ColorStateList from selector XML. parseColorStateList skips to the first element,
 * parseSelector insists that element is "selector", and parseItems reads each "item" child. For
 * each item it resolves the color, applies the alpha and lStar modifiers, and collects the
 * remaining attributes as a state set. loadColorStateList runs the whole path for a resource id
 * and turns any failure into null. A per-thread TypedValue is reused for value lookups.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;
import androidx.core.math.MathUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class ColorStateListInflater {
    /**
     * Each thread gets its own TypedValue, so isResourceReference avoids allocating on every call
     * without sharing mutable state across threads.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static ColorStateList parseColorStateList(Resources resources, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips text, comments and other events until the first element or the end of the
        // document.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(resources, parser, attrs, theme);
    }

    public static ColorStateList parseSelector(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return parseItems(resources, parser, attrs, theme);
    }

    public static ColorStateList parseItems(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // Items are accepted at most one level below the selector. The loop ends at an end tag
        // shallower than that level, which is the selector's own end tag.
        int highestDepthAllowed = parser.getDepth() + 1;
        // This is the fallback color when an item gives no usable color; it is reset to the same
        // value for every item.
        int defColor = -65281;
        int nextItem = 0;
        // Capacity starts at 20. appendInt and appendArray receive the current count and return
        // the arrays to keep.
        int[] stateSpecList = new int[20];
        int[][] stateMap = new int[stateSpecList.length][];

        while (true) {
            int type = parser.next();
            int depth;
            if (type == XmlPullParser.END_DOCUMENT || ((depth = parser.getDepth()) < highestDepthAllowed && type == XmlPullParser.END_TAG)) {
                break;
            }

            // Deeper elements and tags other than "item" are read past without effect.
            if (type == XmlPullParser.START_TAG && depth <= highestDepthAllowed && parser.getName().equals("item")) {
                TypedArray a = obtainAttributes(resources, theme, attrs, R.styleable.ColorStateListItem);
                int baseColor = defColor;
                int colorRes = a.getResourceId(R.styleable.ColorStateListItem_android_color, -1);
                defColor = -65281;

                // This branch is taken when the color attribute names a resource whose resolved
                // value is not a color int. That resource is parsed as a nested color state list
                // and its default color is used. If parsing fails, getColor is tried instead.
                if (colorRes != -1 && !isResourceReference(resources, colorRes)) {
                    try {
                        ColorStateList stateList = parseColorStateList(resources, resources.getXml(colorRes), theme);
                        baseColor = stateList.getDefaultColor();
                    } catch (Exception e) {
                        baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, defColor);
                    }
                } else {
                    baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, defColor);
                }

                float alphaMod = 1.0F;
                // The framework alpha attribute wins over the app-namespace one. With neither
                // present, the multiplier stays at 1.
                if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                    alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, alphaMod);
                } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                    alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, alphaMod);
                }

                float lStarMod = -1.0F;
                // From API 31, android:lStar is preferred and the app lStar is the fallback; below
                // 31 only the app lStar is read. The default of -1 means no lightness change.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (a.hasValue(R.styleable.ColorStateListItem_android_lStar)) {
                        lStarMod = a.getFloat(R.styleable.ColorStateListItem_android_lStar, lStarMod);
                    } else {
                        lStarMod = a.getFloat(R.styleable.ColorStateListItem_lStar, lStarMod);
                    }
                } else {
                    lStarMod = a.getFloat(R.styleable.ColorStateListItem_lStar, lStarMod);
                }

                // The TypedArray is recycled here; only the raw attrs are used after this point.
                a.recycle();
                int numAttrs = attrs.getAttributeCount();
                int[] stateSet = new int[numAttrs];
                int j = 0;

                // Every attribute except the two framework ids and the app alpha and lStar becomes
                // a state. It is positive when its boolean value is true and negative when false,
                // so state_pressed="false" matches only the unpressed state.
                for (int i = 0; i < numAttrs; i++) {
                    int stateResId = attrs.getAttributeNameResource(i);
                    if (stateResId != 16843173 && stateResId != 16843551
                            && stateResId != R.attr.alpha && stateResId != R.attr.lStar) {
                        stateSet[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                    }
                }

                // Shrinks the array to the j states actually written.
                stateSet = StateSet.trimStateSet(stateSet, j);
                baseColor = applyAlphaAndLStar(baseColor, alphaMod, lStarMod);
                stateSpecList = ArrayUtil.appendInt(stateSpecList, nextItem, baseColor);
                stateMap = ArrayUtil.appendArray(stateMap, nextItem, stateSet);
                ++nextItem;
            }
        }

        // Only the first nextItem slots are copied. A selector with no items gives empty arrays.
        int[] colors = new int[nextItem];
        int[][] stateSpecs = new int[nextItem][];
        System.arraycopy(stateSpecList, 0, colors, 0, nextItem);
        System.arraycopy(stateMap, 0, stateSpecs, 0, nextItem);
        return new ColorStateList(stateSpecs, colors);
    }

    public static boolean isResourceReference(Resources resources, int resourceId) {
        TypedValue typedValue = obtainTypedValue();
        resources.getValue(resourceId, typedValue, true);
        // Returns true when the resolved value is a color int, TypedValue types 28 through 31.
        // Each call overwrites this thread's shared TypedValue.
        return typedValue.type >= 28 && typedValue.type <= 31;
    }

    public static TypedValue obtainTypedValue() {
        ThreadLocal<TypedValue> tv = typedValueCache;
        TypedValue typedValue = tv.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            tv.set(typedValue);
        }

        return typedValue;
    }

    public static int applyAlphaAndLStar(int color, float alphaMod, float lStarMod) {
        // An lStar outside 0 to 100, including the -1 default, disables the lightness change. If
        // alpha is also 1, the color is returned untouched.
        boolean disableLStar = lStarMod < 0.0F || lStarMod > 100.0F;
        if (alphaMod == 1.0F && disableLStar) {
            return color;
        } else {
            // The alpha is scaled, rounded and clamped. For example, alpha 255 with alphaMod 0.5
            // gives (int)(127.5 + 0.5) = 128.
            int alpha = MathUtils.clamp((int) ((float) Color.alpha(color) * alphaMod + 0.5F), 0, 255);
            if (!disableLStar) {
                HctColor hct = HctColor.fromInt(color);

                // Keeps hue and chroma and replaces only the lightness with lStarMod.
                color = HctColor.toColor(hct.getHue(), hct.getChroma(), lStarMod);
            }

            // Keeps the low 24 color bits of the possibly recomputed color and puts the scaled
            // alpha in the top byte.
            return color & 16777215 | alpha << 24;
        }
    }

    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] attrs2) {
        // With a theme, theme attribute references in the item can resolve; without one, only
        // plain resource values are read.
        return theme == null ? resources.obtainAttributes(attrs, attrs2) : theme.obtainStyledAttributes(attrs, attrs2, 0, 0);
    }

    public static ColorStateList loadColorStateList(Resources resources, int resId, Resources.Theme theme) {
        try {
            XmlResourceParser parser = resources.getXml(resId);
            return parseColorStateList(resources, parser, theme);
        } catch (Exception ex) {
            return null;
        }
    }
}
