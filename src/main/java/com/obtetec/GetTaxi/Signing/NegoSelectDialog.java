/*
 * Fragment that shows a list of nego entries passed in its arguments and hands the tapped entry to
 * a registered listener. onCreateView binds the close button and the list, attaches their click
 * handlers, and then builds the adapter from the "nego" argument. If that argument is missing, the
 * fragment goes back at once. A pick calls onNegoSelected and then goBack, so the caller should
 * register with setListener before the fragment is shown.
 */
package com.obtetec.GetTaxi.Signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.NegoAdapter;

public class NegoSelectDialog extends BaseFragment{
	
	public MtaxiButton closeButton;
	public ClickableRecyclerView negoList;
	public NegoAdapter adapter;
	public OnNegoSelectListener listener;
	
	public interface OnNegoSelectListener{
		void onNegoSelected(PpeNegoMsgBean nego);
	}
	
	public final void bindViews(View view){
		closeButton = (MtaxiButton)view.findViewById(R.id.btn_close);
		negoList = (ClickableRecyclerView)view.findViewById(R.id.list_nego);
	}
	
	public void setListener(OnNegoSelectListener listener){
		this.listener = listener;
	}
	
	public final void setListeners(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		negoList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position, int id) {
				if (listener != null){
					// A tap reports the item and closes the dialog only when a listener is set.
					// With no listener, a tap leaves the dialog open.
					listener.onNegoSelected(adapter.getItem(position));
					goBack();
				}
			}
		});
	}
	
	public final void initAdapter(){
		Bundle bundle = getArguments();
		if ( bundle != null && bundle.containsKey("nego")){
			adapter = new NegoAdapter(activity, (ArrayList)bundle.getSerializable("nego"));
			negoList.setAdapter(adapter);
		}else{
			goBack();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_select_nego, container, false);
		bindViews(view);
		setListeners();
		initAdapter();
		return view;
	}

}
