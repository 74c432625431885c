/*
 * Binds one sent chat picture: it loads the picture's URL into the image view, and it reuses
 * OutcomingTextViewHolder's static helpers for the time and the read mark, so picture and text
 * messages format these the same way.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;
import com.stfalcon.chatkit.messages.MessageHolders;

/**
 * Shows a picture the user sent, its time and whether the other side has read it.
 */
public class OutcomingImageViewHolder extends MessageHolders.BaseMessageViewHolder<ChatUiMessage> {
    public ImageView imageView;
    public TextView timeView;
    public TextView readView;

    public OutcomingImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        timeView = itemView.findViewById(R.id.messageTime);
        readView = itemView.findViewById(R.id.messageRead);
    }

    @Override
    public void onBind(ChatUiMessage message) {
        // imageLoader is the loader field inherited from the chat kit's BaseMessageViewHolder.
        imageLoader.loadImage(imageView, message.getImageUrl());
        OutcomingTextViewHolder.bindTime(message, timeView);
        OutcomingTextViewHolder.bindRead(message, readView);
    }
}
