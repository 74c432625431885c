/*
 * Static helpers for a taxi-booking Android app. They fill address rows and list headers and
 * footers with inflated or dp-sized views. They render a payment method as a left icon plus styled
 * text on a TextView, and they open member-only screens after a guest check that otherwise shows a
 * login prompt. setPayMethodView dispatches on the method's UI code to setCardPaymentView,
 * setPayMethodText or setReimbursePayText, and setReimbursePayText builds its text with
 * buildCardLabel. Other helpers pick between GPS and network fixes, format and parse dates, filter
 * phone input, export contacts to JSON, and on logout wipe preference files and local stores. The
 * "PickTeam" and "BankSetting" preference files are written by some helpers and read or cleared by
 * others, so changes to their keys affect several methods.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obtetec.GetTaxi.Menu.MenuBlackListActivity;
import com.obtetec.GetTaxi.Menu.MenuEnterCoupon;
import com.obtetec.GetTaxi.Menu.MenuMember;
import com.obtetec.GetTaxi.Menu.MenuPaySetting;
import com.obtetec.GetTaxi.Menu.MenuShareCoupon;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.MPayMethod;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.login.ActivityPhoneRegister;
import com.obtetec.GetTaxi.login.PickTeam;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.pay.PayMpayMainPage;
import com.obtetec.airporttaxi.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiUtils {
    /**
     * Projection used by both the phone and the email queries in exportContactsToPrefs. That
     * method reads only the phone NUMBER column from the first query and the email DATA column
     * from the second.
     */
    public static final String[] CONTACT_DATA_COLUMNS = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Email.DATA,
    };

    /**
     * Same as fillAddressLayout with addDefaultDestination set to true, so a list holding a single
     * address still gets an empty destination row after the origin.
     */
    public static void addAddressViews(LinearLayout layout, ArrayList<Address> addresses, boolean isfavorite, View.OnClickListener onClickListener) {
        TaxiUtils.fillAddressLayout(layout, addresses, isfavorite, onClickListener, true);
    }

    /**
     * Appends one row per visible address to the layout. Index 0 gets the origin layout, the last
     * index the destination layout, and every index in between the way-point layout. Row type
     * follows the list index, not the count of visible rows, so a hidden first entry means no
     * origin row is drawn at all. Any exception thrown while filling ends the work and is ignored;
     * rows already added stay in the layout.
     */
    public static void fillAddressLayout(LinearLayout layout, ArrayList<Address> addresses, boolean isfavorite, View.OnClickListener clickListener, boolean addDefaultDestination) {
        try {
            // Density converts dp to pixels. At density 2.0 each separator is (int)(0.5*2) = 1 px
            // high, with a 70 px left margin and a 30 px right margin.
            float dp = layout.getResources().getDisplayMetrics().density;
            // One LayoutParams instance is shared by every separator view added below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5 * dp));
            layoutParams.setMargins((int) (35 * dp), 0, (int) (15 * dp), 0);

            if (addresses != null) {
                for (int i = 0; i < addresses.size(); i++) {
                    Address addr = addresses.get(i);
                    // Null or hidden entries add neither a row nor a separator. The index still
                    // advances, so the origin and destination choice below is unaffected by
                    // skipped entries.
                    if (addr != null && addr.isVisible()) {
                        View v;
                        // This branch is checked first, so a list of one address draws that
                        // address as the origin rather than the destination.
                        if (i == 0) { // origin
                            v = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_origin_address, layout, false);
                        } else if (i == addresses.size() - 1) { // destination
                            v = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_destination_address, layout, false);
                            // The change button is shown only for favourites, but the click
                            // listener is attached in both cases.
                            v.findViewById(R.id.btn_change).setVisibility(isfavorite ? View.VISIBLE : View.GONE);
                            v.findViewById(R.id.btn_change).setOnClickListener(clickListener);
                        } else { // way point
                            v = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_point_address, layout, false);
                        }
                        TextView t = (TextView) v.findViewById(R.id.text_address);
                        t.setText(addr.getAddressText());
                        layout.addView(v);

                        // A separator follows every row except the one at the last index. With
                        // three visible addresses the order is origin, separator, way point,
                        // separator, destination. If the last address is hidden, the row before it
                        // keeps a trailing separator.
                        if (i != addresses.size() - 1) {
                            View separator = new View(layout.getContext());
                            separator.setLayoutParams(layoutParams);
                            layout.addView(separator);
                        }
                    }
                }
                // With one address the loop drew only an origin row, so an empty destination row
                // is appended here. The test uses the list size, so this happens even when that
                // single address was hidden.
                if (addresses.size() == 1 && addDefaultDestination) {
                    View v = LayoutInflater.from(layout.getContext()).inflate(R.layout.item_destination_address, layout, false);
                    v.findViewById(R.id.btn_change).setVisibility(isfavorite ? View.VISIBLE : View.GONE);
                    v.findViewById(R.id.btn_change).setOnClickListener(clickListener);
                    layout.addView(v);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the ListView's height to the sum of its rows' measured heights on the next global
     * layout pass. The listener then removes itself, so the resize happens once. The adapter must
     * be set before that pass, because getAdapter() is used without a null check.
     */
    public static void fitListViewToContent(final ListView list) {
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Adapter adp = list.getAdapter();
                int height = 0;
                for (int i = 0; i < adp.getCount(); ++i) {
                    // Each row is built afresh with a null convertView and measured with spec 0,
                    // which is MeasureSpec UNSPECIFIED, so the row reports its natural height.
                    View child = adp.getView(i, null, list);
                    child.measure(0, 0);
                    // The compound assignment truncates to int. At system density 2, a 100 px row
                    // adds 100 + 1.0 = 101, and the following increment brings it to 102 px. This
                    // uses the system display metrics, not the list's resources.
                    height += child.getMeasuredHeight() + 0.5 * Resources.getSystem().getDisplayMetrics().density;
                    height++;
                }
                ViewGroup.LayoutParams params = list.getLayoutParams();
                params.height = height;
                list.setLayoutParams(params);
                // Because the listener is removed, later adapter changes do not resize the list;
                // call this method again after changing the data.
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Shows the title of payMethod plus the card suffix built by buildCardLabel on textView.
     */
    @SuppressWarnings("deprecation")
    public static void setReimbursePayText(TextView textView, PayMethod payMethod, PayCardBean cardBean, TaxiApp app) {
        SpannableString spannableString = buildCardLabel(payMethod.getTitle(), cardBean, app);
        textView.setText(spannableString);
    }

    public static SpannableString buildCardLabel(String methodTitle, PayCardBean cardBean, TaxiApp app) {
        StringBuilder labelBuilder = new StringBuilder(methodTitle);
        String cardNumber = "";

        if (cardBean != null && cardBean.getCardNum().length() > 0) {
            // For example, a number ending in "1111" gives the suffix digits "1111".
            cardNumber = cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4);
        }

        labelBuilder.append(
                cardNumber.length() > 0
                        ? app.getString(R.string.reimburse_slide_card).replace("@cardNum", cardNumber)
                        : app.getString(R.string.reimburse_slide_none_card)
        );

        SpannableString spannableString = new SpannableString(labelBuilder.toString());

        // Span boundaries come from methodTitle's length, because the builder starts with the
        // title exactly as passed in.
        spannableString.setSpan(
                new RelativeSizeSpan(0.9f),
                0,
                methodTitle.length(),
                0
        );
        spannableString.setSpan(
                new RelativeSizeSpan(0.8f),
                methodTitle.length(),
                labelBuilder.toString().length(),
                0
        );

        // Only the no-card suffix is coloured, so a missing card stands out while the title keeps
        // its normal colour.
        if (cardNumber.length() == 0) {
            spannableString.setSpan(
                    new ForegroundColorSpan(app.getResources().getColor(R.color.Light_Red)),
                    methodTitle.length(),
                    labelBuilder.toString().length(),
                    0
            );
        }

        return spannableString;
    }

    /**
     * Chooses a left icon and text from the card's type. JCB, MASTER and VISA show "memo-last4",
     * using the bank name when the memo is null or empty. AE uses the last five characters. With
     * no card, isOnComplete picks between the "none" string with no icon and the "unknown" string
     * with the visa icon. The existing top, right and bottom drawables are kept.
     */
    @SuppressWarnings("deprecation")
    public static void setCardPaymentView(TextView textView, PayCardBean cardBean, boolean isOnComplete) {
        Drawable drawable = null;
        String text;

        if (cardBean != null) {
            String cardType = cardBean.getCardType();

            // Switching on a String throws NullPointerException if getCardType returns null.
            switch (cardType) {
                case "JCB":
                    drawable = textView.getResources().getDrawable(R.drawable.ic_jcb_payment);
                    text = String.format("%s-%s",
                            cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0
                                    ? cardBean.getBankName()
                                    : cardBean.getMemoInfo(),
                            cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                    break;
                case "MASTER":
                    drawable = textView.getResources().getDrawable(R.drawable.ic_master_card_payment);
                    text = String.format("%s-%s",
                            cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0
                                    ? cardBean.getBankName()
                                    : cardBean.getMemoInfo(),
                            cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                    break;
                case "AE":
                    drawable = textView.getResources().getDrawable(R.drawable.ic_american_express_payment);
                    // AE numbers are shown with five trailing characters; for example, a number
                    // ending in "10005" gives "bank-10005".
                    text = String.format("%s-%s",
                            cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0
                                    ? cardBean.getBankName()
                                    : cardBean.getMemoInfo(),
                            cardBean.getCardNum().substring(cardBean.getCardNum().length() - 5));
                    break;
                case "VISA":
                    drawable = textView.getResources().getDrawable(R.drawable.ic_visa_payment);
                    text = String.format("%s-%s",
                            cardBean.getMemoInfo() == null || cardBean.getMemoInfo().length() == 0
                                    ? cardBean.getBankName()
                                    : cardBean.getMemoInfo(),
                            cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4));
                    break;
                // This type shows the stored card number string unchanged as the text.
                case "ANDROIDPAY":
                    drawable = textView.getResources().getDrawable(R.drawable.ic_google_pay_mark_800_gray);
                    text = cardBean.getCardNum();
                    break;
                case "ThirdPay":
                    text = cardBean.getMemoInfo();

                    // For either of these two wallet names with a non-empty token, the bound-state
                    // string is appended after a dash to the memo text.
                    if (("ezpay".equals(cardBean.getCardNum()) && cardBean.getCardToken().length() > 0)
                            || ("Easy Wallet".equals(cardBean.getCardNum()) && cardBean.getCardToken().length() > 0)) {
                        text = String.format("%s-%s", cardBean.getMemoInfo(), textView.getContext().getString(R.string.mpay_ez_pay_binding_state_ok));
                    }

                    if ("androidpay".equals(cardBean.getCardNum())) {
                        drawable = textView.getResources().getDrawable(R.drawable.ic_google_pay_mark_800_gray);
                    } else {
                        // The bank name field holds the icon URL for third-party payments
                        Uri uri = Uri.parse(cardBean.getBankName());
                        // The logo is cached in the files directory under the URL's last path
                        // segment; a URL ending in "/icons/pay.png" is stored as "pay.png". A URL
                        // with no path gives null, which isInFilesDir rejects.
                        String filename = uri.getLastPathSegment();

                        // A name is used only if it resolves to a file directly inside the files
                        // directory; otherwise no icon is set and only the text changes.
                        if (isInFilesDir(textView.getContext(), filename)) {
                            if (!isFileCached(textView.getContext(), filename)) {
                                // The download is requested only when the file is absent. If the
                                // file is still missing afterwards, decodeFile returns null and no
                                // icon is set.
                                downloadFile(textView.getContext(), uri.toString(), filename);
                            }

                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // ARGB_8888 keeps the logo's colours, as in PayMethodView.
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap bitmap = BitmapFactory.decodeFile(textView.getContext().getFilesDir() + "/" + filename, options);

                                if (bitmap != null) {
                                    // decodeFile fills options.outHeight and options.outWidth with
                                    // the decoded image size, which are used as the source bounds
                                    // below.
                                    int imageHeight = options.outHeight;
                                    int imageWidth = options.outWidth;
                                    int maxHeight = (int) (24 * textView.getResources().getDisplayMetrics().density);
                                    // Scaling only ever shrinks. At density 3, maxHeight is 72 px,
                                    // so a 144 px tall logo gets scale 0.5, while a 60 px logo
                                    // keeps scale 1.0. Width uses the same factor, so the aspect
                                    // ratio is kept.
                                    float scale = imageHeight > maxHeight ? maxHeight / (float) imageHeight : 1.0f;
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scale, scale);
                                    // The matrix produces a scaled copy of the whole bitmap; the
                                    // true flag enables filtering for smoother downscaling.
                                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
                                    drawable = new BitmapDrawable(textView.getContext().getResources(), scaledBitmap);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                // An unrecognised card type gives empty text and a null drawable, which also
                // clears any existing left icon.
                default:
                    text = "";
                    break;
            }
        } else if (isOnComplete) {
            text = textView.getContext().getString(R.string.mpay_confirm_paymethod_credit_card_none);
        } else {
            drawable = textView.getResources().getDrawable(R.drawable.ic_visa_payment);
            text = textView.getContext().getString(R.string.mpay_confirm_paymethod_credit_card_unknow);
        }

        // Only the left slot is replaced; index 1 to 3 of getCompoundDrawables are the current
        // top, right and bottom drawables, passed back unchanged.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                textView.getCompoundDrawables()[1],
                textView.getCompoundDrawables()[2],
                textView.getCompoundDrawables()[3]
        );

        textView.setText(text);
    }

    @SuppressWarnings("deprecation")
    public static void setPayMethodView(TaxiApp app, TextView textView, PayMethod payMethod, PayCardBean cardBean, boolean isOnComplete) {
        switch (payMethod.getPayUi()) {
            case 0:
            // Codes 0 and 100 share the cash icon and the cash title.
            case 100:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_cash_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.cash));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 1:
            // Codes 1 and 99 hand off entirely to setCardPaymentView, which takes its text from
            // cardBean rather than from payMethod.
            case 99:
                setCardPaymentView(textView, cardBean, isOnComplete);
                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_paper_sign_payment_copy),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.mpay_select_paymethod_easycard));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 3:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_paper_sign_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                setPayMethodText(textView, payMethod);
                break;
            case 4:
            case 9:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_electronic_sign_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    // Codes 4 and 9 share one icon but get different English titles, chosen by the
                    // code itself.
                    payMethod.setTitle(app.getString(payMethod.getPayUi() == 4
                            ? R.string.mpay_select_paymethod_sigining
                            : R.string.mpay_select_paymethod_ebillqr));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 5:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_mpoint_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.point_add_mpoint));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 6:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_pregnantcoupon_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.mpay_select_paymethod_pregnantcoupon));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 7:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_discount_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.point_add_discount));
                }
                setPayMethodText(textView, payMethod);
                break;
            case 8:
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        textView.getResources().getDrawable(R.drawable.ic_reimburse_payment),
                        textView.getCompoundDrawables()[1],
                        textView.getCompoundDrawables()[2],
                        textView.getCompoundDrawables()[3]
                );
                if (app.getLanguageCode().equals("en")) {
                    payMethod.setTitle(app.getString(R.string.mpay_select_paymethod_reimburse_title));
                }
                // Only code 8 uses cardBean outside the card cases, to append the card suffix to
                // the title.
                setReimbursePayText(textView, payMethod, cardBean, app);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public static void setPayMethodText(TextView textView, PayMethod payMethod) {
        // A title with "(" is split into a normal part and a smaller tail. "Card (Visa)" has a
        // first part of length 5, so characters 5 to the end are drawn at 80%. "Cash(" splits to a
        // single part because trailing empty strings are dropped, so no span is set. "(abc" gives
        // an empty first part, so the whole title shrinks.
        if (payMethod.getTitle().contains("(")) {
            String[] titleParts = payMethod.getTitle().split("\\(");
            SpannableString spannableString = new SpannableString(payMethod.getTitle());
            if (titleParts.length > 1 && titleParts[1].length() > 0) {
                spannableString.setSpan(
                        new RelativeSizeSpan(0.8f),
                        titleParts[0].length(),
                        payMethod.getTitle().length(),
                        0
                );
            }
            textView.setText(spannableString);
        } else {
            textView.setText(payMethod.getTitle());
        }
    }

    /**
     * Every open method in this class follows the same pattern: a guest gets the login prompt and
     * false, and anyone else gets the screen started and true. This one opens the blacklist
     * screen.
     */
    public static boolean openBlackListMenu(TaxiApp app, Context context) {
        if (app.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        context.startActivity(new Intent(context, MenuBlackListActivity.class));
        return true;
    }

    /**
     * Loads booking settings in a background task and opens the booking screen when they arrive.
     * Returns true as soon as the task starts, before any result exists. The callback dismisses a
     * progress dialog that this method does not itself show.
     */
    public static boolean openBookingList(TaxiApp taxiApp, Context context, String type, BookingRemind remind) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        BookingSettingTask task = new BookingSettingTask(taxiApp, new ResultCallback<ArrayList<BookingSetting>>() {
            @Override
            public void onResult(ArrayList<BookingSetting> settings) {
                DialogUtils.dismissProgress();
                // The tab defaults to 1 when no setting's types equals type; otherwise the first
                // matching index wins.
                int tabPosition = 1;

                if (settings != null) {
                    for (int i = 0; i < settings.size(); ++i) {
                        if (type.equals(settings.get(i).getTypes())) {
                            tabPosition = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(context, BookingMainActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("tabPosition", tabPosition);
                    data.putSerializable("bookingSettings", settings);
                    data.putSerializable("bookingRemind", remind);
                    data.putString("type", type);
                    // The type "bookingstatelist" sets the isToList flag in the extras.
                    data.putBoolean("isToList", type.equals("bookingstatelist"));
                    intent.putExtras(data);
                    context.startActivity(intent);
                } else if (taxiApp.getAppStrings().getMessage() != null
                        && taxiApp.getAppStrings().getMessage().length() > 0) {
                    DialogUtils.showGravityDialog(context,
                            taxiApp.getString(R.string.note),
                            taxiApp.getAppStrings().getMessage(), -1, taxiApp.getString(R.string.ok)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }
        });
        // Each call creates its own single-thread executor and runs the task with one parameter
        // set built from the app type string, "Android" and the user's phone.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new BookingSettingTask.BookingSettingParams[]{
                task.new BookingSettingParams(context.getString(R.string.appTypeNew), "Android", taxiApp.getPhone())
        });

        return true;
    }

    public static boolean openPointAdd(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, ActivityPointAdd.class);
        Bundle data = new Bundle();
        // Opens the same screen as openPointAddPage but with mode "5" instead of "2".
        data.putString("mode", "5");
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openDiscountRecord(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, DiscountMainRecordActivity.class);
        Bundle data = new Bundle();
        // Both discount methods open one activity and differ only in the "type" extra: TYPE_RECORD
        // here, TYPE_HISTORY below.
        data.putInt("type", DiscountMainRecordActivity.TYPE_RECORD);
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openDiscountHistory(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, DiscountMainRecordActivity.class);
        Bundle data = new Bundle();
        data.putInt("type", DiscountMainRecordActivity.TYPE_HISTORY);
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openMpayPage(TaxiApp taxiApp, Context context, Bundle data) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, PayMpayMainPage.class);

        // The caller's bundle, when non-null, is copied into the intent extras as given.
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);

        return true;
    }

    public static boolean openMpayQrPage(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, PayMpayMainPage.class);
        Bundle data = new Bundle();
        data.putString("action", "qr");
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openEnterCoupon(TaxiApp taxiApp, Context context, int tabPosition, String coupon) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, MenuEnterCoupon.class);
        Bundle data = new Bundle();
        data.putInt("tabPosition", tabPosition);
        // The coupon extra is set only when non-empty, so the target sees a missing key rather
        // than an empty string.
        if (coupon != null && coupon.length() > 0) {
            data.putString("coupon", coupon);
        }
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openShareCoupon(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        context.startActivity(new Intent(context, MenuShareCoupon.class));

        return true;
    }

    public static boolean openPointAddPage(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        Intent intent = new Intent(context, ActivityPointAdd.class);
        Bundle data = new Bundle();
        data.putString("mode", "2");
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openMemberMenu(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        // Despite its name, this opens the pay-setting screen with toPage "toSetCredit"; the
        // member screen is opened by openMemberMenuPlaceholder.
        Intent intent = new Intent(context, MenuPaySetting.class);
        Bundle data = new Bundle();
        data.putString("toPage", "toSetCredit");
        intent.putExtras(data);
        context.startActivity(intent);

        return true;
    }

    public static boolean openMemberMenuPlaceholder(TaxiApp taxiApp, Context context) {
        if (taxiApp.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(context, false);
            return false;
        }

        context.startActivity(new Intent(context, MenuMember.class));

        return true;
    }

    /**
     * Keeps only '+' and the digits 0 to 9 from the inserted range, so pasting "+1 (234) 567"
     * becomes "+1234567". Where '+' appears is not checked. A deletion has start equal to end and
     * returns "", which leaves the deletion as it is.
     */
    public static InputFilter createPhoneNumberFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();

                for (int i = start; i < end; ++i) {
                    char c = charSequence.charAt(i);
                    // There is no break; a character outside the listed cases simply matches
                    // nothing and is dropped.
                    switch (c) {
                        case '+':
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            builder.append(c);
                    }
                }
                return builder.toString();
            }
        };
    }

    /**
     * Sends an analytics event named event, with type under "item_id" and item under "item_name".
     */
    public static void logEvent(TaxiApp app, String event, String type, String item) {
        Bundle params = new Bundle();
        params.putString("item_id", type);
        params.putString("item_name", item);
        app.analytics.logEvent(event, params);
    }

    /**
     * Joins the canned names with a fullwidth comma (U+FF0C) and removes the one after the last
     * name. The order follows HashMap iteration, not insertion. An empty map returns "" early,
     * since trimming an empty buffer would call substring(0, -1) and throw.
     */
    public static String joinCannedMessages(HashMap<String, DriverCannedMsg> cannedMessages) {
        if (cannedMessages.size() == 0) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();

        for (Map.Entry<String, DriverCannedMsg> entry : cannedMessages.entrySet()) {
            buffer.append(entry.getValue().getCannedName()).append("\uff0c");
        }

        return buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * Adds a non-selectable footer with a spacer height dp tall, an optional background colour,
     * and, if addLine is set, a half-dp stroke line below it. At density 2.625 a height of 10
     * gives ceil(26.25) = 27 px, and the line gives ceil(1.3125) = 2 px.
     */
    public static void addListFooter(Context context, ListView listView, int height, Integer backgroundColor, boolean addLine) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        View spaceView = new View(context);

        if (backgroundColor != null) {
            spaceView.setBackgroundColor(backgroundColor);
        }
        footerLayout.addView(spaceView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Math.ceil(height * density)
        ));

        if (addLine) {
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.stroke));
            footerLayout.addView(lineView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(0.5 * density)
            ));
        }

        // Passing false for isSelectable means taps on the footer are not treated as item clicks.
        listView.addFooterView(footerLayout, null, false);
    }

    /**
     * Mirror of addListFooter that adds the same spacer-and-line block as a list header.
     */
    public static void addListHeader(Context context, ListView listView, int height, Integer backgroundColor, boolean addLine) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout footerLayout = new LinearLayout(context);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        ));
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        View spaceView = new View(context);
        if (backgroundColor != null) {
            spaceView.setBackgroundColor(backgroundColor);
        }
        footerLayout.addView(spaceView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Math.ceil(height * density)
        ));

        if (addLine) {
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.stroke));
            footerLayout.addView(lineView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(0.5 * density)
            ));
        }

        listView.addHeaderView(footerLayout, null, false);
    }

    /**
     * Adds a 35 dp background spacer with a line under it as the header, and a line with a 35 dp
     * spacer under it as the footer. Each is added only when the list has none yet, so a second
     * call adds nothing, and a header from addListHeader suppresses the header here.
     */
    public static void addListDividers(Context context, ListView listView) {
        float density = context.getResources().getDisplayMetrics().density;

        if (listView.getHeaderViewsCount() == 0) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            ));

            linearLayout.setOrientation(LinearLayout.VERTICAL);
            View spaceView = new View(context);
            spaceView.setBackgroundColor(context.getResources().getColor(R.color.background));
            linearLayout.addView(spaceView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(density * 35)
            ));
            View lineView = new View(context);
            lineView.setBackgroundColor(context.getResources().getColor(R.color.stroke));
            linearLayout.addView(lineView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(0.5 * density)
            ));
            // Header dividers are turned off so the list's own divider is not drawn next to this
            // block's line.
            listView.setHeaderDividersEnabled(false);
            listView.addHeaderView(linearLayout, null, false);
        }
        if (listView.getFooterViewsCount() == 0) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT
            ));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            View lineView = new View(context);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(0.5 * density)
            ));
            lineView.setBackgroundColor(context.getResources().getColor(R.color.stroke));
            linearLayout.addView(lineView);

            View spaceView = new View(context);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) Math.ceil(density * 35)
            ));
            spaceView.setBackgroundColor(context.getResources().getColor(R.color.background));
            linearLayout.addView(spaceView);
            // Footer dividers are turned off for the same reason.
            listView.setFooterDividersEnabled(false);
            listView.addFooterView(linearLayout, null, false);
        }
    }

    /**
     * Returns true until midnight ending the given day, so the whole given day still counts as not
     * passed. The date is parsed as "yyyy/MM/dd" midnight, then one day is added and compared with
     * now. Input in any other format throws ParseException to the caller.
     */
    public static boolean isDateNotPassed(String dateString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTime(sdf.parse(dateString));
        date.add(Calendar.DATE, 1);
        return today.compareTo(date) < 0;
    }

    /**
     * Checks the phone state first; on failure only an OK dialog with the helper's message is
     * shown. Otherwise showCallMessage fills the message and a dialog offers to call. The dialog
     * has Cancel and Call when the app type string is "173" or the service number lacks "55000".
     * In all other cases it has three choices: direct, prefixed, or cancel.
     */
    public static void callServicePhone(Context context, String serviceNumber, String phoneNumber) {
        PhoneStateHelper phoneState = new PhoneStateHelper();
        if (!phoneState.checkPhoneState((TaxiApp) context.getApplicationContext(), true)) {
            DialogUtils.showOkDialog(context, context.getString(R.string.note), phoneState.message);
            return;
        }
        phoneState.showCallMessage(context, serviceNumber, phoneNumber);

        if ("173".equals(context.getString(R.string.appTypeNew)) || !serviceNumber.contains("55000")) {
            DialogUtils.showGravityDialog(
                    context, context.getString(R.string.note), phoneState.message, -1,
                    context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    context.getString(R.string.rating_call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Commas in a dial string are pauses, so phoneNumber is keyed after
                            // the service number connects. For example, service "12345" and phone
                            // "678" give "tel:12345,,678".
                            String uri = String.format("tel:%s,,%s", serviceNumber, phoneNumber);
                            DebugLog.log(" uri=" + uri + "\n");
                            // ACTION_CALL places the call at once without showing the dialer, and
                            // needs the CALL_PHONE permission.
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    });
        } else {
            DialogUtils.showGravityDialog(
                    context, context.getString(R.string.note), phoneState.message, -1,
                    context.getString(R.string.contact_phone_user), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String uri = String.format("tel:%s,,%s", serviceNumber, phoneNumber);
                            DebugLog.log(" uri=" + uri + "\n");
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    },
                    context.getString(R.string.contact_phone_mvpn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // MVPN calls dial the service number with a "99" prefix
                            String uri = String.format("tel:%s,,%s", "99" + serviceNumber, phoneNumber);
                            DebugLog.log(" uri=" + uri + "\n");
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    },
                    context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Asks SimpleHttpClient to save url under filename, and logs any exception through
     * ErrorLogger. It always returns "", whether or not the download worked, so callers check the
     * result with isFileCached.
     */
    public static String downloadFile(Context context, String url, String filename) {
        SimpleHttpClient client = new SimpleHttpClient();
        try {
            client.downloadFile(url, null, context, filename);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    /**
     * Builds one JSON object per contact with "key", "friend_name", a "friend_memid" array of
     * phone numbers and a "friend_mail" array of emails. The array is stored under "FeatchContact"
     * in the PickTeam preferences and also returned. On any exception, for example a missing
     * contacts permission, the preferences are not written and the returned array holds only the
     * contacts finished so far.
     */
    public static JSONArray exportContactsToPrefs(TaxiApp app) {
        Cursor contacts = null;
        JSONArray allContacts = null;

        try {
            allContacts = new JSONArray();
            ContentResolver cr = app.getContentResolver();
            contacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            while (contacts.moveToNext()) {
                String contactID = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
                String name = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                JSONObject contact = new JSONObject();

                contact.put("key", contactID);
                contact.put("friend_name", name);

                // The selection limits both child queries to the current contact's id, so each
                // contact gets only its own numbers and emails.
                Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        CONTACT_DATA_COLUMNS, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID,
                        null, null);
                JSONArray phoneNumbers = new JSONArray();

                while (phoneCursor.moveToNext()) {
                    String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneNumbers.put(number);
                }
                phoneCursor.close();
                contact.put("friend_memid", phoneNumbers);

                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        CONTACT_DATA_COLUMNS, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactID,
                        null, null);
                JSONArray emailAddresses = new JSONArray();

                while (emails.moveToNext()) {
                    String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    emailAddresses.put(emailAddress);
                }
                emails.close();
                contact.put("friend_mail", emailAddresses);
                allContacts.put(contact);
            }

            contacts.close();
            // commit writes synchronously, so the preference is stored before this method returns.
            app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().putString("FeatchContact", allContacts.toString()).commit();
        } catch (Exception e) {
            if (contacts != null) {
                contacts.close();
            }
        } finally {
            if (contacts != null) {
                contacts.close();
            }
        }

        return allContacts;
    }

    /**
     * Picks the better of two fixes. A fix more than 120000 ms (two minutes) newer wins, and one
     * more than two minutes older loses. Within that window, the one with the smaller accuracy
     * radius wins. Failing that, the newer fix wins if it is not less accurate, or if it is worse
     * by at most 200 m and from the same provider.
     */
    public static Location pickBetterLocation(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return newLocation;
        }

        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isMoreRecent = timeDelta > 0;

        if (isSignificantlyNewer) {
            return newLocation;
        } else if (isSignificantlyOlder) {
            return currentBestLocation;
        }

        // Accuracy is a radius in metres, lower is better. The int cast truncates, so 10.4 against
        // 10.9 gives -0.5, which becomes 0 and counts as equal.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isVeryInaccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

        // Example: a fix 30 s newer with accuracy 50 against 20 has a delta of 30, so it is less
        // accurate but not very inaccurate, and it is taken only if both fixes come from the same
        // provider.
        if (isMoreAccurate) {
            return newLocation;
        } else if (isMoreRecent && !isLessAccurate) {
            return newLocation;
        } else if (isMoreRecent && !isVeryInaccurate && isFromSameProvider) {
            return newLocation;
        } else {
            return currentBestLocation;
        }
    }

    /**
     * A twelve-digit minute stamp in the default time zone and locale.
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
    }

    @SuppressWarnings("deprecation")
    public static Date parseYearMonth(String yearMonth) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
            calendar.setTime(format.parse(yearMonth));
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        } catch (Exception e) {
            return calendar.getTime();
        }
        return calendar.getTime();
    }

    @SuppressWarnings("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            Location gpsLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ?
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location networkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;

            if (gpsLocation != null) {
                location = pickBetterLocation(gpsLocation, networkLocation);
            } else if (networkLocation != null) {
                location = networkLocation;
            }
        } catch (Exception e) {
            return location;
        }
        return location;
    }

    /**
     * Loads pay-method settings from the "MPayMethod" key in the PickTeam preferences into
     * app.payMethod. An empty value uses the built-in JSON. A stored value that fails to parse is
     * replaced by the same built-in JSON. If even that fails, app.payMethod is set to null.
     */
    public static void loadMPayMethod(FragmentActivity activity) {
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        SharedPreferences prefs = activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
        String methodJson = prefs.getString("MPayMethod", "");

        if (methodJson.length() == 0) {
            // The built-in default has status "OK" and a dataList of two methods, code "credit"
            // with type 1 and code "signing" with type 3, plus several description strings.
            methodJson = "{\"dataList\":[{\"code\":\"credit\",\"title\":\"信用卡支付\",\"type\":\"1\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請選一張卡，按『掃司機QR碼』或『輸入司機代碼』。用紅利點抵車資請按『用紅利』。\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"0\",\"osDrive\":\"0\"},{\"code\":\"signing\",\"title\":\"企業電子簽單\",\"type\":\"3\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請下方選一張電子簽單\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"1\",\"osDrive\":\"0\"}],\"normalTranc\":\"付款授權中，請稍後\",\"pollAmountDesc\":\"請提醒司機輸入金額\",\"needAcmountTransactDesc\":\"先請司機輸入金額後，再等待付款授權完\",\"status\":\"OK\",\"mainDescript\":\"178 Pay是路邊招車或現金叫車上車後，要更改成電子付款時使用。如您叫車時，已指定信用卡或電子簽單，就能直接電子付款，不必用178 Pay更改。\\r\\n\\r\\n如需用178 Pay 改電子付款方式，請您\\r\\n(1) 選定信用卡或電子簽單，\\r\\n(2) 掃司機QR碼或輸入司機代碼。\\r\\n\\r\\n如有疑問，請手機直撥55000由客服專員協助。\",\"needAmountDesc\":\"按下一步後，由司機輸入\"}";
        }

        try {
            JSONObject mpayMethodObj = new JSONObject(methodJson);
            app.payMethod = new MPayMethod(mpayMethodObj);
        } catch (Exception e) {
            try {
                methodJson = "{\"dataList\":[{\"code\":\"credit\",\"title\":\"信用卡支付\",\"type\":\"1\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請選一張卡，按『掃司機QR碼』或『輸入司機代碼』。用紅利點抵車資請按『用紅利』。\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"0\",\"osDrive\":\"0\"},{\"code\":\"signing\",\"title\":\"企業電子簽單\",\"type\":\"3\",\"urlFirst\":\"0\",\"url\":\"\",\"desc\":\"請下方選一張電子簽單\",\"couponAllowed\":\"0\",\"ccReward\":\"0\",\"currency\":\"0\",\"adType\":\"\",\"noDiscount\":\"1\",\"osDrive\":\"0\"}],\"normalTranc\":\"付款授權中，請稍後\",\"pollAmountDesc\":\"請提醒司機輸入金額\",\"needAcmountTransactDesc\":\"先請司機輸入金額後，再等待付款授權完\",\"status\":\"OK\",\"mainDescript\":\"178 Pay是路邊招車或現金叫車上車後，要更改成電子付款時使用。如您叫車時，已指定信用卡或電子簽單，就能直接電子付款，不必用178 Pay更改。\\r\\n\\r\\n如需用178 Pay 改電子付款方式，請您\\r\\n(1) 選定信用卡或電子簽單，\\r\\n(2) 掃司機QR碼或輸入司機代碼。\\r\\n\\r\\n如有疑問，請手機直撥55000由客服專員協助。\",\"needAmountDesc\":\"按下一步後，由司機輸入\"}";
                app.payMethod = new MPayMethod(new JSONObject(methodJson));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                app.payMethod = null;
            }
        }
    }

    /**
     * Second-precision stamp with dashes and colons, in the default time zone.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Ten-digit stamp without the year, from month to second.
     */
    public static String getCurrentShortTimestamp() {
        return new SimpleDateFormat("MMddHHmmss").format(new Date());
    }

    /**
     * Returned as an array for TextView.setFilters, which replaces any filters already on the
     * view.
     */
    public static InputFilter[] getPhoneInputFilters() {
        return new InputFilter[] {createPhoneNumberFilter()};
    }

    /**
     * Returns the saved default card if its id from "BankSetting" matches one of cardTypes and its
     * filter mode is 0. Otherwise it takes the first card from listCardsByFilter(cardTypes, 0) and
     * saves that card's id as the new default. Returns null when no card qualifies. The store is
     * opened and closed around each query.
     */
    public static PayCardBean loadDefaultCard(Context context, ArrayList<String> cardTypes) {
        PayCardBean defaultCard = null;
        PayCardStore cardStore = new PayCardStore(context);
        SharedPreferences sharedPref = context.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        String savedCardId = sharedPref.getString("id", "");

        if (!"".equals(savedCardId)) {
            cardStore.open();
            defaultCard = cardStore.findCardByTypes(savedCardId, cardTypes);
            cardStore.close();

            // A saved card found with a non-zero filter mode is not returned; the code falls
            // through and may overwrite the saved id with the first available card.
            if (defaultCard != null && defaultCard.getFilterMode() == 0) {
                return defaultCard;
            }
        }

        cardStore.open();
        ArrayList<PayCardBean> availableCards = cardStore.listCardsByFilter(cardTypes, 0);
        cardStore.close();

        if (availableCards.size() > 0) {
            defaultCard = availableCards.get(0);
            // apply writes asynchronously, so the new id may not be on disk yet when this method
            // returns.
            sharedPref.edit().putString("id", defaultCard.getId()).apply();
        }

        return defaultCard;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The window token comes from the focused view, so with nothing focused there is nothing
        // to hide and the call is skipped.
        if (view == null) {
            return;
        }

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True only for a non-empty name whose joined path under the files directory exists. Unlike
     * isInFilesDir, it does not check where that path resolves.
     */
    public static boolean isFileCached(Context context, String filename) {
        if (filename != null && filename.length() != 0) {
            File file;
            try {
                file = new File(context.getFilesDir() + "/" + filename);
            } catch (Exception e) {
                return false;
            }
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves both paths canonically and returns true only when the target's direct parent is the
     * files directory. "logo.png" passes, while "sub/logo.png" and "../logo.png" fail. Null, empty
     * names and IOException all give false.
     */
    private static boolean isInFilesDir(Context context, String filename) {
        if (filename == null || filename.length() == 0) {
            return false;
        }
        try {
            File base = context.getFilesDir().getCanonicalFile();
            File target = new File(base, filename).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isGpsEnabled(Context context) {
        // Unlike isLocationEnabled, only the GPS provider counts here.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Null-safe comparison in which two null providers count as the same.
     */
    public static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * The hint text is the same whatever showRegisterAlways is. Choosing to register also clears
     * the PickTeam preferences.
     */
    public static void showLoginRequired(final Context context, boolean showRegisterAlways) {
        String message = context.getString(R.string.login_register_hint);
        // The first button dismisses the dialog; the second starts phone registration and then
        // clears the PickTeam preferences.
        DialogUtils.showSecondButtonDialog(
                context, context.getString(R.string.note), message,
                context.getString(R.string.later), context.getString(R.string.login_register_to_register),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, ActivityPhoneRegister.class);
                        context.startActivity(intent);
                        context.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().clear().apply();
                    }
                }, -1);
    }

    /**
     * Clears six preference files, reloads the app's PickTeam state, drops the work cache and
     * current work, and empties the card, call, history and favourite stores. When updateToken is
     * set it also closes the task's activities and opens PickTeam with auto_login false. Address
     * history is cleared last in both cases.
     */
    public static void logoutAndClear(final Activity activity, boolean updateToken) {
        activity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("Recommend", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE).edit().clear().apply();
        TaxiApp app = (TaxiApp) activity.getApplicationContext();
        // Runs after the preference files are cleared, so whatever it loads comes from the emptied
        // files.
        app.loadPickTeamPrefs();
        app.setWorkCache(null);
        app.setCurrentWork(null);
        PayCardStore pcs = new PayCardStore(activity);
        pcs.open();
        pcs.deleteAllCards();
        pcs.close();
        CallStore cs = new CallStore(activity);
        cs.open();
        cs.deleteAll();
        cs.close();
        HistoryDao hd = new HistoryDao(activity);
        hd.open();
        hd.deleteAll();
        hd.close();
        FavoriteEditor fe = new FavoriteEditor(activity);
        fe.open();
        fe.deleteAll();
        fe.close();

        if (updateToken) {
            Intent intent = new Intent(activity, PickTeam.class);
            Bundle extras = new Bundle();
            extras.putBoolean("auto_login", false);
            intent.putExtras(extras);
            // finishAffinity closes this activity and those below it in the task; the PickTeam
            // start that follows becomes the visible screen.
            activity.finishAffinity();
            activity.startActivity(intent);
        }

        // Finishing an activity does not stop the running method, so address history is still
        // cleared after finishAffinity when updateToken is true.
        AddressHistoryDao addressData = new AddressHistoryDao(activity);
        addressData.open();
        addressData.clearAll();
        addressData.close();
    }
}
