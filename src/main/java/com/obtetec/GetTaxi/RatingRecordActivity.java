/*
 * Shows the rating comment records for one past trip and lets the user add a written comment.
 * onCreate binds the views, wires the listeners and then calls init. init reads the trip from the
 * intent, decides whether the comment area is shown and starts loadRecords. The load runs in the
 * background; its callback stores the records, fills in any missing codes from the first record,
 * animates the list in and may lock further comments. The complete button submits the text with
 * those codes and, on success, loads the records again.
 */
package com.obtetec.GetTaxi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.RatingLoadTask;
import unnamed.CommentSubmitTask;
import unnamed.RatingRecord;
import unnamed.RatingRecordAdapter;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

public class RatingRecordActivity extends BaseTaxiActivity
{
    public NestedScrollView adviceScrollView;
    public MtaxiButton backButton;
    public MtaxiButton callCsButton;
    public MtaxiButton completeButton;
    public EditText adviceEdit;
    public LinearLayout adviceLayout;
    public ClickableRecyclerView recyclerView;
    public RatingRecordAdapter adapter;
    /**
     * The trip passed in through the "history" extra. Every later step reads it, so it must be set
     * before any listener fires or any load runs.
     */
    public History historyData;
    /**
     * Replaced by each non-empty load result and left as it was when a load returns nothing.
     */
    public ArrayList<RatingRecord> records;

    /**
     * Counts whole days from the trip's creation time to now; toDays truncates, so 36 hours gives
     * 1. It returns 0 when there is no trip, and zero or a negative value for a creation time in
     * the future.
     */
    public final long getDaysSinceHistory()
    {
        if (historyData != null) {
            Date date = new Date(historyData.getCreateTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long timeDiff = Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis();
            return TimeUnit.MILLISECONDS.toDays(timeDiff);
        }
        return 0;
    }

    /**
     * Codes sent with a submitted comment. They start from the trip and may be replaced by the
     * first loaded record when the trip's own value is empty.
     */
    public String driverCode;
    public String companyCode;
    public String userInfoString;

    /**
     * Expects bindViews to have run and the intent to carry a "history" extra.
     */
    public final void init()
    {
        historyData = (History) getIntent().getSerializableExtra("history");
        // The button stays disabled until the text watcher sees acceptable text.
        completeButton.setAlpha(0.6F);
        completeButton.setEnabled(false);
        // The area is hidden for an unrated trip or once days + 1 exceeds 7. With 6 elapsed days,
        // 6 + 1 = 7 keeps it visible; with 7 days, 8 hides it. The text watcher applies the same
        // window.
        adviceLayout.setVisibility(
                historyData.getRating() == 0 || getDaysSinceHistory() + 1 > 7 ? View.GONE : View.VISIBLE);
        driverCode = historyData.getRatingTypeId();
        companyCode = historyData.getRatingRecallId();
        // The user id is the phone, then a backspace character, then the name; it is empty when
        // there is no phone.
        String userId = app.getUserInfo().getPhone().length() > 0 ? app.getUserInfo().getPhone() + "\b" + app.getUserInfo().getName() : "";
        userInfoString = userId;
        // Must follow the assignment above, because the load request carries userInfoString.
        loadRecords();
    }

    public final void bindViews()
    {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        adviceScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        callCsButton = (MtaxiButton) findViewById(R.id.btn_call_cs);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
        adviceEdit = (EditText) findViewById(R.id.edit_advice);
        adviceLayout = (LinearLayout) findViewById(R.id.layout_advice);
        recyclerView = (ClickableRecyclerView) findViewById(R.id.recycler_rating_record);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rating_record);
        bindViews();
        setListeners();
        init();
    }

