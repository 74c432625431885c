// Stand-in for the chatkit chat UI library (not served): says which view holder class and layout
// show incoming messages, outgoing texts and outgoing pictures.
package com.stfalcon.chatkit.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

public class MessageHolders {
    Class<? extends BaseMessageViewHolder> incomingHolder;
    int incomingLayout;
    Class<? extends BaseMessageViewHolder> outcomingTextHolder;
    int outcomingTextLayout;
    Class<? extends BaseMessageViewHolder> outcomingImageHolder;
    int outcomingImageLayout;

    /** Holder and layout for every message from the other side, text or picture. */
    public MessageHolders setIncomingConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        incomingHolder = holder;
        incomingLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        outcomingTextHolder = holder;
        outcomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingImageConfig(Class<? extends BaseMessageViewHolder> holder, int layout) {
        outcomingImageHolder = holder;
        outcomingImageLayout = layout;
        return this;
    }

    /**
     * Base of the holders named above; each needs a public constructor taking the item view.
     */
    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        public ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBind(MESSAGE message);
    }
}
