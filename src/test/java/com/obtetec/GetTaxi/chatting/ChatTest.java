package com.obtetec.GetTaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.OnCarTest;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.airporttaxi.R;
import com.stfalcon.chatkit.messages.MessageInput;

import backend.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatRingManager;
import unnamed.MqttConnection;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Backend backend;

    @Before
    public void startAtTaipeiMainStation() throws Exception {
        backend = Backend.start();
        AppStart.locate(25.0478, 121.517);
        // A new process: the chat's singletons of an earlier test's app are gone.
        ChatRingManager.clearInstance();
        MqttConnection.instance = null;
        MqttConnection.mqttInfo = null;
        ChatMsgButton.instance = null;
    }

    /** The chat room of the ride on board, opened by the chat bar of the trip screen. */
    static Activity chatRoom(Activity trip) {
        trip.findViewById(R.id.edit_chatting).performClick();
        Activity room = AppStart.follow(trip);
        AppStart.wait(2);
        return room;
    }

    /** Types the text in the room's input bar and taps its send button. */
    static void send(Activity room, String text) {
        MessageInput input = room.findViewById(R.id.id_chat_input_bar);
        input.getInputEditText().setText(text);
        ((ViewGroup) input).getChildAt(2).performClick();
        AppStart.wait(2);
    }

    /** The texts that the room's message list shows. */
    static String shown(Activity room) {
        return AppStart.describe(room.findViewById(R.id.messagesList), "");
    }

    @Test
    public void chatsWithTheDriverOnBoard() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912003211");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        Activity room = chatRoom(trip);
        assertEquals(ChatActivity.class, room.getClass());
        assertEquals("Lin Mei", AppStart.text(room, R.id.id_chat_title));

        // A typed message goes to the driver and shows in the room.
        send(room, "I am at the north gate");
        List<JSONObject> said = backend.chats.said(workId);
        assertEquals(1, said.size());
        assertEquals("I am at the north gate", said.get(0).getJSONObject("chat").getString("text"));
        assertTrue(shown(room), shown(room).contains("I am at the north gate"));

        // The driver's answer shows, and the driver is told that it was read.
        String answer = backend.chats.say(workId, "Coming in two minutes");
        AppStart.wait(2);
        assertTrue(shown(room), shown(room).contains("Coming in two minutes"));
        List<JSONObject> receipts = backend.chats.receipts(workId);
        assertEquals(1, receipts.size());
        assertEquals(answer, receipts.get(0).getString("msg_id"));

        // A canned message tapped fills the input, and is sent.
        RecyclerView canned = room.findViewById(R.id.id_chat_canmsg_recyclerView);
        canned.getChildAt(0).performClick();
        String cannedText = ((MessageInput) room.findViewById(R.id.id_chat_input_bar)).getInputEditText().getText().toString();
        assertTrue(cannedText.length() > 0);
        send(room, cannedText);
        assertEquals(cannedText, backend.chats.said(workId).get(1).getJSONObject("chat").getString("text"));

        // An empty message is not sent.
        send(room, "  ");
        assertEquals(2, backend.chats.said(workId).size());
        assertSame(room, AppStart.follow(room));
    }
}
