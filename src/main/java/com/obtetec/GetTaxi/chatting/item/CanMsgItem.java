/*
 * Holds a list of answer options and flattens them into their texts.
 */
package com.obtetec.GetTaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class CanMsgItem implements Serializable {
    private ArrayList<AnswerOption> dataList;

    public class AnswerOption {
        public String text;
    }

    public ArrayList<String> getTexts() {
        // Returns null when there is no list; otherwise a new list that skips null texts, so it
        // may be empty.
        if (dataList == null) return null;

        ArrayList<String> texts = new ArrayList<>();

        for (AnswerOption answerOption : dataList) {
            if (answerOption.text != null) {
                texts.add(answerOption.text);
            }
        }
        return texts;
    }
}
