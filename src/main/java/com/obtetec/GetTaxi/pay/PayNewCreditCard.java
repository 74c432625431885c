/*
 * Activity that adds a credit card. It formats the number, expiry and security code as they are
 * typed or scanned, and checks them when the complete button is pressed. It then asks TPDCard for
 * a prime, and handleTokenResult passes that prime with the card type to CardBindTask. The reply
 * in tapPayHandler stores CardKey, CardToken and Ec_id and opens a 3D verification web view with
 * request code 1. When the view returns, onActivityResult checks the ecId and runs BonusCheckTask
 * with the bin, and threeDCallback then saves the card and returns its id. The complete button
 * fills the card fields before tokenization, and every later callback reads them, so that order
 * must hold.
 */
package com.obtetec.GetTaxi.pay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDCard;
import tech.velreto.tpdirect.api.TPDServerType;

import unnamed.BaseActivity;
import unnamed.BonusCheckTask;
import unnamed.CardBindTask;
import unnamed.CardInfo;
import unnamed.CardSigner;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.MerchantReferenceInfo;
import unnamed.PayCardStore;
import unnamed.PermissionUtil;
import unnamed.ResultCallback;
import unnamed.TapPayInitializer;

public class PayNewCreditCard extends BaseActivity {
	
	/**
	 * Card object for the current tokenization, built again on each call to startTokenization.
	 */
	public TPDCard tpdCard;
    public EditText cardNumberEdit;
    public EditText expiryEdit;
    public EditText cvvEdit;
	public MtaxiButton backButton;
	public MtaxiButton scanButton;
	public EditText commentEdit;
	public MtaxiButton completeButton;
	/**
	 * True while the scanner is open, so a second tap on the scan button starts no second scan. It
	 * is cleared when the scan result arrives or when camera permission is missing.
	 */
	public boolean scanning = false;
	/**
	 * Brand code set in handleTokenResult from the card type. threeDCallback checks it for "AE" to
	 * choose the 15-digit mask.
	 */
	public String cardBrand;
	public String cardNumber;
	/**
	 * Expiry as yyyyMM, for example "202712" for an input of 12/27. The complete button builds it
	 * and startTokenization slices it.
	 */
	public String expiry;
	/**
	 * Bank name taken from the bonus check result; a null or empty value is stored as a mask
	 * instead.
	 */
	public String authResult;
	/**
	 * CardKey and CardToken come from the bind reply and are stored with the saved card.
	 */
	public String cardKey;
	public String cardToken;
	/**
	 * First six digits of the number, sent to BonusCheckTask.
	 */
	public String bin;
	/**
	 * Last four digits of a 16-digit number, or last five of a 15-digit one.
	 */
	public String lastFour;
	/**
	 * Id from the bind reply. The 3D result is accepted only if the web view returns the same
	 * value.
	 */
	public String ecId;
	public String cvv;
	/**
	 * Taken from the filterMode extra, or 0 when the extra is absent. It is stored with the card
	 * and used to list cards, and mode 8 skips saving the id to BankSetting.
	 */
	public int filterMode;
	/**
	 * CardSigner output over the phone number and "number/yyyyMM/", stored as the card's encoded
	 * number.
	 */
	public String signedCardData;

