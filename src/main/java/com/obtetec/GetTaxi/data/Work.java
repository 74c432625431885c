/*
 * Tracks one ride job: its id, creation time, dispatch and payment state, car info, detail text,
 * fare update markers and chat ring list. The update methods change in-memory state first, then
 * write the same value through a WorkTracker opened and closed within each call. The full
 * constructor can also start a background DialogEvents task.
 */
package com.obtetec.GetTaxi.data;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.chatting.item.ChatRxRingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.DialogEvents;
import unnamed.WorkTracker;

public class Work implements Serializable {
	private String workId;
	private long createTime;
	private DispatchState dispatchState;
	private PayState payState;
	private CarInfo carInfo;
	private String detail;
	private String fixfareUdt;
	private String extraMidUdt;
	private ArrayList<ChatRxRingItem> ringList;
	private DispatchInfo dispatchInfo;
	// local on-car prompt state; the trip screen sets 5 once it showed the boarding prompt
	private int promptState;
	private String pointUpdate = "";
	private String meterFare = "";
	
	/**
	 * Leaves dispatchState, payState and carInfo null, so getDispatchCode and
	 * updatePayProcessState throw NullPointerException on such a work; only getDispatchStatus and
	 * updateDispatchStatus check for null.
	 */
	public Work()
	{
		this.workId = "";
		this.createTime = System.currentTimeMillis();
		this.dispatchState = null;
		this.payState = null;
		this.carInfo = null;
		this.detail = "";
		this.fixfareUdt = "";
		this.extraMidUdt = "";
		this.ringList = null;
		this.dispatchInfo = null;
	}
	
	/**
	 * Calls this() and then replaces the null state objects with fresh ones; dispatchInfo stays
	 * null from this().
	 */
	public Work(String workId)
	{
		this();
		
		this.workId = workId;
		this.createTime = System.currentTimeMillis();
		this.dispatchState = new DispatchState();
		this.payState = new PayState();
		this.carInfo = new CarInfo();
		this.detail = "";
		this.fixfareUdt = "";
		this.extraMidUdt = "";
		this.ringList = null;
	}
	
	public Work(String workId, DispatchInfo dispatchInfo)
	{
		this(workId);
		
		this.dispatchInfo = dispatchInfo;
	}
	
	/**
	 * Calls this() first, so the given values overwrite its defaults; dispatchState must not be
	 * null because it is read to decide whether to start the task.
	 */
	public Work(String workId, long createTime, DispatchState dispatchState,
			PayState payState, CarInfo carInfo, String detail,
			String fixfareUdt, String extraMidUdt, DispatchInfo dispatchInfo)
	{
		this();
		
		this.workId = workId;
		this.createTime = createTime;
		this.dispatchState = dispatchState;
		this.payState = payState;
		this.carInfo = carInfo;
		this.detail = detail;
		
		// no points yet: start the background task for this work
		if (getDispatchState().getPoints() == null) 
		{
			// Each call gets its own new single-thread executor. The task receives workId, detail
			// and the read-only flag, with "0" when that flag is null. At this point fixfareUdt,
			// extraMidUdt and dispatchInfo still hold the defaults from this().
			new DialogEvents((TaxiApp) TaxiApp.getAppContext(), null).executeOnExecutor
			(
				Executors.newSingleThreadExecutor(), 
				workId, 
				detail,
				getDispatchState().getReadOnly() != null ? getDispatchState().getReadOnly() : "0"
			);
		}
		
		this.fixfareUdt = fixfareUdt;
		this.extraMidUdt = extraMidUdt;
		this.dispatchInfo = dispatchInfo;
	}
	
	public CarInfo getCarInfo() { return carInfo; }
	
	public DispatchInfo getDispatchInfo() { return dispatchInfo; }
	
	public long getCreateTime() { return createTime; }
	
	public String getDetail() { return detail; }
	
	public DispatchState getDispatchState() { return dispatchState; }
	
	public String getExtraMidUdt() { return extraMidUdt; }
	
	public String getFixfareUdt() { return fixfareUdt; }
	
	public PayState getPayState() { return payState; }
	
	/**
	 * Returns the process state, which updateDispatchStatus sets, unlike getDispatchStatus, which
	 * returns getState.
	 */
	public int getDispatchCode() { return dispatchState.getProcessState(); }
	
	public ArrayList<ChatRxRingItem> getRingList() { return ringList; }
	
	// -1 when there is no dispatch state
	public int getDispatchStatus()
	{
		if (dispatchState == null) return -1;
		return dispatchState.getState();
	}
	
	public String getWorkId() { return workId; }
	
	public void setDetail(String detail) { this.detail = detail; }
	
	public void setExtraMidUdt(String extraMidUdt) { this.extraMidUdt = extraMidUdt; }
	
	public void setFixfareUdt(String fixfareUdt) { this.fixfareUdt = fixfareUdt; }
	
	/**
	 * The in-memory state changes before the database write, so if the tracker fails the object
	 * already holds the new status.
	 */
	public void updatePayProcessState(String status)
	{
		payState.setProcessState(status);
		WorkTracker tracker = new WorkTracker(TaxiApp.getAppContext());
		tracker.open();
		tracker.updatePayState(workId, status);
		tracker.close();
	}
	
	/**
	 * With no dispatch state the call does nothing, not even the database write.
	 */
	public void updateDispatchStatus(int status)
	{
		if (dispatchState != null)
		{
			dispatchState.setProcessState(status);
			
			WorkTracker tracker = new WorkTracker(TaxiApp.getAppContext());
			tracker.open();
			tracker.updateDispatchState(workId, status);
			tracker.close();
		}
	}
	
	public void setRingList(ArrayList<ChatRxRingItem> ringList) { this.ringList = ringList; }
	
	public int getPromptState() { return promptState; }
	
	public void setPromptState(int promptState) { this.promptState = promptState; }
	
	public String getPointUpdate() { return pointUpdate; }
	
	public String getMeterFare() { return meterFare; }
}
