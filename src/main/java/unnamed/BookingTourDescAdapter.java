/*
 * Binds each description section of a tour to one row, setting a title view and a content view
 * from the section's text, size and colour. BaseAdapter2 holds the list and the context, and
 * getItem reads from it by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * The description sections of a tour: each a title and a content text, in the colours and sizes
 * the server gives.
 */
public class BookingTourDescAdapter extends BaseAdapter2<BookingTour.DescContent, BookingTourDescAdapter.DescHolder> {

    public BookingTourDescAdapter(Context context, ArrayList<BookingTour.DescContent> contents) {
        super(context, contents);
    }

    @Override
    public DescHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because the RecyclerView adds
        // the row itself.
        return new DescHolder(LayoutInflater.from(context).inflate(R.layout.item_booking_tour_desc, parent, false));
    }

    @Override
    public void onBindViewHolder(DescHolder holder, int position) {
        BookingTour.DescContent desc = getItem(position);
        holder.titleText.setText(desc.getTitle());
        // With one argument, TextView.setTextSize reads the number as scaled pixels (sp), so a
        // size of 14 shows like a 14sp text.
        holder.titleText.setTextSize(desc.getTitleSize());
        holder.contentText.setText(desc.getContent());
        holder.contentText.setTextSize(desc.getContentSize());
        // An empty colour keeps the layout's colour.
        if (desc.getTitleColor().length() > 0) {
            // Color.parseColor reads forms such as "#RRGGBB" or "#AARRGGBB". It throws
            // IllegalArgumentException for text it cannot read, which ends this bind.
            holder.titleText.setTextColor(Color.parseColor(desc.getTitleColor()));
        }
        if (desc.getContentColor().length() > 0) {
            holder.contentText.setTextColor(Color.parseColor(desc.getContentColor()));
        }
    }

    public class DescHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;

        public DescHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
            contentText = itemView.findViewById(R.id.text_content);
        }
    }
}
