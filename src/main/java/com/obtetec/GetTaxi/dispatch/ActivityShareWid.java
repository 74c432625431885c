/*
 * Loads and shares the trip's share text. onCreate binds the views, reads the trip id from the
 * intent and starts loadShareMessage. The share button stays disabled until that request's
 * callback stores shareMessage on the main thread. The share click then hands shareMessage to the
 * share sheet.
 */
package com.obtetec.GetTaxi.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.ShareWidTask;

/**
 * Shares the running trip given by the extra "wid": the dispatch service gives the text with the
 * trip's link, shown here, and the share button hands it to the system share sheet. A refused or
 * failed request shows its message, and there is nothing to share.
 */
public class ActivityShareWid extends BaseTaxiActivity {
    public String wid;
    public String shareMessage;
    public MtaxiButton backButton, shareButton;
    public TextView shareText;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        shareButton = (MtaxiButton) findViewById(R.id.btn_share);
        shareText = (TextView) findViewById(R.id.text_share);
    }

    public final void loadShareMessage() {
        ShareWidTask task = new ShareWidTask(app, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // A null result (no reply) and any status other than "OK" both end in the dialog:
                // a null result shows the no-response text, and otherwise the reply's own "msg" is
                // shown.
                if (result != null && "OK".equals(result.optString("status"))) {
                    shareMessage = result.optString("share_msg");
                    shareText.setText(shareMessage);
                    shareButton.setEnabled(true);
                } else {
                    DialogUtils.showOkDialog(ActivityShareWid.this, null, result != null ? result.optString("msg") : getString(R.string.no_resp));
                }
            }
        });
        // The request runs off the main thread on a fresh single-thread executor per call, with
        // the trip id as its only argument.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), wid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_wid);
        // The views must be bound before the lines below touch shareText and shareButton.
        bindViews();
        wid = getIntent().getStringExtra("wid");
        shareText.setText("");
        // Disabled here, the button can be pressed only after a successful reply has filled
        // shareMessage.
        shareButton.setEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The chooser is titled with share_wid_title and lets the user pick the target app
                // each time.
                startActivity(Intent.createChooser(intent, getString(R.string.share_wid_title)));
            }
        });
        loadShareMessage();
    }
}
