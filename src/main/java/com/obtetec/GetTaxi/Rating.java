/*
 * Runs the post-trip screen where a passenger rates a trip from 0 to 5 stars, adds advice with a
 * question type and reply method, can flag the driver, and can tip within seven days. onCreate
 * binds widgets and attaches listeners, then init loads the trip from the current work or local
 * history and populateView picks an editable or read-only layout. Listeners share rating,
 * questionCode, recallCode and tipPrice to decide when the send button is enabled. A tip goes
 * through startTipPayment, payCallback and a confirm page before the rating is submitted, and a
 * five-star submission ends in a review prompt.
 */
package com.obtetec.GetTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obtetec.GetTaxi.Menu.MenuMember;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PayMethodView;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.ActionLogTask;
import unnamed.ActionTracker;
import unnamed.DialogEvents;
import unnamed.DialogOption;
import unnamed.DialogUtils;
import unnamed.GpsTrackTask;
import unnamed.HistoryDao;
import unnamed.HistoryUploadTask;
import unnamed.PayTask;
import unnamed.PaymentSession;
import unnamed.RatingDetail;
import unnamed.RatingDetailTask;
import unnamed.ResultCallback;
import unnamed.SelectListAdapter;
import unnamed.SelectableItem;
import unnamed.SubmitRatingTask;
import unnamed.TaxiUtils;
import unnamed.TipAdapter;

/**
 * Screen state lives in public fields that the anonymous listeners read and write directly, so the
 * order in which handlers run decides the values that submitRating finally sends.
 */
public class Rating extends ActionTracker {


    public MtaxiButton backButton;
    public TextView travelText;
    public RatingBar ratingBar;
    public MtaxiButton ratingRecordButton;
    public EditText adviceEdit;
    public LinearLayout adviceLayout;
    public LinearLayout questionTypeLayout;
    public LinearLayout recallLayout;
    public ClickableRecyclerView questionRecycler;
    public ClickableRecyclerView recallRecycler;
    public MtaxiButton emailSettingButton;
    public LinearLayout tipLayout;
    public ClickableRecyclerView tipRecycler;
    public TipAdapter tipAdapter;
    public MtaxiButton giveTipsButton;
    public LinearLayout payMethodLayout;
    public PayMethodView payMethodView;
    public CheckBox blackDriverCheck;
    public MtaxiButton commentButton;

    public SharedPreferences busSettingPrefs;
    public Work work;
    public History history;
    public String workId;
    /**
     * Whole star count from the bar, truncated by an int cast, so 3.5 stars becomes 3; 0 means
     * unrated, which hides the sections and stops submitRating from sending.
     */
    public int rating;
    public AlertDialog tipDialog;
    public ArrayList<SelectableItem> questionTypes;
    public SelectListAdapter questionAdapter;
    /**
     * Chosen question-type value, empty for none; besides list taps, the star and advice listeners
     * set it, and setReadOnlyState copies it from the stored trip.
     */
    public String questionCode = "";
    public ArrayList<SelectableItem> recallOptions;
    public SelectListAdapter recallAdapter;
    /**
     * Chosen reply-method value, empty for none; showSendResult switches to the follow-up message
     * when it is "1" or "2".
     */
    public String recallCode = "";
    /**
     * Remembers the question type picked while rated 1 or 2 stars, so moving back to 1 or 2 stars
     * after another rating restores it into questionCode.
     */
    public String questionDetail = "";
    /**
     * Tip from the preset list or the custom dialog; 0 means no tip, which sends the send button
     * straight to rating submission instead of payment.
     */
    public int tipPrice;
    public PayCardBean payCard;
    public MPayMethodItem payMethod;
    /**
     * Set by updatePayTabPosition and passed to PaySelectActivity so it opens on the tab of the
     * current method.
     */
    public int payTabPosition;
    /**
     * This field and the four below stay null or false until detailCallback stores the server's
     * rating detail; requestReviewOrExit reads them.
     */
    public String message;
    public String dismissLabel;
    public boolean hasDispatch;
    public String storeLabel;
    public boolean showStoreDialog;
    /**
     * Set by setReadOnlyState and passed to both list adapters, which is why populateView calls
     * setReadOnlyState before setupQuestionLists.
     */
    public boolean isReadOnly;
    /**
     * Saved with the rating or comment in the local history record by submitRating.
     */
    public boolean emailAgree;
    public boolean isSubmitting = false;
    /**
     * Pay methods offered for the tip after loadPayMethods filters them; the same list goes to
     * PaySelectActivity, and the saved MPayIndex is a position in it.
     */
    public ArrayList<MPayMethodItem> payMethods = new ArrayList<>();

