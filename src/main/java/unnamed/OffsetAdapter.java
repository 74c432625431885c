/*
 * RecyclerView adapter that lists Offset items and highlights the one whose id equals
 * selectedValue. The data list goes to BaseAdapter2, whose getItem and context the bind step uses;
 * onCreateViewHolder inflates item_offset and onBindViewHolder sets text, text colour and
 * background for each row. setSelectedValue does not notify the adapter, so the new highlight
 * appears only on rows bound afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class OffsetAdapter extends BaseAdapter2<Offset,OffsetAdapter.OffsetViewHolder> {
    public String selectedValue;

    /**
     * Looks up the container and label once per inflated row so binding can reuse them.
     */
    public class OffsetViewHolder extends RecyclerView.ViewHolder{
        public ConstraintLayout layout;
        public TextView textView;

        public OffsetViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_offset);
            textView = itemView.findViewById(R.id.text_offset);
        }
    }

    @Override
    public OffsetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View childView = layoutInflater.inflate(R.layout.item_offset, parent, false);
        return new OffsetViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(OffsetViewHolder holder, int position) {
        Offset offset = this.getItem(position);
        // An empty name shows the slide_call_offset_none string instead; a null name would throw
        // here.
        if (offset.getName().length() == 0)
            holder.textView.setText(this.context.getString(R.string.slide_call_offset_none));
        else
            holder.textView.setText(offset.getName());

        // The highlight needs both an id match and a non-empty selectedValue, so an empty
        // selection never highlights even an item with an empty id; a null selectedValue throws on
        // equals.
        holder.textView.setTextColor(this.selectedValue.equals(offset.getId()) && this.selectedValue.length() > 0 ? this.context.getResources().getColor(R.color.main_style) : this.context.getResources().getColor(R.color.text_comment));
        // Uses the same test as the text colour, so colour and stroked background always change
        // together.
        holder.layout.setBackground(this.selectedValue.equals(offset.getId()) && this.selectedValue.length() > 0 ? this.context.getDrawable(R.drawable.background_gray_round_main_stroke_corner_circle) : this.context.getDrawable(R.drawable.background_gray_stroke_round_corner_circle));
    }

    public OffsetAdapter(Context context, ArrayList<Offset> data, String selectedValue) {
        super(context, data);
        this.selectedValue = selectedValue;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
