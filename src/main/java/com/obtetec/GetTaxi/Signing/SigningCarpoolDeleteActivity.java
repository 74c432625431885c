/*
 * Activity that lists the carpool entries from the "list" extra and deletes them one at a time
 * through CarpoolDeleteTask. Tapping an item's delete control shows a waiting dialog and runs the
 * task with the company id, the signing number, the item and the isNewVersion flag as a string.
 * The callback refreshes the list from the reply and stores it with the quota as the activity
 * result. Because of this, the caller receives the state after the last successful delete
 * whichever button closes the screen.
 */
package com.obtetec.GetTaxi.Signing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.SigningCarpoolAdapter;
import unnamed.CarpoolDeleteTask;

public class SigningCarpoolDeleteActivity extends BaseActivity{

	public MtaxiButton closeButton, completeButton;
	public SigningCarpoolAdapter adapter;
	public ClickableRecyclerView list;
	public CarpoolDeleteTask task;
	
	/**
	 * Handles three outcomes. A success replaces the adapter's list and updates the result, a
	 * failure shows the returned message in a dialog, and a null result shows the no-response
	 * dialog. The progress dialog is dismissed in every case.
	 */
	public ResultCallback<CarpoolDeleteTask.Result> deleteCallback = new ResultCallback<CarpoolDeleteTask.Result>() {

		@Override
		public void onResult(CarpoolDeleteTask.Result result) {
			if (result != null){
				if (result.isSuccess()){
					adapter.setList(result.getCarpoolList());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", result.getCarpoolList());
					bundle.putInt("quota", result.getQuota());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}else{
					DialogUtils.showGravityDialog(SigningCarpoolDeleteActivity.this, getString(R.string.note), result.getMessage(), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}else{
				DialogUtils.showNoResponseDialog(SigningCarpoolDeleteActivity.this);
			}				
			DialogUtils.dismissProgress();			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signing_carpool_delete);
		
		closeButton = (MtaxiButton)findViewById(R.id.btn_close);
		completeButton = (MtaxiButton)findViewById(R.id.btn_complete);
		list = (ClickableRecyclerView)findViewById(R.id.list);
		
		ArrayList carpoolList = (ArrayList)getIntent().getSerializableExtra("list");
		String companyId = getIntent().getStringExtra("company_id");
		String signingNo = getIntent().getStringExtra("signing_no");

		boolean isNewVersion = getIntent().getBooleanExtra("isNewVersion", false);
		
		// return stops onCreate here, so no adapter or handlers are set up on an activity that is
		// already finishing.
		if (carpoolList == null || carpoolList.size() == 0){
			finish();
			return;
		}
		
		adapter = new SigningCarpoolAdapter(this, carpoolList);
		adapter.setDeleteListener(new ClickableRecyclerView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position, int id) {

				DialogUtils.showWaiting(SigningCarpoolDeleteActivity.this);
				
				task = new CarpoolDeleteTask(app, deleteCallback);
				// Each tap creates a new single-thread executor for its task.
				task.executeOnExecutor(Executors.newSingleThreadExecutor(), companyId, signingNo, adapter.getItem(position), String.valueOf(isNewVersion));
			}
		});
		list.setAdapter(adapter);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		completeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
