/*
 * Persists chat-room state as Gson JSON in the private SharedPreferences file "CHATUSER". Each
 * room's ChatRoomInfoItem is stored under "chat_info_" plus the wid, with "_agent" appended for
 * the agent side. Its message history is a JSON list stored under the room's subscribe topic, and
 * unsent messages live inside the info record itself. A room's record therefore needs a subscribe
 * topic, set through setChatInfo, before its history can be saved. Most methods read a record,
 * change a field and write it back, while isActive decides expiry and getAllChatRoomInfos and
 * cleanupExpiredRooms delete expired rooms and unsubscribe their topics through MqttConnection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.ChatItem;
import com.obtetec.GetTaxi.chatting.item.ChatRoomInfoItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ChatRoomStore {

    /**
     * Lifetime of a room in seconds, counted from its end time or else its timestamp; 216000
     * seconds is 60 hours.
     */
    public static int expireSeconds = 216000;

    /**
     * Keeps the room's last message, which the room list shows. Ignores a null wid or message. The
     * record is written directly rather than through saveChatInfo, so its wid is not set here. Its
     * timestamp becomes the current time in seconds.
     */
    public static void updateLastMessage(String wid, String message, boolean isAgent) {
        if (wid == null || message == null)
            return;

        ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
        if (info == null)
            info = new ChatRoomInfoItem();

        info.setMessage(message);
        info.setTimestamp((int) (System.currentTimeMillis() / 1000));

        SharedPreferences.Editor editor = getEditor();
        editor.putString(getPreferenceKey(wid, isAgent), new Gson().toJson(info));
        editor.commit();
    }

    /**
     * 根據wid更新所需要的線路資訊(發送和訂閱)
     */
    public static ChatRoomInfoItem setChatInfo(String wid, int status, String publishTopic, String subscribeTopic) {
        new StringBuilder().append("setChatInfoWithWid publish= ").append(publishTopic).append(" / subscribeTopic = ").append(subscribeTopic);

        if (wid == null || publishTopic == null || subscribeTopic == null)
            return null;

        // The side is inferred from the topic: a subscribe topic containing "/agent." marks an
        // agent room, so its record goes under the key ending in "_agent".
        boolean isAgent = subscribeTopic.contains("/agent.");
        ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
        if (info == null)
            info = new ChatRoomInfoItem();

        info.setStatus(status);
        info.setPublish(publishTopic);
        info.setSubscribe(subscribeTopic);
        info.setAgent(isAgent);

        // saveChatInfo also writes the wid into the record before storing it.
        saveChatInfo(wid, info, isAgent);
        return info;
    }

    /**
     * 更新chatitem 的狀態，with msgId
     */
    public static void updateChatItemStatus(String wid, boolean isAgent, String msgId, String cmd) {
        //更新local的cached list
        ArrayList<ChatItem> list = getChatItemList(wid, isAgent);
        // Without a stored list nothing is written; otherwise every item whose msgId matches gets
        // the new cmd, and the whole list is rewritten under the room's subscribe topic.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMsgId().equals(msgId))
                    list.get(i).setCmd(cmd);
            }
            saveChatItemList(wid, list, isAgent);
        }
    }

    public static void setChatStatus(String wid, int status, boolean fromAgent) {
        new StringBuilder().append("setChatStatusWithWid, status=").append(status).append(", isAgent=").append(fromAgent);

        ChatRoomInfoItem info = getChatRoomInfo(wid, fromAgent);
        if (info == null)
            info = new ChatRoomInfoItem();

        info.setStatus(status);
        info.setAgent(fromAgent);
        info.setWid(wid);

        saveChatInfo(wid, info, fromAgent);
        // Status 5 is copied onto the other side's record for the same wid, but only if that
        // record already exists; no new record is created for it.
        if (status == 5) {
            boolean anotherAgent = !fromAgent;
            ChatRoomInfoItem anotherInfo = getChatRoomInfo(wid, anotherAgent);
            if (anotherInfo != null) {
                anotherInfo.setStatus(status);
                anotherInfo.setAgent(anotherAgent);
                anotherInfo.setWid(wid);
                saveChatInfo(wid, anotherInfo, anotherAgent);
            }
        }
    }

    /**
     * 設定聊天室的已讀 / 未讀狀態
     */
    public static void setRead(String wid, boolean isRead, boolean isAgent) {
        if (wid == null)
            return;

        ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
        if (info == null)
            info = new ChatRoomInfoItem();
        info.setRead(isRead);

        // The record is written directly rather than through saveChatInfo.
        SharedPreferences.Editor editor = getEditor();
        editor.putString(getPreferenceKey(wid, isAgent), new Gson().toJson(info));
        editor.commit();
    }

    public static void setLastChatTime(String wid, ChatItem item, boolean isAgent) {
        if (wid == null || item == null)
            return;

        ChatRoomInfoItem infoItem = getChatRoomInfo(wid, isAgent);
        // Only an existing room record is updated; without one the call does nothing.
        if (infoItem != null) {
            String sendTime = item.getTimeStamp();
            long timeStamp; // 時間戳
            if (sendTime != null) {
                // The item's timestamp string is read as seconds; a non-numeric string makes
                // Long.parseLong throw NumberFormatException.
                timeStamp = Long.parseLong(sendTime);
            } else {
                timeStamp = 0;
            }

            // A missing or zero timestamp falls back to the current time in seconds.
            infoItem.setStartTime(timeStamp > 0 ? timeStamp : System.currentTimeMillis() / 1000);
            saveChatInfo(wid, infoItem, isAgent);
        }
    }

    /**
     * 更新聊天室的使用者名稱
     */
    public static void setUserName(String wid, String userName, boolean fromAgent) {
        new StringBuilder().append("setUserNameWithWid, username=").append(userName);
        ChatRoomInfoItem info = getChatRoomInfo(wid, fromAgent);

        if (info == null)
            info = new ChatRoomInfoItem();
        info.setUsername(userName);
        info.setAgent(fromAgent);
        info.setWid(wid);

        saveChatInfo(wid, info, fromAgent);
    }

    public static void setEndTime(String wid, double value) {
        // Only the non-agent record is touched, and only once: after endTime becomes non-zero,
        // later calls keep the earlier value.
        ChatRoomInfoItem info = getChatRoomInfo(wid, false);
        if (info != null) {
            if (info.getEndTime() == 0) {
                // Pattern "#" prints no fraction digits and HALF_DOWN picks the rounding, so
                // 1234.5 becomes "1234" and 1234.6 becomes "1235" before Integer.valueOf parses
                // it.
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.HALF_DOWN);
                info.setEndTime(Integer.valueOf(df.format(value)));
                saveChatInfo(wid, info, false);
            }
        }
    }

    public static void removePreference(String key) {
        removeKey(key);
    }

    public static void removeChatInfoEntry(String key, ChatRoomInfoItem info) {
        deleteChatInfo(key, info);
    }

    public static void addChatItem(String wid, ChatItem item, boolean isAgent) {
        if (wid == null || item == null)
            return;

        //讀取整個list
        ArrayList<ChatItem> list = getChatItemList(wid, isAgent);

        // The first item of a room also records its start time through setLastChatTime, which acts
        // only if the room record exists.
        if (list == null) {
            list = new ArrayList<>();
            setLastChatTime(wid, item, isAgent);
        }
        list.add(item);
        saveChatItemList(wid, list, isAgent);
    }

    public static void addUnsendChatItem(String wid, ChatItem item, boolean isAgent) {
        new StringBuilder().append("addChatItemToUnsendList, wid=").append(wid);
        if (wid == null || item == null)
            return;

        // Unsent items live inside the room record, so the list is read from and saved back into
        // that record.
        ArrayList<ChatItem> list = getUnsendList(wid, isAgent);
        if (list == null) {
            list = new ArrayList<>();
            setLastChatTime(wid, item, isAgent);
        }
        list.add(item);
        saveUnsendList(wid, list, isAgent);
    }

    public static void clearUnsendList(String wid, boolean isAgent) {
        new StringBuilder().append("clearUnsendList, wid=").append(wid).append(", isAgent=").append(isAgent);

        if (wid == null)
            return;
        ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
        if (info == null)
            info = new ChatRoomInfoItem();
        // A missing record is created first, so clearing also leaves a stored record behind.
        info.clearUnSendList();
        saveChatInfo(wid, info, isAgent);
    }

    /**
     * 取得目前聊天室的狀態
     */
    public static ChatRoomInfoItem getChatRoomInfo(String wid, boolean isAgent) {
        if (wid == null)
            return null;

        // A missing key yields "", which Gson parses to null, so callers get null for an unknown
        // room.
        String json = getPreferences().getString(getPreferenceKey(wid, isAgent), "");
        return new Gson().fromJson(json, ChatRoomInfoItem.class);
    }

    public static ArrayList<ChatItem> getChatItemList(String wid, boolean isAgent) {
        new StringBuilder().append("getChatItemListWithWid, wid=").append(wid).append(", isAgent=").append(isAgent);
        if (wid == null)
            return null;

        // History is keyed by the room's subscribe topic, not by the wid, so a room with no record
        // or no topic has no list.
        String key = getSubscribeTopic(wid, isAgent);
        new StringBuilder().append("getChatItemListWithWid, key=").append(key);
        if (key == null)
            return null;

        Gson parser = new Gson();
        String json = getPreferences().getString(key, "");

        if (json != null) {
            return (ArrayList<ChatItem>) parser.fromJson(json, new TypeToken<ArrayList<ChatItem>>() {
            }.getType());
        }

        return null;
    }

    /**
     * Each call returns a new editor on the same file, so changes persist only once that editor is
     * committed or applied.
     */
    public static SharedPreferences.Editor getEditor() {
        return TaxiApp.getAppContext().getSharedPreferences("CHATUSER", Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getPreferences() {
        return TaxiApp.getAppContext().getSharedPreferences("CHATUSER", Context.MODE_PRIVATE);
    }

    public static int getStatus(String wid, boolean fromAgent) {
        ChatRoomInfoItem item = getChatRoomInfo(wid, fromAgent);
        if (item != null)
            return item.getStatus();
        return 0;
    }

    /**
     * 取得目前聊天列表中 尚未結束的對話
     */
    public static ArrayList<ChatRoomInfoItem> getAllChatRoomInfos() {
        // Returns the active room records of both sides and, as a side effect, deletes each
        // expired one along with its history and topic subscription.
        SharedPreferences pre = getPreferences();

        Map<String, ?> map = pre.getAll();
        if (map != null) {
            ArrayList<ChatRoomInfoItem> list = new ArrayList<>();
            ChatRoomInfoItem infoItem;

            Set<? extends Map.Entry<String, ?>> set = map.entrySet();
            for (Map.Entry<String, ?> entry : set) {
                String key = entry.getKey();
                // The prefix selects room records only; history lists stored under topic keys are
                // skipped.
                if (key != null && key.startsWith("chat_info_")) {
                    Gson parser = new Gson();
                    String json = pre.getString(key, "");
                    if (json != null) {
                        if ((infoItem = parser.fromJson(json, ChatRoomInfoItem.class)) != null) {
                            if (isActive(infoItem)) {
                                list.add(infoItem);
                            } else {
                                deleteChatInfo(key, infoItem);
                            }
                        }
                    }
                }
            }
            return list;
        }

        return null;
    }

    public static String getPreferenceKey(String wid, boolean isAgent) {
        // For example, wid "42" gives "chat_info_42", or "chat_info_42_agent" for the agent side.
        String key = "chat_info_" + wid;
        if (isAgent)
            key += "_agent";
        return key;
    }

    /**
     * 根據wid取得特定的發送Topic
     */
    public static String getPublishTopic(String wid, boolean isAgent) {
        new StringBuilder().append("getPublishTopicWithWid, wid=").append(wid).append(", isAgent=").append(isAgent);
        ChatRoomInfoItem item = getChatRoomInfo(wid, isAgent);
        if (item != null) {
            new StringBuilder().append("getPublishTopicWithWid, publish=").append(item.getPublish());
            return item.getPublish();
        }
        return null;
    }

    /**
     * 根據wid取得目前訂閱的Topic
     */
    public static String getSubscribeTopic(String wid, boolean isAgent) {
        ChatRoomInfoItem item = getChatRoomInfo(wid, isAgent);
        if (item != null) {
            return item.getSubscribe();
        }
        return null;
    }

    public static ArrayList<ChatItem> getUnsendList(String wid, boolean isAgent) {
        new StringBuilder().append("getUnsendListWithWid, wid=").append(wid);
        if (wid == null)
            return null;

        ChatRoomInfoItem item = getChatRoomInfo(wid, isAgent);
        if (item == null)
            item = new ChatRoomInfoItem();

        ArrayList<ChatItem> unsendList = item.getUnSendList();
        if (unsendList != null) {
            new StringBuilder().append("getUnsendListWithWid, unsendList.size=").append(unsendList.size());
        }
        return item.getUnSendList();
    }

    public static String getUserName(String wid, boolean isAgent) {
        ChatRoomInfoItem item = getChatRoomInfo(wid, isAgent);
        if (item != null)
            return item.getUsername();
        return null;
    }

    public static Boolean checkActive(String wid, boolean isAgent) {
        if (wid != null) {
            ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
            if (info != null)
                return isActive(info);
        }
        return false;
    }

    public static boolean isActive(ChatRoomInfoItem item) {
        if (item != null) {

            String wid = item.getWid();
            // A room for which ChatRingManager's isOwnTopic returns true counts as active
            // regardless of time.
            if (wid != null && ChatRingManager.getInstance().isOwnTopic(wid))
                return true;

            long endTime;
            // Expiry is measured from endTime when set, otherwise from the record's timestamp.
            if (item.getEndTime() != 0) {
                endTime = item.getEndTime();
            } else {
                endTime = item.getTimestamp();
            }

            // With neither time recorded, the room never expires.
            if (endTime == 0)
                return true;

            long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

            long diff = currentTime - endTime;
            // With endTime 1,000,000, a current time of 1,100,000 gives a diff of 100,000 and
            // stays active, while 1,300,000 gives 300,000 and expires; an endTime in the future
            // gives a negative diff and counts as inactive.
            if (diff >= 0 && diff < expireSeconds)
                return true;
        }

        return false;
    }

    /**
     * 刪除本地的聊天室資訊與其訂閱的歷史紀錄
     *
     * @param key  preference key
     * @param info ChatRoomInfoItem
     */
    public static void deleteChatInfo(String key, ChatRoomInfoItem info) {
        // Unsubscribes the room's topic through MqttConnection, then removes both the topic-keyed
        // history and the room record.
        if (key != null && info != null) {
            String subscribe = info.getSubscribe();
            if (subscribe != null)
                MqttConnection.getInstance().unsubscribeTopic(subscribe);

            removeKey(subscribe);
            removeKey(key);
        }
    }

    /**
     * 清除逾時的聊天室與內容
     */
    public static void cleanupExpiredRooms() {

        // The scan runs on AsyncTask's background executor, so this method returns before any room
        // is removed.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ChatRoomInfoItem infoItem;

                SharedPreferences pre = getPreferences();
                Map<String, ?> allEntries = pre.getAll();

                for (Map.Entry<String, ?> info : allEntries.entrySet()) {
                    String key = info.getKey();
                    if (key != null) {
                        if (key.startsWith("chat_info_")) {
                            Gson parser = new Gson();
                            String json = pre.getString(key, "");
                            infoItem = parser.fromJson(json, ChatRoomInfoItem.class);

                            if (infoItem != null && !isActive(infoItem)) {
                                removeChatInfoEntry(key, infoItem);
                            }
                        }
                    } else {
                        removePreference(key);
                    }
                }
            }
        });
    }

    /**
     * apply updates memory at once and writes to disk in the background, unlike the synchronous
     * commit used by the write methods.
     */
    public static void removeKey(String key) {
        new StringBuilder().append("Remove = ").append(key);
        SharedPreferences.Editor editor = getEditor();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 根據wid刪除聊天室資訊
     */
    public static void deleteChatRoom(String wid, boolean isAgent) {
        if (wid != null) {
            ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
            if (info != null)
                deleteChatInfo(getPreferenceKey(wid, isAgent), info);
        }
    }

    /**
     * 把所有的chatTopic的status改為close
     */
    public static void closeAllRooms() {
        // Raises every room record of either side with a status below 5 to 5, leaving higher ones
        // as they are; one editor is reused and committed after each change.
        String chatPreKey = "chat_info_";
        SharedPreferences pre = getPreferences();
        SharedPreferences.Editor editor = getEditor();

        Map<String, ?> allEntries = pre.getAll();

        if (allEntries != null) {
            for (Map.Entry<String, ?> info : allEntries.entrySet()) {
                String key = info.getKey();
                if (key != null && key.startsWith(chatPreKey)) {
                    Gson parser = new Gson();
                    String json = pre.getString(key, "");
                    if (json != null) {
                        ChatRoomInfoItem item = parser.fromJson(json, ChatRoomInfoItem.class);
                        if (item.getStatus() < 5) {
                            item.setStatus(5);
                            editor.putString(key, new Gson().toJson(item));
                            editor.commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * 將ChatRoomInfoItem結構化之後存下來
     */
    public static void saveChatInfo(String wid, ChatRoomInfoItem item, boolean isAgent) {
        // A null wid or item is ignored; otherwise the wid is set so that the stored record
        // carries the wid of its key.
        if (wid != null && item != null) {
            item.fillTimestampIfMissing();
            item.setWid(wid);

            SharedPreferences.Editor editor = getEditor();
            editor.putString(getPreferenceKey(wid, isAgent), new Gson().toJson(item));
            editor.commit();

            getChatItemList(wid, false);
        }
    }

    /**
     * 更新聊天紀錄
     */
    public static void saveChatItemList(String wid, ArrayList<ChatItem> list, boolean isAgent) {
        // The key is the subscribe topic from the room record, so setChatInfo must already have
        // stored one for this wid and side.
        if (wid == null || list == null)
            return;
        SharedPreferences.Editor editor = getEditor();
        editor.putString(getSubscribeTopic(wid, isAgent), new Gson().toJson(list));
        editor.commit();
    }

    public static void saveUnsendList(String wid, ArrayList<ChatItem> list, boolean isAgent) {
        if (wid == null || list == null)
            return;

        // The whole room record is rewritten through saveChatInfo, and a missing record is
        // created.
        ChatRoomInfoItem info = getChatRoomInfo(wid, isAgent);
        if (info == null)
            info = new ChatRoomInfoItem();
        info.setUnSendList(list);
        saveChatInfo(wid, info, isAgent);
    }

}
