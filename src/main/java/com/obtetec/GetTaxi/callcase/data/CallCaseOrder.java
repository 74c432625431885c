package com.obtetec.GetTaxi.callcase.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One order row built from a server JSON object; id is the row's position in the list, not a
 * server value.
 */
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
     * obj must not be null, because every field is read from it without a check; account is stored
     * as given.
     */
    public CallCaseOrder(JSONObject obj, String account, int itemIndex)
    {
        this();

        // Uses the list position as the id, e.g. the third row (itemIndex 2) gets "2". Ids only
        // stay unique within one list build.
        id = String.valueOf(itemIndex);

        // The JSON keys are case-sensitive PascalCase names. optString returns "" for a missing
        // key, so getters never return null from this path.
        workNumber = obj.optString("WorkNumber");
        createDate = obj.optString("CreateDate");
        pickupContact = obj.optString("PickupContact");
        pickupPhone = obj.optString("PickupPhone");
        pickupExtension = obj.optString("PickupExtension");
        pickupCellphone = obj.optString("PickupCellphone");
        pickupCompany = obj.optString("PickupCompany");
        pickupAddress = obj.optString("PickupAddress");
        deliverContact = obj.optString("DeliverContact");
        deliverPhone = obj.optString("DeliverPhone");
        deliverExtension = obj.optString("DeliverExtension");
        deliverCellphone = obj.optString("DeliverCellphone");
        deliverAddress = obj.optString("DeliverAddress");
        deliverCompany = obj.optString("DeliverCompany");
        casesCategoryName = obj.optString("CasesCategoryName");
        caseNumber = obj.optString("CaseNumber");
        paymentType = obj.optString("PaymentType");
        memo = obj.optString("Memo");
        cargoState = obj.optString("CargoState");

        this.account = account;
    }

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
