/*
 * A process-wide singleton that drives a chat shortcut button. It shows the latest chat text,
 * styled by focus, or a hint when there is no text, and remembers which work ID and agent flag
 * that text belongs to. Other code must assign the button field first; while it is null, every
 * update leaves the view untouched.
 */
package com.obtetec.GetTaxi.chatting.item;

import android.content.Context;
import android.widget.Button;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.io.Serializable;

import unnamed.ChatRoomRepository;

public class ChatMsgButton implements Serializable {

    public static ChatMsgButton instance;

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static ChatMsgButton getInstance() {
        if (instance == null) {
            instance = new ChatMsgButton();
        }
        return instance;
    }

    public Button button = null;

    /**
     * Clears the repository cache and the stored text, but leaves focus, work ID and agent flag
     * unchanged.
     */
    public void reset(){
        ChatRoomRepository.clearCache();
        mText = "";
    }

    private String mWid = null;
    public boolean isAgent=false;

    public void setAgent(boolean isAgent){
        this.isAgent=isAgent;
    }

    public boolean mIsFocus = false;
    private String mText;

    /**
     * Chat text wins over hint. Example: ("hi", "x") shows "hi" in the style set by mIsFocus; ("",
     * "x") clears the text and shows hint "x" in the plain style; ("", "") changes nothing.
     */
    public final void updateButton(String chat, String hint) {
        if (button!=null) {

            Context context = TaxiApp.getAppContext();

            // Only this branch updates mText; the hint branch leaves it as it was.
            if(chat!=null && !chat.isEmpty()){ //有訊息

                button.setText(chat);
                mText = chat;

                if (mIsFocus) {
                    button.setBackground(context.getResources().getDrawable(R.drawable.chat_shape_msg_foc_btn));
                    button.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    button.setBackground(context.getResources().getDrawable(R.drawable.chat_shape_msg_btn));
                    button.setTextColor(context.getResources().getColor(R.color.dark_gray));
                }

            }else if(hint!=null && !hint.isEmpty()){ //沒訊息

                button.setBackground(context.getResources().getDrawable(R.drawable.chat_shape_msg_btn));
                button.setTextColor(context.getResources().getColor(R.color.dark_gray));
                button.setHint(hint);
                button.setText(null);
            }
        }
    }

    /* 顯示靜態的樣式，沒有訊息的前提下 */
    public void showHint(String hint) {
        if (button!=null) {
            updateButton("",hint);
        }
    }

    /**
     * Nothing is stored unless the button exists, including wid and the agent flag; setMessageInfo
     * records them without a button. An empty msg leaves the view as it is, because the hint
     * passed along is also empty.
     */
    public void setFocusedMessage(String msg, String newWid, boolean isAgent){
        if (button!=null) {
            mIsFocus = true;
            updateButton(msg,"");
            this.mWid = newWid;
            this.isAgent=isAgent;
            this.mText=msg;
        }
    }

    public void setMessageInfo(String message, String newWid, boolean isAgent) {
        this.mWid = newWid;
        this.isAgent=isAgent;
        this.mText = message;
    }

}
