/*
 * Exposes the alpha of a ViewGroup's children as an animatable Property. set writes the value to
 * every current child and keeps it in a view tag, and get reads that tag back, reporting 1.0 when
 * nothing was set. Children added afterwards keep their own alpha.
 */
package unnamed;

import android.util.Property;
import android.view.ViewGroup;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    public ChildrenAlphaProperty(String str) {
        super(Float.class, str);
    }

    @Override
    public Float get(ViewGroup viewGroup) {
        Float f = (Float) viewGroup.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        return f != null ? f : Float.valueOf(1.0f);
    }

    @Override
    public void set(ViewGroup viewGroup, Float f) {
        float floatValue = f.floatValue();
        viewGroup.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }
}
