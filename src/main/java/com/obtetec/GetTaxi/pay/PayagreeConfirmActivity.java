/*
 * Shows an address message and a fare message for the rider to confirm. On confirm it opens the
 * chat for the current work, sending the same text as an automatic message, or closes if chat is
 * not available. Back closes the screen. When the chat returns, this screen closes as well, so the
 * user does not come back to a confirmation that is already done.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.ActionTracker;

public class PayagreeConfirmActivity extends ActionTracker {

    public TextView messageText; //主文字呈現
    public MtaxiButton backButton, okButton;

    //地址
    public String addressMsg;
    public String fareMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payagree_confirm);
        bindViews();
        setListeners();
        init();
    }

    public final void bindViews() {
        messageText = (TextView) findViewById(R.id.text_msg);
        backButton = (MtaxiButton) findViewById(R.id.btn_back); //返回上一頁
        okButton = (MtaxiButton) findViewById(R.id.btn_ok); //我確認了,去聊天室
    }
    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() { //return, 回上一頁
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() { //go to ChatRoom
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
    }
    public final void openChat() {
        // Chat opens only when there is a current work with an id and its car info enables chat.
        // Otherwise confirming just closes the screen.
        boolean wizardChatEnable = app.getCurrentWork() != null &&
                app.getCurrentWork().getWorkId() != null && app.getCurrentWork().getCarInfo() != null && app.getCurrentWork().getCarInfo().isChatFuncEnabled();
        if (wizardChatEnable) {
            Intent intent = new Intent(this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("wid", app.getCurrentWork().getWorkId());
            bundle.putBoolean("isAgent", false);
            // The automatic chat message is the same address and fare text that init shows on
            // screen.
            bundle.putString("autoMsg", addressMsg + "\n" + fareMsg);
            intent.putExtras(bundle);
            // Request code 0 is what onActivityResult checks in order to close this screen
            // afterwards.
            startActivityForResult(intent, 0);
        } else {
            finish();
        }
    }

    public final void init() {
        Intent intent = getIntent();
        addressMsg = intent.getStringExtra("addressMsg");
        fareMsg = intent.getStringExtra("fareMsg");
        messageText.setText(addressMsg + "\n" + fareMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chat request uses code 0, and any result code from it closes this screen.
        if (requestCode==0){
            finish();
        }
    }

}
