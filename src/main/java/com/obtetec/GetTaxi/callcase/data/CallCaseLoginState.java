/*
 * Serializable, read-only result of a login. It holds a success flag and profile fields taken from
 * a JSON object. There are no setters, so values change only through the constructor.
 */
package com.obtetec.GetTaxi.callcase.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CallCaseLoginState implements Serializable {

    // Item
    private boolean isCorrect = false;

    // Data
    private String company = "";

    private String invoiceAddress = "";

    private String phone = "";

    private String cellPhone = "";

    private String contact = "";

    public CallCaseLoginState()
    {

    }

    /**
     * A null json is allowed and keeps every profile field at "", so a failed login can still be
     * represented.
     */
    public CallCaseLoginState(boolean isCorrect, JSONObject json)
    {
        this();

        this.isCorrect = isCorrect;

        if(json != null)
        {
            // optString returns "" for a missing key, so absent profile values stay empty rather
            // than null. The JSON key names differ from the field names: companyName maps to
            // company, and cellphone is all lower case.
            company = json.optString("companyName");
            invoiceAddress = json.optString("invoiceAddress");
            phone = json.optString("phone");
            cellPhone = json.optString("cellphone");
            contact = json.optString("contact");
        }
    }

    /**
     * Set only by the constructor argument and independent of the JSON, so a true flag can come
     * with all-empty profile fields.
     */
    public boolean isCorrect() {
        return isCorrect;
    }

    public String getCompany() {
        return company;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getContact() {
        return contact;
    }

}
