/*
 * An edit screen for an existing signing record. It shows the record's company, signing number and
 * department read-only, and lets the user change only the memo, reason and fare code. onCreate
 * binds the views, attaches the listeners and then runs init, which reads a PayUsedSigningBean
 * from the intent and fills the fields. Tapping complete sends the bean's ids together with the
 * three edited texts through a background PpeUpdateTask. The screen closes with RESULT_OK only
 * when that task reports true.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtetec.GetTaxi.bean.PayUsedSigningBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.ProjectIdAdapter;
import unnamed.ResultCallback;
import unnamed.PpeUpdateTask;

public class MenuEditUsedSigning extends BaseActivity {

    public MtaxiButton closeButton;
    public MtaxiButton helpButton;
    public MtaxiButton prepayAddButton;
    public MtaxiButton completeButton;
    public MtaxiButton signingButton;
    public CheckBox meterCheckBox;
    public CheckBox fixedCheckBox;
    public EditText departmentEdit;
    public EditText commentEdit;
    public EditText reasonEdit;
    public AutoCompleteTextView fareCodeEdit;
    public LinearLayout methodLayout;
    public LinearLayout methodFixLayout;
    public LinearLayout payMethodLayout;

    /**
     * Set from the intent in init. The click handlers read it only when tapped, so it is already
     * filled in even though setListeners runs before init.
     */
    public PayUsedSigningBean signingBean;

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        helpButton = findViewById(R.id.btn_help);
        prepayAddButton = findViewById(R.id.btn_prepay_add);
        completeButton = findViewById(R.id.btn_complete);
        signingButton = findViewById(R.id.btn_signing);
        meterCheckBox = findViewById(R.id.btn_method_meter);
        fixedCheckBox = findViewById(R.id.btn_method_fixed);
        fareCodeEdit = findViewById(R.id.edit_fare_code);
        departmentEdit = findViewById(R.id.edit_department);
        commentEdit = findViewById(R.id.edit_comment);
        reasonEdit = findViewById(R.id.edit_reason);
        methodLayout = findViewById(R.id.view_method);
        methodFixLayout = findViewById(R.id.view_method_fix);
        payMethodLayout = findViewById(R.id.layout_paymethod);
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling returns RESULT_CANCELED, so the caller can tell that no update was
                // sent.
                MenuEditUsedSigning.this.setResult(RESULT_CANCELED);
                MenuEditUsedSigning.this.finish();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting indicator stays up until the task's callback runs.
                DialogUtils.showWaiting(MenuEditUsedSigning.this);
                PpeUpdateTask task = new PpeUpdateTask(app, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // A null result counts as a failure, just like false. Only an explicit
                        // true closes the screen; any other result keeps it open with the
                        // no-response message, so the user can tap complete again.
                        if (result!= null && result) {
                            MenuEditUsedSigning.this.setResult(RESULT_OK);
                            MenuEditUsedSigning.this.finish();
                        }else {
                            DialogUtils.showGravityDialog(MenuEditUsedSigning.this, null, getString(R.string.no_resp),
                                    -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        // This runs after either branch, so the progress indicator is cleared on
                        // success and on failure alike.
                        DialogUtils.dismissProgress();
                    }
                });
                // The order of these six arguments is the order PpeUpdateTask receives them: company
                // id, signing number, cost center, then the three edited texts. Only memo, reason
                // and fare code come from the user; the rest are taken unchanged from the passed
                // bean.
                task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                        signingBean.getCompanyId(),
                        signingBean.getSigningNo(),
                        signingBean.getCostCenter(),
                        commentEdit.getText().toString(),
                        reasonEdit.getText().toString(),
                        fareCodeEdit.getText().toString());
            }
        });
    }

    public final void init() {
        // The signing button and the department field are shown disabled in the comment color. The
        // help, prepay, method, meter and pay-method controls are hidden, so memo, reason and fare
        // code are the only inputs left.
        signingButton.setEnabled(false);
        signingButton.setTextColor(getResources().getColor(R.color.text_comment));
        signingButton.setCompoundDrawables(null, null, null, null);
        helpButton.setVisibility(View.GONE);
        prepayAddButton.setVisibility(View.GONE);
        methodLayout.setVisibility(View.GONE);
        meterCheckBox.setVisibility(View.GONE);
        methodFixLayout.setVisibility(View.GONE);
        payMethodLayout.setVisibility(View.GONE);
        departmentEdit.setEnabled(false);
        departmentEdit.setTextColor(getResources().getColor(R.color.text_comment));
        // The bean is read from the "used_signing" serializable extra.
        signingBean = (PayUsedSigningBean) getIntent().getSerializableExtra("used_signing");
        // finish() alone does not end this method. The return is what keeps the bean getters below
        // from running on null.
        if (signingBean == null) {
            finish();
            return;
        }
        // The template string holds @cname and @ppe_id placeholders, which are replaced with the
        // bean's company name and signing number.
        signingButton.setText(getString(R.string.esigning_bill_select_signing_bill_text)
                .replace("@cname", signingBean.getCompanyName())
                .replace("@ppe_id", signingBean.getSigningNo()));
        departmentEdit.setText(signingBean.getDepartment());
        fareCodeEdit.setText(signingBean.getProjectId());
        commentEdit.setText(signingBean.getMemo());
        reasonEdit.setText(signingBean.getReason());
        // The fare code suggestions come from a ProjectIdAdapter built with the bean's company id,
        // so they follow the record's company.
        ProjectIdAdapter adapter = new ProjectIdAdapter(this,
                R.layout.item_autocomplete_signing_project_id,
                signingBean.getCompanyId());
        fareCodeEdit.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_signing);
        // The views must be bound first, because both setListeners and init use these fields.
        bindViews();
        setListeners();
        init();
    }
}
