/*
 * Form for creating or editing a call-case address and handing it back to the caller. init starts
 * with a blank CallCaseAddress. If the intent carries a "callCaseAddress" extra, it uses that
 * address instead and copies its fields into the edit boxes. Complete checks the required fields
 * in a fixed order and shows a dialog for the first empty one. Otherwise it writes all six fields
 * into the address and returns it under the same key with RESULT_OK. Back finishes without setting
 * a result.
 */
package com.obtetec.GetTaxi.callcase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.callcase.data.CallCaseAddress;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;

public class ActivityCallCaseInfoEdit extends BaseTaxiActivity {

    public EditText companyEdit;
    public EditText contactEdit;
    public EditText addressEdit;
    public EditText telEdit;
    public EditText extEdit;
    public EditText phoneEdit;
    public MtaxiButton completeButton;
    public MtaxiButton backButton;

    /**
     * The object that is edited and returned. After init it is either the passed-in address or a
     * new blank one, never null.
     */
    public CallCaseAddress address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_case_info_edit);

        bindViews();
        setListeners();
        init();
    }

    public final void bindViews() {
        companyEdit = findViewById(R.id.edit_company);
        contactEdit = findViewById(R.id.edit_contact);
        addressEdit = findViewById(R.id.edit_address);
        telEdit = findViewById(R.id.edit_tel);
        extEdit = findViewById(R.id.edit_ext);
        phoneEdit = findViewById(R.id.edit_phone);
        completeButton = findViewById(R.id.btn_complete);
        backButton = findViewById(R.id.btn_back);
    }

    public final void fillFields(){
        if (address != null){
            companyEdit.setText(address.getCompany());
            contactEdit.setText(address.getContact());
            addressEdit.setText(address.getAddress());
            telEdit.setText(address.getTel());
            extEdit.setText(address.getExtension());
            phoneEdit.setText(address.getPhoneNum());
        }
    }

    public final void init() {
        Intent intent = getIntent();
        address = new CallCaseAddress();

        // Without the extra, the blank address is kept and the fields keep their layout defaults.
        if (intent.getSerializableExtra("callCaseAddress") != null){
            address = (CallCaseAddress) intent.getSerializableExtra("callCaseAddress");
            fillFields();
        }
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Checks company, contact, address, tel and phone in that order and reports only
                // the first empty one. For example, with company and phone both empty, only the
                // company hint is shown. The extension is never checked, so it may be left blank.
                // Only zero length fails, so a field holding just spaces passes.
                if (companyEdit.getText().length() == 0){
                    showMessage(getString(R.string.call_case_address_edit_company_hint));
                    return;
                }else if (contactEdit.getText().length() == 0){
                    showMessage(getString(R.string.call_case_address_edit_contact_hint));
                    return;
                }else if (addressEdit.getText().length() == 0){
                    showMessage(getString(R.string.call_case_address_edit_address_hint));
                    return;
                }else if (telEdit.getText().length() == 0){
                    showMessage(getString(R.string.call_case_address_edit_tel_hint));
                    return;
                }else if (phoneEdit.getText().length() == 0){
                    showMessage(getString(R.string.call_case_address_edit_phone_hint));
                    return;
                }

                // All six fields are overwritten, including an empty extension, so values from the
                // passed-in address are replaced by whatever the form holds.
                address.setCompany(companyEdit.getText().toString());
                address.setContact(contactEdit.getText().toString());
                address.setAddress(addressEdit.getText().toString());
                address.setTel(telEdit.getText().toString());
                address.setExtension(extEdit.getText().toString());
                address.setPhoneNum(phoneEdit.getText().toString());

                returnAddress();
            }
        });
    }

    public final void returnAddress(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same "callCaseAddress" key as the input extra, so the caller reads the result
        // the way it passed the address in.
        bundle.putSerializable("callCaseAddress", address);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the validation message with a single acknowledge button that only closes the dialog,
     * leaving the user on the form to fix the field.
     */
    public final void showMessage(String message) {
        DialogUtils.showGravityDialog(this, null, message,
                -1,
                getString(R.string.iknow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
