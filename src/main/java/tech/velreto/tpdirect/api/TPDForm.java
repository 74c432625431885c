/*
 * A full card entry view with number, month, year and CCV fields that inserts spaces into the card
 * number as it is typed and picks the card icon and CCV length from the detected type. After edits
 * it recomputes a FormStatus, whose codes are 0 for valid, 1 for empty, 2 for invalid and 3 for
 * still incomplete; only 2 paints a field in the error color. Focus moves forward when a field is
 * complete and back on delete in an empty field. The cardType field, set by updateCardIcon, is
 * shared state read by the status methods, so the icon update must run before status is computed.
 */
package tech.velreto.tpdirect.api;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardTypeDetector;
import unnamed.DrawableIds;
import unnamed.FormStatus;
import unnamed.LayoutIds;
import unnamed.OnFormUpdateListener;
import unnamed.ParamValidator;
import unnamed.SdkLog;
import unnamed.ViewIds;

public final class TPDForm extends LinearLayout implements View.OnKeyListener {
    public TPDNumberEditText cardNumberEditText;
    public TPDNumberEditText monthEditText;
    public TPDNumberEditText yearEditText;
    public TPDNumberEditText ccvEditText;

    public int defaultTextColor;
    public int errorTextColor = -65536;
    public FormStatus validator;
    /**
     * Card type code from CardTypeDetector. As the switches below show, 4 selects the American
     * Express spacing and lengths and 5 selects UnionPay.
     */
    public int cardType = 0;
    /**
     * When false, the CCV field is hidden and its status is always 0.
     */
    public boolean usedCcv = true;

    /**
     * Indexes in the formatted string where a space belongs: 4 and 11 give "3782 822463 10005",
     * and 4, 9 and 14 give "1234 5678 9012 3456".
     */
    public List<Integer> amexSpacePositions;
    public List<Integer> spacePositions;
    public LayoutInflater inflater;

