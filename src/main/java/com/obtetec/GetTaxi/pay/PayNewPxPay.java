/*
 * Lets the user bind a PXPay account. Tapping complete builds a link URL and PxPayLinkTask fetches
 * a binding URL and binding token. On success the token is saved and the URL is opened for a
 * result with request code 1. When control returns, onActivityResult runs PxTokenFetchTask and
 * stores the resulting PxPayToken in BankSetting. It then shows a dialog whose button closes the
 * activity.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.PxPayLinkTask;
import unnamed.PxTokenFetchTask;
import unnamed.ResultCallback;

public class PayNewPxPay extends BaseActivity {
	public MtaxiButton backButton;
	public MtaxiButton completeButton;
	public String mvpn;
	public String page;
	public Address originAddress;
	public String memberId;
	/**
	 * Saved under PxPayBindingToken before the binding page opens.
	 */
	public String bindingToken;
	public String amount;
	public SharedPreferences bankSettings; // 為了存放pxpay binding token
	public SharedPreferences busSettings; // 為了取得業務別

	/**
	 * The failure cases match the EZPay flow: a null result, a status other than 1, or a URL equal
	 * to "null". A non-empty server message is shown in preference to the generic text. For
	 * example, status 0 with an empty message shows mpay_px_pay_account_get_link_fail.
	 */
	public ResultCallback<PxPayLinkTask.LinkResult> linkCallback = new ResultCallback<PxPayLinkTask.LinkResult>() {

		@Override
		public void onResult(PxPayLinkTask.LinkResult result) {
			DialogUtils.dismissProgress();
			if (result == null || result.getStatus() != 1 || "null".equals(result.getUrl())) {
				String msg;
				if (result != null && result.getMessage().length() > 0) {
					msg = result.getMessage();
				} else {
					msg = getString(R.string.mpay_px_pay_account_get_link_fail);
				}
				showDialog(msg);
				return;
			}
			PayNewPxPay.this.bindingToken = result.getBindingToken();
			bankSettings.edit().
					putString("PxPayBindingToken", PayNewPxPay.this.bindingToken).
					apply();

			Builder brBuilder = Uri.parse(result.getUrl()).buildUpon();
			Intent brIntent = new Intent(Intent.ACTION_VIEW, brBuilder.build());
			// Request code 1 is what onActivityResult checks to start the token fetch.
			PayNewPxPay.this.startActivityForResult(brIntent, 1);
		}

	};

	public final void bindViews() {
		backButton = (MtaxiButton) findViewById(R.id.btn_back);
		completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
	}

	/**
	 * The URL has the same parameters as the EZPay request but uses the pxpay_links base and mode
	 * "pxpay". memberId is read here but is not passed into the Request; only the URL text is.
	 */
	public final void requestPxPayLink() {
		DialogUtils.showWaiting(this);
		memberId = app.getMemberId();
		Builder builder = Uri.parse(getString(R.string.pxpay_links)).buildUpon()
				.appendPath(page)
				.appendQueryParameter("mode", "pxpay")
				.appendQueryParameter("originAddr", originAddress != null ? originAddress.getFullAddress() : "")
				.appendQueryParameter("latitude", originAddress != null ? String.valueOf(originAddress.getLatLng().latitude) : "")
				.appendQueryParameter("longitude", originAddress != null ? String.valueOf(originAddress.getLatLng().longitude) : "")
				.appendQueryParameter("business", busSettings.getString("last_business", ""))
				.appendQueryParameter("condition", busSettings.getString("last_condition", ""))
				.appendQueryParameter("mvpn", mvpn != null ? mvpn : "")
				.appendQueryParameter("amt", amount != null ? amount : "");
		Uri uri = builder.build();
		PxPayLinkTask request = new PxPayLinkTask(this.app, linkCallback);
		// Each tap creates its own single-thread executor for the task.
		request.executeOnExecutor(Executors.newSingleThreadExecutor(), request.new Request(uri.toString()));
	}

	public final void setButtonListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		completeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPxPayLink();
			}
		});
	}

	public final void showDialog(String message) {
		DialogUtils.showGravityDialog(
				this,
				getString(R.string.note),
				message,
				-1,
				getString(R.string.iknow),
				(DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
	}

	public final void init() {
		bankSettings = getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
		busSettings = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		page = intent.getStringExtra("page");
		if (page != null) {
			if (page.equals("paymethod")) {
				originAddress = (Address) intent.getSerializableExtra("originAddr");
				if (originAddress == null) {
					finish();
				}
			} else if (page.equals("payconfirm")) {
				mvpn = intent.getStringExtra("mvpn");
				amount = intent.getStringExtra("amt");
				if (mvpn == null || amount == null) {
					finish();
				}
			} else if (page.equals("mpointpaycomfirm")) {
				amount = intent.getStringExtra("amt");
				if (amount == null) {
					finish();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 1 is the request code used when opening the binding page
		if (requestCode == 1) {
			PxTokenFetchTask fetchTokenTask = new PxTokenFetchTask(app, new ResultCallback<String>() {

				@Override
				public void onResult(String pxpayToken) {
					// A null token shows nothing and leaves the activity open. The literal text
					// "null" means binding did not complete. Any other value is treated as the new
					// token.
					if (pxpayToken != null) {
						if (!pxpayToken.equals("null")) {

							// commit writes synchronously, so the token is stored before the
							// success dialog appears.
							getSharedPreferences("BankSetting", MODE_PRIVATE).edit().putString("PxPayToken", pxpayToken).commit();
							DialogUtils.showGravityDialog(
									PayNewPxPay.this,
									getString(R.string.note),
									getString(R.string.mpay_px_pay_binding_success),
									-1,
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Both dialogs close the activity as well as the
											// dialog.
											finish();
											dialog.dismiss();
										}

									});
						} else {
							String msg = getString(R.string.mpay_px_pay_binding_msg);
							// The stored token is cleared to an empty string, so an earlier token
							// does not remain after a failed binding.
							getSharedPreferences("BankSetting", MODE_PRIVATE).edit().putString("PxPayToken", "").commit();
							DialogUtils.showGravityDialog(
									PayNewPxPay.this,
									getString(R.string.note),
									msg,
									-1,
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
											dialog.dismiss();
										}

									});
						}
					}
				}

			});
			// PxTokenFetchTask takes no arguments; Void[0] just satisfies the varargs call.
			fetchTokenTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_new_pxpay);
		bindViews();
		setButtonListeners();
		init();
	}

}
