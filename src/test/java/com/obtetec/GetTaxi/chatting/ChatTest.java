package com.obtetec.GetTaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.AppStart;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.CallCarTest;
import com.obtetec.GetTaxi.callcar.OnCarTest;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.activity.ChatListActivity;
import com.obtetec.GetTaxi.chatting.activity.ChatPhotoActivity;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.airporttaxi.R;
import com.stfalcon.chatkit.messages.MessageInput;

import backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(trip.findViewById(R.id.edit_chatting).isShown());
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

    /** Taps the photo in the room's message list: the screen that it opens. */
    static Activity openPhoto(Activity room) {
        RecyclerView messages = room.findViewById(R.id.messagesList);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (messages.getChildAt(i).findViewById(R.id.image) != null) {
                messages.getChildAt(i).performClick();
            }
        }
        return AppStart.follow(room);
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

        // A photo from the album: the gallery hands back a picture, which is uploaded and sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        ((ViewGroup) room.findViewById(R.id.id_chat_input_bar)).getChildAt(0).performClick();
        AppStart.settle();
        room.findViewById(R.id.id_chat_album_button).performClick();
        File picture = new File(room.getCacheDir(), "gate.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppStart.wait(2);
        String photo = backend.chats.said(workId).get(2).getJSONObject("chat").getString("file");
        assertTrue(photo, photo.contains("image_key="));

        // Tapped, the photo opens on its own screen.
        Activity viewer = openPhoto(room);
        assertEquals(ChatPhotoActivity.class, viewer.getClass());
        assertEquals(photo, viewer.getIntent().getStringExtra("imageUrl"));
    }

    @Test
    public void opensTheChatFromTheCallButtonOnBoard() throws Exception {
        // With the driver's chat on, the call button asks: the chat, or a call to customer service.
        Activity trip = OnCarTest.onCar(backend, "0912003213");
        assertTrue(trip.findViewById(R.id.btn_call_cs).isShown());
        trip.findViewById(R.id.btn_call_cs).performClick();
        AppStart.settle();
        AppStart.press(0);
        Activity room = AppStart.follow(trip);
        assertEquals(ChatActivity.class, room.getClass());
        assertEquals(TaxiApp.getInstance().getCurrentWork().getWorkId(), room.getIntent().getStringExtra("wid"));
    }

    @Test
    public void chatsWithTheDriverOnTheWay() throws Exception {
        // The car on its way: its chat bar opens the room of the work.
        Activity coming = CallCarTest.carComing(backend, "0912003251");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        Activity room = chatRoom(coming);
        assertEquals("Lin Mei", AppStart.text(room, R.id.id_chat_title));
        send(room, "Is the trunk free?");
        assertEquals("Is the trunk free?", backend.chats.said(workId).get(0).getJSONObject("chat").getString("text"));
        backend.chats.say(workId, "Yes, it is empty");
        AppStart.wait(2);
        assertTrue(shown(room), shown(room).contains("Yes, it is empty"));
        assertTrue(shown(room), !shown(room).contains("Message read"));

        // The driver's receipt comes on the rider's command topic and marks the message read.
        backend.chats.read(workId);
        AppStart.wait(2);
        assertTrue(shown(room), shown(room).contains("Message read"));

        // The driver's photo, tapped, opens on its own screen with the picture that the image service keeps.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        backend.chats.show(workId, picture.toByteArray());
        AppStart.wait(2);
        Activity viewer = openPhoto(room);
        assertEquals(ChatPhotoActivity.class, viewer.getClass());
        AppStart.wait(2);
        assertNotNull(((ImageView) viewer.findViewById(R.id.id_chat_image_view)).getDrawable());
    }

    @Test
    public void aRefusedChatDoesNotOpen() throws Exception {
        backend.chats.refuse("0912003252");
        Activity coming = CallCarTest.carComing(backend, "0912003252");
        // Without the chat's settings the room closes as it opens: the car coming stays in front.
        assertTrue(coming.findViewById(R.id.edit_chatting).isShown());
        coming.findViewById(R.id.edit_chatting).performClick();
        assertSame(coming, AppStart.follow(coming));
        assertTrue(backend.chats.said(TaxiApp.getInstance().getCurrentWork().getWorkId()).isEmpty());
    }

    @Test
    public void takesTheDriversRingToChat() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912003214");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();

        // The driver's ring, carried by the work's state, opens the room, whose message the trip's chat bar shows.
        backend.chats.ring(workId);
        AppStart.wait(15);
        backend.chats.say(workId, "Where are you?");
        AppStart.wait(2);
        assertEquals("司機：Where are you?", AppStart.text(trip, R.id.edit_chatting));
        Activity room = chatRoom(trip);
        assertEquals("Lin Mei", AppStart.text(room, R.id.id_chat_title));
        assertTrue(shown(room), shown(room).contains("Where are you?"));
    }

    @Test
    public void listsTheRoomsFromTheHelpMenu() throws Exception {
        Activity trip = OnCarTest.onCar(backend, "0912003212");
        String workId = TaxiApp.getInstance().getCurrentWork().getWorkId();
        Activity room = chatRoom(trip);
        send(room, "Please wait at the corner");
        backend.chats.say(workId, "Sure");
        AppStart.wait(2);
        room.onBackPressed();
        trip = AppStart.back(room, trip);

        // The ride ends; the help menu's chat rooms list the room of the ride.
        backend.fleet.finish(workId, 385, false);
        AppStart.wait(10);
        Activity rating = AppStart.follow(trip);
        rating.findViewById(R.id.btn_back).performClick();
        Activity home = AppStart.result(rating);
        home.findViewById(R.id.btn_personal).performClick();
        Activity menu = AppStart.follow(home);
        menu.findViewById(R.id.btn_help).performClick();
        Activity help = AppStart.follow(menu);
        ViewGroup rows = help.findViewById(R.id.layout_function);
        for (int row = 0; row < rows.getChildCount(); row++) {
            ViewGroup buttons = (ViewGroup) rows.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                if ("Chat rooms".equals(AppStart.text(buttons.getChildAt(i), R.id.text_function_btn))) {
                    buttons.getChildAt(i).findViewById(R.id.layout_function_btn).performClick();
                }
            }
        }
        Activity list = AppStart.follow(help);
        assertEquals(ChatListActivity.class, list.getClass());
        assertEquals("Lin Mei", AppStart.text(list, R.id.id_chat_item_name));
        assertEquals("Sure", AppStart.text(list, R.id.id_chat_item_message));

        // The room tapped opens with its messages.
        GridView grid = list.findViewById(R.id.id_frag_chat_list);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity reopened = AppStart.follow(list);
        assertEquals(ChatActivity.class, reopened.getClass());
        assertTrue(shown(reopened), shown(reopened).contains("Please wait at the corner"));
        assertTrue(shown(reopened), shown(reopened).contains("Sure"));
    }
}