    public TPDForm(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public TPDForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public TPDForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Only the month, year and CCV fields get the key listener, so backspace in an empty card
     * number field does not move focus.
     */
    public final void bindViews(LinearLayout linearLayout) {
        cardNumberEditText = (TPDNumberEditText) linearLayout.findViewById(ViewIds.tpdCardEditText1);
        monthEditText = (TPDNumberEditText) linearLayout.findViewById(ViewIds.tpdMonthEditText);
        yearEditText = (TPDNumberEditText) linearLayout.findViewById(ViewIds.tpdYearEditText);
        ccvEditText = (TPDNumberEditText) linearLayout.findViewById(ViewIds.tpdCCVEditText);

        monthEditText.setOnKeyListener(this);
        yearEditText.setOnKeyListener(this);
        ccvEditText.setOnKeyListener(this);

        defaultTextColor = cardNumberEditText.getTextColors().getDefaultColor();
    }

    /**
     * Inflating and binding come first. The space position lists are filled before the card number
     * watcher is attached, because its formatting reads them.
     */
    public final void init() {
        inflater.inflate(LayoutIds.tpdform, this, true);
        bindViews(this);

        amexSpacePositions = new ArrayList();
        amexSpacePositions.add(4);
        amexSpacePositions.add(11);
        spacePositions = new ArrayList();
        spacePositions.add(4);
        spacePositions.add(9);
        spacePositions.add(14);

        cardNumberEditText.addTextWatcher(new CardNumberWatcher());
        monthEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                updateStatus();
                // Two month digits move focus to the year field; the year watcher below does the
                // same toward the CCV at two digits.
                if (monthEditText.getNumber().length() == 2) {
                    yearEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        yearEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                updateStatus();
                if (yearEditText.getNumber().length() == 2) {
                    ccvEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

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
     * Replaces every occurrence in place, resuming the search after the inserted text so a
     * replacement that contains the searched text is not replaced again.
     */
    public final void replaceAll(StringBuilder builder, String from, String to) {
        int index = builder.indexOf(from);
        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            index += to.length();
            index = builder.indexOf(from, index);
        }
    }

    /**
     * The validator is created on first use. All three statuses are recomputed from the current
     * field text each time, whichever field changed.
     */
    public final void updateStatus() {
        if (validator == null) validator = FormStatus.newInstance();
        SdkLog.debug("TPDForm", "nowCardType = " + cardType);
        validator.setCardNumberStatus(computeCardNumberStatus());
        validator.setExpiryStatus(getExpiryStatus());
        validator.setCcvStatus(getCcvStatus());
        updateTextColors();
    }

    public final void updateTextColors() {
        // Month and year share the expiry status, so both turn red together.
        cardNumberEditText.setTextColor(validator.getCardNumberStatus() == 2 ? errorTextColor : defaultTextColor);
        monthEditText.setTextColor(validator.getExpiryStatus() == 2 ? errorTextColor : defaultTextColor);
        yearEditText.setTextColor(validator.getExpiryStatus() == 2 ? errorTextColor : defaultTextColor);
        ccvEditText.setTextColor(validator.getCcvStatus() == 2 ? errorTextColor : defaultTextColor);
    }

    /**
     * Also resets the CCV length filter on each call: four digits for code 4 and three for every
     * other code, including unknown ones. The code is stored last so later status checks use it.
     */
    public final void updateCardIcon(int cardType) {
        switch (cardType) {
            case 1:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_jcb), null, null, null);
                setCCVMaxlength(3);
                break;
            case 2:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_visa), null, null, null);
                setCCVMaxlength(3);
                break;
            case 3:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_mastercard), null, null, null);
                setCCVMaxlength(3);
                break;
            case 4:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_american_express), null, null, null);
                setCCVMaxlength(4);
                break;
            case 5:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_union_pay), null, null, null);
                setCCVMaxlength(3);
                break;
            default:
                cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.card_type_unknown), null, null, null);
                setCCVMaxlength(3);
        }
        this.cardType = cardType;
    }

    private void setCCVMaxlength(int len) {
        InputFilter[] fiterArray = new InputFilter[1];
        fiterArray[0] = new InputFilter.LengthFilter(len);
        ccvEditText.setFilters(fiterArray);
    }

    /**
     * Both fields empty gives 1. Otherwise a year shorter than two digits gives 3 whatever the
     * month holds, so month "1" with year "" is 3; only a two-digit year reaches isValidExpiry.
     */
    public final int getExpiryStatus() {
        if (getDueYear().length() == 0 && getDueMonth().length() == 0)
            return 1;
        else if (getDueYear().length() < 2)
            return 3;
        else {
            if (ParamValidator.isValidExpiry(getDueYear(), getDueMonth()))
                return 0;
            return 2;
        }
    }

    /**
     * With the CCV turned off, the result is 0 no matter what the field holds. Code 4 needs four
     * digits before validation, and other codes need three.
     */
    public final int getCcvStatus() {
        StringBuffer ccv = getCCV();
        if (!usedCcv)
            return 0;
        else if (ccv.length() == 0)
            return 1;
        else {
            if (cardType == 4) {
                if (ccv.length() < 4) return 3;
            } else {
                if (ccv.length() < 3) return 3;
            }
            if (ParamValidator.isValidCcv(ccv)) return 0;
            return 2;
        }
    }

    /**
     * The needed length is 16 for codes 1 to 3 and for any unlisted code such as 0, 15 for code 4
     * and 13 for code 5. For example, 14 digits with code 2 give 3, while 15 digits with code 4 go
     * to isValidCardNumber.
     */
    public final int computeCardNumberStatus() {
        StringBuffer number = new StringBuffer("");
        number.append(getTotalCardNumber());
        int status = 0;

        if (number.length() == 0)
            status = 1;
        else {
            int neededLength = 16;
            int nowType = cardType;
            switch (nowType) {
                case 1:
                case 2:
                case 3:
                    neededLength = 16;
                    break;
                case 4:
                    neededLength = 15;
                    break;
                case 5:
                    neededLength = 13;
                    break;
            }
            if (number.length() < neededLength) status = 3;
            else {
                if (ParamValidator.isValidCardNumber(number)) status = 0;
                else status = 2;
            }
        }
        return status;
    }

    /**
     * Reformats the card number after each edit and keeps the cursor next to the same digit;
     * formatSucceeded and selectionStart carry over between calls.
     */
    public class CardNumberWatcher implements TextWatcher {
        public int selectionStart = 0;
        public int lengthDelta = 0;
        public boolean formatSucceeded;

        public CardNumberWatcher() {
            selectionStart = 0;
            lengthDelta = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The cursor is captured only when the previous pass did not reformat, so a pass that
            // follows a reformat keeps the position taken before the spaces were inserted.
            if (!formatSucceeded) {
                selectionStart = cardNumberEditText.getSelectionStart();
            }
            // The icon and type are updated before formatting, because the type selects which
            // space positions apply.
            int nowCardType = CardTypeDetector.detect(cardNumberEditText.getNumber());
            updateCardIcon(nowCardType);
            StringBuilder builder = new StringBuilder(cardNumberEditText.getText().toString());
            String original = builder.toString();
            formatSucceeded = formatNumber(builder, nowCardType);

            if (formatSucceeded) {
                cardNumberEditText.setText(builder.toString());
                int updatedPosition = selectionStart;
                // Moves the cursor past every space that was just inserted in front of it, when the
                // text grew. For example, typing a fifth digit gives "1234 5" and the cursor ends
                // at 6.
                if (lengthDelta > 0 && updatedPosition > 0) {
                    updatedPosition = cursorAfterDigits(builder, original.substring(0, selectionStart).replace(" ", "").length());
                }
                if (builder.length() > 22) {
                    updatedPosition = 22;
                }
                if (updatedPosition < 0) updatedPosition = 0;
                cardNumberEditText.setSelection(updatedPosition);
            } else {
                // Status and focus are handled only when the text needed no reformat, so they see
                // correctly spaced text.
                updateStatus();
                // UnionPay moves focus only at 19 digits, even though 13 digits already count as
                // complete. Other types move on once the status is 0 or 2, whether valid or
                // invalid.
                if (nowCardType == 5) { // UnionPay
                    if (cardNumberEditText.getNumber().length() == 19) {
                        monthEditText.requestFocus();
                    }
                } else {
                    int nowStatus = computeCardNumberStatus();
                    if (nowStatus != 3 && nowStatus != 1) {
                        monthEditText.requestFocus();
                    }
                }
            }
        }

        /**
         * Returns false and leaves the builder untouched when the spacing is already right.
         * Otherwise it strips all spaces and inserts them at the positions in ascending order,
         * each index counted in the new string because earlier insertions shift later characters.
         * For example, "123456789" becomes "1234 56789", then "1234 5678 9", with a length delta
         * of 2.
         */
        public final boolean formatNumber(StringBuilder builder, int nowCardType) {
            String number = builder.toString();

            if (isValidSpacing(number, nowCardType))
                return false;

            int oldLength = builder.length();
            replaceAll(builder, " ", "");

            List<Integer> positions = nowCardType == 4 ? amexSpacePositions : spacePositions;
            for (int i : positions) {
                if (builder.length() > i) {
                    if (builder.charAt(i) != ' ') {
                        builder.insert(i, ' ');
                    }
                }
            }

            if (builder.length() > 1) {
                if (builder.charAt(builder.length() - 1) == ' ') {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            lengthDelta = builder.length() - oldLength;
            return true;
        }
    }

    /**
     * Returns the index just after the given number of non-space characters, stopping before any
     * space that follows. For "1234 5678" and 4 digits it returns 4, and 0 digits give 0.
     */
    private int cursorAfterDigits(CharSequence text, int digits) {
        int pos = 0;
        while (pos < text.length() && digits > 0) {
            if (text.charAt(pos) != ' ') digits--;
            pos++;
        }
        return pos;
    }

    public StringBuffer getCCV() {
        return ccvEditText.getNumber();
    }

    public StringBuffer getDueMonth() {
        return monthEditText.getNumber();
    }

    public StringBuffer getDueYear() {
        return yearEditText.getNumber();
    }

    public boolean getIsUsedCcv() {
        return usedCcv;
    }

    public StringBuffer getTotalCardNumber() {
        return cardNumberEditText.getNumber();
    }

    /**
     * True when every space sits at a listed position and every listed position inside the string
     * holds a space. "1234 5" is valid, "12345" fails because index 4 holds a digit, and "12 34"
     * fails because of a space at index 2. The empty string is valid.
     */
    public final boolean isValidSpacing(String number, int nowCardType) {
        boolean isValid = true;
        int current;
        if (nowCardType == 4) {
            for (int i = 0; i < number.length(); i++) {
                current = number.charAt(i);
                if (current == ' ') {
                    if (amexSpacePositions.contains(i)) continue;
                    isValid = false;
                    break;
                }
                if (amexSpacePositions.contains(i))
                    isValid = false;
            }
        } else {
            for (int i = 0; i < number.length(); i++) {
                current = number.charAt(i);
                if (current == ' ') {
                    if (spacePositions.contains(i)) continue;
                    isValid = false;
                    break;
                }
                if (spacePositions.contains(i))
                    isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Acts only on key release, since action 0 is ACTION_DOWN, and only for KEYCODE_DEL (67).
     * Backspace in an empty field moves focus one field back: CCV to year, year to month, month to
     * card number. It always returns false, so the key event is not consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id;
        if (event.getAction() == 0) return false;
        if (keyCode == 67) {
            id = v.getId();

            if (id == ccvEditText.getId() && ccvEditText.getText().length() == 0) {
                yearEditText.requestFocus();
                return false;
            } else if (id == yearEditText.getId() && yearEditText.getText().length() == 0) {
                monthEditText.requestFocus();
                return false;
            } else if (id == monthEditText.getId() && monthEditText.getText().length() == 0) {
                cardNumberEditText.requestFocus();
                return false;
            } else return false;
        } else return false;
    }

    /**
     * Clearing the text and hiding the field with GONE means a turned-off CCV leaves no digits
     * behind and takes no space in the layout.
     */
    public void setIsUsedCcv(boolean usedCcv) {
        this.usedCcv = usedCcv;
        ccvEditText.setText("");
        ccvEditText.setVisibility(this.usedCcv ? View.VISIBLE : View.GONE);
    }

    public void setOnFormUpdateListener(OnFormUpdateListener listener) {
    }

    public void setTextErrorColor(int color) {
        errorTextColor = color;
    }
}
