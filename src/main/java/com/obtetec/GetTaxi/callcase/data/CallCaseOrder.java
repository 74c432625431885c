/*
 * Serializable, read-only snapshot of one call-case order: pickup and delivery contact details
 * plus case, payment and cargo data. The JSON constructor fills every data field at once. The
 * caller supplies the account and a list position, which become the account and id. Getters are
 * the only way to read the values; nothing changes after construction.
 */
package com.obtetec.GetTaxi.callcase.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CallCaseOrder implements Serializable {

    // Item
    private String id = "";

    // Data
    private String workNumber = "";

    private String createDate = "";

    private String pickupContact = "";

    private String pickupPhone = "";

    private String pickupExtension = "";

    private String pickupCellphone = "";

    private String pickupCompany = "";

    private String pickupAddress = "";

    private String deliverContact = "";

    private String deliverPhone = "";

    private String deliverExtension = "";

    private String deliverCellphone = "";

    private String deliverAddress = "";

    private String deliverCompany = "";

    private String casesCategoryName = "";

    private String caseNumber = "";

    private String paymentType = "";

    private String memo = "";

    private String cargoState = "";

    private String account = "";

    public CallCaseOrder() {
    }

    /**
     * json must not be null, because every field is read from it without a check; account is stored
     * as given.
     */
    public CallCaseOrder(JSONObject json, String account, int itemIndex)
    {
        this();

        // The id is the caller's list position, not a value from the JSON. For example, itemIndex
        // 3 gives id "3". Two orders built at the same index share an id.
        id = String.valueOf(itemIndex);

        // The keys start with capital letters and must match the JSON exactly. optString returns
        // "" for a missing key and converts non-string values to their text form, so a numeric
        // WorkNumber of 15 becomes "15".
        workNumber = json.optString("WorkNumber");
        createDate = json.optString("CreateDate");
        pickupContact = json.optString("PickupContact");
        pickupPhone = json.optString("PickupPhone");
        pickupExtension = json.optString("PickupExtension");
        pickupCellphone = json.optString("PickupCellphone");
        pickupCompany = json.optString("PickupCompany");
        pickupAddress = json.optString("PickupAddress");
        deliverContact = json.optString("DeliverContact");
        deliverPhone = json.optString("DeliverPhone");
        deliverExtension = json.optString("DeliverExtension");
        deliverCellphone = json.optString("DeliverCellphone");
        deliverAddress = json.optString("DeliverAddress");
        deliverCompany = json.optString("DeliverCompany");
        casesCategoryName = json.optString("CasesCategoryName");
        caseNumber = json.optString("CaseNumber");
        paymentType = json.optString("PaymentType");
        memo = json.optString("Memo");
        cargoState = json.optString("CargoState");

        // The account is not part of the JSON. It lets a caller know which account fetched the
        // order.
        this.account = account;
    }

    /**
     * Returns the caller's value unchanged, which may be null if null was passed in.
     */
    public String getAccount() {
        return account;
    }

    public String getCargoState() {
        return cargoState;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getCasesCategoryName() {
        return casesCategoryName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public String getDeliverCellphone() {
        return deliverCellphone;
    }

    public String getDeliverCompany() {
        return deliverCompany;
    }

    public String getDeliverContact() {
        return deliverContact;
    }

    public String getDeliverExtension() {
        return deliverExtension;
    }

    public String getDeliverPhone() {
        return deliverPhone;
    }

    /**
     * This is the list-position string set by the JSON constructor, or "" when the order was built
     * empty.
     */
    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupCellphone() {
        return pickupCellphone;
    }

    public String getPickupCompany() {
        return pickupCompany;
    }

    public String getPickupContact() {
        return pickupContact;
    }

    public String getPickupExtension() {
        return pickupExtension;
    }

    public String getPickupPhone() {
        return pickupPhone;
    }
}
