/*
 * Runs the form for booking a courier pickup. It collects a dispatch time, pickup and delivery
 * addresses, package kind and count, payment method, transfer number and memo, then sends them all
 * as one order. onCreate binds the views, attaches the listeners and runs init, which loads the
 * stored account, then the login state from the intent, then the time sheet. Addresses return from
 * the history and edit screens through onActivityResult under request codes 0 to 3. Package kinds
 * and payment methods are fetched in the background on the first tap and shown in a shared wheel
 * sheet. submitOrder validates this activity's state and posts it, and the result callback and
 * onResume together show the success prompt that clears the form and opens the order record.
 */
package com.obtetec.GetTaxi.callcase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.GetTaxi.callcase.data.CallCaseAddress;
import com.obtetec.GetTaxi.callcase.data.CallCaseLoginState;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.CallCaseOption;
import unnamed.CallCaseUserStore;
import unnamed.DialogUtils;
import unnamed.GeocodeTask2;
import unnamed.OptionSelectListener;
import unnamed.FetchCaseCategoriesTask;
import unnamed.PayMethodTask;
import unnamed.ResultCallback;
import unnamed.OrderSubmitTask;

/*
 * ActivityMainCallCase.java
 * CallCase叫件主頁面
 * 顯示叫件表單，提交訂單，並可進入叫件記錄與查詢帳單
 * */
public class ActivityMainCallCase extends BaseTaxiActivity {

    MtaxiButton backButton,//返回鍵
            recordButton,//叫件記錄
            timeButton,//選擇時間
            instantButton,//即時叫件
            selectDateButton,//選擇日期
            userInfoChangeButton,//登出帳號
            pickupSameButton,//取件地址與寄件人相同
            pickupHistoryButton,//取件地址歷史記錄
            pickupEditButton,//編輯取件地址
            deliverySameButton,//送件地址與寄件人相同
            deliveryEditButton,//編輯送件地址
            deliveryHistoryButton,//送件地址歷史記錄
            packageKindButton,//物品種類
            packageMinusButton,//物品數量減
            packagePlusButton;//物品數量增
    MtaxiButton payMethodButton, completeButton, receiptButton;//付款方式、送出、查詢帳單
    private EditText timeEdit;//叫件時間
    private EditText packageNumberEdit;//物品數量
    private TextView pickupInfoText, deliveryInfoText;
    private TextView userInfoText;
    /**
     * Opened in loadAccount on the CallCase preferences. The logout dialog removes the stored
     * account and password from it, so a later loadAccount finds no credentials and leaves them
     * null.
     */
    private SharedPreferences callCasePrefs;
    /**
     * Kept as a field so the date picker's Next handler can dismiss the dialog it sits in. It is
     * assigned when the builder creates the dialog, which happens before any click on its button
     * can occur.
     */
    private AlertDialog pickerDialog;
    private int selectedHour;
    private int selectedMinute = 0;
    /**
     * All three start at 0 and are set only after the user presses Next in the date dialog. The
     * month is zero-based, as DatePicker returns it, which is why the formatted date adds 1.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Stay null unless loadAccount finds both a stored account and a stored password. They are
     * passed to the history screen and to every background task, including the order itself.
     */
    private String userAccount, userPassword, userExtension;
    /**
     * Holds the instant-call label text after the instant option is chosen and an empty string
     * after the date option. updateTimeModeIcons compares it with that label to decide which of
     * the two boxes is ticked.
     */
    private String timeMode;
    private OptionWheelLayout optionWheel;
    /**
     * Dispatch date as yyyy-MM-dd and time as HH:mm, sent with the order. isFormValid rejects the
     * order while either one is null.
     */
    private String selectedDate, selectedTime;//提交訂單的資訊
    private BottomSheetDialog timeSheet;
    /**
     * Null until payMethodCallback stores a non-empty list. The payment button checks it to choose
     * between fetching the methods and showing the cached sheet.
     */
    private ArrayList<CallCaseOption> payMethods;
    /**
     * userAddress is the signed-in sender built from the login state. After a same-as-sender tap,
     * pickupAddress or deliveryAddress holds that very object, so setAddress on one of them also
     * changes userAddress.
     */
    private CallCaseAddress userAddress, pickupAddress, deliveryAddress;
    /**
     * pickupTabIndex starts at 0 and deliveryTabIndex is set to 1 in init. Each is sent to the
     * history screen and replaced by the tab index it returns. payMethodIndex is a wheel position
     * into payMethods.
     */
    private int pickupTabIndex, deliveryTabIndex, payMethodIndex;//取件地址歷史記錄頁籤，送件地址歷史記錄頁籤，付款方式Index
    /**
     * saveCompletePending becomes true when the server answers OK. historyOpened becomes true once
     * the user leaves for the record screen from the success prompt and is not reset anywhere in
     * this class, so after that onResume no longer repeats the prompt.
     */
    private boolean historyOpened, saveCompletePending;
    private NestedScrollView scrollView;//外層滾動視圖
    /**
     * Type codes passed to showOptionList to tell the two wheel sheets apart: 0 selects package
     * kinds and 1 payment methods. The same code routes both the wheel position and the OK result
     * to the matching fields.
     */
    private int packageKindType = 0, payMethodType = 1;
    private EditText openAccountEdit, memoEdit;
    /**
     * Starts as an empty list rather than null, so the emptiness check on the kind button works
     * before any fetch. packageKindCallback replaces it with the fetched list.
     */
    private ArrayList<CallCaseOption> packageKinds = new ArrayList<>();//貨物種類
    /**
     * Wheel position of the chosen package kind. OK reads it even when the wheel was never moved,
     * in which case it is the previous choice, or 0 at first.
     */
    private int packageKindIndex;
    /**
     * Both stay null until the user presses OK in the matching sheet, and resetForm sets them back
     * to null. isFormValid blocks submission while either is null.
     */
    CallCaseOption selectedPackageKind, selectedPayMethod;//選擇的貨物種類、付款方式
    /**
     * Recreated on every showOptionList call. Callers show it right after it is built.
     */
    BottomSheetDialog listSheet;

