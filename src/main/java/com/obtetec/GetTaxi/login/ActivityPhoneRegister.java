/*
 * Runs phone-number login for the taxi app. The phone is checked, then either an SMS-delivered
 * password is checked or login is sent directly, and the server result is mapped to success, an
 * extra SMS code, a wrong code or failure. startLogin fills a retry list, shows a blocking hint
 * dialog and posts sendRunnable on the main handler; sendRunnable builds a LoginTask whose reply
 * reaches the shared callback. The fields verifyCode, password, retryTimes, inputDialog and
 * loginHintDialog are shared between these steps, and resetRegistrationState returns them to their
 * start values. A successful login stores the reply JSON, optionally looks up partner data, and
 * then opens the main screen.
 */
package com.obtetec.GetTaxi.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Telephony;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.GetTaxi.Controller;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.BaseTaxiActivity;
import unnamed.CryptoUtil;
import unnamed.DialogUtils;
import unnamed.LoginTask;
import unnamed.PasswordCheckTask;
import unnamed.PermissionUtil;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.SmsCodeRequestTask;
import unnamed.SmsReceiver;
import unnamed.TaxiUtils;

/**
 * Screen for phone registration and login; the helpers shown below assume findViews has run so
 * that every view field is set.
 */
public class ActivityPhoneRegister extends BaseTaxiActivity {

