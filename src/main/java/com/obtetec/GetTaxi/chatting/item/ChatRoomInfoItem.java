/*
 * Describes one chat room in the list: its work ID, publish and subscribe topics, a user name, the
 * latest message and its time, read and status flags, start and end times, and any chat items not
 * yet sent. Instances are mutable records filled through setters. The timestamp, in seconds,
 * drives sorting both through compareTo and in the list screen.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatRoomInfoItem implements Serializable, Comparable<ChatRoomInfoItem> {

    private int status=0;
    private boolean isAgent = false;
    private String wid = null;
    private String publish = null;
    private String subscribe = null;
    private String username = null;
    /**
     * Seconds since the epoch; 0 means unset, and fillTimestampIfMissing replaces it.
     */
    private long timestamp = 0;
    private String message = null;
    private boolean read = false;
    /**
     * null means there are no pending items; clearUnSendList resets the field to this.
     */
    private ArrayList<ChatItem> unSendList=null;

    private long startTime = 0;
    private long endTime = 0;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Takes a boxed Boolean, so passing null throws when it is unboxed.
     */
    public void setAgent(Boolean agent) {
        isAgent = agent;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnSendList(ArrayList<ChatItem> unSendList) {
        this.unSendList = unSendList;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    /* 時間為0時補上目前時間 */
    public void fillTimestampIfMissing() {
        // Converts the millisecond clock to whole seconds, matching the unit of timestamp.
        // Example: 5,250 ms becomes 5.
        if (timestamp == 0) {
            // seconds since 1970-01-01 (UTC)
            this.timestamp = System.currentTimeMillis() / 1000L;
        }
    }

    /* 清空未送出資訊 */
    public void clearUnSendList() {
        unSendList = null;
    }

    // sort by timestamp
    @Override
    public int compareTo(ChatRoomInfoItem other) {
        // Orders ascending, oldest first; the list screen sorts with its own descending comparator
        // instead.
        return Long.compare(this.timestamp, other.timestamp);

    }

    public long getEndTime() {
        return endTime;
    }

    public String getPublish() {
        return publish;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns a boxed Boolean, which is never null because the field is primitive.
     */
    public Boolean isAgent() {
        return isAgent;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<ChatItem> getUnSendList() {
        return unSendList;
    }

    public String getUsername() {
        return username;
    }

    public String getWid() {
        return wid;
    }
}
