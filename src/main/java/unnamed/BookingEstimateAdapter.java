/*
 * Binds each row from one BookingContent: the title, the content text in its colour, the memo
 * (hidden when empty) and an optional button. Holders are recycled, so each bind sets the
 * visibility and the click listener for both the button and the no-button case. The button's tap
 * shows its alert message in a dialog on the adapter's context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.BookingContent;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists the blocks of a booking estimate (title, content in its colour, memo). A block with a
 * button shows it, and the button's alert message is shown when it is tapped.
 */
public class BookingEstimateAdapter extends BaseAdapter2<BookingContent, BookingEstimateAdapter.EstimateViewHolder> {

    public static class EstimateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public TextView memoText;
        public MtaxiButton actionButton;

        public EstimateViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_title);
            contentText = view.findViewById(R.id.text_content);
            memoText = view.findViewById(R.id.text_memo);
            actionButton = view.findViewById(R.id.btn_action);
        }
    }

    public BookingEstimateAdapter(Context context, ArrayList<BookingContent> contents) {
        // A null list is replaced by an empty one, so getItemCount is 0 and getItem is never
        // called on null.
        super(context, contents != null ? contents : new ArrayList<BookingContent>());
    }

    @Override
    public EstimateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EstimateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_estimate, parent, false));
    }

    @Override
    public void onBindViewHolder(EstimateViewHolder holder, int position) {
        BookingContent content = getItem(position);
        holder.titleText.setText(content.getTitle());
        holder.contentText.setText(content.getContent());
        applyColor(holder.contentText, content.getColor());
        holder.memoText.setText(content.getMemo());
        // GONE rather than INVISIBLE, so a row without a memo takes no space. getMemo must not be
        // null here, because length() is called on it.
        holder.memoText.setVisibility(content.getMemo().length() > 0 ? View.VISIBLE : View.GONE);

        final BookingContent.BookingContentButton button = content.getBookingContentButton();
        if (button == null) {
            holder.actionButton.setVisibility(View.GONE);
            // Cleared because the holder may have been bound to a row that had a button, so it
            // keeps no listener pointing at another row's button.
            holder.actionButton.setOnClickListener(null);
            return;
        }
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(button.getDisplay());
        applyColor(holder.actionButton, button.getColor());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button with no alert, or with an empty message, does nothing when tapped.
                if (button.getAlert() != null && button.getAlert().getMessage().length() > 0) {
                    DialogUtils.showGravityDialog(context, null, button.getAlert().getMessage(), -1);
                }
            }
        });
    }

    /** Colours come as "#RRGGBB"; an empty or unreadable one keeps the layout's colour. */
    public static void applyColor(TextView view, String color) {
        // An unreadable value such as "#12" makes parseColor throw IllegalArgumentException, which
        // is swallowed. The view then keeps whatever colour it already had.
        if (color != null && color.length() > 0) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
