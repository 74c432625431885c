/*
 * Parses one rule for switching a ride to another business and payment method from a JSON object
 * with type, pay, cond, fid, msg, failmsg and pageId keys. Every key is read with getString, so
 * any missing key makes the constructor throw JSONException.
 */
package com.obtetec.GetTaxi.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusySwitch implements Serializable {

    private String type;

    /**
     * 付款方式
     */
    private int switchPaymethod;

    /**
     * 切換條件
     */
    private String switchCondition;

    /**
     * 切換車種
     */
    private String switchBusiness;

    public BusySwitch(JSONObject json) throws JSONException {
        type = json.getString("type");

        try {
            // Numeric text is used as is, so "3" gives 3. Otherwise the name maps to a code:
            // "ebill" gives 4, and cash or any unknown name gives 0.
            switchPaymethod = Integer.parseInt(json.getString("pay"));
        } catch (Exception e) {
            switch (json.getString("pay")) {
                case "credit":
                    switchPaymethod = 1;
                    break;
                case "easycard":
                    switchPaymethod = 2;
                    break;
                case "bill":
                    switchPaymethod = 3;
                    break;
                case "ebill":
                    switchPaymethod = 4;
                    break;
                case "cash":
                default:
                    switchPaymethod = 0;
                    break;
            }
        }

        switchCondition = json.getString("cond");

        switchBusiness = json.getString("fid");

        // Turns each two-character backslash-n sequence in the text into a real line break.
        message = json.getString("msg").replace("\\n", "\n");

        failMessage = json.getString("failmsg").replace("\\n", "\n");

        pageId = json.getString("pageId");
    }

    private String message;

    private String failMessage;

    private String pageId;

    public String getFailMessage() {
        return failMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getSwitchBusiness() {
        return switchBusiness;
    }

    public String getSwitchCondition() {
        return switchCondition;
    }

    public int getSwitchPaymethod() {
        return switchPaymethod;
    }

    public String getType() {
        return type;
    }
}
