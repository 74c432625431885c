// Stand-in for the chatkit chat UI library (not served): a RecyclerView that lists messages
// newest at the bottom, so MessagesListAdapter.addToStart puts a message at the bottom.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context) {
        this(context, null);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }
}
