/*
 * onCreate copies the intent extras into static room fields and needs MQTT info from
 * ChatRingManager, finishing at once without it. It then builds the list and input bar and replays
 * stored history. Every message, whether typed, uploaded, received or replayed, goes through
 * displayTextMessage or displayFileMessage. These add it to the adapter and pass it to
 * publishMessage when it is new or came from the other side. publishMessage either publishes the
 * user's own item to the room topic and saves it to history, or sends a receipt to the sender's
 * cmd topic. Lifecycle callbacks keep isActive, the status button and ChatRingManager's activity
 * reference in step, and onResume republishes kept receipts.
 */
package com.obtetec.GetTaxi.chatting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.ChatClientItem;
import com.obtetec.GetTaxi.chatting.item.ChatItem;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.GetTaxi.chatting.item.MqttInfoItem;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AbstractActivity;
import unnamed.ChatCanMsgFragment;
import unnamed.ChatUiMessage;
import unnamed.ChatMessageFactory;
import unnamed.ChatNotificationHelper;
import unnamed.ChatRingManager;
import unnamed.ChatSelectFragment;
import unnamed.ChatRoomStore;
import unnamed.ChatUtils;
import unnamed.DialogUtils;
import unnamed.ImageFileUtils;
import unnamed.ImageUploader;
import unnamed.IncomingMessageViewHolder;
import unnamed.MqttConnection;
import unnamed.OutcomingImageViewHolder;
import unnamed.OutcomingTextViewHolder;
import unnamed.TaxiUtils;
import unnamed.UploadedImage;

/**
 * Chat room screen. It shows one room's messages, publishes outgoing messages and read receipts
 * over MQTT, and keeps the room state in ChatRoomStore.
 */
