/*
 * Copies nine string entries of one JSON object into public fields when it is constructed, then
 * hands them back unchanged through plain getters. Nothing parses, checks or reloads the texts
 * later, so after construction a field changes only if a caller writes the public field directly,
 * and the getters then return that new value.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Texts of the after-boarding questions: a notice offering to give advice or to rate the app,
 * then the advice dialog or the rating dialog with their button labels.
 */
public class DialogContent {
    public String noticeMessage;
    public String adviceOptionText;
    public String rateOptionText;
    public String adviceMessage;
    public String adviceCancelText;
    public String adviceConfirmText;
    public String rateMessage;
    public String rateCancelText;
    public String rateConfirmText;

    /**
     * Missing fields become empty strings.
     */
    public DialogContent(JSONObject json) {
        // optString gives "" for a missing key and turns a non-string value such as a number into
        // its text, so each field holds a string even when the JSON object is empty.
        noticeMessage = json.optString("NoticeMsg");
        adviceOptionText = json.optString("AdviceOption");
        rateOptionText = json.optString("RateOption");
        adviceMessage = json.optString("AdviceMsg");
        adviceCancelText = json.optString("AdviceCancel");
        adviceConfirmText = json.optString("AdviceConfirm");
        rateMessage = json.optString("RateMsg");
        rateCancelText = json.optString("RateCancel");
        rateConfirmText = json.optString("RateConfirm");
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getAdviceOptionText() {
        return adviceOptionText;
    }

    public String getRateOptionText() {
        return rateOptionText;
    }

    public String getAdviceMessage() {
        return adviceMessage;
    }

    public String getAdviceCancelText() {
        return adviceCancelText;
    }

    public String getAdviceConfirmText() {
        return adviceConfirmText;
    }

    public String getRateMessage() {
        return rateMessage;
    }

    public String getRateCancelText() {
        return rateCancelText;
    }

    public String getRateConfirmText() {
        return rateConfirmText;
    }
}
