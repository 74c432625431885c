/*
 * Serializable value holder for one contact address: an id, company, contact name, street address,
 * landline, extension and mobile number. Every field except the id has a setter, so the id is
 * fixed once the full constructor has run.
 */
package com.obtetec.GetTaxi.callcase.data;

import java.io.Serializable;

public class CallCaseAddress implements Serializable {

    // Item
    private String id = "";

    // Data
    private String company = "";

    private String contact = "";

    /**
     * Starts as null, unlike the other fields, which start as "". Code that reads an address built
     * with the no-argument constructor must allow for null.
     */
    private String address = null;

    private String tel = "";

    private String phoneNum = "";

    private String extension = "";

    // Constructor
    public CallCaseAddress() {
    }

    /**
     * The extension comes before phoneNum here, which is not the order the fields are declared in,
     * so callers must pass the arguments in this order.
     */
    public CallCaseAddress(String id, String company, String contact, String address, String tel, String extension, String phoneNum) {
        this();

        this.id = id;
        this.company = company;
        this.contact = contact;
        this.address = address;
        this.tel = tel;
        this.extension = extension;
        this.phoneNum = phoneNum;
    }

    // Methods
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * There is no setter for id, so it keeps the value given to the constructor, or "" if the
     * no-argument constructor was used.
     */
    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
