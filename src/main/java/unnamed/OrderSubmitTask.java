/*
 * Sends a call order to a web service in the background and reports the outcome on the main
 * thread. The caller builds an OrderParams and runs the task with it. doInBackground copies each
 * field into a JSON object, posts it with SimpleHttpClient and reads the reply. A 200 reply
 * becomes a status string that onPostExecute hands to the ResultCallback; any other code or any
 * exception yields null instead. Only the first OrderParams passed in is used.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

public class OrderSubmitTask extends AsyncTask<OrderSubmitTask.OrderParams, Void, String> {

    /**
     * Read when the task finishes rather than when it starts, so a callback set or replaced before
     * then still gets the result; if it is left null, the result is dropped.
     */
    public ResultCallback<String> callback;

    public OrderSubmitTask(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public String doInBackground(OrderParams... allParams) {

        SimpleHttpClient httpClient = new SimpleHttpClient();
        // Only the first argument is read, and this line sits outside the try, so running the task
        // with no arguments throws ArrayIndexOutOfBoundsException on the worker thread instead of
        // yielding null.
        OrderParams params = allParams[0];

        try {

            // Android's JSONObject.put removes the key when the value is null, so any null field
            // is left out of the request body rather than sent as null.
            JSONObject requestObject = new JSONObject();

            requestObject.put("pickupCompany", OrderParams.getPickupCompany(params));
            requestObject.put("pickupContact", OrderParams.getPickupContact(params));
            requestObject.put("pickupTel", OrderParams.getPickupTel(params));
            requestObject.put("pickupExtension", OrderParams.getPickupExtension(params));
            requestObject.put("pickupPhoneNum", OrderParams.getPickupPhoneNum(params));
            requestObject.put("pickupAddress", OrderParams.getPickupAddress(params));
            requestObject.put("sendCompany", OrderParams.getSendCompany(params));
            requestObject.put("sendContact", OrderParams.getSendContact(params));
            requestObject.put("sendTel", OrderParams.getSendTel(params));
            requestObject.put("sendExtension", OrderParams.getSendExtension(params));
            requestObject.put("sendPhoneNum", OrderParams.getSendPhoneNum(params));
            requestObject.put("sendAddress", OrderParams.getSendAddress(params));
            // The category is held as a string and parsed here, so "3" becomes the JSON number 3.
            // Null or non-numeric text throws a NumberFormatException, which the catch below turns
            // into a null result.
            requestObject.put("caseCategory", Integer.valueOf(OrderParams.getCaseCategory(params)));
            requestObject.put("caseCategoryShow", OrderParams.getCaseCategoryShow(params));
            // The case count is parsed the same way, so an empty string also fails the whole
            // request.
            requestObject.put("caseNum", Integer.valueOf(OrderParams.getCaseNum(params)));
            requestObject.put("notes", OrderParams.getNotes(params));
            // Some JSON key names differ from the field names, such as accountID here and
            // paymenttype below, so the keys cannot be derived from the fields.
            requestObject.put("accountID", OrderParams.getAccountId(params));
            requestObject.put("accountPassWord", OrderParams.getAccountPassWord(params));
            requestObject.put("accountExtension", OrderParams.getAccountExtension(params));
            requestObject.put("thesameExtension", OrderParams.getThesameExtension(params));
            requestObject.put("thesameCompanyName", OrderParams.getThesameCompanyName(params));
            requestObject.put("thesameContact", OrderParams.getThesameContact(params));
            requestObject.put("thesamePhone", OrderParams.getThesamePhone(params));
            requestObject.put("thesameCellPhone", OrderParams.getThesameCellPhone(params));
            requestObject.put("thesameDepartCustomAddress", OrderParams.getThesameDepartCustomAddress(params));
            // This key is always sent as an empty string, whatever the params hold.
            requestObject.put("thesameSpotZone", "");
            requestObject.put("thesameDepartmentName", OrderParams.getThesameDepartmentName(params));
            requestObject.put("reservationDate", OrderParams.getReservationDate(params));
            requestObject.put("reservationTime", OrderParams.getReservationTime(params));
            requestObject.put("paymenttype", OrderParams.getPaymentType(params));
            requestObject.put("paymenttypeShow", OrderParams.getPaymentTypeShow(params));
            requestObject.put("suspenseAccount", OrderParams.getSuspenseAccount(params));

            httpClient.setUrl("https://billing.service.example/api/v1/customerservice/createcallorder");
            httpClient.post(requestObject.toString(), SimpleHttpClient.JSON_MEDIA_TYPE);

            // The body is parsed before the status code is checked, so a reply that is not a JSON
            // object throws a JSONException and gives null even when the code is 200.
            JSONObject response = new JSONObject(httpClient.getResponseBody());

            // Any code other than 200 skips to the final return and gives null, even if the body
            // holds a status.
            if (httpClient.getResponseCode() == 200) {

                // optString gives "" for a missing key, so status is never null here.
                String status = response.optString("Status");

                // Anything but an exact, case-sensitive "OK" is replaced by the Message text. For
                // example, {"Status":"Fail","Message":"No car"} yields "No car", {"Status":"OK"}
                // yields "OK", and a reply with neither key yields "".
                if (!status.equals("OK")) {
                    status = response.optString("Message");
                }

                return status;
            }
        }
        catch (Exception e) {
            // do nothing...
        }

        // Reached for non-200 replies and after any exception caught above, so the callback gets
        // null for network, parsing and number errors alike and cannot tell them apart.
        return null;
    }

    @Override
    public void onPostExecute(String status) {
        // Runs on the main thread after doInBackground and passes its result, possibly null, to
        // the callback if one is set.
        super.onPostExecute(status);
        if (callback != null) {
            callback.onResult(status);
        }
    }

    /**
     * Holds the 32 order fields as plain strings. It is an inner class, so creating one needs an
     * OrderSubmitTask instance. The static getters take the instance as an argument and are what
     * doInBackground reads.
     */
    public class OrderParams {

        public String pickupCompany;
        public String pickupContact;
        public String pickupTel;
        public String pickupExtension;
        public String pickupPhoneNum;
        public String pickupAddress;
        public String sendCompany;
        public String sendContact;
        public String sendTel;
        public String sendExtension;
        public String sendPhoneNum;
        public String sendAddress;
        /**
         * Kept as text here even though doInBackground sends it as a number, as is caseNum.
         */
        public String caseCategory;
        public String caseCategoryShow;
        public String caseNum;
        public String notes;
        public String accountId;
        public String accountPassWord;
        public String accountExtension;
        public String thesameExtension;
        public String thesameCompanyName;
        public String thesameContact;
        public String thesamePhone;
        public String thesameCellPhone;
        public String thesameDepartCustomAddress;
        public String thesameSpotZone;
        public String thesameDepartmentName;
        public String reservationDate;
        public String reservationTime;
        public String paymentType;
        public String paymentTypeShow;
        public String suspenseAccount;

        /**
         * Every parameter is a String, so the compiler cannot catch two arguments given in the
         * wrong order; keep call sites in this exact sequence.
         */
        public OrderParams(String pickupCompany, String pickupContact, String pickupTel, String pickupExtension,
                           String pickupPhoneNum, String pickupAddress, String sendCompany, String sendContact,
                           String sendTel, String sendExtension, String sendPhoneNum, String sendAddress,
                           String caseCategory, String caseCategoryShow, String caseNum, String notes,
                           String accountId, String accountPassWord, String accountExtension,
                           String thesameExtension, String thesameCompanyName, String thesameContact,
                           String thesamePhone, String thesameCellPhone, String thesameDepartCustomAddress,
                           String thesameSpotZone, String thesameDepartmentName, String reservationDate,
                           String reservationTime, String paymentType, String paymentTypeShow, String suspenseAccount) {
            this.pickupCompany = pickupCompany;
            this.pickupContact = pickupContact;
            this.pickupTel = pickupTel;
            this.pickupExtension = pickupExtension;
            this.pickupPhoneNum = pickupPhoneNum;
            this.pickupAddress = pickupAddress;
            this.sendCompany = sendCompany;
            this.sendContact = sendContact;
            this.sendTel = sendTel;
            this.sendExtension = sendExtension;
            this.sendPhoneNum = sendPhoneNum;
            this.sendAddress = sendAddress;
            this.caseCategory = caseCategory;
            this.caseCategoryShow = caseCategoryShow;
            this.caseNum = caseNum;
            this.notes = notes;
            this.accountId = accountId;
            this.accountPassWord = accountPassWord;
            this.accountExtension = accountExtension;
            this.thesameExtension = thesameExtension;
            this.thesameCompanyName = thesameCompanyName;
            this.thesameContact = thesameContact;
            this.thesamePhone = thesamePhone;
            this.thesameCellPhone = thesameCellPhone;
            this.thesameDepartCustomAddress = thesameDepartCustomAddress;
            this.thesameSpotZone = thesameSpotZone;
            this.thesameDepartmentName = thesameDepartmentName;
            this.reservationDate = reservationDate;
            this.reservationTime = reservationTime;
            this.paymentType = paymentType;
            this.paymentTypeShow = paymentTypeShow;
            this.suspenseAccount = suspenseAccount;
        }

        public static String getPickupAddress(OrderParams x) {
            return x.pickupAddress;
        }

        public static String getSendCompany(OrderParams x) {
            return x.sendCompany;
        }

        public static String getSendContact(OrderParams x) {
            return x.sendContact;
        }

        public static String getSendTel(OrderParams x) {
            return x.sendTel;
        }

        public static String getSendExtension(OrderParams x) {
            return x.sendExtension;
        }

        public static String getPickupCompany(OrderParams x) {
            return x.pickupCompany;
        }

        public static String getPickupContact(OrderParams x) {
            return x.pickupContact;
        }

        public static String getSendPhoneNum(OrderParams x) {
            return x.sendPhoneNum;
        }

        public static String getSendAddress(OrderParams x) {
            return x.sendAddress;
        }

        public static String getCaseCategory(OrderParams x) {
            return x.caseCategory;
        }

        public static String getCaseCategoryShow(OrderParams x) {
            return x.caseCategoryShow;
        }

        public static String getCaseNum(OrderParams x) {
            return x.caseNum;
        }

        public static String getNotes(OrderParams x) {
            return x.notes;
        }

        public static String getAccountId(OrderParams x) {
            return x.accountId;
        }

        public static String getAccountPassWord(OrderParams x) {
            return x.accountPassWord;
        }

        public static String getAccountExtension(OrderParams x) {
            return x.accountExtension;
        }

        public static String getThesameExtension(OrderParams x) {
            return x.thesameExtension;
        }

        public static String getPickupTel(OrderParams x) {
            return x.pickupTel;
        }

        public static String getThesameCompanyName(OrderParams x) {
            return x.thesameCompanyName;
        }

        public static String getThesameContact(OrderParams x) {
            return x.thesameContact;
        }

        public static String getThesamePhone(OrderParams x) {
            return x.thesamePhone;
        }

        public static String getThesameCellPhone(OrderParams x) {
            return x.thesameCellPhone;
        }

        public static String getThesameDepartCustomAddress(OrderParams x) {
            return x.thesameDepartCustomAddress;
        }

        public static String getThesameDepartmentName(OrderParams x) {
            return x.thesameDepartmentName;
        }

        public static String getReservationDate(OrderParams x) {
            return x.reservationDate;
        }

        public static String getReservationTime(OrderParams x) {
            return x.reservationTime;
        }

        public static String getPaymentType(OrderParams x) {
            return x.paymentType;
        }

        public static String getPaymentTypeShow(OrderParams x) {
            return x.paymentTypeShow;
        }

        public static String getPickupExtension(OrderParams x) {
            return x.pickupExtension;
        }

        public static String getSuspenseAccount(OrderParams x) {
            return x.suspenseAccount;
        }

        public static String getPickupPhoneNum(OrderParams x) {
            return x.pickupPhoneNum;
        }
    }
}
