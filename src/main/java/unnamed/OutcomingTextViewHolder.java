package unnamed;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * Shows a text the user sent, its time and whether the other side has read it.
 */
public class OutcomingTextViewHolder extends MessageHolders.BaseMessageViewHolder<ChatUiMessage> {
    public TextView textView;
    public TextView timeView;
    public TextView readView;

    public OutcomingTextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.messageText);
        timeView = itemView.findViewById(R.id.messageTime);
        readView = itemView.findViewById(R.id.messageRead);
    }

    @Override
    public void onBind(ChatUiMessage message) {
        textView.setText(message.getText());
        bindTime(message, timeView);
        bindRead(message, readView);
    }

    /** Shows the picture when the message has one, otherwise the text. */
    public static void bindBody(ChatUiMessage message, TextView textView, ImageView imageView, ImageLoader imageLoader) {
        if (message.getImageUrl() != null) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(imageView, message.getImageUrl());
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.getText());
        }
    }

    /** "HH:mm" of the message, blank when it has no time. */
    public static void bindTime(ChatUiMessage message, TextView timeView) {
        timeView.setText(message.getTime() != null ? DateFormat.format("HH:mm", message.getTime()) : "");
    }

    public static void bindRead(ChatUiMessage message, TextView readView) {
        readView.setVisibility("msg_read".equals(message.getStatus()) ? View.VISIBLE : View.INVISIBLE);
    }
}
