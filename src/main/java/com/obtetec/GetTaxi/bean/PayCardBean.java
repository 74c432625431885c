/*
 * Holds one saved payment card or third-party pay method, on top of the inherited payment fields.
 * toString writes the card fields as JSON, and the String constructor reads the same keys back, so
 * the two form a round trip. The static helpers map a PayMethod2 onto a bean as a "ThirdPay"
 * entry. checkExpiry compares the card's year-month limit with the current month.
 */
package com.obtetec.GetTaxi.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayMethod2;
import unnamed.ErrorLogger;
import unnamed.TaxiUtils;

public class PayCardBean extends PayBasicBean {

	private static final long serialVersionUID = 1L;
	private String  cardType     = "";
	private String  cardNum      = "";
	private String  cardLimitDate= "";
	private String  cardAuthNum  = "";
	private String  encodeNum    = "";
	private String  cardToken    = "";
	private String  cardKey      = "";
	private String  memoInfo     = "";
	private String  cardPass     = "";
    private String  bankName     = "";
    private Integer bonus        = 0;
    private Integer sorting      = 0;
    private boolean is3dChecked  = false;
    /**
     * Has no initializer, so it is false after the JSON constructor. It is true after the no-arg
     * constructor or after setIsEnabled(true).
     */
    private boolean isEnabled;
    private int filterMode       = 0;

	// 卡別
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	// 卡號
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	// 卡號截止日
	public void setCardLimitDate(String cardLimitDate) {
		this.cardLimitDate = cardLimitDate;
	}

	// 卡號綁定驗證碼
	public void setCardAuthNum(String cardAuthNum) {
		this.cardAuthNum = cardAuthNum;
	}

	public void setEncodeNum(String encodeNum) {
		this.encodeNum = encodeNum;
	}

	// 信用卡Token
	public void setCardToken(String cardToken) {
		this.cardToken = cardToken;
	}

	// 信用卡Key
	public void setCardKey(String cardKey) {
		this.cardKey = cardKey;
	}

	// 信用卡備註
	public void setMemoInfo(String memoInfo) {
		this.memoInfo = memoInfo;
	}

	// 信用卡卡密
	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

    public String getBankName() {
        return bankName;
    }

    public Integer getBonus() {
        return bonus;
    }

	// 卡別
	public String getCardType() {
		return cardType;
	}

	// 卡號
	public String getCardNum() {
		return cardNum;
	}

	// 卡號截止日
	public String getCardLimitDate() {
		return cardLimitDate;
	}

	// 卡號綁定驗證碼
	public String getCardAuthNum() {
		return cardAuthNum;
	}

	public String getEncodeNum() {
		return encodeNum;
	}

	// 信用卡Token
    public String getCardToken() {
		return cardToken;
	}

	// 信用卡Key
	public String getCardKey() {
		return cardKey;
	}

	// 信用卡備註
	public String getMemoInfo() {
		return memoInfo;
	}

	// 信用卡卡密
	public String getCardPass() {
		return cardPass;
	}

    public PayCardBean() {
        isEnabled = true;
    };
    
    /**
     * Every key is required: getString, getInt and getBoolean throw JSONException when a key is
     * missing or has the wrong type. isEnabled and filterMode are not read, so they stay false and
     * 0.
     */
    public PayCardBean(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        cardType = jobj.getString("cardType");
        cardNum = jobj.getString("cardNum");
        cardLimitDate = jobj.getString("cardLimitDate");
        cardAuthNum = jobj.getString("cardAuthNum");
        encodeNum = jobj.getString("encodeNum");
        cardToken = jobj.getString("cardToken");
        cardKey = jobj.getString("cardKey");
        // The memo text is stored under the key "memo", the same key toString writes.
        memoInfo = jobj.getString("memo");
        cardPass = jobj.getString("cardPass");
        bankName = jobj.getString("bankName");
        bonus = jobj.getInt("bonus");
        sorting = jobj.getInt("sorting");
        is3dChecked = jobj.getBoolean("is3dChecked");
    };
    
