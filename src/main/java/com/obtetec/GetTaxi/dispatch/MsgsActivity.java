/*
 * Builds a two-column grid of check boxes from app.cardState.cannedMessages and pre-checks those
 * whose ids are already in the driverCannedMsgs map passed in. Toggling a box keeps that map and
 * checkedCount in step. onCreate must read the extras before buildMsgList runs, because the build
 * reads driverCannedMsgs to set each box. Tapping the comment text opens MenuPS, and
 * onActivityResult writes the returned text into ps. OK saves a copy of the checked map, rebuilds
 * TaxiApp.cannedMessages from the checked and address messages, and returns everything in the
 * result bundle.
 */
package com.obtetec.GetTaxi.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.Menu.MenuPS;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseActivity;

/**
 * Lets the user pick canned messages to send and write a comment ("ps", edited in MenuPS); the
 * checked set, the comment and the address messages passed in come back to the caller as the result
 * when OK is pressed.
 */
public class MsgsActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout driverLayout;
    /**
     * Checked messages keyed by canned id; read from the "driverCannedMessage" extra, or empty
     * when that extra is missing, and then edited by the check box listeners.
     */
    public HashMap<String, DriverCannedMsg> driverCannedMsgs;
    public boolean initialized = true;
    public CheckBox currentCheckBox;
    public ArrayList<CheckBox> msgCheckBoxes;
    /**
     * Number of boxes currently checked; the listener raises and lowers it, including during the
     * build when boxes are pre-checked.
     */
    public int checkedCount = 0;

    public MtaxiButton backButton;
    public MtaxiButton okButton;
    /**
     * Messages from the "addressEm" extra; not edited here, only appended to
     * TaxiApp.cannedMessages and passed back on OK.
     */
    public HashMap<String, DriverCannedMsg> addressEms;
    public String ps;
    public TextView psText;

    public final void buildMsgList() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Density is truncated to an int, so a density of 1.5 gives 1 and the 5-unit margins
            // become 5 px, while 3.0 gives 15 px.
            int dip = (int) metrics.density;

            // Clears old rows and the box list first, so a rebuild does not duplicate boxes.
            driverLayout.removeAllViews();
            msgCheckBoxes = new ArrayList<CheckBox>();

            // Zero width with weight 1 makes the two views in a row split its width evenly; this
            // one params object is shared by every box and by the blank filler.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(5 * dip, 5 * dip, 5 * dip, 5 * dip);

            for (int index = 0; index < app.cardState.cannedMessages.size(); ++index) {
                final DriverCannedMsg msg = app.cardState.cannedMessages.get(index);
                currentCheckBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.msg, null, false);

                currentCheckBox.setLayoutParams(lp);
                currentCheckBox.setText(msg.getCannedName());
                currentCheckBox.setSingleLine();
                currentCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));
                currentCheckBox.setTextColor(getResources().getColor(R.color.mesg_word));

                // The listener is attached before setChecked below, so pre-checking a box also
                // runs it: the id is put again, leaving the map unchanged, checkedCount rises and
                // OK becomes visible when anything was already selected.
                currentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.White));
                            driverCannedMsgs.put(msg.getCannedId(), msg);
                            checkedCount++;
                        } else {
                            buttonView.setTextColor(getResources().getColor(R.color.mesg_word));
                            driverCannedMsgs.remove(msg.getCannedId());
                            checkedCount--;
                        }
                        if (checkedCount != 0) {
                            okButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                //已經被勾選起來的
                if (driverCannedMsgs.containsKey(msg.getCannedId())) {
                    currentCheckBox.setChecked(true);
                } else {
                    currentCheckBox.setChecked(false);
                }

                msgCheckBoxes.add(currentCheckBox);
            }

            // Two check boxes per row; an odd last one is padded with an invisible blank view
            for (int i = 1; i < msgCheckBoxes.size() + 1; i++) {
                // Pairs are added at each even i using indices i-2 and i-1; with five boxes, i=2
                // adds boxes 0 and 1, i=4 adds 2 and 3, and i=5 takes the branch below for box 4.
                if (i % 2 == 0) {
                    LinearLayout lineLayout = new LinearLayout(this);
                    lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    lineLayout.addView(msgCheckBoxes.get(i - 2));
                    lineLayout.addView(msgCheckBoxes.get(i - 1));
                    driverLayout.addView(lineLayout);
                } else if (i == msgCheckBoxes.size() && msgCheckBoxes.size() % 2 != 0) {
                    // This branch needs an odd size, so length here is 1 and the last box is
                    // paired with blank.
                    int length = msgCheckBoxes.size() % 2;

                    TextView blank = new TextView(this);
                    blank.setLayoutParams(lp);
                    blank.setPadding(0, 18 * dip, 0, 18 * dip);
                    blank.setText(" ");
                    // The blank is invisible but still takes layout space, so the lone box keeps
                    // half the row instead of stretching across it.
                    blank.setVisibility(View.INVISIBLE);
                    blank.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));

                    TextView blank2 = new TextView(this);
                    blank2.setLayoutParams(lp);
                    blank2.setPadding(0, 18 * dip, 0, 18 * dip);
                    blank2.setText(" ");
                    blank2.setVisibility(View.INVISIBLE);
                    blank2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));

                    LinearLayout lineLayout = new LinearLayout(this);
                    lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (length == 1) {
                        lineLayout.addView(msgCheckBoxes.get(msgCheckBoxes.size() - 1));
                        lineLayout.addView(blank);
                    } else if (length == 2) {
                        lineLayout.addView(msgCheckBoxes.get(msgCheckBoxes.size() - 2));
                        lineLayout.addView(msgCheckBoxes.get(msgCheckBoxes.size() - 1));
                        lineLayout.addView(blank);
                    }

                    driverLayout.addView(lineLayout);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layoutOK:

                //將目前常用罐頭訊息存起來
                app.cardState.storage.saveCannedMsgs((HashMap<String, DriverCannedMsg>) driverCannedMsgs.clone());


                // The global list is rebuilt: checked messages first, in HashMap iteration order,
                // then the address messages.
                TaxiApp.cannedMessages.clear();
                for (DriverCannedMsg msg : driverCannedMsgs.values()) {
                    TaxiApp.cannedMessages.add(msg);
                }

                for (DriverCannedMsg msg : addressEms.values()) {
                    TaxiApp.cannedMessages.add(msg);
                }

                Bundle bundle = new Bundle();
                // The caller gets back the same keys it sent: "driverCannedMessage", "addressEm"
                // and "ps".
                bundle.putSerializable("driverCannedMessage", driverCannedMsgs);
                bundle.putSerializable("addressEm", addressEms);
                bundle.putString("ps", ps);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgs);

        driverLayout = (LinearLayout) findViewById(R.id.disp_driver_layout);
        if (initialized) {
            initialized = false;
        }

        okButton = findViewById(R.id.layoutOK);
        okButton.setOnClickListener(this);

        Bundle extrasBundle = this.getIntent().getExtras();
        // Missing maps inside the extras are replaced by empty ones; ps may still be null, which
        // setText shows as empty text.
        if (extrasBundle != null) {
            driverCannedMsgs = (HashMap<String, DriverCannedMsg>) extrasBundle.getSerializable("driverCannedMessage");
            if (driverCannedMsgs == null) {
                driverCannedMsgs = new HashMap<String, DriverCannedMsg>();
            }
            addressEms = (HashMap<String, DriverCannedMsg>) extrasBundle.getSerializable("addressEm");
            if (addressEms == null) {
                addressEms = new HashMap<String, DriverCannedMsg>();
            }
            ps = extrasBundle.getString("ps");
        }

        psText = findViewById(R.id.text_ps);
        psText.setText(ps);
        psText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MsgsActivity.this, MenuPS.class);
                intent.putExtra("comment", ps);
                // Request code 0; onActivityResult does not check the code and takes "comment"
                // from any OK result.
                startActivityForResult(intent, 0);
            }
        });

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes without setting a result, so the caller receives the default
                // canceled result.
                finish();
            }
        });

        // Built last, after the maps are read and okButton is bound, because the check box
        // listeners use both.
        buildMsgList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ps = data.getStringExtra("comment");
            psText.setText(ps);
        }
    }
}
