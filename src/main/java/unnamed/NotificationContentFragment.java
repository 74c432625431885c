/*
 * Shows one push notification passed in the fragment arguments under "push", marks it read in
 * local storage, and offers a button that routes to an app screen chosen by the notification's
 * page id. onCreateView inflates the layout, binds the views, wires the listeners and fills in the
 * text. The page button is made visible only when the page id is non-empty. Its click first
 * reports the id to the activity's tracker and then switches on it to open the matching screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PushRecBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationContentFragment extends BaseFragment {

    public MtaxiButton backButton;
    public MtaxiButton pageButton;
    public TextView notificationTitle;
    public TextView notificationMessage;
    public TextView notificationDate;
    /**
     * Set by showPushContent and read again by the page button's click handler, so the handler
     * relies on it having been loaded when the view was created.
     */
    public PushRecBean pushRec;

    public NotificationContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_notification_content, container, false);
        // Must come before the next two calls, because both read the view fields this assigns, and
        // those would still be null otherwise.
        bindViews(view);
        setClickListeners();
        showPushContent();
        return view;
    }

    public final void bindViews(View view) {
        backButton = (MtaxiButton) view.findViewById(R.id.btn_back);
        pageButton = (MtaxiButton) view.findViewById(R.id.btn_page);
        notificationTitle = (TextView) view.findViewById(R.id.notification_content_title);
        notificationMessage = (TextView) view.findViewById(R.id.notification_content_msg);
        notificationDate = (TextView) view.findViewById(R.id.notification_content_date);
    }

    public final void showPushContent() {
        // The notification arrives as a Serializable in the fragment arguments, so whoever creates
        // this fragment must store a PushRecBean under "push".
        pushRec = (PushRecBean) getArguments().getSerializable("push");
        notificationTitle.setText(pushRec.getTitle());
        notificationMessage.setText(pushRec.getMsg());
        notificationDate.setText(pushRec.getDate());

        // Visibility is only raised here, never lowered, so when there is no page id the button
        // keeps the state it has in the layout.
        if ((pushRec != null) && (pushRec.getPageId() != null) && (pushRec.getPageId().length() > 0)) {
            pageButton.setVisibility(View.VISIBLE);
        }
        // The store is opened for this single write and closed straight after it.
        PayCardStore pcs = new PayCardStore(activity);
        pcs.open();
        pcs.markPushRead(pushRec.getNotifyId());
        pcs.close();
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Page ids are matched exactly and case-sensitively; an unknown id falls to default and
        // does nothing beyond handleAdAction's own routing.
        pageButton.setOnClickListener(view -> {
            if (pushRec.getPageId() != null && !"".equals(pushRec.getPageId())) {
                ((ActionTracker) activity).handleAdAction(activity, 2, pushRec.getPageId(), "");
                switch (pushRec.getPageId()) {
                    case "bookinggeneral":
                        // The booking cases differ only in the list type string, and each passes
                        // null as the last argument.
                        TaxiUtils.openBookingList(app, getContext(), "General", null);
                        break;
                    case "bookingtour":
                        TaxiUtils.openBookingList(app, getContext(), "Tour", null);
                        break;
                    case "bookingairportpickup":
                        TaxiUtils.openBookingList(app, getContext(), "AirportPickUp", null);
                        break;
                    case "bookingairportseeoff":
                        TaxiUtils.openBookingList(app, getContext(), "AirportSeeOff", null);
                        break;
                    case "bookingdelivery":
                        TaxiUtils.openBookingList(app, getContext(), "Delivery", null);
                        break;
                    case "discount_record":
                        TaxiUtils.openDiscountRecord(app,getContext());
                        break;
                    case "discount_add":
                        TaxiUtils.openPointAdd(app, getContext());
                        break;
                    case "discount_usable":
                        TaxiUtils.openDiscountHistory(app,getContext());
                        break;
                    case "mpay":
                        // A null para skips the whole case, and an empty string reaches the JSON
                        // parser, which throws and leaves para null.
                        if (pushRec.getPara() != null) {
                            // Malformed JSON leaves para null, so the mpay page is then not opened
                            // at all.
                            JSONObject para = null;
                            try {
                                para = new JSONObject(pushRec.getPara());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (para != null) {
                                Bundle mpayArgs = new Bundle();
                                // Each value is copied only when it is non-empty, so a missing or
                                // blank JSON key leaves the matching Bundle key unset rather than
                                // storing an empty string.
                                String encode = para.optString("sh", "");
                                if (encode.length() > 0) {
                                    mpayArgs.putString("encode", encode);
                                }
                                String qrid = para.optString("Qrid", "");
                                if (qrid.length() > 0) {
                                    mpayArgs.putString("qrid", qrid);
                                }
                                // "amount" wins over "amt" whenever it is present: {"amt":"150"}
                                // has no "amount", so the fallback gives "150" and the Bundle gets
                                // amt=150, but {"amount":"","amt":"150"} gives "" and no amt is
                                // stored.
                                String amt = para.optString("amount", para.optString("amt",""));
                                if (amt.length() > 0) {
                                    mpayArgs.putString("amt", amt);
                                }
                                // Opened even when all three keys are missing, in which case the
                                // Bundle is empty.
                                TaxiUtils.openMpayPage(app, getContext(), mpayArgs);
                            }
                        }
                        break;
                    case "mpayqr":
                        TaxiUtils.openMpayQrPage(app, getContext());
                        break;
                    case "opencoupon":
                        // Stays empty when para is null or empty, fails to parse, or lacks the
                        // chosen key, because getString then throws and the catch keeps this
                        // default.
                        String cpnCode="";
                        if (pushRec.getPara() != null && pushRec.getPara().length() > 0) {
                            try {
                                JSONObject para = new JSONObject(pushRec.getPara());
                                // the code is under "cp", or under "coupon" when "cp" is absent
                                String codename = para.has("cp") ? "cp" : "coupon";
                                cpnCode = para.getString(codename);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every path through this case, so the coupon entry page opens
                        // with an empty code when none could be read.
                        TaxiUtils.openEnterCoupon(app, getContext(), 0, cpnCode);
                        break;
                    case "chkcoupon":
                        // Opens the same page as opencoupon, but with 1 instead of 0 and an empty
                        // code.
                        TaxiUtils.openEnterCoupon(app, getContext(), 1, "");
                        break;
                    case "referpage":
                        TaxiUtils.openShareCoupon(app, getContext());
                        break;
                    case "setcredit":
                        TaxiUtils.openMemberMenu(app, getContext());
                        break;
                    case "setemail":
                        TaxiUtils.openMemberMenuPlaceholder(app, getContext());
                        break;
                    case "remind":
                        activity.openHistoryTab();
                        break;
                    case "voucherCharge":
                        TaxiUtils.openPointAddPage(app, getContext());
                        break;
                    case "bookingstatelist":
                        // Passes the page id itself as the list type, unlike the other booking
                        // cases.
                        TaxiUtils.openBookingList(app, getContext(), "bookingstatelist", null);
                        break;
                    case "bookingnocar":
                        if (pushRec.getPara() != null) {
                            // The raw para string goes to the dialog unparsed, and a null para
                            // opens nothing.
                            activity.showBookingRemindDialog(pushRec.getPara());
                        }
                        break;
                    case "blacklist_drv":
                        TaxiUtils.openBlackListMenu(app,getContext());
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
