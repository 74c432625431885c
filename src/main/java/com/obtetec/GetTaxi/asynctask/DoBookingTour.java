/*
 * Creates a tour order. doInBackground assembles a JSON body from TourBookingParams, the app's
 * member info and the shared AppState.dispatchInfo, posts it, and maps the reply to a
 * TourBookingResult that onPostExecute passes to the callback. The payment part is built as
 * separate pay, ccard, ezpay, icpay, dpoint and voucher objects whose contents depend on the pay
 * method's getPayUi code. It is attached only when the params ask for it. Card and signing data
 * are read from dispatchInfo, so that state must be filled for the chosen pay code before execute
 * runs. Any exception, or a reply containing Msg, gives the callback null.
 */
package com.obtetec.GetTaxi.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.SigningTask;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingOtherFee;
import com.obtetec.GetTaxi.data.PayMethod;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.ErrorLogger;
import unnamed.ResultCallback;
import unnamed.SimpleHttpClient;

public class DoBookingTour extends AsyncTask<DoBookingTour.TourBookingParams, Void, DoBookingTour.TourBookingResult> {

    public TaxiApp app;
    /**
     * May be null; onPostExecute then drops the result.
     */
    public ResultCallback<TourBookingResult> callback;

    public DoBookingTour(TaxiApp app, ResultCallback<TourBookingResult> callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public TourBookingResult doInBackground(TourBookingParams... allParams) {
        SimpleHttpClient httpClient = new SimpleHttpClient();
        try {
            // Only the first element is read; an empty varargs array throws here and ends in a
            // null result.
            TourBookingParams params = allParams[0];
            JSONObject json = new JSONObject();
            json.put("TourSn", TourBookingParams.getTourSn(params));
            json.put("InTime", TourBookingParams.getInTime(params));
            json.put("Phone", app.getPhone());
            json.put("User", TourBookingParams.getUser(params));
            // An empty customer phone becomes the account phone in the call-car build, or an empty
            // string otherwise; a non-empty one is sent unchanged.
            json.put("CustomerPhone", (TourBookingParams.getCustomerPhone(params).isEmpty()) ? (TaxiApp.isCallcarApp()) ? app.getAccount().getPhone() : "" : TourBookingParams.getCustomerPhone(params));
            json.put("DateTime", TourBookingParams.getDateTime(params));
            // buildAddressJson dereferences the address and its LatLng, so both must be set or the
            // task returns null.
            json.put("OnTaxi", buildAddressJson(TourBookingParams.getAddress(params)));
            json.put("Cash", TourBookingParams.getCash(params));
            json.put("Memo", TourBookingParams.getMemo(params));
            json.put("Passengers", TourBookingParams.getPassengers(params));
            json.put("Baggage", TourBookingParams.getBaggage(params));
            json.put("CarTypeId", TourBookingParams.getCarTypeId(params));
            json.put("OtherFeeList", buildOtherFeeArray(TourBookingParams.getOtherFeeList(params)));
            // carClass is null for sources outside the constructor's switch, and org.json's put
            // removes the key on a null value, so Class is then absent from the body.
            json.put("Class", TourBookingParams.getCarClass(params));
            json.put("Platform", "Android");
            json.put("Source", TourBookingParams.getSource(params));
            json.put("AddressSn", TourBookingParams.getAddressSn(params));

            // 付款方式非4、8且disp_fee大於0時才上傳disp_fee
            if (!TourBookingParams.isNoDispFee(params) && TourBookingParams.getPayMethod(params).getPayUi() != 4 && TourBookingParams.getPayMethod(params).getPayUi() != 8 && Integer.valueOf(app.getMemberInfo().getDispFee()) > 0) {
                json.put("disp_fee", app.getMemberInfo().getDispFee());
            }

            // Every section starts as an empty object, so sections no branch fills are still sent
            // as {} inside PayInfo.
            JSONObject payTemp = new JSONObject();
            JSONObject ccardTemp = new JSONObject();
            JSONObject ezpayTemp = new JSONObject();
            JSONObject icpayTemp = new JSONObject();
            JSONObject dpointTemp = new JSONObject();
            JSONObject couponTemp = new JSONObject();
            JSONObject voucherTemp = new JSONObject();
            JSONObject payInfo = new JSONObject();

            // pay_method is the pay code as text. pay_method_v2 starts empty and is overwritten
            // below for wallet and third-party card types.
            payTemp.put("pay_method", String.valueOf(TourBookingParams.getPayMethod(params).getPayUi()));
            payTemp.put("pay_method_v2", "");

            payTemp.put("tip", "");
            payTemp.put("memo", "");
            payTemp.put("dynamic_flag_flag", TourBookingParams.getPayMethod(params).getDynamicFlagFlag());
            payTemp.put("dynamic_flag", TourBookingParams.getPayMethod(params).getDynamicFlag());
            payTemp.put("dispatch_cond_flag", TourBookingParams.getPayMethod(params).getDispatchCondFlag());
            payTemp.put("dispatch_cond", TourBookingParams.getPayMethod(params).getDispatchCond());

            payTemp.put("data_fleet_flag", TourBookingParams.getPayMethod(params).getFleetFlag());
            payTemp.put("data_fleet", TourBookingParams.getPayMethod(params).getFleet());

            // Codes 5 and 7 each get their own fixed ver_e-wallet value; code 4 may receive one
            // later from the signing mode.
            if (TourBookingParams.getPayMethod(params).getPayUi() == 5) {
                payTemp.put("ver_e-wallet", "20220411");
            } else if (TourBookingParams.getPayMethod(params).getPayUi() == 7) {
                payTemp.put("ver_e-wallet", "dpointP2");
            }

            // Card keys default to empty strings plus the fixed gateway value, so ccard keeps the
            // same keys whether or not a card is used.
            ccardTemp.put("card_no", "");
            ccardTemp.put("card_no_4", "");
            ccardTemp.put("card_no_6", "");
            ccardTemp.put("card_type", "");
            ccardTemp.put("cc_reward", "");
            ccardTemp.put("cc_key", "");
            ccardTemp.put("cc_token", "");
            ccardTemp.put("cc_gw", "tappay");

            // Card data is read for code 1, for code 8, and for code 4 only when the signing mode
            // is "3" and a stored credit card exists whose type isn't ThirdPay. Code 4 therefore
            // needs getSigning() non-null here, and the chosen card bean must be non-null for
            // every code that enters.
            if (TourBookingParams.getPayMethod(params).getPayUi() == 1 || (TourBookingParams.getPayMethod(params).getPayUi() == 4 && AppState.dispatchInfo.getSigning().getMode().equals("3") && AppState.dispatchInfo.getCreditCard() != null && !AppState.dispatchInfo.getCreditCard().getCardType().equals("ThirdPay")) || TourBookingParams.getPayMethod(params).getPayUi() == 8) {
                PayCardBean cardBean;

                // Code 8 reads the reimbursement card; codes 1 and 4 read the regular credit card.
                if (TourBookingParams.getPayMethod(params).getPayUi() == 8) {
                    cardBean = AppState.dispatchInfo.getReimburseCardBean();
                } else {
                    cardBean = AppState.dispatchInfo.getCreditCard();
                }

                if ("ANDROIDPAY".equals(cardBean.getCardType())) {
                    payTemp.put("pay_method_v2", cardBean.getCardType());
                } else if ("ThirdPay".equals(cardBean.getCardType())) {
                    // For third-party cards the card-number field holds a wallet name, which
                    // becomes pay_method_v2 and decides whether the token lands in ezpay or icpay;
                    // any other name leaves both empty.
                    payTemp.put("pay_method_v2", cardBean.getCardNum());

                    if ("ezpay".equals(cardBean.getCardNum())) {
                        ezpayTemp.put("token", cardBean.getCardToken());
                    } else if ("icashpay".equals(cardBean.getCardNum())) {
                        icpayTemp.put("token", cardBean.getCardToken());
                    }
                } else {
                    // For plain cards, card_no carries the encoded number while the raw number
                    // supplies the visible digits.
                    String cardNumber = cardBean.getCardNum();
                    ccardTemp.put("card_no", cardBean.getEncodeNum());
                    // Type AE keeps the last five digits and other types four. For example,
                    // "1234567890123456" gives card_no_4 "3456" and card_no_6 "123456". A number
                    // shorter than six characters makes substring throw and ends the task with
                    // null.
                    ccardTemp.put("card_no_4", cardNumber.substring(cardNumber.length() - ("AE".equals(cardBean.getCardType()) ? 5 : 4)));
                    ccardTemp.put("card_no_6", cardNumber.substring(0, 6));
                    ccardTemp.put("card_type", cardBean.getCardType());
                    ccardTemp.put("cc_reward", AppState.dispatchInfo.isCreditCardBonus() ? "1" : "");
                    ccardTemp.put("cc_key", cardBean.getCardKey());
                    ccardTemp.put("cc_token", cardBean.getCardToken());
                    ccardTemp.put("cc_gw", "tappay");

                    // The card id is saved as the recently used card before the request is sent,
                    // so it is stored even if the booking then fails or PayInfo is left out.
                    app.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().putString("recentUsedCard", String.valueOf(cardBean.getId())).apply();
                }
            }

            PaySigningBean paySigningBean;

            // Code 4 takes the regular signing and, in mode "2", overrides any ver_e-wallet set
            // earlier. Code 8 takes the reimbursement signing. Other codes have no signing, which
            // sends the voucher down the blank branch.
            if (TourBookingParams.getPayMethod(params).getPayUi() == 4) {
                paySigningBean = AppState.dispatchInfo.getSigning();

                if (paySigningBean.getMode().equals("2")) {
                    payTemp.put("ver_e-wallet", "20220411");
                }
            } else if (TourBookingParams.getPayMethod(params).getPayUi() == 8) {
                paySigningBean = AppState.dispatchInfo.getReimburseSigning();
            } else {
                paySigningBean = null;
            }

            // Read for every code but used only inside the signing branch.
            PpeNegoMsgBean nego = AppState.dispatchInfo.getNego();
            // A null signing bean for code 4 or 8 also falls to the blank branch.
            if (paySigningBean != null && (TourBookingParams.getPayMethod(params).getPayUi() == 4 || TourBookingParams.getPayMethod(params).getPayUi() == 8)) {
                voucherTemp.put("id", paySigningBean.getSigningNo());
                voucherTemp.put("isNewVersion", paySigningBean.isNewVersion());
                voucherTemp.put("dynamic_flag", paySigningBean.getDynamicFlag());
                voucherTemp.put("dynamic_flag_flag", paySigningBean.getDynamicFlagFlag());
                voucherTemp.put("dispatch_cond", paySigningBean.getCond());
                voucherTemp.put("dispatch_cond_flag", paySigningBean.getCondFlag());
                // 將 | \ / 換成全形字元
                voucherTemp.put("depno", paySigningBean.getDepartment().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucherTemp.put("pp_memo", paySigningBean.getMemo().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucherTemp.put("bill_type", paySigningBean.getMode());
                voucherTemp.put("ppe_comid", paySigningBean.getCompanyId());
                voucherTemp.put("discount_percent", paySigningBean.getDiscountPercent());
                voucherTemp.put("lmtgrp", paySigningBean.getLmtgrp());


                // With a negotiation, its fee, driver memo and both addresses are sent. Without
                // one, nego is "N" and those keys are blank, so the voucher keeps the same keys.
                if (nego != null) {
                    voucherTemp.put("nego", "Y");
                    voucherTemp.put("nego_fee", nego.getPrice());
                    voucherTemp.put("memo", nego.getDrvMemo());
                    voucherTemp.put("nego_on_addr", nego.getOnAddr());
                    voucherTemp.put("nego_of_addr", nego.getOfAddr());
                } else {
                    voucherTemp.put("nego", "N");
                    voucherTemp.put("nego_fee", "");
                    voucherTemp.put("memo", "");
                    voucherTemp.put("nego_on_addr", "");
                    voucherTemp.put("nego_of_addr", "");
                }

                // Project id and reason get the same full-width substitution as depno and pp_memo;
                // for example "A/B" is sent as "A／B".
                voucherTemp.put("prj_id", paySigningBean.getProjectId().replace("|", "｜").replace("\\", "＼").replace("/", "／"));
                voucherTemp.put("reason", paySigningBean.getReason().replace("|", "｜").replace("\\", "＼").replace("/", "／"));

                // A new-version signing with no chosen task falls back to the first task in its
                // list. setSigningTask stores that choice on the bean itself, not only in this
                // request.
                if (paySigningBean.isNewVersion() && paySigningBean.getSigningTask() == null && paySigningBean.getTasks() != null && paySigningBean.getTasks().size() > 0) {
                    paySigningBean.setSigningTask(paySigningBean.getTask(0));
                }

                // Task keys are added only when a task exists; otherwise the voucher carries just
                // the signing-level keys.
                if (paySigningBean.getSigningTask() != null) {
                    SigningTask signingTask = paySigningBean.getSigningTask();

                    voucherTemp.put("taskId", signingTask.getTaskId());
                    voucherTemp.put("Name", signingTask.getName());
                    voucherTemp.put("coride_flag", signingTask.isCorideFlag());
                    voucherTemp.put("accum_quota_flag", signingTask.isAccumQuotaFlag());
                    voucherTemp.put("task_quote", signingTask.getTaskQuota());
                    voucherTemp.put("aid_mode", signingTask.getAidMode());
                    voucherTemp.put("aid_period", signingTask.getAidPeriod());
                    voucherTemp.put("aid_maxamt", signingTask.getAidMaxAmt());
                    voucherTemp.put("aid_percent", signingTask.getAidPercent());
                    voucherTemp.put("aid_deductible", signingTask.getAidDeductible());
                    voucherTemp.put("trip_limit", signingTask.isTripLimit());
                    voucherTemp.put("trip_no", signingTask.getTripNo());
                    voucherTemp.put("trip_period", signingTask.getTripPeriod());
                    voucherTemp.put("car_type", signingTask.getCarType());
                    voucherTemp.put("sh_pax_quote", signingTask.getShPaxQuote());
                    voucherTemp.put("sh_max_pax", signingTask.getShMaxPax());
                    voucherTemp.put("total_maxamt", signingTask.getTotalMaxAmt());
                    voucherTemp.put("total_period", signingTask.getTotalPeriod());
                    voucherTemp.put("loc_limit", signingTask.isLocLimit());
                }
            } else {
                // Without a signing every signing-level key is sent empty, while the task keys are
                // omitted entirely.
                voucherTemp.put("id", "");
                voucherTemp.put("nego", "");
                voucherTemp.put("nego_fee", "");
                voucherTemp.put("dynamic_flag", "");
                voucherTemp.put("dynamic_flag_flag", "");
                voucherTemp.put("dispatch_cond", "");
                voucherTemp.put("dispatch_cond_flag", "");
                voucherTemp.put("depno", "");
                voucherTemp.put("memo", "");
                voucherTemp.put("pp_memo", "");
                voucherTemp.put("prj_id", "");
                voucherTemp.put("reason", "");
                voucherTemp.put("bill_type", "");
                voucherTemp.put("ppe_comid", "");
                voucherTemp.put("discount_percent", "");
                voucherTemp.put("lmtgrp", "");
            }

            // dpoint gets a TicketId only for code 7 with a non-empty selected ticket; otherwise
            // it stays {}.
            if (TourBookingParams.getPayMethod(params).getPayUi() == 7 && app.getSelectedTicketId().length() > 0) {
                dpointTemp.put("TicketId", app.getSelectedTicketId());
            }

            payInfo.put("pay", payTemp);
            payInfo.put("ccard", ccardTemp);
            payInfo.put("ezpay", ezpayTemp);
            payInfo.put("icpay", icpayTemp);
            payInfo.put("dpoint", dpointTemp);
            // coupon is sent as an empty string, unlike the other sections, which are objects.
            payInfo.put("coupon", "");
            payInfo.put("voucher", voucherTemp);

            // When includePayInfo is false the fully built payment block is left out, though the
            // card preference write and task selection above have already taken effect.
            if (TourBookingParams.isIncludePayInfo(params)) {
                json.put("PayInfo", payInfo);
            }

            httpClient.setUrl("https://booking-api.example/api/v8.0/tourcreateorder");
            httpClient.post(json.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);
            JSONObject jsonResult = new JSONObject(httpClient.getResponseBody());
            // Msg marks a rejection. Its text goes to the app's general message rather than the
            // error message that DoBooking sets, and the callback receives null.
            if (jsonResult.has("Msg")) {
                app.getAppStrings().setMessage(jsonResult.optString("Msg"));
                return null;
            } else {
                // The opt getters default absent keys to false, empty string or 0, so a reply
                // without IsOK yields a result whose isOk is false.
                return new TourBookingResult(jsonResult.optBoolean("IsOK"), jsonResult.optString("Type"), jsonResult.optInt("Id"), jsonResult.optString("WorkOrderId"), jsonResult.optJSONObject("alert"));
            }
        } catch (Exception e) {
            // Logs the URL and any received body so a network failure can be told apart from an
            // unparsable reply.
            ErrorLogger.log(e, "url", httpClient.getUrl(), "response", httpClient.getResponseBody());
            return null;
        }
    }


    @Override
    public void onPostExecute(TourBookingResult result) {
        super.onPostExecute(result);

        if (this.callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Maps an Address to the pickup object. The full address fills both Name and Address, City
     * comes from getCountry, and Floor, Contact and Phone are always blank. A null address or
     * LatLng throws.
     */
    public JSONObject buildAddressJson(Address address) throws JSONException {
        JSONObject addressJson = new JSONObject();
        addressJson.put("Name", address.getFullAddress());
        addressJson.put("Address", address.getFullAddress());
        addressJson.put("City", address.getCountry());
        addressJson.put("Area", address.getDistrict());
        addressJson.put("Street", address.getStreet());
        addressJson.put("Floor", "");
        addressJson.put("PostalCode", address.getPostalCode());
        addressJson.put("Lat", address.getLatLng().latitude);
        addressJson.put("Lng", address.getLatLng().longitude);
        addressJson.put("Contact", "");
        addressJson.put("Phone", "");
        return addressJson;
    }

    /**
     * Collects each fee's id, in list order, into a JSON array of integers. An empty list gives
     * [], and a null list throws.
     */
    public JSONArray buildOtherFeeArray(ArrayList<BookingOtherFee> otherFees) {
        ArrayList<Integer> otherFeeId = new ArrayList<>();
        for (int i = 0; i < otherFees.size(); i++) {
            otherFeeId.add(otherFees.get(i).getId());
        }

        JSONArray array = new JSONArray();
        for (Integer id : otherFeeId) {
            array.put(id);
        }
        return array;
    }

    public class TourBookingResult {

        public boolean success = false;
        public String type = "";
        public int id = 0;
        public String workOrderId = "";
        public Alert alert = null;

        public TourBookingResult() {
            //Do Nothing.
        }

        public Alert getAlert() {
            return this.alert;
        }

        public int getId() {
            return this.id;
        }

        public boolean isOk() {
            return this.success;
        }

        /**
         * Always builds an Alert, even from a null jsonAlert, so getAlert on a result made here
         * returns an Alert with empty-string defaults.
         */
        public TourBookingResult(boolean success, String type, int id, String workOrderId, JSONObject jsonAlert) {
            this();
            this.success = success;
            this.type = type;
            this.id = id;
            this.workOrderId = workOrderId;
            // Alert 為 optional field，null檢查在 Alert 的 Constructor 進行
            this.alert = new Alert(jsonAlert);
        }

    }

    /**
     * Holds one tour request; carClass is not passed in but derived from source in the
     * constructor.
     */
    public class TourBookingParams {
        public String tourSn;
        public String user;
        public String customerPhone;
        public String dateTime;
        public Address address;
        public int cash;
        public String memo;
        public int passengers;
        public int baggage;
        public int carTypeId;
        public ArrayList<BookingOtherFee> otherFeeList;
        public String carClass;
        public String inTime;
        public String source;
        public int addressSn;
        public boolean noDispFee; //不帶disp_fee參數
        /**
         * doInBackground calls getPayUi on this unconditionally, so it must be set before execute.
         */
        public PayMethod payMethod = null;
        public boolean includePayInfo;

        public TourBookingParams(String tourSn, String user, String dateTime, Address address, int cash, String memo, int passengers, int baggage, int carTypeId, ArrayList<BookingOtherFee> otherFeeList, String source, int addressSn, String inTime, String customerPhone, PayMethod payMethod, boolean includePayInfo, boolean noDispFee) {
            this.tourSn = tourSn;
            this.user = user;
            this.dateTime = dateTime;
            this.address = address;
            this.cash = cash;
            this.memo = memo;
            this.passengers = passengers;
            this.baggage = baggage;
            this.carTypeId = carTypeId;
            this.otherFeeList = otherFeeList;
            this.source = source;
            // 依來源決定Class欄位
            switch (source) {
                // Six sources share class "178", while "168" and "173" map to themselves. Any
                // other source leaves carClass null, and a null source makes the switch throw
                // NullPointerException.
                case "tmcCallCar":
                case "123":
                case "178":
                case "ataxi":
                case "ftaxi":
                case "mtaxi":
                    this.carClass = "178";
                    break;
                case "168":
                    this.carClass = "168";
                    break;
                case "173":
                    this.carClass = "173";
                    break;
                default:
                    break;
            }
            this.addressSn = addressSn;
            this.inTime = inTime;
            this.customerPhone = customerPhone;
            this.payMethod = payMethod;
            this.includePayInfo = includePayInfo;
            this.noDispFee = noDispFee;
        }

        public static String getTourSn(TourBookingParams p) {
            return p.tourSn;
        }

        public static String getInTime(TourBookingParams p) {
            return p.inTime;
        }

        public static int getCarTypeId(TourBookingParams p) {
            return p.carTypeId;
        }

        public static ArrayList getOtherFeeList(TourBookingParams p) {
            return p.otherFeeList;
        }

        public static String getCarClass(TourBookingParams p) {
            return p.carClass;
        }

        public static String getSource(TourBookingParams p) {
            return p.source;
        }

        public static int getAddressSn(TourBookingParams p) {
            return p.addressSn;
        }

        public static boolean isNoDispFee(TourBookingParams p) {
            return p.noDispFee;
        }

        public static PayMethod getPayMethod(TourBookingParams p) {
            return p.payMethod;
        }

        public static boolean isIncludePayInfo(TourBookingParams p) {
            return p.includePayInfo;
        }

        public static String getUser(TourBookingParams p) {
            return p.user;
        }

        public static String getCustomerPhone(TourBookingParams p) {
            return p.customerPhone;
        }

        public static String getDateTime(TourBookingParams p) {
            return p.dateTime;
        }

        public static Address getAddress(TourBookingParams p) {
            return p.address;
        }

        public static int getCash(TourBookingParams p) {
            return p.cash;
        }

        public static String getMemo(TourBookingParams p) {
            return p.memo;
        }

        public static int getPassengers(TourBookingParams p) {
            return p.passengers;
        }

        public static int getBaggage(TourBookingParams p) {
            return p.baggage;
        }
    }

    public class Alert implements Serializable{

        private String message = "";
        private String buttonText = "";
        private String action = "";

        public Alert() {
            //don't do anything
        }

        /**
         * optString turns each missing key into an empty string, so the getters never return null
         * for an Alert built here.
         */
        public Alert(JSONObject jsonAlert) {
            this();
            if (jsonAlert != null) {
                this.message = jsonAlert.optString("Message");
                this.buttonText = jsonAlert.optString("ButtonText");
                this.action = jsonAlert.optString("Action");
            }
        }

        public String getAction(){
            return this.action;
        }

        public String getButtonText(){
            return this.buttonText;
        }

        public String getMessage(){
            return this.message;
        }

    }

}
