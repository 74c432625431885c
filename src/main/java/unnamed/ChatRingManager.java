/*
 * Routes MQTT chat traffic for the app. Command payloads enter through parseCmdMessage and chat
 * payloads through parseChatMessage, and both write room state into ChatRoomStore, keyed by work
 * id plus an agent flag. They then push previews to ChatMsgButton and to whichever screen
 * setActivity last registered. Room setup runs through requestChatRoom, startChatRequest and
 * openChat, which record per-room status codes and subscribe topics on the MqttConnection
 * singleton; flushRoomMessages publishes messages queued before a room's topics were known.
 * Background fetches run on new single-thread executors and answer through ResultCallback
 * listeners, one of which fills mqttInfo.
 */
package unnamed;

import android.app.Activity;

import com.obtetec.GetTaxi.Menu.MenuShareCoupon;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcar.CarComing;
import com.obtetec.GetTaxi.callcar.OnCar;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.activity.ChatListActivity;
import com.obtetec.GetTaxi.chatting.item.ChatAnswerItem;
import com.obtetec.GetTaxi.chatting.item.ChatClientItem;
import com.obtetec.GetTaxi.chatting.item.ChatItem;
import com.obtetec.GetTaxi.chatting.item.ChatMessage;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.GetTaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.GetTaxi.chatting.item.ChatRxRingItem;
import com.obtetec.GetTaxi.chatting.item.MqttInfoItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide chat coordinator; getInstance() creates it lazily, and clearInstance() makes the
 * next call build a new one, which starts fetchMqttInfo() again.
 */
public class ChatRingManager {
    /**
     * Only getInstance() and clearInstance() write this in the code shown. Note that handleRing is
     * reached through getInstance() rather than this.
     */
    public static ChatRingManager instance;

    /**
     * Screen that results are dispatched to through instanceof checks. While it is null,
     * updateChatUi only updates ChatMsgButton.
     */
    public Activity activity;
    public TaxiApp app;

    public String currentTopic = null;
    /**
     * Stays null until mqttListener receives a result with status "OK", and subscribePendingTopic
     * does nothing while it is null.
     */
    public MqttInfoItem mqttInfo;


    /* receives the mqtt info */
    public ResultCallback<MqttInfoItem> mqttListener = new ResultCallback<MqttInfoItem>() {
        @Override
        public void onResult(final MqttInfoItem item) {
            if (item == null) {
                return;
            }

            if (item.getStatus().equals("OK")) {
                mqttInfo = item;
            }
        }
    };


    /**
     * Fills in the room's user name once the answer fetched by startChatRequest arrives. The
     * progress dialog is dismissed first, whatever the body holds.
     */
    public ResultCallback<ChatAnswer> answerListener = new ResultCallback<ChatAnswer>() {
        @Override
        public void onResult(ChatAnswer answer) {
            DialogUtils.dismissProgress();
            String body = answer.getBody();
            String wid = answer.getWorkId();
            // The body's detail field is read as a topic, and only decides the agent flag passed
            // when storing the user name from the message field under the answer's work id.
            ChatAnswerItem answerItem = new Gson().fromJson(body, ChatAnswerItem.class);

            if (answerItem != null) {
                answerItem.getTitle();
                String topic = answerItem.getDetail();
                String userName = answerItem.getMessage();

                if (userName != null) {
                    ChatRoomStore.setUserName(wid, userName, isAgentTopic(topic));
                }
            }
        }
    };



    /**
     * fetchMqttInfo() runs before app is assigned. That works because mqttListener never
     * touches app.
     */
    public ChatRingManager() {
        fetchMqttInfo();
        app = (TaxiApp) TaxiApp.getAppContext();
        // Every new manager, including the one built after clearInstance(), closes all rooms in
        // the store.
        ChatRoomStore.closeAllRooms();
    }

