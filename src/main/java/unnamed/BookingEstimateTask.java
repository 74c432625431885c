/*
 * Gets a fare estimate from the booking service on a background thread and passes the result to a
 * callback on the main thread. doInBackground takes one of two paths. For a read-back it sends a
 * GET with only a fare id. Otherwise it builds a JSON body and POSTs it. That body combines the
 * route from the BookingRequest builder methods with payment, voucher, pickup-site and guide
 * blocks, drawn from request fields, the shared AppState.dispatchInfo and the app's member info. A
 * 200 reply gives a full BookingEstimate and a 400 reply gives an error estimate; other statuses
 * and all exceptions give null, which onPostExecute still hands to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingEstimate;
import com.obtetec.GetTaxi.data.BookingOtherFee;
import com.obtetec.GetTaxi.data.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each execute call produces one estimate: only the first BookingRequest passed in is read, and
 * any others are ignored.
 */
public class BookingEstimateTask extends AsyncTask<BookingEstimateTask.BookingRequest, Void, BookingEstimate> {
    /**
     * Supplies the member's dispatch fee, the selected ticket id and the SharedPreferences in
     * which the last used card is remembered.
     */
    public TaxiApp taxiApp;
    /**
     * Gets the estimate, or null after any failure, on the main thread; when the field is null the
     * result is dropped.
     */
    public ResultCallback<BookingEstimate> callback;

    /**
     * The parameter is a raw ResultCallback, so assigning it to the typed field is unchecked; the
     * callback must accept a BookingEstimate.
     */
    public BookingEstimateTask(TaxiApp taxiApp, ResultCallback callback) {
        this.taxiApp = taxiApp;
        this.callback = callback;
    }