public class ChatActivity extends AbstractActivity implements
        MessageInput.InputListener, MessageInput.AttachmentsListener, MessageInput.TypingListener {

    // Layout variable
    public MessageInput messageInput;

    /**
     * Created lazily in initMessageFragment, once per activity instance.
     */
    public ChatCanMsgFragment canMessageFragment;
    /**
     * Created the first time the attachment panel is shown. hideSelectLayout does nothing while
     * this is still null.
     */
    public ChatSelectFragment selectFragment;

    // widgets
    public MessagesList messagesList;
    public com.obtetec.GetTaxi.view.MtaxiButton connectStatusButton;

    // mqtt variable
    public CountDownTimer hideTimer;
    /**
     * Keyed by the command topic ("cmd/" plus the sender's client id) and replaced with a fresh
     * map on every receipt in publishMessage, so it holds at most one entry at a time.
     */
    public HashMap<String, ChatClientItem> pendingCommands; // Message which is temporary saved, while app in background mode (status = pause)

    // request reference
    public final int REQUEST_CODE_CHAT = 1105;

    // variable reference
    public boolean isSelecting = false;
    /**
     * Static, so the value outlives the activity instance. onCreate keeps the previous value when
     * the intent has no isAgent extra.
     */
    public static boolean isAgent;
    /**
     * Static room id that every ChatRoomStore call here is keyed on. Like isAgent, it keeps its
     * old value when the intent omits "wid", and switchChatRoom overwrites it.
     */
    public static String chatId;

    /**
     * Reset to null on every onCreate without an autoMsg extra, so an automatic message is sent at
     * most once per launch that carries it.
     */
    public static String autoMessage;
    /**
     * True between onStart/onResume and onPause/onStop. publishMessage reads it to decide whether
     * a receipt goes out right away.
     */
    public static boolean isActive;

    /**
     * Static bridge that lets the anonymous hide timer reach applyConnectStatus on the activity
     * passed in.
     */
    public static void updateConnectStatus(ChatActivity ctx, boolean isConnected) {
        ctx.applyConnectStatus(isConnected);

    }

    public static MtaxiButton getConnectStatusButton(ChatActivity ctx) {
        return ctx.connectStatusButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_room);
        isActive = true;

        Bundle bundle = getIntent().getExtras();
        // getExtras is non-null whenever hasExtra is true, so the bundle is only read after that
        // check has passed.
        isAgent = getIntent().hasExtra("isAgent") ? bundle.getBoolean("isAgent") : isAgent;
        chatId = getIntent().hasExtra("wid") ? bundle.getString("wid") : chatId;
        autoMessage = getIntent().hasExtra("autoMsg") ? bundle.getString("autoMsg") : null;

        ChatRingManager.getInstance().setActivity(this);
        MqttInfoItem info = ChatRingManager.getInstance().getMqttInfo();

        // Without MQTT info nothing is set up and the activity finishes at once.
        if (info != null) {
            // A message with no topic list is shown as a dialog, but setup below still runs.
            // Pressing OK clears the ChatRingManager singleton and finishes.
            if (info.getTopicList() == null && info.getMsg() != null) {
                DialogUtils.showGravityDialog(
                        this,
                        getString(R.string.note),
                        info.getMsg(),
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChatRingManager.clearInstance();
                                ChatActivity.this.finish();
                            }
                        });
            }

            // Order matters. initMessageList creates messagesAdapter, which loadHistory fills, and
            // initConnectStatusButton must run before any connection callback calls
            // applyConnectStatus.
            ChatRingManager.getInstance().openChat(this, chatId, isAgent);
            ChatRoomStore.setRead(chatId, true, isAgent);

            initConnectStatusButton();
            initMessageList();
            loadHistory();
            refreshTitle();
            initMessageFragment();
            initInputBar();
            initPlaceholder();

            isSelecting = false;

            // The automatic message is only submitted when a topic list exists, so it is never
            // sent in the error case shown by the dialog above.
            if(autoMessage != null && autoMessage.length() > 0) {
                if(info.getTopicList() != null) {
                    onSubmit(autoMessage);
                }
            }

            // Replaces any map filled by receipts queued while loadHistory ran, so onResume will
            // not resend those commands.
            pendingCommands =  new HashMap<>();

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeChat();
    }

    public void FTBBackAction(View v) {
        closeChat();
    }

    /**
     * If the call permission is missing, or the user or service info is missing, this falls back
     * to requesting the permission.
     */
    public void FTBDialAction(View v) {
        TaxiApp app = (TaxiApp) getApplication();

        if (hasCallPhonePermission() && app.getUserInfo() != null && app.getServiceInfo() != null) {
            TaxiUtils.callServicePhone(this, app.getServiceInfo().getServicePhone(), "9");
        } else {
            requestCallPhonePermission();
        }
    }

    public void setInputText(String text){
        if(text != null && messageInput != null){
            messageInput.getInputEditText().setText(text);
        }
    }

    /**
     * Stores status code 5 for the room in ChatRoomStore before closing it.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        setResult(RESULT_OK);
        ChatRoomStore.setChatStatus(chatId, 5, isAgent);
        closeChat();
    }

    private void showGotOffDialog() {
        DialogUtils.showGravityDialog(
                this,
                getString(R.string.note),
                getString(R.string.chatting_got_off),
                -1,
                getString(R.string.ok),
                (dialog, which) -> onExitConfirmed(dialog, which));
    }

    /**
     * Posts the dialog to the UI thread so it can be called from any thread.
     */
    public void showGotOffDialogAsync() {
        runOnUiThread(this::showGotOffDialog);
    }

    public String getChatId(){
        return this.chatId;
    }

    /**
     * Handles the result of request 1108. On RESULT_OK, data must be non-null; isAgent falls back
     * to false when the extra is absent, and the room only switches when a "wid" is present.
     * RESULT_CANCELED closes the chat, and other codes are ignored.
     */
    public final void handleChatResult(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK: {
                String newChatID = data.getStringExtra("wid");
                isAgent = data.getBooleanExtra("isAgent", false);

                if (newChatID != null) {
                    switchChatRoom(newChatID);
                }
            }
            break;
            case RESULT_CANCELED: {
                closeChat();
            }
            break;
        }
    }


    /**
     * Expects isAgent to be set for the new room already, as handleChatResult does. The adapter is
     * cleared before loadHistory so that two rooms' messages are not mixed.
     */
    public final void switchChatRoom(String newChatID) {
        chatId = newChatID;

        ChatRoomStore.setRead(newChatID, true, isAgent);

        messagesAdapter.clear();

        setTitleAsync(ChatRoomStore.getUserName(newChatID, isAgent));
        ChatNotificationHelper.getInstance().refresh();
        loadHistory();
    }

    public final void refreshTitle() {
        setTitleAsync(ChatRoomStore.getUserName(chatId, isAgent));
    }

    /**
     * INIT
     */
    public final void initConnectStatusButton() {
        connectStatusButton = findViewById(R.id.btn_connect_status);
    }

    /**
     * Maps outgoing text, outgoing image and incoming messages to their holders and layouts before
     * the adapter is built, because the adapter takes this config at construction.
     */
    public final void initMessageList() {
        MessageHolders holdersConfig = new MessageHolders();
        holdersConfig.setOutcomingTextConfig(OutcomingTextViewHolder.class, R.layout.chat_outcoming_text_message);
        holdersConfig.setOutcomingImageConfig(OutcomingImageViewHolder.class, R.layout.chat_outcoming_image_message);
        holdersConfig.setIncomingConfig(IncomingMessageViewHolder.class, R.layout.chat_incoming_message);

        // ChatKit shows messages whose author id equals "0" with the outcoming holders and all
        // others with the incoming holder. messagesAdapter and imageLoader are inherited fields.
        messagesAdapter = new MessagesListAdapter<>("0", holdersConfig, imageLoader);
        messagesAdapter.setActivity(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar,
                (view, message) -> onAvatarClick(view, message));
        messagesAdapter.setOnMessageClickListener(
                message -> ChatActivity.this.openImageMessage(message));

        messagesList = findViewById(R.id.messagesList);
        messagesList.setAdapter(messagesAdapter);
    }

    public final void initMessageFragment() {
        if(canMessageFragment == null) {
            canMessageFragment = new ChatCanMsgFragment();
            getFragmentManager().beginTransaction().replace(R.id.id_can_message_bar, canMessageFragment).commit();
        }
    }

    public final void initInputBar() {
        messageInput = findViewById(R.id.id_chat_input_bar);
        messageInput.setInputListener(this);
        messageInput.setTypingListener(this);
        messageInput.setAttachmentsListener(this);
    }

    public final void initPlaceholder() {

    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Cancels any running hide timer, then shows the red failure status, because MQTT updates are
     * no longer tracked while the screen is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;

        ChatMsgButton.getInstance().mIsFocus = false;

        if (hideTimer != null) hideTimer.cancel();
        onConnectionChanged(false);
    }

    /**
     * Re-registers this activity with both singletons, which onPause cleared, then shows the
     * current connection state.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive = true;

        MqttConnection.getInstance().setActivity(this);
        ChatRingManager.getInstance().setActivity(this);

        onConnectionChanged(MqttConnection.getInstance().isConnected());

        // Send all pending commands again when the activity comes back to the foreground.
        if(this.pendingCommands != null && pendingCommands.size() > 0) {
            for(String topic : pendingCommands.keySet()) {
                // The command item is passed as the third argument with a null chat item, which is
                // the same form publishMessage uses for receipts.
                MqttConnection.getInstance().publishChat(topic, null, pendingCommands.get(topic));
            }
        }
    }

    @Override
    public void onPause() {
        isActive = false;
        // Clears the reference before super.onPause so that ChatRingManager stops reaching a
        // paused screen.
        ChatRingManager.getInstance().setActivity(null);
        super.onPause();
    }

    /**
     * A connect shows green briefly through the hide timer. A disconnect leaves the red button
     * visible until the next connect.
     */
    public void onConnectionChanged(boolean isConnected) {
        if(isConnected) {
            startHideTimer();
        }
        else {
            applyConnectStatus(false);
        }
    }

    /**
     * Styles the status button for the result and shows it; the hide timer hides it after a connect.
     */
    public final void applyConnectStatus(boolean isConnected) {
        connectStatusButton.setBackground(getResources().getDrawable(isConnected ? R.drawable.btn_round_corner_green : R.drawable.btn_round_corner_red));
        int resId = isConnected ? R.string.chatting_mqtt_state_success : R.string.chatting_mqtt_state_failure;
        connectStatusButton.setText(resId);
        connectStatusButton.setVisibility(View.VISIBLE);
    }

    public final void startHideTimer() {
        // The first tick fires as soon as start() is called, and the 3000 ms interval is longer
        // than the 2000 ms run, so there is no second tick. The success status is shown at once
        // and hidden about 2 s later.
        hideTimer = new CountDownTimer(2000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateConnectStatus(ChatActivity.this, true);
            }
            @Override
            public void onFinish() {
                ChatActivity.getConnectStatusButton(ChatActivity.this).setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Shows Input ways, such as camera, photo album, etc.
     */
    @Override
    public void onAddAttachments() {
        showSelectLayout();
    }

    public void hideSelectLayout() {
        if (selectFragment != null) {
            LinearLayout layout = findViewById(R.id.id_select_layout);
            layout.setVisibility(View.GONE);

            isSelecting = false;
        }
    }

    /**
     * isSelecting stays true until hideSelectLayout runs, and while it is true openImageMessage
     * will not open photos.
     */
    public final void showSelectLayout() {
        LinearLayout layout = findViewById(R.id.id_select_layout);
        layout.setVisibility(View.VISIBLE);
        isSelecting = true;

        if (selectFragment == null) {
            selectFragment = new ChatSelectFragment();
            getFragmentManager().beginTransaction().replace(R.id.id_select_layout, selectFragment).commit();
        }
    }

    /**
     * Android 13 (TIRAMISU) and later need the media-images permission; earlier versions need
     * write storage. After asking for a permission the method returns, so the user has to tap
     * again once it is granted. The result arrives as request 1106.
     */
    public void openGallery() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasMediaImagesPermission()) {
                requestMediaImagesPermission();
                return;
            }
        } else {
            if (!hasWriteStoragePermission()) {
                requestWriteStoragePermission();
                return;
            }
        }

        hideSelectLayout();

        ChatUtils.hideSoftKeyboard(this);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1106);
    }

    /**
     * The photo is written to temp.jpg in the app's internal files directory through the
     * FileProvider authority "<package>.fileprovider", so each capture overwrites the last one.
     * The result arrives as request 1107.
     */
    public void openCamera() {
        if (!hasCameraPermission()) {
            requestCameraPermission();
            return;
        }

        hideSelectLayout();

        ChatUtils.hideSoftKeyboard(this);

        String pathName = getFilesDir().toString();
        File photo = new File(pathName, "temp.jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, 1107);
    }

    /**
     * Action response
     */
    @Override
    public void onStartTyping() {

    }

    /**
     * Sends the input content and shows it in the list.
     *
     * @param input CharSequence
     * @return always true
     */
    @Override
    public boolean onSubmit(CharSequence input) {
        // Returning true tells ChatKit's MessageInput to clear the text field after submission.
        String inputContent = input.toString();

        hideKeyboard();

        // An empty id and topic with isMsgMine and isIU true sends the message down the publish
        // path as a new message of the user's own.
        displayTextMessage("", inputContent, new Date(), true, true, "", "");

        return true;
    }

    @Override
    public void onStopTyping() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result needs RESULT_OK, but a gallery result only needs non-null data. Request
        // 1108 comes back from the room picker, and the 1109 photo-viewer result is ignored.
        if (requestCode == 1107 && resultCode == RESULT_OK) {
            sendCameraImage(data);

        } else if (requestCode == 1106 && null != data) {
            sendGalleryImage(data);

        } else if(requestCode == 1108) {
            handleChatResult(resultCode, data);
        }
    }

    public final void sendCameraImage(Intent data) {
        // Camera and gallery images both end up in sendImageFile; a null file from either helper
        // stops the send silently.
        File cameraImage = ImageFileUtils.getCameraFile(ChatActivity.this, data);
        if (cameraImage != null) {
            sendImageFile(cameraImage);
        }
    }

    public final void sendGalleryImage(Intent data) {
        File galleryImage = ImageFileUtils.compressFileFromIntent(ChatActivity.this, data);
        if (galleryImage != null) {
            sendImageFile(galleryImage);
        }
    }

    public final void sendImageFile(File image) {
        if (image != null) {
            ImageUploader loader = new ImageUploader(image, this);
            loader.upload(new ImageUploader.UploadListener() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(UploadedImage imageInfo) {
                    if (imageInfo != null) {
                        // The displayed and published URL is the upload URL with image_key and
                        // target appended as query parameters.
                        String url = imageInfo.getUrl()+ "?image_key=" + imageInfo.getImageKey() + "&target=" + imageInfo.getTarget();
                        Date now = new Date();

                        displayFileMessage("", url, now, true, true, "","");
                    }
                }
            });
        }
    }