    /**
     * 按下手機註冊
     */
    public MtaxiButton btnPhoneRegister, btnBack;
    /**
     * 輸入手機號碼位置
     */
    public EditText etPhone;
    /**
     * Shared by the SMS-code dialog and the password dialog; both are read back through the input
     * view with id 1001, so only the most recent dialog is reachable here.
     */
    public Dialog inputDialog;
    /**
     * 輸入驗證碼
     */
    public String verifyCode = "";
    /**
     * Password taken from the password dialog; checkPassword sends it, stores it once it passes,
     * and the partner lookup in onLoginSucceeded sends it again.
     */
    public String password = "";
    /**
     * 重試的時間秒
     */
    public ArrayList<Integer> retryTimes = new ArrayList<>();
    /**
     * 撥打客服電話後返回APP時重新登入
     */
    public boolean reloginOnResume;
    /**
     * 登入伺服器的Task
     */
    public LoginTask loginTask;
    /**
     * View fields filled by findViews; setTexts and init dereference them, so they must be called
     * after it.
     */
    public TextView tvTitle, tvTitleEntry,phoneEditTitleText,tvMsg;
    public TextView msgText;
    /**
     * Main-thread handler that queues sendRunnable, both for the first request and for delayed
     * retries; resetRegistrationState removes everything queued on it.
     */
    public Handler handler = new Handler();
    /**
     * 註冊或登入要與伺服器溝通
     */
    public Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // Phone text is read when the runnable runs rather than when it is posted, so a
            // delayed retry uses whatever the field holds at that moment.
            runLoginRequest(etPhone.getText().toString(), verifyCode);
        }
    };
    /**
     * 合作會員資料
     */
    public RequestHelper.RequestInfo info;
    /**
     * Loading overlay made visible by showLoginHintDialog; each failure or cancel path hides it
     * again.
     */
    public ConstraintLayout loadingLayout;
    /**
     *警告之提示視窗
     */
    public Dialog loginHintDialog;

    /**
     * Receives each LoginTask reply and turns the server return code into a local code before
     * choosing a dialog and a state reset.
     */
    public ResultCallback<JSONObject> callback = new ResultCallback<JSONObject>() {
        @Override
        public void onResult(JSONObject json) {
            if (json != null) {
                // Example: a reply whose code is "199" maps to 1 (wrong verification code), "198"
                // maps to 2 (code needed), and any value not listed maps to -1, which takes the
                // same branch as "unknow" (4).
                String rtnCode = LoginTask.handleLoginResponse(ActivityPhoneRegister.this, json);
                // 結果代碼
                int code;
                switch (rtnCode) {
                    case "unknow":
                        // 未知原因
                        code = 4;
                        break;
                    case "198":
                        // 需再輸入驗證碼
                        code = 2;
                        break;
                    case "199":
                        // 驗證碼錯誤
                        code = 1;
                        break;
                    case "success":
                        // 登入成功
                        code = 0;
                        break;
                    default:
                        code = -1;
                        break;
                }
                if (code == 0) {
                    // Raw reply JSON is saved under the "loginJson" key before the success
                    // handling, so it is already stored when the next screen opens.
                    getSharedPreferences("loginJson", MODE_PRIVATE).edit().putString("loginJson", json.toString()).apply();
                    onLoginSucceeded();
                    // 重設起始狀態
                    resetRegistrationState(false);
                    return;
                } else if (code == 1) {
                    // Wrong-code dialog: the @phone and @servicePhone placeholders are replaced
                    // with the entered number and the configured service line, and a second button
                    // dials that line.
                    DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                            getString(R.string.note),
                            getString(R.string.login_register_phone_code_error)
                                    .replace("@phone", etPhone.getText().toString())
                                    .replace("@servicePhone", app.getLoginSetting().getPhone()),
                            -1, getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getString(R.string.login_register_phone_call),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without permission the request is started and the dialog
                                    // closes; the 910 branch of onRequestPermissionsResult dials
                                    // once the user grants it.
                                    if (!hasCallPhonePermission()) {
                                        requestCallPhonePermission();
                                        dialog.dismiss();
                                        return;
                                    }
                                    callServicePhone();
                                    dialog.dismiss();
                                }
                            });
                    // 重設起始狀態
                    resetRegistrationState(false);
                    // 隱藏進度條
                    loadingLayout.setVisibility(View.GONE);
                    return;
                } else if (code == 2) {
                    // Server wants an SMS code: the loading overlay stays visible while the dialog
                    // is open, and only cancel hides it.
                    inputDialog = DialogUtils
                            .showInputWithButtons(ActivityPhoneRegister.this,
                                    getString(R.string.note),
                                    app.getLoginSetting().getSmsPrompt(), getString(R.string.login_register_phone_again),
                                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            EditText content = inputDialog.findViewById(1001);
                                            // Entered code becomes verifyCode, and startLogin
                                            // sends it together with the phone as the request's
                                            // second argument.
                                            verifyCode = content.getText().toString().trim();
                                            startLogin();
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 隱藏進度條
                                            loadingLayout.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        }
                                    });
                    inputDialog.findViewById(1001).requestFocus();
                    // 重設起始狀態
                    resetRegistrationState(false);
                    // Reset runs right after the dialog is shown, which clears verifyCode; the
                    // button handler sets it again afterwards, so the typed code is not lost.
                    return;
                } else {
                    // 重設起始狀態
                    resetRegistrationState(true);
                    // 隱藏進度條
                    loadingLayout.setVisibility(View.GONE);
                    // Covers both "unknow" and unmapped codes; passing true shows the configured
                    // login notice after the reset.
                    return;
                }
            } else {
                // A null JSON means no usable reply arrived; this is the only branch that falls
                // through to the retry step below.
                DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                        getString(R.string.note),
                        getString(R.string.no_resp),
                        -1, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 重設起始狀態
                resetRegistrationState(false);
                // 隱藏進度條
                loadingLayout.setVisibility(View.GONE);
            }

            // Each entry is a delay in seconds, removed from the front and converted to
            // milliseconds: an entry of 10 re-posts sendRunnable after 10000 ms. An empty list
            // ends the attempt with the notice shown.
            if (retryTimes.size() > 0) {
                handler.postDelayed(sendRunnable, retryTimes.remove(0) * 1000);
            } else {
                // 重設起始狀態
                resetRegistrationState(true);
                // 隱藏進度條
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Receives incoming SMS while the password dialog is open; its callback field is set when the
     * dialog opens and set back to null when the dialog closes.
     */
    public SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * Interval equals total duration, so onTick does no work and onFinish fires once, 30 seconds
     * after start, unless cancelled.
     */
    public CountDownTimer timer = new CountDownTimer(30000L, 30000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Shown when the wait runs out, telling the user that no password SMS has arrived and
            // asking them to check the backend setting or whether the number can receive SMS.
            DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                    null,
                    "尚未收到密碼簡訊，請確認後台設定是否正確，或門號是否啟用簡訊接收功能。",
                    -1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);

        // Setup order matters: findViews must come before the listeners and before init, which
        // reads and writes the views. Any exception during setup is swallowed, which leaves the
        // screen partly initialised.
        try {
            // 初始化
            findViews();
            // 綁定事件
            setListeners();
            // 初始化 設定值
            init();
        } catch (Exception e) {
        }
    }

    /**
     * Accepts exactly 10 digits beginning with "09", or any input longer than 10 characters.
     * Example: "0912345678" passes, "0812345678" and "091234567" fail, and an 11-character string
     * passes without its prefix being checked.
     */
    public final boolean isValidPhone(String phoneNo) {
        // 檢查手機號碼格式
        if (phoneNo.length() > 0) {
            if ((phoneNo.length() == 10 && phoneNo.substring(0, 2).equals("09")) || phoneNo.length() > 10) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初始化
     */
    public final void findViews() {
        tvTitle = findViewById(R.id.title);
        btnBack = findViewById(R.id.btn_back);
        tvTitleEntry = findViewById(R.id.text_phone);
        phoneEditTitleText=findViewById(R.id.text_phone_edit);
        btnPhoneRegister = findViewById(R.id.btn_phone_register);
        etPhone = findViewById(R.id.edit_phone_number);
        loadingLayout = findViewById(R.id.loopening);
        tvMsg = findViewById(R.id.text_phone_register_msg);
        msgText=findViewById(R.id.text_register_sms_msg);
    }

    /**
     * 註冊或登入要與伺服器溝通
     *
     * @param phone      手機號碼
     * @param secondInfo 密碼或驗證碼
     */
    public final void runLoginRequest(String phone, String secondInfo) {
        // A new LoginTask is built on every call, including retries, each on its own single-thread
        // executor; loginTask keeps only the latest one, and that is the one
        // resetRegistrationState cancels.
        loginTask = new LoginTask(app, callback);
        loginTask.executeOnExecutor(Executors.newSingleThreadExecutor(), phone, secondInfo);
    }

    /**
     * 開始登入流程
     */
    public final void startLogin() {
        // 顯示登入提示訊息
        showLoginHintDialog();
        // Retry list holds getRetryMax copies of getRetryDuration. Example: max 3 and duration 5
        // give [5, 5, 5], that is up to three more requests spaced 5 seconds apart.
        retryTimes = new ArrayList<>(app.getLoginSetting().getRetryMax());
        for (int i = 0; i < app.getLoginSetting().getRetryMax(); i++) {
            retryTimes.add(app.getLoginSetting().getRetryDuration());
        }
        // 送出登入請求
        handler.post(sendRunnable);
        // The phone is saved and the stored password is blanked in the "PickTeam" preferences; the
        // "callcar_password" key used by the SMS flow is a separate entry and is kept.
        getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                .putString("phone", etPhone.getText().toString())
                .putString("password", "")
                .apply();
    }

    /**
     * 文字
     */
    public final void setTexts() {
        // Extra phone-field caption appears only with a Taiwan SIM and the zh-TW language; title
        // and hint texts switch on the SIM check alone.
        phoneEditTitleText.setVisibility(app.isTaiwanSim() && app.getLanguage().equals("zh-TW") ? View.VISIBLE : View.GONE);
        tvTitle.setText(getString(R.string.login_register_phone));
        tvTitleEntry.setText(getString(app.isTaiwanSim()
                ? R.string.login_register_phone_title
                : R.string.login_register_phone_title_sim_not_tw));
        etPhone.setHint(getString(app.isTaiwanSim()
                ? R.string.login_register_phone_hint
                : R.string.login_register_phone_hint_sim_not_tw));
        tvMsg.setText(getString(R.string.login_register_phone_msg));
        btnPhoneRegister.setText(getString(R.string.login_register_phone_agree));
        msgText.setText(getString(R.string.login_register_phone_detail));
    }

    /**
     * 事件
     */
    public final void setListeners() {
        // Back closes the screen; the register button first validates the phone, then follows
        // either the SMS-password flow or a direct login.
        btnBack.setOnClickListener(v -> finish());
        btnPhoneRegister.setOnClickListener(new View.OnClickListener() {
            /**
             * 從簡訊解出密碼，帶入輸入框後自動登入
             */
            private void fillPasswordFromSms(EditText passwordInput, DialogInterface.OnClickListener clickYes, String message) {
                // SMS text is acted on only when it starts with the six-character prefix "tmcCC*".
                // The rest is decoded, then decrypted with the entered phone number as key, and
                // the result fills the password box before the login button is pressed
                // programmatically. Any exception is swallowed, so an unreadable message leaves
                // the dialog unchanged.
                try {
                    if (message != null && message.startsWith("tmcCC*")) {
                        byte[] decrypted = CryptoUtil.decrypt(CryptoUtil.decode(message.substring(6)),
                                etPhone.getText().toString());
                        String smsPassword = CryptoUtil.bytesToString(decrypted, 0, decrypted.length);
                        passwordInput.setText(smsPassword);
                        Toast.makeText(ActivityPhoneRegister.this, "已帶入密碼！", Toast.LENGTH_LONG).show();
                        // Calling clickYes sends the filled password through checkPassword and
                        // dismisses the dialog, exactly as a user tap would.
                        clickYes.onClick(inputDialog, 0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onClick(View v) {
                // 電話格式不合的時候
                if (!isValidPhone(etPhone.getText().toString())) {
                    DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                            getString(R.string.note),
                            getString(R.string.login_register_phone_format_hint),
                            -1, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }
                // SMS-password mode needs RECEIVE_SMS first; request code 915 makes
                // onRequestPermissionsResult click this button again after the user answers.
                if (TaxiApp.isSmsPasswordLogin()) {
                    if (!PermissionUtil.hasPermission(ActivityPhoneRegister.this, Manifest.permission.RECEIVE_SMS)) {
                        PermissionUtil.requestPermission(ActivityPhoneRegister.this, 915);
                        return;
                    }
                    DialogInterface.OnClickListener clickYes = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Trimmed password goes to checkPassword, which continues to
                            // startLogin only when the server accepts it.
                            EditText content = inputDialog.findViewById(1001);
                            password = content.getText().toString().trim();
                            checkPassword();
                            dialog.dismiss();
                        }
                    };

                    inputDialog = DialogUtils.showInputWithButtons(ActivityPhoneRegister.this, getString(R.string.note), "請輸入密碼。", "登入", getString(R.string.cancel), clickYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 隱藏進度條
                            loadingLayout.setVisibility(View.GONE);
                            dialog.dismiss();
                        }

                    });

                    EditText passwordInput = inputDialog.findViewById(1001);
                    passwordInput.requestFocus();

                    // Pre-fills the last accepted password from "PickTeam"; when none is stored,
                    // the value is null.
                    String ogPassword = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("callcar_password", null);
                    passwordInput.setText(ogPassword);

                    // 接收簡訊密碼
                    smsReceiver.callback = message -> fillPasswordFromSms(passwordInput, clickYes, message);
                    // Registration happens on every press of the button in this mode, just before
                    // the SMS password is requested.
                    registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));

                    // Clearing the callback on dismiss keeps a late SMS from writing into a closed
                    // dialog.
                    inputDialog.setOnDismissListener((dialog) -> smsReceiver.callback = null);

                    // Asks the server to send the password SMS for this phone and device UUID; the
                    // 30-second timer starts only when that request reports success.
                    SmsCodeRequestTask smsCodeRequestTask = new SmsCodeRequestTask(ok -> {
                        if (ok) {
                            timer.start();
                        }
                    });
                    smsCodeRequestTask.executeOnExecutor(Executors.newSingleThreadExecutor(), etPhone.getText().toString(), app.getUuid());
                } else {
                    // 密碼
                    verifyCode = "";
                    // Direct mode starts login with an empty verification code.
                    startLogin();
                }
            }
        });
    }

    /**
     * Sends phone and password to the server for checking and shows the waiting indicator. On
     * success the password is stored under "callcar_password" and login starts; otherwise a dialog
     * shows either a no-response message or the server's message.
     */
    public final void checkPassword() {
        PasswordCheckTask task = new PasswordCheckTask(app, new ResultCallback<PasswordCheckTask.Result>() {
            @Override
            public void onResult(PasswordCheckTask.Result data) {
                if (data == null) {
                    DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                            getString(R.string.note),
                            getString(R.string.no_resp),
                            -1, getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // 隱藏進度條
                    DialogUtils.dismissProgress();

                } else if (data.isSuccess()) {
                    getSharedPreferences("PickTeam", MODE_PRIVATE)
                            .edit()
                            .putString("callcar_password", password)
                            .apply();
                    startLogin();
                } else {
                    DialogUtils.showGravityDialog(ActivityPhoneRegister.this,
                            getString(R.string.note),
                            data.getMessage(),
                            -1,
                            getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // 隱藏進度條
                    DialogUtils.dismissProgress();
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), etPhone.getText().toString(), password);
        DialogUtils.showWaiting(this);
    }

    /**
     * 顯示登入提示訊息彈窗
     */
    public final void showLoginHintDialog() {
        // Guard keeps a second tap from stacking another hint dialog while one is showing.
        if (loginHintDialog != null && loginHintDialog.isShowing()) {
            return;
        }
        //顯示讀取Layout
        loadingLayout.setVisibility(View.VISIBLE);
        // Dialog text and the abort button label come from the login settings; aborting resets
        // state with the notice and hides the overlay.
        loginHintDialog = DialogUtils.showGravityDialog(this,
                getString(R.string.note),
                app.getLoginSetting().getPrompt(),
                -1,
                app.getLoginSetting().getAbortButton(),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // 重設起始狀態
                        resetRegistrationState(true);
                        // 隱藏進度條
                        loadingLayout.setVisibility(View.GONE);
                    }

                });
    }

    /* 登入成功
     */
    public final void onLoginSucceeded() {
        // Partner builds must pass a membership lookup before entering the app; a null result logs
        // out, clears data, and closes this screen after the dialog.
        if(TaxiApp.isPartnerVersion()){
            RequestHelper helper = new RequestHelper(app, new ResultCallback<RequestHelper.RequestInfo>() {
                @Override
                public void onResult(RequestHelper.RequestInfo data) {
                    if (data != null) {
                        // Partner data is kept in info so that startMainPage can hand it to the
                        // post-login loads.
                        info = data;
                        startMainPage();
                    } else {
                        TaxiUtils.logoutAndClear(ActivityPhoneRegister.this, false);
                        DialogUtils.showGravityDialog(ActivityPhoneRegister.this, null, "您不是合作會員。", -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }
            });
            helper.executeOnExecutor(Executors.newSingleThreadExecutor(), password);
        } else{
            startMainPage();
        }
    }


    /**
     * 登入提示
     */
    public final void showLoginNotice() {
        // Shows the description from the login settings, used after a failed or aborted attempt.
        DialogUtils.showOkDialog(this, getString(R.string.note), app.getLoginSetting().getDescription());
    }

    /**
     * 撥打客服電話返回後重新登入
     */
    @Override
    public void onResume() {
        super.onResume();
        // Flag set by callServicePhone, so this restart runs only when returning from the dialer;
        // it is cleared so later resumes do not log in again.
        if (reloginOnResume) {
            // 重設驗證碼
            verifyCode = "";
            startLogin();

            reloginOnResume = false;
        }
    }

    /**
     * 重置登入註冊狀態
     *
     * @param showMessage 是否顯示訊息
     */
    public final void resetRegistrationState(boolean showMessage) {
        // 取消登入請求
        handler.removeCallbacksAndMessages(null);
        // Removing all handler messages drops any retry still queued, and cancelling the task
        // stops the request in flight.
        loginTask.cancel(true);

        // 重設變數起始值
        verifyCode = "";
        // Clearing retries means any later null reply reaches the branch with no retries left.
        retryTimes.clear();


        // 關閉提示訊息彈窗
        try {
            // Dismiss errors are ignored, for example when the dialog's window is already gone.
            if (loginHintDialog != null && loginHintDialog.isShowing()) {
                loginHintDialog.dismiss();
            }
        } catch (Exception e) {
        }

        if (showMessage) {
            showLoginNotice();
        }
    }

    /**
     * 停止等待密碼簡訊的計時
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 30-second SMS wait so its dialog cannot appear after the screen is destroyed.
        timer.cancel();
    }

    /**
     * 初始化值
     */
    public final void init() {
        // 設定字串值
        setTexts();

        // 設定顏色
        tvMsg.setHighlightColor(getResources().getColor(R.color.White));

        // 設定說明連結樣式
        SpannableString message = new SpannableString(tvMsg.getText());
        // setTexts must already have run, because the span is built from tvMsg's current text. The
        // help label is compiled as a regex, and only its first match is made clickable.
        Pattern pattern = Pattern.compile(getResources().getString(R.string.help));
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            // Tapping the help link opens the help URL from the login settings in a web view.
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //開啟說明頁面
                    MWebView.startWebView(ActivityPhoneRegister.this, getString(R.string.help), app.getLoginSetting().getLoginHelp());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn in black with no underline or shadow, so it looks like
                    // plain text.
                    ds.setColor(Color.BLACK);
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod, set next, is what lets the ClickableSpan receive taps.
        tvMsg.setText(message);
        // 讓連結可以點擊
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // 設定手機號碼欄位的屬性
        etPhone.setFilters(TaxiUtils.getPhoneInputFilters());
        // 填入
        if (!app.getMapSettings().isPhoneAutofillDisabled()) {
            // Prefills the device's phone number unless the map settings disable autofill.
            etPhone.setText(app.getPhoneNumber());
        }

        // 自動彈起鍵盤
        etPhone.requestFocus();
        // Keyboard is requested after the first layout pass, once the field is attached; the
        // listener removes itself so this happens only once.
        etPhone.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
                        etPhone.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * 權限請求結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 915 re-clicks the register button once for each answered permission, whatever the
        // result; 910 dials only for permissions that were granted.
        switch (requestCode) {
            case 915:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    btnPhoneRegister.performClick();
                }
                break;
            case 910:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        callServicePhone();
                    }
                }
                break;
            default:
                break;
        }
    }


    public final void startMainPage() {
        // info is null unless the partner lookup filled it; the main controller screen opens and
        // this screen finishes, so back does not return to login.
        LoginTask.startPostLoginLoads(app, info);
        Intent intent = new Intent(ActivityPhoneRegister.this, Controller.class);
        startActivity(intent);
        finish();
    }

    /**
     * Dial number depends on the SIM: the local service line for a Taiwan SIM, the international
     * one otherwise.
     */
    public final void callServicePhone() {
        try {
            // 切換到撥號介面
            String phoneString = app.isTaiwanSim() ? app.getLoginSetting().getPhone() : app.getLoginSetting().getInternationalPhone();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneString));
            startActivity(intent);
            // Set only after the dial intent starts without an exception, so the login restarts
            // only when the user comes back from the dialer.
            reloginOnResume = true;
        } catch (Exception e) {
        }
    }
}
