/*
 * Carries a chat receipt between clients, either built locally as a "msg_read" notice for a given
 * message or parsed from a JSON object with snake_case keys.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatClientItem implements Serializable {
    /**
     * Empty strings by default, so these getters return "" rather than null for unset fields; only
     * cmd starts as null.
     */
    private String topic = "", msgId = "", timeStamp = "", fromClientId = "", clientId = "";

    private boolean mine;
    private String cmd;

    public ChatClientItem() {
    }

    public String getClientId() {
        return clientId;
    }

    public String getCmd() {
        return cmd;
    }

    public String getFromClientId() {
        return fromClientId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isMine() {
        return mine;
    }

    /**
     * Always builds an outgoing read receipt: cmd is fixed to "msg_read" and mine to false.
     */
    public ChatClientItem(String topic, String msgId, String timeStamp, String fromClientId, String clientId) {
        this();
        this.cmd = "msg_read";
        this.mine = false;
        this.topic = topic;
        this.msgId = msgId;
        this.timeStamp = timeStamp;
        this.fromClientId = fromClientId;
        this.clientId = clientId;
    }

    /**
     * optString yields "" for absent keys, so missing fields read as empty; mine keeps its default
     * of false.
     */
    public ChatClientItem(JSONObject jsonObject) {
        this();
        this.cmd = jsonObject.optString("cmd");
        this.topic = jsonObject.optString("topic");
        this.msgId = jsonObject.optString("msg_id");
        this.timeStamp = jsonObject.optString("time_stamp");
        this.fromClientId = jsonObject.optString("from_client_id");
        this.clientId = jsonObject.optString("client_id");
    }

}