    /**
     * Dismisses the time sheet, then ticks the instant box when timeMode equals the instant label
     * and the date box otherwise. It needs createTimeSheet to have run, because that method
     * assigns both buttons.
     */
    private void updateTimeModeIcons() {
        timeSheet.dismiss();
        if (timeMode.equals(getString(R.string.call_case_instant))) {
            instantButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
            selectDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
        } else {
            instantButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
            selectDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
        }

    }

    //時間選擇選單頁面
    private void createTimeSheet() {
        // Built once in init and reused each time the time field or the time button is tapped. Its
        // two option buttons are looked up in the sheet's own layout, not in the activity's.
        timeSheet = new BottomSheetDialog(ActivityMainCallCase.this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(ActivityMainCallCase.this).inflate(R.layout.slide_select_time, null);
        TextView titleText = view.findViewById(R.id.text_time_select);
        titleText.setText(getString(R.string.call_case_time_select));
        TextView instantHint = view.findViewById(R.id.text_instant_hint);
        instantHint.setVisibility(View.VISIBLE);
        TextView bookingHint = view.findViewById(R.id.text_booking_hint);
        bookingHint.setVisibility(View.VISIBLE);
        // instantButton and selectDateButton are fields assigned here, so updateTimeModeIcons only
        // works after this method has run.
        instantButton = view.findViewById(R.id.btn_delivery_instant);
        selectDateButton = view.findViewById(R.id.btn_delivery_select_date);

        instantButton.setText(getString(R.string.call_case_instant));
        timeSheet.setContentView(view);
        timeSheet.dismiss();
        //即時叫件
        instantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instant mode stamps the device's current date and time at the moment of the tap.
                // A tap at 14:05 sends today's date as yyyy-MM-dd and the time 14:05.
                timeMode = getString(R.string.call_case_instant);
                selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                selectedTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                // The field shows the date, a space, then the time: the same two values the order
                // sends.
                StringBuilder sb = new StringBuilder(selectedDate).append(" ").append(selectedTime);
                timeEdit.setText(sb.toString());
                updateTimeModeIcons();
            }
        });
        //選擇日期
        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing timeMode makes updateTimeModeIcons tick the date box. The actual date
                // and time are written later by the booking dialog.
                timeMode = "";
                showBookingDialog("Date");
                updateTimeModeIcons();
            }
        });
    }

    //物品種類或付款方式選單頁面
    private void showOptionList(final int type, String title, ArrayList<CallCaseOption> list) {
        TextView titleView;
        MtaxiButton okButton, cancelButton;
        listSheet = new BottomSheetDialog(ActivityMainCallCase.this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(ActivityMainCallCase.this).inflate(R.layout.slide_select_list, null);
        cancelButton = view.findViewById(R.id.btn_cancel);
        titleView = view.findViewById(R.id.text_title);
        titleView.setText(title);
        okButton = view.findViewById(R.id.btn_ok);
        listSheet.setContentView(view);
        listSheet.dismiss();
        optionWheel = view.findViewById(R.id.wheel_layout);
        //選項名稱
        ArrayList<String> options = new ArrayList<>();
        for (CallCaseOption item : list) {
            options.add(item.getName());
        }
        optionWheel.setData(options);
        //物品種類
        if (type == packageKindType) {
            optionWheel.setDefaultPosition(packageKindIndex);
        }
        //付款方式
        else if (type == payMethodType) {
            optionWheel.setDefaultPosition(payMethodIndex);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSheet.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reads the stored index, not the wheel, so if the wheel was never moved the
                // previous index, initially 0, is taken. It reads the packageKinds and payMethods
                // fields rather than the list argument; every caller passes those same fields.
                if (type == packageKindType) {//物品種類
                    selectedPackageKind = packageKinds.get(packageKindIndex);
                    packageKindButton.setText(selectedPackageKind.getName());
                    packageKindButton.setTextColor(getResources().getColor(R.color.red));
                } else if (type == payMethodType) {//付款方式
                    selectedPayMethod = payMethods.get(payMethodIndex);
                    payMethodButton.setText(selectedPayMethod.getName());
                    payMethodButton.setTextColor(getResources().getColor(R.color.red));
                }
                listSheet.dismiss();
            }
        });
        //物品種類、付款方式Picker
        optionWheel.setOnOptionSelectedListener(new OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                if (type == packageKindType) {//物品種類
                    packageKindIndex = position;
                } else if (type == payMethodType) {//付款方式
                    payMethodIndex = position;
                }
            }
        });
    }

    //綁定按鈕Listener
    private void bindClickListeners() {
        //返回鍵
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A back exit returns RESULT_OK. The logout path finishes without setting any
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });
        //查詢帳單點選
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bill search and record screens are started without extras or request codes,
                // so nothing comes back from them to this form.
                Intent intent = new Intent(ActivityMainCallCase.this, CallCaseSearchBill.class);
                startActivity(intent);
            }
        });
        //叫件記錄點選
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseHistoryRecord.class);
                startActivity(intent);
            }
        });
        //選擇時間點選
        timeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time field and the time button both open the same sheet built in
                // createTimeSheet.
                timeSheet.show();
            }
        });
        //選擇時間點選
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeSheet.show();
            }
        });
        //轉帳號碼點選
        openAccountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delayed scroll in scrollToBottom brings the fields near the bottom of the
                // form into view when they are tapped.
                scrollToBottom();
            }
        });
        //訂單備註點選
        memoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        //登出帳號點選
        userInfoChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout asks first. OK removes the stored account and password but keeps the
                // extension key, then finishes without setting a result.
                DialogUtils.showGravityDialog(ActivityMainCallCase.this, getString(R.string.note),
                        getString(R.string.call_case_logout_hint), -1,
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callCasePrefs.edit().remove("callCaseAccount")
                                        .remove("callCasePassword").apply();
                                finish();
                            }
                        });
            }
        });
        //物品數量減少
        packageMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementPackageCount();
            }
        });
        //物品數量增加
        packagePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementPackageCount();
            }
        });
        //物品種類選項
        packageKindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kinds are fetched only while the list is empty, and the callback then opens the
                // sheet itself. The first tap waits for the network; later taps show the cached
                // list.
                if (packageKinds != null && packageKinds.size() > 0) {
                    showOptionList(packageKindType, getString(R.string.call_case_package_kind_hint), packageKinds);
                    listSheet.show();
                } else {
                    loadPackageKinds();
                }
            }
        });
        //付款方式選項
        payMethodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the kind button: fetch on first use, after which
                // payMethodCallback opens the sheet.
                if (payMethods != null && payMethods.size() > 0) {
                    showOptionList(payMethodType, getString(R.string.call_case_paymethod), payMethods);
                    listSheet.show();
                } else {
                    loadPayMethods();
                }
            }
        });
        //取件地址與寄件人相同點選
        pickupSameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same-as-sender needs a sender with an address; without one the tap does nothing.
                // The pickup then shares the userAddress object itself. The history highlight is
                // cleared, but the edit highlight is left as it was.
                if (userAddress != null && userAddress.getAddress() != null) {
                    pickupAddress = userAddress;
                    pickupInfoText.setText(formatAddress(pickupAddress));
                    loadAddressInfo(pickupAddress, "Pickup");
                    highlightPickupSame(true);
                    highlightPickupHistory(false);
                }
            }
        });
        //進入取件地址歷史頁面點選
        pickupHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseAddressHistory.class);
                Bundle bundle = new Bundle();
                // Sends the current pickup id, or an empty string when none is chosen, along with
                // the credentials, the tab name and the last tab index. Request code 0 routes the
                // answer to the pickup history branch of onActivityResult.
                bundle.putSerializable("callCaseAddressId", pickupAddress != null ? pickupAddress.getId() : "");
                bundle.putString("userAccount", userAccount);
                bundle.putString("userPassword", userPassword);
                bundle.putString("userExtension", userExtension);
                bundle.putString("callCaseTab", "Pickup");
                bundle.putInt("tabIndex", pickupTabIndex);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        //編輯取件地址點選
        pickupEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseInfoEdit.class);
                Bundle bundle = new Bundle();
                // Passes the current pickup, which is null before any choice. Request code 2
                // brings the edited address back in the callCaseAddress extra.
                bundle.putSerializable("callCaseAddress", pickupAddress);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        //送件地址與寄件人相同點選
        deliverySameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the pickup case but tags the lookup with lowercase delivery, the exact
                // key that loadAddressInfo's switch matches.
                if (userAddress != null && userAddress.getAddress() != null) {
                    deliveryAddress = userAddress;

                    deliveryInfoText.setText(formatAddress(deliveryAddress));
                    loadAddressInfo(deliveryAddress, "delivery");
                    highlightDeliverySame(true);
                    highlightDeliveryHistory(false);
                }
            }
        });
        //進入送件地址歷史頁面點選
        deliveryHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseAddressHistory.class);
                Bundle bundle = new Bundle();
                // Request code 1 with the Delivery tab name. The delivery tab index sent is 1
                // until the history screen returns another value.
                bundle.putSerializable("callCaseAddressId", deliveryAddress != null ? deliveryAddress.getId() : "");
                bundle.putString("userAccount", userAccount);
                bundle.putString("userPassword", userPassword);
                bundle.putString("userExtension", userExtension);
                bundle.putString("callCaseTab", "Delivery");
                bundle.putInt("tabIndex", deliveryTabIndex);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        //編輯送件地址點選
        deliveryEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseInfoEdit.class);
                Bundle bundle = new Bundle();
                // Request code 3 brings the edited delivery address back in the callCaseAddress
                // extra.
                bundle.putSerializable("callCaseAddress", deliveryAddress);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });
        //物品數量點選
        packageNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the form and places the cursor after the last digit, so typing appends
                // to the count.
                scrollToBottom();
                packageNumberEdit.setSelection(packageNumberEdit.getText().length());
            }
        });
        //物品數量變更
        packageNumberEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps a typed count within 1 to 500 and keeps the plus and minus buttons in step
            // with it. An empty field is skipped, so clearing it leaves the buttons as they were,
            // and isFormValid catches the empty count on submit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //限制在1-500
                if (s.length()>0){
                    // Over 500 shows a message and rewrites the field as 500. That setText runs
                    // this listener again with 500, which disables plus and enables minus. Typing
                    // 750, for example, ends as 500 with plus disabled.
                    if (Integer.valueOf(s.toString()) > 500) {
                        showMessage(getString(R.string.call_case_package_number_limit_max));
                        packageNumberEdit.setText("500");
                    } else if (Integer.valueOf(s.toString()) == 500) {
                        packagePlusButton.setAlpha(0.1f);
                        packagePlusButton.setEnabled(false);
                        packageMinusButton.setAlpha(1f);
                        packageMinusButton.setEnabled(true);
                    } else if (Integer.valueOf(s.toString()) <= 0) {
                        // Zero or less is rewritten as 1, and the rerun of this listener with 1
                        // disables minus and enables plus.
                        showMessage(getString(R.string.call_case_package_number_limit_min));
                        packageNumberEdit.setText("1");
                    } else if (Integer.valueOf(s.toString()) == 1) {
                        packagePlusButton.setAlpha(1f);
                        packagePlusButton.setEnabled(true);
                        packageMinusButton.setAlpha(0.1f);
                        packageMinusButton.setEnabled(false);
                    } else {
                        packagePlusButton.setAlpha(1f);
                        packagePlusButton.setEnabled(true);
                        packageMinusButton.setAlpha(1f);
                        packageMinusButton.setEnabled(true);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //叫件單提交點選
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitOrder();
            }
        });

    }

    //減少包裹數量
    private void decrementPackageCount() {
        // Lowers a non-empty count by one. Its setText runs the text watcher first, and then this
        // method sets the minus state again. From 2, for example, the watcher disables minus at
        // alpha 0.1 and this code then sets alpha 0.3. Plus is re-enabled because the count has
        // just gone down.
        if (packageNumberEdit.getText() != null && packageNumberEdit.getText().length() > 0) {
            int num = Integer.valueOf(packageNumberEdit.getText().toString());
            if (num > 0) {
                num--;
                packageNumberEdit.setText(String.valueOf(num));
                if (num == 1) {
                    packageMinusButton.setAlpha(0.3f);
                    packageMinusButton.setEnabled(false);
                } else {
                    packageMinusButton.setAlpha(1f);
                    packageMinusButton.setEnabled(true);
                }
            }
            packagePlusButton.setAlpha(1f);
            packagePlusButton.setEnabled(true);
        }
    }

    //增加包裹數量
    private void incrementPackageCount() {
        // Raises the count by one. From 499, for example, the field becomes 500, the watcher
        // disables plus and enables minus, and this method then disables plus again and enables
        // minus.
        if (packageNumberEdit.getText() != null && packageNumberEdit.getText().length() > 0) {
            int num = Integer.valueOf(packageNumberEdit.getText().toString());
            if (num < 501) {
                num++;
                packageNumberEdit.setText(String.valueOf(num));
                if (num >= 500) {
                    packagePlusButton.setAlpha(0.1f);
                    packagePlusButton.setEnabled(false);
                } else {
                    packagePlusButton.setAlpha(1f);
                    packagePlusButton.setEnabled(true);
                }
            }
            packageMinusButton.setAlpha(1f);
            packageMinusButton.setEnabled(true);
        }
    }

    /**
     * Opens a two-step booking picker: a date dialog whose Next button closes it and opens a time
     * picker. Together they fill timeEdit, selectedDate and selectedTime. Only the Date mode adds
     * a picker; any other mode shows the dialog with an empty container.
     */
    @SuppressLint("InflateParams")
    private void showBookingDialog(final String selectMode) {
        pickerDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.picker_dialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_booking_dialog, null);
        builder.setView(dialogView);
        final TextView title = dialogView.findViewById(R.id.dialog_title);
        final LinearLayout subTitle = dialogView.findViewById(R.id.layout_dialog);
        final MtaxiButton btnOk = dialogView.findViewById(R.id.btn_dialog_ok);
        switch (selectMode) {
            case "Date":
                // 選擇日期
                title.setText(getResources().getText(R.string.booking_dialog_date));
                btnOk.setTag("date");
                btnOk.setText(getResources().getText(R.string.next));
                // The DatePicker is created in code inside a themed context and added to the
                // dialog's container. It starts at the last chosen date and cannot go earlier than
                // the current moment.
                final DatePicker datePicker = new DatePicker(new ContextThemeWrapper(this, R.style.date_picker));
                datePicker.updateDate(selectedYear, selectedMonth, selectedDay);
                datePicker.setMinDate(System.currentTimeMillis());
                subTitle.addView(datePicker);
                // calendar holds now plus 30 minutes, taken when the date dialog opens. It
                // supplies the time picker's starting time and, when it applies, its minimum.
                // Opened at 13:50, the picker starts at 14:20.
                final Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 30);
                // 按下下一步按鈕
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onClick(View view) {
                        // Dismissing the dialog before reading the picker still works, because the
                        // DatePicker view keeps its values.
                        pickerDialog.dismiss();
                        final String tag = btnOk.getTag().toString();
                        // 按鈕文字改成完成
                        btnOk.setText(getResources().getText(R.string.complete));
                        selectedYear = datePicker.getYear();
                        selectedMonth = datePicker.getMonth();
                        selectedDay = datePicker.getDayOfMonth();
                        // 顯示結果
                        final StringBuilder timeBuilder = new StringBuilder(getString(R.string.booking_title)).append(" ")
                                .append(String.format("%d-%02d-%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()))
                                .append(" ");
                        // The month is zero-based from DatePicker, so 1 is added: month index 0 is
                        // written as 01. selectedDate is set here, before any time is chosen.
                        selectedDate = String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth());
                        // 選擇時間
                        com.wdullaer.materialdatetimepicker.time.TimePickerDialog timePicker = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(
                                new com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay,
                                                  int minute, int second) {
                                        // onTimeSet runs only when the user confirms a time.
                                        // Cancelling leaves timeEdit and selectedTime unchanged,
                                        // while selectedDate already holds the new date.
                                        selectedHour = hourOfDay;
                                        selectedMinute = minute;
                                        // 時間寫入
                                        timeBuilder.append(String.format("%02d:%02d", selectedHour, selectedMinute));
                                        // 顯示設定時間
                                        timeEdit.setText(timeBuilder.toString());
                                        //提交訂單用的時間
                                        selectedTime = String.format("%02d:%02d", selectedHour, selectedMinute);
                                    }
                                },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true);
                        timePicker.setAccentColor(getResources().getColor(R.color.main_style));
                        timePicker.setTitle(getResources().getString(R.string.booking_dialog_time));
                        // The 30-minute minimum applies only when the chosen day of month equals
                        // the day in calendar; any other day allows times from 00:00. Only the day
                        // number is compared, so the same day number in another month also gets
                        // the minimum.
                        if (selectedDay == calendar.get(Calendar.DAY_OF_MONTH))
                            timePicker.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                        else
                            timePicker.setMinTime(0, 0, 0);

                        // The date tag set when the dialog was built sends Next to this branch,
                        // which clears the container and shows the time picker under an empty
                        // fragment tag.
                        switch (tag) {
                            case "date":
                                subTitle.removeAllViews();
                                timePicker.show(getSupportFragmentManager(), "");
                                break;
                        }
                    }
                });
                break;
        }
        pickerDialog = builder.create();
        // The window exists only once the dialog is shown, so the full-width layout is set after
        // show.
        pickerDialog.show();
        //對話框寬度填滿畫面、高度依內容
        pickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //讀取登入資訊
    private void loadLoginState() {
        // Reads the login state passed in the intent. When present, it builds a sender address
        // from it and stores that in CallCaseUserStore. When the extra is missing, the address
        // already held by the store, if any, is used instead.
        CallCaseLoginState userSession = (CallCaseLoginState) getIntent().getSerializableExtra("callCaseLoginState");
        if (userSession != null) {
            // The first argument and one later argument are empty strings. The rest come from the
            // session in the order the constructor takes them.
            CallCaseAddress address = new CallCaseAddress("", userSession.getCompany(),
                    userSession.getContact(), userSession.getInvoiceAddress(),
                    userSession.getPhone(), "",
                    userSession.getCellPhone());
            CallCaseUserStore.setUserAddress(address);
        }
        if (CallCaseUserStore.getUserAddress() != null) {
            userAddress = CallCaseUserStore.getUserAddress();
        }
        if (userSession != null && userSession.getCompany() != null && userSession.getCompany().length() > 0) {
            // Shows at most the first six characters of the company; a nine-character name shows
            // only its first six. It reads userAddress, which the lines above have just set from
            // this same session.
            userInfoText.setText(userAddress.getCompany().length() > 6 ? userAddress.getCompany().substring(0, 6) : userAddress.getCompany());
        }

    }

    //自定義一個DialogMessage
    private void showMessage(String message) {
        // A one-button dialog without a title, used for all validation and limit messages. The
        // button only dismisses it.
        DialogUtils.showGravityDialog(ActivityMainCallCase.this, null, message, -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs after bindViews and bindClickListeners. The account must be loaded before any fetch,
     * refreshMinusState needs the bound count field, and createTimeSheet assigns the instant and
     * date buttons that updateTimeModeIcons uses.
     */
    private void init() {
        //送件地址歷史記錄頁籤預設值
        deliveryTabIndex = 1;
        //讀取帳號資訊
        loadAccount();
        //讀取登入資訊
        loadLoginState();
        //物品數量為1時停用減少鍵
        refreshMinusState();
        //選擇時間選單頁面
        createTimeSheet();
    }

    //回傳結果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the four launches in bindClickListeners. Codes 0 and 1 return a
        // history choice in selectCallCaseAddress together with a tab index; codes 2 and 3 return
        // an edited address in callCaseAddress. Only RESULT_OK with data changes the form. Each
        // branch shows the address, starts the address lookup, highlights the source button and
        // clears the other two.
        switch (requestCode) {
            case 0://取件地址歷史
                if (resultCode == RESULT_OK && data != null) {
                    pickupAddress = (CallCaseAddress) data.getSerializableExtra("selectCallCaseAddress");
                    if (pickupAddress != null) {
                        pickupInfoText.setText(formatAddress(pickupAddress));
                        loadAddressInfo(pickupAddress, "Pickup");
                        // The default tab index is 0 here and 1 in the delivery branch, matching
                        // the initial values of the two fields.
                        pickupTabIndex = data.getIntExtra("tabIndex", 0);
                        highlightPickupHistory(true);
                        highlightPickupSame(false);
                        highlightPickupEdit(false);
                    }
                }
                break;
            case 1://送件地址歷史
                if (resultCode == RESULT_OK && data != null) {
                    deliveryAddress = (CallCaseAddress) data.getSerializableExtra("selectCallCaseAddress");
                    if (deliveryAddress != null) {
                        deliveryInfoText.setText(formatAddress(deliveryAddress));
                        loadAddressInfo(deliveryAddress, "delivery");
                        deliveryTabIndex = data.getIntExtra("tabIndex", 1);
                        highlightDeliveryHistory(true);
                        highlightDeliverySame(false);
                        highlightDeliveryEdit(false);
                    }
                }
                break;
            case 2://編輯取件地址
                if (resultCode == RESULT_OK && data != null) {
                    pickupAddress = (CallCaseAddress) data.getSerializableExtra("callCaseAddress");
                    pickupInfoText.setText(formatAddress(pickupAddress));
                    loadAddressInfo(pickupAddress, "Pickup");
                    highlightPickupHistory(false);
                    highlightPickupSame(false);
                    highlightPickupEdit(true);
                }
                break;

            case 3://編輯送件地址
                if (resultCode == RESULT_OK && data != null) {
                    deliveryAddress = (CallCaseAddress) data.getSerializableExtra("callCaseAddress");
                    deliveryInfoText.setText(formatAddress(deliveryAddress));
                    loadAddressInfo(deliveryAddress, "delivery");
                    highlightDeliveryHistory(false);
                    highlightDeliverySame(false);
                    highlightDeliveryEdit(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners are attached and before init
        // reads the count field and writes the login text.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_call_case);
        bindViews();
        bindClickListeners();
        init();
    }
    @Override
    public void onResume() {
        super.onResume();
        //叫件提交成功
        if (saveCompletePending && !historyOpened) {
            saveCompletePending = false;

            DialogUtils.showGravityDialog(this, getString(R.string.note),
                    getString(R.string.call_case_save_complete), -1,
                    getString(R.string.call_case_to_record),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            historyOpened = true;
                            resetForm();
                            dialog.dismiss();
                            Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseHistoryRecord.class);
                            startActivity(intent);
                        }
                    });
        }
    }
    //以地址查詢位置並回填地址
    private void loadAddressInfo(CallCaseAddress callCaseAddress, final String tab) {

        if (callCaseAddress.getAddress().length()>0&&callCaseAddress.getAddress() == null) {
            // When the lookup returns coordinates, the looked-up text is written back to the
            // address of the named tab. The tab strings are Pickup and lowercase delivery, exactly
            // as the callers pass them.
            GeocodeTask2 task = new GeocodeTask2(app, new ResultCallback<Address>() {
                @Override
                public void onResult(Address address) {
                    if (address != null && address.getLatLng() != null) {
                        switch (tab) {
                            case "Pickup":
                                pickupAddress.setAddress(callCaseAddress.getAddress());
                                break;
                            case "delivery":
                                deliveryAddress.setAddress(callCaseAddress.getAddress());
                                break;
                        }
                    }
                }
            }, app.getMapSettings().getMapApiType());
            // Each lookup runs on a new single-thread executor.
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), callCaseAddress.getAddress());
        }

    }

    //檢驗表單資料
    private boolean isFormValid() {
        // Checks in a fixed order and stops at the first failure with its message: time, pickup,
        // delivery, payment, package kind, count, then the text of both addresses. The count is
        // only checked for being non-empty; the text watcher keeps its value within 1 to 500.
        if (timeEdit.getText().length() == 0 || selectedDate == null || selectedTime == null) {
            showMessage(getString(R.string.call_case_time_hint));
            return false;
        }
        if (pickupAddress == null) {
            showMessage(getString(R.string.call_case_pickup_hint));
            return false;
        }
        if (deliveryAddress == null) {
            showMessage(getString(R.string.call_case_delivery_hint));
            return false;
        }
        if (selectedPayMethod == null) {
            showMessage(getString(R.string.call_case_paymethod));
            return false;
        }
        if (selectedPackageKind == null) {
            showMessage(getString(R.string.call_case_package_kind_hint));
            return false;
        }
        if (packageNumberEdit.getText().length() == 0) {
            showMessage(getString(R.string.call_case_package_number_limit_min));
            return false;
        }
        if (pickupAddress.getAddress() == null) {
            showMessage(getString(R.string.call_case_pickup_address_hint));
            return false;
        }
        if (deliveryAddress.getAddress() == null) {
            showMessage(getString(R.string.call_case_delivery_address_hint));
            return false;
        }

        return true;
    }

    //初始化預設值
    private void resetForm() {
        // Clears the fields and choices after a successful save. It keeps the sender, the
        // credentials, the fetched option lists, the wheel and tab indexes, and selectedDate and
        // selectedTime. Setting the count to 1 runs the text watcher, which disables minus.
        timeEdit.setText("");
        pickupInfoText.setText("");
        deliveryInfoText.setText("");
        openAccountEdit.setText("");
        memoEdit.setText("");
        packageKindButton.setText(getString(R.string.call_case_package_kind));
        packageKindButton.setTextColor(getResources().getColor(R.color.gray));
        payMethodButton.setText(getString(R.string.call_case_paymethod));
        payMethodButton.setTextColor(getResources().getColor(R.color.gray));
        packageNumberEdit.setText("1");
        pickupAddress = null;
        deliveryAddress = null;
        selectedPayMethod = null;
        selectedPackageKind = null;
        highlightPickupHistory(false);
        highlightPickupSame(false);
        highlightPickupEdit(false);
        highlightDeliveryHistory(false);
        highlightDeliverySame(false);
        highlightDeliveryEdit(false);
    }

    //提交訂單回傳StringType
    private final ResultCallback<String> saveResultCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String result) {
            // The string OK means the order was saved. Any other text is the server's error and is
            // shown as it is, and null means there was no response.
            DialogUtils.dismissProgress();
            if (result != null) {
                //如果回傳OK可以跳轉到ActivityCallCaseHistoryRecord
                if (result.equals("OK")) {
                    // Set before the prompt, so onResume can show the prompt again if the activity
                    // pauses before the user answers.
                    saveCompletePending = true;
                    DialogUtils.showGravityDialog(ActivityMainCallCase.this, getString(R.string.note),
                            getString(R.string.call_case_save_complete), -1,
                            getString(R.string.call_case_to_record),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks the record screen as opened, which stops onResume from
                                    // repeating the prompt, then clears the form before leaving.
                                    historyOpened = true;
                                    resetForm();
                                    dialog.dismiss();
                                    Intent intent = new Intent(ActivityMainCallCase.this, ActivityCallCaseHistoryRecord.class);
                                    startActivity(intent);
                                }
                            });
                    //否則以對話框顯示回傳的錯誤資訊
                } else {
                    DialogUtils.showGravityDialog(ActivityMainCallCase.this, getString(R.string.note), result, -1,
                            getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                showMessage(getString(R.string.no_resp));
            }
        }
    };

    //提交訂單
    private void submitOrder() {
        // Validation ensures the addresses, choices, date and time are not null before any getter
        // below is called.
        if (!isFormValid()) {
            return;
        }
        //建立送出任務，傳入回傳結果saveResultCallback
        OrderSubmitTask task = new OrderSubmitTask(saveResultCallback);
        // The arguments are positional: two pickup groups, then package, credentials and sender
        // fields, then date, time, payment and transfer number. The sender's address fills two
        // consecutive slots and an empty string fills the next, so any added field must go at the
        // matching place in OrderParams.
        OrderSubmitTask.OrderParams params = task.new OrderParams(pickupAddress.getCompany(), // 取貨公司
                pickupAddress.getContact(),     // 取貨人名
                pickupAddress.getTel(),         // 取貨電話
                pickupAddress.getExtension(),   // 取貨分機
                pickupAddress.getPhoneNum(),    // 取貨手機
                pickupAddress.getAddress(),     // 取貨地址
                deliveryAddress.getCompany(),     // 送貨公司
                deliveryAddress.getContact(),     // 送貨人名
                deliveryAddress.getTel(),         // 送貨電話
                deliveryAddress.getExtension(),   // 送貨分機
                deliveryAddress.getPhoneNum(),    // 送貨手機
                deliveryAddress.getAddress(),     // 送貨地址
                selectedPackageKind.getCode(),          // 物品種類代號
                selectedPackageKind.getName(),          // 物品種類名稱
                packageNumberEdit.getText().toString(),     // 物品件數
                memoEdit.getText().toString(),    // 訂單備註
                userAccount,                    // 帳號
                userPassword,                   // 密碼
                userExtension != null ? userExtension : "", // 帳號分機，null 時填空字串
                userAddress.getExtension(), // 使用者分機
                userAddress.getCompany(),         // 使用者公司
                userAddress.getContact(),         // 使用者人名
                userAddress.getTel(),             // 使用者電話
                userAddress.getPhoneNum(),        // 使用者手機
                userAddress.getAddress() != null ? userAddress.getAddress() : "", // 使用者地址
                userAddress.getAddress() != null ? userAddress.getAddress() : "", // 使用者地址
                "",                             // 空白欄位
                selectedDate,                   // 訂單派遣日期
                selectedTime,                   // 訂單派遣時間
                selectedPayMethod.getCode(),            // 付款方式代號
                selectedPayMethod.getName(),            // 付款方式名稱
                openAccountEdit.getText().toString()// 轉帳號碼
        );
        //執行送出任務
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    //物品種類回傳值
    private final ResultCallback<ArrayList<CallCaseOption>> packageKindCallback = new ResultCallback<ArrayList<CallCaseOption>>() {
        @Override
        public void onResult(ArrayList<CallCaseOption> result) {
            // Stores and shows only a non-empty result. An empty or null result just closes the
            // progress, so the next tap fetches again.
            DialogUtils.dismissProgress();
            if (result != null && result.size() > 0) {
                packageKinds = result;
                showOptionList(packageKindType, getString(R.string.call_case_package_kind_hint), packageKinds);
                listSheet.show();
            }
        }
    };
    //付款方式回傳值
    private final ResultCallback<ArrayList<CallCaseOption>> payMethodCallback = new ResultCallback<ArrayList<CallCaseOption>>() {
        @Override
        public void onResult(ArrayList<CallCaseOption> result) {
            // Same handling as the kinds callback, for payment methods.
            DialogUtils.dismissProgress();
            if (result != null && result.size() > 0) {
                payMethods = result;
                showOptionList(payMethodType, getString(R.string.call_case_paymethod), payMethods);
                listSheet.show();
            }
        }
    };

    //加載物品種類
    private void loadPackageKinds() {
        // Uses the stored credentials, which are null when no account was saved.
        FetchCaseCategoriesTask task = new FetchCaseCategoriesTask(packageKindCallback, userAccount, userPassword);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }
    //加載付款方式
    private void loadPayMethods() {
        PayMethodTask task = new PayMethodTask(app, payMethodCallback, userAccount, userPassword);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }
    //物品數量為1時停用減少鍵
    private void refreshMinusState() {
        // Parses the count field's text as supplied by the layout. It only disables minus at 1;
        // re-enabling is left to the watcher and the two buttons.
        if (Integer.valueOf(packageNumberEdit.getText().toString()) == 1) {
            packageMinusButton.setAlpha(0.3f);
            packageMinusButton.setEnabled(false);
        }
    }
    //加載使用者帳號
    private void loadAccount() {
        // Credentials load only when both the account and the password are non-empty. The
        // extension then defaults to an empty string when it is not stored.
        callCasePrefs = getSharedPreferences("CallCase", MODE_PRIVATE);
        if (callCasePrefs.getString("callCaseAccount", "").length() > 0 && callCasePrefs.getString("callCasePassword", "").length() > 0) {
            userAccount = callCasePrefs.getString("callCaseAccount", "");
            userPassword = callCasePrefs.getString("callCasePassword", "");
            userExtension = callCasePrefs.getString("callCaseExt", "");
        }
    }
    //外層滾動視圖捲到底部
    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll distance is the bottom of the last child plus the bottom padding,
                // minus the viewport's current bottom edge. With child bottom 2000, padding 0,
                // scrollY 800 and height 900, it scrolls 300 pixels. The 200 ms delay lets pending
                // layout finish before measuring.
                int bottomY = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() +
                        scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
                scrollView.smoothScrollBy(0, bottomY);
            }
        }, 200);
    }

    //綁定畫面元件
    private void bindViews() {
        // Binds only views in the activity's own layout. The instant and date buttons live in the
        // time sheet and are bound in createTimeSheet.
        backButton = findViewById(R.id.btn_back);
        userInfoText = findViewById(R.id.text_user_info);
        recordButton = findViewById(R.id.btn_record);
        timeEdit = findViewById(R.id.edit_time);
        pickupInfoText = findViewById(R.id.text_pickup_info);
        deliveryInfoText = findViewById(R.id.text_delivery_info);
        packageNumberEdit = findViewById(R.id.edit_package_number);
        timeButton = findViewById(R.id.btn_time);
        userInfoChangeButton = findViewById(R.id.btn_user_info_change);
        pickupSameButton = findViewById(R.id.btn_pickup_same);
        pickupHistoryButton = findViewById(R.id.btn_pickup_history);
        pickupEditButton = findViewById(R.id.btn_pickup_edit);
        deliverySameButton = findViewById(R.id.btn_delivery_same);
        deliveryHistoryButton = findViewById(R.id.btn_delivery_history);
        deliveryEditButton = findViewById(R.id.btn_delivery_edit);
        packageKindButton = findViewById(R.id.btn_package_kind);
        packageMinusButton = findViewById(R.id.btn_package_number_minus);
        packagePlusButton = findViewById(R.id.btn_package_number_plus);
        payMethodButton = findViewById(R.id.btn_paymethod);
        openAccountEdit = findViewById(R.id.edit_open_account);
        memoEdit = findViewById(R.id.edit_memo);
        completeButton = findViewById(R.id.btn_complete);
        scrollView = findViewById(R.id.nested_scroll_view);
        receiptButton = findViewById(R.id.btn_receipt);
    }

    //改變取件「與寄件人相同」按鈕顏色
    private void highlightPickupSame(boolean highlight) {
        // Highlighted means red text on a red-stroked background; not highlighted means gray text
        // on the plain stroked background. The other five highlight methods follow this same
        // pattern for their own button.
        if (highlight) {
            pickupSameButton.setTextColor(getResources().getColor(R.color.red));
            pickupSameButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            pickupSameButton.setTextColor(getResources().getColor(R.color.gray));
            pickupSameButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //改變取件歷史按鈕顏色 -> ActivityCallCaseAddressHistory 回傳後，改變color
    private void highlightPickupHistory(boolean highlight) {
        if (highlight) {
            pickupHistoryButton.setTextColor(getResources().getColor(R.color.red));
            pickupHistoryButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            pickupHistoryButton.setTextColor(getResources().getColor(R.color.gray));
            pickupHistoryButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //改變取件編輯按鈕顏色 -> ActivityCallCaseInfoEdit 回傳後，改變color
    private void highlightPickupEdit(boolean highlight) {
        if (highlight) {
            pickupEditButton.setTextColor(getResources().getColor(R.color.red));
            pickupEditButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            pickupEditButton.setTextColor(getResources().getColor(R.color.gray));
            pickupEditButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //改變送件「與寄件人相同」按鈕顏色
    private void highlightDeliverySame(boolean highlight) {
        if (highlight) {
            deliverySameButton.setTextColor(getResources().getColor(R.color.red));
            deliverySameButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            deliverySameButton.setTextColor(getResources().getColor(R.color.gray));
            deliverySameButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //改變送件歷史按鈕顏色 -> ActivityCallCaseAddressHistory 回傳後，改變color
    private void highlightDeliveryHistory(boolean highlight) {
        if (highlight) {
            deliveryHistoryButton.setTextColor(getResources().getColor(R.color.red));
            deliveryHistoryButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            deliveryHistoryButton.setTextColor(getResources().getColor(R.color.gray));
            deliveryHistoryButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //改變送件編輯按鈕顏色 -> ActivityCallCaseInfoEdit 回傳後，改變color
    private void highlightDeliveryEdit(boolean highlight) {
        if (highlight) {
            deliveryEditButton.setTextColor(getResources().getColor(R.color.red));
            deliveryEditButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            deliveryEditButton.setTextColor(getResources().getColor(R.color.gray));
            deliveryEditButton.setBackground(getResources()
                    .getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }
    //組合地址顯示文字並回傳
    private String formatAddress(CallCaseAddress callCaseAddress) {
        // Fills six template strings, each with its own placeholder such as @company. They are
        // joined with newlines in the order company, contact, address, tel, phone, extension.
        // String.replace throws on a null replacement, so every getter used here must return text.
        StringBuilder sb = new StringBuilder();

        sb.append(getString(R.string.call_case_address_company).replace("@company",
                callCaseAddress.getCompany()))
                .append("\n").append(getString(R.string.call_case_address_contact)
                .replace("@contact", callCaseAddress.getContact()))
                .append("\n").append(getString(R.string.call_case_address_address)
                .replace("@address", callCaseAddress.getAddress()))
                .append("\n").append(getString(R.string.call_case_address_tel)
                .replace("@tel", callCaseAddress.getTel()))
                .append("\n").append(getString(R.string.call_case_address_phone_num)
                .replace("@phoneNum", callCaseAddress.getPhoneNum()))
                .append("\n").append(getString(R.string.call_case_address_extension)
                .replace("@extension", callCaseAddress.getExtension()));

        return sb.toString();
    }

}
