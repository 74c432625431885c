/*
 * Shows the user's chat rooms in a one-column grid, newest first, and sends a tap either back to
 * the calling chat screen as a result or into a new ChatActivity. onCreate binds the views, wires
 * the back button and runs init. init hands the session to ChatRoomRepository, loads and sorts the
 * rooms from it, builds the adapter and switches between the grid and the empty-state layout.
 * While the screen is resumed the shared MqttManager is connected and the static isForeground flag
 * is set; pausing clears the flag and disconnects. refreshRoom and showGotOffDialog are public
 * entry points that reload the list or close the screen.
 */
package com.obtetec.GetTaxi.chatting.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obtetec.GetTaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.GetTaxi.chatting.item.MqttInfoItem;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ActionTracker;
import unnamed.ChatRingManager;
import unnamed.ChatRoomAdapter;
import unnamed.ChatRoomRepository;
import unnamed.DialogUtils;
import unnamed.MqttManager;

// 聊天室列表
public class ChatListActivity extends ActionTracker {

    public LinearLayout emptyLayout;           //訊息空的時候顯示
    public GridView chatGridView;
    /**
     * Null until loadChatRooms runs; tap handling indexes into this list by grid position, so it
     * must stay the same list the adapter shows.
     */
    public ArrayList<ChatRoomInfoItem> chatRoomList = null;
    public ChatRoomAdapter adapter;

    public MtaxiButton backButton;
    /**
     * Read from the launching intent in init; true means a tap returns the chosen room as an
     * activity result instead of opening ChatActivity.
     */
    public boolean fromChatRoom = true;

    /**
     * Static, so it reflects the most recently started or paused instance of this screen; true
     * from onStart or onResume until onPause.
     */
    public static boolean isForeground = false;

    public final void initViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        chatGridView = (GridView) findViewById(R.id.id_frag_chat_list);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_msg);
    }

    /*
     * 顯示已下車對話框
     */
    public void showGotOffDialog() {
        // Posts the dialog to the UI thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showGravityDialog(
                        ChatListActivity.this,
                        getString(R.string.note),
                        getString(R.string.chatting_got_off),
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming closes the whole list screen, not just the dialog.
                                finish();
                            }
                        }
                );
            }
        });
    }

    /**
     * Reloads only if the given work ID belongs to a room already listed; unknown IDs and a null
     * list are ignored, and isAgent is not consulted. Example: with rooms "A" and "B" listed,
     * refreshRoom("B", …) refetches, resorts and rebinds, while refreshRoom("C", …) does nothing.
     */
    public void refreshRoom(String workID, boolean isAgent) {
        if (chatRoomList == null) {
            return;
        }
        boolean startRefresh = false;
        for (ChatRoomInfoItem chatRoomInfoItem : chatRoomList) {
            if (chatRoomInfoItem.getWid() != null && chatRoomInfoItem.getWid().equals(workID)) {
                startRefresh = true;
                break;
            }
        }
        // adapter is still null when setupList found no rooms, so a screen that opened empty is
        // not refreshed here.
        if (startRefresh && adapter != null) {
            chatRoomList = ChatRoomRepository.getChatRooms();
            sortByTimeDesc(chatRoomList); // reorder
            adapter.setItems(chatRoomList);
            adapter.notifyDataSetChanged();
            chatGridView.setAdapter(adapter);
        }
    }

    public final void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void loadChatRooms() {
        chatRoomList = ChatRoomRepository.getChatRooms();
        sortByTimeDesc(chatRoomList);
    }

    /**
     * Sorts in place, largest timestamp first, which is the reverse of ChatRoomInfoItem's own
     * compareTo. Rooms with equal timestamps keep their relative order because Collections.sort is
     * stable.
     */
    public static void sortByTimeDesc(ArrayList<ChatRoomInfoItem> list) {
        if (list == null) return;
        Collections.sort(list, new Comparator<ChatRoomInfoItem>() {
            @Override
            public int compare(ChatRoomInfoItem a, ChatRoomInfoItem b) {
                // newest first (descending)
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
    }

    public final void setupList() {
        // With no rooms, no adapter or click listener is installed; init shows the empty layout
        // instead.
        if (chatRoomList == null || chatRoomList.size() <= 0) return;

        adapter = new ChatRoomAdapter(this, chatRoomList);
        chatGridView.setNumColumns(1);
        chatGridView.setAdapter(adapter);
        chatGridView.bringToFront();
        chatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View convertView, int pos, long id) {

                final ChatRoomInfoItem room;
                final String wid;
                final boolean isAgent;

                // pos maps straight to chatRoomList because the adapter was built from this same
                // list, and refreshRoom replaces both together.
                room = chatRoomList.get(pos);
                if (room == null) return;

                wid = room.getWid();
                isAgent = room.isAgent();

                // A room without a work ID can be neither returned nor opened, so the tap is
                // ignored.
                if (wid == null) return;

                // When opened from a chat room, the chosen wid and isAgent go back as the result,
                // and the list closes so the caller receives them at once.
                if (fromChatRoom) {
                    Intent intent = new Intent();
                    intent.putExtra("wid", wid);
                    intent.putExtra("isAgent", isAgent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else {
                    // Opens the chat for the tapped room, passing the same wid and isAgent keys in
                    // a bundle, and closes the list so Back does not return to it.
                    Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("isAgent", isAgent); // is agent or not
                    bundle.putString("wid", wid);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public final void init() {

        {
            // set session info
            ChatRoomRepository.appSession = app;
        }

        // The launching intent must carry an extras bundle; if the key is absent getBoolean yields
        // false, so taps open ChatActivity.
        fromChatRoom = getIntent().getExtras().getBoolean("fromChatRoom");

        ChatRingManager.getInstance().setActivity(this);

        // load & display chat room info
        loadChatRooms();
        setupList();

        // Visibility is decided from a fresh repository read rather than from chatRoomList.
        int size = ChatRoomRepository.getChatRooms().size();
        if (size > 0) {
            chatGridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {
            chatGridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_list);
        initViews();
        setBackListener();
        init();
    }

    @Override
    public void onPause() {
        isForeground = false;
        // Every pause drops the shared MQTT connection and onResume reconnects it, so the
        // connection lives only while this screen is in front.
        MqttManager.getInstance().disconnect();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        ChatRingManager.getInstance().setActivity(this);
        MqttManager.getInstance().connect(this);
        MqttInfoItem mqttInfo = ChatRingManager.getInstance().getMqttInfo();

        // 沒有主題但有訊息時，顯示訊息後停止並離開
        if (mqttInfo.getTopicList()==null && mqttInfo.getMsg()!=null && mqttInfo.getMsg().length()>0) {

            DialogUtils.showGravityDialog(
                    this,
                    getString(R.string.note),
                    mqttInfo.getMsg(),
                    -1,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Drops the ChatRingManager instance before the screen closes.
                            ChatRingManager.clearInstance();
                            finish();
                        }
                    }
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here as well as in onResume.
        isForeground = true;
    }
}
