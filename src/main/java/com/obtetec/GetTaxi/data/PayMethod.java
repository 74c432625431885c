/*
 * Describes a payment option with its title, UI code, bonus flag, dispatch and fleet conditions,
 * and a list of locked credit types. parseList turns a server JSON array into methods indexed by
 * their array position. It always returns at least one entry, falling back to the cash default
 * built by the no-argument constructor. The other constructors copy an existing method, set a few
 * fields directly, or derive the title from a UI code.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class PayMethod implements Serializable {

	private int index;
	private String title;
	private int payUi;
	private boolean bonus;
	private String dynamicFlagFlag;
	private String dynamicFlag;
	private String dispatchCondFlag;
	private String dispatchCond;
	private String fleetFlag;
	private String fleet;
	private ArrayList<String> creditLock;
	private String desc;

	/**
	 * A null array yields a single default method. Elements that fail to parse are logged and
	 * skipped without renumbering: if element 1 of three fails, the list holds indexes 0 and 2. If
	 * no element parses, the default is added.
	 */
	public static ArrayList<PayMethod> parseList(JSONArray array) {

		if (array == null)
			return new ArrayList<PayMethod>(Collections.singletonList(new PayMethod()));

		final int n = array.length();
		ArrayList<PayMethod> list = new ArrayList<PayMethod>(n);
		for (int i = 0; i < n; ++i) {
			try {
				list.add(new PayMethod(i, array.getJSONObject(i)));
			}
			catch (Exception e) {
				ErrorLogger.logWithData(e, "paymethod", array.optString(i));
			}
		}
		if (list.size() < 1)
			list.add(new PayMethod());

		list.trimToSize();
		return list;
	}

	public static PayMethod createCreditCard() {
		PayMethod p = new PayMethod();
		p.setTitle("信用卡");
		p.setPayUi(1);
		p.setBonus(true);
		ArrayList<String> list = new ArrayList<String>();
		list.add("creditcard");
		p.setCreditLock(list);
		return p;
	}

	public ArrayList<String> getCreditLock() {
		return creditLock;
	}

	public String getDispatchCond() {
		return dispatchCond;
	}

	public String getDispatchCondFlag() {
		return dispatchCondFlag;
	}

	public String getDynamicFlag() {
		return dynamicFlag;
	}

	public String getDynamicFlagFlag() {
		return dynamicFlagFlag;
	}

	public String getFleet() {
		return fleet;
	}

	public String getFleetFlag() {
		return fleetFlag;
	}

	public int getIndex() {
		return index;
	}

	public int getPayUi() {
		return payUi;
	}

	public String getTitle() {
		return title;
	}

	public boolean isBonus() {
		return bonus;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public void setCreditLock(ArrayList<String> creditLock) {
		this.creditLock = creditLock;
	}

	public void setPayUi(int payUi) {
		this.payUi = payUi;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PayMethod(PayMethod p) {

		this.index = p.index;
		this.title = p.title;
		this.payUi = p.payUi;
		this.bonus = p.bonus;
		this.dynamicFlagFlag = p.dynamicFlagFlag;
		this.dynamicFlag = p.dynamicFlag;
		this.dispatchCondFlag = p.dispatchCondFlag;
		this.dispatchCond = p.dispatchCond;
		this.fleetFlag = p.fleetFlag;
		this.fleet = p.fleet;
		// The credit lock list is shared with the source, not copied, so a change through one
		// method shows in the other.
		this.creditLock = p.creditLock;
		this.desc = p.desc;
	}

	public PayMethod(int index, String title, int payUi, boolean bonus) {

		this.index = index;
		this.title = title;
		this.payUi = payUi;
		this.bonus = bonus;
	}

	/**
	 * json 初始化
	 */
	public PayMethod(int index, JSONObject j) throws JSONException {

		this.index = index;
		this.title = j.getString("title");
		// The ui value is parsed from a string, so a non-numeric value throws
		// NumberFormatException, which parseList also catches.
		this.payUi = Integer.parseInt(j.getString("ui"));
		// Bonus is true only when cc_reward is exactly "1"; a missing key counts as "0".
		this.bonus = "1".equals(j.optString("cc_reward", "0"));

		this.dynamicFlagFlag = j.getString("dynamic_flag_flag");
		this.dynamicFlag = j.getString("dynamic_flag");
		this.dispatchCondFlag = j.getString("dispatch_cond_flag");
		this.dispatchCond = j.getString("dispatch_cond");
		this.fleetFlag = j.getString("fleet_flag");
		this.fleet = j.getString("fleet");

		// A comma-separated value such as "a,b" becomes [a, b]. Without the key, creditLock stays
		// null, unlike the empty list set by the default constructor.
		if (j.has("credit_lock"))
			this.creditLock = new ArrayList<String>(Arrays.asList(j.getString("credit_lock").split(",")));
		this.desc = j.optString("desc");
	}

	/**
	 * 預設為現金
	 */
	public PayMethod() {
		this.title = "現金";
		this.payUi = 0;
		this.bonus = false;
		this.dynamicFlagFlag = "";
		this.dynamicFlag = "";
		this.dispatchCondFlag = "";
		this.dispatchCond = "";
		this.fleetFlag = "";
		this.fleet = "";
		this.creditLock = new ArrayList<String>();
		this.desc = "";
	}

	/**
	 * Maps a UI code to a fixed title, with 100 sharing the title of 0; an unlisted code leaves
	 * the title null. Unlike in the default constructor, the flag, condition and fleet strings and
	 * creditLock are left null here.
	 */
	public PayMethod(int payUi) {
		switch (payUi) {
		case 0:
			this.title = "現金";
			break;
		case 1:
			this.title = "信用卡";
			break;
		case 2:
			this.title = "悠遊卡";
			break;
		case 3:
			this.title = "紙本簽單";
			break;
		case 4:
			this.title = "電子簽單(簽約企業優惠)";
			break;
		case 5:
			this.title = "錢包(可搭優惠)";
			break;
		case 6:
			this.title = "好孕券";
			break;
		case 7:
			this.title = "乘車金(儲值送優惠，不可搭優惠)";
			break;
		case 8:
			this.title = "企業省錢王";
			break;
		case 99:
			this.title = "第三方支付";
			break;
		case 100:
			this.title = "現金";
			break;
		default:
			break;
		}
		this.payUi = payUi;
		this.bonus = false;
		this.desc = "";
	}
}
