/*
 * Wraps a list of answer topics and exposes the title, message and detail of the first topic only.
 * Each getter returns null when no first topic exists.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatAnswerItem implements Serializable {

    private String status = null;
    private ArrayList<AnswerTopic> topic_list = null;

    public class AnswerTopic {

        public String title;
        public String detail;
        public String message;

        public static String detailOf(AnswerTopic topic) {
            return topic.detail;
        }

        public static String messageOf(AnswerTopic topic) {
            return topic.message;
        }

        public static String titleOf(AnswerTopic topic) {
            return topic.title;
        }
    }

    /**
     * Returns null if the list is null or empty or its first entry is null; later topics are never
     * read.
     */
    public String getTitle() {
        if (topic_list != null
                && topic_list.size() > 0) {
            AnswerTopic topic = topic_list.get(0);
            if (topic != null) {
                return AnswerTopic.titleOf(topic);
            }
        }
        return null;
    }

    /**
     * Follows the same first-topic rule as getTitle.
     */
    public String getMessage() {
        if (topic_list != null
                && topic_list.size() > 0) {
            AnswerTopic topic = topic_list.get(0);
            if (topic != null) {
                return AnswerTopic.messageOf(topic);
            }
        }
        return null;
    }

    /**
     * Follows the same first-topic rule as getTitle.
     */
    public String getDetail() {
        if (topic_list != null
                && topic_list.size() > 0) {
            AnswerTopic topic = topic_list.get(0);
            if (topic != null) {
                return AnswerTopic.detailOf(topic);
            }
        }
        return null;
    }
}
