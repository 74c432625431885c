/*
 * Shows the phone numbers the user has invited, refreshed on each resume. For a non-guest user it
 * runs InviteQueryTask behind a waiting dialog. A reply with status "OK" and a non-zero "code"
 * shows the server's "info" in a dialog. Otherwise the "phone" array fills the list, and the
 * number count goes into the title.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.ErrorLogger;
import unnamed.TaxiUtils;
import unnamed.InviteRecordAdapter;
import unnamed.InviteQueryTask;
import unnamed.BaseActivity;

public class MenuInviteQry extends BaseActivity {

    public MtaxiButton closeButton;
    public ListView recipientList;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_invite_qry);
        initViews();
        bindListeners();
        init();
    }

    public final void initViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        recipientList = (ListView) findViewById(R.id.invite_rec_list);
        titleView = (TextView) findViewById(R.id.title);
    }

    public final void bindListeners() {
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        finish();
    }

    public final void init() {
        // Dividers are added once here; the list's contents are loaded in onResume.
        TaxiUtils.addListDividers(this, recipientList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning to this screen.
        loadInviteList();
    }

    public final void loadInviteList() {
        // Leaves the list empty for a guest, who has no referral record.
        if (app.getAppStrings().isGuest()) {
            return;
        }
        DialogUtils.showWaitingWithMessage(this, getString(R.string.waiting));
        final InviteQueryTask asyncTask = new InviteQueryTask(this, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // A null result is ignored, leaving the list as it was.
                if (result != null) {
                    DialogUtils.dismissProgress();
                    try {
                        // Any status other than "OK" changes nothing on screen.
                        if ("OK".equals(result.getString("status"))) {
                            if (result.has("code") && result.getInt("code") != 0) {
                                DialogUtils.showOkDialog(MenuInviteQry.this,
                                        getString(R.string.note),
                                        result.getString("info"));
                            } else {
                                JSONArray array = result.getJSONArray("phone");
                                int nRecipients = array.length();
                                ArrayList<String> phoneList = new ArrayList<String>();
                                for (int i = 0; i < nRecipients; i++) {
                                    // Each element is cast to String; a non-string element throws,
                                    // and the catch logs it without updating the list.
                                    phoneList.add((String) array.get(i));
                                }
                                recipientList.setAdapter(new InviteRecordAdapter(MenuInviteQry.this, phoneList));
                                // Example: three numbers give a title such as "<title text> (3)".
                                titleView.setText(String.format(Locale.TAIWAN, "%s (%d)",
                                        getString(R.string.menu_share_invite_coupon_title),
                                        nRecipients));

                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        });
        // The task takes no parameters and runs on its own single-thread executor.
        asyncTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
    }
}
