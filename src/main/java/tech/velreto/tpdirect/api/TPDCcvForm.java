/*
 * A standalone CCV entry view that inflates its layout, limits input length and recomputes a
 * TPDCcvStatus on every text change. It paints the digits in the error color only when the status
 * is ERROR. setCardType decides both the typing limit and how many digits count as complete: four
 * for AMEX, three otherwise. Until setCardType is called, cardType is null, which computeStatus
 * treats like a non-AMEX type even though the initial limit allows four digits.
 */
package tech.velreto.tpdirect.api;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tech.velreto.tpdirect.constant.TPDConstants;
import tech.velreto.tpdirect.model.TPDCcvStatus;

import unnamed.LayoutIds;
import unnamed.OnCcvFormUpdateListener;
import unnamed.ParamValidator;
import unnamed.SdkLog;
import unnamed.ViewIds;

public final class TPDCcvForm extends LinearLayout {
    public TPDNumberEditText ccvEditText;
    public int defaultTextColor;

    public int errorTextColor = -65536;
    public TPDCcvStatus status;
    public TPDConstants.CardType cardType;
    public LayoutInflater inflater;

    public TPDCcvForm(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public TPDCcvForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public TPDCcvForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * The default color is read once from the inflated field and restored whenever the status is
     * not ERROR.
     */
    public final void bindViews(LinearLayout linearLayout) {
        ccvEditText = (TPDNumberEditText) linearLayout.findViewById(ViewIds.tpdCCVEditText);
        defaultTextColor = ccvEditText.getTextColors().getDefaultColor();
    }

    /**
     * Inflation must come before bindViews and the length filter, since both need the inflated
     * edit text.
     */
    public final void init() {
        inflater.inflate(LayoutIds.tpd_ccv_form, this, true);
        bindViews(this);
        setCCVMaxlength(4);

        ccvEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                updateStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The status object is created lazily on the first text change, and it must exist before
     * updateTextColor reads it.
     */
    public final void updateStatus() {
        if (status == null) {
            status = TPDCcvStatus.newInstance();
        }
        SdkLog.debug("TPDCcvForm", "cardType = " + cardType);
        status.setStatus(computeStatus());
        updateTextColor();
    }

    public final void updateTextColor() {
        ccvEditText.setTextColor(status.getStatus() == TPDCcvStatus.Status.ERROR ? errorTextColor : defaultTextColor);
    }

    /**
     * Replaces every existing input filter on the field with a single length limit.
     */
    private void setCCVMaxlength(int len) {
        InputFilter[] fiterArray = new InputFilter[1];
        fiterArray[0] = new InputFilter.LengthFilter(len);
        ccvEditText.setFilters(fiterArray);

    }

    /**
     * Short input is TYPING rather than ERROR, so a partly typed code is not painted red. For
     * example, with AMEX "123" is TYPING and only a fourth digit triggers isValidCcv, while other
     * types validate at three digits.
     */
    public final TPDCcvStatus.Status computeStatus() {
        TPDCcvStatus.Status ccvStatus = TPDCcvStatus.Status.EMPTY;
        StringBuffer number = ccvEditText.getNumber();
        if (number.length() == 0)
            ccvStatus = TPDCcvStatus.Status.EMPTY;
        else {
            if (cardType == TPDConstants.CardType.AMEX) {
                if (number.length() < 4) ccvStatus = TPDCcvStatus.Status.TYPING;
                else {
                    if (ParamValidator.isValidCcv(number)) ccvStatus = TPDCcvStatus.Status.OK;
                    else ccvStatus = TPDCcvStatus.Status.ERROR;
                }
            } else {
                if (number.length() < 3) ccvStatus = TPDCcvStatus.Status.TYPING;
                else {
                    if (ParamValidator.isValidCcv(number)) ccvStatus = TPDCcvStatus.Status.OK;
                    else ccvStatus = TPDCcvStatus.Status.ERROR;
                }
            }
        }
        return ccvStatus;
    }

    public TPDConstants.CardType getCardType() {
        return cardType;
    }

    public StringBuffer getCcv() {
        return ccvEditText.getNumber();
    }

    /**
     * Only non-AMEX types shrink the limit to 3. Switching back to AMEX restores the 4-digit limit,
     * so a 4-digit Amex CCV can be typed after that.
     */
    public void setCardType(TPDConstants.CardType cardType) {
        // Does not recompute the status, so text already entered keeps its old status until the
        // next change.
        this.cardType = cardType;
        if (cardType == TPDConstants.CardType.AMEX) {
            setCCVMaxlength(4);
        } else {
            setCCVMaxlength(3);
        }
    }

    public void setOnFormUpdateListener(OnCcvFormUpdateListener listener) {
    }

    public void setTextErrorColor(int color) {
        errorTextColor = color;
    }
}