    @Override
    public BookingEstimate doInBackground(BookingEstimateTask.BookingRequest... bookingRequests) {
        // Created before the try so the catch block can read its URL and last response body for
        // the error log.
        SimpleHttpClient httpClient = new SimpleHttpClient();

        try {
            // 建立查詢參數的 JSON 物件
            BookingRequest request = bookingRequests[0];
            // The GET read-back and the POST estimate both go to this one endpoint.
            String url = "https://booking-api.example/api/v8.0/estimate";
            // A request made from a fare id alone (a link into the booking page) reads that
            // estimate back instead of asking for a new one.
            if (request.fareId != null) {
                // The read-back sends only FareId; no route, payment or voucher data is built on
                // this path.
                HashMap<String, String> query = new HashMap<>();
                query.put("FareId", request.fareId);
                httpClient.getWithParams(url, query);
                // The body is parsed before the status is checked, so a non-JSON reply throws into
                // the catch and the result is null.
                JSONObject estimate = new JSONObject(httpClient.getResponseBody());
                // On this path a 400 gives null, whereas the POST path below turns a 400 into an
                // error estimate.
                return httpClient.getResponseCode() == 200 ? new BookingEstimate(estimate) : null;
            }

            // Keys are the service's field names, so renaming any of them changes the request the
            // server receives.
            JSONObject params = new JSONObject();
            params.put("Type", request.type);
            params.put("DateTime", request.dateTime);
            params.put("InTime", request.inTime);
            // The first address is the pickup, the last is the drop-off and those in between are
            // midways; with a single address, pickup and drop-off are the same entry, and an empty
            // list throws and ends in the catch.
            params.put("OnTaxi", request.buildOriginJson(request.addresses));
            params.put("Midways", request.buildMidwayJson(request.addresses));
            params.put("OffTaxi", request.buildDestinationJson(request.addresses));
            params.put("Hours", request.hours);
            params.put("Name", request.name);
            params.put("Phone", request.phone);
            params.put("CallPhone", request.callPhone);
            params.put("Memo", request.memo);
            params.put("Passengers", request.passengers);
            params.put("Baggage", request.baggage);
            params.put("CarTypeId", request.carTypeId);
            params.put("OtherFeeList", request.buildOtherFeeArray(request.otherFees));
            // If the source matched none of the constructor's cases, carClass is null, and
            // org.json's put with a null value leaves the key out of the body.
            params.put("Class", request.carClass);
            params.put("Platform", "Android");
            params.put("Source", request.source);
            // A new random UUID is generated per call, so two estimates for identical requests
            // never share a FareId.
            params.put("FareId", UUID.randomUUID().toString());
            params.put("PartnerSn", request.partnerSn);
            params.put("APUCarType", request.apuCarType);
            // IsInAirport is sent only with a non-empty terminal; otherwise both keys are missing
            // rather than false.
            if (request.airportTerminal != null && request.airportTerminal.length() > 0) {
                params.put("IsInAirport", true);
                params.put("AirportTerminal", request.airportTerminal);

            }
            // The member's dispatch fee is sent only when the request does not hide it, the pay UI
            // is neither 4 nor 8, and the fee is positive; for example a fee of 0 or a hidden-fee
            // request adds no disp_fee.
            if (!request.dispFeeHidden && !(request.payMethod.getPayUi() == 4 || request.payMethod.getPayUi() == 8) && Integer.valueOf(taxiApp.getMemberInfo().getDispFee()) > 0) {
                params.put("disp_fee", taxiApp.getMemberInfo().getDispFee());
            }

            // 刷卡
            JSONObject payInfo = new JSONObject();
            JSONObject pay = new JSONObject();
            JSONObject ezpay = new JSONObject();
            JSONObject icpay = new JSONObject();
            JSONObject ccard = new JSONObject();
            JSONObject voucher = new JSONObject();
            JSONObject dpoint = new JSONObject();

            // pay物件
            pay.put("pay_method", String.valueOf(request.payMethod.getPayUi()));  //付款方式
            // Starts blank and is filled in below only for card-backed payments that are Android
            // Pay or third-party pay.
            pay.put("pay_method_v2", "");   //付款方式v2
            pay.put("tip", ""); // 小費
            pay.put("memo", ""); //付款的備註欄
            pay.put("dynamic_flag_flag", request.payMethod.getDynamicFlagFlag()); //動態加價開關 含開關
            pay.put("dynamic_flag", request.payMethod.getDynamicFlag()); //動態加價
            pay.put("dispatch_cond_flag", request.payMethod.getDispatchCondFlag());  //排點派遣費開關
            pay.put("dispatch_cond", request.payMethod.getDispatchCond());  //排點派遣費
            pay.put("data_fleet_flag", request.payMethod.getFleetFlag());  //排點車隊要求條件開關
            pay.put("data_fleet", request.payMethod.getFleet());  //排點車隊要求條件

            // The e-wallet version marker depends on the pay UI: 5 and 7 each get their own value,
            // and pay UI 4 with signing mode "2" gets the same value as 5 further down.
            if (request.payMethod.getPayUi() == 5) {
                pay.put("ver_e-wallet", "20220411");
            } else if (request.payMethod.getPayUi() == 7) {
                pay.put("ver_e-wallet", "dpointP2");
            }

            // The card fields start blank with the gateway already set, so non-card payments still
            // send a complete ccard object.
            ccard.put("card_no", "");
            ccard.put("card_no_4", "");
            ccard.put("card_no_6", "");
            ccard.put("card_type", "");
            ccard.put("cc_reward", "");
            ccard.put("cc_key", "");
            ccard.put("cc_token", "");
            ccard.put("cc_gw", "tappay");

            // A card is read for pay UI 1 and 8. For pay UI 4 it is read only when the signing
            // mode is "3" and the stored credit card exists and is not third-party. For pay UI 4
            // this test needs AppState.dispatchInfo and its signing to be set.
            if (request.payMethod.getPayUi() == 1 || ((request.payMethod.getPayUi() == 4 && AppState.dispatchInfo.getSigning().getMode().equals("3") && AppState.dispatchInfo.getCreditCard() != null && !AppState.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) || request.payMethod.getPayUi() == 8)) {
                PayCardBean payCardBean = null;
                // Pay UI 8 takes the reimburse card, and every other matching case takes the
                // regular credit card.
                if (request.payMethod.getPayUi() == 8) {
                    payCardBean = AppState.dispatchInfo.getReimburseCardBean();
                } else {
                    payCardBean = AppState.dispatchInfo.getCreditCard();
                }
                // There are three card kinds. Android Pay sends only its type as pay_method_v2.
                // Third-party pay sends its card number as pay_method_v2 and its token in ezpay or
                // icpay. Any other card fills the ccard block.
                if ("ANDROIDPAY".equals(payCardBean.getCardType())) {
                    pay.put("pay_method_v2", payCardBean.getCardType());
                } else if ("ThirdPay".equals(payCardBean.getCardType())) {
                    pay.put("pay_method_v2", payCardBean.getCardNum());

                    // A third-party name other than these two still sets pay_method_v2 but leaves
                    // both token objects empty.
                    if ("ezpay".equals(payCardBean.getCardNum())) {
                        ezpay.put("token", payCardBean.getCardToken());
                    } else if ("icashpay".equals(payCardBean.getCardNum())) {
                        icpay.put("token", payCardBean.getCardToken());
                    }
                } else {
                    String card_no = payCardBean.getCardNum();
                    // card_no carries the encoded number, while the head and tail fields below are
                    // cut from the plain number.
                    ccard.put("card_no", payCardBean.getEncodeNum());    //卡號
                    // The tail length depends on the card type: "AE" keeps the last 5 characters
                    // and other types keep 4. For example, a 16-digit number yields digits 13–16
                    // here and digits 1–6 in card_no_6, so the number must have at least six
                    // characters or substring throws.
                    ccard.put("card_no_4", card_no.substring(card_no.length() - ("AE".equals(payCardBean.getCardType()) ? 5 : 4)));    //卡號後四碼
                    ccard.put("card_no_6", card_no.substring(0, 6));    //卡號前六碼
                    ccard.put("card_type", payCardBean.getCardType());    //卡別
                    ccard.put("cc_reward", AppState.dispatchInfo.isCreditCardBonus() ? "1" : "");    //是否回饋
                    ccard.put("cc_key", payCardBean.getCardKey());
                    ccard.put("cc_token", payCardBean.getCardToken());
                    ccard.put("cc_gw", "tappay");    //金流

                    // Stores the card's id under recentUsedCard in the BusSetting preferences.
                    // apply writes asynchronously, and this runs before the request is sent, so a
                    // failed estimate still updates the stored card.
                    SharedPreferences busSetting = taxiApp.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = busSetting.edit();
                    editor.putString("recentUsedCard", String.valueOf(payCardBean.getId()));
                    editor.apply();
                }
            }

            PaySigningBean paySigning = null;
            // Pay UI 8 takes the reimburse signing and pay UI 4 takes the regular signing; every
            // other pay UI leaves paySigning null and gets the blank voucher below.
            if (request.payMethod.getPayUi() == 4 || request.payMethod.getPayUi() == 8) {
                if (request.payMethod.getPayUi() == 8) {
                    paySigning = AppState.dispatchInfo.getReimburseSigning();
                } else {
                    paySigning = AppState.dispatchInfo.getSigning();
                    // Signing mode "2" on pay UI 4 adds the same e-wallet marker as pay UI 5.
                    if (paySigning.getMode().equals("2")) {
                        pay.put("ver_e-wallet", "20220411");
                    }
                }
            }

            // Read for every request, but used only inside the filled-voucher branch.
            PpeNegoMsgBean ppeNegoMsgBean = AppState.dispatchInfo.getNego();

            // The voucher is filled only when a signing was found; the pay UI test repeats the one
            // above, so in effect a non-null signing decides it.
            if (paySigning != null && (request.payMethod.getPayUi() == 4 || request.payMethod.getPayUi() == 8)) {
                voucher.put("id", paySigning.getSigningNo()); //差補簽帳號
                voucher.put("isNewVersion", paySigning.isNewVersion());    //單據開關
                voucher.put("dynamic_flag", paySigning.getDynamicFlag());
                voucher.put("dynamic_flag_flag", paySigning.getDynamicFlagFlag());
                voucher.put("dispatch_cond", paySigning.getCond());
                voucher.put("dispatch_cond_flag", paySigning.getCondFlag());
                // In the free-text fields (department, memo, project id, reason), the pipe,
                // backslash and slash are replaced by their full-width forms; for example "A/B"
                // becomes "A／B". Each of these getters must return non-null, because replace on
                // null throws and the whole estimate then ends as null.
                voucher.put("depno", paySigning.getDepartment().replace("|", "｜").replace("\\", "＼").replace("/", "／"));   //部門
                voucher.put("pp_memo", paySigning.getMemo().replace("|", "｜").replace("\\", "＼").replace("/", "／"));   //建議代號備註
                voucher.put("bill_type", paySigning.getMode());   //撥單方式
                voucher.put("ppe_comid", paySigning.getCompanyId());
                voucher.put("discount_percent", paySigning.getDiscountPercent());
                voucher.put("lmtgrp", paySigning.getLmtgrp());

                //是否協商
                if (ppeNegoMsgBean != null) {
                    voucher.put("nego", "Y");
                    voucher.put("nego_fee", ppeNegoMsgBean.getPrice());
                    voucher.put("memo", ppeNegoMsgBean.getDrvMemo());
                    voucher.put("nego_on_addr", ppeNegoMsgBean.getOnAddr());
                    voucher.put("nego_of_addr", ppeNegoMsgBean.getOfAddr());
                } else {
                    voucher.put("nego", "N");
                    voucher.put("nego_fee", "");
                    voucher.put("memo", "");
                    voucher.put("nego_on_addr", "");
                    voucher.put("nego_of_addr", "");
                }

                voucher.put("prj_id", paySigning.getProjectId().replace("|", "｜").replace("\\", "＼").replace("/", "／"));   //專案代號
                voucher.put("reason", paySigning.getReason().replace("|", "｜").replace("\\", "＼").replace("/", "／"));   //出差事由

                // 單據開關符合的話再看任務
                if (paySigning.isNewVersion() && paySigning.getSigningTask() == null && paySigning.getTasks() != null && paySigning.getTasks().size() > 0) {
                    paySigning.setSigningTask(paySigning.getTask(0));
                }

                //任務設定
                if (paySigning.getSigningTask() != null) {
                    SigningTask task = paySigning.getSigningTask();
                    voucher.put("taskId", task.getTaskId());
                    voucher.put("Name", task.getName());
                    voucher.put("coride_flag", task.isCorideFlag()); //拼車
                    voucher.put("accum_quota_flag", task.isAccumQuotaFlag());    //累積儲值金
                    voucher.put("task_quote", task.getTaskQuota());    //申請相同任務次數

                    //每日可搭車
                    voucher.put("aid_mode", task.getAidMode());  //限制方式
                    voucher.put("aid_period", task.getAidPeriod());   //限制天數
                    voucher.put("aid_maxamt", task.getAidMaxAmt());
                    voucher.put("aid_percent", task.getAidPercent());
                    //每趟可搭乘金額
                    voucher.put("aid_deductible", task.getAidDeductible());   //預設金額
                    //共乘
                    voucher.put("trip_limit", task.isTripLimit());    //共乘
                    //共乘次數
                    voucher.put("trip_no", task.getTripNo());
                    //共乘天數
                    voucher.put("trip_period", task.getTripPeriod());
                    voucher.put("car_type", task.getCarType());   //車型

                    //快捷叫車控制
                    voucher.put("sh_pax_quote", task.getShPaxQuote());   //同行人數
                    voucher.put("sh_max_pax", task.getShMaxPax());   //共乘人數

                    //總額度管理
                    voucher.put("total_maxamt", task.getTotalMaxAmt());
                    voucher.put("total_period", task.getTotalPeriod());
                    //座標限制
                    voucher.put("loc_limit", task.isLocLimit());
                }
            } else {
                // The blank voucher has fewer keys than the filled one: isNewVersion, the nego
                // address keys and all task keys are missing.
                voucher.put("id", "");   //差補簽帳號
                voucher.put("nego", "");   //否是協商
                voucher.put("nego_fee", "");   //協商金額
                voucher.put("dynamic_flag", "");    //動態
                voucher.put("dynamic_flag_flag", "");    //動態開關
                voucher.put("dispatch_cond", "");  //排點派遣費
                voucher.put("dispatch_cond_flag", ""); //排點派遣費開關
                voucher.put("depno", "");   //部門
                voucher.put("memo", "");   //系統備註
                voucher.put("pp_memo", "");   //建議代號備註
                voucher.put("prj_id", "");   //專案代號
                voucher.put("reason", "");   //出差事由
                voucher.put("bill_type", "");   //撥單方式
                voucher.put("ppe_comid", "");   //商編
                voucher.put("discount_percent", "");   //費率
                voucher.put("lmtgrp", "");   //限制群組
            }

            // The ticket id is sent only for pay UI 7 with a non-empty selection;
            // getSelectedTicketId must not return null here.
            if (request.payMethod.getPayUi() == 7 && taxiApp.getSelectedTicketId().length() > 0) {
                dpoint.put("TicketId", taxiApp.getSelectedTicketId());
            }

            payInfo.put("pay", pay);
            payInfo.put("ccard", ccard);
            payInfo.put("ezpay", ezpay);
            payInfo.put("icpay", icpay);
            payInfo.put("dpoint", dpoint);
            payInfo.put("coupon", "");
            payInfo.put("voucher", voucher);  //差補簽

            // When disabled, the built payInfo is discarded, but side effects above still happen,
            // such as storing the recent card or choosing a signing task.
            if (request.payInfoEnabled) {
                params.put("PayInfo", payInfo);
            }

            //郵遞區號
            if (request.postalCode != null && request.postalCode.length() > 0) {
                params.put("pc", request.postalCode);
            }

            // The pickup-site block is sent only when the first address has dispatch data with a
            // non-empty alert; the boolean flags are sent as the strings "1" or "0".
            if (request.addresses.get(0).getDph() != null && request.addresses.get(0).getDph().getAlert() != null && request.addresses.get(0).getDph().getAlert().length() > 0) {
                JSONObject dh_site = new JSONObject();
                dh_site.put("dispatch_cond", request.addresses.get(0).getDph().getCond());//車隊排點條件 (車隊編號)
                dh_site.put("dispatch_cond_flag", request.addresses.get(0).getDph().getCondFlag() ? "1" : "0");//車隊排點檢查機制 (是否發聲明)
                dh_site.put("dynamic_flag", request.addresses.get(0).getDph().getDynamicFlag());//動態加價條件 (車隊編號)
                dh_site.put("dynamic_flag_flag", request.addresses.get(0).getDph().getDynamicFlagFlag() ? "1" : "0");//動態加價檢查機制 (是否發聲明)
                dh_site.put("Alert", request.addresses.get(0).getDph().getAlert());//機場用車聲明
                dh_site.put("Url", request.addresses.get(0).getDph().getUrl());//機場用車聲明url
                dh_site.put("fleet_id", request.addresses.get(0).getDph().getFleetId());
                dh_site.put("fleet_id_flag", request.addresses.get(0).getDph().isFleetIdFlag() ? "1" : "0");
                params.put("dph_site", dh_site);
            }

            // CarDphTypeId is 2 when the pickup's fleet id is "B330" and 1 in every other case,
            // including when the pickup has no dispatch data or fleet id.
            if (request.addresses.get(0).getDph() != null && request.addresses.get(0).getDph().getFleetId() != null && request.addresses.get(0).getDph().getFleetId().equals("B330")) {
                params.put("CarDphTypeId", 2);
            } else {
                params.put("CarDphTypeId", 1);
            }


            // The guide block comes only from the pickup address; guides on midways or the
            // drop-off are not sent.
            if (request.addresses.get(0).getGuide() != null) {
                JSONObject guideJSONObject = new JSONObject();
                guideJSONObject.put("Url", request.addresses.get(0).getGuide().getGuideUrl());
                guideJSONObject.put("driver", request.addresses.get(0).getGuide().getDriverMsg());
                guideJSONObject.put("user", request.addresses.get(0).getGuide().getUserMsg());
                params.put("guide", guideJSONObject);
            }

            // A null flight number leaves the key out, because org.json's put with a null value
            // drops it.
            params.put("FlightNumber", request.flightNumber);

            // Uses the same test as the CarDphTypeId choice above, so DesignateRentCar is true
            // exactly when CarDphTypeId is 2.
            boolean designateB330 = (request.addresses.get(0).getDph() != null && request.addresses.get(0).getDph().getFleetId() != null && request.addresses.get(0).getDph().getFleetId().equals("B330"));  //是否指定B330
            params.put("DesignateRentCar", designateB330);


            httpClient.setUrl(url);
            // The reply is parsed before its status is checked, so a non-JSON error page throws
            // into the catch.
            httpClient.post(params.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            JSONObject bookingInfo = new JSONObject(httpClient.getResponseBody());

            // Only 200 and 400 produce an estimate; any other status returns null without a log
            // entry.
            if (httpClient.getResponseCode() == 200) {
                return new BookingEstimate(bookingInfo);
            } else if (httpClient.getResponseCode() == 400) {
                // The error estimate copies only the fields below from the reply; everything else
                // keeps the no-argument constructor's defaults.
                BookingEstimate bookingEstimate = new BookingEstimate();
                bookingEstimate.setStatus("Err");
                bookingEstimate.setMsg(bookingInfo.optString("Msg"));
                // Missing or non-positive EstHours become 0. optDouble returns NaN when the key is
                // missing, and NaN > 0 is false, so that case also gives 0.
                bookingEstimate.setEstHours((bookingInfo.optDouble("EstHours") > 0) ? (bookingInfo.optDouble("EstHours")) : 0);
                bookingEstimate.setTimeNotAllow(bookingInfo.optBoolean("IsTimeNotAllow"));
                bookingEstimate.setNotYetStartedSn(bookingInfo.optInt("NotYetStartedSn"));
                bookingEstimate.setShiftToImmediatelyDispatch(bookingInfo.optBoolean("ShiftToImmediatelyDispatch"));
                bookingEstimate.setNeedBook(bookingInfo.optBoolean("IsNeedBook"));
                // optJSONObject returns null when Book is missing or is not an object.
                bookingEstimate.setBook(bookingInfo.optJSONObject("Book"));
                bookingEstimate.setFixRoute(bookingInfo.optBoolean("IsFixRoute"));
                return bookingEstimate;
            }

            return null;
        } catch (Exception e) {
            String url = httpClient.getUrl();
            String response = httpClient.getResponseBody();
            ErrorLogger.log(e, "url", url, "response", response);
        }

        return null;
    }

    @Override
    public void onPostExecute(BookingEstimate bookingEstimate) {
        super.onPostExecute(bookingEstimate);

        if (null != callback) {
            callback.onResult(bookingEstimate);
        }
    }


    /**
     * A non-static inner class, so it can be created only through a BookingEstimateTask instance.
     * It holds either a fare id alone or the full route, passenger and payment data, and
     * doInBackground chooses its path by whether fareId is null.
     */
    public class BookingRequest {
        private String type;    //叫車
        private String dateTime;
        private ArrayList<Address> addresses;
        private int hours;
        private String name;
        private String phone;
        private String callPhone;
        private String memo;
        private int passengers;
        private int baggage;
        private int carTypeId;
        private ArrayList<BookingOtherFee> otherFees;
        private String carClass;
        private String source;
        private String inTime;
        /**
         * Maps an address index to that stop's contact, phone and floor, packed in one string that
         * getExtraField splits.
         */
        private HashMap<Integer, String> extraInfo;
        /**
         * Stays 0 unless the overload that takes partnerSn is used.
         */
        private int partnerSn;
        private String postalCode;
        private String apuCarType;
        private String airportTerminal;
        private boolean dispFeeHidden;
        private String flightNumber;
        private PayMethod payMethod;
        private boolean payInfoEnabled;
        private String fareId;

        /**
         * Every other field keeps its default, so this request works only on the read-back path;
         * on the POST path the null address list would throw.
         */
        public BookingRequest(String fareId) {
            this.fareId = fareId;
        }

        /**
         * Delegates to the overload without partnerSn and then sets partnerSn; postalCode is set
         * again with the same value.
         */
        public BookingRequest(String type, String dateTime, ArrayList<Address> addresses, int hours,
                              String name, String phone, String callPhone, String memo,
                              int passengers, int baggage, int carTypeId, ArrayList<BookingOtherFee> otherFees,
                              String source, String inTime, HashMap<Integer, String> extraInfo,
                              int partnerSn, String apuCarType, String airportTerminal,
                              PayMethod payMethod, boolean payInfoEnabled, boolean dispFeeHidden, String postalCode, String flightNumber) {
            this(type, dateTime, addresses, hours, name, phone, callPhone, memo, passengers, baggage, carTypeId, otherFees, source, inTime, extraInfo, apuCarType, airportTerminal, payMethod, payInfoEnabled, dispFeeHidden, postalCode, flightNumber);
            this.partnerSn = partnerSn;
            this.postalCode = postalCode;
        }

        public BookingRequest(String type, String dateTime, ArrayList<Address> addresses, int hours,
                              String name, String phone, String callPhone, String memo,
                              int passengers, int baggage, int carTypeId, ArrayList<BookingOtherFee> otherFees,
                              String source, String inTime, HashMap<Integer, String> extraInfo,
                              String apuCarType, String airportTerminal, PayMethod payMethod, boolean payInfoEnabled, boolean dispFeeHidden, String postalCode, String flightNumber) {
            this.type = type;
            this.dateTime = dateTime;
            this.addresses = addresses;
            this.hours = hours;
            this.name = name;
            this.phone = phone;
            this.callPhone = callPhone;
            this.memo = memo;
            this.passengers = passengers;
            this.baggage = baggage;
            this.carTypeId = carTypeId;
            this.otherFees = otherFees;
            this.source = source;
            // carClass follows source: six sources map to "178", while "168" and "173" map to
            // themselves. Any other source leaves carClass null, and a null source throws
            // NullPointerException in the switch.
            switch (source) {
                case "tmcCallCar":
                case "178":
                case "ataxi":
                case "mtaxi":
                case "ftaxi":
                case "123":
                    this.carClass = "178";
                    break;
                case "168":
                    this.carClass = "168";
                    break;
                case "173":
                    this.carClass = "173";
                    break;
            }
            this.inTime = inTime;
            this.extraInfo = extraInfo;
            this.apuCarType = apuCarType;
            this.airportTerminal = airportTerminal;
            this.payMethod = payMethod;
            this.payInfoEnabled = payInfoEnabled;
            this.dispFeeHidden = dispFeeHidden;
            this.postalCode = postalCode;
            this.flightNumber = flightNumber;
        }

        /**
         * Sends only the ids of the selected fees, in list order; duplicates are kept, an empty
         * list gives an empty array and a null list throws.
         */
        public JSONArray buildOtherFeeArray(ArrayList<BookingOtherFee> otherFees) {
            ArrayList<Integer> feeIds = new ArrayList<>();
            for (int i = 0; i < otherFees.size(); i++) {
                BookingOtherFee fee = otherFees.get(i);
                feeIds.add(fee.getId());
            }

            JSONArray feeArray = new JSONArray();
            for (Integer id : feeIds) {
                feeArray.put(id);
            }
            return feeArray;
        }

        // 依地址序號取出聯絡人/電話/樓層，其他 key 原樣回傳
        public final String getExtraField(int address, String key) {
            String contact = "";
            String phone = "";
            String floor = "";

            if (extraInfo != null && extraInfo.size() > 0) {
                for (int currentKey : extraInfo.keySet()) {
                    String info = extraInfo.get(currentKey);

                    // An empty value for the index is skipped, so all three parts stay empty; a
                    // null value for the matching index would throw.
                    if (currentKey == address && info.length() > 0) {
                        String[] contactInfo = info.split("\ufe31");
                        contact = contactInfo.length > 0 ? contactInfo[0] : "";
                        phone = contactInfo.length > 1 ? contactInfo[1] : "";
                        floor = contactInfo.length > 2 ? contactInfo[2] : "";
                    }
                }
            }

            switch (key) {
                case "contact":
                    return contact;
                case "phone":
                    return phone;
                case "floor":
                    return floor;
                default:
                    return key;
            }
        }

        /**
         * The pickup is addresses[0] and its extra fields use index 0; Name and Address both carry
         * the full address, and City is filled from getCountry.
         */
        public JSONObject buildOriginJson(ArrayList<Address> addresses) throws JSONException {
            JSONObject originJson = new JSONObject();
            originJson.put("Name", addresses.get(0).getFullAddress());
            originJson.put("Address", addresses.get(0).getFullAddress());
            originJson.put("City", addresses.get(0).getCountry());
            originJson.put("Area", addresses.get(0).getDistrict());
            originJson.put("Street", addresses.get(0).getStreet());
            originJson.put("Floor", getExtraField(0, "floor"));
            originJson.put("PostalCode", addresses.get(0).getPostalCode());
            originJson.put("Lat", addresses.get(0).getLatLng().latitude);
            originJson.put("Lng", addresses.get(0).getLatLng().longitude);
            originJson.put("Contact", getExtraField(0, "contact"));
            originJson.put("Phone", getExtraField(0, "phone"));
            originJson.put("visible", addresses.get(0).isVisible());
            originJson.put("short_address", addresses.get(0).getAddressText());
            return originJson;
        }

        /**
         * Midways are indexes 1 through size-2, and their extra fields are looked up by the same
         * index, so index numbering in extraInfo must match positions in the address list. With
         * two or fewer addresses the loop does not run and the array is empty.
         */
        public JSONArray buildMidwayJson(ArrayList<Address> addresses) throws JSONException {
            ArrayList<Address> midways = new ArrayList<>();

            if (addresses.size() > 2) {
                for (int i = 1; i < addresses.size() - 1; i++) {
                    midways.add(addresses.get(i));
                }
            }

            JSONArray midwayJson = new JSONArray();
            for (int i = 1; i < addresses.size() - 1; i++) {
                Address address = addresses.get(i);
                JSONObject midwayAddress = new JSONObject();

                midwayAddress.put("Name", address.getFullAddress());
                midwayAddress.put("Address", address.getFullAddress());
                midwayAddress.put("City", address.getCountry());
                midwayAddress.put("Area", address.getDistrict());
                midwayAddress.put("Street", address.getStreet());
                midwayAddress.put("Floor", getExtraField(i, "floor"));
                midwayAddress.put("PostalCode", address.getPostalCode());
                midwayAddress.put("Lat", address.getLatLng().latitude);
                midwayAddress.put("Lng", address.getLatLng().longitude);
                midwayAddress.put("Contact", getExtraField(i, "contact"));
                midwayAddress.put("Phone", getExtraField(i, "phone"));
                midwayAddress.put("visible", address.isVisible());
                midwayAddress.put("short_address", address.getAddressText());

                midwayJson.put(midwayAddress);
            }

            return midwayJson;
        }

        /**
         * The drop-off is the last address and its extra fields use index size-1; with a single
         * address it repeats the pickup's data, including its index-0 contact details.
         */
        public JSONObject buildDestinationJson(ArrayList<Address> addresses) throws JSONException {
            JSONObject destinationJson = new JSONObject();
            destinationJson.put("Name", addresses.get(addresses.size() - 1).getFullAddress());
            destinationJson.put("Address", addresses.get(addresses.size() - 1).getFullAddress());
            destinationJson.put("City", addresses.get(addresses.size() - 1).getCountry());
            destinationJson.put("Area", addresses.get(addresses.size() - 1).getDistrict());
            destinationJson.put("Street", addresses.get(addresses.size() - 1).getStreet());
            destinationJson.put("Floor", getExtraField(addresses.size() - 1, "floor"));
            destinationJson.put("PostalCode", addresses.get(addresses.size() - 1).getPostalCode());
            destinationJson.put("Lat", addresses.get(addresses.size() - 1).getLatLng().latitude);
            destinationJson.put("Lng", addresses.get(addresses.size() - 1).getLatLng().longitude);
            destinationJson.put("Contact", getExtraField(addresses.size() - 1, "contact"));
            destinationJson.put("Phone", getExtraField(addresses.size() - 1, "phone"));
            destinationJson.put("visible", addresses.get(addresses.size() - 1).isVisible());
            destinationJson.put("short_address", addresses.get(addresses.size() - 1).getAddressText());
            return destinationJson;
        }
    }
}
