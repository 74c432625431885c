/*
 * Supplies chip views for a chip container. It holds a list of TextSource items plus spacing,
 * padding, corner and colour settings, and builds one view per position in getView, either from a
 * layout resource or as a generated horizontal LinearLayout with a TextView. Settings start from
 * dimension and colour resources and are then overridden by any ChipView attributes. Subclasses
 * return per-item layout, background and colour choices, where 0 means use the adapter-wide value,
 * and do final binding in bindView. Only setItems and removeItem notify Observable observers; the
 * plain setters do not.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public abstract class ChipAdapter extends Observable {

    /**
     * Starts as an empty list. setItems stores the caller's list itself, so later outside edits
     * show up here without any notification.
     */
    public List<TextSource> items;

    /**
     * Pixel values from getDimensionPixelSize. chipSpacing becomes a chip's right margin and
     * lineSpacing its bottom margin in getView.
     */
    public int chipSpacing;

    public int lineSpacing;

    /**
     * The paddings are applied only to the generated LinearLayout; inflated layouts keep their own
     * padding.
     */
    public int verticalPadding;

    public int horizontalPadding;

    /**
     * Used for both the normal and the selected generated drawables; it has no effect when a
     * background resource is used.
     */
    public int cornerRadius;

    /**
     * These adapter-wide colours are used whenever a subclass returns 0 for an item's colour.
     */
    public int backgroundColor;

    public int selectedBackgroundColor;

    /**
     * Treated as sp in getView; a value of 0 or below leaves the TextView's own size.
     */
    public int textSize;

    /**
     * When false, getView builds the background but never sets it on the view.
     */
    public boolean applyBackground = true;

    /**
     * A value of 0 means no layout resource, which makes getView build the default layout.
     */
    public int layoutResource;

    /**
     * A value of 0 makes createBackground draw a colour state list. loadAttributes resets it to 0
     * when the background attribute is absent.
     */
    public int backgroundResource;

    public Context context;

    public LayoutInflater inflater;

    public AttributeSet attributes;

    public boolean clickable = false;

    public void setClickable( boolean clickable ) {
        this.clickable = clickable;
    }

    public ChipAdapter( Context context ) {
        this( context, null );
    }

    /**
     * The context must be non-null, because the inflater and every default dimension and colour
     * are read from it here.
     */
    public ChipAdapter( Context context, AttributeSet attributeSet ) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(  Context.LAYOUT_INFLATER_SERVICE );
        this.items = new ArrayList<>();
        this.setAttributes( attributeSet );
    }

    /**
     * Reloads every setting from resources and attributes, which overwrites anything set earlier
     * through the setters; call those setters after this.
     */
    public void setAttributes( AttributeSet attributes ) {
        this.attributes = attributes;
        this.loadAttributes();
    }

    public void setBackgroundResource( int resource ) {
        this.backgroundResource = resource;
    }

    public void setBackgroundColor( int color ) {
        this.backgroundColor = color;
    }

    public void setSelectedBackgroundColor( int color ) {
        this.selectedBackgroundColor = color;
    }

    public void setCornerRadius( int radius ) {
        this.cornerRadius = radius;
    }

    public void setLayoutResource( int layout ) {
        this.layoutResource = layout;
    }

    /**
     * Observers are told of the new list; none of the other setters notify anyone.
     */
    public void setItems( List<TextSource> items ) {
        this.items = items;
        this.notifyChanged();
    }

    public void setVerticalPadding( int padding ) {
        this.verticalPadding = padding;
    }

    public void setHorizontalPadding( int padding ) {
        this.horizontalPadding = padding;
    }

    public void setChipSpacing( int spacing ) {
        this.chipSpacing = spacing;
    }

    public void setTextSize( int textSize ) {
        this.textSize = textSize;
    }

    public void setApplyBackground( boolean applyBackground ) {
        this.applyBackground = applyBackground;
    }

    public void setLineSpacing( int lineSpacing ) {
        this.lineSpacing = lineSpacing;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * A position at or past the end gives null instead of throwing, and getView then returns null.
     * A negative position still reaches List.get and throws.
     */
    public TextSource getItem( int position ) {
        return position < this.getCount() ? this.items.get( position ) : null;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getSelectedBackgroundColor() {
        return this.selectedBackgroundColor;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public int getLayoutResource() {
        return this.layoutResource;
    }

    public List<TextSource> getItems() {
        return this.items;
    }

    public int getVerticalPadding() {
        return this.verticalPadding;
    }

    public int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public int getChipSpacing() {
        return this.chipSpacing;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Uses the Resources.getColor(int) overload, which takes no theme.
     */
    public int resolveColor( int resource ) {
        return context.getResources().getColor( resource );
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    /**
     * Returns null when the position has no item. Otherwise it uses the item layout, then the
     * adapter layout, then a generated layout. It puts the item text into android.R.id.text1 and
     * sets the background on android.R.id.content, or on the root when there is none. bindView
     * runs last, so subclass changes override these defaults.
     */
    @SuppressWarnings("deprecation")
    public View getView( ViewGroup parent, int position ) {
        View view = null;

        TextSource source = this.getItem( position );

        if ( source != null ) {
            // A nonzero per-item layout wins. A 0 falls back to layoutResource, and a 0 there as
            // well selects the generated layout below.
            int layoutResource = getItemLayoutResource( position ) != 0 ? getItemLayoutResource( position ) : this.getLayoutResource();
            Drawable background = this.createBackground( position );

            if ( layoutResource == 0 ) {
                // With chipSpacing 8 and lineSpacing 4, the margins become (0, 0, 8, 4): space to
                // the right of each chip and below each row.
                android.view.ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                layoutParams.setMargins( 0, 0, this.chipSpacing, this.lineSpacing );

                view = new LinearLayout( context );

                view.setLayoutParams( layoutParams );
                ((LinearLayout)view).setOrientation( LinearLayout.HORIZONTAL );
                ((LinearLayout)view).setGravity( Gravity.CENTER_VERTICAL );
                ((LinearLayout)view).setPadding( horizontalPadding, verticalPadding, horizontalPadding, verticalPadding );

                TextView textView = new TextView( context );
                // The generated TextView gets android.R.id.text1 so that the lookup below finds it
                // the same way it would in an inflated layout.
                textView.setId( android.R.id.text1 );
                ((LinearLayout)view).addView( textView );
            }
            else {
                // Inflated against the parent so it gets layout params, but not attached. The
                // root's params must be MarginLayoutParams, or the cast below throws.
                view = inflater.inflate( layoutResource, parent, false );

                android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams)view.getLayoutParams();

                // get original margins
                int left = layoutParams.leftMargin;
                int top = layoutParams.topMargin;
                int right = layoutParams.rightMargin;
                int bottom = layoutParams.bottomMargin;

                // set real margins
                right = right > 0 ? right : this.chipSpacing;
                bottom = bottom > 0 ? bottom : this.lineSpacing;

                // apply
                layoutParams.setMargins( left, top, right, bottom );
            }

            TextView textView = (TextView)view.findViewById( android.R.id.text1 );
            View contentView = view.findViewById( android.R.id.content );
            // A layout without text1 shows no item text, and no error is raised.
            if ( textView != null ) {
                textView.setText( source.getText() );
                textView.setGravity( Gravity.CENTER );

                if ( this.textSize > 0 ) {
                    textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, this.textSize );
                }
            }

            if ( applyBackground ) {
                if ( contentView != null ) {
                    contentView.setBackground( background );
                }
                else {
                    view.setBackground( background );
                }
            }

            this.bindView( view, position );
        }

        return view;
    }

    /**
     * Picks the background in this order: the per-item resource, then the adapter resource, then a
     * state list built from per-item or adapter colours. StateListDrawable uses the first entry
     * that matches, so the wild card must stay last: pressed and focused get the selected colour,
     * and every other state gets the normal colour.
     */
    @SuppressWarnings("deprecation")
    public final Drawable createBackground( int backgroundPosition ) {
        Drawable chipBackgroundDrawable = null;

        if ( this.getItemBackgroundResource( backgroundPosition ) != 0 ) {
            chipBackgroundDrawable = context.getResources().getDrawable( getItemBackgroundResource( backgroundPosition ) );
        }
        else if ( backgroundResource != 0 ) {
            chipBackgroundDrawable = context.getResources().getDrawable( backgroundResource );
        }
        else {
            int backgroundColor = this.getItemBackgroundColor( backgroundPosition ) != 0 ? getItemBackgroundColor( backgroundPosition ) : this.getBackgroundColor();
            int selectedBackgroundColor = this.getItemSelectedBackgroundColor( backgroundPosition ) != 0 ? getItemSelectedBackgroundColor( backgroundPosition ) : this.getSelectedBackgroundColor();

            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape( GradientDrawable.RECTANGLE );

            normalDrawable.setCornerRadius( this.getCornerRadius() );
            normalDrawable.setColor( backgroundColor );

            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.setShape( GradientDrawable.RECTANGLE );

            selectedDrawable.setCornerRadius( this.getCornerRadius() );
            selectedDrawable.setColor( selectedBackgroundColor );

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState( new int[]{ android.R.attr.state_pressed }, selectedDrawable );
            stateListDrawable.addState( new int[]{ android.R.attr.state_focused }, selectedDrawable );
            stateListDrawable.addState( StateSet.WILD_CARD, normalDrawable );

            chipBackgroundDrawable = stateListDrawable;
        }

        return chipBackgroundDrawable;
    }

    /**
     * Resource defaults are read first so that each attribute read below falls back to them when
     * the attribute is absent. backgroundResource instead falls back to 0, which drops any earlier
     * value.
     */
    public final void loadAttributes() {
        this.chipSpacing = context.getResources().getDimensionPixelSize( R.dimen.chip_spacing );
        this.lineSpacing = context.getResources().getDimensionPixelSize( R.dimen.chip_line_spacing );
        this.verticalPadding = context.getResources().getDimensionPixelSize( R.dimen.chip_padding );
        this.horizontalPadding = context.getResources().getDimensionPixelSize( R.dimen.chip_side_padding );
        this.cornerRadius = context.getResources().getDimensionPixelSize( R.dimen.chip_corner_radius );
        this.backgroundColor = this.resolveColor( R.color.chip_background );
        this.selectedBackgroundColor = this.resolveColor( R.color.chip_background_selected );

        if ( attributes != null ) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes( attributes, R.styleable.ChipView, 0, 0 );

            try {
                // The cast truncates, so 7.9px becomes 7.
                this.chipSpacing = (int)typedArray.getDimension( R.styleable.ChipView_chip_view_h_chip_spacing, chipSpacing );
                this.lineSpacing = (int)typedArray.getDimension( R.styleable.ChipView_chip_view_e_line_spacing, lineSpacing );
                this.verticalPadding = (int)typedArray.getDimension( R.styleable.ChipView_chip_view_f_vertical_padding, verticalPadding );
                this.horizontalPadding = (int)typedArray.getDimension( R.styleable.ChipView_chip_view_g_horizontal_padding, horizontalPadding );
                this.cornerRadius = (int)typedArray.getDimension( R.styleable.ChipView_chip_view_d_corner_radius, this.cornerRadius );
                this.backgroundColor = typedArray.getColor( R.styleable.ChipView_chip_view_a_background_color, this.backgroundColor );
                this.selectedBackgroundColor = typedArray.getColor( R.styleable.ChipView_chip_view_c_selected_background_color, this.selectedBackgroundColor );
                this.backgroundResource = typedArray.getResourceId( R.styleable.ChipView_chip_view_b_background, 0 );
            }
            finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                typedArray.recycle();
            }
        }
    }

    public final void notifyChanged() {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers();
    }

    /**
     * List.remove(Object) removes only the first equal item. Observers are notified even when
     * nothing was removed.
     */
    public void removeItem( TextSource item ) {
        this.items.remove( item );
        this.notifyChanged();
    }

    /**
     * Return 0 to use the adapter-wide layout resource.
     */
    public abstract int getItemLayoutResource( int position );

    /**
     * Called last in getView, after the text and background have been applied.
     */
    public abstract void bindView( View view, int position );

    /**
     * Return 0 to fall through to backgroundResource and then to the colour state list.
     */
    public abstract int getItemBackgroundResource( int position );

    /**
     * Return 0 to use the adapter-wide colour; getItemSelectedBackgroundColor follows the same
     * rule.
     */
    public abstract int getItemBackgroundColor( int position );

    public abstract int getItemSelectedBackgroundColor( int position );
}
