/*
 * Drives a tour reservation form where the user picks a time, a pickup point, passenger and
 * baggage counts, extra fees, a contact and a payment method; other code reads the result through
 * the public getters after validateBooking approves it. onCreateView binds the views, attaches
 * listeners and then calls initData, which reads the fragment arguments and lets
 * refreshBookingInfo fill the screen. Payment choices live partly in the payMethod field and
 * partly in the shared static AppState.dispatchInfo and the BankSetting preferences. Picker
 * screens report back through onActivityResult by request code, and background tasks report
 * through ResultCallback fields that redraw the affected views.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Signing.EditSigning;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.booking.BookingContactActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingContact;
import com.obtetec.GetTaxi.data.BookingOtherFee;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.pay.PayNewCreditCard;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * State lives in public fields; besides its getters, the fragment pushes extra fee and payment
 * choices into reserveInfoAdapter through setExtraFees and setPayMethod, and hands completion to
 * completeCallback.
 */
public class BookingTourReserveFragment extends BaseFragment {
    public MtaxiButton backButton;
    public MtaxiButton completeButton;
    public TextView nameText;
    public TextView contactText;
    public TextView titleText;
    public ClickableRecyclerView reserveInfoList;
    public TextView dateText;
    public TextView dateNowText;
    public EditText originTitleEdit;
    public EditText originEdit;
    public EditText memoEdit;
    public ClickableRecyclerView originList;
    public TextView otherFeeText;
    public LinearLayout otherFeeLayout;
    public FlexboxLayout descNoteLayout;
    public MtaxiButton passengerMinusButton;
    public MtaxiButton passengerPlusButton;
    public MtaxiButton baggageMinusButton;
    public MtaxiButton baggagePlusButton;
    public TextView baggageCountText;
    public TextView passengerCountText;
    public MtaxiButton payMethodButton;
    public LinearLayout payMethodLayout;
    public LinearLayout payLayout;
    public LinearLayout discountLayout;
    public LinearLayout discountPendingLayout;
    public TextView discountTitleText;
    public TextView discountBalanceText;
    public TextView discountPendingText;
    public TextView couponBalanceText;

    /**
     * Built once by showDateTimeDialog on first use and reused afterwards, so its picker limits
     * and starting values come from that first build.
     */
    public AlertDialog dateTimeDialog;
    public View rootView;
    public View dateView;
    public View contactView;
    /**
     * Null until the pickup popup is first opened, because setupOriginAdapter only runs inside
     * that first click; it also stays null when the tour has no pickup address list.
     */
    public AddressListAdapter addressAdapter;
    public TaxiApp app;
    public BookingContact contact;
    /**
     * Comes from the fragment arguments and supplies the title, extra fees, car types, description
     * notes and the list of pickup addresses.
     */
    public BookingTour.TourOrderInformation tourOrder;
    public BookingSetting bookingSetting;
    public ArrayList<PaySigningBean> signingList;

    /**
     * Filled from the place picker result; index 0 is the pickup origin that getOriginAddress
     * returns and fetchAddressDetail completes.
     */
    public ArrayList<Address> addresses = new ArrayList<>();
    public String tourSn;
    public BookingTourReserveAdapter reserveInfoAdapter;

    /**
     * Null when the booking setting offers no payment methods, in which case the payment area is
     * hidden; otherwise it starts as the first offered method and is replaced by the picker
     * result.
     */
    public PayMethod payMethod;
    /**
     * These three start as fresh instances so validateBooking has an object to read a balance from
     * before any load callback replaces it.
     */
    public PrePayBalanceP2 prePayBalance = new PrePayBalanceP2();
    public PrePayBalanceP2 discountBalance = new PrePayBalanceP2();
    public MPointBalance mPointBalance = new MPointBalance();

    public LinearLayout signingLayout;
    public TextView signingText;
    public LinearLayout signingButtonLayout;

    /**
     * Empty for a scheduled time and set to the instant marker by the instant paths; the date
     * TextWatcher reads it to decide whether dateNowText shows, so it must be assigned before
     * dateText changes.
     */
    public String bookingTimeText = "";
    /**
     * Working hour and minute chosen in the time picker; they only become the saved time when
     * confirmDateTime accepts a time at least five minutes ahead.
     */
    public int pickerHour;
    public int pickerMinute;
    /**
     * Last confirmed date and time, seeded with the current moment by refreshBookingInfo and used
     * to preset the pickers when the dialog is built.
     */
    public int savedYear;
    public int savedMonth;
    public int savedDay;
    public int savedHour;
    public int savedMinute;
    /**
     * Keyed by fee id, which is also the id given to that fee's checkbox, so the checkbox listener
     * can turn its view id back into the fee object.
     */
    public HashMap<Integer, BookingOtherFee> otherFeeMap = new HashMap<>();
    /**
     * Fees currently ticked, in the order they were ticked; the same list object is handed to the
     * reserve adapter on every change.
     */
    public ArrayList<BookingOtherFee> otherFees = new ArrayList<>();
    /**
     * BankSetting preferences; the code here reads and writes the keys
     * call_car_signing_company_id, signing_company_id, selected_reimburse_card_Id and id.
     */
    public SharedPreferences bankPrefs;
    /**
     * Result of the latest validateBooking call; the contract download path sets it later from a
     * background callback.
     */
    public boolean bookingValid;
    public SharedPreferences busPrefs;

    public BookingStateFragment.BookingStateListener completeCallback;
    public PopupWindow originPopup;
    /**
     * Tab index passed to PaySelectActivity so it opens on the tab that matches the current
     * method; applyPayMethod sets it per payUi.
     */
    public int payTabPosition;
    /**
     * Set when the user chooses to go on despite a card that is about to expire, so the next
     * validation skips that warning; applyPayMethod resets it.
     */
    public boolean cardWarningShown;

    /**
     * Needs bindViews to have run, because refreshBookingInfo writes into the bound views. The
     * arguments must hold tourOrderInformation and bookingSetting; a null or empty payment list
     * leaves payMethod null.
     */
    public final void initData() {
        bankPrefs = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        busPrefs = activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        app = (TaxiApp) requireContext().getApplicationContext();

        Bundle arguments = getArguments();
        tourOrder = (BookingTour.TourOrderInformation) arguments.getSerializable("tourOrderInformation");
        bookingSetting = (BookingSetting) arguments.getSerializable("bookingSetting");
        tourSn = arguments.getString("tourSn");
        if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0)
            payMethod = bookingSetting.getPayMethod().get(0);

