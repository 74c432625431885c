/*
 * Starts opening signing payment for a member id and branches on the server's answer. The complete
 * button sends the entered id through EbillOpenStepTask. A "NotTelOpen" result forwards the id to
 * MenuOpenSigningNotTelOpen with request code 1; any other result is shown in a dialog whose OK
 * closes this page with RESULT_OK only when the detail result is "1". A RESULT_OK from the
 * follow-up page likewise ends this page with RESULT_OK. init turns the email addresses and phone
 * numbers in the comment text into tappable links.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import unnamed.AddressLookupCallback;
import unnamed.BaseActivity;
import unnamed.DialogUtil;
import unnamed.EbillOpenStepTask;

public class MenuPayOpenSigning extends BaseActivity {

    public EditText memberIdEdit;
    public MtaxiButton completeButton;
    public MtaxiButton backButton;
    public TextView commentText;

    /**
     * When the payload result equals this code and a detail is present, the detail's message
     * replaces the payload message.
     */
    public String fareEastoneCode = "fareastone";
    public String telOkCode = "TelOK";
    public String telFailCode = "TelFail";
    /**
     * Codes compared against response.getPayload().getResult().
     */
    public String notTelOpenCode = "NotTelOpen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_pay_open_signing);
        bindViews();
        setListeners();
        init();
    }

    //================================================================================
    // Helpers
    //================================================================================
    public final void bindViews(){
        // Bind views
        memberIdEdit = (EditText)findViewById(R.id.edit_member_id);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        commentText = (TextView) findViewById(R.id.text_open_signing_comment);
    }

    /**
     * An empty id returns before the waiting dialog is shown; otherwise the task runs on a new
     * single-thread executor with the member id as its only argument.
     */
    public final void requestSigning(){
        final String memberId = memberIdEdit.getText().toString();
        if(memberId.length() == 0) return;

        DialogUtil.showWaiting(this);

        //request
        new EbillOpenStepTask(app, new AddressLookupCallback<EbillOpenStepTask.EbillStep1Response>() {
            @Override
            public void onResult(final EbillOpenStepTask.EbillStep1Response response) {
                DialogUtil.dismissProgress();
                // A null response or payload shows the no_resp text with an empty code, so the
                // dialog cannot finish the page.
                if (response == null || response.getPayload() == null) {
                    showResultMessage(getString(R.string.no_resp), "");
                } else {
                    // NotTelOpen: continue on the page that takes the member id
                    if ( notTelOpenCode.equals(response.getPayload().getResult()) ){
                        Intent intent = new Intent(MenuPayOpenSigning.this, MenuOpenSigningNotTelOpen.class);
                        Bundle bundle = new Bundle();
                        // The entered member id is passed under the "companyId" key, which the
                        // next page stores as its companyId.
                        bundle.putString("companyId", memberId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        // Fareastone responses carry their message in the detail
                        String message = response.getPayload().getMsg();
                        if ( fareEastoneCode.equals(response.getPayload().getResult()) && response.getPayload().getRsp() != null) {
                            message = response.getPayload().getRsp().getMsg();
                        }
                        // The code is the detail's result, or an empty string when there is no
                        // detail. For example, a "fareastone" payload whose detail result is "1"
                        // shows the detail's message and closes the page on OK; the same payload
                        // without a detail shows the payload message and keeps the page open.
                        showResultMessage(message, response.getPayload().getRsp() != null ? response.getPayload().getRsp().getResult() : "");
                    }
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), memberId);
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
                // The hint dialog appears for an empty id, and requestSigning then returns on its
                // own empty check without sending anything.
                if(memberIdEdit.getText().length() == 0){
                    DialogUtil.showGravityDialog(MenuPayOpenSigning.this, getString(R.string.note), getString(R.string.menu_pay_setting_new_company_msg), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                requestSigning();
            }
        });
    }

    /**
     * Only the code "1" sets RESULT_OK and finishes when OK is tapped; an empty or any other code
     * just dismisses the dialog. The progress dialog is also dismissed after the dialog is shown.
     */
    public final void showResultMessage(String message, final String code){
        DialogUtil.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if ("1".equals(code)) {
                    //開通成功，放回結果後關閉頁面
                    setResult(RESULT_OK);
                    finish();
                }

                dialogInterface.dismiss();
            }
        });
        DialogUtil.dismissProgress();
    }

    public final void init(){
        // Set up comment string
        setupCommentLinks();
    }

    /**
     * Takes the comment text from the layout and finds every email address and then every phone
     * number with the platform patterns. Each match gets a click span, the link color and an
     * underline over the same range. The spans only react to taps once the text view has
     * LinkMovementMethod set at the end.
     */
    public final void setupCommentLinks(){
        SpannableString content = new SpannableString(commentText.getText().toString());

        // Set up link of email
        Matcher m = Patterns.EMAIL_ADDRESS.matcher(content);
        while(m.find()){
            final String email = m.group();
            ClickableSpan sp = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    // The matched address is appended to mailto: as found, and the chooser lets
                    // the user pick which app handles it.
                    sendIntent.setData(Uri.parse("mailto:" + email));
                    startActivity(Intent.createChooser(sendIntent, ""));
                }
            };
            content.setSpan(sp, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new UnderlineSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set up link of phone
        Matcher mPhone = Patterns.PHONE.matcher(content);
        while(mPhone.find()){
            final String phone = mPhone.group();
            ClickableSpan sp = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Without call permission the tap only requests it instead of starting
                    // ACTION_DIAL.
                    if(hasCallPermission()){
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the matched number filled in,
                        // exactly as it appears in the text.
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }else{
                        requestCallPermission();
                    }
                }
            };
            content.setSpan(sp, mPhone.start(), mPhone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), mPhone.start(), mPhone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new UnderlineSpan(), mPhone.start(), mPhone.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set the content to text view
        commentText.setText(content);

        // Make link clickable
        commentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 1, the MenuOpenSigningNotTelOpen page, is relayed; leaving
        // that page any other way keeps this page open.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