	/**
	 * Runs after the bonus check that follows a successful 3D verification. It stores the card,
	 * remembers its id and sets the activity result. Any exception is logged and an error dialog
	 * is shown, so on failure the caller gets no result.
	 */
	public ResultCallback<BonusCheckTask.BonusResult> threeDCallback = new ResultCallback<BonusCheckTask.BonusResult>() {
		@Override
		public void onResult(BonusCheckTask.BonusResult result) {
			// The success dialog is shown after the card is saved and the result is set, and
			// pressing OK finishes the activity.
			try {
				String memoInfo = commentEdit.getText().toString().trim();
				PayCardBean payCardBean = new PayCardBean();
				payCardBean.setCardType(cardBrand);
				// AE numbers have 15 digits, so the mask keeps the first six and indices 11 to 14.
				// Other brands keep the first six and the last four of 16, so 4111111111111111
				// becomes 411111●●●●●●1111.
				if (cardBrand.equals("AE"))
					payCardBean.setCardNum(cardNumber.substring(0, 6) + "●●●●" + cardNumber.substring(11, 15));
				else payCardBean.setCardNum(cardNumber.substring(0, 6) + "●●●●●●" + cardNumber.substring(12, 16));
				payCardBean.setEncodeNum(signedCardData);
				payCardBean.setCardLimitDate(expiry);
				// The auth number and password are left empty on the stored card.
				payCardBean.setCardAuthNum("");
				payCardBean.setCardPass("");
				payCardBean.setMemoInfo(memoInfo);
				// If the bank name cannot be read, the card is still saved with the mask as its
				// bank name.
				try {
					authResult = result.getAuthResult();

					payCardBean.setBankName((authResult == null || "".equals(authResult)) ? "●●●●" : authResult);
				} catch (Exception e) {
					e.printStackTrace();
					payCardBean.setBankName("●●●●");
				}
				// Marked as 3D-checked because onActivityResult starts this callback only after
				// the returned ecId matches.
				payCardBean.setIs3dChecked(true);
				payCardBean.setCardKey(cardKey);
				payCardBean.setCardToken(cardToken);
				payCardBean.setIsEnabled(true);
				payCardBean.setFilterMode(filterMode);

				// The store is opened before the insert and listing, and closed once the new id
				// has been read.
				PayCardStore payCardStore = new PayCardStore(PayNewCreditCard.this);
				payCardStore.open();
				payCardStore.insertCard(payCardBean);
				// 取得這張卡的ID
				ArrayList<String> filterItem = new ArrayList<>();
				filterItem.add("creditcard");
				// The last entry of the creditcard list for this filterMode is read as the new
				// card's id.
				ArrayList<PayCardBean> payCardBeans = payCardStore.listCardsByFilter(filterItem, filterMode);
				String cardID = payCardBeans.get(payCardBeans.size()-1).getId();

				// Except in filter mode 8, the new id is saved under "id" in the BankSetting
				// preferences.
				if(payCardBeans.size()>0&&filterMode!=8){
					SharedPreferences prefs = getSharedPreferences("BankSetting", MODE_PRIVATE);
					SharedPreferences.Editor prefEd = prefs.edit();
					prefEd.putString("id", cardID).apply();
				}
				payCardStore.close();

				// The incoming intent is reused as the result, carrying card_id and the whole
				// PayCardBean under selectedCard.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("card_id", cardID);
				bundle.putSerializable("selectedCard", payCardBean);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				DialogUtils.showSecondButtonDialog(PayNewCreditCard.this,
						getString(R.string.note),
						getString(R.string.mpay_new_credit_card_3dcheck_success),
						getString(R.string.ok), null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								PayNewCreditCard.this.finish();
							}
						}, false, null, -1);
			} catch (Exception exception) {
                ErrorLogger.log(exception);
				DialogUtils.showOkDialog(PayNewCreditCard.this,
						getString(R.string.note),
						getString(R.string.mpay_new_credit_card_3dcheck_error));
			}
		}
	};

	/**
	 * Handles the response from CardBindTask. On Api_ret 1 it keeps CardKey, CardToken and
	 * Ec_id and opens PaymentUrl with request code 1. Ec_id is compared again when the web view
	 * returns.
	 */
	public ResultCallback tapPayHandler = new ResultCallback() {
		@Override
		public void onResult(Object json) {
			try {
				JSONObject jsonObject = new JSONObject((String) json);
				// An Api_ret of 1 means the bind request succeeded. Any other value shows the
				// server's Msg in a one-button dialog.
				if (jsonObject.getInt("Api_ret") == 1) {
					DialogUtils.dismissProgress();
					cardKey = jsonObject.getString("CardKey");
					cardToken = jsonObject.getString("CardToken");
					ecId = jsonObject.getString("Ec_id");
					// Request code 1 sends the web view's result to the 3D branch of
					// onActivityResult, where ecId is compared.
					MWebView.startWebView(PayNewCreditCard.this, 1, "信用卡3D認證", jsonObject.getString("PaymentUrl"), false);
				} else {
					DialogUtils.dismissProgress();
					DialogUtils.showSecondButtonDialog(PayNewCreditCard.this,
							getString(R.string.note),
							jsonObject.getString("Msg"),
							getString(R.string.iknow), null,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							}, false, null, -1);
				}
			} catch (JSONException exception) {
				// Unparseable JSON or a missing key shows the generic no-response message.
				exception.printStackTrace();
				DialogUtils.dismissProgress();
				DialogUtils.showSecondButtonDialog(PayNewCreditCard.this,
						getString(R.string.note),
						getString(R.string.no_resp),
						getString(R.string.iknow), null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						}, false, null, -1);
			}
		}
	};

	/**
	 * Success callback of TPDCard.getPrime. It maps card types 1 to 5 to brand codes and sends the
	 * prime and the numeric type to CardBindTask on a new single-thread executor. A type outside 1
	 * to 5 leaves cardBrand unchanged.
	 */
	private void handleTokenResult(String prime, CardInfo cardInfo, String cardIdentifier, MerchantReferenceInfo status) {
        switch (cardInfo.getCardType()) {
            case 1: cardBrand = "VISA"; break;
            case 2: cardBrand = "MASTER"; break;
            case 3: cardBrand = "JCB"; break;
            case 4: cardBrand = "UNION"; break;
            case 5: cardBrand = "AE"; break;
        }
		new CardBindTask(app, tapPayHandler).executeOnExecutor(Executors.newSingleThreadExecutor(), prime, String.valueOf(cardInfo.getCardType()));
    }

    /**
     * Error callback of getPrime. It closes the progress dialog and shows errMsg in a one-button
     * dialog that only dismisses.
     */
    private void showTokenError(int errId, String errMsg) {
		DialogUtils.dismissProgress();
		DialogUtils.showSecondButtonDialog(PayNewCreditCard.this,
				getString(R.string.note),
				errMsg,
				getString(R.string.iknow), null,
				new DismissClickListener(this), false, null, -1);
    }
	
	/**
	 * Runs in onCreate. It reads filterMode and sets app, which the tasks need, and then
	 * initializes the payment SDK. When the tappay_test string is "1", the test key and sandbox
	 * server are used; otherwise the production key and server are used.
	 */
	public final void init(){
		Intent intent = getIntent();
		filterMode = intent.hasExtra("filterMode") ? intent.getIntExtra("filterMode", 0) : 0;
		app = ((TaxiApp) getApplicationContext());
		TapPayInitializer.initialize(
				getApplicationContext(),
				Integer.valueOf(getString(R.string.tappay_app_id)),
				getString("1".equals(getString(R.string.tappay_test)) ? R.string.tappay_app_key_test : R.string.tappay_app_key),
				"1".equals(getString(R.string.tappay_test)) ? TPDServerType.Sandbox : TPDServerType.Production);
	}
	
	/**
	 * Returns false and shows alertMsg when the number fails the Luhn check.
	 */
	public final boolean checkCardNumberWithAlert(String cardNumber, String alertMsg) {
        boolean cardNumberValid = true;
        if (!isValidLuhn(cardNumber)) {
            cardNumberValid = false;
            DialogUtils.showOkDialog(PayNewCreditCard.this,
                    getResources().getString(R.string.note), alertMsg);
        }
        return cardNumberValid;
    }
	
	/**
	 * Enables the button only for 16 digits with a 3-digit code or 15 digits with a 4-digit code,
	 * together with a full MM/YY expiry of 5 characters. Otherwise the button is not clickable and
	 * is dimmed to 0.3 alpha. For example, 15 digits with a 3-digit code stays disabled.
	 */
	public final void updateConfirmButton() {
		String saneCardNumber = this.cardNumberEdit.getText().toString().replace(" ", "");
		if (((saneCardNumber.length() == 16 && this.cvvEdit.length() == 3)
				|| (saneCardNumber.length() == 15 && this.cvvEdit.length() == 4))
				&& this.expiryEdit.length() == 5) {
			this.completeButton.setClickable(true);
	        this.completeButton.setAlpha(1.0f);
		} else {
			this.completeButton.setClickable(false);
			this.completeButton.setAlpha(0.3f);
		}
	}
	
	/**
	 * Expects the expiry with the slash removed, so MMYY has length 4. Any other length focuses
	 * the expiry field and shows the alert.
	 */
	public final boolean checkYearLength(String input, String alertMsg) {
		boolean isValid = true;
        if (input.length() != 4) {
            isValid = false;
            expiryEdit.requestFocus();
            DialogUtils.showOkDialog(PayNewCreditCard.this,
                    getResources().getString(R.string.note), alertMsg);
        }
        return isValid;
    }

	/**
	 * Fails only on zero length, so a field holding spaces passes. On failure it focuses the field
	 * and shows the alert.
	 */
	public final boolean checkNotEmpty(EditText editText, String alertMsg) {
		boolean valid = true;
        int length = editText.getText().toString().length();
        if (length == 0) {
            valid = false;
            editText.requestFocus();
            DialogUtils.showOkDialog(PayNewCreditCard.this,
                    getResources().getString(R.string.note), alertMsg);
        }
        return valid;
    }
	
	/**
	 * The progress dialog stays up until a callback or a result dismisses it.
	 */
	public final void startTokenization() {
		DialogUtils.showWaitingWithMessage(PayNewCreditCard.this, getString(R.string.waiting));
		(tpdCard = new TPDCard(this, new StringBuffer(cardNumberEdit.getText().toString().replace(" ", "")),
				new StringBuffer(expiry.substring(4, 6)),
                new StringBuffer(expiry.substring(2, 4)),
                new StringBuffer(cvv)))
                	.setSuccessCallback(this::handleTokenResult);
		tpdCard.setErrorCallback(this::showTokenError);
		// Both callbacks are registered before getPrime, so the result reaches handleTokenResult
		// or showTokenError.
		tpdCard.getPrime("UNKNOW");
	}
	
	 /**
	  * Keeps only characters for which Character.isDigit is true, so spaces and slashes are
	  * dropped. For example, "4111 1111" becomes "41111111".
	  */
	 public final String digitsOnly(String input) {
	        StringBuffer digitsOnly = new StringBuffer();
	        char c;
	        for (int i = 0; i < input.length(); i++) {
	            c = input.charAt(i);
	            if (Character.isDigit(c)) {
	                digitsOnly.append(c);
	            }
	        }

	        return digitsOnly.toString();
	     }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the card scanner and request 1 is the 3D verification web view.
        switch (requestCode) {
            case 100:
                // Cleared first, so the scan button works again whatever the scan returned.
                scanning = false;
                String resultDisplayStr;
                if (data != null
                        && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard scanResult = data
                            .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                    // A 15-digit number is grouped 4-6-5 and a 16-digit one 4-4-4-4, the same
                    // layout the watcher builds. Other lengths are set ungrouped, and each setText
                    // runs the number watcher.
                    if (scanResult.cardNumber.length() == 15) {
                    	resultDisplayStr = String.format("%s %s %s", scanResult.cardNumber.substring(0, 4),
                                scanResult.cardNumber.substring(4, 10),
                                scanResult.cardNumber.substring(10, 15));
                    	cardNumberEdit.setText(resultDisplayStr);
                    } else if (scanResult.cardNumber.length() == 16) {
                    	resultDisplayStr = String.format("%s %s %s %s", scanResult.cardNumber.substring(0, 4),
                                scanResult.cardNumber.substring(4, 8),
                                scanResult.cardNumber.substring(8, 12),
                                scanResult.cardNumber.substring(12, 16));
                    	cardNumberEdit.setText(resultDisplayStr);
                    } else {
                        resultDisplayStr = scanResult.cardNumber;
                        cardNumberEdit.setText(resultDisplayStr);
                    }
                    // The month is padded to two digits and the year cut to its last two, so month
                    // 3 of 2027 becomes "03/27".
                    String displayMonth = String.valueOf(scanResult.expiryMonth);
                    if (displayMonth.length() < 2) {
                        displayMonth = "0" + displayMonth;
                    }
                    String displayYear = String.valueOf(scanResult.expiryYear);
                    resultDisplayStr = String.format("%s/%s", displayMonth,
                            displayYear.substring(2, 4));

                    expiryEdit.setText(resultDisplayStr);
                    cvvEdit.setText(scanResult.cvv);
                } else {
                    DialogUtils.showOkDialog(
                            PayNewCreditCard.this,
                            getResources().getString(R.string.note),
                            getResources().getString(
                                    R.string.credit_card_cancel_scan));
                }
                break;
            case 1:
            	// The progress dialog is closed whatever the web view returns, and only RESULT_OK
            	// is processed further.
            	DialogUtils.dismissProgress();
                if (resultCode == RESULT_OK) {
					String svc, apiRet;
					String status, errCode, msg;
					try {
						svc = data.getStringExtra("svc");
						apiRet = data.getStringExtra("apiRet");
						status = data.getStringExtra("status");
						errCode = data.getStringExtra("errCode");
						msg = data.getStringExtra("msg");
						// The fail message puts the fail text, msg and status on separate lines.
						String dialogFailMsg = String.format("%s\n%s\n%s",
								getString(R.string.mpay_new_credit_card_3dcheck_fail), msg, status);
						// 回傳的3DCategory跟接收到的狀態，代表3D認證成功
						// 有順利接收到的ECId跟儲存的ECId一樣
						if(svc.equals("1") && apiRet.equals("1") && ecId.equals(data.getStringExtra("ecId"))){
							// The bonus check receives the bin and reports to threeDCallback,
							// which saves the card.
							BonusCheckTask bonusCheckTask = new BonusCheckTask(app, threeDCallback);
							bonusCheckTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bin);
						} else {
							DialogUtils.showOkDialog(PayNewCreditCard.this, getString(R.string.note), dialogFailMsg);
						}
					} catch (Exception exception) {
						DialogUtils.showOkDialog(PayNewCreditCard.this,
								getString(R.string.note),
								getString(R.string.mpay_new_credit_card_3dcheck_error));
					}
                }
                break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_new_credit_card);
		// Views must be bound before the watchers attach to them. init then sets app and
		// filterMode, which the later tasks use.
		bindViews();
		setupTextWatchers();
		init();
	}

	/**
	 * Parses yyyyMM, which gives the first moment of that month, and accepts the card only while
	 * now is before that moment. So "202712" is accepted until December 1, 2027. An unparseable
	 * date returns false with no alert.
	 */
	public final boolean checkNotExpired(String expiryDate, String alertMsg) {
		boolean cardValid = false;
        Date today = null;
        Date exDate = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Calendar calendar = Calendar.getInstance();
        today = calendar.getTime();
        try {
            exDate = format.parse(expiryDate);
        } catch (ParseException e) {
            return false;
        }
        if (today.before(exDate)) {
            cardValid = true;
        } else {
            DialogUtils.showOkDialog(PayNewCreditCard.this,
                    getResources().getString(R.string.note), alertMsg);
        }
        return cardValid;
    }
	
	/**
	 * Walks the digits from the right, doubling every second one and subtracting 9 from any result
	 * above 9. The number passes when the total is a multiple of 10, so 79927398713 totals 70 and
	 * passes, and an empty input totals 0 and passes.
	 */
	public final boolean isValidLuhn(String cardNumber) {
        boolean valid = false;
        String num = digitsOnly(cardNumber);
        int len = num.length();

        int temp;
        int total = 0;
        boolean doubleDigit = false;

        for (int i = len - 1; i >= 0; i--) {
            temp = Integer.parseInt(num.substring(i, i + 1));

            if (doubleDigit)
                temp *= 2;
            if (temp > 9)
                temp -= 9;

            total += temp;
            doubleDigit = !doubleDigit;
        }
        if (total % 10 == 0)
            valid = true;

        return valid;
    }
	
	/**
	 * Attaches the formatting watchers and the button listeners, then sets the button's first
	 * state.
	 */
	public final void setupTextWatchers() {
        this.cardNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below runs this watcher again on the new text. The cases act only
                // where a space is due or a trailing space is left after a deletion.
                String saneCC = s.toString().replace(" ", "");
                // More than 19 characters, which is 16 digits and 3 spaces, is cut back to 19.
                if (s.length() > 19) {
                    cardNumberEdit.setText(s.subSequence(0, 19));
                }
                // Display lengths 5 and 10 mark where a space is added or dropped. Typing a fifth
                // digit into "1234" gives "12345", which is shown as "1234 5", and deleting back
                // to "1234 " leaves 4 digits, which are shown as "1234".
                switch (s.length()) {
                    case 5:
                        switch (saneCC.length()) {
                            case 5:
                                cardNumberEdit.setText(String.format("%s %s",
                                        saneCC.subSequence(0, 4),
                                        saneCC.subSequence(4, 5)));
                                break;
                            case 4:
                                cardNumberEdit
                                        .setText(String.format("%s", saneCC
                                                .subSequence(0, 4)));
                                break;
                        }
                        break;
                    case 10:
                        switch (saneCC.length()) {
                            case 9:
                                cardNumberEdit.setText(String.format(
                                        "%s %s %s",
                                        saneCC.subSequence(0, 4),
                                        saneCC.subSequence(4, 8),
                                        saneCC.substring(8, 9)));
                                break;
                            case 8:
                                cardNumberEdit
                                        .setText(String.format("%s %s", saneCC
                                                .subSequence(0, 4), saneCC
                                                .subSequence(4, 8)));
                                break;
                        }

                        break;
                    case 15:
                        switch (saneCC.length()) {
                            case 13:
                                cardNumberEdit.setText(String.format(
                                        "%s %s %s %s",
                                        saneCC.subSequence(0, 4),
                                        saneCC.subSequence(4, 8),
                                        saneCC.subSequence(8, 12),
                                        saneCC.subSequence(12, 13)));
                                break;
                            case 12:
                                cardNumberEdit
                                        .setText(String.format("%s %s %s", saneCC
                                                .subSequence(0, 4), saneCC
                                                .subSequence(4, 8), saneCC
                                                .subSequence(8, 12)));
                                break;
                        }
                    // At 18 characters, 15 digits are regrouped 4-6-5 into 17 characters and 16
                    // digits 4-4-4-4 into 19. The layout therefore switches as the 16th digit is
                    // typed or deleted.
                    case 18:
                        switch (saneCC.length()) {
                            case 16:
                                cardNumberEdit
                                        .setText(String.format("%s %s %s %s",
                                                saneCC.subSequence(0, 4),
                                                saneCC.subSequence(4, 8),
                                                saneCC.subSequence(8, 12),
                                                saneCC.subSequence(12, 16)));
                                break;

                            case 15:
                                cardNumberEdit
                                        .setText(String.format("%s %s %s",
                                                saneCC.subSequence(0, 4),
                                                saneCC.subSequence(4, 10),
                                                saneCC.subSequence(10, 15)));
                                break;

                        }
                        break;
                    // A full 19-character number moves focus to the expiry field and returns
                    // early.
                    case 19:
                        expiryEdit.requestFocus();
                        cardNumberEdit.setSelection(cardNumberEdit.length());
                        updateConfirmButton();
                        return;
                }
                cardNumberEdit.setSelection(cardNumberEdit.length());
                updateConfirmButton();

            }
        });

        this.expiryEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input longer than MM/YY is cut to 5 characters, and the watcher returns because
                // setText runs it again.
                if (s.length() > 5) {
                    expiryEdit.setText(s.toString().substring(0, 5));
                    return;
                }
                switch (s.length()) {
                    case 3:
                        // A third character that is not a slash is moved behind an inserted slash,
                        // so "123" becomes "12/3". A trailing slash is removed, so deleting from
                        // "12/3" leaves "12".
                        if (s.charAt(2) != '/') {
                            expiryEdit.setText(String.format("%s/%s", s
                                    .toString().substring(0, 2), s.toString()
                                    .substring(2, 3)));
                        } else {
                            expiryEdit.setText(s.toString().substring(0, 2));
                        }
                        break;
                    case 2:
                        try {
                            // Two characters must form a month from 1 to 12, otherwise the second
                            // is dropped. So "13" becomes "1", "00" becomes "0", and a non-digit
                            // is removed too.
                            int num = Integer.valueOf(s.toString());
                            if (num <= 0 || num > 12)
                                expiryEdit.setText(s.toString().substring(0, 1));

                        } catch (Exception e) {
                            expiryEdit.setText(s.toString().substring(0, 1));
                        }
                        break;

                    case 5:
                        // A complete MM/YY moves focus to the security code.
                        cvvEdit.requestFocus();
                        break;
                    case 1:
                        try {
                            // The first month digit may only be 0 or 1; anything else clears the
                            // field.
                            int num = Integer.valueOf(s.toString());
                            if (num < 0 || num > 1)
                                expiryEdit.setText("");
                        } catch (Exception e) {
                            expiryEdit.setText("");
                        }
                        break;
                    default:
                        break;
                }

                expiryEdit.setSelection(expiryEdit.getText().length());
                updateConfirmButton();
            }
        });

        this.cvvEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The allowed code length follows the current number: 15 digits allow 4, otherwise
                // 3. One extra character is cut off, and a full code moves focus to the comment
                // field.
                String saneCC = cardNumberEdit.getText().toString()
                        .replace(" ", "");
                if (saneCC.length() == 15) {
                    if (s.length() == 5) {
                        cvvEdit.setText(s.toString().substring(0, 4));
                    }
                    updateConfirmButton();
                    if (s.length() == 4) {
                        commentEdit.requestFocus();
                    }
                } else {
                    if (s.length() == 4) {
                        cvvEdit.setText(s.toString().substring(0, 3));
                    }
                    updateConfirmButton();
                    if (s.length() == 3) {
                        commentEdit.requestFocus();
                    }
                }
            }
        });

		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayNewCreditCard.this.finish();
			}
		});
		
		this.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanning) {
                    return;
                }

                scanning = true;

                // Without camera permission it asks for it with request code 11 and clears the
                // flag so a later tap can retry. No scan starts on that tap.
                if (PermissionUtil.hasPermission(
                        PayNewCreditCard.this,
                        Manifest.permission.CAMERA)) {
                    Intent scanIntent = new Intent(PayNewCreditCard.this,
                            CardIOActivity.class);
                    // The scanner must collect expiry and CVV, skips the postal code and still
                    // allows manual entry. Its result comes back under request code 100.
                    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY,
                            true);
                    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                    scanIntent.putExtra(
                            CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                    scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO,
                            true);
                    scanIntent.putExtra(
                            CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
                    startActivityForResult(scanIntent, 100);
                } else {
                    PermissionUtil.requestPermission(
                            PayNewCreditCard.this, 11);
                    scanning = false;
                }
            }
        });

		this.completeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String cardNumberText = "";
				final String saneCardNumber = cardNumberEdit.getText().toString().replace(" ", "");
				final String saneExpiryDate = expiryEdit.getText().toString().replace("/", "");
				final String saneCvv = cvvEdit.getText().toString();
				// The checks run in order and stop at the first failure: number present, expiry
				// present, expiry of 4 digits, Luhn, then not expired.
				if (!checkNotEmpty(cardNumberEdit,
						getResources().getString(
								R.string.credit_card_enter_card_num)))
					return;
				if (!checkNotEmpty(expiryEdit,
						getResources()
								.getString(R.string.credit_card_verify_exp)))
					return;
				if (!checkYearLength(
						saneExpiryDate,
						getResources().getString(
								R.string.credit_card_verify_exp)))
					return;

				if (!checkCardNumberWithAlert(
						saneCardNumber,
						getResources().getString(
								R.string.credit_card_verify_num)))
					return;
				String cardExpiryMonth = saneExpiryDate.substring(0, 2);
				// The two-digit year is read as 20YY, so "12/27" gives month "12", year "2027" and
				// expiry "202712".
				String cardExpiryYear = "20" + saneExpiryDate.substring(2, 4);
				expiry = cardExpiryYear + cardExpiryMonth;
				if (!checkNotExpired(
						cardExpiryYear + cardExpiryMonth,
						getResources().getString(
								R.string.credit_card_verify_exp)))
					return;

				// 這邊抓後4碼，有的信用卡是16碼(後4碼)或是15碼(後5碼)
				if (saneCardNumber.length() == 16) {
					cardNumberText = saneCardNumber.substring(saneCardNumber
							.length() - 4);
				} else if (saneCardNumber.length() == 15) {
					cardNumberText = saneCardNumber.substring(saneCardNumber
							.length() - 5);
				}

				//這邊抓取前六碼
				String binText = saneCardNumber.substring(0, 6);
				expiry = cardExpiryYear + cardExpiryMonth;
				lastFour = cardNumberText;
				bin = binText;
				cardNumber = saneCardNumber;
				// The signature is computed from the app's phone and "number/yyyyMM/", and
				// threeDCallback stores it as the encoded number.
				signedCardData = CardSigner.sign(app.getPhone(), saneCardNumber + "/" + cardExpiryYear + cardExpiryMonth + "/");
				cvv = saneCvv;

				// All card fields are set before tokenization, because its callbacks and the 3D
				// result read them.
				startTokenization();
			}
		});

		updateConfirmButton();

	}

	/**
	 * Looks up the screen's widgets. It must run before setupTextWatchers, which attaches
	 * listeners to them.
	 */
	public final void bindViews() {
		this.backButton = (MtaxiButton) findViewById(R.id.btn_back);
		this.scanButton = findViewById(R.id.layout_scan_credit_card);
		this.completeButton = findViewById(R.id.btn_complete);
		this.cardNumberEdit = findViewById(R.id.edit_credit_card_number);
		this.expiryEdit = findViewById(R.id.edit_credit_expiration_date);
		this.cvvEdit = findViewById(R.id.edit_credit_security_code);
		this.commentEdit = findViewById(R.id.edit_credit_comment);
	}
}
