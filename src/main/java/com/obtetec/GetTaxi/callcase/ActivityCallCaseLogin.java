/*
 * Runs the call-case login screen: it collects an account, a password and an optional extension,
 * submits them through a background login task, and on success saves them to preferences and opens
 * the main call-case screen. The login button is enabled only while both account and password hold
 * text. The main screen is started for a result, and that result decides whether this screen
 * closes or clears its inputs. A login state passed in the starting intent skips the form and
 * opens the main screen at once.
 */
package com.obtetec.GetTaxi.callcase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.callcase.data.CallCaseLoginState;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.CallCaseLoginTask;
import unnamed.ResultCallback;

public class ActivityCallCaseLogin extends BaseTaxiActivity {
    /**
     * Account, password and extension are copied from the inputs when login is clicked, then read
     * by requestLogin and saveLoginInfo, so they hold the last submitted values.
     */
    public String account;
    public String password;
    public String ext;
    public MtaxiButton backButton;
    public EditText accountInput;
    public EditText passwordInput;
    public EditText extInput;
    public MtaxiButton cancelButton;
    public MtaxiButton loginButton;
    public MtaxiButton forgetPasswordButton;
    /**
     * Assigned only inside saveLoginInfo, so it stays null until a login succeeds.
     */
    public SharedPreferences callCasePrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_call_case_login);

        initViews();
        bindListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        accountInput.requestFocus();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one launchMainCallCase uses. RESULT_OK from the main screen closes
        // this one too, and any other result wipes the form for a fresh login.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else {
                accountInput.setText("");
                passwordInput.setText("");
                extInput.setText("");
            }
        }
    }

    public final void init() {
        // A login state already present in the intent opens the main screen directly, without a
        // new login request.
        CallCaseLoginState callCaseLoginState = (CallCaseLoginState)getIntent().getSerializableExtra("callCaseLoginState");
        if ( callCaseLoginState != null){
            launchMainCallCase(callCaseLoginState);
        }
        // Runs in both branches, so the button starts disabled until the text watchers see both
        // fields filled.
        setLoginEnabled(false);
    }

    public final void initViews() {
        backButton = (MtaxiButton)findViewById(R.id.btn_back);
        accountInput = (EditText) findViewById(R.id.edit_account);
        passwordInput = (EditText) findViewById(R.id.edit_password);
        extInput = (EditText) findViewById(R.id.edit_ext);
        cancelButton = (MtaxiButton) findViewById(R.id.btn_cancel);
        loginButton = (MtaxiButton) findViewById(R.id.btn_login);
        forgetPasswordButton = (MtaxiButton) findViewById(R.id.btn_forget_password);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCallCaseLogin.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCallCaseLogin.this.finish();
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Extension is not checked. For example, account "a" with an empty password keeps
                // login disabled, and typing one password character enables it.
                if (s.length() > 0 && passwordInput.length() > 0) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && accountInput.length() > 0) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The hint dialogs do not return early, so the values below are still read and
                // requestLogin still runs after a hint is shown.
                if ( accountInput.getText().length() == 0){
                    showMessageDialog(getString(R.string.call_case_login_account_hint));
                }else if (passwordInput.getText().length() == 0){
                    showMessageDialog(getString(R.string.call_case_login_password_hint));
                }

                // Values are snapshotted into fields here because the task parameters and the
                // later save both read these fields rather than the inputs.
                account = accountInput.getText().toString();
                password= passwordInput.getText().toString();
                ext = extInput.getText().toString();
                requestLogin();

            }
        });

        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(getString(R.string.call_case_login_error_msg));
            }
        });
    }

    public final void requestLogin(){
        CallCaseLoginTask task = new CallCaseLoginTask(loginCallback);
        // A new single-thread executor is created for each login click, so each request runs on
        // its own thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // Params is an inner class of the task, so it is created through the task instance.
        task.executeOnExecutor(executorService, task.new Params(account, password, ext));
    }

    public final ResultCallback<CallCaseLoginState> loginCallback = new ResultCallback<CallCaseLoginState>() {
        @Override
        public void onResult(CallCaseLoginState result) {
            // Both a null result and a result that reports not correct produce the same generic
            // error dialog.
            if (result != null && result.isCorrect()) {
                // Credentials are saved before the main screen opens, only after a correct login.
                saveLoginInfo();
                launchMainCallCase(result);
            } else {
                showMessageDialog(getString(R.string.call_case_login_error_msg));
            }
        }
    };

    public final void saveLoginInfo(){
        callCasePrefs =  getSharedPreferences("CallCase", MODE_PRIVATE);
        callCasePrefs.edit().putString("callCaseAccount", account).apply();
        callCasePrefs.edit().putString("callCasePassword", password).apply();
        // An empty extension is not written, so an extension saved by an earlier login stays in
        // preferences.
        if ( ext!= null && ext.length() > 0){
            callCasePrefs.edit().putString("callCaseExt", ext).apply();
        }
    }

    public final void setLoginEnabled(boolean value) {
        if (value) {
            loginButton.setAlpha(1f);
            loginButton.setEnabled(true);
        } else {
            // A disabled button is dimmed to 30% opacity as well as made unclickable.
            loginButton.setAlpha(0.3f);
            loginButton.setEnabled(false);
        }
    }

    public final void showMessageDialog(String message){
        DialogUtils.showGravityDialog(this, this.getString(R.string.note), message,
                -1, this.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public final void launchMainCallCase(CallCaseLoginState callCaseLoginState) {
        Intent intent = new Intent(this, ActivityMainCallCase.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("callCaseLoginState", callCaseLoginState);
        intent.putExtras(bundle);
        // Request code 1 routes the main screen's result back to onActivityResult.
        this.startActivityForResult(intent, 1);

    }
}