    /**
     * Each call creates a new single-thread executor for its task. The request uses the trip's own
     * codes, not the possibly filled-in fields.
     */
    public final void loadRecords()
    {
        RatingLoadTask task = new RatingLoadTask(app, new ResultCallback<ArrayList<RatingRecord>>()
        {
            @Override
            public void onResult(ArrayList<RatingRecord> list)
            {
                // A null or empty result leaves records, the list and the button unchanged.
                if (list != null && list.size() > 0) {
                    records = list;
                    // The first record supplies a code only when the trip has none, so later
                    // submissions always carry one.
                    if (historyData.getRatingTypeId().length() == 0) {
                        driverCode = records.get(0).getTypeId();
                    }
                    if (historyData.getRatingRecallId().length() == 0) {
                        companyCode = records.get(0).getRecallId();
                    }
                    showRecords();
                    // Once three records with a type other than "65" exist, no further comment is accepted
                    int count = 0;
                    // Example: with types "65", "12", "30", "41", the count reaches 3 at the
                    // fourth record and the comment area is locked. With only "65" records, it
                    // never locks.
                    for (RatingRecord record : list) {
                        if (!record.getTypeId().equals("65")) {
                            count++;
                        }
                        if (count == 3) {
                            disableCompleteButton();
                            break;
                        }
                    }
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(
                userInfoString,
                adviceEdit.getText().toString(),
                historyData.getWorkId(),
                historyData.getRatingTypeId(),
                historyData.getRatingRecallId()));
    }

    /**
     * Builds a new adapter on every call and does nothing when there are no records, so an earlier
     * list stays on screen.
     */
    public final void showRecords()
    {
        if (records != null && records.size() > 0) {
            adapter = new RatingRecordAdapter(this, records, historyData.getRatingRecallId());
            recyclerView.setAdapter(adapter);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            // Resetting and clearing first makes the animation replay on each reload instead of
            // leaving an earlier one in place.
            animation.reset();
            recyclerView.clearAnimation();
            recyclerView.startAnimation(animation);
        }
    }

    public final void setListeners()
    {
        adviceEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The button is enabled only for non-empty text that does not start with a space,
                // on a rated trip inside the same day window as init. For example, " hi" stays
                // disabled, while "hi" on a rated two-day-old trip enables it.
                if (s.length() == 0 ||
                        historyData.getRating() == 0 ||
                        getDaysSinceHistory() + 1 > 7 ||
                        (s.length() > 0 && s.toString().startsWith(" "))) {
                    completeButton.setAlpha(0.6F);
                    completeButton.setEnabled(false);
                } else {
                    completeButton.setAlpha(1.0F);
                    completeButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        adviceEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // When the finger lifts, the next layout pass (for example one caused by the
                // keyboard resizing the view) scrolls the last child's bottom into view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    adviceScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            int viewHeight = adviceScrollView.getHeight();
                            // The listener removes itself only after a layout with a real height,
                            // so a zero-height pass leaves it waiting for the next one.
                            if (viewHeight > 0) {
                                adviceScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                View childView = adviceScrollView.getChildAt(adviceScrollView.getChildCount() - 1);
                                int paddingBottom = adviceScrollView.getPaddingBottom();
                                // Example: padding 16, child bottom 1200, view height 800 and
                                // scrollY 100 give 16 + 1200 - 800 - 100 = 316 pixels to scroll.
                                int diff = paddingBottom + childView.getBottom() - viewHeight - adviceScrollView.getScrollY();
                                adviceScrollView.smoothScrollBy(0, diff);
                                adviceScrollView.scrollBy(0, diff);
                            }
                        }
                    });
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the current text with driverCode and companyCode, which may have been
                // filled in by an earlier load.
                CommentSubmitTask task = new CommentSubmitTask(app, new ResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        // A failed or null result does nothing, and the typed text stays.
                        if (result == null || !result) {
                            return;
                        }
                        // The notice is shown only on success, and the text is cleared only when
                        // the user dismisses it.
                        DialogUtils.showGravityDialog(RatingRecordActivity.this,
                                getString(R.string.note),
                                getString(R.string.rating_do_comment),
                                -1,
                                getString(R.string.iknow),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        adviceEdit.setText("");
                                        dialog.dismiss();
                                    }
                                });
                        // The reload starts at once, without waiting for the dialog to be
                        // dismissed. If three qualifying records now exist, it locks the comment
                        // area.
                        loadRecords();
                    }
                });
                task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(
                        userInfoString,
                        adviceEdit.getText().toString(),
                        historyData.getWorkId(),
                        driverCode,
                        companyCode));
            }
        });

        callCsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without the permission, this click only asks for it and places no call.
                if (hasCallPhonePermission()) {
                    TaxiUtils.callServicePhone(RatingRecordActivity.this, app.getServiceInfo().getServicePhone(), "9");
                } else {
                    requestCallPhonePermission();
                }
            }
        });
    }

    /**
     * Also hides the comment area, so no text can be typed to re-enable the button. The dimmed
     * alpha here is 0.7 rather than the 0.6 used elsewhere.
     */
    public final void disableCompleteButton()
    {
        completeButton.setAlpha(0.7F);
        completeButton.setEnabled(false);
        adviceLayout.setVisibility(View.GONE);
    }
}