        // Runs after the fields above are set, since every step of the refresh reads tourOrder,
        // bookingSetting or payMethod.
        refreshBookingInfo();
    }

    /**
     * Fills the form from tourOrder and resets the time choice. setupReserveInfo must run before
     * applyPayMethod, because applyPayMethod hands the chosen method to reserveInfoAdapter.
     */
    public final void refreshBookingInfo() {
        titleText.setText(tourOrder.getName());

        buildOtherFeeRows();
        setupReserveInfo();
        updateNameText();
        updateContactText();
        addDescNotes();

        // The same non-empty check as initData decides whether the payment section is shown at
        // all; with no methods the whole pay layout is hidden and payMethod stays null.
        if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0)
            applyPayMethod();
        else
            payLayout.setVisibility(View.GONE);

        // Clearing the marker before the text lets the TextWatcher see an empty marker and show
        // dateNowText.
        bookingTimeText = "";
        dateText.setText("");

        // The current moment becomes the saved time so the dialog, when first built, starts on
        // today and now.
        Calendar calendar = Calendar.getInstance();
        savedYear = calendar.get(Calendar.YEAR);
        savedMonth = calendar.get(Calendar.MONTH);
        savedDay = calendar.get(Calendar.DAY_OF_MONTH);
        savedHour = calendar.get(Calendar.HOUR_OF_DAY);
        savedMinute = calendar.get(Calendar.MINUTE);

        // The label shows a time five minutes ahead without touching the saved fields; at 09:58 it
        // reads the booking title followed by today's date and 10:03. Because the label is never
        // empty after this, the empty-date check in validateBooking passes.
        calendar.add(Calendar.MINUTE, 5);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.booking_title))
                .append(" ");
        int start = builder.length();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        builder.append(dateFormat.format(calendar.getTime()));
        // Only the time part after the title prefix is colored.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateText.setText(builder);

        // Both minus buttons start dimmed and disabled, the same state their handlers set when a
        // count reaches 1.
        passengerMinusButton.setAlpha(0.6f);
        passengerMinusButton.setEnabled(false);
        baggageMinusButton.setAlpha(0.6f);
        baggageMinusButton.setEnabled(false);
    }

    /**
     * Must run after bindViews, because every listener here is attached to a bound view and reads
     * other bound fields when it fires.
     */
    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; goBack runs whether or not one was set through
                // setCompleteListener.
                if (completeCallback != null) {
                    completeCallback.onComplete();
                }
                goBack();
            }
        });

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact editor with the current contact, which may be null; request
                // code 8 brings the edited contact back through onActivityResult.
                Intent intent = new Intent(activity, BookingContactActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", contact);
                intent.putExtras(bundle);
                startActivityForResult(intent, 8);
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimeDialog();
            }
        });

        // Reacts to every dateText change made by refreshBookingInfo, setInstantDelivery and
        // confirmDateTime.
        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The frame shows the filled style whenever the label has text; dateNowText
                // depends on bookingTimeText instead, so it is hidden only while the instant
                // marker is set.
                if (text.length() > 0)
                    dateView.setBackgroundResource(R.drawable.edit_text_dialog);
                else
                    dateView.setBackgroundResource(R.drawable.edit_text_dialog_stroke);
                dateNowText.setVisibility(bookingTimeText.length() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        originTitleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The popup is built once, on the first tap, and takes its width from the tapped
                // title field at that moment; later taps reuse it and only toggle its visibility.
                if (originPopup == null) {
                    originPopup = new PopupWindow(activity);
                    originPopup.setWidth(view.getWidth());
                    originPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

                    View dropdownView = getLayoutInflater().inflate(R.layout.view_drop_signing_amount_limit, null, false);
                    originList = dropdownView.findViewById(R.id.list_amount_limit);
                    setupOriginAdapter();
                    originList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, int id) {
                            // The chosen pickup goes into the title field, and its address serial
                            // is stored as the originEdit tag, which getOriginId casts back to an
                            // int.
                            BookingTour.OnAddress onAddress = addressAdapter.getAddress(position);

                            originTitleEdit.setText(onAddress.getName());
                            originEdit.setTag(onAddress.getAddressSn());
                            originPopup.dismiss();

                            // reset lets the reveal animation replay from its start each time an
                            // item is chosen, and clearAnimation stops any run still in progress.
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
                            animation.reset();

                            originEdit.clearAnimation();
                            originEdit.startAnimation(animation);
                            originEdit.setVisibility(View.VISIBLE);
                        }
                    });

                    originPopup.setContentView(dropdownView);
                    originPopup.setBackgroundDrawable(null);
                    originPopup.setOutsideTouchable(true);
                }

                // Repeated taps on the title toggle the popup; focus is set only after showing so
                // the outside touch setting can dismiss it.
                if (originPopup.isShowing())
                    originPopup.dismiss();
                else {
                    originPopup.showAsDropDown(view);
                    originPopup.setFocusable(true);
                }
            }
        });

        originEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the place picker; its result comes back as request code 7 and replaces the
                // address list.
                launchPlaceActivity(0);
            }
        });

        // Counts live only in the TextView and are parsed on each tap. From 2, a tap shows 1 and
        // disables this button; from 3 it shows 2 and leaves it enabled. Any tap re-enables the
        // plus button.
        passengerMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passengerPlusButton.setAlpha(1.0f);
                passengerPlusButton.setEnabled(true);
                if (Integer.valueOf(passengerCountText.getText().toString()) > 0) {
                    passengerCountText.setText("" + (Integer.valueOf(passengerCountText.getText().toString()) - 1));
                    if (Integer.valueOf(passengerCountText.getText().toString()) == 1) {
                        passengerMinusButton.setAlpha(0.6f);
                        passengerMinusButton.setEnabled(false);
                    } else {
                        passengerMinusButton.setAlpha(1.0f);
                        passengerMinusButton.setEnabled(true);
                    }
                }
            }
        });

        // A tap raises the count while it is below 8 and disables plus when the new value is 7;
        // from 6 a tap shows 7 and dims plus. Any tap re-enables the minus button.
        passengerPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passengerMinusButton.setAlpha(1.0f);
                passengerMinusButton.setEnabled(true);
                if (Integer.valueOf(passengerCountText.getText().toString()) < 8) {
                    passengerCountText.setText("" + (Integer.valueOf(passengerCountText.getText().toString()) + 1));
                    if (Integer.valueOf(passengerCountText.getText().toString()) == 7) {
                        passengerPlusButton.setAlpha(0.6f);
                        passengerPlusButton.setEnabled(false);
                    } else {
                        passengerPlusButton.setAlpha(1.0f);
                        passengerPlusButton.setEnabled(true);
                    }
                }
            }
        });

        // Same rules as the passenger minus button, applied to the baggage count: the decrement
        // that lands on 1 disables this button.
        baggageMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baggagePlusButton.setAlpha(1.0f);
                baggagePlusButton.setEnabled(true);
                if (Integer.valueOf(baggageCountText.getText().toString()) > 0) {
                    baggageCountText.setText("" + (Integer.valueOf(baggageCountText.getText().toString()) - 1));
                    if (Integer.valueOf(baggageCountText.getText().toString()) == 1) {
                        baggageMinusButton.setAlpha(0.6f);
                        baggageMinusButton.setEnabled(false);
                    } else {
                        baggageMinusButton.setAlpha(1.0f);
                        baggageMinusButton.setEnabled(true);
                    }
                }
            }
        });

        // Same rules as the passenger plus button: the increment that lands on 7 disables this
        // button and re-enables minus.
        baggagePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baggageMinusButton.setAlpha(1.0f);
                baggageMinusButton.setEnabled(true);
                if (Integer.valueOf(baggageCountText.getText().toString()) < 8) {
                    baggageCountText.setText("" + (Integer.valueOf(baggageCountText.getText().toString()) + 1));
                    if (Integer.valueOf(baggageCountText.getText().toString()) == 7) {
                        baggagePlusButton.setAlpha(0.6f);
                        baggagePlusButton.setEnabled(false);
                    } else {
                        baggagePlusButton.setAlpha(1.0f);
                        baggagePlusButton.setEnabled(true);
                    }
                }
            }
        });

        // Sends the offered methods, the current selection index and the tab to open; a card id is
        // added only for payUi 1 and a ticket id only for payUi 7. The result arrives as request
        // code 1.
        payMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", payMethod.getIndex());
                bundle.putInt("selectedPayTabPosition", payTabPosition);

                if (payMethod.getPayUi() == 1) {
                    bundle.putString("selected_card_id", AppState.dispatchInfo.getCreditCard() == null ? "" : AppState.dispatchInfo.getCreditCard().getId());
                }
                if (payMethod.getPayUi() == 7)
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());

                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        couponBalanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the payUi 8 case reacts. A mode "4" reimburse signing with a signing number
                // opens the signing editor on request code 14; otherwise the account's
                // reimbursement page opens when the account has a non-empty URL.
                if (payMethod.getPayUi() == 8) {
                    if (AppState.dispatchInfo.getReimburseSigning() != null && AppState.dispatchInfo.getReimburseSigning().getMode().equals("4") && AppState.dispatchInfo.getReimburseSigning().getSigningNo().length() > 0) {
                        Intent intent = new Intent(activity, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", AppState.dispatchInfo.getReimburseSigning());
                        bundle.putBoolean("isPreFare", false);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 14);
                    } else {
                        if (app.getAccount().getReimburseUrl() != null && app.getAccount().getReimburseUrl().length() > 0) {
                            MWebView.startWebView(activity, getString(R.string.reimburse_signing_bill_apply), app.getAccount().getReimburseUrl());
                        }
                    }
                }
            }
        });

        signingButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edits the current signing and its negotiation with isPreFare false; the result,
                // request code 3, updates dispatchInfo and the stored company id.
                Intent intent = new Intent(activity, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", AppState.dispatchInfo.getSigning());
                bundle.putSerializable("nego", AppState.dispatchInfo.getNego());
                bundle.putInt("carpool_mode", 0);
                bundle.putBoolean("isPreFare", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });

        // Opens the same payment picker as payMethodLayout with the same extras, so tapping the
        // discount area also changes the method through request code 1.
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("paymethod", bookingSetting.getPayMethod());
                bundle.putInt("selected_paymethod", payMethod.getIndex());
                bundle.putInt("selectedPayTabPosition", payTabPosition);

                if (payMethod.getPayUi() == 1) {
                    bundle.putString("selected_card_id", AppState.dispatchInfo.getCreditCard() == null ? "" : AppState.dispatchInfo.getCreditCard().getId());
                }
                if (payMethod.getPayUi() == 7)
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());

                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Two passes over the fee list: the first fills otherFeeMap, the second builds one row per
     * fee. When two fees share an id, the map keeps the later one and both checkboxes resolve to
     * it.
     */
    public final void buildOtherFeeRows() {
        if (tourOrder.getOtherFeeList() != null) {
            for (int i = 0; i < tourOrder.getOtherFeeList().size(); ++i)
                otherFeeMap.put(tourOrder.getOtherFeeList().get(i).getId(), tourOrder.getOtherFeeList().get(i));

            for (int i = 0; i < tourOrder.getOtherFeeList().size(); ++i) {
                TableRow tableRow = new TableRow(activity);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 15;
                tableRow.setLayoutParams(layoutParams);

                CheckBox checkBox = new CheckBox(activity);
                // The checkbox takes the fee id as its view id; the listener below relies on that
                // to look the fee up again.
                checkBox.setId(tourOrder.getOtherFeeList().get(i).getId());
                checkBox.setText(tourOrder.getOtherFeeList().get(i).getName());
                checkBox.setTextSize(14);
                checkBox.setTypeface(null, Typeface.BOLD);
                checkBox.setButtonDrawable(R.drawable.booking_checkbox);
                checkBox.setPadding(20, 5, 0, 15);

                TextView priceText = new TextView(activity);
                // The price text replaces the @price placeholder of the shared string resource
                // with the fee's price.
                priceText.setText(getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price", String.valueOf(tourOrder.getOtherFeeList().get(i).getPrice())));
                // The price turns green when the appTypeNew string resource equals "173" and light
                // red otherwise.
                priceText.setTextColor("173".equals(activity.getString(R.string.appTypeNew)) ? activity.getResources().getColor(R.color.green) : activity.getResources().getColor(R.color.Light_Red));
                priceText.setPadding(15, 0, 0, 0);
                priceText.setTypeface(priceText.getTypeface(), Typeface.BOLD);

                tableRow.addView(checkBox);
                tableRow.addView(priceText);
                otherFeeLayout.addView(tableRow);

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Unticking removes the first entry equal to the mapped fee. Each change
                        // hands the whole list to the adapter and refreshes it so the shown total
                        // follows the ticks.
                        if (isChecked)
                            otherFees.add(otherFeeMap.get(Integer.valueOf(checkBox.getId())));
                        else
                            otherFees.remove(otherFeeMap.get(Integer.valueOf(checkBox.getId())));

                        reserveInfoAdapter.setExtraFees(otherFees);
                        reserveInfoAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Only a null fee list hides the section; an empty list keeps the header visible with
            // no rows.
            otherFeeText.setVisibility(View.GONE);
            otherFeeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves which method applies, resets the three payment sub-views and then shows the one
     * that matches payUi. The switch and the adapter use the local value returned by
     * selectPayMethod, while updateSigningView and the load callbacks read the payMethod field,
     * which this method does not assign.
     */
    public final void applyPayMethod() {
        // A newly applied method must be able to show the card expiry warning again.
        cardWarningShown = false;
        PayMethod payMethod = selectPayMethod();

        discountLayout.setVisibility(View.GONE);
        signingLayout.setVisibility(View.GONE);
        couponBalanceText.setVisibility(View.GONE);

        // payUi values without a case here, such as 1 and 6, only reset the views and keep the
        // previous payTabPosition.
        switch (payMethod.getPayUi()) {
            case 0:
            case 2:
                // For 0 and 2 the tab is stored on the shared dispatchInfo rather than in
                // payTabPosition, so payTabPosition keeps its previous value.
                AppState.dispatchInfo.setSelectedPayTabPosition(PaySelectActivity.TAB_FIRST);
                break;
            case 3:
                payTabPosition = PaySelectActivity.TAB_THIRD;
                break;
            case 4:
                payTabPosition = PaySelectActivity.TAB_THIRD;
                // For payUi 4 the coupon on dispatchInfo is cleared before the signing view is
                // drawn.
                AppState.dispatchInfo.setCoupon(null);
                updateSigningView();
                break;
            case 5:
                payTabPosition = PaySelectActivity.TAB_FIRST;
                // The balance text first shows the cached mPointBalance; mPointCallback rewrites
                // it when the load returns.
                loadMPointBalance();
                couponBalanceText.setVisibility(View.VISIBLE);
                couponBalanceText.setText(getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                break;
            case 7:
                payTabPosition = PaySelectActivity.TAB_SECOND;
                discountLayout.setVisibility(View.VISIBLE);
                // A stored ticket id selects the ticket view and a ticket balance lookup; with no
                // ticket id the pre-pay discount balance and its pending line are loaded instead.
                if (app.getSelectedTicketId().length() > 0) {
                    discountTitleText.setText(getString(R.string.call_car_discount_ticket_title));
                    discountTitleText.setTextColor(getResources().getColor(R.color.teal));
                    discountPendingLayout.setVisibility(View.INVISIBLE);
                    loadTicketBalance();
                } else {
                    discountTitleText.setText(getString(R.string.call_car_discount_title));
                    discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                    discountPendingLayout.setVisibility(View.VISIBLE);
                    loadDiscountPrePay();
                }
                break;
            case 8:
                payTabPosition = PaySelectActivity.TAB_FOURTH;
                // An existing reimburse signing is drawn at once; otherwise signings of type "4"
                // are queried and signingCallback redraws. The reimburse card is chosen in both
                // cases.
                if (AppState.dispatchInfo.getReimburseSigning() != null) {
                    updateSigningView();
                } else {
                    loadSigningByType("4");
                }
                selectReimburseCard();
                break;
        }

        reserveInfoAdapter.setPayMethod(payMethod);
        // The payment button shows the reimburse card for payUi 8 and the ordinary credit card for
        // every other method.
        TaxiUtils.setPayMethodView(app, payMethodButton, payMethod, payMethod.getPayUi() == 8 ? AppState.dispatchInfo.getReimburseCardBean() : AppState.dispatchInfo.getCreditCard(), true);
    }

    /**
     * Draws the signing area for the current method. For payUi 8 it shows the reimburse signing's
     * company in couponBalanceText. For other methods it may first pick a signing from signingList
     * and then calls itself once more to draw it.
     */
    public final void updateSigningView() {
        signingLayout.setVisibility(View.VISIBLE);
        signingText.setVisibility(View.VISIBLE);
        signingButtonLayout.setClickable(true);

        if (payMethod.getPayUi() == 8) {
            PaySigningBean signing = AppState.dispatchInfo.getReimburseSigning();
            signingLayout.setVisibility(View.GONE);
            signingText.setVisibility(View.GONE);
            couponBalanceText.setVisibility(View.VISIBLE);
            // A reimburse signing counts only when its mode is "4" and it has a signing number;
            // otherwise the companies are loaded and the "none" label is shown.
            if (signing == null || !signing.getMode().equals("4") || signing.getSigningNo().length() == 0) {
                loadSigningCompanies();
                couponBalanceText.setText(getString(R.string.reimburse_signing_bill_none));
            } else {
                couponBalanceText.setText(signing.getCompanyName());
            }
        } else {
            PaySigningBean signing = AppState.dispatchInfo.getSigning();
            // Selection runs when a one-time preferred company id is pending or no signing is
            // chosen yet; an already chosen signing goes straight to the display branch below.
            if (bankPrefs.contains("call_car_signing_company_id") || signing == null
                    || (signing.getMode().equals("5") && signing.getMode().equals("4"))) {
                if (signingList != null) {
                    if (signingList.size() > 0) {
                        String signingCompanyId;
                        // The call_car_signing_company_id key is read once and removed, so a later
                        // pass falls back to signing_company_id, which request code 3 stores.
                        if (bankPrefs.contains("call_car_signing_company_id")) {
                            signingCompanyId = bankPrefs.getString("call_car_signing_company_id", "");
                            bankPrefs.edit().remove("call_car_signing_company_id").apply();
                        } else
                            signingCompanyId = bankPrefs.getString("signing_company_id", "");

                        // Scans the list in order. A signing that passes the quota, ride-time and
                        // expiry checks and matches the preferred company wins and stops the loop;
                        // otherwise the first passing signing whose mode is neither "5" nor "4"
                        // fills an empty selection.
                        for (PaySigningBean item : signingList) {
                            if (item.getQuotas() == null || (item.getQuotas() != null && item.getQuotas().get(-1) != null)) {
                                if (item.isRideTime() && !item.isExpired() && (!item.getMode().equals("5") || !item.getMode().equals("4"))) {
                                    if (signingCompanyId.equals(item.getCompanyId())) {
                                        AppState.dispatchInfo.setSigning(item);
                                        AppState.dispatchInfo.setNego(null);
                                        break;
                                    } else {
                                        if (AppState.dispatchInfo.getSigning() == null && !item.getMode().equals("5") && !item.getMode().equals("4")) {
                                            AppState.dispatchInfo.setSigning(item);
                                            AppState.dispatchInfo.setNego(null);
                                        }
                                    }
                                }
                            }
                        }

                        // The recursive call sees a chosen signing and no pending preferred key,
                        // so it takes the display branch and does not select again.
                        if (AppState.dispatchInfo.getSigning() != null)
                            updateSigningView();
                        else
                            signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
                    } else {
                        // A loaded but empty list means no signings are available, so the button
                        // stops responding to taps.
                        signingText.setText(getString(R.string.call_car_esigning_none));
                        signingButtonLayout.setClickable(false);
                    }
                } else {
                    // A list that is not loaded yet is requested with an empty type for payUi 4
                    // and 8; signingCallback stores it and calls this method again.
                    signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
                    if (payMethod.getPayUi() == 4 || payMethod.getPayUi() == 8) loadSigningByType("");
                }
            } else {
                // Mode "2" signings need their prepaid balance, which loadNegoSigning fetches into
                // prePayBalance for validateBooking.
                if (AppState.dispatchInfo.getSigning().getMode().equals("2")) {
                    loadNegoSigning();
                }
                PpeNegoMsgBean nego = AppState.dispatchInfo.getNego();
                if (signing.isRideTime()) {
                    // Label, then the last three characters of the signing number, then either the
                    // negotiated "place$price" or the meter label; a signing number ending in
                    // "345" shows "-345".
                    StringBuilder content = new StringBuilder(signing.isNewVersion() ? signing.getDepartment()
                            : getString(R.string.slide_call_car_esigning_bill_text_default))
                            .append("-").append(signing.getSigningNo().substring(signing.getSigningNo().length() - 3)).append("(")
                            .append(nego != null ? String.format("%s$%s", nego.getOfAddr(), nego.getPrice()) : getString(R.string.call_car_esigning_bill_text_nego_meter))
                            .append(")");
                    signingText.setText(content.toString());
                } else {
                    // A signing that cannot be used at this ride time shows its company name and
                    // the ride-time message instead.
                    StringBuilder content = new StringBuilder(signing.isNewVersion() ? signing.getDepartment()
                            : getString(R.string.slide_call_car_esigning_bill_text_default))
                            .append("-").append(signing.getCompanyName()).append(": ").append(signing.getRideTimeMsg());
                    signingText.setText(content.toString());
                }
            }
        }

        // A new-version signing with tasks but no chosen task takes its first task, the same step
        // validateBooking performs before checking the contract.
        if (AppState.dispatchInfo.getSigning() != null && AppState.dispatchInfo.getSigning().isNewVersion() && AppState.dispatchInfo.getSigning().getSigningTask() == null && AppState.dispatchInfo.getSigning().getTasks() != null && AppState.dispatchInfo.getSigning().getTasks().size() > 0) {
            AppState.dispatchInfo.getSigning().setSigningTask(AppState.dispatchInfo.getSigning().getTask(0));
        }
    }

    /**
     * The Calendar captured here is fixed at the first build, so the minimum date and the "today"
     * test in showTimePicker refer to that moment even when the dialog is shown again later.
     */
    public final void showDateTimeDialog() {
        if (dateTimeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_booking_date_time, null, false);
            builder.setView(dialogView);
            dateTimeDialog = builder.create();

            MtaxiButton instantButton = dialogView.findViewById(R.id.btn_delivery_instant);
            MtaxiButton dismissButton = dialogView.findViewById(R.id.btn_cancel);
            MtaxiButton confirmButton = dialogView.findViewById(R.id.btn_confirm);
            DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            MtaxiButton timeButton = dialogView.findViewById(R.id.btn_time);

            // The working time is seeded from the saved time only at this first build; later
            // showings keep whatever the picker last held, confirmed or not.
            pickerHour = savedHour;
            pickerMinute = savedMinute;
            Calendar calendar = Calendar.getInstance();
            datePicker.setMinDate(calendar.getTimeInMillis());
            // DatePicker months are zero-based, like Calendar.MONTH, so the saved fields pass
            // straight through.
            datePicker.updateDate(savedYear, savedMonth, savedDay);
            timeButton.setText(String.format("%02d:%02d", savedHour, savedMinute));

            timeButton.setOnClickListener(v ->
                    showTimePicker(timeButton, datePicker, calendar, v));
            instantButton.setOnClickListener(v ->
                    setInstantDelivery(v));
            dismissButton.setOnClickListener(v ->
                    dismissDateDialog(v));
            confirmButton.setOnClickListener(v ->
                    confirmDateTime(datePicker, v));
        }
        dateTimeDialog.show();
    }

    /**
     * The picked time only updates the button and the working fields; nothing is saved until the
     * confirm button runs confirmDateTime.
     */
    private void showTimePicker(MtaxiButton timeButton, DatePicker datePicker, Calendar calendar, View view) {
        // The final false asks the library for its 12-hour layout; the seconds value from the
        // callback is ignored.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((dialog, hour, minute, second) -> {
            timeButton.setText(String.format("%02d:%02d", hour, minute));
            pickerHour = hour;
            pickerMinute = minute;
        }, pickerHour, pickerMinute, false);

        // Picking today: times before now are not allowed
        if (datePicker.getYear() == calendar.get(Calendar.YEAR) && datePicker.getMonth() == calendar.get(Calendar.MONTH) && datePicker.getDayOfMonth() == calendar.get(Calendar.DAY_OF_MONTH)) {
            timePickerDialog.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
        }
        timePickerDialog.setAccentColor(activity.getResources().getColor(R.color.Light_Red));
        timePickerDialog.show(requireFragmentManager(), "time_picker");
    }

    /**
     * The marker is set before the text so the TextWatcher hides dateNowText. The saved date
     * fields keep their values.
     */
    private void setInstantDelivery(View view) {
        bookingTimeText = "即時";
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.booking_delivery_select_time));
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateText.setText(builder);
        dateTimeDialog.dismiss();
    }

    private void dismissDateDialog(View view) {
        dateTimeDialog.dismiss();
    }

    /**
     * Builds the selected moment from the picker and the working time; seconds and milliseconds
     * come from the current moment, because Calendar.set with five fields leaves them unchanged.
     */
    private void confirmDateTime(DatePicker datePicker, View view) {
        Calendar now = Calendar.getInstance();
        Calendar select = Calendar.getInstance();
        select.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), pickerHour, pickerMinute);

        // Less than five minutes ahead counts as an instant call
        if (select.getTimeInMillis() - now.getTimeInMillis() < 300000L) {
            // Past times land here too. At 10:00:30, picking 10:04 gives 10:04:30, four minutes
            // ahead and so instant; picking 10:05 gives exactly 300000 ms, which is not less, so
            // it is scheduled.
            bookingTimeText = "即時";
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.booking_delivery_select_time));
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateText.setText(builder);
        } else {
            // Only a scheduled time updates the saved fields; an instant choice leaves the
            // previous saved time as it was.
            savedYear = datePicker.getYear();
            savedMonth = datePicker.getMonth();
            savedDay = datePicker.getDayOfMonth();
            savedHour = pickerHour;
            savedMinute = pickerMinute;

            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.booking_title))
                    .append(" ");
            int start = builder.length();
            // The displayed month adds 1 to the zero-based picker month, so January shows as 01.
            builder.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()))
                    .append(" ")
                    .append(String.format("%02d:%02d", pickerHour, pickerMinute));
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.Light_Red)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The marker is cleared before the label changes so the TextWatcher shows dateNowText
            // again.
            bookingTimeText = "";
            dateText.setText(builder);
        }
        dateTimeDialog.dismiss();
    }

    /**
     * The button acts only when dispatchInfo has businesses. It lists the current condition's
     * methods, while request code 1 resolves the returned index against bookingSetting's list.
     */
    public final void showPayMethodChangeDialog(String message) {
        DialogUtils.showGravityDialog(activity, getString(R.string.note), message, -1,
                getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (AppState.dispatchInfo.getBusinesses() != null) {
                            Intent intent = new Intent(activity, PaySelectActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("paymethod", AppState.dispatchInfo.getCurrentCondition().getPayMethods());
                            bundle.putInt("selected_paymethod", payMethod.getIndex());
                            bundle.putInt("selectedPayTabPosition", AppState.dispatchInfo.getSelectedPayTabPosition());

                            if (payMethod.getPayUi() == 1) {
                                bundle.putString("selected_card_id", AppState.dispatchInfo.getCreditCard() == null ? "" : AppState.dispatchInfo.getCreditCard().getId());
                            }
                            if (payMethod.getPayUi() == 7)
                                bundle.putString("selectedTicketId", app.getSelectedTicketId());

                            bundle.putSerializable("originAddr", AppState.dispatchInfo.getOrigin());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
    }

    public final void showNoteDialog(final String message) {
        DialogUtils.showGravityDialog(activity, getString(R.string.note), message, -1,
                getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Offers two buttons: change the method through the picker, or top up. The top-up mode and
     * request code depend on payUi: 4 uses mode "2" and code 19, 5 uses "0" and code 9, and 7 uses
     * "5" and code 12; other methods do nothing.
     */
    public final void showPointAddDialog(String message) {
        DialogUtils.showGravityDialog(activity, getString(R.string.note), message, -1, getString(R.string.mpoint_change_paymethod), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (AppState.dispatchInfo.getBusinesses() != null) {
                            Intent intent = new Intent(activity, PaySelectActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("paymethod", AppState.dispatchInfo.getCurrentCondition().getPayMethods());
                            bundle.putInt("selected_paymethod", payMethod.getIndex());
                            bundle.putInt("selectedPayTabPosition", AppState.dispatchInfo.getSelectedPayTabPosition());

                            if (payMethod.getPayUi() == 1) {
                                bundle.putString("selected_card_id", AppState.dispatchInfo.getCreditCard() == null ? "" : AppState.dispatchInfo.getCreditCard().getId());
                            }
                            if (payMethod.getPayUi() == 7)
                                bundle.putString("selectedTicketId", app.getSelectedTicketId());

                            bundle.putSerializable("originAddr", AppState.dispatchInfo.getOrigin());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                }, getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (payMethod.getPayUi()) {
                            case 4:
                                Intent intent = new Intent(activity, ActivityPointAdd.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mode", "2");
                                // The signing list and the current signing go to the top-up screen
                                // so it can act on that signing; returning on code 19 reloads the
                                // nego balance.
                                bundle.putSerializable("signingList", signingList);
                                bundle.putSerializable("signing", AppState.dispatchInfo.getSigning());
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 19);
                                break;
                            case 5:
                                Intent intent2 = new Intent(activity, ActivityPointAdd.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("mode", "0");
                                intent2.putExtras(bundle2);
                                startActivityForResult(intent2, 9);
                                break;
                            case 7:
                                Intent intent3 = new Intent(activity, ActivityPointAdd.class);
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("mode", "5");
                                intent3.putExtras(bundle3);
                                startActivityForResult(intent3, 12);
                                break;
                        }
                    }
                });
    }

    /**
     * The first button opens the reimbursement application page only when the account holds a
     * non-empty URL, and it closes the dialog either way.
     */
    public final void showNoSigningDialog() {
        DialogUtils.showGravityDialog(activity, getString(R.string.note),
                getString(R.string.reimburse_signing_bill_none_info), -1,
                getString(R.string.reimburse_signing_bill_none_info_detail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (app.getAccount().getReimburseUrl() != null && app.getAccount().getReimburseUrl().length() > 0) {
                            MWebView.startWebView(activity, getString(R.string.reimburse_signing_bill_apply), app.getAccount().getReimburseUrl());
                        }
                        dialogInterface.dismiss();
                    }
                },
                getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * A null contact means the account holder is the contact, which the "same" label shows.
     */
    public final void updateContactText() {
        if (contact == null)
            contactText.setText(getString(R.string.booking_title_contact_same));
        else
            contactText.setText(String.format("%s %s", contact.getName(), contact.getPhone()));
    }

    /**
     * Last name and sex name appear only when the last name is not empty; the space and the phone
     * are always added, so a nameless account shows a leading space.
     */
    public final void updateNameText() {
        String phone = app.getAccount().getPhone();
        StringBuilder builder = new StringBuilder();
        if (app.getAccount().getLastName().length() > 0) {
            builder.append(app.getAccount().getLastName());
            builder.append(app.getAccount().getSexName());
        }
        builder.append(" ")
                .append(phone);
        nameText.setText(builder.toString());
    }

    /**
     * Builds one single-line chip per description note. Color.parseColor throws
     * IllegalArgumentException for a color string it cannot parse.
     */
    public final void addDescNotes() {
        for (BookingTour.DescNote desc : tourOrder.getDescNoteList()) {
            TextView textView = new TextView(activity);
            textView.setText(desc.getContent());
            textView.setTextColor(Color.parseColor(desc.getContentTextColor()));
            textView.setTextSize(desc.getContentSize());
            textView.setAlpha((float) desc.getContentTextAlpha());
            textView.setBackgroundColor(Color.parseColor(desc.getContentBackGroundColor()));
            textView.setPadding(10, 0, 10, 0);
            textView.setMaxLines(1);

            // After setBackgroundColor the background is the colour drawable, so changing its
            // alpha fades only the background and not the text; a fraction of 0.5 becomes 127.
            Drawable drawable = textView.getBackground();
            drawable.setAlpha((int) (desc.getContentBackGroundAlpha() * 255.0));
            textView.setBackground(drawable);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 30, 30);
            textView.setLayoutParams(layoutParams);

            descNoteLayout.addView(textView);
        }
    }

    /**
     * Without car types no adapter is created and reserveInfoAdapter stays null. The adapter is
     * told whether any payment method exists and whether the dispatch fee is waived.
     */
    public final void setupReserveInfo() {
        if (tourOrder.getBookingCarTypes() != null) {
            reserveInfoAdapter = new BookingTourReserveAdapter(app, activity, BookingTourReserveFragment.this,
                    tourSn, tourOrder.getBookingCarTypes(),
                    bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0,
                    bookingSetting.isNoDispFee());
            reserveInfoList.setAdapter(reserveInfoAdapter);
        }
    }

    /**
     * Each load starts its task on a new single-thread executor and hands the outcome to one of
     * the callback fields below.
     */
    public final void loadDiscountPrePay() {
        DiscountBalanceTask task = new DiscountBalanceTask(app, balanceCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
    }

    public final void loadTicketBalance() {
        DiscountTicketTask task = new DiscountTicketTask(app, discountCallback);
        // Looks up the balance of the stored ticket; discountCallback falls back to the plain
        // discount balance when the lookup returns nothing.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new HoursRequest(app.getSelectedTicketId()));
    }

    public final void loadMPointBalance() {
        MPointBalanceTask task = new MPointBalanceTask(app, mPointCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Shows a waiting dialog that prePayCallback closes; the company id comes from the signing
     * chosen on dispatchInfo.
     */
    public final void loadNegoSigning() {
        DialogUtils.showWaiting(activity);
        ESigningBalanceTask task = new ESigningBalanceTask(app, prePayCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new ESigningParams(AppState.dispatchInfo.getSigning().getCompanyId()));
    }

    /**
     * A null result keeps the previous prePayBalance, so validateBooking may read a stale or
     * initial balance.
     */
    public final ResultCallback<PrePayBalanceP2> prePayCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 data) {
            DialogUtils.dismissProgress();
            if (data != null) prePayBalance = data;
        }
    };

    /**
     * Must run first in onCreateView, because bindListeners and initData read these fields.
     */
    public final void bindViews() {
        backButton = rootView.findViewById(R.id.btn_back);
        completeButton = rootView.findViewById(R.id.btn_complete);
        nameText = rootView.findViewById(R.id.text_name);
        contactView = rootView.findViewById(R.id.view_contact);
        contactText = rootView.findViewById(R.id.text_contact);
        titleText = rootView.findViewById(R.id.text_title);
        reserveInfoList = rootView.findViewById(R.id.recycler_reserve_info);
        dateView = rootView.findViewById(R.id.view_date);
        dateText = rootView.findViewById(R.id.text_date);
        dateNowText = rootView.findViewById(R.id.text_date_now);
        originTitleEdit = rootView.findViewById(R.id.edit_origin_title);
        originEdit = rootView.findViewById(R.id.edit_origin);
        memoEdit = rootView.findViewById(R.id.edit_memo);
        otherFeeText = rootView.findViewById(R.id.text_other_fee);
        otherFeeLayout = rootView.findViewById(R.id.layout_other_fee);
        descNoteLayout = rootView.findViewById(R.id.layout_desc_note);
        passengerMinusButton = rootView.findViewById(R.id.btn_passenger_minus);
        passengerPlusButton = rootView.findViewById(R.id.btn_passenger_plus);
        baggageMinusButton = rootView.findViewById(R.id.btn_baggage_minus);
        baggagePlusButton = rootView.findViewById(R.id.btn_baggage_plus);
        passengerCountText = rootView.findViewById(R.id.text_passenger_number);
        baggageCountText = rootView.findViewById(R.id.text_baggage_number);
        payMethodButton = rootView.findViewById(R.id.btn_paymethod);
        discountLayout = rootView.findViewById(R.id.layout_discount);
        discountPendingLayout = rootView.findViewById(R.id.layout_discount_pending);
        discountTitleText = rootView.findViewById(R.id.text_discount_title);
        discountBalanceText = rootView.findViewById(R.id.text_discount_balance);
        discountPendingLayout = rootView.findViewById(R.id.layout_discount_pending);
        discountPendingText = rootView.findViewById(R.id.text_discount_pending_balance);
        signingLayout = rootView.findViewById(R.id.view_signing);
        signingText = rootView.findViewById(R.id.text_signing);
        signingButtonLayout = rootView.findViewById(R.id.btn_signing);
        couponBalanceText = rootView.findViewById(R.id.text_coupon_balance);
        payMethodLayout = rootView.findViewById(R.id.layout_paymethod);
        payLayout = rootView.findViewById(R.id.layout_pay);
    }

    /**
     * Returns null when no place has been picked yet; validateBooking treats null as a missing
     * pickup point.
     */
    public Address getOriginAddress() {
        if (addresses != null && addresses.size() > 0)
            return addresses.get(0);
        return null;
    }

    public BookingContact getContactInfo() {
        return contact;
    }

    /**
     * Returns the whole label, title prefix included, not a parsed date.
     */
    public String getDateText() {
        return dateText.getText().toString();
    }

    public String getBookingTimeText() {
        return bookingTimeText;
    }

    public String getMemoText() {
        return memoEdit.getText().toString();
    }

    /**
     * Reads the address serial stored as a tag when a pickup is chosen from the popup and casts it
     * to int.
     */
    public int getOriginId() {
        return (int) originEdit.getTag();
    }

    public ArrayList<BookingOtherFee> getSelectedOtherFees() {
        return otherFees;
    }

    /**
     * Both counts are parsed from the on-screen text, which the plus and minus handlers keep
     * numeric.
     */
    public int getBaggageCount() {
        return Integer.valueOf(baggageCountText.getText().toString());
    }

    public int getPassengerCount() {
        return Integer.valueOf(passengerCountText.getText().toString());
    }

    /**
     * Fetches the reimbursement URL with a waiting dialog; reimburseUrlCallback stores it only
     * while payUi is 8 and no reimburse signing exists.
     */
    public final void loadSigningCompanies() {
        DialogUtils.showWaiting(activity);
        SigningListTask task = new SigningListTask(app, reimburseUrlCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new CardParams(payMethod.getPayUi()));
    }

    /**
     * Queries signings of the given type; type "4" is used for reimbursement and an empty type for
     * the general list.
     */
    public final void loadSigningByType(String type) {
        PaymentQueryTask task = new PaymentQueryTask(app, signingCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams(type, ""));
    }

    /**
     * For payUi 4, mode "4" entries are dropped and the rest become signingList; for payUi 8, a
     * first result of mode "4" becomes the reimburse signing. A null or empty result redraws only
     * for payUi 8, so the "none" label appears.
     */
    public final ResultCallback<ArrayList<PaySigningBean>> signingCallback = new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> result) {
            if (result != null && result.size() > 0) {
                if (payMethod.getPayUi() == 4) {
                    signingList = filterSigningList(result);
                } else if (payMethod.getPayUi() == 8 && result.get(0).getMode().equals("4")) {
                    AppState.dispatchInfo.setReimburseSigning(result.get(0));
                }
                updateSigningView();
            } else if (payMethod.getPayUi() == 8) {
                updateSigningView();
            }
        }
    };

    /**
     * A null result keeps the previous balance; the text is rewritten only while the method still
     * has payUi 5.
     */
    public final ResultCallback<MPointBalance> mPointCallback = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance data) {
            if (data != null) {
                mPointBalance = data;
                if (payMethod.getPayUi() == 5) {
                    couponBalanceText.setVisibility(View.VISIBLE);
                    couponBalanceText.setText(getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mPointBalance.getBalance())));
                }
            }
        }
    };

    /**
     * A null result means the ticket lookup gave nothing, so the view falls back to the plain
     * discount title, loads the pre-pay discount balance and clears the stored ticket id.
     */
    public ResultCallback<PrePayBalanceP2> discountCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 data) {
            if (data != null) {
                discountBalance = data;
                if (payMethod.getPayUi() == 7)
                    discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalance.getBalance())));
            } else {
                discountTitleText.setText(getString(R.string.call_car_discount_title));
                discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                loadDiscountPrePay();
                app.setSelectedTicketId("");
            }
        }
    };

    /**
     * Both texts are written first with the result or "0", then rewritten from the stored balance
     * when data exists; a null result leaves discountBalance unchanged.
     */
    public ResultCallback<PrePayBalanceP2> balanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 data) {
            discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", data != null ? String.valueOf(data.getBalance()) : "0"));
            discountPendingText.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", data != null ? String.valueOf(data.getPendingBalance()) : "0"));
            if (data != null) {
                discountBalance = data;
                if (payMethod.getPayUi() == 7) {
                    discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalance.getBalance())));
                }
                discountPendingText.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalance.getPendingBalance())));
            }
        }
    };

    /**
     * Passes the current addresses with no midway points, an unlocked origin and a locked
     * destination, targeting the origin; the picked list returns on request code 7.
     */
    public final void launchPlaceActivity(int type) {
        hideKeyboard();
        Intent intent = new Intent(activity, PlaceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", this.addresses);
        bundle.putInt("midWaysCount", 0);
        bundle.putBoolean("isOriginLock", false);
        bundle.putBoolean("isDestLock", true);
        bundle.putInt("target", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    /**
     * When nothing has focus, a new unattached View supplies the window token.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setCompleteListener(BookingStateFragment.BookingStateListener callback) {
        completeCallback = callback;
    }

    /**
     * Request codes: 1 payment picker, 3 signing editor, 7 place picker, 8 contact, 9, 12 and 19
     * top-up screens, 14 reimburse signing editor. Codes 7, 9, 12 and 19 act without checking
     * resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned index defaults to 0 and selects from bookingSetting's list; the
                    // card or ticket extras are applied before applyPayMethod redraws with them.
                    payMethod = bookingSetting.getPayMethod().get(data.getIntExtra("paymethod", 0));
                    if (payMethod.getPayUi() == 1 && data.hasExtra("selectedCreditCard")) {
                        PayCardBean card = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                        AppState.dispatchInfo.setCreditCard(card);
                    }
                    if (payMethod.getPayUi() == 8 && data.hasExtra("selectReimbursedCard")) {
                        PayCardBean card = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                        AppState.dispatchInfo.setReimburseCardBean(card);
                    }
                    if (payMethod.getPayUi() == 7 && data.hasExtra("selectedTicketId")) {
                        String ticketId = data.getStringExtra("selectedTicketId");
                        app.setSelectedTicketId(ticketId);
                    }
                    applyPayMethod();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras must be present; the company id is saved so a later selection in
                    // updateSigningView prefers it, and a mode "3" signing also brings its card.
                    if (data.hasExtra("signing") && data.hasExtra("nego")) {
                        PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
                        PpeNegoMsgBean nego = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                        PayCardBean card = (PayCardBean) data.getSerializableExtra("card_bean");
                        AppState.dispatchInfo.setSigning(signing);

                        bankPrefs.edit().putString("signing_company_id", signing.getCompanyId()).apply();
                        AppState.dispatchInfo.setNego(nego);

                        if (signing.getMode().equals("3") && card != null)
                            AppState.dispatchInfo.setCreditCard(card);
                        updateSigningView();
                    }
                }
                break;
            case 7:
                // A picker that returns without data leaves addresses and the origin text as they
                // were.
                if (data != null) {
                    addresses = (ArrayList<Address>) data.getSerializableExtra("point");
                    // An empty list returned from the picker skips the geocoding step.
                    if (addresses != null && addresses.size() > 0 && addresses.get(0) != null) {
                        // Both coordinates empty (no position, or 0,0 after the result's
                        // serialization) marks a place known only by its text. Its details are
                        // geocoded in the background and filled into the first address.
                        if ((addresses.get(0).getLatLng() == null || addresses.get(0).getLatLng().latitude == 0) &&
                                (addresses.get(0).getLatLng() == null || addresses.get(0).getLatLng().longitude == 0))
                            fetchAddressDetail(addresses.get(0));
                    }
                    // The name is shown at once; fetchAddressDetail, when started, completes the
                    // other fields of the same address later.
                    if (addresses != null && addresses.size() > 0)
                        originEdit.setText(addresses.get(0).getName());
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    contact = (BookingContact) data.getSerializableExtra("contact");
                    updateContactText();
                }
                break;
            case 9:
                loadMPointBalance();
                break;
            case 12:
                loadDiscountPrePay();
                break;
            case 14:
                // With no reimburse signing the type "4" query runs again whatever the result;
                // otherwise only RESULT_OK applies the returned signing and copies the reimburse
                // card into the credit card slot.
                if (payMethod.getPayUi() == 8) {
                    if (AppState.dispatchInfo.getReimburseSigning() == null) {
                        loadSigningByType("4");
                    } else if (resultCode == Activity.RESULT_OK) {
                        PaySigningBean signing = (PaySigningBean) data.getSerializableExtra("signing");
                        if (signing != null) {
                            AppState.dispatchInfo.setReimburseSigning(signing);
                            updateSigningView();
                        }
                        if (AppState.dispatchInfo.getReimburseCardBean() != null)
                            AppState.dispatchInfo.setCreditCard(AppState.dispatchInfo.getReimburseCardBean());
                    }
                }
                break;
            // Returning from the signing top-up reloads its balance so the zero-balance check
            // reads the new amount.
            case 19:
                loadNegoSigning();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views first, then listeners, then data, because initData's refresh writes
        // into bound views and fires the date TextWatcher.
        rootView = inflater.inflate(R.layout.fragment_booking_tour_reserve, container, false);
        bindViews();
        bindListeners();
        initData();
        return rootView;
    }

    /**
     * Closes the waiting dialog in every case; a URL is kept only when the method is still payUi 8
     * and no reimburse signing has arrived meanwhile.
     */
    public final ResultCallback<String> reimburseUrlCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String data) {
            DialogUtils.dismissProgress();
            if (data != null && data.length() > 0) {
                if (payMethod.getPayUi() == 8 && AppState.dispatchInfo.getReimburseSigning() == null) {
                    app.getAccount().setReimburseUrl(data);
                }
            }
        }
    };

    /**
     * Creates dispatchInfo when missing, since most of this class dereferences it. The current
     * method is kept when bookingSetting offers one with the same payUi; otherwise a new copy of
     * the first offered method is returned. The field is not assigned here.
     */
    public final PayMethod selectPayMethod() {
        if (AppState.dispatchInfo == null) AppState.dispatchInfo = new DispatchInfo();
        if (payMethod != null) {
            for (int i = 0; i < bookingSetting.getPayMethod().size(); ++i)
                if (bookingSetting.getPayMethod().get(i).getPayUi() == payMethod.getPayUi()) {
                    // A "ThirdPay" card is replaced by the first stored card passing the
                    // credit-card filter, or cleared when none does; the chosen id, or an empty
                    // one, is written under "id".
                    if (payMethod.getPayUi() == 1 &&
                            AppState.dispatchInfo.getCreditCard() != null &&
                            AppState.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) {
                        PayCardStore store = new PayCardStore(activity);
                        store.open();
                        ArrayList<PayCardBean> creditCards = store.listCardsByFilter(PayMethod.createCreditCard().getCreditLock(), 0);
                        if (creditCards.size() == 0) {
                            bankPrefs.edit().putString("id", "").apply();
                            AppState.dispatchInfo.setCreditCard(null);
                        } else {
                            bankPrefs.edit().putString("id", creditCards.get(0).getId()).apply();
                            AppState.dispatchInfo.setCreditCard(creditCards.get(0));
                        }
                    }
                    return payMethod;
                }
        }
        return new PayMethod(bookingSetting.getPayMethod().get(0));
    }

    /**
     * Acts only for payUi 8 when dispatchInfo has businesses. Card order: the card matching the
     * saved reimburse id, then the first with filter mode 8, then the first enabled card; an empty
     * list clears both the card and the saved id.
     */
    public final void selectReimburseCard() {
        if (bankPrefs == null) bankPrefs = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);

        if (AppState.dispatchInfo != null && AppState.dispatchInfo.getBusinesses() != null) {
            if (payMethod.getPayUi() == 8) {
                PayCardStore store = new PayCardStore(activity);
                store.open();
                ArrayList<String> methods = new ArrayList<>();
                methods.add("creditcard");
                ArrayList<PayCardBean> returnCardList = store.listEnabledCards(methods);
                if (returnCardList.size() > 0) {
                    for (PayCardBean card : returnCardList) {
                        if (bankPrefs.contains("selected_reimburse_card_Id") &&
                                bankPrefs.getString("selected_reimburse_card_Id", "").length() > 0 &&
                                card.getId().equals(bankPrefs.getString("selected_reimburse_card_Id", ""))) {
                            AppState.dispatchInfo.setReimburseCardBean(card);
                            // The early returns skip the button update at the end; applyPayMethod
                            // updates the button right after calling this method.
                            return;
                        }
                    }
                    if (AppState.dispatchInfo.getReimburseCardBean() == null) {
                        for (PayCardBean card : returnCardList) {
                            if (card.getFilterMode() == 8 && AppState.dispatchInfo.getReimburseCardBean() == null) {
                                AppState.dispatchInfo.setReimburseCardBean(card);
                                bankPrefs.edit().putString("selected_reimburse_card_Id", card.getId()).apply();
                                return;
                            }
                        }
                    }
                    if (AppState.dispatchInfo.getReimburseCardBean() == null) {
                        AppState.dispatchInfo.setReimburseCardBean(returnCardList.get(0));
                        bankPrefs.edit().putString("selected_reimburse_card_Id", returnCardList.get(0).getId()).apply();
                    }
                } else {
                    AppState.dispatchInfo.setReimburseCardBean(null);
                    bankPrefs.edit().putString("selected_reimburse_card_Id", "").apply();
                }
                TaxiUtils.setPayMethodView(app, payMethodButton, payMethod, AppState.dispatchInfo.getReimburseCardBean(), true);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and returns false. The
     * contract branch returns at once with the previous result while the download decides the next
     * one.
     */
    public boolean validateBooking() {
        boolean previousValid = bookingValid;
        bookingValid = false;
        if (getDateText().length() == 0)
            showNoteDialog(activity.getString(R.string.booking_hint_date));
        else if (getOriginAddress() == null)
            showNoteDialog(activity.getString(R.string.booking_tour_reserve_origin_hint));
        else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 5 && mPointBalance.getBalance() == 0)
            showPointAddDialog(getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(mPointBalance.getBalance())));
        else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 7 &&
                discountBalance != null && discountBalance.getBalance() <= 0) {
            // With a ticket selected, a zero ticket balance suggests changing the method;
            // otherwise it offers the point top-up dialog.
            if (payMethod.getPayUi() == 7 && discountBalance != null && app.getSelectedTicketId().length() > 0)
                showPayMethodChangeDialog(getString(R.string.discount_call_car_no_balance_hint).replace("@balance", String.valueOf(discountBalance.getBalance())));
            else
                showPointAddDialog(getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(discountBalance.getBalance())));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 4 &&
                AppState.dispatchInfo.getSigning() != null &&
                AppState.dispatchInfo.getSigning().getMode().equals("2") &&
                prePayBalance.getBalance() == 0)
            showPointAddDialog(getString(R.string.mpoint_call_car_no_balance).replace("@balance", String.valueOf(prePayBalance.getBalance()))
                    .replace("@fare", String.valueOf(AppState.dispatchInfo.getPreFare().getFare())));
        else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 1 &&
                AppState.dispatchInfo.getCreditCard() != null &&
                AppState.dispatchInfo.getCreditCard().checkExpiry() > 0) {
            // checkExpiry above 0 is handled as expired: the card is deleted from the store,
            // cleared, the method reapplied, and the new card screen opened.
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.call_car_card_expired), -1,
                    getString(R.string.call_car_card_date_change),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PayCardStore store = new PayCardStore(activity);
                            store.open();
                            store.deleteCard(AppState.dispatchInfo.getCreditCard().getId());
                            store.close();
                            AppState.dispatchInfo.setCreditCard(null);

                            applyPayMethod();

                            Intent intent = new Intent(activity, PayNewCreditCard.class);
                            startActivity(intent);
                        }
                    });
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 1 &&
                AppState.dispatchInfo.getCreditCard() != null &&
                AppState.dispatchInfo.getCreditCard().checkExpiry() == 0 &&
                !cardWarningShown) {
            // checkExpiry of 0 gets a one-time warning. "Later" sets cardWarningShown and clicks
            // completeButton again, so the next validation passes this branch; "change" removes
            // the card as in the expired case.
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.call_car_card_will_expired), -1,
                    getString(R.string.later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cardWarningShown = true;
                            completeButton.performClick();
                        }
                    },
                    getString(R.string.call_car_card_date_change),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PayCardStore store = new PayCardStore(activity);
                            store.open();
                            store.deleteCard(AppState.dispatchInfo.getCreditCard().getId());
                            store.close();
                            AppState.dispatchInfo.setCreditCard(null);

                            applyPayMethod();

                            Intent intent = new Intent(activity, PayNewCreditCard.class);
                            startActivity(intent);
                        }
                    });
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 4 && AppState.dispatchInfo.getSigning() == null) {
            // A signing method with no signing chosen cannot be booked.
            DialogUtils.showOkDialog(activity, getString(R.string.note), getString(R.string.esigning_not_selected));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 4 && !AppState.dispatchInfo.getSigning().isRideTime())

            DialogUtils.showGravityDialog(activity, getString(R.string.note), AppState.dispatchInfo.getSigning().getRideTimeMsg(), -1,
                    getString(R.string.ok));
        else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 8 && AppState.dispatchInfo.getReimburseSigning() == null) {
            showNoSigningDialog();
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 8 && AppState.dispatchInfo.getReimburseSigning() != null &&
                (AppState.dispatchInfo.getReimburseCardBean() == null ||
                        (AppState.dispatchInfo.getReimburseCardBean() != null && AppState.dispatchInfo.getReimburseCardBean().getCardType().equals("ThirdPay")))) {
            showNoteDialog(getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
        } else if (bookingSetting.getPayMethod() != null && bookingSetting.getPayMethod().size() > 0 &&
                payMethod.getPayUi() == 4 && AppState.dispatchInfo.getSigning() != null &&
                AppState.dispatchInfo.getSigning().isNewVersion() && AppState.dispatchInfo.getSigning().getSigningTask() == null &&
                AppState.dispatchInfo.getSigning().getTasks() != null && AppState.dispatchInfo.getSigning().getTasks().size() > 0) {
            // Picking the first task leaves bookingValid false for this call; the next call skips
            // this branch and can reach the contract check.
            AppState.dispatchInfo.getSigning().setSigningTask(AppState.dispatchInfo.getSigning().getTask(0));
        } else if (payMethod != null && payMethod.getPayUi() == 4 && AppState.dispatchInfo.getSigning() != null &&
                AppState.dispatchInfo.getSigning().isMemoFlag() && AppState.dispatchInfo.getSigning().getMemo().length() == 0) {
            // A signing that requires a memo and has none sends the user to the editor on request
            // code 3 with isPreFare true.
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.esigning_need_memo_msg), -1,
                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(activity, EditSigning.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("signing", AppState.dispatchInfo.getSigning());
                            bundle.putSerializable("nego", AppState.dispatchInfo.getNego());
                            bundle.putInt("carpool_mode", 0);
                            bundle.putBoolean("isPreFare", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 3);
                            dialogInterface.dismiss();
                        }
                    });
        } else if (payMethod != null && payMethod.getPayUi() == 4 && AppState.dispatchInfo.getSigning() != null &&
                EditSigning.PROJECT_REQUIRED_COMPANIES.contains(AppState.dispatchInfo.getSigning().getCompanyId()) &&
                AppState.dispatchInfo.getSigning().getProjectId().length() == 0) {
            DialogUtils.dismissProgress();
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.esigning_need_project_msg), -1,
                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(activity, EditSigning.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("signing", AppState.dispatchInfo.getSigning());
                            bundle.putSerializable("nego", AppState.dispatchInfo.getNego());
                            bundle.putInt("carpool_mode", 0);
                            bundle.putBoolean("isPreFare", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 3);
                            dialogInterface.dismiss();
                            dialogInterface.dismiss();
                        }
                    });
        } else if (payMethod != null && payMethod.getPayUi() == 4 &&
                AppState.dispatchInfo.getSigning() != null &&
                AppState.dispatchInfo.getSigning().isNewVersion() &&
                AppState.dispatchInfo.getSigning().getSigningTask() != null) {
            // The call returns previousValid, and the callback sets true only when the download
            // returns null. A first call after a false result returns false; once the download
            // succeeds, the next call takes this branch again and returns true.
            bookingValid = previousValid;
            ContractDownloadTask task = new ContractDownloadTask(app, new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    if (data != null) {
                        showNoteDialog(data);
                    } else {
                        bookingValid = true;
                    }
                }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    task.new EsigningQueryParams(AppState.dispatchInfo.getSigning().getSigningNo(),
                            AppState.dispatchInfo.getSigning().getSigningTask().getTaskId(),
                            AppState.dispatchInfo.getSigning().getCompanyId()));
        } else
            bookingValid = true;
        return bookingValid;
    }

    /**
     * Geocodes the address text and, when a result arrives, copies its coordinates, full text and
     * country, then its other fields, into the same object before storing it back at index 0.
     */
    public final void fetchAddressDetail(final Address origin) {
        DialogUtils.showWaitingWithMessage(activity, getString(R.string.waiting));
        GeocodeTask2 task = new GeocodeTask2(app, new ResultCallback<Address>() {
            @Override
            public void onResult(Address data) {
                // The waiting dialog closes whether or not a result came back; on null the address
                // keeps only its text.
                DialogUtils.dismissProgress();
                if (data != null) {
                    origin.latLng = data.getLatLng();
                    origin.setFull(data.getFullAddress());
                    origin.setCountry(data.getCountry());
                    origin.copyFrom(data);
                    addresses.set(0, origin);
                }
            }
        }, app.getMapSettings().getMapApiType());
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), origin.getFullAddress());
    }

    /**
     * Called only when the popup is first built; a null pickup list leaves originList without an
     * adapter.
     */
    public final void setupOriginAdapter() {
        if (tourOrder.getOnAddressList() != null) {
            addressAdapter = new AddressListAdapter(activity, tourOrder.getOnAddressList());
            originList.setAdapter(addressAdapter);
        }
    }

    /**
     * Returns a new list without mode "4" entries, and an empty list for null or empty input, so
     * signingList becomes non-null after any payUi 4 query that returns results.
     */
    public final ArrayList<PaySigningBean> filterSigningList(ArrayList<PaySigningBean> signingList) {
        ArrayList<PaySigningBean> result = new ArrayList<>();
        if (signingList != null && signingList.size() > 0) {
            for (PaySigningBean signing : signingList) {
                if (!signing.getMode().equals("4"))
                    result.add(signing);
            }
        }
        return result;
    }
}
