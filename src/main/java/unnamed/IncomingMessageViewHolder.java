package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * Shows a message from the other side of the chat: its text, or its picture, and its time.
 */
public class IncomingMessageViewHolder extends MessageHolders.BaseMessageViewHolder<ChatUiMessage> {
    public TextView textView;
    public ImageView imageView;
    public TextView timeView;

    public IncomingMessageViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.messageText);
        imageView = itemView.findViewById(R.id.image);
        timeView = itemView.findViewById(R.id.messageTime);
    }

    @Override
    public void onBind(ChatUiMessage message) {
        OutcomingTextViewHolder.bindBody(message, textView, imageView, imageLoader);
        OutcomingTextViewHolder.bindTime(message, timeView);
    }
}
