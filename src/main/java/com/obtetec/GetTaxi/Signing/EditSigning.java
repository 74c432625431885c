/*
 * Lets the user choose and fill in an electronic signing bill for a taxi ride, then returns it to
 * the calling screen as the activity result. onCreate binds views, installs listeners and runs
 * init, which either shows a locked signing read-only or gets a signing list (from the intent or a
 * PaymentQueryTask) and hands the chosen entry to showSigning. showSigning lays out payment mode,
 * task or quota, carpool and negotiated-price controls and starts background tasks. Their
 * ResultCallback fields write into shared fields such as selectedTask, pricingMethod, nego and
 * carpoolList. Sub-screens report back by request code through onActivityResult.
 */
package com.obtetec.GetTaxi.Signing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.obtetec.GetTaxi.ActivityTutorialGallery;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.bean.SigningFareCode;
import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.data.TutorialGallery;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.pay.ReimburseActivity;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AmountLimitAdapter;
import unnamed.CarpoolHelpPictureTask;
import unnamed.AppState;
import unnamed.CarpoolDeleteTask;
import unnamed.DialogUtils;
import unnamed.ESigningBalanceTask;
import unnamed.ErrorLogger;
import unnamed.PayCardStore;
import unnamed.PaymentQueryTask;
import unnamed.PermissionUtil;
import unnamed.PpeNegoTask;
import unnamed.ProjectIdAdapter;
import unnamed.QrCodeTask;
import unnamed.QrEncoder;
import unnamed.ResultCallback;
import unnamed.SearchTask;
import unnamed.SigningAmountLimitAdapter;
import unnamed.SigningSubmitTask;
import unnamed.TaskAdapter;
import unnamed.TaskListTask;
import unnamed.TaxiUtils;
import unnamed.WorkUpdateTask;

/**
 * Acts as the listener for SelectSigningFragment and NegoSelectDialog, which report their choice
 * back through onSelect and onNegoSelected at the end of this class.
 */
public class EditSigning extends AppState implements SelectSigningFragment.SigningSelectListener, NegoSelectDialog.OnNegoSelectListener {
    public MtaxiButton closeButton;
    // 完成簽單
    public MtaxiButton completeButton;
    public MtaxiButton helpButton;
    public MtaxiButton signingButton;
    public MtaxiButton negoButton;
    // 共乘掃描
    public MtaxiButton scanButton;
    // 移除共乘
    public MtaxiButton carpoolDeleteButton;

    public MtaxiButton carpoolHelpButton;
    public MtaxiButton taskLimitButton;
    public MtaxiButton prepayAddButton;
    public MtaxiButton payMethodButton;
    public MtaxiButton qrRefreshButton;
    public MtaxiButton refreshButton;
    public MtaxiButton fareCodeButton;
    public MtaxiButton projectModeButton;
    public MtaxiButton fareCodeClearButton;

    // 用車人
    public TextView riderText;
    public TextView titleText;
    public TextView prepayBalanceText;
    public TextView messageText;
    public TextView quotaText;
    public TextView taskTitleText;
    public TextView signingTitleText;
    public TextView projectText;
    public TextView projectRequiredText;
    public EditText departmentEdit;
    public EditText commentEdit;
    public EditText reasonEdit;
    public AutoCompleteTextView fareCodeEdit;
    public CheckBox meterMethodCheck;
    public CheckBox fixedMethodCheck;
    public PopupWindow taskLimitPopup;
    public PopupWindow commentPopup;
    public LinearLayout amountLimitView;
    public LinearLayout carpoolView;
    public LinearLayout editView;
    public LinearLayout methodView;
    public LinearLayout prepayBalanceView;
    public LinearLayout payMethodLayout;
    public LinearLayout fixedMethodView;
    public LinearLayout projectLayout;

    public ImageView qrCodeImage;

    public ClickableRecyclerView taskLimitList;
    public ClickableRecyclerView commentList;


    /**
     * 0 is the normal signing screen; 1 switches to the carpool-join layout, where
     * applyCarpoolMode hides the complete, method, edit, scan, QR refresh and help controls and
     * shows a QR code for other riders to scan.
     */
    public int carpoolMode;
    /**
     * When true, init skips loading a list, shows the signing from the intent as it is, makes it
     * read-only and restores the nego from the intent instead of fetching negotiated prices.
     */
    public boolean locked;
    /**
     * The signing shown on screen. showSigning replaces it, and the complete button writes the
     * edited department, fare code, memo and reason into it before returning it.
     */
    public PaySigningBean currentSigning;
    /**
     * The negotiated fixed-price offer in effect. It is only put into the result when
     * pricingMethod is 1.
     */
    public PpeNegoMsgBean nego;
    /**
     * 0 means meter pricing and 1 means the fixed negotiated price; applyNego sets it. Any nonzero
     * value makes the submit tasks send "-1" as the amount limit.
     */
    public int pricingMethod;
    /**
     * The key of the chosen quota entry when amount limits are used; -1 whenever a task is chosen
     * or the signing has no quotas.
     */
    public int amountLimit;

    /**
     * The task picked for a task-mode signing, or null. Several callbacks only auto-select a task
     * while this is still null, so a user's own choice is not overwritten.
     */
    public SigningTask selectedTask;
    public AmountLimitAdapter amountLimitAdapter;
    public SigningAmountLimitAdapter shiftAdapter;
    public TaskAdapter taskAdapter;
    // 簽單列表
    public ArrayList<PaySigningBean> signingList;
    /**
     * Negotiated prices loaded by negoCallback; null when negotiation does not apply to the
     * current signing.
     */
    public ArrayList<PpeNegoMsgBean> negoList;

    /**
     * Fare codes found by the search for a "list" task; null when the search returned nothing, in
     * which case the fare code picker does not open.
     */
    public ArrayList<SigningFareCode> fareCodeList;
    /**
     * Phone numbers of riders added to this signing's carpool, as returned by the server;
     * showCarpoolList renders it.
     */
    public ArrayList<String> carpoolList;

    /**
     * The private "BankSetting" preferences, into which loadPayCard writes the key "id".
     */
    public SharedPreferences bankSetting;
    /**
     * init puts exactly one entry here, a credit card method, so payMethod and index 0 always
     * refer to it.
     */
    public ArrayList<PayMethod> payMethods = new ArrayList<>();
    public PayMethod payMethod;
    /**
     * The card used for payment. loadPayCard fills it from stored cards when null, and a signing
     * in mode "3" cannot be completed while it is null.
     */
    public PayCardBean selectedCard;
    public ArrayList<String> stringList = new ArrayList<>();
    /**
     * Kept so carpoolCheckCallback can skip its error dialog while the help dialog is still on
     * screen.
     */
    public Dialog helpDialog;
    /**
     * Set from the intent; when true, applyNego forces meter pricing whatever nego is passed.
     */
    public boolean isPreFare;
    /**
     * Set from the intent; when true, setSigningList always shows the signing passed in, even when
     * its number is not in the loaded list.
     */
    public boolean isQrSigning;

    public PaymentQueryTask signingListTask;
    /**
     * Company ids for which a fare code is required: updateProjectRequired shows a marker and the
     * complete button refuses an empty fare code.
     */
    public static final ArrayList<String> PROJECT_REQUIRED_COMPANIES = new ArrayList<>(Arrays.asList("27571045"));
    /**
     * Static, so it outlives this activity: it records the signing numbers whose help message has
     * already popped up automatically, and showSigning pops each one up only once while the
     * process lives.
     */
    public static ArrayList<String> shownNoticeSigningNos = new ArrayList<>();

    /**
     * The limit passed to loadQrCode by the QR refresh button. selectAmountLimit sets it to the
     * quota key; showSigning sets it to null for a task-mode carpool.
     */
    public String limitId;
    public ESigningBalanceTask balanceTask;
    public TaskListTask carpoolListTask;
    public SigningSubmitTask carpoolCheckTask;
    public SigningSubmitTask carpoolAddTask;
    public CarpoolDeleteTask carpoolDeleteTask;
    public PpeNegoTask negoTask;
    public QrCodeTask qrCodeTask;

    /**
     * Must run before setListeners and init, since both work on these view fields.
     */
    public final void findViews() {
        closeButton = findViewById(R.id.btn_close);
        completeButton = findViewById(R.id.btn_complete);
        signingTitleText = findViewById(R.id.text_signing_title);
        helpButton = findViewById(R.id.btn_help);
        signingButton = findViewById(R.id.btn_signing);
        negoButton = findViewById(R.id.btn_nego);
        meterMethodCheck = findViewById(R.id.btn_method_meter);
        fixedMethodCheck = findViewById(R.id.btn_method_fixed);
        riderText = findViewById(R.id.text_rider);
        scanButton = findViewById(R.id.btn_scan);
        carpoolDeleteButton = findViewById(R.id.btn_carpool_delete);
        carpoolHelpButton = findViewById(R.id.btn_carpool_help);
        departmentEdit = findViewById(R.id.edit_department);
        fareCodeEdit = findViewById(R.id.edit_fare_code);
        commentEdit = findViewById(R.id.edit_comment);
        reasonEdit = findViewById(R.id.edit_reason);
        taskLimitButton = findViewById(R.id.drop_task_limit);
        amountLimitView = findViewById(R.id.view_amount_limit);
        carpoolView = findViewById(R.id.view_carpool);
        editView = findViewById(R.id.view_edit);
        methodView = findViewById(R.id.view_method);
        titleText = findViewById(R.id.title);
        prepayBalanceText = findViewById(R.id.text_prepay_balance);
        prepayBalanceView = findViewById(R.id.view_prepay_balance);
        prepayAddButton = findViewById(R.id.btn_prepay_add);
        messageText = findViewById(R.id.text_msg);
        qrCodeImage = findViewById(R.id.img_qrcode);
        qrRefreshButton = findViewById(R.id.btn_qr_refresh);
        quotaText = findViewById(R.id.text_quota);
        taskTitleText = findViewById(R.id.text_task_title);
        payMethodLayout = findViewById(R.id.layout_paymethod);
        payMethodButton = findViewById(R.id.btn_paymethod);
        fixedMethodView = findViewById(R.id.view_method_fix);

        projectText = findViewById(R.id.text_project);
        projectRequiredText = findViewById(R.id.text_project_required);
        refreshButton = findViewById(R.id.btn_refresh);
        fareCodeButton = findViewById(R.id.btn_fare_code);
        projectLayout = findViewById(R.id.layout_project);
        projectModeButton = findViewById(R.id.btn_project_mode);
        fareCodeClearButton = findViewById(R.id.btn_fare_code_close);
    }