    /**
     * Publishes each queued message on the room's publish topic and copies it into the room
     * history. The queue is cleared only after the loop ends, so an exception from publishChat
     * leaves the queue intact.
     */
    public final void flushRoomMessages(ChatRoomInfoItem roomInfo) {
        if (roomInfo != null) {
            String wid = roomInfo.getWid();
            boolean isAgent = roomInfo.isAgent();

            if (wid != null) {
                ArrayList<ChatItem> messages = ChatRoomStore.getUnsendList(wid, isAgent);
                if (messages != null) {
                    String publishTopic = roomInfo.getPublish();
                    if (messages.size() > 0) {
                        for (ChatItem item : messages) {
                            MqttConnection.getInstance().publishChat(publishTopic, item, null);
                            ChatRoomStore.addChatItem(wid, item, isAgent);
                        }

                        ChatRoomStore.clearUnsendList(wid, isAgent);
                    }
                }
            }
        }
    }


    /**
     * The image case takes precedence and ignores text. Example: isMine false, isAgent true,
     * isImage false, text "hi" gives "客服：hi"; isMine true with isImage true gives "我：傳送圖片".
     */
    public final String buildSenderLabel(boolean isMine, boolean isAgent, boolean isImage, String text) {
        return isImage ? (isMine ? "我：傳送圖片" : (isAgent ? "客服：傳送圖片" : "司機：傳送圖片")) : (isMine ? "我：" + text : (isAgent ? "客服：" + text : "司機：" + text));
    }


