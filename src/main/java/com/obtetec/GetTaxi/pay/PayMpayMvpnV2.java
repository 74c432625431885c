/*
 * Collects a five-digit code one character per box and, once every box holds exactly one
 * character, stores the joined string on the shared call state and opens PayMpaySelectPaymethod.
 * onCreate wires things in a fixed order: bindViews must fill the view fields before
 * setupListeners attaches to them, and init then fetches the TaxiApp whose callState the Next
 * handler and onResume read. Each box's text watcher moves focus forward and pushes extra
 * characters into the next box. Each key listener moves focus back when delete is pressed in an
 * empty box, and each focus listener clears the box it enters. The screen closes itself whenever
 * callState is missing on create or resume.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;

import unnamed.DialogUtils;
import unnamed.BaseActivity;

public class PayMpayMvpnV2 extends BaseActivity {

    /**
     * The five boxes, left to right; their order sets the digit order of the joined code, and the
     * watchers below cut each box back to at most one character.
     */
    public EditText digit1Input;
    public EditText digit2Input;
    public EditText digit3Input;
    public EditText digit4Input;
    public EditText digit5Input;

    public MtaxiButton backButton;
    public MtaxiButton nextButton;

    /**
     * Application object holding callState; set in init, so it stays null until onCreate has run
     * to the end.
     */
    public TaxiApp taxiApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obtetec.airporttaxi.R.layout.activity_pay_mpay_mvpn_v2);
        bindViews();
        setupListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume, not only in init, because the Next handler reads
        // callState without a null check.
        if (taxiApp.callState == null) {
            finish();
        }
    }

    public final void bindViews() {
        digit1Input = (EditText) findViewById(com.obtetec.airporttaxi.R.id.mvpn1);
        digit2Input = (EditText) findViewById(com.obtetec.airporttaxi.R.id.mvpn2);
        digit3Input = (EditText) findViewById(com.obtetec.airporttaxi.R.id.mvpn3);
        digit4Input = (EditText) findViewById(com.obtetec.airporttaxi.R.id.mvpn4);
        digit5Input = (EditText) findViewById(com.obtetec.airporttaxi.R.id.mvpn5);

        backButton = (MtaxiButton) findViewById(com.obtetec.airporttaxi.R.id.btn_back);
        nextButton = (MtaxiButton) findViewById(com.obtetec.airporttaxi.R.id.btn_next_step);
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Valid only when all five boxes hold exactly one character; since the watchers
                // cap each box at one, this amounts to none being empty.
                if (digit1Input.length() == 1 &&
                    digit2Input.length() == 1 &&
                    digit3Input.length() == 1 &&
                    digit4Input.length() == 1 &&
                    digit5Input.length() == 1) {

                    // Joins the boxes in order, e.g. boxes holding 1, 2, 3, 4, 5 give "12345".
                    String mvpn = String.format("%s%s%s%s%s",
                            digit1Input.getText(),
                            digit2Input.getText(),
                            digit3Input.getText(),
                            digit4Input.getText(),
                            digit5Input.getText());

                    // The same code is stored both as mvpn and as accountMvpn, and payType is set
                    // to "2", before the payment method screen opens; finish is not called, so
                    // this screen stays on the back stack.
                    taxiApp.callState.setMvpn(mvpn);
                    taxiApp.callState.setPayType("2");

                    taxiApp.callState.setAccountMvpn(mvpn);

                    Intent intent = new Intent(PayMpayMvpnV2.this, PayMpaySelectPaymethod.class);
                    startActivity(intent);
                } else {
                    // Any empty box shows a note dialog and nothing is stored.
                    DialogUtils.showOkDialog(
                            PayMpayMvpnV2.this,
                            getString(com.obtetec.airporttaxi.R.string.note),
                            getString(com.obtetec.airporttaxi.R.string.mpay_mvpn_empty)
                    );
                }
            }
        });

        // Entering a box clears it, so retyping replaces the digit instead of overflowing; with
        // the delete handlers, one delete in an empty box moves back and also erases the previous
        // digit.
        digit1Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digit1Input.setText("");
                }
            }
        });

        digit1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One character means the box is full, so focus jumps to the next box. More than
                // one, e.g. a paste of "123", keeps "1" here and writes "23" into digit2Input,
                // whose watcher splits again, leaving "2" there and "3" in digit3Input, which then
                // passes focus to digit4Input.
                if (s.length() == 1) {
                    digit2Input.requestFocus();
                } else if (s.length() > 1) {
                    // Setting one character re-enters this watcher with length 1, which focuses
                    // digit2Input and so clears it through its focus listener; writing the rest
                    // into digit2Input only after that keeps it from being wiped.
                    digit1Input.setText(s.subSequence(0, 1));
                    digit2Input.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // digit1Input has no such handler, so delete in an empty first box does nothing extra.
        digit2Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down delete in an already empty box is taken over: focus goes back
                // one box and returning true consumes the event. Otherwise false lets the box
                // delete its own character normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL &&
                        digit2Input.length() == 0) {
                    digit1Input.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        digit2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digit2Input.setText("");
                }
            }
        });

        digit2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    digit3Input.requestFocus();
                } else if (s.length() > 1) {
                    digit2Input.setText(s.subSequence(0, 1));
                    digit3Input.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        digit3Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL &&
                        digit3Input.length() == 0) {
                    digit2Input.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        digit3Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digit3Input.setText("");
                }
            }
        });

        digit3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    digit4Input.requestFocus();
                } else if (s.length() > 1) {
                    digit3Input.setText(s.subSequence(0, 1));
                    digit4Input.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        digit4Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL &&
                        digit4Input.length() == 0) {
                    digit3Input.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        digit4Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digit4Input.setText("");
                }
            }
        });

        digit4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 1) {
                    digit5Input.requestFocus();
                } else if (s.length() > 1) {
                    digit4Input.setText(s.subSequence(0, 1));
                    digit5Input.setText(s.subSequence(1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        digit5Input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_DEL &&
                        digit5Input.length() == 0) {
                    digit4Input.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        digit5Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    digit5Input.setText("");
                }
            }
        });

        digit5Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box: one character moves focus to the Next button, and
                // extra characters are dropped, e.g. "67" leaves "6".
                if (s.length() == 1) {
                    nextButton.requestFocus();
                } else if (s.length() > 1) {
                    digit5Input.setText(s.subSequence(0, 1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void init() {
        // The application context is cast to TaxiApp; taxiApp must be set before any click or
        // onResume reads it, which holds because onCreate calls this last.
        taxiApp = (TaxiApp)getApplicationContext();

        // finish only schedules closing, so the focus request below still runs when callState is
        // null.
        if (taxiApp.callState == null) {
            finish();
        }

        // Starts entry in the first box; its focus listener clears it.
        digit1Input.requestFocus();
    }
}
