// Stand-in for the chatkit chat UI library (not served): the adapter of a MessagesList. Position 0
// is the newest message; messages whose author id equals senderId are the local user's.
package com.stfalcon.chatkit.messages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the messages in a plain list with no date headers between days, unlike chatkit, which puts
 * date header items into the same list as the messages.
 */
public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<MESSAGE>> {

    private static final int TYPE_INCOMING = 0;
    private static final int TYPE_OUTCOMING_TEXT = 1;
    private static final int TYPE_OUTCOMING_IMAGE = 2;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final List<Integer> clickViewIds = new ArrayList<>();
    private final List<OnMessageViewClickListener<MESSAGE>> clickViewListeners = new ArrayList<>();
    private Activity activity;
    private RecyclerView recyclerView;
    private OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> messageClickListener;

    public interface OnLoadMoreListener {
        /** Called when the oldest shown message comes into view. */
        void onLoadMore(int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** List changes are run on this activity's UI thread, so they may be made from any thread. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        messageClickListener = listener;
    }

    /** The listener gets clicks on the view with this id inside each message. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        clickViewIds.add(viewId);
        clickViewListeners.add(listener);
    }

    public void addToStart(final MESSAGE message, final boolean scroll) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                items.add(0, message);
                notifyItemInserted(0);
                if (scroll && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    /** Replaces the message that has the given id; nothing happens when none has it. */
    public void update(final String oldId, final MESSAGE newMessage) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(oldId)) {
                        items.set(i, newMessage);
                        notifyItemChanged(i);
                        return;
                    }
                }
            }
        });
    }

    public void clear() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                items.clear();
                notifyDataSetChanged();
            }
        });
    }

    private void runOnUi(Runnable change) {
        if (activity != null) {
            activity.runOnUiThread(change);
        } else {
            change.run();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        // Every message from another author gets the one incoming type, picture or not, while
        // chatkit has separate incoming text and image types.
        if (!senderId.equals(message.getUser().getId())) {
            return TYPE_INCOMING;
        }
        if (message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null) {
            return TYPE_OUTCOMING_IMAGE;
        }
        return TYPE_OUTCOMING_TEXT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public MessageHolders.BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends MessageHolders.BaseMessageViewHolder> holderClass;
        int layout;
        if (viewType == TYPE_INCOMING) {
            holderClass = holders.incomingHolder;
            layout = holders.incomingLayout;
        } else if (viewType == TYPE_OUTCOMING_IMAGE) {
            holderClass = holders.outcomingImageHolder;
            layout = holders.outcomingImageLayout;
        } else {
            holderClass = holders.outcomingTextHolder;
            layout = holders.outcomingTextLayout;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            MessageHolders.BaseMessageViewHolder<MESSAGE> holder =
                    holderClass.getConstructor(View.class).newInstance(view);
            holder.imageLoader = imageLoader;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass, e);
        }
    }

    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<MESSAGE> holder, int position) {
        final MESSAGE message = items.get(position);
        holder.onBind(message);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick(message);
                }
            }
        });
        for (int i = 0; i < clickViewIds.size(); i++) {
            View view = holder.itemView.findViewById(clickViewIds.get(i));
            if (view != null) {
                final OnMessageViewClickListener<MESSAGE> listener = clickViewListeners.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMessageViewClick(v, message);
                    }
                });
            }
        }
        // Load-more is asked for when the last item is bound, not from a scroll listener as in
        // chatkit.
        if (position == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(items.size());
        }
    }
}
