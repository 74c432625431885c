/*
 * Shows one airport-taxi booking passed in the fragment arguments and offers actions on it.
 * onCreateView inflates the layout, then calls bindViews, setClickListeners and loadBookingState
 * in that order: all later steps need the bound views, and the listeners read bookingState only
 * when clicked, after loadBookingState has set it. loadBookingState turns the two phone views into
 * dial links and fills the other views. populateViews also hides the change, cancel and check-in
 * buttons for closed bookings and shows either a guide button or the navigation and map buttons.
 * The click handlers open the change screen, cancel the booking, start QR check-in, launch
 * navigation or show a terminal map.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtetec.GetTaxi.Menu.MenuQrcode;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;

public class BookingAirportFragment extends BaseFragment {

  /**
   * Deserialized from the "bookingState" argument in loadBookingState; it is null until then, and
   * every click handler reads it.
   */
  public BookingState bookingState;
  public View rootView;

  public MtaxiButton btnBack;
  public MtaxiButton btnChange;
  public MtaxiButton btnCancel;
  public MtaxiButton btnCheck;
  public MtaxiButton btnNavigation;
  public MtaxiButton btnMap;
  public MtaxiButton btnGuide;

  public TextView textDate;
  public TextView textState;
  public TextView textOrigin;
  public TextView textDestination;
  public TextView textUser;
  public TextView textPassenger;
  public TextView textLargeBaggage;
  public TextView textMediumBaggage;
  public TextView textSmallBaggage;
  public TextView textPin;
  public TextView textScreenshot;
  public TextView textPay;
  public TextView textPayState;
  public TextView textAmount;
  public TextView textPhone1;
  public TextView textPhone2;

  /**
   * rootView must already be inflated; an id missing from the layout leaves its field null, and
   * later calls on that field would fail.
   */
  public final void bindViews() {
    btnBack = rootView.findViewById(R.id.btn_back);
    btnChange = rootView.findViewById(R.id.btn_change);
    btnCancel = rootView.findViewById(R.id.btn_cancel);
    btnCheck = rootView.findViewById(R.id.btn_check);
    textPhone1 = rootView.findViewById(R.id.text_phone_1);
    textPhone2 = rootView.findViewById(R.id.text_phone_2);
    textDate = rootView.findViewById(R.id.text_date);
    textState = rootView.findViewById(R.id.text_state);
    textOrigin = rootView.findViewById(R.id.text_origin);
    textDestination = rootView.findViewById(R.id.text_destination);
    textUser = rootView.findViewById(R.id.text_user);
    textPassenger = rootView.findViewById(R.id.text_passenger);
    textLargeBaggage = rootView.findViewById(R.id.text_large_baggage);
    textMediumBaggage = rootView.findViewById(R.id.text_medium_baggage);
    textSmallBaggage = rootView.findViewById(R.id.text_small_baggage);
    btnMap = rootView.findViewById(R.id.btn_map);
    btnNavigation = rootView.findViewById(R.id.btn_navigation);
    btnGuide = rootView.findViewById(R.id.btn_guide);
    textPin = rootView.findViewById(R.id.text_pin);
    textScreenshot = rootView.findViewById(R.id.text_screenshot);
    textPay = rootView.findViewById(R.id.text_pay);
    textPayState = rootView.findViewById(R.id.text_pay_state);
    textAmount = rootView.findViewById(R.id.text_amt);
  }

  public final void loadBookingState() {
    // The arguments must hold a Serializable BookingState under "bookingState"; a missing key
    // leaves the field null, and populateViews then throws on its first getter call.
    bookingState = (BookingState) getArguments().getSerializable("bookingState");
    // Links the phone numbers in the text the layout already shows; populateViews never writes
    // textPhone1 or textPhone2.
    linkifyPhoneFields();
    populateViews();
  }

  public final void populateViews() {
    // An app type string of exactly "173" picks the text_btn colour for the screenshot, navigation
    // and map views; any other value uses Light_Red.
    textScreenshot.setTextColor(
        getResources()
            .getColor(
                app.getString(R.string.appTypeNew).equals("173")
                    ? R.color.text_btn
                    : R.color.Light_Red));

    btnNavigation.setTextColor(
        getResources()
            .getColor(
                app.getString(R.string.appTypeNew).equals("173")
                    ? R.color.text_btn
                    : R.color.Light_Red));

    btnMap.setTextColor(
        getResources()
            .getColor(
                app.getString(R.string.appTypeNew).equals("173")
                    ? R.color.text_btn
                    : R.color.Light_Red));

    textPin.setText(bookingState.getPin());
    textDate.setText(bookingState.getDate());
    textState.setText(bookingState.getState());
    textOrigin.setText(bookingState.getFirstPoint().getFullAddress());
    textDestination.setText(bookingState.getLastPoint().getFullAddress());
    textUser.setText(bookingState.getName());
    textPassenger.setText(String.valueOf(bookingState.getPassengers()));
    textLargeBaggage.setText(String.valueOf(bookingState.getLargeLug()));
    textMediumBaggage.setText(String.valueOf(bookingState.getMidLug()));
    textSmallBaggage.setText(String.valueOf(bookingState.getSmallLug()));
    // A pay UI value of 0 shows cash; any other value shows the unknown credit card label.
    textPay.setText(
        getString(
            bookingState.getPayUI() == 0
                ? R.string.cash
                : R.string.mpay_confirm_paymethod_credit_card_unknow));

    // Only "OK" and "ERR" change the pay state text; any other status leaves the layout's default
    // text. getPayStatus must not return null.
    if (bookingState.getPayStatus().equals("OK")) {
      textPayState.setText(activity.getString(R.string.booking_airport_pay_state_success));
    } else if (bookingState.getPayStatus().equals("ERR")) {
      textPayState.setText(activity.getString(R.string.booking_airport_pay_state_failure));
    }

    // An empty amount keeps the layout text; otherwise "@price" in the template is replaced, so an
    // amount of "1200" shows the template with 1200 where @price was.
    if (bookingState.getAmt().length() > 0) {
      textAmount.setText(
          activity
              .getString(R.string.mpay_confirm_pay_info_price_msg)
              .replace("@price", bookingState.getAmt()));
    }

    // A booking that is disposed, complete, expired, checked in or cancelled (a non-empty time)
    // can no longer be changed, so all three action buttons are hidden; nothing here shows them
    // again.
    if (bookingState.isDispose()
        || bookingState.isComplete()
        || bookingState.isExpired()
        || bookingState.getCheckInTime().length() > 0
        || bookingState.getCancelTime().length() > 0) {
      btnCancel.setVisibility(View.GONE);
      btnChange.setVisibility(View.GONE);
      btnCheck.setVisibility(View.GONE);
    }

    // A non-empty guide URL shows only the guide button, and an empty one shows navigation and map
    // instead, so exactly one of the two groups is visible.
    btnGuide.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.VISIBLE : View.GONE);
    btnNavigation.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.GONE : View.VISIBLE);
    btnMap.setVisibility(bookingState.getGuideUrl().length() > 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * Marks each phone-number match with a clickable, link-coloured, underlined span. A click opens
   * the dialer only with call permission; otherwise it just asks for permission.
   */
  public final void linkifyPhoneNumbers(final TextView textView) {
    // Spans are built on a plain-string copy of the current text, so any spans already on the view
    // are dropped and replaced.
    SpannableString spannableString = new SpannableString(textView.getText().toString());
    Matcher matcher = Patterns.PHONE.matcher(spannableString);
    while (matcher.find()) {
      // The matched text is captured on each pass, so each click handler dials its own number; a
      // text holding two numbers gets two separate links.
      final String phone = matcher.group();
      ClickableSpan clickableSpan =
          new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              if (activity.hasCallPhonePermission()) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                // The matched text goes into the tel: URI as it was written, including any spaces
                // or dashes.
                phoneIntent.setData(Uri.parse("tel:" + phone));
                startActivity(phoneIntent);
              } else {
                activity.requestCallPhonePermission();
              }
            }
          };
      spannableString.setSpan(
          clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(
          new ForegroundColorSpan(getResources().getColor(R.color.text_link)),
          matcher.start(),
          matcher.end(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(
          new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textView.setText(spannableString);
    // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the numbers
    // would only look like links.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public final void setClickListeners() {
    btnBack.setOnClickListener(v -> goBack());

    btnChange.setOnClickListener(
        v -> {
          // The change screen gets the same booking through its arguments under the same
          // "bookingState" key.
          BookingAirportChangeFragment fragment = new BookingAirportChangeFragment();
          Bundle args = new Bundle();
          args.putSerializable("bookingState", bookingState);
          fragment.setArguments(args);
          showFragment(fragment, "bookingAirportChangeFragment");
          // When the change fragment invokes this listener, this detail screen also goes back.
          fragment.setListener(() -> goBack());
        });

    // Cancelling needs confirmation first; only the OK button starts the request, and the back
    // button just closes the dialog.
    btnCancel.setOnClickListener(
        v ->
            DialogUtils.showGravityDialog(
                activity,
                getString(R.string.note),
                getString(R.string.booking_airport_cancel_hint),
                -1,
                getString(R.string.ok),
                (dialog, which) -> {
                  // Sends the booking pin to the cancel task on a new single-thread executor. The
                  // callback shows success and then goes back only for a non-null result whose
                  // status is exactly "Ok"; any other result does nothing.
                  new CancelAppointmentTask(
                          app,
                          result -> {
                            if (result != null && result.getStatus().equals("Ok")) {
                              DialogUtils.showGravityDialog(
                                  activity,
                                  getString(R.string.note),
                                  getString(R.string.booking_airport_cancel_success),
                                  -1,
                                  getString(R.string.understand),
                                  (d, w) -> {
                                    goBack();
                                    d.dismiss();
                                  });
                            }
                          })
                      .executeOnExecutor(
                          Executors.newSingleThreadExecutor(), bookingState.getPin());
                  // The confirmation dialog closes at once, without waiting for the cancel result.
                  dialog.dismiss();
                },
                getString(R.string.back),
                (dialog, which) -> dialog.dismiss()));

    btnCheck.setOnClickListener(
        v -> {
          // Check-in scans a QR code, so it needs camera permission; without it the tap only
          // requests permission, and the user must tap again afterwards.
          if (activity.hasCameraPermission()) {
            // Puts a new PaymentSession in app.callState before the scanner opens.
            app.callState = new PaymentSession();
            Intent intent = new Intent(activity, MenuQrcode.class);
            Bundle args = new Bundle();
            // The scanner screen gets the pickup type as "terminal" together with the booking pin.
            args.putString("terminal", bookingState.getPickupType());
            args.putString("pin", bookingState.getPin());
            intent.putExtras(args);
            activity.startActivity(intent);
          } else {
            activity.requestCameraPermission();
          }
        });

    btnNavigation.setOnClickListener(
        v -> {
          // Navigates to the first point of the booking with mode=w and targets the Google Maps
          // package; for example, a latitude of 25.08 and a longitude of 121.23 give
          // google.navigation:q=25.08,121.23&mode=w.
          Uri navigationUri =
              Uri.parse(
                  "google.navigation:q="
                      + bookingState.getFirstPoint().getLatLng().latitude
                      + ","
                      + bookingState.getFirstPoint().getLatLng().longitude
                      + "&mode=w");
          Intent intent = new Intent(Intent.ACTION_VIEW, navigationUri);
          intent.setPackage("com.google.android.apps.maps");
          startActivity(intent);
        });

    btnMap.setOnClickListener(
        v -> {
          BillImageFragment fragment = new BillImageFragment();
          Bundle args = new Bundle();
          Uri terminalUri;
          // A pickup type of "1" shows the terminal 1 drawable; every other value, including an
          // empty one, shows terminal 2.
          if (bookingState.getPickupType().equals("1")) {
            terminalUri =
                Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + activity.getPackageName()
                        + "//drawable/ic_terminal1");
          } else {
            terminalUri =
                Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://"
                        + activity.getPackageName()
                        + "//drawable/ic_terminal2");
          }
          // The image viewer receives the android.resource URI as a string under "imgUrl".
          args.putString("imgUrl", terminalUri.toString());
          fragment.setArguments(args);
          showFragment(fragment, "bookingOrderPhoto");
        });
  }

  /**
   * Both phone views get the same link treatment; see linkifyPhoneNumbers.
   */
  public final void linkifyPhoneFields() {
    linkifyPhoneNumbers(textPhone1);
    linkifyPhoneNumbers(textPhone2);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_booking_airport, container, false);
    bindViews();
    setClickListeners();
    loadBookingState();
    return rootView;
  }
}
