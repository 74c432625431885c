/*
 * Holds one coupon: dates, code, company, amount, flag strings and display text, plus three
 * switches for region, busy-time and condition availability. It is built empty, from a display
 * text alone, or from a JSON coupon record. The switches and the region message can be changed
 * later through setters.
 */
package com.obtetec.GetTaxi.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCouponBean extends PayBasicBean{

	private String sdate, coupon, usedDate, companyName, callflag, s_txt;

	private boolean isUsed;
	private String  edate,amt,parent,actId,dynamic_flag,zoneId,odate,dynamic_flag_flag,receive_key,remark,retid,retmsg,mobilePhone;
	private boolean isRegionEnable,isBusyEnable,isConditionEnable;
	private String regionDisableMsg;
	
	
	public void setDynamicFlag(String flag){
		dynamic_flag = flag;
	}
	public void setEdate(String edate){
		this.edate = edate;
	}
	public void setRegionDisableMsg(String regionDisableMsg) {
		this.regionDisableMsg = regionDisableMsg;
	}

	public void setIsRegionEnable(boolean isRegionEnable) {
		this.isRegionEnable = isRegionEnable;
	}
	public void setSTxt(String txt) {
		this.s_txt = txt;
	}

	public String getActId() {
		return actId;
	}

	public String getAmt() {
		return amt;
	}

	public String getCallflag() {
		return callflag;
	}

	public String getCompanyName() {
		return companyName;
	}


	public String getCoupon() {
		return coupon;
	}

	public String getDynamicFlag() {
		return dynamic_flag;
	}

	public String getDynamicFlagFlag() {
		return dynamic_flag_flag;
	}

	public String getEdate() {
		return edate;
	}

	public String getReceiveKey() {
		return receive_key;
	}

	public String getRegionDisableMsg() {
		return regionDisableMsg;
	}

	public String getRemark() {
		return remark;
	}

	public String getSTxt() {
		return s_txt;
	}

	public String getSdate() {
		return sdate;
	}

	public String getUsedDate() {
		return usedDate;
	}

	public String getZoneId() {
		return zoneId;
	}

	public boolean getIsBusyEnable() {
		return isBusyEnable;
	}

	public boolean getIsConditionEnable(){
		return isConditionEnable;
	}

	public boolean getIsRegionEnable() {
		return isRegionEnable;
	}


	public boolean getIsUsed() {
		return isUsed;
	}

	public void setIsBusyEnable(boolean isBusyEnable) {
		this.isBusyEnable = isBusyEnable;
	}
	public void setIsConditionEnable(boolean isChecked){
		this.isConditionEnable = isChecked;
	}
	
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public PayCouponBean(){}

	/**
	 * Sets only the display text; the other strings stay null and all three switches are false.
	 */
	public PayCouponBean(String s_txt) {
		this.s_txt = s_txt;
	}

	/**
	 * Every key except remark is required, and getString throws JSONException when one is missing.
	 * A missing remark becomes an empty string.
	 */
	public PayCouponBean(JSONObject jobj) throws JSONException {
		sdate = jobj.getString("sdate");
		coupon = jobj.getString("coupon");
		usedDate = jobj.getString("udate");
		companyName = jobj.getString("comname");
		callflag = jobj.getString("callflag");
		String txt = jobj.getString("s_txt");
		// An empty s_txt is replaced by a text built from amt, so an amt of "50" gives "折抵 50 元".
		if ("".equalsIgnoreCase(txt)) {
			txt = "折抵 $price 元".replace("$price", jobj.getString("amt"));
		} else {
			txt = jobj.getString("s_txt");
		}
		s_txt = txt;
		// The coupon counts as used only when uflag is exactly "1"; any other value, including
		// "true", counts as unused.
		isUsed = "1".equals(jobj.getString("uflag"));
		edate = jobj.getString("edate");
		amt = jobj.getString("amt");
		parent = jobj.getString("pcoupon");
		actId = jobj.getString("actid");
		dynamic_flag = jobj.getString("dynamic_flag");
		zoneId = jobj.getString("zoneid");
		odate = jobj.getString("odate");
		dynamic_flag_flag = jobj.getString("dynamic_flag_flag");
		receive_key = jobj.getString("receive_key");
		remark = jobj.optString("remark");
		// The region and busy switches start enabled with an empty region message.
		// isConditionEnable stays false until setIsConditionEnable is called.
		isRegionEnable = true;
		isBusyEnable = true;
		regionDisableMsg = "";
	}
}