    /**
     * Writes the same thirteen keys the String constructor reads, so new
     * PayCardBean(bean.toString()) rebuilds those fields. isEnabled, filterMode and the inherited
     * fields are left out.
     */
    public String toString() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cardType", cardType);
            jobj.put("cardNum", cardNum);
            jobj.put("cardLimitDate", cardLimitDate);
            jobj.put("cardAuthNum", cardAuthNum);
            jobj.put("encodeNum", encodeNum);
            jobj.put("cardToken", cardToken);
            jobj.put("cardKey", cardKey);
            jobj.put("memo", memoInfo);
            jobj.put("cardPass", cardPass);
            jobj.put("bankName", bankName);
            jobj.put("bonus", bonus);
            jobj.put("sorting", sorting);
            jobj.put("is3dChecked", is3dChecked);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return jobj.toString();
    }

	/**
	 * Returns 1 when the limit month is before the current month. It returns 0 when that test
	 * fails but the current month is after the date from TaxiUtils.parseYearMonth. It returns -1
	 * otherwise, or when parsing or comparing throws.
	 */
	public int checkExpiry(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM", Locale.TAIWAN);
		Date nowTime = null;
		Date cardTime = null;
		int result = -1;

		try{

			// An empty limit leaves cardTime null, so only the second comparison can set the
			// result.
			if (cardLimitDate.length() > 0)
				cardTime = formatter.parse(cardLimitDate);
			// Formatting and then parsing drops the day and time, so months compare as whole
			// units. A limit in the current month compares equal and does not give 1.
			nowTime = formatter.parse(formatter.format(new Date()));
			Date t = TaxiUtils.parseYearMonth(cardLimitDate);

			// The first test takes precedence: a limit two months back gives 1 without checking
			// the second date.
			if (cardTime != null && nowTime.compareTo(cardTime) > 0) {
				result = 1;
			} else if (nowTime.compareTo(t) > 0) {
				result = 0;
			}

		} catch (Exception e){
			ErrorLogger.log(e);
		}

		return result;
	}

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public void setSorting(Integer sorting) {
        this.sorting = sorting;
    }

    public void setIs3dChecked(boolean is3dChecked) {
        this.is3dChecked = is3dChecked;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public Integer getSorting() {
        return sorting;
    }

    public boolean getIs3dChecked() {
        return is3dChecked;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public int getFilterMode() {
        return filterMode;
    }

    /**
     * Blanks the card-only fields and puts the pay id in cardNum, the name in memoInfo and the URL
     * in bankName. isEnabled comes from the method's visibility.
     */
    public static PayCardBean createFromThirdPay(PayMethod2 payMethod) {
        PayCardBean cardBean = new PayCardBean();
        cardBean.setCardType("ThirdPay");
        cardBean.setCardNum(payMethod.getPayId());
        cardBean.setCardLimitDate("");
        cardBean.setCardAuthNum("");
        cardBean.setEncodeNum("");
        cardBean.setCardPass("");
        cardBean.setMemoInfo(payMethod.getName());
        cardBean.setBankName(payMethod.getUrl());
        // Adds 70 to the pay method's sequence, so sequence 3 is stored as sorting 73.
        cardBean.setSorting(payMethod.getSeq() + 70);
        cardBean.setIs3dChecked(true);
        cardBean.setCardToken("");
        cardBean.setCardKey("");
        cardBean.setIsEnabled(payMethod.isVisible());
        cardBean.setFilterMode(0);
        return cardBean;
    }

    /**
     * Uses the same mapping as createFromThirdPay, but writes it into the given bean and returns
     * that bean, so its other fields, including inherited ones, are kept.
     */
    public static PayCardBean fillFromThirdPay(PayCardBean bean, PayMethod2 m) {
        bean.setCardType("ThirdPay");
        bean.setCardNum(m.getPayId());
        bean.setCardLimitDate("");
        bean.setCardAuthNum("");
        bean.setEncodeNum("");
        bean.setCardPass("");
        bean.setMemoInfo(m.getName());
        bean.setBankName(m.getUrl());
        bean.setSorting(m.getSeq() + 70);
        bean.setIs3dChecked(true);
        bean.setCardToken("");
        bean.setCardKey("");
        bean.setIsEnabled(m.isVisible());
        bean.setFilterMode(0);
        return bean;
    }
}
