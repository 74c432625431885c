/*
 * Screen where the signed-in member views and edits phone, email, family name, name, gender and
 * birth year and month, then saves them and starts an email confirmation. onCreate binds the
 * views, wires the listeners and calls init, which copies the app's stored profile into a
 * MemberInfo that every editor writes into. The complete button and the mail button both go
 * through saveProfile; its success callback stores memberInfo back into the app and calls
 * callMailConfirm, which either finishes the activity or shows a notice. The mail button's look
 * follows memberInfo's confirmed flag, which the text watcher, the email-status check and
 * updateMailButton keep in step. A tap counter and a one-second timer let three quick title taps
 * reveal the logout button.
 */
package com.obtetec.GetTaxi.Menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.BirthdayPickerDialog;
import unnamed.CheckEmailTask;
import unnamed.DialogUtils;
import unnamed.MailConfirmTask;
import unnamed.MemberInfo;
import unnamed.MemberSaveTask;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

public class MenuMember extends BaseTaxiActivity {

    public MtaxiButton btnBack, btnComplete, btnLogout;
    public TextView textEmailConfirm;
    public TextView phoneText;
    public EditText mailEdit;
    public EditText familyNameEdit, nameEdit;
    public TextView nicknameText, birthdayText;
    public MtaxiButton btnMailConfirm;
    public Dialog noticeDialog;
    public MemberInfo memberInfo;
    /**
     * Number of title taps since the timer last ran out; the title listener increments it and
     * onFinish sets it back to zero.
     */
    public int tapCount = 0;
    // Resets the title tap counter one second after the last tap.
    public CountDownTimer tapTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            tapCount = 0;
        }
    };

    public TextView titleView;

    /**
     * Opens the birthday picker seeded from the stored birth year and month, with the day fixed at
     * 0 and the third picker column hidden.
     */
    public final void showBirthdayPicker() {
        int year = 0;
        int month = 0;
        try {
            year = Integer.parseInt(memberInfo.getYearOfBirth());
            month = Integer.parseInt(memberInfo.getMonthOfBirth());
        } catch (Exception e) {
            Date currentTime = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.TAIWAN);
            year = Integer.parseInt(dateFormat.format(currentTime));
            dateFormat = new SimpleDateFormat("M", Locale.TAIWAN);
            month = Integer.parseInt(dateFormat.format(currentTime));
        }

        BirthdayPickerDialog dialog = new BirthdayPickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new BirthdayPickerDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker reports a zero-based month, so one is added before display and
                // storage; year 1990 with month 0 shows "1990/1" and stores "1".
                birthdayText.setText(String.format(Locale.TAIWAN, "%d/%d", year, month + 1));
                memberInfo.setYearOfBirth(String.valueOf(year));
                memberInfo.setMonthOfBirth(String.valueOf(month + 1));
            }
        }, year, month, 0);

        dialog.showPicker();

        // The dialog must already be shown before its window attributes are changed; the width
        // becomes 80% of the display, so a 1080-pixel-wide display gives 864.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);

        // Reaches the column by fixed child positions (first child, its first child, then its
        // third child); each cast assumes that level is a ViewGroup.
        View pickerView = dialog.getRootView().getChildAt(0);
        View contentView = ((ViewGroup) pickerView).getChildAt(0);
        View spinner = ((ViewGroup) contentView).getChildAt(2);

        // Hide the third picker column.
        spinner.setVisibility(View.GONE);
    }

    /**
     * Builds a flat list of label, listener pairs for DialogUtils.showGravityDialog; only indices
     * present in both GENDER_CODES and genderNames are used.
     */
    public final void showNicknameDialog() {
        // Capacity is the sum of both array lengths because each usable index adds two entries:
        // two names and two codes give name0, listener0, name1, listener1.
        List<Object> params = new ArrayList<>(MemberInfo.GENDER_CODES.length + MemberInfo.genderNames.length);
        for (int i = 0; i < MemberInfo.genderNames.length && i < MemberInfo.GENDER_CODES.length; i++) {
            // Final copy of the loop index so each listener sets the name and code at its own
            // position.
            final int index = i;
            params.add(MemberInfo.genderNames[index]);
            params.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    nicknameText.setText(MemberInfo.genderNames[index]);
                    memberInfo.setSex(MemberInfo.GENDER_CODES[index]);
                }
            });
        }

        // No message is passed, and the options sheet is placed at the bottom of the screen.
        DialogUtils.showGravityDialog(this, getString(R.string.menu_setting_member_nickname),
                null, Gravity.BOTTOM, params.toArray());
    }

    /**
     * Copies the three text fields into memberInfo on the UI thread, then runs the save from a new
     * thread that blocks on a latch until the save callback has finished.
     */
    public final void saveProfile() {
        // The waiting dialog is dismissed both inside the callback and again after the latch is
        // released.
        DialogUtils.showWaiting(this);
        memberInfo.setEmail(mailEdit.getText().toString());
        memberInfo.setFmName(familyNameEdit.getText().toString());
        memberInfo.setName(nameEdit.getText().toString());

        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                // The latch waits for the single count from the save callback.
                final CountDownLatch countDownLatch = new CountDownLatch(1);

                new MemberSaveTask(app, memberInfo, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        DialogUtils.dismissProgress();

                        // Only a non-null true counts as success; null and false both lead to the
                        // no-response notice.
                        if (result != null && result) {
                            app.setAppStrings(memberInfo);
                            callMailConfirm();
                        } else if (noticeDialog != null && !noticeDialog.isShowing()) {
                            noticeDialog.show();
                        } else {
                            noticeDialog = DialogUtils.showGravityDialog(MenuMember.this, getString(R.string.note),
                                    getString(R.string.no_resp), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                        }
                        // Counting down last lets the waiting thread continue only after the
                        // result has been handled.
                        countDownLatch.countDown();
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor());

                try {
                    // An interrupted wait is ignored, and the thread goes straight on to dismiss
                    // the waiting dialog.
                    countDownLatch.await();
                } catch (Exception e) {
                }
                DialogUtils.dismissProgress();
            }
        };
        thread.start();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_member);

        bindViews();
        bindListeners();

        init();
    }

    /**
     * Dismisses the shared progress dialog if it is visible, then clears the static reference
     * whether or not it was showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (DialogUtils.progressDialog != null && DialogUtils.progressDialog.isShowing()) {
            DialogUtils.dismissProgress();
        }
        DialogUtils.progressDialog = null;
    }

    public final void init() {

        // Logout stays hidden from the start in this build variant, but three title taps can still
        // show it.
        if(TaxiApp.usesNonGoogleCallcar()) {
            btnLogout.setVisibility(View.GONE);
        }

        // The banner follows the app-level confirmed flag, read before memberInfo is built.
        if (app.getAppStrings().isEmailConfirmed())
            textEmailConfirm.setVisibility(View.GONE);
        else
            textEmailConfirm.setVisibility(View.VISIBLE);

        memberInfo = new MemberInfo(app.getResources(), app.getAppStrings());

        // One-time email prompt: shown only while the activity is alive, the stored preference
        // flag is unset, the email is unconfirmed and this is not the callcar app. Both buttons
        // set the flag so the prompt never returns; the "next time" button also closes this
        // screen.
        if (!isFinishingOrDestroyed() && !app.getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("first_register_email_confirm", false) && !memberInfo.isEmailConfirmed()
                && !TaxiApp.isCallcarApp()) {
            DialogUtils.showGravityDialog(this, getString(R.string.menu_setting_member_email_title), getString(R.string.menu_setting_member_msg), -1,
                    getString(R.string.next_time), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
                                    .putBoolean("first_register_email_confirm", true)
                                    .apply();
                            dialog.dismiss();
                            MenuMember.this.finish();
                        }
                    }, getString(R.string.menu_setting_member_email_confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
                                    .putBoolean("first_register_email_confirm", true)
                                    .apply();
                            dialog.dismiss();
                        }
                    });
        }

        phoneText.setText(memberInfo.getPhone());
        mailEdit.setText(memberInfo.getEmail());
        // The button is first drawn from the locally stored flag, then redrawn once the server
        // status check returns.
        updateMailButton();
        loadEmailStatus();

        familyNameEdit.setText(memberInfo.getFmName());
        nameEdit.setText(memberInfo.getName());

        // An empty sex code shows the hint text in the hint colour instead of a gender name.
        if (memberInfo.getSex().length() > 0) {
            nicknameText.setText(memberInfo.getSexName());
            nicknameText.setTextColor(getResources().getColor(R.color.text_normal));
        } else {
            nicknameText.setText(getString(R.string.menu_setting_member_nickname_hint));
            nicknameText.setTextColor(getResources().getColor(R.color.edit_hint));
        }

        // When year or month is missing, memberInfo itself is set to 1970/1, so those defaults
        // become part of the profile that saveProfile sends.
        if (memberInfo.getYearOfBirth().length() > 0 && memberInfo.getMonthOfBirth().length() > 0) {
            birthdayText.setText(String.format("%s/%s", memberInfo.getYearOfBirth(), memberInfo.getMonthOfBirth()));
            birthdayText.setTextColor(getResources().getColor(R.color.text_normal));
        } else {
            memberInfo.setYearOfBirth("1970");
            memberInfo.setMonthOfBirth("1");
            birthdayText.setText(String.format("%s/%s", memberInfo.getYearOfBirth(), memberInfo.getMonthOfBirth()));
        }
    }

    /**
     * Shown as verified only when the flag is set and the email is non-empty; the button is then
     * disabled, otherwise it stays clickable to trigger a save.
     */
    public final void updateMailButton() {
        if (memberInfo.isEmailConfirmed() && memberInfo.getEmail() != null && memberInfo.getEmail().length() > 0) {
            btnMailConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_valid_email, 0);
            btnMailConfirm.setText(R.string.menu_setting_member_verified);
            btnMailConfirm.setTextColor(getResources().getColor(R.color.green));
            btnMailConfirm.setEnabled(false);
        } else {
            btnMailConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_invalid_email, 0);
            btnMailConfirm.setText(R.string.menu_setting_member_unverified);
            btnMailConfirm.setTextColor(getResources().getColor(R.color.Dark_gray));
            btnMailConfirm.setEnabled(true);
        }
    }

    /**
     * The confirmation result works as follows: null means no response and shows the notice; a
     * non-empty string is shown as a message, the email is marked unconfirmed and the screen
     * closes after dismissal; an empty string marks it confirmed and closes at once.
     */
    public final void callMailConfirm() {
        new MailConfirmTask(app, memberInfo, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (result != null) {
                    // In both non-null cases the app keeps the newly saved address.
                    app.getAppStrings().setEmail(memberInfo.getEmail());

                    if (result.length() > 0) {
                        app.getAppStrings().setEmailConfirmed(false);
                        DialogUtils.showGravityDialog(MenuMember.this, getString(R.string.note),
                                result, -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        MenuMember.this.finish();
                                    }
                                });
                    } else {
                        app.getAppStrings().setEmailConfirmed(true);
                        MenuMember.this.finish();
                    }
                } else {
                    if (noticeDialog != null && !noticeDialog.isShowing()) {
                        noticeDialog.show();
                    } else {
                        noticeDialog = DialogUtils.showGravityDialog(MenuMember.this, getString(R.string.note),
                                getString(R.string.no_resp), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                    }
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }


    public final void bindViews() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);
        phoneText = (TextView) findViewById(R.id.text_phone);
        btnLogout = (MtaxiButton) findViewById(R.id.btn_logout);
        btnMailConfirm = (MtaxiButton) findViewById(R.id.btn_mail_confirm);
        mailEdit = (EditText) findViewById(R.id.edit_mail);
        familyNameEdit = (EditText) findViewById(R.id.edit_family_name);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        nicknameText = (TextView) findViewById(R.id.drop_title);
        birthdayText = (TextView) findViewById(R.id.drop_birthday);
        textEmailConfirm = (TextView) findViewById(R.id.text_email_confirm);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Requests the email status in the background and redraws the mail button from the reply.
     */
    public final void loadEmailStatus() {
        new CheckEmailTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // The server status replaces the local verified flag; no reply (null) counts as
                // unconfirmed.
                memberInfo.setEmailConfirmed(Boolean.TRUE.equals(result));
                updateMailButton();
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void bindListeners() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuMember.this.finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showGravityDialog(MenuMember.this, getString(R.string.note),
                        getString(R.string.menu_setting_member_hint), -1, getString(R.string.modify),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the stored login entry before clearing the rest of the
                                // session.
                                if (getSharedPreferences("loginJson", MODE_PRIVATE).contains("loginJson")) {
                                    getSharedPreferences("loginJson", MODE_PRIVATE).edit().remove("loginJson").apply();
                                }
                                TaxiUtils.logoutAndClear(MenuMember.this, true);
                            }
                        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        mailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The address counts as verified only while the typed text equals the app's stored
                // email and the app marks it confirmed; changing one character and typing it back
                // restores the verified state.
                if (app.getAppStrings().isEmailConfirmed() && s.toString().equals(app.getAppStrings().getEmail())) {
                    memberInfo.setEmailConfirmed(true);
                } else {
                    memberInfo.setEmailConfirmed(false);
                }
                updateMailButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnMailConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail button saves the whole profile, and the confirmation request follows
                // only after a successful save.
                saveProfile();
            }
        });

        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNicknameDialog();
            }
        });

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        // Three quick taps on the title reveal the logout button.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Three taps each less than a second apart count 1, 2, 3 and reveal logout;
                // further taps keep it visible.
                if (++tapCount >= 3) {
                    btnLogout.setVisibility(View.VISIBLE);
                }
                // Cancelling first makes every tap restart the full one-second window.
                tapTimer.cancel();
                tapTimer.start();
            }
        });
    }
}