// Displays Start

    public void setTitleAsync(final String title){
        runOnUiThread(() -> setTitle(title));
    }

    /**
     * Agent rooms always show the fixed agent string, so the title passed in only appears for
     * non-agent rooms.
     */
    private void setTitle(String title) {
        TextView titleView = findViewById(R.id.id_chat_title);

        if (isAgent) {
            titleView.setText(getString(R.string.chatting_agent));
        } else {
            titleView.setText(title);
        }
    }

    public static void onAvatarClick(View view, ChatUiMessage msg) {

    }

    /**
     *  @param isIU whether the message is new rather than loaded from history
     */
    public void displayTextMessage(String msgId, String text, Date date, boolean isMsgMine, boolean isIU, String topic, String commandId) {
        new StringBuilder().append("displayText, message = ").append(msgId).append(" / Text = ").append(text).append(" / ").append(topic);

        // msgId must not be null here, because length() is called on it; displayFileMessage
        // instead returns early on null.
        if (msgId.length() <= 0) {
            msgId = "";
        }
        ChatUiMessage message = ChatMessageFactory.createText(msgId, text, date, isMsgMine, commandId, "", "", topic);
        messagesAdapter.addToStart(message, true);

        // publish new unread messages, and loaded ones that came from others
        if(!message.getStatus().equals("msg_read") && isIU || !isIU && !isMsgMine) {
            publishMessage("text", message, isMsgMine);
        }

        // Every displayed message marks the room read, including each item replayed by
        // loadHistory.
        ChatRoomStore.setRead(chatId, true, isAgent);

        // Only new outgoing messages update the floating message button; history and incoming
        // messages leave it alone.
        if (isMsgMine && isIU) {
            ChatRingManager.getInstance().showMsgButton(chatId, isAgent, false, text);
        }
    }

    public void displayFileMessage(String msgId, String mediaUrl, Date date, boolean isMsgMine, boolean isIU, String topic, String commandId) {
        if (msgId == null) {
            return;
        }

        if (msgId.length() <= 0) {
            msgId = "";
        }

        ChatUiMessage message = ChatMessageFactory.createFile(msgId, mediaUrl, date, isMsgMine, commandId, "", "", topic);
        messagesAdapter.addToStart(message, true);

        // publish new unread messages, and loaded ones that came from others
        if(!message.getStatus().equals("msg_read") && isIU || !isIU && !isMsgMine) {
            publishMessage("file", message, isMsgMine);
        }

        ChatRoomStore.setRead(chatId, true, isAgent);

        if (isMsgMine && isIU) {
            ChatRingManager.getInstance().showMsgButton(chatId, isAgent, true, null);
        }
    }

    public void updateMessage(String oldMessageId, ChatUiMessage newMessage) {
        messagesAdapter.update(oldMessageId, newMessage);
    }

    /**
     * Loads the history that recorded before
     */
    public void loadHistory() {
        // Each stored item is treated as text when getChatText is non-null and as a file
        // otherwise. Every item is replayed with isIU false. The commandId falls back to the
        // item's cmd when it has no client id.
        ArrayList<ChatItem> chatItems = ChatRoomStore.getChatItemList(chatId, isAgent);

        if (chatItems != null) {
            for (int i = 0; i < chatItems.size(); i++) {
                ChatItem item = chatItems.get(i);

                if (item != null) {
                    boolean isMine = item.isMine();
                    String text = item.getChatText();
                    if (text != null) {
                        // Text
                        Date date = ChatUtils.toDisplayTime(item.getTimeStamp());
                        displayTextMessage(
                                item.getMsgId(),
                                text,
                                date,
                                isMine,
                                false,
                                item.getCmd(),
                                item.getClientId() != null ? item.getClientId() : item.getCmd()
                        );
                    } else {
                        // Image
                        String url = item.getChatFile();
                        Date date = ChatUtils.toDisplayTime(item.getTimeStamp());

                        displayFileMessage(
                                item.getMsgId(),
                                url,
                                date,
                                isMine,
                                false,
                                item.getCmd(),
                                item.getClientId() != null ? item.getClientId() : item.getCmd()
                        );
                    }
                }
            }
        }
    }

    /**
     * Shown only when both the room id and the agent flag match the open room; otherwise a
     * notification is raised instead. A null room id or URL is dropped.
     */
    public void onFileReceived(String roomID, String url, String messageID, String time, String senderId, boolean isAgentOut) {
        if(roomID != null && url != null) {
            if (roomID.equals(chatId) && isAgentOut == isAgent) {
                displayFileMessage(messageID, url, ChatUtils.toDisplayTime(time), false, true, "", senderId);
            } else {
                ChatNotificationHelper.getInstance().notifyNewMessage();
            }
        }
    }

    /**
     * Same routing as onFileReceived, for text messages.
     */
    public void onTextReceived(String roomID, String text, String messageID, String time, String senderId, boolean isAgentOut) {
        if(roomID != null && text != null) {
            if (roomID.equals(chatId) && isAgentOut == isAgent) {
                displayTextMessage(messageID, text, ChatUtils.toDisplayTime(time), false, true, "", senderId);
            } else {
                ChatNotificationHelper.getInstance().notifyNewMessage();
            }
        }
    }
