/*
 * Shows RatingRecord entries in a RecyclerView through BaseAdapter. onCreateViewHolder inflates
 * one row layout per holder, the holder looks up its three text views once, and onBindViewHolder
 * fills them from the record at each position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of a trip's customer-service record: time, the member's comment and the reply.
 */
public class RatingRecordAdapter extends BaseAdapter<RatingRecord, RatingRecordAdapter.RecordViewHolder> {
    public String recallId;

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView commentText;
        public TextView replyText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.text_time);
            commentText = itemView.findViewById(R.id.text_comment);
            replyText = itemView.findViewById(R.id.text_reply);
        }
    }

    public RatingRecordAdapter(Context context, ArrayList<RatingRecord> records, String recallId) {
        super(context, records);
        this.recallId = recallId;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the RecyclerView add the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        RatingRecord record = getItem(position);
        holder.timeText.setText(record.time);
        holder.commentText.setText(record.comment);
        // A record without a reply shows no reply row.
        holder.replyText.setText(record.reply);
        // length() needs a non-null reply, which RatingRecord's empty-string fallback provides
        // when the key is missing. Visibility is set on every bind because holders are reused, so
        // a row that last showed a reply would otherwise keep it visible.
        holder.replyText.setVisibility(record.reply.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
