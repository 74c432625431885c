/*
 * Collects a member id for one company, sends it with the company id through
 * OpenSigningMemberTask, and reports the outcome in a dialog. onCreate binds views and wires
 * listeners, then reads the company id from the launching intent, so companyId is set before any
 * click can send a request. On an "OK" status the member id is written to CompanyMemberDb and the
 * stored list is pushed to the app. Confirming the success dialog ends the page with RESULT_OK,
 * which MenuPayOpenSigning relays to close itself too.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.AddressLookupCallback;
import unnamed.BaseActivity;
import unnamed.CompanyMember;
import unnamed.CompanyMemberDb;
import unnamed.DialogUtil;
import unnamed.OpenSigningMemberTask;

public class MenuOpenSigningNotTelOpen extends BaseActivity{

    public EditText memberIdEdit;
    public MtaxiButton completeButton;
    public MtaxiButton backButton;
    /**
     * Read from the "companyId" intent extra in init; it is the key under which the member id is
     * inserted or updated, and it is null if the extra is absent.
     */
    public String companyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_open_signing_not_tel_open);
        bindViews();
        setListeners();
        init();
    }

    //================================================================================
    // Helpers
    //================================================================================
    public final void bindViews(){
        // Bind views
        memberIdEdit = findViewById(R.id.edit_member_id);
        completeButton = findViewById(R.id.btn_complete);
        backButton = findViewById(R.id.btn_back);
    }

    /**
     * Returns at once for an empty id, so no waiting dialog or request is started; otherwise the
     * task runs on a new single-thread executor with companyId then memberId as its arguments, and
     * the result arrives in the callback.
     */
    public final void requestSigning(){
        final String memberId = memberIdEdit.getText().toString();
        if(memberId.length() == 0) return;

        DialogUtil.showWaiting(this);

        //request
        new OpenSigningMemberTask(app, new AddressLookupCallback<OpenSigningMemberTask.Response>() {
            @Override
            public void onResult(OpenSigningMemberTask.Response response) {
                DialogUtil.dismissProgress();
                // A null response and a response without data are both treated as no reply and
                // show the no_resp text as a failure.
                if (response == null || response.getData() == null) {
                    showResultMessage(getString(R.string.no_resp), false);
                    return;
                }else{
                    if ("OK".equals(response.getData().getStatus())) {
                        // Success: store the member id for this company
                        CompanyMemberDb dbHelper = new CompanyMemberDb(app);
                        dbHelper.open();
                        // 如果沒有 database 則新增,有則更新回傳資料
                        if (dbHelper.find(companyId) == null) {
                            dbHelper.insert(new CompanyMember(companyId, memberId));
                        } else {
                            dbHelper.update(companyId, memberId);
                        }
                        // Push the updated list to the app instance
                        if (dbHelper.getAll() != null) {
                            app.setCompanyMembers(dbHelper.getAll());
                        }
                        dbHelper.close();

                        // The server message is shown with success set, so tapping OK closes the
                        // page with RESULT_OK.
                        showResultMessage(response.getData().getMessage(), true);
                    } else {
                        // Failure
                        showResultMessage(response.getData().getMessage(), false);
                    }
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), companyId, memberId);
    }

    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint dialog is shown for an empty id, but requestSigning is still called; it
                // returns early on the same empty check, so no request is sent.
                if(memberIdEdit.getText().length() == 0){
                    DialogUtil.showGravityDialog(MenuOpenSigningNotTelOpen.this, getString(R.string.note), getString(R.string.menu_open_signing_not_tel_open_hint), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                requestSigning();
            }
        });
    }

    /**
     * Only a success dialog sets RESULT_OK and finishes when OK is tapped; a failure dialog just
     * closes and leaves the user on the page to try again. The progress dialog is dismissed here
     * as well, so callers need not dismiss it first.
     */
    public final void showResultMessage(String message, final boolean success){

        DialogUtil.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                }

                dialog.dismiss();
            }
        });
        DialogUtil.dismissProgress();
    }

    public final void init(){
        companyId = getIntent().getStringExtra("companyId");
    }
}