// Displays End

    /**
     * Controls MQTT
     */
    public final void publishMessage(String messageType, ChatUiMessage message, boolean isMsgMine) {
        new StringBuilder().append("publishMsg, message = ").append(message.getId()).append(" / Text = ").append(message.getText()).append(" / ").append(message.getStatus());

        boolean isAgentOut = isAgent;

        // Messages go out only while ChatRoomStore holds the room as active.
        Boolean isRoomActive = ChatRoomStore.checkActive(chatId, isAgentOut);
        String topic = ChatRoomStore.getPublishTopic(chatId, isAgentOut);

        // pre-set topic
        if(topic == null && app.getUserInfo() != null && app.getServiceInfo() != null) {
            String presetTopic = "chat/" + chatId + "/" + "user." + app.getPhone() + "/" + "mid." + app.getServiceInfo().getMemberId();
            topic = "chat/" + chatId + "/" + "mid." + app.getServiceInfo().getMemberId() + "/" + "user." + app.getPhone();
            ChatRoomStore.setChatInfo(chatId, 3, presetTopic, topic);
        }

        if(isRoomActive) {
            // The topic is read again from the store, so the value actually published comes from
            // ChatRoomStore, including one just stored by the preset branch.
            topic = ChatRoomStore.getPublishTopic(chatId, isAgentOut);

            ChatItem item = null;
            String lastContent = message.getText();

            if (isMsgMine) {
                item = new ChatItem();

                if (messageType.equals("text")) {
                    item.setChatText(message.getText());

                } else if (messageType.equals("file")) {
                    item.setChatFile(message.getImageUrl());

                    // File messages record a fixed picture string as the room's last message
                    // instead of the URL.
                    lastContent = getString(R.string.chatting_pass_picture);
                }

                // Uses the formatted message time, or the current epoch milliseconds as a string
                // when formatting gives "".
                item.setTimeStamp(ChatUtils.formatTime(message.getTime()).length() > 0 ? ChatUtils.formatTime(message.getTime()) : String.valueOf(System.currentTimeMillis()));
                item.setMsgId(message.getId());
                item.setMine(true);

                if (topic != null) {
                    MqttConnection.getInstance().publishChat(topic, item, null);

                } else {
                    // With no topic, the item is queued in ChatRoomStore instead of being published,
                    // but it is still saved to history below.
                    ChatRoomStore.addUnsendChatItem(chatId, item, isAgentOut);
                }

                ChatRoomStore.addChatItem(chatId, item, isAgentOut);
                ChatRoomStore.updateLastMessage(chatId, lastContent, isAgentOut);

            } else {
                // Receipts go only to senders with a non-empty client id and only for messages not
                // yet marked "msg_read". They are published to "cmd/<client id>" carrying the room
                // topic, message id, time, the sender's id and this device's client id.
                if (!"".equals(message.getSender().getClientId()) && !"msg_read".equals(message.getStatus())) {
                    String commandTopic = "cmd/" + message.getSender().getClientId();

                    MqttInfoItem info = ChatRingManager.getInstance().getMqttInfo();

                    if (info != null) {
                        ChatClientItem clientItem = new ChatClientItem(
                                topic,
                                message.getId(),
                                ChatUtils.formatTime(message.getTime()),
                                message.getSender().getClientId(), info.getClientId());

                        // A new map is made for each receipt, so only the most recent receipt is
                        // kept for onResume to resend.
                        this.pendingCommands = new HashMap<>();
                        pendingCommands.put(commandTopic, clientItem);

                        if(isActive) { // publish right away while in the foreground; onResume resends the kept commands
                            MqttConnection.getInstance().publishChat(commandTopic, null, clientItem);
                        }
                    }
                }
            }

        } else {
            // If the room is not active, the user is told and the room is closed from the dialog.
            showNoResponseDialog();
        }
    }

    public final void showNoResponseDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showGravityDialog(
                        ChatActivity.this,
                        getString(R.string.note),
                        getString(R.string.no_resp),
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setResult(RESULT_OK);

                                // Closes the room in ChatRoomStore before finishing, so it is not
                                // reopened as active.
                                ChatRoomStore.deleteChatRoom(chatId, isAgent);
                                closeChat();
                            }
                        });
            }
        });
    }

    /**
     * Only image messages (no text, with a URL) open the viewer, and not while the attachment
     * panel is open. The viewer's result code 1109 is not handled in onActivityResult.
     */
    private void openImageMessage(ChatUiMessage msg) {
        String text = msg.getText();
        String imageUrl = msg.getImageUrl();


        if (text == null && imageUrl != null && !isSelecting) {
            Intent intent = new Intent(this, ChatPhotoActivity.class);
            Bundle extras = new Bundle();
            extras.putString("imageUrl", imageUrl);
            intent.putExtras(extras);
            startActivityForResult(intent, 1109);
        }
    }

    /**
     * Back presses and the back button both end here, so any cleanup before leaving belongs in
     * this method.
     */
    public void closeChat() {
        finish();
    }
}
