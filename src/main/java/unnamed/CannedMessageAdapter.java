/*
 * Shows the canned messages as a horizontal row of buttons built in code, one TextView each, with
 * no layout file. The list is the app's own cardState list, held by reference, so later changes to
 * it show once the adapter is notified. A null list becomes an empty one here.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists the canned messages loaded from the server (DriverCannedMessagesTask) in a row; tapping
 * one puts its text in the chat room's input field.
 */
public class CannedMessageAdapter extends RecyclerView.Adapter<CannedMessageAdapter.ViewHolder> {
    public Activity activity;
    public ArrayList<DriverCannedMsg> messages;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    public CannedMessageAdapter(Activity activity) {
        this.activity = activity;
        messages = ((TaxiApp) activity.getApplication()).cardState.cannedMessages;
        if (messages == null) {
            messages = new ArrayList<>();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A layout manager set by the host is kept; only a view with none gets the horizontal one.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // This is 8dp in pixels for the screen, which is 16 at density 2.0. Padding then becomes
        // 32 left and right and 16 top and bottom, with margins of 8 on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackgroundResource(R.drawable.chat_shape_msg_btn);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        textView.setLayoutParams(params);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String text = messages.get(position).getCannedName();
        holder.textView.setText(text);
        // The text is captured at each bind, so a recycled row sends its current message. Outside
        // ChatActivity a tap does nothing.
        holder.textView.setOnClickListener(v -> {
            if (activity instanceof ChatActivity) {
                ((ChatActivity) activity).setInputText(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
