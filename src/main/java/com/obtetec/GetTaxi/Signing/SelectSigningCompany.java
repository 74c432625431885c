/*
 * Activity that lets the user choose a signing company from the list sent in the "company_list"
 * extra and returns the choice to the caller. onCreate binds the views, attaches the handlers, and
 * then calls init to load the list. An empty or missing list ends the activity at once. A tapped
 * company comes back under "signing" with RESULT_OK, while the close button finishes without
 * setting a result. A separate apply button opens the configured signing URL in a web view.
 */
package com.obtetec.GetTaxi.Signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.SigningCompanyAdapter;

public class SelectSigningCompany extends BaseActivity{
	public MtaxiButton closeButton, applyButton;
	public SigningCompanyAdapter adapter;
	public ClickableRecyclerView companyList;
	public String signingApplyUrl;
	
	public final void bindViews(){
		closeButton = (MtaxiButton)findViewById(R.id.btn_close);
		companyList = (ClickableRecyclerView)findViewById(R.id.list_signing);
		applyButton = (MtaxiButton)findViewById(R.id.btn_apply);
	}
	
	public final void setListeners(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		companyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position, int id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The calling screen reads the choice back under the "signing" key. position
				// indexes the adapter built in init.
				bundle.putSerializable("signing", adapter.getItem(position));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();				
			}
		});
		
		// The apply URL, read from config in init, is passed as the third argument with an empty
		// second argument.
		applyButton.setOnClickListener(view ->  MWebView.startWebView(SelectSigningCompany.this, "", signingApplyUrl));
	}
	
	public final void init(){
		signingApplyUrl = app.getUrlConfig().getSigningUrl();
		ArrayList list = (ArrayList)getIntent().getSerializableExtra("company_list");
		// The "selected_company" id goes to the adapter unchanged and is null when the caller
		// sends none.
		String selectedId = getIntent().getStringExtra("selected_company");
		
		if (list != null && list.size() > 0){
			adapter = new SigningCompanyAdapter(this, list, selectedId);
			companyList.setAdapter(adapter);
		}else{
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_select_signing);
		
		bindViews();
		setListeners();
		init();
	}

}
