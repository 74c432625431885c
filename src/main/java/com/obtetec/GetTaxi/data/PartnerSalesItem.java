/*
 * Holds one partner's group of sale offers: a state code, a title, and the sale items and allowed
 * banks parsed from a JSON object. The parsing constructor walks the Items and BankAllowed arrays
 * and builds one inner object per element, in array order. The short constructor sets only the
 * state and title, leaving both lists null.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerSalesItem implements Serializable{

    private int stateCode;
    private String title;
    private String partnerId;
    /**
     * This list is null, not empty, when the Items array is missing or empty. The same holds for
     * bankAllowedList with BankAllowed, so callers must check both lists for null.
     */
    private ArrayList<SaleItems> saleItemList;
    private ArrayList<BankAllowed> bankAllowedList;

    public PartnerSalesItem(int stateCode, String title){
        this.stateCode = stateCode;
        this.title = title;
    }

    public ArrayList<BankAllowed> getBankAllowedList(){
        return bankAllowedList;
    }

    public ArrayList<SaleItems> getSaleItemList() {
        return saleItemList;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The partnerId comes from the caller rather than from the JSON.
     */
    public PartnerSalesItem(int stateCode, JSONObject json, String partnerId){
        this.stateCode = stateCode;
        title = json.optString("Title");
        this.partnerId = partnerId;
        JSONArray items = json.optJSONArray("Items");
        if(items != null && items.length() > 0){
            saleItemList = new ArrayList<>();
            for (int i = 0; i<items.length(); i++){
                saleItemList.add(new SaleItems(items.optJSONObject(i)));
            }
        }
        JSONArray bankAllowed = json.optJSONArray("BankAllowed");
        if(bankAllowed != null && bankAllowed.length() > 0){
            bankAllowedList = new ArrayList<>();
            for (int i = 0; i<bankAllowed.length(); i++){
                bankAllowedList.add(new BankAllowed(bankAllowed.optJSONObject(i)));
            }
        }
    }

    /**
     * This is an inner, non-static class, so each instance keeps a reference to its enclosing
     * PartnerSalesItem, and that object is serialized along with it.
     */
    public class SaleItems implements Serializable{
        private String desc;
        private String memo;
        private int points;
        private int amount;
        private boolean checkBankAllow;
        private String expireDate;
        private String mktTag;
        private String mktActionId;

        public SaleItems(){
            desc = "";
            memo = "";
            points = 0;
            amount = 0;
            checkBankAllow = false;
            expireDate = "";
            mktTag = "";
            mktActionId = "";
        }

        public boolean isCheckBankAllow() {
            return checkBankAllow;
        }

        public int getAmount() {
            return amount;
        }

        public String getDesc() {
            return desc;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getMemo() {
            return memo;
        }

        public String getMktActionId() {
            return mktActionId;
        }

        public String getMktTag() {
            return mktTag;
        }

        public int getPoints() {
            return points;
        }

        /**
         * Runs the default constructor first, then overwrites every field. A missing key yields an
         * empty string, 0 or false. The ExpireDay and ActionId keys fill expireDate and
         * mktActionId.
         */
        public SaleItems(JSONObject json){
            this();
            desc = json.optString("Desc");
            memo = json.optString("Memo");
            points = json.optInt("Points");
            amount = json.optInt("Amount");
            checkBankAllow = json.optBoolean("CheckBankAllow");
            expireDate = json.optString("ExpireDay");
            mktTag = json.optString("MktTag");
            mktActionId = json.optString("ActionId");
        }
    }

    public class BankAllowed implements Serializable{
        private String type;
        private ArrayList<Integer> cardPin;
        private String bankName;

        public String getBankName() {
            return bankName;
        }

        public ArrayList<Integer> getCardPin() {
            return cardPin;
        }

        public String getType() {
            return type;
        }

        /**
         * Reads the card PIN array as integers, where a non-numeric entry becomes 0. As with the
         * outer lists, cardPin stays null when the array is missing or empty.
         */
        public BankAllowed(JSONObject json){
            type = json.optString("Type");
            JSONArray pins = json.optJSONArray("CardPin");
            if(pins!=null && pins.length()>0){
                cardPin = new ArrayList<>();
                for (int i=0;i<pins.length(); i++){
                    cardPin.add(pins.optInt(i));
                }
            }
            bankName = json.optString("Name");
        }
    }
}
