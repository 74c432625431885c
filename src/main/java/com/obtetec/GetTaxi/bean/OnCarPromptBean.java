/*
 * Carries a prompt's title, message id, an epay value and up to three key/value text pairs, on top
 * of the payment fields it inherits.
 */
package com.obtetec.GetTaxi.bean;

/**
 * Prompt data with key and value pairs. Fields start null because there is no constructor, and
 * paymethod has no getter here.
 */
public class OnCarPromptBean  extends PayBasicBean{

	/**
	 * Starts at 0 until setEpay is called.
	 */
	private int epay;
	private String msgremid;
	private String title;


	private String key1;
	private String key1val;
	private String key2;
	private String key2val;
	private String key3;
	private String key3val;
	private String paymethod;


	public int getEpay() {
		return epay;
	}


	public String getKey1() {
		return key1;
	}


	public String getKey1val() {
		return key1val;
	}


	public String getKey2() {
		return key2;
	}


	public String getKey2val() {
		return key2val;
	}


	public String getKey3val() {
		return key3val;
	}

	public String getKey3() {
		return key3;
	}


	public String getMsgremid() {
		return msgremid;
	}


	public String getTitle() {
		return title;
	}


	public void setEpay(int epay) {
		this.epay = epay;
	}


	public void setKey1(String key1) {
		this.key1 = key1;
	}


	public void setKey1val(String key1val) {
		this.key1val = key1val;
	}


	public void setKey2(String key2) {
		this.key2 = key2;
	}


	public void setKey2val(String key2val) {
		this.key2val = key2val;
	}


	public void setKey3(String key3) {
		this.key3 = key3;
	}


	public void setMsgremid(String msgremid) {
		this.msgremid = msgremid;
	}


	/**
	 * Writes this class's own paymethod field, which is separate from the inherited payMethod set
	 * by setPayMethod. Setting one leaves the other unchanged.
	 */
	public void setPaymethod(String payMethod) {
		this.paymethod = payMethod;
	}


	public void setTitle(String title) {
		this.title = title;
	}


}
