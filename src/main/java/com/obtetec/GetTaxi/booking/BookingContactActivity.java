/*
 * Lets the user edit a booking contact's name and phone, then returns the result to the caller.
 * The fields are prefilled from the launching intent's "contact" extra, or with the user's own
 * phone when there is none. onCreate binds the views, attaches the listeners and then fills the
 * fields. Text watchers re-evaluate both fields' activated state on every edit. The confirm button
 * validates the input and finishes with RESULT_OK and a "contact" extra.
 */
package com.obtetec.GetTaxi.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.data.BookingContact;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;

/**
 * 聯絡人的編輯畫面
 */
public class BookingContactActivity extends BaseTaxiActivity {

    public MtaxiButton closeButton;
    public MtaxiButton confirmButton;
    public EditText nameEdit;
    public EditText phoneEdit;

    /**
     * Read from the intent in init; when true, the phone field is disabled and dimmed so only the
     * name can change.
     */
    public boolean isAirport;

    private void onCloseClick(View v) {
        finish();
    }

    private void onConfirmClick(View v) {
        // Stays null when both fields are empty, so the caller then receives RESULT_OK with a null
        // contact instead of an error dialog.
        BookingContact contact = null;

        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Checked first, so an invalid phone is reported even when the name is empty; an empty
        // phone passes here and is handled by the branches below.
        if (!isValidPhone(phone)) {
            DialogUtils.showGravityDialog(this, null, getString(R.string.login_register_phone_format_hint),
                    -1, getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            return;
        } else if (!name.isEmpty() && !phone.isEmpty()) {
            contact = new BookingContact(name, phone);
        } else if (!name.isEmpty()) {
            DialogUtils.showGravityDialog(this, null, getString(R.string.booking_contact_note_error_phone),
                    -1, getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            return;
        } else if (!phone.isEmpty()) {
            DialogUtils.showGravityDialog(this, null, getString(R.string.booking_contact_note_error_name),
                    -1, getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        confirmButton = findViewById(R.id.btn_confirm);
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
    }

    public final void init() {
        BookingContact contact = (BookingContact) getIntent().getSerializableExtra("contact");
        isAirport = getIntent().getBooleanExtra("isAirportB320", false);

        if (contact != null) {
            nameEdit.setText(contact.getName());
            phoneEdit.setText(contact.getPhone());
        } else {
            // With no contact passed in, only the phone is prefilled and the name is left blank
            // for the user to enter.
            phoneEdit.setText(app.getUserPhone());
        }

        if (isAirport) {
            phoneEdit.setEnabled(false);
            phoneEdit.setAlpha(0.6f);
        }
    }

    public final void setListeners() {

        closeButton.setOnClickListener(v -> onCloseClick(v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshActivationState();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshActivationState();

                String phone = s.toString().trim();
                // Overrides the phone flag just set by refreshActivationState: with name "Amy" and
                // an empty phone, refresh activates the phone field, but this line clears it again
                // because an empty phone counts as valid.
                phoneEdit.setActivated(!isValidPhone(phone));
            }
        });
    }

    public final void refreshActivationState() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The name is flagged only when a phone exists without a name, matching the missing-name
        // dialog in onConfirmClick.
        nameEdit.setActivated(name.isEmpty() && !phone.isEmpty());
        phoneEdit.setActivated((!name.isEmpty() && phone.isEmpty()) || !isValidPhone(phone));
    }

    // Empty, a 10-digit number starting with "09", or an international number starting with '+'
    public final boolean isValidPhone(String phone) {
        // Example: "0912345678" passes on length and prefix, "091234567" fails, and any string
        // starting with '+' passes whatever its length. The empty check runs first, so charAt(0)
        // is never reached on an empty string, where it would throw.
        return (phone.length() == 0 || (phone.length() == 10 && phone.startsWith("09"))
                || phone.charAt(0) == '+');
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_contact);

        // bindViews must run first because the other two use its fields. Listeners are attached
        // before init so that the setText calls there fire the watchers and flag the prefilled
        // values.
        bindViews();
        setListeners();
        init();
    }
}
