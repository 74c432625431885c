/*
 * Base payment record extended by the card, coupon and prompt beans. Here only id and payMethod
 * can be set, and only id and payMethodUI can be read.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class PayBasicBean implements Serializable {

	private int PayStatus;
	private String carLicenseNum;
    private String carGroup;
    private String carNo;
    private String payMethod;
    private String fare;
    private String historyWorkID;
    private String takeTaxiDate;

	@Expose(serialize = false)
	private String memo;
    private String historyRowID;
    private String business;
    private String phone;
    private String id;
    private String successMsg;
    private String failedReason;
    private int couponAllow;

    public String getId() {
        return id;
    }

    public void setPayMethod(String payMethod){
        this.payMethod = payMethod;
    }

    public void setId(String id) {
        this.id = id;
    }

    private int payMethodUI;
    public int getPayMethodUI() {
        return payMethodUI;
    }

}
