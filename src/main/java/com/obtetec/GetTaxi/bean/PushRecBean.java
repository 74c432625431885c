/*
 * Holds one push notification as received: title, message, up to three name/URL pairs, date, page
 * id, parameter, amount, save time and a read flag. There are no setters, so every value,
 * including readed, is fixed when the object is built.
 */
package com.obtetec.GetTaxi.bean;

import java.io.Serializable;

public class PushRecBean implements Serializable{

	private String notifyId;
	private String title;
	private String msg;
	/**
	 * The three name/URL pairs are stored as passed; nothing checks that a name has a matching
	 * URL.
	 */
	private String k1name;
	private String k1url;
	private String k2name;
	private String k2url;
	private String k3name;
	private String k3url;
	private String date;
	/**
	 * Read state; false unless the second constructor is given true.
	 */
	private boolean readed;
	private String pageId;
	private String para;
	private String amt;
	private String saveTime;

	
	/**
	 * Same as the second constructor but always starts unread.
	 */
	public PushRecBean(String notifyId, String title, String msg, String k1name, String k1url, String k2name, String k2url, 
			String k3name, String k3url, String date, String pageId, String para, String amt, String saveTime) {
		this.notifyId = notifyId;
		this.title = title;
		this.msg = msg;
		this.k1name = k1name;
		this.k1url = k1url;
		this.k2name = k2name;
		this.k2url = k2url;
		this.k3name = k3name;
		this.k3url = k3url;
		this.date = date;
		this.readed = false;
		this.pageId = pageId;
		this.para = para;
		this.amt = amt;
		this.saveTime = saveTime;
	}

	/**
	 * Takes the read state explicitly; every other argument is stored as given, and nulls are
	 * kept.
	 */
	public PushRecBean(String notifyId, String title, String msg, String k1name, String k1url, String k2name, String k2url,
			String k3name, String k3url, String date, boolean readed, String pageId, String para, String amt, String saveTime) {
		this.notifyId = notifyId;
		this.title = title;
		this.msg = msg;
		this.k1name = k1name;
		this.k1url = k1url;
		this.k2name = k2name;
		this.k2url = k2url;
		this.k3name = k3name;
		this.k3url = k3url;
		this.date = date;
		this.readed = readed;
		this.pageId = pageId;
		this.para = para;
		this.amt = amt;
		this.saveTime = saveTime;
	}

	public String getAmt() {
		return amt;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getK1name() {
		return k1name;
	}

	public String getK1url() {
		return k1url;
	}

	public String getK2name() {
		return k2name;
	}

	public String getK2url() {
		return k2url;
	}

	public String getK3name() {
		return k3name;
	}

	public String getK3url() {
		return k3url;
	}

	public String getMsg() {
		return msg;
	}

	public String getNotifyId() {
		return notifyId;
	}
	
	public String getPageId() {
		return pageId;
	}
	
	public String getPara() {
		return para;
	}
	
	public String getSaveTime() {
		return saveTime;
	}

	public String getTitle() {
		return title;
	}

	public boolean isReaded() {
		return readed;
	}
}