    /**
     * Each call creates its own single-thread executor, and the result reaches mqttListener.
     */
    public void fetchMqttInfo() {
        MqttInfoFetchTask task = new MqttInfoFetchTask(mqttListener);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public MqttInfoItem getMqttInfo() {
        return mqttInfo;
    }

    /**
     * A null wid, or no current work, counts as the user's own topic.
     */
    public boolean isOwnTopic(String wid) {
        if (wid != null) {
            if (app.getCurrentWork() != null) {
                String currentWorkId = app.getCurrentWork().getWorkId();
                // Returns true only when wid matches the current work's id. A current work whose
                // id is null gives false.
                return wid.equals(currentWorkId);
            }
        }

        return true;
    }

    public final boolean isNullOrEmpty(String str) {
        // Null counts as empty.
        return str != null ? str.isEmpty() : true;
    }

    public final boolean isAgentTopic(String topic) {
        if (topic != null) {
            // Example: "chat/7/agent.3/x" gives true and "chat/7/user.3/x" gives false.
            return topic.contains("/agent.");
        }

        return false;
    }

    /**
     * Reads publish topic, subscribe topic and work id from the JSON and stores them with status
     * 3. It returns the room only when its earlier status was 1 or 6, which is the value
     * requestChatRoom sets, and subscribes in that case; otherwise it returns null. The topic
     * argument is only checked for null, and JSON errors propagate.
     */
    public final ChatRoomInfoItem parseAnswerMessage(String topic, String answerMsg) throws JSONException {
        if (topic != null && answerMsg != null) {
            JSONObject jsonObj = new JSONObject(answerMsg);
            ChatMessage msgForm = new ChatMessage(jsonObj);
            if (msgForm.getPublishTopic().length() > 0) {
                String pubTopic = msgForm.getPublishTopic();
                String subTopic = msgForm.getSubscribeTopic();
                String workId = msgForm.getWorkId();
                boolean isAgent = isAgentTopic(subTopic);

                // Read before setChatInfo below, so the check uses the status from before this
                // answer.
                int status = ChatRoomStore.getStatus(workId, isAgent);
                ChatRoomInfoItem roomInfo = ChatRoomStore.setChatInfo(workId, 3, pubTopic, subTopic);

                if (status == 1 || status == 6) {
                    if (subTopic != null) {
                        MqttConnection.getInstance().subscribeTopic(subTopic);
                    }
                    return roomInfo;
                }
            }
        }

        return null;
    }

    /**
     * Bytes become a String with the platform default charset. Incoming items are stored as not
     * mine and mark the room unread.
     */
    public void parseChatMessage(String topic, ByteHolder msgHolder) throws JSONException {
        if (topic != null) {
            String msgString = new String(msgHolder.getData());
            String wid = ChatUtils.extractWid(topic);
            boolean isAgent = isAgentTopic(topic);


            if (wid != null) {
                JSONObject jsonObj = new JSONObject(msgString);
                ChatItem item = new ChatItem(jsonObj);
                item.setMine(false);
                ChatRoomStore.addChatItem(wid, item, isAgent);
                ChatRoomStore.setRead(wid, false, isAgent);


                String previewText = item.getChatText();


                // A message with a file but no text gets the image label as its preview. A message
                // with neither is still stored, but gets no last-message update and no UI update.
                if (previewText == null) {
                    if (item.getChatFile() != null) {
                        previewText = "傳送圖片";
                    }
                }

                if (previewText != null) {
                    ChatRoomStore.updateLastMessage(wid, previewText, isAgent);
                    updateChatUi(item, topic);
                }
            }
        }
    }

    /**
     * Dispatches on substring tests in the order "talk", "msg_read", "ring", so a payload
     * containing several of these words takes the first matching branch. Only the talk branch can
     * set roomInfo, so queued messages are flushed only after parseAnswerMessage accepts an
     * answer.
     */
    public void parseCmdMessage(String topic, ByteHolder msgHolder) throws JSONException {
        if (topic != null) {
            ChatRoomInfoItem roomInfo = null;
            String msgString = new String(msgHolder.getData());

            // 接受第一次對話後，取得對話的主、次要的 topic
            if (msgString.contains("talk")) {
                roomInfo = parseAnswerMessage(topic, msgString);
            }

            // 接受對話訊息讀取 callback
            else if (msgString.contains("msg_read")) {
                JSONObject jsonObj = new JSONObject(msgString);
                ChatClientItem clientItem = new ChatClientItem(jsonObj);

                if (clientItem.getMsgId() != null && clientItem.getClientId() != null) {
                    // Uses the static chat id and agent flag of ChatActivity, not anything from
                    // the topic, to pick the list.
                    ArrayList<ChatItem> chatItems = ChatRoomStore.getChatItemList(ChatActivity.chatId, ChatActivity.isAgent);
                    if (chatItems != null) {
                        // Marks each of the user's own items as read from the start of the list,
                        // stopping after the item whose id matches the receipt. Example: own items
                        // m1, m2, m3 with a receipt for m2 update m1 and m2 but not m3.
                        for (ChatItem item : chatItems) {
                            if (item.isMine()) {
                                item.setCmd("msg_read");
                                ChatRoomStore.updateChatItemStatus(ChatActivity.chatId, ChatActivity.isAgent, item.getMsgId(), item.getCmd());

                                ChatUiMessage uiMsg;
                                // Text items show the receipt's timestamp, while file items show
                                // the item's own timestamp.
                                if (item.getChat().getText() != null) {
                                    uiMsg = ChatMessageFactory.createText(
                                            item.getMsgId(),
                                            item.getChatText(),
                                            ChatUtils.toDisplayTime(clientItem.getTimeStamp()),
                                            true,
                                            clientItem.getClientId(),
                                            "", "", "msg_read");
                                } else {
                                    uiMsg = ChatMessageFactory.createFile(
                                            item.getMsgId(),
                                            item.getChat().getFile(),
                                            ChatUtils.toDisplayTime(item.getTimeStamp()),
                                            true,
                                            clientItem.getClientId(),
                                            "", "", "msg_read");
                                }
                                if (activity instanceof ChatActivity)
                                    ((ChatActivity) activity).updateMessage(item.getMsgId(), uiMsg);
                            }

                            if (item.getMsgId().equals(clientItem.getMsgId())) {
                                break;
                            }
                        }
                    }
                }
            }

            // 接受轉導電話消息
            else if (msgString.contains("ring")) {
                JSONObject jsonObj = new JSONObject(msgString);
                // optString yields an empty string when "work_id" is absent.
                String workId = jsonObj.optString("work_id");
                JSONObject fromObj = jsonObj.optJSONObject("from");
                String clientId = fromObj.optString("client_id");

                ChatRxRingItem ringItem = new ChatRxRingItem();
                ringItem.setWorkId(workId);
                ringItem.setClientId(clientId);

                getInstance().handleRing(ringItem);
            }

            if (roomInfo != null) {
                // 將快取列表訊息送出到 Server
                flushRoomMessages(roomInfo);
            }
        }
    }

    /**
     * The agent flag is fixed to false, and a chat request starts only when no publish topic is
     * stored for the work, so a ring for a room that is already set up changes nothing. Status 2
     * is written after startChatRequest returns.
     */
    public void handleRing(ChatRxRingItem ringItem) {
        if (ringItem != null) {
            String workId = ringItem.getWorkId();
            boolean isAgent = false;

            String pubTopic = ChatRoomStore.getPublishTopic(workId, isAgent);
            if (pubTopic == null) {
                startChatRequest(workId, ringItem.getClientId());
                ChatRoomStore.setChatStatus(workId, 2, isAgent);
            }
        }
    }

    /**
     * Starts the answer fetch and, without waiting for it, stores and subscribes topics built from
     * wid, the app's phone and userId. Example: wid "W1", phone "555", userId "D9" give publish
     * "chat/W1/user.555/D9" and subscribe "chat/W1/D9/user.555".
     */
    public final void startChatRequest(String wid, String userId) {
        ChatAnswerFetchTask task = new ChatAnswerFetchTask(wid, userId, answerListener);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());

        String pubTopic = "chat/" + wid + "/user." + app.getPhone() + "/" + userId;
        String subTopic = "chat/" + wid + "/" + userId + "/user." + app.getPhone();

        ChatRoomStore.setChatInfo(wid, 3, pubTopic, subTopic);

        if (subTopic != null) {
            MqttConnection.getInstance().subscribeTopic(subTopic);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCurrentTopic(String topic) {
        currentTopic = topic;
    }



    /**
     * An own-topic room with status 0 goes straight to requestChatRoom. Otherwise the stored user
     * name becomes the title and the stored subscribe topic is subscribed. Status then becomes 6
     * if it was 5 or more, else 4.
     */
    public void openChat(Activity openActivity, String wid, boolean isAgent) {

        int status = ChatRoomStore.getStatus(wid, isAgent);

        if (status == 0 && isOwnTopic(wid)) {
            requestChatRoom(wid, isAgent);
        } else {
            if (openActivity instanceof ChatActivity) {
                String lastMessage = ChatRoomStore.getUserName(wid, isAgent);
                ((ChatActivity) openActivity).setTitleAsync(lastMessage);
            }

            String subscribeTopic = ChatRoomStore.getSubscribeTopic(wid, isAgent);
            if (subscribeTopic == null) {
                requestChatRoom(wid, isAgent);
            }

            MqttConnection.getInstance().subscribeTopic(subscribeTopic);

            if (status >= 5) {
                ChatRoomStore.setChatStatus(wid, 6, isAgent);
            } else {
                ChatRoomStore.setChatStatus(wid, 4, isAgent);
            }
        }
    }


    /**
     * Subscribes the topic named in the fetched MQTT info. requestChatRoom calls this after a
     * successful room fetch.
     */
    public final void subscribePendingTopic() {
        if (mqttInfo != null) {
            String topic = mqttInfo.getTopicName();
            if (topic != null) {
                MqttConnection.getInstance().subscribeTopic(topic);
            }
        }
    }


    /**
     * Only the current work's id updates the message button. Any other wid, no current work, or a
     * current work without an id, returns with no change.
     */
    public void showMsgButton(String wid, boolean isAgent, boolean isImage, String content) {
        String currentWorkId = app.getCurrentWork() != null ? app.getCurrentWork().getWorkId() : null;
        if (currentWorkId != null) {
            if (!currentWorkId.equals(wid)) {
                return;
            }
        } else {
            return;
        }

        // isMine is true, so the label carries the user's own prefix.
        String textMsg = buildSenderLabel(true, isAgent, isImage, content);
        ChatMsgButton.getInstance().setMessageInfo(textMsg, wid, isAgent);
    }

    /**
     * If a ChatActivity is showing, it receives the text or file and marks the room read only when
     * its chat id equals the wid. Any other screen receives a preview label according to its type.
     * In the ChatActivity branch, an item with neither text nor file leaves textMsg null when it
     * reaches ChatMsgButton.
     */
    public final void updateChatUi(ChatItem item, String topic) {
        if (topic != null) {
            String wid = ChatUtils.extractWid(topic);
            boolean isAgent = isAgentTopic(topic);

            if (activity instanceof ChatActivity) {
                String textMsg = item.getChatText();
                String time = item.getTimeStamp();
                String msgId = item.getMsgId();
                String clientId = item.getClientId();

                String chatId = ((ChatActivity) activity).getChatId();

                if (!isNullOrEmpty(chatId)) {
                    if (chatId.equals(wid)) {
                        ChatRoomStore.setRead(wid, true, isAgent);
                    }
                }


                if (textMsg != null) {
                    ((ChatActivity) activity).onTextReceived(wid, textMsg, msgId, time, clientId, isAgent);
                    textMsg = buildSenderLabel(false, isAgent, false, textMsg);
                } else {
                    String fileName = item.getChatFile();

                    if (fileName != null) {
                        ((ChatActivity) activity).onFileReceived(wid, fileName, msgId, time, clientId, isAgent);
                        textMsg = buildSenderLabel(false, isAgent, true, "");
                    }
                }


                ChatMsgButton.getInstance().setMessageInfo(textMsg, wid, isAgent);
            } else {
                String textMsg;

                String content = item.getChatText();
                // Outside ChatActivity, a missing text is labelled as an image without checking
                // for a file.
                if (content != null) {
                    textMsg = buildSenderLabel(false, isAgent, false, content);
                } else {
                    textMsg = buildSenderLabel(false, isAgent, true, "");
                }

                ChatMsgButton.getInstance().setMessageInfo(textMsg, wid, isAgent);
                if (activity instanceof CarComing) {
                    ((CarComing) activity).openChat(textMsg, wid, isAgent);
                } else if (activity instanceof OnCar) {
                    ((OnCar) activity).updateChatButton(textMsg, wid, isAgent);
                } else if (activity instanceof ChatListActivity) {
                    ((ChatListActivity) activity).refreshRoom(wid, isAgent);
                } else if (activity instanceof MenuShareCoupon) {

                    ((CarComing) activity).openChat(textMsg, wid, isAgent);
                    ((OnCar) activity).updateChatButton(textMsg, wid, isAgent);
                }
            }

        }
    }

    /**
     * Status 1 is written before the asynchronous fetch, so an answer handled by
     * parseAnswerMessage in the meantime is accepted. On an "OK" result it subscribes the pending
     * topic, stores the user name and sets the title. A null or non-"OK" result changes nothing,
     * leaving status 1.
     */
    public final void requestChatRoom(String wid, boolean isAgent) {
        ChatRoomStore.setChatStatus(wid, 1, isAgent);

        ChatRoomFetchTask task = new ChatRoomFetchTask(app, new ResultCallback<ChatRoomResult>() {
            @Override
            public void onResult(ChatRoomResult result) {
                if (result != null) {
                    if (result.getResultCode().equals("OK")) {
                        subscribePendingTopic();
                        ChatRoomStore.setUserName(result.getWid(), result.getUserName(), result.isAgent());
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity) activity).setTitleAsync(result.getUserName());
                        }
                    }
                }
            }
        });

        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new RoomQuery("user." + app.getPhone(), wid, isAgent));
    }

    public static void clearInstance() {
        // Only drops the reference. Listeners and tasks still running keep the old manager
        // reachable.
        instance = null;
    }

    public static ChatRingManager getInstance() {
        if (instance == null) {
            instance = new ChatRingManager();
        }

        return instance;
    }
}
