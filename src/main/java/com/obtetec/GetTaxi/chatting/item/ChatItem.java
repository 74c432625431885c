/*
 * Represents one chat message: the sender's client ID, a message ID, a timestamp, a command,
 * whether it is the user's own, and a content part holding text or a file reference. It is built
 * either field by field through setters or from a JSON object. getChatText and getChatFile read
 * through the content part and return null when there is none.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatItem implements Serializable {

    private String timeStamp = null;
    private String clientId = null;
    private String msgId = null;
    private String cmd = "";

    private boolean mine=false;
    private ChatContent chat = null;

    public ChatContent getChat() {
        return chat;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCmd() {
        return cmd;
    }

    public String getChatFile() {
        if (chat != null) {
            return chat.getFile();
        }
        return null;
    }

    public boolean isMine() {
        return mine;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getChatText() {
        if (chat != null) {
            return chat.getText();
        }

        return null;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * An inner, non-static class, so a ChatContent can only be created through a ChatItem
     * instance.
     */
    public class ChatContent {

        public String text = null;
        public String file = null;

        public ChatContent() {

        }

        public String getText() {
            return text;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * text stays null when its key is absent, but file becomes "" through optString, so test
         * file for empty rather than null.
         */
        public ChatContent(JSONObject jsonObject) {
            this();

            if (jsonObject.has("text")) {
                this.text = jsonObject.optString("text");
            }
            this.file = jsonObject.optString("file");
        }
    }

    /**
     * Replaces the whole content part, so any text set earlier is lost; a null file leaves the
     * current content unchanged.
     */
    public void setChatFile(String file) {
        if (file != null) {
            ChatContent cnt = new ChatContent();
            cnt.setFile(file);
            this.chat = cnt;
        }
    }

    /**
     * Same replacement rule: setting text drops any file set earlier, and null is ignored.
     */
    public void setChatText(String text) {
        if (text != null) {
            ChatContent cnt = new ChatContent();
            cnt.setText(text);
            this.chat = cnt;
        }
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ChatItem(){

    }

    public ChatItem(JSONObject jsonObject) {
        this();
        this.clientId = jsonObject.optString("client_id");

        // chat stays null when the "chat" key is missing or is not a JSON object.
        if (jsonObject.optJSONObject("chat") != null) {
            this.chat = new ChatContent(jsonObject.optJSONObject("chat"));
        }
        this.timeStamp = jsonObject.optString("time_stamp");
        this.msgId = jsonObject.optString("msg_id");
        this.cmd = jsonObject.optString("cmd");
        // optBoolean gives false when "mine" is absent.
        this.mine = jsonObject.optBoolean("mine");
    }
}
