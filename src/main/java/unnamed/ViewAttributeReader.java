/*
 * Base for view attribute helpers that keeps a context, its resources and an AttributeSet. It
 * looks up colors, pixel sizes and drawables by resource id, and colors and drawables by theme
 * attribute. Theme lookups obtain a TypedArray and recycle it before returning.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.core.content.ContextCompat;

public abstract class ViewAttributeReader {
    public Context context;
    public Resources resources;
    public AttributeSet attributes;

    public ViewAttributeReader(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.attributes = attrs;
    }

    public final int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public final int getDimensionPixel(int dimenId) {
        // Returns whole pixels for the current density, as resolved by Resources.
        return resources.getDimensionPixelSize(dimenId);
    }

    public final Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Resolves the AppCompat colorAccent attribute through getThemeColor.
     */
    public final int getAccentColor() {
        return getThemeColor(androidx.appcompat.R.attr.colorAccent);
    }

    /**
     * value is never filled, so its data field, 0, is passed as the style resource; an attribute
     * that does not resolve to a color yields 0.
     */
    public final int getThemeColor(int themeAttrId) {
        TypedValue value = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(value.data, new int[]{themeAttrId});
        int colorAccent = typedArray.getColor(0, 0);
        // Recycling hands the array back for reuse, so the value must be read before this call and
        // the array must not be used after it.
        typedArray.recycle();
        return colorAccent;
    }

    public final Drawable getThemeDrawable(int themeAttrId) {
        // Only the attribute array is passed here; a missing or unresolved drawable gives null.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{themeAttrId});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }
}
