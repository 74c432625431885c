/*
 * Describes how to reach the MQTT broker: status, client ID, password, plain and TLS hosts and
 * ports, a mode, a list of topics and a message text. Nothing in this class assigns these fields
 * beyond their defaults.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class MqttInfoItem implements Serializable {

    private String status = null;
    private String client_id = null;
    private String password = null;
    private String host = null;
    /**
     * 1883 and 8883 are the standard MQTT ports for plain and TLS connections.
     */
    private int port = 1883;
    private String ssl_host = null;
    private int ssl_port = 8883;
    private int mode = 0;
    private ArrayList<TopicItem> topic_list = null;

    private SftpInfo sftp;
    /**
     * Empty by default; the chat list shows it only when it is non-empty and the topic list is
     * null.
     */
    private String msg="";

    public class TopicItem {

        public static String topicOf(TopicItem tpi) {
            return tpi.topic;
        }

        public String topic;
    }

    public class SftpInfo {

    }

    public String getMsg() {
        return msg;
    }

    public String getSftpHost() {
        return null;
    }

    public String getSftpUser() {
        return null;
    }

    public String getSftpPassword() {
        return null;
    }

    public int getSftpPort() {
        return 22;
    }

    public String getSftpPath() {
        return null;
    }

    /**
     * Reads the first topic only; returns null when the list is null or empty or starts with null.
     */
    public String getTopicName() {
        if (topic_list != null
                && topic_list.size() > 0) {
            TopicItem tpi = topic_list.get(0);
            if (tpi != null) {
                return TopicItem.topicOf(tpi);
            }
        }
        return null;
    }

    public String getClientId() {
        return client_id;
    }

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }

    public int getPort() {
        return port;
    }

    public String getSslHost() {
        return ssl_host;
    }

    public int getSslPort() {
        return ssl_port;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the field itself rather than a copy, or null when no list was set.
     */
    public ArrayList<TopicItem> getTopicList() {
        return topic_list;
    }
}