    /**
     * Inserts a comma every three characters counting from the right. Inserting at the highest
     * index first leaves the smaller indexes still pointing at the right places. For "1234567" the
     * loop inserts at 4, giving "1234,567", then at 1, giving "1,234,567". For "123456" it inserts
     * once at 3 and stops at 0, so no comma is put in front.
     */
    public final String formatThousands(String input) {
        StringBuilder stringBuilder = new StringBuilder(input.replace("\\s+", ""));
        for (int i = input.length() - 3; i > 0; i -= 3) {
            stringBuilder.insert(i, ",");
        }
        return stringBuilder.toString();
    }

    /**
     * Each call starts a new PpeNegoTask on its own single-thread executor; the result goes to
     * negoCallback, which enables or disables fixed pricing.
     */
    public final void loadNego(String ppe_id) {
        negoTask = new PpeNegoTask(app, negoCallback);
        negoTask.executeOnExecutor(Executors.newSingleThreadExecutor(), ppe_id);
    }

    /**
     * Fetches the prepaid balance for a mode "2" signing and writes it into prepayBalanceText. A
     * null response shows a balance of 0 together with the no-response dialog.
     */
    public final void loadBalance(String company_id) {
        balanceTask = new ESigningBalanceTask(app, new ResultCallback<PrePayBalanceP2>() {
            @Override
            public void onResult(PrePayBalanceP2 response) {
                if (response == null) {
                    prepayBalanceText.setText("餘額：" + 0);
                    DialogUtils.showNoResponseDialog(EditSigning.this);
                } else {
                    // Formats the balance with the Taiwan locale, e.g. a balance of 3500 is shown
                    // as "餘額：3500".
                    prepayBalanceText.setText(
                            String.format(
                                    Locale.TAIWAN,
                                    "餘額：%d",
                                    response.getBalance()));
                }
            }
        });

        balanceTask.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                balanceTask.new ESigningParams(company_id));
    }

    /**
     * Cancels a still-running QR request first, so only the most recent request keeps running. The
     * request also carries the signing's new-version flag, so currentSigning must be set before
     * this is called.
     */
    public final void loadQrCode(String company_id, String limit) {
        if (qrCodeTask != null && qrCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            qrCodeTask.cancel(true);
        }
        qrCodeTask = new QrCodeTask(app, qrCodeCallback);
        qrCodeTask.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                qrCodeTask.new Request(company_id, limit, currentSigning.isNewVersion()));
    }

    /**
     * The waiting dialog is only shown while the activity is resumed and not finishing.
     * signingListCallback dismisses it when the list arrives.
     */
    public final void loadSigningList() {
        if (isResumed && !isFinishing()) {
            DialogUtils.showWaiting(this);
        }
        signingListTask = new PaymentQueryTask(app, signingListCallback);
        signingListTask.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                signingListTask.new PaymentQueryParams("", ""));
    }

    /**
     * initPayMethods must come first, because loadPayCard reads payMethod to filter the stored
     * cards.
     */
    public final void initPayment() {
        initPayMethods();
        loadPayCard();
    }

    /**
     * Passes keepFareCode true, so re-applying a saved nego keeps the fare code already entered on
     * the task.
     */
    public final void restoreNego(PpeNegoMsgBean nego) {
        applyNego(nego, true);
    }

    /**
     * Passes keepFareCode true, unlike selectTask, so a task restored from the signing keeps its
     * fare code.
     */
    public final void restoreTask(SigningTask task) {
        applyTask(task, true);
    }

    public final void initPayMethods() {
        payMethods.add(PayMethod.createCreditCard());

        this.payMethod = payMethods.get(0);
    }

    /**
     * Reimbursement signings (mode "4") open ReimburseActivity with request code 200. All others
     * open PaySelectActivity with request code 2, whose result onActivityResult turns into
     * selectedCard. In both cases the current card id is passed only when the pay method's UI type
     * is 1.
     */
    public final void openPaySelect() {
        if (currentSigning != null && currentSigning.getMode().equals("4")) {
            Intent reimburseActivityIntent = new Intent(this, ReimburseActivity.class);

            Bundle reimburseBundle = new Bundle();

            if (payMethod.getPayUi() == 1) {
                reimburseBundle.putString(
                        "selected_card_id",
                        this.selectedCard != null ? this.selectedCard.getId() : "");
            }

            reimburseActivityIntent.putExtras(reimburseBundle);

            startActivityForResult(reimburseActivityIntent, 200);
        } else {
            Intent paySelectActivityIntent = new Intent(this, PaySelectActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("mode", "signing");
            bundle.putSerializable("paymethod", this.payMethods);
            // Index 0 is the credit card entry that initPayMethods added, the only one in
            // payMethods.
            bundle.putInt("selected_paymethod", 0);
            bundle.putInt("selectedPayTabPosition", PaySelectActivity.payTabPosition);

            if (this.payMethod.getPayUi() == 1) {
                bundle.putString("selected_card_id", this.selectedCard != null ? this.selectedCard.getId() : "");
            }

            // Keeps the user on the current tab of the selection screen.
            bundle.putBoolean("isLockUnSelectedTab", true);

            paySelectActivityIntent.putExtras(bundle);

            startActivityForResult(paySelectActivityIntent, 2);
        }
    }

    /**
     * Reads the launch extras, prepares payment and the carpool layout, and then either shows a
     * locked signing read-only or picks a signing list. A list given in the intent is filtered
     * here; otherwise it is loaded and filtered in signingListCallback. Reimbursement signings
     * (mode "4") see only other reimbursement signings, and every other signing sees a list
     * without modes "4" and "5".
     */
    public final void init() {
        Intent intent = getIntent();
        this.currentSigning = (PaySigningBean) intent.getSerializableExtra("signing");
        this.nego = (PpeNegoMsgBean) intent.getSerializableExtra("nego");

        this.locked = intent.getBooleanExtra("lock", false);
        this.carpoolMode = intent.getIntExtra("carpool_mode", 0);

        // isPreFare keeps its default false unless the extra is present.
        if (intent.hasExtra("isPreFare")) {
            this.isPreFare = intent.getBooleanExtra("isPreFare", false);
        }

        this.signingList = (ArrayList<PaySigningBean>) intent.getSerializableExtra("signing_list");
        this.bankSetting = getSharedPreferences("BankSetting", Context.MODE_PRIVATE);

        this.isQrSigning = intent.getBooleanExtra("isQRSigning", false);

        // applyCarpoolMode runs here and again at the end of showSigning, because showSigning
        // makes some views visible that carpool mode must hide.
        initPayment();
        applyCarpoolMode();

        if (!this.locked) {
            if (signingList == null) {
                loadSigningList();
            } else {
                if (currentSigning != null && currentSigning.getMode().equals("4")) {
                    setSigningList(filterSigningList(this.signingList, true));
                } else {
                    setSigningList(filterSigningList(this.signingList, false));
                }
            }
        } else {
            showSigning(this.currentSigning);
            setEditable(false);
        }
    }

    /**
     * Routes results by request code: 0 carpool delete screen, 1 point top-up, 2 pay method
     * selection, 3 fare code selection, 201 carpool QR scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    carpoolList = (ArrayList<String>) data.getSerializableExtra("list");
                    showCarpoolList();
                    // -2 leaves the quota text unchanged when no task is selected
                    showQuota(data.getIntExtra("quota",
                            selectedTask == null ? -2
                                    : currentSigning.isNewVersion() ? selectedTask.getTaskQuota() : selectedTask.getShPaxQuote()));
                }
                break;
            case 1:
                // Reloads the prepaid balance after the top-up screen, whatever its result code.
                loadBalance(currentSigning.getCompanyId());
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    selectedCard = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                    loadPayCard();
                }
                break;
            case 3:
                // The fare code screen can leave the keyboard open, so it is hidden before the
                // button is updated.
                hideKeyboard();
                if (resultCode == RESULT_OK) {
                    SigningFareCode selectFareCode = (SigningFareCode) data.getSerializableExtra("selectFareCode");
                    currentSigning.getSigningTask().setSigningFareCode(selectFareCode);
                    // A null choice clears the button text; the next branch then hides the clear
                    // button and brings back the drop-down arrow.
                    fareCodeButton.setText(selectFareCode != null ? selectFareCode.getCode() : "");
                    if (fareCodeButton.getText().length() > 0) {
                        fareCodeClearButton.setVisibility(View.VISIBLE);
                        fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        fareCodeClearButton.setVisibility(View.GONE);
                        fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_light_gray, 0);
                    }
                }
                break;
            case 201:
                if (resultCode == RESULT_OK) {
                    try {
                        // The scanned QR text must be JSON with a "RiderTel" field. A parse
                        // failure or missing field is caught below and only logged.
                        String qrcode = data.getStringExtra("qrcode");
                        JSONObject qrcodeJsonObject = new JSONObject(qrcode);
                        String passengerTel = qrcodeJsonObject.getString("RiderTel");

                        // A rider already in the carpool is not added again; the dialog offers to
                        // remove them with a CarpoolDeleteTask instead.
                        if (carpoolList.contains(passengerTel)) {
                            DialogUtils.showGravityDialog(
                                    this,
                                    null,
                                    getString(R.string.esigning_bill_carpool_in_list),
                                    -1,
                                    getString(R.string.esigning_bill_carpool_in_list_remove),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DialogUtils.showWaiting(EditSigning.this);
                                            carpoolDeleteTask = new CarpoolDeleteTask(app, carpoolDeleteCallback);
                                            carpoolDeleteTask.executeOnExecutor(
                                                    Executors.newSingleThreadExecutor(),
                                                    currentSigning.getCompanyId(),
                                                    currentSigning.getSigningNo(),
                                                    passengerTel,
                                                    String.valueOf(currentSigning.isNewVersion()));
                                        }
                                    },
                                    getString(R.string.iknow),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // Adds the scanned rider through SigningSubmitTask with the raw QR
                            // text. The limit is "-1" for task mode or fixed pricing, otherwise
                            // the chosen amountLimit; the task id is sent only in task mode with a
                            // task selected. carpoolAddCallback updates the list and quota.
                            DialogUtils.showWaiting(this);
                            carpoolAddTask = new SigningSubmitTask(app, carpoolAddCallback);
                            carpoolAddTask.executeOnExecutor(
                                    Executors.newSingleThreadExecutor(),
                                    currentSigning.getCompanyId(),
                                    currentSigning.getSigningNo(),
                                    (currentSigning.isTaskMode() || pricingMethod != 0) ? "-1" : String.valueOf(amountLimit),
                                    qrcode,
                                    currentSigning.isTaskMode() && selectedTask != null ? String.valueOf(selectedTask.getTaskId()) : null,
                                    String.valueOf(pricingMethod),
                                    String.valueOf(currentSigning.isNewVersion()));
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Turns the main controls on or off. init calls it with false for locked signings. The
     * disabled state dims controls to 30% alpha.
     */
    public final void setEditable(boolean editable) {
        if (editable) {
            signingButton.setEnabled(true);
            signingButton.setAlpha(1f);
            fixedMethodCheck.setEnabled(true);
            fixedMethodCheck.setAlpha(1f);
            meterMethodCheck.setEnabled(true);
            meterMethodCheck.setAlpha(1f);
            negoButton.setEnabled(true);
            negoButton.setAlpha(1f);
            departmentEdit.setEnabled(false);
            departmentEdit.setAlpha(1f);
            fareCodeEdit.setEnabled(true);
            fareCodeEdit.setAlpha(1f);
            commentEdit.setEnabled(true);
            commentEdit.setAlpha(1f);
            reasonEdit.setEnabled(true);
            reasonEdit.setAlpha(1f);

            payMethodButton.setAlpha(1f);
            payMethodButton.setEnabled(true);
        } else {
            signingButton.setEnabled(false);
            signingButton.setAlpha(0.3f);
            fixedMethodCheck.setEnabled(false);
            fixedMethodCheck.setAlpha(0.3f);
            meterMethodCheck.setEnabled(false);
            meterMethodCheck.setAlpha(0.3f);
            negoButton.setEnabled(false);
            negoButton.setAlpha(0.3f);
            departmentEdit.setEnabled(false);
            departmentEdit.setAlpha(0.3f);

            payMethodButton.setAlpha(0.3f);
            payMethodButton.setEnabled(false);
        }
    }

    /**
     * Only mode 1 changes anything; mode 0 leaves the views as the layout and showSigning set
     * them.
     */
    public final void applyCarpoolMode() {
        if (this.carpoolMode == 1) {
            completeButton.setVisibility(View.GONE);
            methodView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);

            titleText.setText(R.string.esigning_bill_carpool_join);
            messageText.setVisibility(View.VISIBLE);

            qrRefreshButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the signing's ride-time flag. When enabled it re-runs setListeners, which puts
     * back the real click listeners that the disabled branch replaced with disabledClickListener.
     * When disabled, a tap on a dimmed control shows the ride-time message instead of acting.
     */
    public final void setSigningEnabled(boolean bill_enable) {
        if (bill_enable) {
            fixedMethodCheck.setAlpha(1f);
            meterMethodCheck.setAlpha(1f);
            negoButton.setAlpha(1f);
            taskLimitButton.setAlpha(1f);
            scanButton.setAlpha(1f);
            carpoolHelpButton.setAlpha(1f);
            departmentEdit.setEnabled(false);
            departmentEdit.setAlpha(1f);
            fareCodeEdit.setEnabled(true);
            fareCodeEdit.setAlpha(1f);

            // For this company the memo is chosen from a fixed popup (see commentEdit's listener),
            // so the field is made non-focusable to stop typing.
            if (this.currentSigning.getCompanyId().equals("16446274")) {
                commentEdit.setFocusable(false);
            } else {
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.setEnabled(true);
                commentEdit.setAlpha(1f);
            }
            reasonEdit.setEnabled(true);
            reasonEdit.setAlpha(1f);

            completeButton.setAlpha(1f);
            setListeners();
        } else {
            fixedMethodCheck.setAlpha(0.3f);
            fixedMethodCheck.setOnClickListener(disabledClickListener);
            meterMethodCheck.setAlpha(0.3f);
            meterMethodCheck.setOnClickListener(disabledClickListener);
            negoButton.setAlpha(0.3f);
            negoButton.setOnClickListener(disabledClickListener);
            departmentEdit.setEnabled(false);
            departmentEdit.setAlpha(0.3f);
            taskLimitButton.setAlpha(0.3f);
            taskLimitButton.setOnClickListener(disabledClickListener);
            scanButton.setAlpha(0.3f);
            scanButton.setOnClickListener(disabledClickListener);
            carpoolHelpButton.setAlpha(0.3f);
            fareCodeEdit.setEnabled(false);

            fareCodeEdit.setAlpha(0.3f);
            commentEdit.setEnabled(false);
            commentEdit.setAlpha(0.3f);
            reasonEdit.setEnabled(false);
            reasonEdit.setAlpha(0.3f);
            reasonEdit.setOnClickListener(disabledClickListener);
            completeButton.setAlpha(0.3f);
            completeButton.setOnClickListener(disabledClickListener);
        }
    }

    /**
     * Installs every click listener. It runs in onCreate and again from setSigningEnabled(true),
     * so each call replaces the listeners; any listener it sets must be safe to set twice.
     */
    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        signingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With fewer than two signings there is nothing to switch to, so the tap does
                // nothing.
                if (signingList == null || signingList.size() < 2) {
                    return;
                }

                SelectSigningFragment cSelectDialog = new SelectSigningFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("signing_list", signingList);
                bundle.putSerializable("signing", currentSigning);
                cSelectDialog.setArguments(bundle);

                cSelectDialog.setSelectListener(EditSigning.this);
                replaceFragment(cSelectDialog, "select_signing", true);
            }
        });

        negoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NegoSelectDialog cSelectDialog = new NegoSelectDialog();

                Bundle bundle = new Bundle();
                bundle.putSerializable("nego", negoList);
                cSelectDialog.setArguments(bundle);

                cSelectDialog.setListener(EditSigning.this);
                replaceFragment(cSelectDialog, "select_signing", true);
            }
        });
        meterMethodCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectNego(null);
            }
        });
        fixedMethodCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When no offer was chosen yet, the first loaded offer becomes the default fixed
                // price.
                if (nego == null && negoList != null) {
                    nego = negoList.get(0);
                }
                selectNego(nego);
            }
        });
        // Submit flow: validate the pay card, then the memo, then build the fare code, then check
        // required companies; only if all pass is the signing returned with RESULT_OK.
        completeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // For signings with limit groups, carpool, quotas or tasks, the current choice is
                // sent to the server once more through SigningSubmitTask. It has no callback, so
                // its result is not read here.
                if (currentSigning.getLmtgrp() > 0 || currentSigning.isCarpool()
                        || (currentSigning.getQuotas() != null && currentSigning.getQuotas().size() > 0)
                        || currentSigning.isTaskMode()) {
                    carpoolCheckTask = new SigningSubmitTask(app, null);
                    carpoolCheckTask.executeOnExecutor(
                            Executors.newSingleThreadExecutor(),
                            currentSigning.getCompanyId(),
                            currentSigning.getSigningNo(),
                            (currentSigning.isTaskMode() || pricingMethod != 0) ? "-1" : String.valueOf(amountLimit),
                            null,
                            currentSigning.isTaskMode() && selectedTask != null ? String.valueOf(selectedTask.getTaskId()) : null,
                            String.valueOf(pricingMethod),
                            String.valueOf(currentSigning.isNewVersion()));
                }
                // Editing a locked signing that came with a "work" extra pushes the changed
                // department, fare code, reason and memo to that work through WorkUpdateTask, but
                // only when at least one field differs from the signing.
                if (locked && getIntent().hasExtra("work") &&
                        (!departmentEdit.getText().toString().equals(currentSigning.getDepartment()) ||
                                !fareCodeEdit.getText().toString().equals(currentSigning.getProjectId()) ||
                                !reasonEdit.getText().toString().equals(currentSigning.getReason()) ||
                                !commentEdit.getText().toString().equals(currentSigning.getMemo()))) {
                    Work work = (Work) getIntent().getSerializableExtra("work");

                    new WorkUpdateTask(app, null).executeOnExecutor(
                            Executors.newSingleThreadExecutor(),
                            work.getWorkId(),
                            work.getPayState().getSigning().getSigningNo(),
                            departmentEdit.getText().toString(),
                            fareCodeEdit.getText().toString(),
                            reasonEdit.getText().toString(),
                            commentEdit.getText().toString());
                }

                // Credit-card signings (mode "3") cannot be completed without a card; the dialog's
                // second button opens the pay method screen.
                if (currentSigning.getMode().equals("3") && selectedCard == null) {
                    DialogUtils.showGravityDialog(
                            EditSigning.this,
                            getString(R.string.note),
                            getString(R.string.esigning_creditpay_not_selected),
                            -1,
                            getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            getString(R.string.esigning_creditpay_selected_title),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openPaySelect();
                                }
                            }
                    );
                } else if (currentSigning.isMemoFlag() && commentEdit.getText().toString().length() == 0) {
                    DialogUtils.showGravityDialog(
                            EditSigning.this,
                            getString(R.string.note),
                            getString(R.string.esigning_need_memo_msg),
                            -1,
                            getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // For a "list" task, the text of projectModeButton tells which input is
                    // active: while it shows the fare_code_key label the list picker is visible,
                    // so the picked code is used and isFareCodeList is true. The not-found
                    // placeholder counts as an empty code. Otherwise the typed code is used and
                    // any picked code is cleared from the task.
                    String finalFareCode = "";
                    boolean isFareCodeList = false;

                    if (selectedTask != null) {
                        switch (selectedTask.getFareCodeMode()) {
                            case "none":
                                break;
                            case "list":
                                if (projectModeButton.getText().toString().equals(getString(R.string.esigning_bill_fare_code_key))) {
                                    finalFareCode = !fareCodeButton.getText().toString().equals(getString(R.string.data_not_found)) ? fareCodeButton.getText().toString() : "";
                                    isFareCodeList = true;
                                } else {
                                    finalFareCode = fareCodeEdit.getText().toString();
                                    currentSigning.getSigningTask().setSigningFareCode(null);
                                }
                                break;
                            default:
                                finalFareCode = fareCodeEdit.getText().toString();
                                break;
                        }
                    } else {
                        // With no task chosen, the typed fare code is used when it is not empty.
                        if (fareCodeEdit.getText().length() > 0) {
                            finalFareCode = fareCodeEdit.getText().toString();
                        }
                    }

                    // Companies in PROJECT_REQUIRED_COMPANIES must have a fare code; the user
                    // stays on this screen until one is entered.
                    if (PROJECT_REQUIRED_COMPANIES.contains(currentSigning.getCompanyId()) && finalFareCode.length() == 0) {
                        DialogUtils.showGravityDialog(
                                EditSigning.this,
                                getString(R.string.note),
                                getString(R.string.esigning_need_project_msg),
                                -1,
                                getString(R.string.understand),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                    } else {
                        currentSigning.setSigningDetails(departmentEdit.getText().toString(),
                                finalFareCode,
                                commentEdit.getText().toString(),
                                reasonEdit.getText().toString(),
                                isFareCodeList);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", currentSigning);
                        bundle.putSerializable(
                                "nego",
                                pricingMethod == 1 ? nego : null);
                        bundle.putSerializable("card_bean", selectedCard);
                        intent.putExtras(bundle);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without camera permission, request code 101 is used, and
                // onRequestPermissionsResult opens the scanner once the permission is granted.
                if (hasCameraPermission()) {
                    Intent intent = new Intent(EditSigning.this, SigningCarpoolScanQrcode.class);
                    startActivityForResult(intent, 201);
                } else {
                    PermissionUtil.requestCameraPermission(EditSigning.this, 101);
                }
            }
        });
        carpoolHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogUtils.showSecondButtonDialog(
                        EditSigning.this,
                        getString(R.string.note),
                        currentSigning.getCarpoolHelpMsg(),
                        getString(R.string.iknow),
                        getString(R.string.esigning_bill_carpool_help_gallery),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        true,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Loads the carpool help pictures and opens the gallery only when
                                // at least one picture comes back; an empty or null result does
                                // nothing.
                                CarpoolHelpPictureTask tutorialGalleryTask =
                                        new CarpoolHelpPictureTask(app,
                                                new ResultCallback<ArrayList<TutorialGallery>>() {
                                                    @Override
                                                    public void onResult(ArrayList<TutorialGallery> response) {
                                                        if (response != null && response.size() > 0) {
                                                            Intent intent = new Intent(EditSigning.this, ActivityTutorialGallery.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable("help_gallery", response);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                tutorialGalleryTask.executeOnExecutor(
                                        Executors.newSingleThreadExecutor(),
                                        tutorialGalleryTask.new AppIdParams(
                                                getString(R.string.appTypeNew)));
                            }
                        },
                        -1);
            }
        });
        taskLimitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The popup is built once and reused; its width comes from the button's width at
                // the first tap.
                if (taskLimitPopup == null) {
                    taskLimitPopup = new PopupWindow(EditSigning.this);
                    taskLimitPopup.setWidth(view.getWidth());
                    taskLimitPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                    View amount_limit_view = getLayoutInflater()
                            .inflate(
                                    R.layout.view_drop_signing_amount_limit,
                                    null,
                                    false);

                    taskLimitList = amount_limit_view.findViewById(R.id.list_amount_limit);

                    taskLimitPopup.setContentView(amount_limit_view);
                    taskLimitPopup.setBackgroundDrawable(null);
                    taskLimitPopup.setOutsideTouchable(true);
                }

                // Task-mode signings list their tasks and other signings list their quota entries
                // in the same popup. The item listener and adapter are set on every tap, because
                // the mode can change when the user picks another signing.
                if (currentSigning.isTaskMode()) {
                    if (taskAdapter == null) {
                        taskAdapter = new TaskAdapter(EditSigning.this);
                    }

                    taskLimitList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, int viewType) {
                            SigningTask signingTask = taskAdapter.getItem(position);

                            // Choosing a task enables the complete button at once; for a co-ride
                            // task, carpoolCheckCallback may disable it again when the server
                            // check fails.
                            completeButton.setEnabled(true);
                            completeButton.setAlpha(1f);

                            selectTask(signingTask);
                            taskLimitPopup.dismiss();
                        }
                    });

                    taskLimitList.setAdapter(taskAdapter);
                    taskAdapter.setData(currentSigning.getTasks());
                } else {
                    if (amountLimitAdapter == null) {
                        amountLimitAdapter = new AmountLimitAdapter(EditSigning.this);
                    }

                    taskLimitList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, int position, int viewType) {
                            Pair<String, Integer> pair = amountLimitAdapter.getItem(position);

                            selectAmountLimit(pair);
                            taskLimitPopup.dismiss();
                        }
                    });

                    taskLimitList.setAdapter(amountLimitAdapter);

                    if (currentSigning.getQuotas() != null) {
                        amountLimitAdapter.setData(currentSigning.getQuotas());
                    }
                }

                taskLimitPopup.showAsDropDown(view);
            }
        });
        fareCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fare code picker only for "list" tasks with a non-empty search result;
                // the picked code comes back through request code 3. selectedTask is expected to
                // be set whenever this button is visible.
                if (selectedTask.getFareCodeMode().equals("list")) {
                    if (fareCodeList != null && fareCodeList.size() > 0) {
                        Intent intent = new Intent(EditSigning.this, SelectSigningFareCode.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("selectTaskId", currentSigning.getSigningTask().getTaskId());
                        bundle.putSerializable("selectFareCode", currentSigning.getSigningTask().getSigningFareCode());
                        bundle.putSerializable("signingFareCodeList", fareCodeList);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }
                }
            }
        });
        // Toggles between the list picker and the typed field. The button shows the label of the
        // mode it switches to. Switching to typing clears the typed text, and the list's current
        // pick is left on the task.
        projectModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                if (projectModeButton.getText().toString().equals(getString(R.string.esigning_bill_fare_code_list))) {
                    projectModeButton.setText(R.string.esigning_bill_fare_code_key);
                    fareCodeButton.setVisibility(View.VISIBLE);

                    if (fareCodeButton.getText().length() > 0) {
                        fareCodeClearButton.setVisibility(View.VISIBLE);
                        fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        fareCodeClearButton.setVisibility(View.GONE);
                        fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_light_gray, 0);
                    }

                    fareCodeEdit.setVisibility(View.GONE);

                } else {
                    projectModeButton.setText(R.string.esigning_bill_fare_code_list);
                    fareCodeButton.setVisibility(View.GONE);
                    fareCodeClearButton.setVisibility(View.GONE);
                    fareCodeEdit.setVisibility(View.VISIBLE);

                    fareCodeEdit.setText("");
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only shows a dialog when the signing has a help message; the dialog is kept in
                // helpDialog.
                if (currentSigning.getHelpMsg().length() > 0) {
                    helpDialog = DialogUtils.showGravityDialog(
                            EditSigning.this,
                            null,
                            currentSigning.getHelpMsg(),
                            -1);
                }
            }
        });

        payMethodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openPaySelect();
            }
        });
        carpoolDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no carpool riders there is nothing to remove, so a notice is shown instead
                // of the delete screen.
                if (carpoolList.size() == 0) {
                    DialogUtils.showGravityDialog(
                            EditSigning.this,
                            null,
                            "未加入共乘人。",
                            -1,
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    Intent intent = new Intent(EditSigning.this, SigningCarpoolDeleteActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", carpoolList);
                    bundle.putString("company_id", currentSigning.getCompanyId());
                    bundle.putString("signing_no", currentSigning.getSigningNo());
                    bundle.putBoolean("isNewVersion", currentSigning.isNewVersion());
                    intent.putExtras(bundle);
                    // Request code 0: onActivityResult reads back the remaining list and quota.
                    startActivityForResult(intent, 0);
                }
            }
        });
        prepayAddButton.setOnClickListener(new View.OnClickListener() { // 加值
            public void onClick(View view) {
                Intent intent = new Intent(EditSigning.this, ActivityPointAdd.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "2");
                bundle.putSerializable("signingList", signingList);
                bundle.putSerializable("signing", currentSigning);
                intent.putExtras(bundle);
                // Request code 1: onActivityResult reloads the balance when this screen returns.
                startActivityForResult(intent, 1);
            }
        });
        qrRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Needs a signing with a company id; the limit passed is limitId, which may be
                // null for task-mode carpools.
                if (currentSigning != null && currentSigning.getCompanyId() != null) {
                    loadQrCode(currentSigning.getCompanyId(), limitId);
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadSigningList();
            }
        });
        fareCodeClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fareCodeButton.setText("");
                // Clears the picked code both on screen and on the signing's task, so the complete
                // button sends no list code.
                currentSigning.getSigningTask().setSigningFareCode(null);
            }
        });
        commentEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only for this company: tapping the memo opens a popup with two fixed shift
                // labels, and picking one writes it into the memo field. Other companies type the
                // memo freely.
                if (currentSigning.getCompanyId().equals("16446274")) {
                    if (commentPopup == null) {
                        commentPopup = new PopupWindow(EditSigning.this);
                        commentPopup.setWidth(view.getWidth());
                        commentPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

                        View amount_limit_view = getLayoutInflater().inflate(R.layout.view_drop_signing_amount_limit, null, false);
                        commentList = amount_limit_view.findViewById(R.id.list_amount_limit);

                        commentPopup.setContentView(amount_limit_view);
                        commentPopup.setBackgroundDrawable(null);
                        commentPopup.setOutsideTouchable(true);
                    }

                    if (shiftAdapter == null) {
                        ArrayList<String> shiftArrayList = new ArrayList<>(
                                Arrays.asList("上班接駁", "下班接駁"));
                        shiftAdapter = new SigningAmountLimitAdapter(EditSigning.this, shiftArrayList);
                    }
                    commentList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, int viewType) {
                            String shift = shiftAdapter.getItem(position);
                            commentEdit.setText(shift);

                            commentPopup.dismiss();
                        }
                    });

                    commentList.setAdapter(shiftAdapter);
                    commentPopup.showAsDropDown(view);

                }
            }
        });
    }

    /**
     * Returns a new list and leaves the input as it is. A null or empty input gives an empty list.
     * Example: modes ["1","4","5"] give ["4"] when isReimburse is true and ["1"] when it is false.
     */
    public final ArrayList<PaySigningBean> filterSigningList(ArrayList<PaySigningBean> signingList, boolean isReimburse) {
        ArrayList<PaySigningBean> filteredList = new ArrayList<>();

        if (signingList != null && signingList.size() > 0) {
            for (PaySigningBean p : signingList) {
                if (isReimburse) {
                    if (p.getMode().equals("4")) {
                        filteredList.add(p);
                    }
                } else if (!p.getMode().equals("5") &&
                        !p.getMode().equals("4")) {
                    filteredList.add(p);
                }
            }
        }

        return filteredList;
    }

    /**
     * Passes keepFareCode false, so a user switching the pricing method also clears the task's
     * fare code when a task is re-applied.
     */
    public final void selectNego(PpeNegoMsgBean ppeNegoMsgBean) {
        applyNego(ppeNegoMsgBean, false);
    }

    /**
     * The second argument is passed to applyTask as keepFareCode; when true, the task's fare
     * code is kept. A null nego means meter pricing.
     */
    public final void applyNego(PpeNegoMsgBean ppeNegoMsgBean,
            boolean keepFareCode) {
        int amountLimitVisibility = View.GONE;

        // A non-null offer turns on fixed pricing (pricingMethod 1) and writes its start address,
        // end address and price, with thousands commas, into the nego button text.
        if (ppeNegoMsgBean != null) {
            setNegoEnabled(true);

            meterMethodCheck.setChecked(false);
            fixedMethodCheck.setText(getString(R.string.esigning_bill_pricing_method_fixed));
            fixedMethodCheck.setChecked(true);

            this.pricingMethod = 1;
            negoButton.setVisibility(View.VISIBLE);
            nego = ppeNegoMsgBean;
            negoButton.setText(getString(R.string.esigning_bill_pricing_method_fixed_text)
                    .replace("@start", ppeNegoMsgBean.getOnAddr())
                    .replace("@end", ppeNegoMsgBean.getOfAddr())
                    .replace("@price", formatThousands(ppeNegoMsgBean.getPrice())));

            // In task mode the selected task is applied again, so its quota, carpool view, co-ride
            // check and fare code controls are refreshed for the new pricing method.
            if (currentSigning.isTaskMode()) {
                if (selectedTask != null) {
                    applyTask(selectedTask, keepFareCode);
                }
            } else {
                // Amount limits only apply to meter pricing, so the quota selector is hidden when
                // a fixed price is chosen.
                amountLimitView.setVisibility(View.GONE);
            }
        } else {
            meterMethodCheck.setChecked(true);
            fixedMethodCheck.setChecked(false);
            this.pricingMethod = 0;
            negoButton.setVisibility(View.GONE);
            if (currentSigning.isTaskMode()) {
                if (selectedTask != null) {
                    applyTask(selectedTask, keepFareCode);
                }
            } else {
                // Meter pricing shows the quota selector only when the signing has at least one
                // quota entry.
                if (currentSigning.getQuotas() != null && currentSigning.getQuotas().size() > 0) {
                    amountLimitVisibility = View.VISIBLE;
                }

                amountLimitView.setVisibility(amountLimitVisibility);
            }
        }

        // Runs after the branches above, so an estimated fare always forces meter pricing, hides
        // the nego button and dims the fixed option, even when a nego was passed in.
        if (this.isPreFare) { // 預估金額
            fixedMethodView.setAlpha(0.4f);
            meterMethodCheck.setChecked(true);
            fixedMethodCheck.setChecked(false);
            this.pricingMethod = 0;
            negoButton.setVisibility(View.GONE);
            fixedMethodCheck.setText(getString(R.string.call_car_esigning_bill_nego_pre_fare));

            if (currentSigning.isTaskMode()) {
                if (selectedTask != null) {
                    applyTask(selectedTask, keepFareCode);
                }
            } else {
                if (currentSigning.getQuotas() != null && currentSigning.getQuotas().size() > 0) {
                    amountLimitVisibility = View.VISIBLE;
                }

                amountLimitView.setVisibility(amountLimitVisibility);
            }
        }
    }

    /**
     * Disabling first applies meter pricing through applyNego(null, true); applyNego only calls
     * back into this method with true, so the two do not call each other in a loop.
     */
    public final void setNegoEnabled(boolean hasNego) {
        if (hasNego) {
            fixedMethodCheck.setEnabled(true);
            fixedMethodCheck.setAlpha(1f);
        } else {
            applyNego(null, true);
            fixedMethodCheck.setEnabled(false);
            fixedMethodCheck.setAlpha(0.3f);
        }
    }

    /**
     * When no card is selected, opens the local card store, lists the cards allowed by the pay
     * method's credit lock (filter type 8 for reimbursement signings, otherwise 0) and selects the
     * first. If none match, selectedCard stays null and the pay method view is not updated.
     */
    public final void loadPayCard() {
        if (selectedCard == null) {
            PayCardStore payCardStore = new PayCardStore(this);
            payCardStore.open();

            ArrayList<String> filterCardType = this.payMethod.getCreditLock();
            int filterType = 0;

            if (this.currentSigning != null && this.currentSigning.getMode().equals("4")) {
                filterType = 8;
            }

            ArrayList<PayCardBean> payCardBeans = payCardStore.listCardsByFilter(filterCardType, filterType);
            payCardStore.close();

            if (payCardBeans.size() > 0) {
                selectedCard = payCardBeans.get(0);
                bankSetting.edit()
                        .putString("id", payCardBeans.get(payCardBeans.size() - 1).getId())
                        .apply();

                TaxiUtils.setPayMethodView(
                        app,
                        payMethodButton,
                        payMethod,
                        selectedCard,
                        true);
            }
        } else {
            TaxiUtils.setPayMethodView(
                    app,
                    payMethodButton,
                    payMethod,
                    selectedCard,
                    true);
        }
    }

    /**
     * Only ever shows the marker; nothing here hides it again.
     */
    public final void updateProjectRequired() {
        if (PROJECT_REQUIRED_COMPANIES.contains(currentSigning.getCompanyId())) {
            projectRequiredText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pair.first is the label shown on the button and pair.second is the quota key, stored both as
     * amountLimit and as limitId. Choosing a limit clears selectedTask. In carpool mode the QR
     * code is requested again for the new limit.
     */
    public final void selectAmountLimit(Pair<String, Integer> pair) {
        this.amountLimit = pair.second;
        this.limitId = String.valueOf(pair.second);
        this.selectedTask = null;
        taskLimitButton.setText(pair.first);

        if (this.carpoolMode == 1) {
            loadQrCode(currentSigning.getCompanyId(), String.valueOf(pair.second));
        }
    }

    /**
     * -2 means leave the text unchanged and -1 shows the no-limit label. Example: 500 gives "累計額度:
     * 500".
     */
    public final void showQuota(int quota) {
        if (quota == -2) {
            return;
        }

        quotaText.setText(String.format(Locale.TAIWAN, "累計額度: %s", quota == -1 ? "無上限" : String.valueOf(quota)));
    }

    /**
     * Makes the given signing current and rebuilds the screen for it. The order matters: the
     * payment-mode layout, then carpool QR, then task or quota selection, then nego loading, then
     * the ride-time check; setSigningEnabled and applyCarpoolMode run last so their dimming and
     * hiding win over earlier visibility changes.
     */
    public final void showSigning(PaySigningBean signing) {
        currentSigning = signing;

        boolean hasCarpool = false;

        if (currentSigning.getHelpMsg().length() > 0 && carpoolMode == 0) {
            helpButton.setVisibility(View.VISIBLE);

            // Pops up the help message automatically at most once per signing number per process,
            // and only when the ride is allowed now in normal mode and the signing is not a
            // reimbursement.
            if (!shownNoticeSigningNos.contains(signing.getSigningNo())) {
                if (signing.isRideTime() &&
                        carpoolMode == 0 &&
                        !currentSigning.getMode().equals("4")) {
                    helpButton.performClick();
                    shownNoticeSigningNos.add(signing.getSigningNo());
                }
            }
        } else {
            helpButton.setVisibility(View.GONE);
        }

        signingButton.setText(getString(R.string.esigning_bill_select_signing_bill_text)
                .replace("@cname", signing.getCompanyName())
                .replace("@ppe_id", signing.getSigningNo()));

        departmentEdit.setText(signing.getDepartment());
        projectText.setText(signing.isNewVersion() ? signing.getAppCostid() : getString(R.string.esigning_bill_project_id));

        updateProjectRequired();

        // A code picked from a list is shown on the picker button, with the clear button when not
        // empty; a typed code goes into the text field.
        if (currentSigning.isListSelected()) {
            if (currentSigning.getProjectId().length() > 0) {
                fareCodeButton.setText(currentSigning.getProjectId());

                fareCodeClearButton.setVisibility(View.VISIBLE);
                fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                fareCodeClearButton.setVisibility(View.GONE);
                fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_light_gray, 0);
            }
        } else {
            fareCodeEdit.setText(signing.getProjectId());
        }

        // This company picks its memo from a popup, so any saved memo is cleared before it is
        // shown.
        if (currentSigning.getCompanyId().equals("16446274")) {
            signing.setMemo("");
        }
        commentEdit.setText(signing.getMemo());
        reasonEdit.setText(signing.getReason());
        payMethodLayout.setVisibility(View.GONE);

        ProjectIdAdapter projectIdAdapter = new ProjectIdAdapter(
                this,
                R.layout.item_autocomplete_signing_project_id,
                signing.getCompanyId());

        fareCodeEdit.setAdapter(projectIdAdapter);
        String paymentCode = signing.getMode();

        // Payment modes: "1" shows the pricing method choice, "2" loads and shows the prepaid
        // balance, "3" shows the credit pay method, "4" switches the titles to reimbursement.
        // Modes other than "2" cancel a running balance request so a late balance does not appear.
        switch (paymentCode) {
            case "1": {
                methodView.setVisibility(View.VISIBLE);
                prepayBalanceView.setVisibility(View.GONE);
                prepayBalanceText.setText(null);
                if (balanceTask != null && balanceTask.getStatus() == AsyncTask.Status.RUNNING) {
                    balanceTask.cancel(true);
                }
                break;
            }
            case "2": {
                methodView.setVisibility(View.GONE);
                loadBalance(signing.getCompanyId());
                prepayBalanceView.setVisibility(View.VISIBLE);
                break;
            }
            case "3": {
                methodView.setVisibility(View.GONE);
                prepayBalanceView.setVisibility(View.GONE);
                payMethodLayout.setVisibility(View.VISIBLE);
                prepayBalanceText.setText(null);
                if (balanceTask != null && balanceTask.getStatus() == AsyncTask.Status.RUNNING) {
                    balanceTask.cancel(true);
                }
                break;
            }
            case "4": {
                methodView.setVisibility(View.GONE);
                titleText.setText(getString(R.string.reimburse_edit_title));
                signingTitleText.setText(getString(R.string.reimburse_edit_signing_title));
                prepayBalanceView.setVisibility(View.GONE);
                payMethodLayout.setVisibility(View.GONE);
                prepayBalanceText.setText(null);
                if (balanceTask != null && balanceTask.getStatus() == AsyncTask.Status.RUNNING) {
                    balanceTask.cancel(true);
                }
                break;
            }
        }

        // In carpool-join mode the QR image is hidden until a new code arrives. A task signing
        // requests the code once, for its first co-ride task, with a null limit; without any
        // co-ride task the no-coride message is shown instead.
        if (this.carpoolMode == 1) {
            qrCodeImage.setVisibility(View.GONE);
            qrRefreshButton.setVisibility(View.GONE);

            Glide.with(this)
                    .load("")
                    .into(qrCodeImage);

            qrCodeImage.setVisibility(View.GONE);

            if (currentSigning.isTaskMode()) {
                for (SigningTask t : currentSigning.getTasks()) {
                    if (t.isCorideFlag()) {
                        hasCarpool = true;
                        this.limitId = null;
                        loadQrCode(currentSigning.getCompanyId(), this.limitId);
                        break;
                    }
                }

                if (!hasCarpool) {
                    messageText.setText(currentSigning.getNoCorideMsg2());
                }
            }
        }

        if (currentSigning.isTaskMode()) {
            taskTitleText.setText(currentSigning.isNewVersion() ? currentSigning.getAppTask() :
                    getString(R.string.esigning_bill_task));

            // In normal mode the amount limit is -1 and the saved task is restored with its fare
            // code, or the first task is used. The carpool section is shown when the signing is a
            // carpool or any task has the co-ride or accumulated-quota flag.
            if (this.carpoolMode == 0) {
                this.amountLimit = -1;
                quotaText.setVisibility(View.GONE);

                if (currentSigning.getTasks().size() == 0) {
                    amountLimitView.setVisibility(View.GONE);
                    this.selectedTask = null;
                } else {
                    amountLimitView.setVisibility(View.VISIBLE);
                    restoreTask((currentSigning != null && currentSigning.getSigningTask() != null) ? currentSigning.getSigningTask() : currentSigning.getTasks().get(0));
                }

                boolean carpool = currentSigning.isCarpool();

                if (carpool || (currentSigning.isTaskMode() &&
                        (!currentSigning.isCarpool() &&
                                (currentSigning.getTasks().stream().anyMatch(SigningTask::isCorideFlag) ||
                                        currentSigning.getTasks().stream().anyMatch(SigningTask::isAccumQuotaFlag))))) {
                    carpool = true;
                }

                if (carpool) {
                    carpoolList = new ArrayList<>();
                    showCarpoolList();
                    loadCarpoolList();
                } else {
                    riderText.setVisibility(View.GONE);
                    carpoolView.setVisibility(View.GONE);
                }
            } else {
                amountLimitView.setVisibility(View.GONE);
            }
        } else {
            // New-version signings without tasks only get an error dialog; with tasks, the first
            // task is applied through selectTask, which clears its fare code.
            if (currentSigning.isNewVersion()) {
                if (currentSigning.getTasks() == null || currentSigning.getTasks().size() <= 0) {
                    DialogUtils.showGravityDialog(
                            this,
                            getString(R.string.note),
                            getString(R.string.esigning_bill_select_signing_task_error),
                            -1);
                } else {
                    amountLimitView.setVisibility(View.VISIBLE);
                    selectTask(currentSigning.getTask(0));
                }
            }
            taskTitleText.setText(R.string.esigning_bill_amount_limit);
            this.selectedTask = null;

            // The first quota entry becomes the default limit. Without quotas the selector and
            // project mode button are hidden and amountLimit is -1.
            if (currentSigning.getQuotas() != null && currentSigning.getQuotas().size() > 0) {
                amountLimitView.setVisibility(View.VISIBLE);
                selectAmountLimit(new Pair<>(
                        currentSigning.getQuotas().valueAt(0),
                        currentSigning.getQuotas().keyAt(0)));
            } else {
                amountLimitView.setVisibility(View.GONE);
                projectModeButton.setVisibility(View.GONE);
                this.amountLimit = -1;
                quotaText.setVisibility(View.GONE);
            }

            if (!currentSigning.isCarpool() || this.carpoolMode != 0) {
                riderText.setVisibility(View.GONE);
                carpoolView.setVisibility(View.GONE);
            } else {
                carpoolList = new ArrayList<>();
                showCarpoolList();
                riderText.setVisibility(View.VISIBLE);
                carpoolView.setVisibility(View.VISIBLE);
                loadCarpoolList();
            }
        }

        // Nego handling: a locked signing restores the nego from the intent. When negotiation does
        // not apply, fixed pricing is disabled and the waiting dialog is closed here. Otherwise it
        // is closed in negoCallback after the offers load.
        if (this.locked) {
            restoreNego(this.nego);
        } else if (!currentSigning.isNego() || !currentSigning.isRideTime() || this.carpoolMode != 0) {
            setNegoEnabled(false);
            this.nego = null;
            this.negoList = null;
            DialogUtils.dismissProgress();
        } else {
            loadNego(signing.getSigningNo());
        }

        // Outside the allowed ride time the normal screen explains why with the signing's
        // ride-time message, and setSigningEnabled below dims the controls.
        if (!currentSigning.isRideTime() && this.carpoolMode == 0) {
            DialogUtils.showGravityDialog(
                    this,
                    getString(R.string.note),
                    currentSigning.getRideTimeMsg(),
                    -1);
        }

        setSigningEnabled(currentSigning.isRideTime());
        applyCarpoolMode();
    }

    /**
     * findViews must precede setListeners and init, which both use the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_signing);
        findViews();
        setListeners();
        init();
    }

    /**
     * Cancels each background request still running so none of them keeps working after the screen
     * is left.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (signingListTask != null && signingListTask.getStatus() == AsyncTask.Status.RUNNING) {
            signingListTask.cancel(true);
        }

        if (negoTask != null && negoTask.getStatus() == AsyncTask.Status.RUNNING) {
            negoTask.cancel(true);
        }

        if (qrCodeTask != null && qrCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            qrCodeTask.cancel(true);
        }

        if (carpoolListTask != null && carpoolListTask.getStatus() == AsyncTask.Status.RUNNING) {
            carpoolListTask.cancel(true);
        }

        if (carpoolAddTask != null && carpoolAddTask.getStatus() == AsyncTask.Status.RUNNING) {
            carpoolAddTask.cancel(true);
        }

        if (carpoolDeleteTask != null && carpoolDeleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            carpoolDeleteTask.cancel(true);
        }

        if (balanceTask != null && balanceTask.getStatus() == AsyncTask.Status.RUNNING) {
            balanceTask.cancel(true);
        }
    }

    /**
     * Applies the carpool state stored on the server: rider list, quota, and the task or amount
     * limit chosen before. A saved task id selects the matching task; a negative id selects the
     * first task. Either happens only while no task is selected yet. A non-task signing takes the
     * saved amount limit key when that key exists in its quotas.
     */
    public ResultCallback<TaskListTask.Result> carpoolListCallback = new ResultCallback<TaskListTask.Result>() {
        @Override
        public void onResult(TaskListTask.Result response) {
            if (response != null && response.isSuccess()) {
                carpoolList = response.getCarpoolList();

                showCarpoolList();

                if (currentSigning.isTaskMode()) {
                    if (response.getTaskId() >= 0) {
                        for (SigningTask t : currentSigning.getTasks()) {
                            if (response.getTaskId() == t.getTaskId() && selectedTask == null) {
                                selectTask(t);
                                break;
                            }
                        }
                    } else {
                        if (currentSigning.getTasks().size() > 0 && selectedTask == null) {
                            selectTask(currentSigning.getTask(0));
                        }
                    }
                } else {
                    if (response.getAmountLimitKey() != null &&
                            currentSigning.getQuotas() != null &&
                            currentSigning.getQuotas().get(
                                    response.getAmountLimitKey()) != null) {
                        selectAmountLimit(
                                new Pair<>(currentSigning.getQuotas().get(response.getAmountLimitKey()),
                                        response.getAmountLimitKey()));
                    }
                }

                showQuota(response.getQuota());
            }
        }
    };

    /**
     * In carpool mode, signings attached to the app's works with pay method 4 are added to the
     * response. Non-carpool signings with no co-ride task are then removed. The list is then
     * filtered by mode like init does. A null response shows an unavailable dialog that closes the
     * screen.
     */
    public ResultCallback<ArrayList<PaySigningBean>> signingListCallback = new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> response) {
            if (response != null) {
                if (carpoolMode == 1) { // carpool
                    for (Map.Entry<String, Work> entry : app.getWorkMap().entrySet()) {
                        Work work = entry.getValue();

                        if (work.getPayState().getPaymethod() == 4 && work.getPayState().getSigning() != null) {
                            response.add(work.getPayState().getSigning());
                        }
                    }

                    for (Iterator<PaySigningBean> it = response.iterator(); it.hasNext(); ) {
                        PaySigningBean bean = it.next();

                        if (!bean.isCarpool()) {
                            ArrayList<SigningTask> tasks = bean.getTasks();
                            boolean keep = false;

                            for (SigningTask task : tasks) {
                                if (task.isCorideFlag()) {
                                    keep = true;
                                    break;
                                }
                            }
                            if (!keep) {
                                it.remove();
                            }
                        }
                    }
                }

                boolean isReimburse = false;

                if (currentSigning != null && currentSigning.getMode().equals("4")) {
                    isReimburse = true;
                }

                setSigningList(filterSigningList(response, isReimburse));
            } else {
                DialogUtils.showGravityDialog(
                        EditSigning.this,
                        getString(R.string.note),
                        getString(R.string.esigning_unavailable),
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EditSigning.this.finish();
                            }
                        });
            }
            DialogUtils.dismissProgress();
        }
    };

    /**
     * Shows the first signing unless the current one should stay. A current signing whose number
     * appears in the list is kept as that same object, not as the list's copy; a QR signing is
     * always kept. An empty list shows an unavailable dialog that finishes the activity.
     */
    public final void setSigningList(ArrayList<PaySigningBean> signingList) {
        this.signingList = signingList;

        if (this.signingList.size() > 0) {
            PaySigningBean s = this.signingList.get(0);

            if (currentSigning != null) {
                if (!this.isQrSigning) {
                    for (PaySigningBean signing : this.signingList) {
                        if (this.currentSigning.getSigningNo().equals(signing.getSigningNo())) {
                            s = this.currentSigning;

                            break;
                        }
                    }
                } else {
                    s = currentSigning;
                }
            }

            showSigning(s);
        } else {
            DialogUtils.showGravityDialog(this,
                    getString(R.string.note),
                    getString(R.string.esigning_unavailable),
                    -1,
                    getString(R.string.iknow),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Passes keepFareCode false: a task the user picks starts with an empty fare code.
     */
    public final void selectTask(SigningTask task) {
        applyTask(task, false);
    }

    /**
     * Choosing a task resets the amount limit to -1. Unless keepFareCode is true, the fare code
     * is cleared both on the task and on the signing.
     */
    public final void applyTask(SigningTask task, boolean keepFareCode) {
        // Sets the task on the signing first, because the fare code steps below read it back
        // through getSigningTask().
        this.currentSigning.setSigningTask(task);
        this.amountLimit = -1;
        selectedTask = task;

        taskLimitButton.setText(task.getName());
        projectLayout.setVisibility(View.VISIBLE);

        quotaText.setVisibility(View.VISIBLE);
        quotaText.setText(String.format(Locale.TAIWAN,
                "累計額度: %s",
                task.getTaskQuota() == -1 ? "無上限" : task.getTaskQuota()));

        // The rider list is shown only for co-ride tasks in normal mode, not on the carpool-join
        // screen.
        if (task.isCorideFlag() && carpoolMode == 0) {
            riderText.setVisibility(View.VISIBLE);
            carpoolView.setVisibility(View.VISIBLE);
        } else {
            riderText.setVisibility(View.GONE);
            carpoolView.setVisibility(View.GONE);
        }

        // For co-ride tasks the choice is checked with the server; carpoolCheckCallback enables or
        // disables the complete button and shows or hides the quota from the answer.
        if (task.isCorideFlag()) {
            carpoolCheckTask = new SigningSubmitTask(app, carpoolCheckCallback);
            carpoolCheckTask.executeOnExecutor(
                    Executors.newSingleThreadExecutor(),
                    currentSigning.getCompanyId(),
                    currentSigning.getSigningNo(),
                    (currentSigning.isTaskMode() || pricingMethod != 0) ? "-1" : String.valueOf(amountLimit),
                    null,
                    currentSigning.isTaskMode() && selectedTask != null ? String.valueOf(selectedTask.getTaskId()) : null,
                    String.valueOf(pricingMethod),
                    String.valueOf(currentSigning.isNewVersion()));
        }

        if (!keepFareCode) {
            fareCodeButton.setText("");
            fareCodeClearButton.setVisibility(View.GONE);
            fareCodeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small_light_gray, 0);

            currentSigning.getSigningTask().setSigningFareCode(null);
            currentSigning.setProjectId("");
            fareCodeEdit.setText("");
        }

        // Fare code modes: "none" hides every fare code input; "list" searches the task's codes
        // (fareCodeCallback picks which input to show) and shows the mode toggle; any other mode
        // uses the typed field, filled from the signing's project id when one is saved.
        switch (task.getFareCodeMode()) {
            case "none":
                projectLayout.setVisibility(View.GONE);
                fareCodeButton.setVisibility(View.GONE);
                fareCodeClearButton.setVisibility(View.GONE);
                fareCodeEdit.setVisibility(View.GONE);
                projectModeButton.setVisibility(View.GONE);
                break;
            case "list":
                DialogUtils.showWaiting(this);
                SearchTask searchTask = new SearchTask(fareCodeCallback);

                searchTask.executeOnExecutor(
                        Executors.newSingleThreadExecutor(),
                        searchTask.new Query(
                                String.valueOf(task.getTaskId()),
                                ""));
                projectModeButton.setVisibility(View.VISIBLE);
                // A non-empty typed code means the typed field is active, so the toggle offers the
                // list label; otherwise it offers the key label.
                projectModeButton.setText(getString(fareCodeEdit.getText().toString().length() > 0 ?
                        R.string.esigning_bill_fare_code_list : R.string.esigning_bill_fare_code_key));
                break;
            default:
                if (currentSigning.getProjectId() != null && currentSigning.getProjectId().length() > 0) {
                    fareCodeEdit.setText(currentSigning.getProjectId());
                }
                projectModeButton.setVisibility(View.GONE);
                fareCodeButton.setVisibility(View.GONE);
                fareCodeClearButton.setVisibility(View.GONE);
                fareCodeEdit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Closes the waiting dialog from the "list" case of applyTask. The picker button is shown when
     * the signing's code came from a list or no code is saved; a saved typed code keeps the text
     * field. An empty result puts the not-found text on the button, which the complete button
     * treats as no code.
     */
    public ResultCallback<ArrayList<SigningFareCode>> fareCodeCallback = new ResultCallback<ArrayList<SigningFareCode>>() {
        @Override
        public void onResult(ArrayList<SigningFareCode> response) {
            DialogUtils.dismissProgress();

            if (currentSigning.isListSelected() || currentSigning.getProjectId().length() <= 0) {
                fareCodeButton.setVisibility(View.VISIBLE);
                fareCodeEdit.setVisibility(View.GONE);
            } else {
                fareCodeButton.setVisibility(View.GONE);
                fareCodeEdit.setVisibility(View.VISIBLE);
            }

            if (response != null && response.size() > 0) {
                fareCodeList = response;
            } else {
                fareCodeList = null;
                fareCodeButton.setText(getString(R.string.data_not_found));
            }
        }
    };

    /**
     * With at least one offer, fixed pricing is enabled and the previous nego is restored, keeping
     * the fare code; otherwise pricing is forced to meter. The waiting dialog opened for the
     * signing is closed here.
     */
    public ResultCallback<ArrayList<PpeNegoMsgBean>> negoCallback = new ResultCallback<ArrayList<PpeNegoMsgBean>>() {
        @Override
        public void onResult(ArrayList<PpeNegoMsgBean> response) {
            negoList = response;

            if (negoList != null && negoList.size() > 0) {
                setNegoEnabled(true);
                restoreNego(nego);
            } else {
                setNegoEnabled(false);
            }

            DialogUtils.dismissProgress();
        }
    };

    /**
     * Set on controls dimmed by setSigningEnabled(false), so a tap explains that the ride is
     * outside the allowed time.
     */
    public View.OnClickListener disabledClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtils.showGravityDialog(
                    EditSigning.this,
                    getString(R.string.note),
                    currentSigning.getRideTimeMsg(),
                    -1);
        }
    };

    /**
     * The refresh button is hidden first and shown again only once a response arrives. The QR text
     * is drawn as a 250 by 250 bitmap. A message that is empty or the text "null" hides the
     * message view. Exceptions while drawing are ignored.
     */
    public ResultCallback<QrCodeTask.Result> qrCodeCallback = new ResultCallback<QrCodeTask.Result>() {
        @Override
        public void onResult(QrCodeTask.Result response) {
            qrRefreshButton.setVisibility(View.GONE);

            if (response != null) {
                QrEncoder qrEncoder = new QrEncoder();

                try {
                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrRefreshButton.setVisibility(View.VISIBLE);
                    Bitmap qrBitmap = qrEncoder.encodeBitmap(response.getContent(), BarcodeFormat.QR_CODE, 250, 250);
                    Glide.with(EditSigning.this)
                            .load(qrBitmap)
                            .into(qrCodeImage);

                    if (response.getMessage() != null && response.getMessage().length() > 0 && !"null".equals(response.getMessage())) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(response.getMessage());
                    } else {
                        messageText.setVisibility(View.GONE);
                        messageText.setText(null);
                    }
                } catch (Exception ignored) {
                }
            } else {
                DialogUtils.showGravityDialog(
                        EditSigning.this,
                        getString(R.string.note),
                        getString(R.string.no_resp),
                        -1,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    };

    /**
     * On success the rider list and quota are replaced with the server's values. A failure message
     * is only shown on the normal screen.
     */
    public ResultCallback<CarpoolDeleteTask.Result> carpoolDeleteCallback = new ResultCallback<CarpoolDeleteTask.Result>() {
        @Override
        public void onResult(CarpoolDeleteTask.Result response) {
            if (response != null) {
                if (response.isSuccess()) {
                    carpoolList = response.getCarpoolList();
                    showCarpoolList();
                    showQuota(response.getQuota());
                } else {
                    if (carpoolMode == 0) {
                        DialogUtils.showGravityDialog(
                                EditSigning.this,
                                getString(R.string.note),
                                response.getMessage(),
                                -1,
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            } else {
                DialogUtils.showNoResponseDialog(EditSigning.this);
            }
            DialogUtils.dismissProgress();
        }
    };

    /**
     * Both success and failure show a dialog; on failure the server's message is appended to the
     * fixed error text.
     */
    public ResultCallback<SigningSubmitTask.Result> carpoolAddCallback = new ResultCallback<SigningSubmitTask.Result>() {
        @Override
        public void onResult(SigningSubmitTask.Result response) {
            if (response != null) {
                if (response.isSuccess()) {
                    carpoolList = response.getCarpoolList();
                    showCarpoolList();
                    showQuota(response.getQuota());

                    DialogUtils.showGravityDialog(EditSigning.this, null,
                            getString(R.string.esigning_bill_carpool_add_success),
                            -1,
                            getString(R.string.iknow));
                } else {
                    DialogUtils.showGravityDialog(EditSigning.this, null,
                            String.format("%s%s",
                                    getString(R.string.esigning_bill_carpool_add_error),
                                    response.getMessage()),
                            -1,
                            getString(R.string.iknow)
                    );
                }
            } else {
                DialogUtils.showNoResponseDialog(EditSigning.this);
            }
            DialogUtils.dismissProgress();
        }
    };

    /**
     * Gates the complete button on the server's answer to a co-ride check. On success the button
     * is enabled and the quota is shown only for an accumulated-quota task with meter pricing. On
     * failure or no response the button is disabled and the quota hidden. The failure message is
     * skipped while the help dialog is showing.
     */
    public ResultCallback<SigningSubmitTask.Result> carpoolCheckCallback = new ResultCallback<SigningSubmitTask.Result>() {
        @Override
        public void onResult(SigningSubmitTask.Result response) {
            if (response != null) {
                if (response.isSuccess()) {
                    if (currentSigning.isTaskMode() &&
                            selectedTask != null &&
                            selectedTask.isAccumQuotaFlag() &&
                            pricingMethod == 0) {
                        showQuota(response.getQuota());
                        quotaText.setVisibility(View.VISIBLE);

                        completeButton.setEnabled(true);
                        completeButton.setAlpha(1f);
                    } else {
                        quotaText.setVisibility(View.GONE);

                        completeButton.setEnabled(true);
                        completeButton.setAlpha(1f);
                    }
                } else {
                    if (helpDialog == null || !helpDialog.isShowing()) {
                        DialogUtils.showGravityDialog(EditSigning.this,
                                null,
                                response.getMessage(),
                                -1,
                                getString(R.string.iknow));
                    }

                    completeButton.setEnabled(false);
                    completeButton.setAlpha(0.3f);

                    quotaText.setVisibility(View.GONE);
                }
            } else {
                DialogUtils.showNoResponseDialog(EditSigning.this);

                completeButton.setEnabled(false);
                completeButton.setAlpha(0.3f);

                quotaText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows only the last four characters of each rider's phone, separated by commas, so each
     * entry is expected to have at least four characters. Example: ["0912345678"] shows the prefix
     * label followed by "5678".
     */
    public void showCarpoolList() {
        StringBuilder carpoolPhoneList = new StringBuilder(getString(R.string.esigning_bill_carpool_list));

        for (int i = 0; i < carpoolList.size(); i++) {
            String phone = carpoolList.get(i);

            if (i != 0) {
                carpoolPhoneList.append(", ");
            }

            carpoolPhoneList.append(phone.substring(phone.length() - 4));
        }

        riderText.setText(carpoolPhoneList);
    }

    /**
     * Reads the carpool riders and previous selection saved on the server for this signing; the
     * answer goes to carpoolListCallback.
     */
    public final void loadCarpoolList() {
        carpoolListTask = new TaskListTask(app, carpoolListCallback);
        carpoolListTask.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                currentSigning.getCompanyId(),
                currentSigning.getSigningNo(),
                String.valueOf(currentSigning.isNewVersion()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches the 101 request from the scan button and opens the scanner only when the camera
        // permission was granted.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SigningCarpoolScanQrcode.class);
                startActivityForResult(intent, 201);
            }
        }
    }

    /**
     * The nego is cleared so a fixed price from the previous signing is not applied to the new
     * one. The waiting dialog is closed by showSigning's nego step or by negoCallback.
     */
    @Override
    public void onSelect(PaySigningBean signing) {
        DialogUtils.showWaiting(this);
        this.nego = null;

        showSigning(signing);
    }

    @Override
    public void onNegoSelected(PpeNegoMsgBean nego) {
        selectNego(nego);
    }
}
