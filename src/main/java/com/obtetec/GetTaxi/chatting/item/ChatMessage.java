/*
 * Parses a chat-setup message: command, timestamp, work ID, the topics to publish and subscribe on
 * with their QoS levels, and the sender's identity. Only the constructors read the JSON. The
 * getters expose the work ID and the two topic names, and return null for the topics when no topic
 * block was present.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    private String timeStamp = null;
    private String workId = null;
    private String cmd = null;
    private TopicInfo topic = null;
    private SenderInfo from = null;

    public class TopicInfo {

        public String subscribeTopic = "", publishTopic = "";
        /**
         * Defaults to 2 for an empty TopicInfo, but the JSON constructor overwrites both with
         * optInt, which gives 0 for a missing key. Example: {"publish":"p"} leaves pubQos and
         * subQos at 0.
         */
        public int pubQos = 2, subQos = 2;

        public static String publishTopicOf(TopicInfo tpi) {
            return tpi.publishTopic;
        }

        public static String subscribeTopicOf(TopicInfo tpi) {
            return tpi.subscribeTopic;
        }
        public TopicInfo() {

        }

        public TopicInfo(JSONObject jsonObject) {
            this();
            this.publishTopic = jsonObject.optString("publish");
            this.subscribeTopic = jsonObject.optString("subscribe");
            this.pubQos = jsonObject.optInt("pub_qos");
            this.subQos = jsonObject.optInt("sub_qos");
        }
    }

    public class SenderInfo {

        public String clientId = "", username = "", userId = "";

        public SenderInfo() {

        }

        public SenderInfo(JSONObject jsonObject) {
            this();
            this.clientId = jsonObject.optString("client_id");
            this.username = jsonObject.optString("username");
            // The JSON key read here is "id".
            this.userId = jsonObject.optString("id");
        }
    }

    public ChatMessage() {
    }

    public String getPublishTopic() {
        if (topic != null) {
            return topic.publishTopic;
        }

        return null;
    }

    public String getSubscribeTopic() {
        if (topic != null) {
            return topic.subscribeTopic;
        }
        return null;
    }

    public String getWorkId() {
        return workId;
    }

    public ChatMessage(JSONObject jsonObject) {
        this();
        this.cmd = jsonObject.optString("cmd");
        this.timeStamp = jsonObject.optString("time_stamp");
        this.workId = jsonObject.optString("work_id");
        // Nested blocks are parsed only when present as JSON objects; otherwise topic and from
        // stay null.
        if (jsonObject.optJSONObject("topic") != null) {
            this.topic = new TopicInfo(jsonObject.optJSONObject("topic"));
        }
        if (jsonObject.optJSONObject("from") != null) {
            this.from = new SenderInfo(jsonObject.optJSONObject("from"));
        }
    }

}
