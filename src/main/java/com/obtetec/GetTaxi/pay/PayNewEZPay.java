/*
 * Lets the user bind an EZPay account. Tapping complete builds a link URL from the intent extras
 * and saved business settings, then EzPayLinkTask fetches a binding URL on a background executor.
 * On success linkCallback saves the member and intend ids to BankSetting preferences and opens the
 * returned URL in an external viewer. onCreate binds the views and sets the listeners before init
 * loads the preferences and extras, and the "page" extra decides which extras must be present.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Context;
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
import unnamed.EzPayLinkTask;
import unnamed.ResultCallback;

public class PayNewEZPay extends BaseActivity {
	public MtaxiButton backButton;
	public MtaxiButton completeButton;
	public String mvpn;
	public String page;
	public Address originAddress;
	public String memberId;
	/**
	 * Set only from a successful link result, and then saved together with memberId.
	 */
	public String intendId;
	public String amount;
	public SharedPreferences bankSettings; // 為了存放ezpay memberId
	public SharedPreferences busSettings; // 為了取得業務別
	/**
	 * Any of these counts as failure: a null result, a status other than 1, or a URL equal to the
	 * literal text "null". On failure a dialog is shown and the preferences are left unchanged.
	 */
	public ResultCallback<EzPayLinkTask.LinkResult> linkCallback = new ResultCallback<EzPayLinkTask.LinkResult>() {

		@Override
		public void onResult(EzPayLinkTask.LinkResult result) {
			DialogUtils.dismissProgress();
			if (result == null || result.getStatus() != 1 || "null".equals(result.getUrl())) {
				showDialog(getString(R.string.mpay_ez_pay_account_get_link_fail));
				return;
			}

			PayNewEZPay.this.intendId = result.getIntendId();
			// The memberId written here is the one read in requestEzPayLink. Writes happen only on
			// success, so a failed attempt keeps the previously saved pair.
			bankSettings.edit().putString("EZPayMemberId", PayNewEZPay.this.memberId).apply();
			bankSettings.edit().putString("EZPayIntendId", PayNewEZPay.this.intendId).apply();
			// ACTION_VIEW hands the URL to whichever app handles it, and this activity stays open
			// underneath.
			Builder brBuilder = Uri.parse(result.getUrl()).buildUpon();
			Intent brIntent = new Intent(Intent.ACTION_VIEW, brBuilder.build());
			startActivity(brIntent);
		}

	};

	public final void bindViews() {
		backButton = (MtaxiButton) findViewById(R.id.btn_back);
		completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
	}

	/**
	 * The waiting dialog shown here is dismissed by linkCallback. Parameters that do not apply to
	 * the current page are sent as empty strings. For example, with page "payconfirm" the
	 * originAddr, latitude and longitude parameters are "", while mvpn and amt carry the extras.
	 */
	public final void requestEzPayLink() {
		DialogUtils.showWaiting(this);
		memberId = app.getMemberId();
		Builder builder = Uri.parse(getString(R.string.dynamic_links)).buildUpon()
				.appendPath(page)
				.appendQueryParameter("mode", "ezpay")
				.appendQueryParameter("originAddr", originAddress != null ? originAddress.getFullAddress() : "")
				.appendQueryParameter("latitude", originAddress != null ? String.valueOf(originAddress.getLatLng().latitude) : "")
				.appendQueryParameter("longitude", originAddress != null ? String.valueOf(originAddress.getLatLng().longitude) : "")
				.appendQueryParameter("business", busSettings.getString("last_business", ""))
				.appendQueryParameter("condition", busSettings.getString("last_condition", ""))
				.appendQueryParameter("mvpn", mvpn != null ? mvpn : "")
				.appendQueryParameter("amt", amount != null ? amount : "");
		Uri uri = builder.build();
		EzPayLinkTask request = new EzPayLinkTask(this.app, linkCallback);
		// A new single-thread executor is created for each tap. The request carries memberId and
		// the full URL as text.
		request.executeOnExecutor(Executors.newSingleThreadExecutor(), request.new Request(memberId, uri.toString()));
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
				requestEzPayLink();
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
				(dialog, which) -> dialog.dismiss());
	}

	/**
	 * "paymethod" needs originAddr, "payconfirm" needs both mvpn and amt, and "mpointpaycomfirm"
	 * needs amt; a missing one finishes the activity. A null or any other page requires no extras.
	 */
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_new_ezpay);
		// Views must be bound before setButtonListeners uses the button fields. init runs last but
		// before any click can reach requestEzPayLink.
		bindViews();
		setButtonListeners();
		init();
	}
}
