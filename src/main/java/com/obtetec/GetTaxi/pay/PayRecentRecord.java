/*
 * Shows the member's recent payment records. onCreate shows a waiting dialog, attaches an adapter
 * over an empty list, and starts CreditLogTask. The callback swaps in an adapter over the fetched
 * records. If none come back, it shows a dialog whose OK closes the activity. onDestroy dismisses
 * the progress dialog.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.CreditLogTask;
import unnamed.DialogUtils;
import unnamed.PayRecord;
import unnamed.PayRecordAdapter;
import unnamed.ResultCallback;

public class PayRecentRecord extends BaseActivity {
	public MtaxiButton closeButton;
	public ListView recordList;
	/**
	 * Stays empty; it only backs the initial adapter until a result replaces that adapter.
	 */
	public ArrayList<PayRecord> records = new ArrayList<PayRecord>();
	public PayRecordAdapter recordAdapter;
	/**
	 * A null result only dismisses the progress dialog, leaving the list empty and showing no
	 * message. An empty list shows data_not_found instead.
	 */
	public ResultCallback<ArrayList<PayRecord>> recordsCallback = new ResultCallback<ArrayList<PayRecord>>() {

		@Override
		public void onResult(ArrayList<PayRecord> result) {
			DialogUtils.dismissProgress();
			if (result != null) {
				if (result.size() > 0) {
					// A fresh adapter is built over the result rather than filling records.
					PayRecordAdapter adapter = new PayRecordAdapter(PayRecentRecord.this, result);
					recordList.setAdapter(adapter);
				} else {
					showDialog(getString(R.string.data_not_found));
				}
				DialogUtils.dismissProgress();
			}
		}

	};

	public final void bindViews() {
		closeButton = (MtaxiButton) findViewById(R.id.btn_close);
		recordList = (ListView) findViewById(R.id.list_record);
	}

	public final void loadRecords() {
		CreditLogTask recordTask = new CreditLogTask(app, recordsCallback);
		recordTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
	}

	public final void setupAdapter() {
		recordAdapter = new PayRecordAdapter(this, records);
		recordList.setAdapter(recordAdapter);
	}

	public final void setButtonListeners() {
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Pressing OK finishes the activity, so the not-found message also ends the screen.
	 */
	public final void showDialog(String message) {
		DialogUtils.showGravityDialog(
				this,
				getString(R.string.note),
				message,
				-1,
				getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
	}

	public final void init() {
		DialogUtils.showWaitingWithMessage(this, getString(R.string.waiting));
		// The adapter is set before loading so the list has one even if the task never returns a
		// result.
		setupAdapter();
		loadRecords();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_recent_record);
		bindViews();
		setButtonListeners();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This clears a waiting dialog left up if the screen closes before the task calls back.
		DialogUtils.dismissProgress();
	}

}