    // Rejects input containing surrogates (e.g. emoji), combining marks or other symbols
    public static InputFilter[] createCharFilters() {
        // Character.getType is checked on each UTF-16 unit of the inserted range, so one half of
        // an emoji pair is enough. Returning "" drops the whole insertion, for example pasting
        // "ok" plus an emoji inserts nothing, while null keeps the input as typed.
        InputFilter illegalFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src,int start, int end,
                                       Spanned dst, int dstart, int dend) {
                int i = start;
                while (i < end) {
                    int type = Character.getType(src.charAt(i));
                    if (type==Character.SURROGATE) return "";
                    if (type==Character.NON_SPACING_MARK) return "";
                    if (type==Character.OTHER_SYMBOL) return "";
                    i++;
                }
                return null;
            }
        };
        return new InputFilter[] { illegalFilter };
    }

    /**
     * Runs when the in-app review flow completes, whatever its outcome; the in_app action is
     * logged only when showDialog, the hasDispatch value, is true, and the screen closes either
     * way.
     */
    private void onReviewFlowDone(boolean showDialog, Task task) {

        if (showDialog) {
            ActionLogTask action = new ActionLogTask(app);
            ActionLogTask.Params params = action.new Params("in_app");
            action.executeOnExecutor(
                    Executors.newSingleThreadExecutor(), params);
        }
        finish();
    }

    /**
     * Second step of the review flow: only a successful requestReviewFlow task yields the
     * ReviewInfo needed to launch it, and finish is called only after that launched flow
     * completes.
     */
    private void launchReviewFlow(ReviewManager manager, final boolean showDialog,
                                  Task task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task flowTask= manager.launchReviewFlow(Rating.this, reviewInfo);
            flowTask.addOnCompleteListener((Task reviewTask) ->
                    onReviewFlowDone(showDialog, reviewTask));
        }
    }

    /**
     * Whole days between the history's create time and now, truncated by TimeUnit: a trip created
     * 36 hours ago gives 1, and 6 days 23 hours gives 6. With no history it returns 0, so a trip
     * known only from the current work counts as today; callers apply the seven-day window to this
     * value.
     */
    public final long computeDaysSinceTrip() {
        long days = 0;
        if (this.history != null) {
            long historyTimeInMillis = this.history.getCreateTime();
            Date convertToDate = new Date(historyTimeInMillis);
            Calendar cal = Calendar.getInstance();
            cal.setTime(convertToDate);
            long historyMillis = cal.getTimeInMillis();
            Calendar curcal = Calendar.getInstance();
            long currentMillis = curcal.getTimeInMillis();
            long executeMillis = currentMillis - historyMillis;
            days = TimeUnit.MILLISECONDS.toDays(executeMillis);
        }
        return days;
    }

    /**
     * Picks a review route from the flags detailCallback stored. When the server reports no
     * dispatch but asks for the store dialog, an alert offers the store page or dismissal, and
     * both buttons close the screen. In every other case, including when no detail has arrived
     * yet, the in-app flow runs with hasDispatch deciding whether it is logged.
     */
    public final void requestReviewOrExit() {
        boolean canRequestInAppReview = hasDispatch;
        boolean canRequestReviewAtPlayStore = showStoreDialog;
        if (!canRequestInAppReview && canRequestReviewAtPlayStore) {
            if (canRequestReviewAtPlayStore) {
                List<DialogOption> actions = new ArrayList<>();
                DialogInterface.OnClickListener goPlayStore =
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActionLogTask task = new ActionLogTask(app);
                                ActionLogTask.Params params = task.new Params("store");
                                task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);

                                // The store listing is built from this app's own package name and
                                // opened with ACTION_VIEW after a store action is logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(String.format(
                                        "https://play.google.com/store/apps/details?id=%s",
                                        getPackageName())));
                                startActivity(intent);
                                finish();
                            }
                        };
                DialogOption option1 = new DialogOption(
                        storeLabel,
                        goPlayStore);
                actions.add(option1);

                DialogInterface.OnClickListener onDismiss = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };
                DialogOption option2 = new DialogOption(
                        dismissLabel,
                        onDismiss);
                actions.add(option2);

                DialogUtils.showAlert(Rating.this,
                        getString(R.string.note),
                        message,
                        actions.toArray());
            }
        } else {
            requestInAppReview(canRequestInAppReview);
        }

    }

    /**
     * Sends the rating, advice, member id and both codes in the background, then on success writes
     * them to the local history. The black-driver toggle runs first and independently of the
     * rating checks below, so a checked, visible box is applied and uploaded even when nothing
     * else is sent.
     */
    public final void submitRating() {

        if (blackDriverCheck.isShown() && blackDriverCheck.isChecked()) {
            toggleBlackDriverAndUpload();
        }

        // An unrated trip is never sent. isSubmitting blocks repeat taps while the request is
        // pending; it is cleared only when the request fails, so only one successful submission
        // happens per screen.
        if (rating == 0) return;

        if (isSubmitting) return;
        isSubmitting = true;
        // The waiting dialog opened here is dismissed in the callback on both success and failure.
        DialogUtils.showWaitingWithMessage(this, getString(R.string.waiting));
        SubmitRatingTask task = new SubmitRatingTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                DialogUtils.dismissProgress();
                // A null or false result counts as failure; isSubmitting is reset so the user can
                // tap send again.
                if (!Boolean.TRUE.equals(result)) {
                    isSubmitting = false;
                    showNote(getString(R.string.no_resp));
                    return;
                }
                HistoryDao dao = new HistoryDao(Rating.this);
                dao.open();
                // history is null when the screen started from the current work only, so the
                // record is looked up again by workId before updating it.
                if (history == null)
                    history = dao.getByWorkId(workId);
                // A record without a stored rating gets the new star count; an already rated one
                // keeps its stars and only the comment, consent flag and codes change.
                if (history!=null &&
                        history.getRating()==0) {
                    dao.updateRating(workId,
                            rating,
                            adviceEdit.getText().toString(),
                            emailAgree,
                            questionCode,
                            recallCode);
                } else {
                    dao.updateComment(workId,
                            adviceEdit.getText().toString(),
                            emailAgree,
                            questionCode,
                            recallCode);
                }
                // The local record is also refreshed from the current work when there is one, and
                // the database is closed before the result dialog opens.
                if (work != null) dao.updateFromWork(work);
                dao.close();
                showSendResult();
            }
        });

        String memberId = app.getMemberId();
        // SubmitRatingTask takes positional strings: work id, the star count in two positions,
        // advice text, member id, question code and recall code.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                workId, String.valueOf(rating),
                String.valueOf(rating),
                adviceEdit.getText().toString(), memberId, questionCode, recallCode);
    }

    /**
     * Looks up every widget in activity_rating; it must run after setContentView and before
     * setupListeners and init, which use these fields.
     */
    public final void bindViews() {
        this.backButton = (MtaxiButton) findViewById(R.id.btn_back);
        this.travelText = (TextView) findViewById(R.id.text_travel);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        this.ratingRecordButton =(MtaxiButton) findViewById(R.id.btn_rating_record);
        this.adviceEdit = (EditText) findViewById(R.id.edit_advice);
        this.adviceLayout = (LinearLayout) findViewById(R.id.layout_advice);
        this.questionTypeLayout = (LinearLayout) findViewById(R.id.layout_question_type);
        this.recallLayout = (LinearLayout) findViewById(R.id.layout_recall);
        this.questionRecycler = (ClickableRecyclerView) findViewById(R.id.recycler_question_type);
        this.recallRecycler = (ClickableRecyclerView) findViewById(R.id.recycler_recall);
        this.emailSettingButton = (MtaxiButton) findViewById(R.id.btn_email_setting);
        this.tipLayout = (LinearLayout) findViewById(R.id.layout_tip);
        this.tipRecycler = (ClickableRecyclerView) findViewById(R.id.recyclerView_tip);
        this.giveTipsButton = (MtaxiButton) findViewById(R.id.btn_give_tips_custom);
        this.payMethodLayout = (LinearLayout) findViewById(R.id.layout_paymethod);
        this.payMethodView = findViewById(R.id.view_paymethod);
        // The pay view reports a chosen card here; startTipPayment later puts payCard into the
        // payment session, and the pay picker receives its id.
        payMethodView.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void onCreditCardSelected(PayCardBean card) {
                payCard = card;
            }
        });
        this.blackDriverCheck = (CheckBox) findViewById(R.id.checkbox_black_driver);
        this.commentButton = (MtaxiButton) findViewById(R.id.btnComment);
    }

    // Toggles the black driver flag and uploads every history of that driver
    public final void toggleBlackDriverAndUpload() {
        // Without a stored trip there is no driver to flag.
        if (history == null) return;

        HistoryDao dao = new HistoryDao(this);
        dao.open();
        // The new flag is the inverse of this trip's flag, 1 when it was clear and 0 when set,
        // written to every record of the same driver; the records are then re-read so each upload
        // carries the updated flag.
        dao.updateBlackDriver(history.getDriver(), !history.isBlackDriver()?1:0);
        ArrayList<History> histories = dao.getByDriver(history.getDriver());
        dao.close();

        for(History h : histories) {
            uploadHistory(h);
        }
    }

    /**
     * Wires every interactive widget. Most handlers recompute the send button from rating, advice
     * text, questionCode and recallCode, using alpha 1.0 when enabled and 0.6 when disabled, so a
     * change to one enabling rule usually has to be made in several handlers.
     */
    public final void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {

                // populateView also calls this listener with the stored rating and fromUser false,
                // so programmatic and user changes go through the same branches.
                rating = (int) stars;

                // Each star count shows its own sections: 0 hides everything; 1 or 2 show the
                // driver flag and, once advice exists, both lists; 3 to 5 show only the reply list
                // with advice, and only 5 shows tips.
                switch (rating) {
                    case 0:
                        tipLayout.setVisibility(View.GONE);
                        adviceLayout.setVisibility(View.GONE);
                        recallLayout.setVisibility(View.GONE);
                        questionTypeLayout.setVisibility(View.GONE);
                        commentButton.setEnabled(false);
                        commentButton.setAlpha(0.6f);
                        blackDriverCheck.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        questionTypeLayout.setVisibility(adviceEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        recallLayout.setVisibility(adviceEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        tipLayout.setVisibility(View.GONE);
                        blackDriverCheck.setVisibility(View.VISIBLE);
                        payMethodLayout.setVisibility(View.GONE);
                        adviceLayout.setVisibility(View.VISIBLE);

                        // Restores the question chosen earlier at 1 or 2 stars, or clears it, and
                        // syncs the list highlight.
                        questionCode = !questionDetail.isEmpty()  ? questionDetail : "";
                        if (questionAdapter!=null)
                            questionAdapter.updateSelectedValue(questionCode);
                        break;
                    case 3:
                    case 4:
                        questionTypeLayout.setVisibility(View.GONE);
                        recallLayout.setVisibility(adviceEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        tipLayout.setVisibility(View.GONE);
                        blackDriverCheck.setVisibility(View.GONE);
                        payMethodLayout.setVisibility(View.GONE);
                        adviceLayout.setVisibility(View.VISIBLE);
                        // With advice already typed, 3 or 4 stars fix the question type to "69",
                        // the value setupQuestionLists gives its last question item; 5 stars use
                        // "59" instead.
                        if (adviceEdit.getText().length() > 0) {
                            questionCode = "69";
                        }
                        break;
                    case 5:
                        questionTypeLayout.setVisibility(View.GONE);
                        recallLayout.setVisibility(adviceEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        tipLayout.setVisibility(View.VISIBLE);
                        blackDriverCheck.setVisibility(View.GONE);
                        payMethodLayout.setVisibility(View.GONE);
                        adviceLayout.setVisibility(View.VISIBLE);
                        if (adviceEdit.getText().length() > 0) {
                            questionCode = "59";
                        }
                        break;
                }

                // Send is enabled when a star is set and either no advice is typed or both codes
                // are chosen. Example: 4 stars with advice "late" sets questionCode "69", but
                // recallCode is still "", so the button stays disabled at 0.6 until a reply method
                // is picked.
                commentButton.setAlpha((rating!=0 && adviceEdit.getText().length()==0) ||(rating!=0&&questionCode.length()>0 && recallCode.length()>0) ? 1.0f: 0.6f);
                commentButton.setEnabled ((rating!=0 && adviceEdit.getText().length()==0)||(rating!=0&& questionCode.length()>0 && recallCode.length()>0));
            }
        });

        adviceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text first disables send; the switch below re-enables it once the
                // codes the rating needs are present.
                if (charSequence.length() > 0) {
                    commentButton.setAlpha(0.6f);
                    commentButton.setEnabled(false);
                    Animation defaultAnimation = AnimationUtils.loadAnimation(Rating.this, R.anim.grow_from_top);
                    defaultAnimation.reset();
                    // Cases fall through without break: 1 and 2 reveal the question list and
                    // continue into the code that reveals the reply list, while the rating checks
                    // inside keep 1 and 2 from overwriting questionCode with "69" or "59".
                    switch (rating) {
                        case 0:

                            break;
                        case 1:
                        case 2:
                            questionTypeLayout.clearAnimation();
                            questionTypeLayout.startAnimation(defaultAnimation);
                            questionTypeLayout.setVisibility(View.VISIBLE);

                        case 3:
                        case 4:
                            if (rating == 3 || rating == 4) questionCode = "69";
                        case 5:
                            if (rating == 5) questionCode = "59";
                            recallLayout.clearAnimation();
                            recallLayout.startAnimation(defaultAnimation);
                            recallLayout.setVisibility(View.VISIBLE);

                            // At 1 or 2 stars both codes must be set; at 3 to 5 only recallCode
                            // matters because questionCode was just fixed. Example: 5 stars with
                            // reply "1" chosen earlier gives an enabled button at alpha 1.0.
                            commentButton.setAlpha(rating==1||rating==2 ? (questionCode.length()==0 || recallCode.length() == 0 ? 0.6f:1.0f) : (recallCode.length() > 0 ? 1.0f:0.6f));
                            commentButton.setEnabled(rating==1||rating==2 ? (questionCode.length()!=0 && recallCode.length() != 0) : (recallCode.length() > 0));
                            break;
                    }

                } else {
                    // Clearing the advice resets both choices and their highlights and hides both
                    // lists; send is enabled because no codes are needed without advice.
                    questionCode = "";
                    if (questionAdapter!=null)
                        questionAdapter.updateSelectedValue(questionCode);

                    recallCode = "";
                    if (recallAdapter!=null)
                        recallAdapter.updateSelectedValue(recallCode);

                    questionTypeLayout.setVisibility(View.GONE);
                    recallLayout.setVisibility(View.GONE);
                    commentButton.setAlpha(1.0f);
                    commentButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trips flagged by isSpecifyDrv show a note whose OK button closes the screen, the
                // same note init shows on start.
                if (history != null && history.isSpecifyDrv()) {
                    DialogUtils.showGravityDialog(Rating.this, getString(R.string.note), getString(R.string.rating_specify_drv), -1, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                }

                // The button label selects its role: populateView sets the complaint title for
                // trips outside the editable case, and then a press opens the configured complaint
                // page, or a fallback page chosen by the appTypeNew resource when none is
                // configured.
                if (commentButton.getText().equals(getString(R.string.rating_complain_url_title))) {
                    String url = app.getAppStrings().getComplain();
                    if (url.length() == 0) {
                        String appType = TaxiApp.getInstance().getString(R.string.appTypeNew);
                        switch (appType) {
                            case "123":
                                url = "https://www.fleet-a.example/contact-us/";
                                break;
                            case "173":
                                url = "https://www.fleet-b.example/email/";
                                break;
                            default:
                                url = "https://www.service-desk.example/contactst/";
                                break;
                        }
                    }
                    MWebView.startWebView(Rating.this, getString(R.string.rating_complain_url_title), url);
                } else if (tipPrice >0 && rating==5) {
                    showTipConfirmDialog();
                } else if (history == null ||
                        (history!=null && history.getRating()==0)) {
                    submitRating();
                } else {
                    showNote(getString(R.string.rating_give_tips_cost_hint));
                }
            }
        });

        questionRecycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int viewType) {
                // Stores the tapped item's value and moves the highlight to it before updating the
                // send button.
                SelectableItem item = questionAdapter.getItem(position);
                questionCode = item.getValue();
                questionAdapter.updateSelectedValue(questionCode);
                commentButton.setEnabled(
                        ((rating!=1&&rating!=2) ||
                        (recallCode != null)));
                commentButton.setAlpha(((rating!=1&&rating!=2) ||
                        (recallCode != null)) ? 1.0f:0.6f);
            }
        });

        recallRecycler.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int viewType) {
                // At 1 or 2 stars send also needs a question type; at other ratings a reply method
                // alone is enough.
                SelectableItem item = recallAdapter.getItem(position);
                recallCode = item.getValue();
                recallAdapter.updateSelectedValue(recallCode);
                commentButton.setEnabled(
                        (rating!=1&&rating!=2) ||
                        (questionCode.length() != 0));
                commentButton.setAlpha(((rating!=1&&rating!=2) ||
                        (questionCode.length() != 0)) ? 1.0f:0.6f);
            }
        });

        tipRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                // Only the finger-up event acts, so one tap selects once; returning false every
                // time leaves scrolling and item handling to the RecyclerView.
                if (e.getAction() != MotionEvent.ACTION_UP) return false;
                boolean enableTip = true;
                if (history != null && history.getTips() != 0) enableTip = false;
                // Adding 1 closes the window once 7 full days have passed: at 6 days elapsed 6+1
                // is not above 7 and tipping works, at 7 days it is blocked.
                if (computeDaysSinceTrip()+1 > 7) enableTip = false;
                // Tips can only be given once and within seven days of the trip
                if (!enableTip) return false;

                float x = e.getX();
                float y = e.getY();

                // A negative position means no item was under the touch, and the tap is ignored.
                int position = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(x, y));
                if (position >= 0) {

                    // Tapping the selected amount again clears the tip: selection -1, tipPrice 0,
                    // default label, pay methods hidden. Tapping another amount sets tipPrice from
                    // the list, for example the second entry gives 40 and a label with @price
                    // replaced by 40.
                    if (tipAdapter.selectedPosition == position) {
                        payMethodLayout.setVisibility(View.GONE);
                        tipAdapter.selectedPosition = -1;
                        tipPrice = 0;
                        giveTipsButton.setText(getString(R.string.rating_give_tips_custom));
                        payMethodLayout.setVisibility(View.GONE);
                    } else {
                        payMethodLayout.setVisibility(View.VISIBLE);
                        tipAdapter.selectedPosition = position;
                        tipPrice = tipAdapter.getItem(position);
                        giveTipsButton.setText(getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(tipPrice)));
                        payMethodLayout.setVisibility(View.VISIBLE);
                        // Send is re-enabled only when the advice rules are already met: no
                        // advice, or advice with a reply method.
                        if ((adviceEdit.getText().length() > 0
                                && recallCode.length() > 0) ||
                                adviceEdit.getText().length() == 0) {
                            commentButton.setAlpha(1.0f);
                            commentButton.setEnabled(true);
                        }

                    }

                    tipAdapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        emailSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Rating.this, MenuMember.class);
                // Request code 3: onActivityResult refreshes the email label and the email reply
                // option when the member screen returns RESULT_OK.
                startActivityForResult(intent, 3);
            }
        });

        giveTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout inputLayout;
                TextView titleText;
                MtaxiButton okButton;
                EditText priceInput;
                // Builds a one-off dialog and adds a numeric EditText to the layout's container;
                // digits only and at most 4 characters, so the largest custom tip is 9999.
                AlertDialog.Builder builder = new AlertDialog.Builder(Rating.this, R.style.picker_dialog);
                View dialogView = getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
                builder.setView(dialogView);
                titleText = (TextView) dialogView.findViewById(R.id.dialog_title);
                inputLayout = (LinearLayout) dialogView.findViewById(R.id.layout_dialog);
                okButton = (MtaxiButton) dialogView.findViewById(R.id.btn_dialog_ok);

                titleText.setText(getResources().getText(R.string.rating_give_tips_dialog_title));
                // 設置文本同時不忘記增加EditText組件

                priceInput = new EditText(Rating.this);
                priceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter inputFilter[]=new InputFilter[1];
                inputFilter[0]=new InputFilter.LengthFilter(4);//數字長度
                priceInput.setFilters(inputFilter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        250,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                priceInput.setLayoutParams(params);
                inputLayout.addView(priceInput);

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A custom amount replaces any preset choice, so the list selection is
                        // cleared first.
                        tipAdapter.selectedPosition = -1;
                        tipAdapter.notifyDataSetChanged();
                        int tipAmount = 0;
                        // An empty field counts as 0, and any zero amount such as "0" or "0000"
                        // resets to no tip and hides the pay methods.
                        if (priceInput.getText().length() > 0)
                            tipAmount = Integer.valueOf(priceInput.getText().toString());
                        if (tipAmount > 0) {
                            payMethodLayout.setVisibility(View.VISIBLE);
                            giveTipsButton.setText(
                                    getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(tipAmount)));
                            tipPrice = tipAmount;
                            payMethodLayout.setVisibility(View.VISIBLE);
                        } else {
                            payMethodLayout.setVisibility(View.GONE);
                            giveTipsButton.setText(getString(R.string.rating_give_tips_custom));
                            tipPrice = 0;
                            payMethodLayout.setVisibility(View.GONE);
                        }
                        if (adviceEdit.getText().length() > 0
                                && recallCode.length() > 0 ||
                                adviceEdit.getText().length() == 0) {
                            commentButton.setAlpha(1.0f);
                            commentButton.setEnabled(true);
                        }
                        tipDialog.dismiss();
                    }
                });
                // tipDialog is stored so the OK handler above can dismiss it.
                tipDialog = builder.create();
                tipDialog.show();
                tipDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        payMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 opens the pay picker with the filtered list, the saved MPayIndex,
                // the tab from updatePayTabPosition and, for a card method (type 1) with a chosen
                // card, that card's id.
                Intent intent = new Intent(Rating.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", payMethods);
                bundle.putBoolean("isLockThirdPay", false);
                bundle.putBoolean("isLockGLuck", true);
                bundle.putInt("selected_paymethod", busSettingPrefs.getInt("MPayIndex", 0));
                bundle.putInt("selectedPayTabPosition", payTabPosition);
                if (payMethod != null &&
                        payMethod.getType() == 1 &&
                        (payCard!=null && payCard.getId()!=null)) {
                    bundle.putString("selected_card_id", payCard.getId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        ratingRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (history!=null) {
                    Intent intent = new Intent(Rating.this, RatingRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("history", history);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Locks the tip controls after a tip was paid and shows the paid amount from history in the
     * button label. Callers reach it only with a history: without one computeDaysSinceTrip returns
     * 0 and populateView returns early.
     */
    public final void setTipsDisabled() {
        tipRecycler.setAlpha(0.6f);
        tipRecycler.setEnabled(false);
        payMethodView.setEnabled(false);
        giveTipsButton.setAlpha(0.6f);
        giveTipsButton.setEnabled(false);
        giveTipsButton.setText(
                getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(history.getTips())));
        commentButton.setText(getString(R.string.rating_do_comment));
    }

    /**
     * Shows a stored rating without edits: the bar becomes an indicator, advice is dimmed and
     * filled from history, and the stored codes are copied into questionCode and recallCode so
     * setupQuestionLists, called afterwards, highlights them. The record button appears only when
     * the trip has both a comment and a recall id.
     */
    public final void setReadOnlyState() {
        isReadOnly = true;
        ratingBar.setRating(history.getRating());
        ratingBar.setIsIndicator(true);
        ratingBar.setEnabled(false);
        adviceEdit.setAlpha(0.55f);
        adviceEdit.setEnabled(false);
        adviceEdit.setText(history.getComment());
        commentButton.setText(getString(R.string.rating_give_tips));
        if (history.getComment().length() > 0 && history.getRatingRecallId().length() > 0) {
            ratingRecordButton.setVisibility(View.VISIBLE);
        }

        if (history.getRatingTypeId() != null && history.getRatingTypeId().length() > 0) questionCode = history.getRatingTypeId();
        questionRecycler.setAlpha(.55f);

        if (history.getRatingRecallId() != null && history.getRatingRecallId().length() > 0) recallCode = history.getRatingRecallId();
        recallRecycler.setAlpha(.55f);

        blackDriverCheck.setChecked(history.isBlackDriver());
        blackDriverCheck.setEnabled(false);
    }

    /**
     * Builds both option lists with the current codes as preselection and isReadOnly. The email
     * reply option "2" carries whether the member has an email, and onActivityResult refreshes it
     * by position 2, so it has to stay the third item.
     */
    public final void setupQuestionLists() {
        questionTypes = new ArrayList<>();
        questionTypes.add(new SelectableItem("44",getString(R.string.rating_type_question_fare)));
        questionTypes.add(new SelectableItem("48",getString(R.string.rating_type_question_driver)));
        questionTypes.add(new SelectableItem("69",getString(R.string.rating_type_question_advice)));

        questionAdapter = new SelectListAdapter(this,"type", questionTypes, questionCode.length()>0? questionCode : "", isReadOnly);
        questionRecycler.setAdapter(questionAdapter);

        recallOptions = new ArrayList<>();
        recallOptions.add(new SelectableItem("0",getString(R.string.rating_response_method_none)));
        recallOptions.add(new SelectableItem("1",getString(R.string.rating_response_method_phone)));
        recallOptions.add(new SelectableItem("2", getString(R.string.rating_response_method_email), app.getAppStrings().hasEmail()));

        recallAdapter = new SelectListAdapter(this,"recall", recallOptions, recallCode.length()>0? recallCode:"", isReadOnly);
        recallRecycler.setAdapter(recallAdapter);
    }

    public final void setupTipList() {
        // Preset amounts 20, 40, 60 and 80; the adapter is also told whether this trip already has
        // a tip.
        ArrayList<Integer> tipPrices = new ArrayList<>(Arrays.asList(20,40,60,80));
        tipAdapter = new TipAdapter(this, tipPrices, (history != null &&history.getTips()!=0));
        tipRecycler.setAdapter(tipAdapter);
    }

    public final void updateTravelText(long time, String destinationName) {

        StringBuilder content = new StringBuilder(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date(time)));
        if (destinationName != null && destinationName.length() > 0) {
            String destinationMsg = getString(R.string.rating_dispatch_msg);
            StringBuilder dispatchMsg =
                    content.append(" ")
                            .append( destinationMsg.replace("@dest",
                            (history==null? work.getDispatchState().getDestinationName() :history.getDestinationName())));
            this.travelText.setText(dispatchMsg);
        } else {
            loadTravelText();
        }
    }

    /**
     * Two chained background lookups: GpsTrackTask fetches the trip's track by work id, then its
     * last point is reverse-geocoded with the map API type from settings. A resolved address gives
     * the date plus its name; fewer than two points or no address fall back to the origin message
     * with the start name, or "" when the work has no dispatch state. init and populateView can
     * both start it, so the text may be set more than once.
     */
    public final void loadTravelText() {
        GpsTrackTask gpsTrackTask = new GpsTrackTask(
                app,
                new ResultCallback<ArrayList<LatLng>>() {
                    @Override
                    public void onResult(ArrayList<LatLng> result) {

                        if (result!=null&&result.size()>=2) {
                            com.obtetec.GetTaxi.data.ReverseGeocodeTask reverseCodeTask = new com.obtetec.GetTaxi.data.ReverseGeocodeTask(
                                    app,
                                    new ResultCallback <com.obtetec.GetTaxi.data.ReverseGeocodeTask.GeocodeResult>() {
                                        @Override
                                        public void onResult(com.obtetec.GetTaxi.data.ReverseGeocodeTask.GeocodeResult result) {

                                            if (result != null && result.getAddress() != null && result.getAddress().getLatLng()!=null) {

                                                StringBuilder content = new StringBuilder(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date(history==null? work.getCreateTime()
                                                        : history.getCreateTime())));
                                                String destinationMsg = getString(R.string.rating_dispatch_msg);
                                                StringBuilder dispatchMsg =  content.append( " ")
                                                        .append( destinationMsg.replace("@dest", result.getAddress().getName()));
                                                travelText.setText(dispatchMsg);
                                            } else {
                                                String originMsg = getString(R.string.rating_dispatch_origin_msg);
                                                String dispatchMsg = originMsg.replace(
                                                        "@origin", (history!=null ?
                                                                history.getStartName() :
                                                                work.getDispatchState()  != null ?
                                                                        work.getDispatchState()
                                                                                .getStartName() : ""));

                                                travelText.setText(dispatchMsg);
                                            }

                                        }
                                    },
                                    app.getMapSettings().getMapApiType());

                            reverseCodeTask.executeOnExecutor(
                                    Executors.newSingleThreadExecutor(),
                                    result.get(result.size()-1));
                        } else {
                            String originMsg = getString(R.string.rating_dispatch_origin_msg);
                            travelText.setText(
                                    originMsg.replace(
                                            "@origin", (history!=null ?
                                                    history.getStartName() :
                                                    work.getDispatchState() != null ?
                                                            work.getDispatchState()
                                                                    .getStartName():"")));
                        }
                    }
                });
        // The work id comes from history when present, otherwise from the current work; init
        // guarantees one of them exists.
        gpsTrackTask.executeOnExecutor(Executors.newSingleThreadExecutor(), (history!=null ? history.getWorkId() : work.getWorkId()) );
    }

    /**
     * Fills the shared app.callState payment session for a tip, with pay type "3", amount
     * tipPrice, work id, and vehicle and mid from the current work or else history, then starts
     * PayTask, which continues in payCallback. An existing session object is reused, so fields not
     * set here keep their earlier values.
     */
    public final void startTipPayment() {

        if (app.callState == null) {
            app.callState = new PaymentSession();
        }

        app.callState.setMvpn((work!=null ? work.getCarInfo().getCarNo5() : history.getMvpn()));
        app.callState.setPayType("3");
        app.callState.setWorkId(workId);
        app.callState.setAmount(String.valueOf(tipPrice));
        app.callState.setMid((work!=null ? work.getCarInfo().getMid() : history.getMid()));
        app.callState.setPayMethod(payMethod);
        app.callState.setCard(payCard);

        // With no pay method selected, or a card method with no card, no payment is started and
        // no progress dialog is shown.
        if (app.callState.getPayMethod() == null ||
                (app.callState.getPayMethod().getType() == 1 && app.callState.getCard() == null)) return;

        // The method string sent with the payment: an ANDROIDPAY card gives "androidpay", a
        // ThirdPay card sends its card number field, the mpoint code gives "point", and everything
        // else "credit".
        String payMethodString = "credit";
        if (app.callState.getPayMethod().getType() == 1 &&
                "ANDROIDPAY".equals(app.callState.getCard().getCardType())) {
            payMethodString = "androidpay";
        } else if (app.callState.getPayMethod().getType() == 1 &&
                "ThirdPay".equals(app.callState.getCard().getCardType())) {
            payMethodString = app.callState.getCard().getCardNum();
        } else if (payMethod.getCode().equals("mpoint"))
            payMethodString = "point";

        // For signing or reimburse methods on the new signing version, the first task is chosen
        // when none is set, so its id can be sent in the parameters below.
        if ((app.callState.getPayMethod().getCode().equals("signing") ||
                app.callState.getPayMethod().getCode().equals("reimburse")) &&
                app.callState.getSigning().isNewVersion() &&
                app.callState.getSigning().getSigningTask() == null &&
                (app.callState.getSigning().getTasks() != null &&
                        app.callState.getSigning().getTasks().size() > 0)) {
            app.callState.getSigning().setSigningTask(app.callState.getSigning().getTask(0));
        }
        PayTask task = new PayTask(app, payCallback);
        DialogUtils.showWaitingWithMessage(Rating.this, getString(R.string.mpay_confirm_transact));

        // PayParams is positional; the empty strings and null fill slots this flow leaves blank,
        // and the last three carry the signing task id and company id for type 3 and the selected
        // ticket id for the discount method.
        PayTask.PayParams params = task.new PayParams(
                app.callState.getQrId(),
                app.callState.getEncode(),
                String.valueOf(app.callState.getPayMethod().getType()),
                payMethodString,
                (app.callState.getCoupon() != null ? app.callState.getCoupon().getActId() : ""),
                (app.callState.getCoupon() != null ? app.callState.getCoupon().getCoupon() : ""),
                app.callState.isSaveCard() ? "1" : "0",
                (app.callState.getCoupon() != null ? "Y" : "N"),
                app.callState.getAKey(),
                (tipPrice>0 ? "no":""),
                (app.callState.getSigning() != null ? app.callState.getSigning().getSigningNo() : ""),
                "",
                null,
                "",
                "小費",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ((app.callState.getPayMethod().getType() == 3 &&
                        app.callState.getSigning() != null &&
                        app.callState.getSigning().getSigningTask() != null) ?
                        String.valueOf(app.callState.getSigning().getSigningTask()
                                .getTaskId()) : ""),
                ((app.callState.getPayMethod().getType() == 3 && app.callState.getSigning()!=null) ? app.callState.getSigning().getCompanyId() : ""),
                app.callState.getPayMethod().getCode().equals("discount") &&
                        app.getSelectedTicketId().length() > 0?
                        app.getSelectedTicketId() : "");
        task.executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                params);
    }

    // 付款完成事件處理
    public ResultCallback<String[]> payCallback =
            new ResultCallback<String[]>() {
                @Override
                public void onResult(String[] result) {
                    DialogUtils.dismissProgress();
                    if (result != null && result.length == 1) {
                        // A single element is the gateway's refusal, shown as it is.
                        showNote(result[0]);
                    } else if (result != null) {
                        app.callState.setTransNo(result[0]);
                        openPayConfirm();
                    } else {
                        DialogUtils.showGravityDialog(
                                Rating.this,
                                null,
                                getString(R.string.no_resp),
                                -1,
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            };

    /**
     * Requests the review-prompt settings; the result arrives in detailCallback in the background,
     * and nothing waits for it.
     */
    public final void loadRatingDetail() {
        RatingDetailTask task = new RatingDetailTask(app, detailCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    // 開啟付款確認activity
    public final void openPayConfirm() {
        // Needs both the session key and the transaction number set by payCallback, otherwise
        // nothing opens. Request code 2 brings the result back to onActivityResult, and isTips
        // marks the payment as a tip for the confirm page.
        if (app.callState.getAKey().length() > 0 && app.callState.getTransNo().length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("amt", app.callState.getAmount());
            bundle.putSerializable(
                    "mpaymethod",
                    app.callState.getPayMethod());
            bundle.putSerializable(
                    "card",
                    app.callState.getCard());
            bundle.putString("qrid", app.callState.getQrId());
            bundle.putString("akey", app.callState.getAKey());
            bundle.putString("sid", app.callState.getSid());
            bundle.putString("encode",
                    app.callState.getEncode());
            bundle.putBoolean("isTips",true);
            openPage(Page.PAGE_MPAY_CONFIRM, bundle, 2);
        }
    }

    /**
     * Loads the member's pay methods once if the app has none, drops types 3 and 6, and picks the
     * one at the saved MPayIndex, checked against the filtered size: saved 2 with three methods
     * picks the third, saved 2 with two methods falls back to index 0. An mpoint choice clears
     * payCard, and the tab position is recomputed.
     */
    public final void loadPayMethods() {

        if (app.payMethod == null) {
            TaxiUtils.loadMPayMethod(Rating.this);
        }
        payMethods.clear();
        if (app.payMethod==null || app.payMethod.mMPayMethodItem==null) return;
        for(MPayMethodItem method : app.payMethod.mMPayMethodItem) {
            if (method.getType() == 3 ||
                    method.getType() == 6) continue;
            payMethods.add(method);
        }

        int checkIndex = (payMethods.size()>busSettingPrefs.getInt("MPayIndex",0)
                ? busSettingPrefs.getInt("MPayIndex",0) : 0);

        payMethod = payMethods.get(checkIndex);

        if (payMethod.getCode().equals("mpoint")) payCard = null;
        payMethodView.showMPayMethodItem(payMethod, app);

        updatePayTabPosition();
    }

    // 對應選擇結果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: // PaySelectActivity
                if (resultCode == Activity.RESULT_OK) {
                    if (data!=null) {
                        // The picker's index is stored in the BusSetting prefs, and loadPayMethods
                        // re-reads it, so the choice also holds on later visits.
                        busSettingPrefs.edit()
                                .putInt("MPayIndex",
                                        data.getIntExtra("paymethod",0))
                                                .apply();
                        loadPayMethods();
                    }
                }
                break;
            case 2: // 付款確認
                if (resultCode == Activity.RESULT_OK) {
                    // After a confirmed tip payment, an unrated trip is submitted only inside the
                    // window; days < 7 here matches the tip rule days+1 <= 7. A rated or older
                    // trip just closes.
                    if ((history == null || history.getRating() == 0) &&
                            (computeDaysSinceTrip() < 7)) {
                        submitRating();
                    } else {
                        finish();
                    }
                }
                break;
            case 3: // 電子郵件設定
                if (resultCode == Activity.RESULT_OK) {
                    emailSettingButton.setText(
                            getString(
                                    app.getAppStrings().hasEmail() ?
                                            R.string.rating_email_setting
                                            : R.string.rating_none_email_setting));
                    // Position 2 is the email option built in setupQuestionLists; a fresh item
                    // with the current hasEmail value is passed as the payload for that row.
                    recallAdapter.notifyItemChanged(
                            2,
                            new SelectableItem(
                                    "2",
                            getString(R.string.rating_response_method_email),
                            app.getAppStrings().hasEmail()));
                }
                break;
        }
    }

    /**
     * Receives picks tagged "type" or "recall", the tags given to the two adapters in
     * setupQuestionLists. questionDetail is saved only at 1 or 2 stars, where the star listener
     * restores it, and the enabling rule matches the list click listeners.
     */
    public void onQuestionSelected(final String type, final String code) {
        if (type.equals("type")) {
            questionCode = code;
            commentButton.setEnabled(
                    (rating!= 1&&rating!=2) ||
                            (recallCode.length() != 0));
            commentButton.setAlpha(((rating!=1&&rating!=2) ||
                    (recallCode.length() != 0)) ? 1.0f : 0.6f);
            questionDetail = (rating==1||rating==2)?questionCode:"";
        } else if (type.equals("recall")) {
            recallCode = code;
            commentButton.setEnabled(
                    (rating!=1&&rating!=2) ||
                            (questionCode.length() != 0));
            commentButton.setAlpha(((rating!=1&&rating!=2) ||
                    (questionCode.length() != 0)) ? 1.0f : 0.6f);
        }
    }

    /**
     * A deselect clears the code only when it is the one stored, so a deselect of "44" while "48"
     * is selected changes nothing; a real clear disables send until a new choice.
     */
    public void onQuestionDeselected(final String type, final String code) {
        if (type.equals("type")) {
            if (code.equals(questionCode)) {
                questionCode = "";
                questionDetail = "";
                commentButton.setEnabled(false);
                commentButton.setAlpha(0.6f);
            }
        } else if (type.equals("recall")) {
            if (code.equals(recallCode)) {
                recallCode = "";
                commentButton.setEnabled(false);
                commentButton.setAlpha(0.6f);
            }
        }
    }

    /**
     * Maps the method code to the picker tab: discount, signing and reimburse each have their own
     * tab, anything else opens the first.
     */
    public final void updatePayTabPosition() {
        switch (payMethod.getCode()) {
            case "discount":
                payTabPosition = PaySelectActivity.TAB_SECOND;
                break;
            case "signing":
                payTabPosition = PaySelectActivity.TAB_THIRD;
                break;
            case "reimburse":
                payTabPosition = PaySelectActivity.TAB_FOURTH;
                break;
            default:
                payTabPosition = PaySelectActivity.TAB_FIRST;
                break;
        }
    }

    // 取得評分細節
    public ResultCallback<RatingDetail> detailCallback
            = new ResultCallback<RatingDetail>() {
        // A null result leaves all five fields as they were, which is null or false unless set
        // earlier.
        @Override
        public void onResult(RatingDetail result) {
            if (result != null) {
                hasDispatch = result.hasDispatch();
                showStoreDialog = result.isShowStoreDialog();
                message = result.getMessage();
                dismissLabel = result.getDismissLabel();
                storeLabel = result.getStoreLabel();
            }
        }
    };

    /**
     * Chooses between the editable form and the read-only complaint mode. The early-return path is
     * used within the seven-day window when there is no history, the trip is unrated, or it has
     * five stars, since the inner test reduces to rating == 5. A three-star trip rated yesterday,
     * or an unrated one from 8 days ago, goes to complaint mode.
     */
    public final void populateView() {
        rating = (history == null ?
                0 : history.getRating());
        // Calling the listener directly applies the star-dependent visibility for the stored
        // rating without moving the bar.
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, rating, false);

        long time = (history == null ? work.getCreateTime() : history.getCreateTime());
        String destName = (history == null ? (work.getDispatchState() != null ? work.getDispatchState().getDestinationName() : "") : history.getDestinationName());

        updateTravelText(time, destName);

        emailSettingButton.setText(getString(
                app.getAppStrings().hasEmail() ?
                        R.string.rating_email_setting
                        : R.string.rating_none_email_setting));

        if (( computeDaysSinceTrip()+1) <= 7) {
            if (history == null ||
                    history.getRating()==0
                    || (
                    history.getRating() == 5
                            && (history.getRating() == 5
                            || history.getTips() == 0)
            )) {
                // A five-star trip is shown read-only here, with tips still open when none was
                // paid.
                if (history != null && history.getRating()!=0) {
                    setReadOnlyState();
                }
                if (history != null && history.getTips()!=0) {
                    setTipsDisabled();
                }
                setupQuestionLists();
                return;
            }
        }
        // Otherwise the stored rating is frozen, the tip area locked, and the send button becomes
        // the complaint link handled in the click listener.
        setReadOnlyState();
        setTipsDisabled();

        commentButton.setText(getString(
                R.string.rating_complain_url_title));
        commentButton.setAlpha(1.0f);
        commentButton.setEnabled(true);
        adviceEdit.setAlpha(0.50f);
        adviceEdit.setEnabled(false);
        setupQuestionLists();
    }

    /**
     * Confirms a successful submission. A reply method "1" or "2" selects the follow-up title and
     * message; otherwise the message depends on whether the rating was 5. Only a five-star OK sets
     * RESULT_OK and continues to the review prompt, which closes the screen itself; other ratings
     * finish directly.
     */
    public final void showSendResult() {
        String message = "";
        List<DialogOption> actions = new ArrayList<>();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rating == 5) {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK);
                    requestReviewOrExit();
                } else {
                    finish();
                }
            }
        };
        DialogOption option1 = new DialogOption(
                getString(R.string.ok),
                okListener
        );
        actions.add(option1);

        String title;
        if (recallCode.equals("2") ||
                recallCode.equals("1")) {
            title = getString(R.string.rating_send_recall_title);
            message = getString(R.string.rating_send_recall_msg);
        } else {
            title = getString(R.string.rating_send_title);
            message = getString(rating == 5?
                    R.string.rating_send_great :
                    R.string.rating_send_improve);
        }

        DialogUtils.showAlert(
                Rating.this, title,
                message,
                actions.toArray());
    }

    /**
     * Informational dialog whose button only dismisses it, leaving the screen open so the user can
     * retry.
     */
    public final void showNote(final String message) {
        DialogUtils.showGravityDialog(Rating.this,
                getString(
                        R.string.note),
                message,
                -1,
                getString(
                        R.string.iknow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * First step of the Play in-app review API: requestReviewFlow runs in the background, and
     * launchReviewFlow continues when it completes.
     */
    public final void requestInAppReview(boolean showDialog) {
        final ReviewManager manager =
                ReviewManagerFactory.create(this);

        Task req = manager.requestReviewFlow();
        req.addOnCompleteListener((Task reviewTask) ->
                launchReviewFlow(
                        manager, showDialog, reviewTask));
    }

    /**
     * Cancel only closes the dialog; OK starts the payment for the tipPrice shown in the message.
     */
    public final void showTipConfirmDialog() {
        DialogUtils.showSecondButtonDialog(Rating.this, getString(R.string.note),
                getString(R.string.rating_give_tips_dialog_confirm_msg).replace("@price", String.valueOf(tipPrice)),
                getString(R.string.cancel), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startTipPayment();
                    }
                }, -1);
    }

    /**
     * Uploads one history's driver flag and memo, typed by isBlackDriver; the result is ignored.
     */
    public final void uploadHistory(History h) {
        HistoryUploadTask task = new HistoryUploadTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
            }
        });

        HistoryUploadTask.Params params = task.new Params(
                h.getWorkId(),
                h.getDriver(),
                h.isBlackDriver() ? HistoryUploadTask.TYPE_BLACK_DRIVER : HistoryUploadTask.TYPE_NORMAL,
                h.getMemo());

        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is not ready, onCreate returns before setContentView, so no widget,
        // listener or data is set up.
        if (!app.isReady()) {
            return ;
        }

        // Order matters: bindViews fills the widget fields, setupListeners attaches the handlers
        // that populateView in init triggers, and init loads the data.
        setContentView(R.layout.activity_rating);
        bindViews();
        setupListeners();
        init();
    }

    public final void init() {
        loadRatingDetail();
        workId = getIntent().getStringExtra("work_id");
        busSettingPrefs = getSharedPreferences("BusSetting", MODE_PRIVATE);

        Work work = app.getCurrentWork();
        // The current work is used only when it is this trip and its dispatch status is 6 or -1;
        // its status is then set to 6.
        if (work != null &&
                workId.equals(app.getCurrentWork().getWorkId()) &&
                (app.getCurrentWork().getDispatchStatus()==6||
                app.getCurrentWork().getDispatchStatus()==-1)) {
            work.updateDispatchStatus(6);
            this.work = work;
        }

        // 如果此次行程沒在信息站紀錄中找到，也沒在目前的work中找到，則取消此次評分
        HistoryDao dao = new HistoryDao(this);
        dao.open();
        history = dao.getByWorkId(workId);
        dao.close();

        if (this.work == null && history == null) {
            finish();
        } else {
            if (history != null && history.isSpecifyDrv()) {
                DialogUtils.showGravityDialog(Rating.this, getString(R.string.note), getString(R.string.rating_specify_drv), -1, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                finish();
                                dialog.dismiss();
                            }
                        });
            }

            giveTipsButton.setTextColor(getString(R.string.appTypeNew).equals("173") ? getResources().getColor(R.color.teal) : getResources().getColor(R.color.red));
            adviceEdit.setFilters(createCharFilters());
            // Travel text is started here and may be rebuilt by populateView through
            // updateTravelText; tip list and pay methods are set up after populateView has chosen
            // the layout.
            loadTravelText();
            populateView();
            setupTipList();
            loadPayMethods();
        }
    }

    // 接收到叫車相關事件，做相應處理
    @Override
    public void onDialogEvent(DialogEvents.DialogEvent event) {
        super.onDialogEvent(event);
        // Only events for this trip refresh the text, and only when a current work is held, using
        // its latest destination name.
        if (event.getWork().getWorkId().equals(workId)) {
            if (work!=null)
                updateTravelText(
                        work.getCreateTime(),
                        work.getDispatchState()
                                .getDestinationName());
        }
    }
}
