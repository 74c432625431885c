/*
 * Drives a post-trip feedback screen for one stored trip record. It reads a work id and a title
 * from the fragment arguments and loads the matching History through HistoryDao. The title then
 * decides which sections show, which type code is sent and which submit path runs. Lost-contact
 * and other-advice titles go through CommentSubmitTask, every other title goes through
 * SubmitRatingTask, and a successful reply updates the local history row before the sent-message
 * dialog closes the screen. On the commend title a chosen tip sends the complete button through a
 * confirm dialog to submitPayment, which fills the shared taxiApp.callState and runs PayTask; its
 * callback opens PayMpayConfirmV2, whose OK result either submits the feedback or closes. The
 * chosen payment method index is kept in the BusSetting preferences under MPayIndex.
 */
package com.obtetec.GetTaxi.Menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.pay.PayMpayConfirmV2;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PayMethodView;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import unnamed.BaseFragment;
import unnamed.CommentSubmitTask;
import unnamed.DialogOption;
import unnamed.DialogUtils;
import unnamed.HistoryDao;
import unnamed.PaymentSession;
import unnamed.PayTask;
import unnamed.ResultCallback;
import unnamed.SelectListAdapter;
import unnamed.SelectableItem;
import unnamed.SubmitRatingTask;
import unnamed.TaxiUtils;
import unnamed.TipAdapter;

/**
 * Views are bound in onCreateView, after which initPrefs loads the history row and sets up every
 * section, so the fields below stay null until onCreateView has run.
 */
public class TravelHelpFragment extends BaseFragment {

	/**
	 * The tip currently selected from the tip list (20, 40, 60 or 80), or 0 when none is selected;
	 * the tip list touch handler sets it and submitPayment sends it as the amount.
	 */
	public int tipAmount;

	// UI
	public View rootView;
	public TextView titleText, tipText;
	public EditText adviceEditText;
	public ClickableRecyclerView questionTypeList, recallList, tipList;
	public MtaxiButton  emailSettingButton, cancelButton, completeButton;
	public LinearLayout tipLayout, typeLayout, recallLayout, payMethodLayout;
	public PayMethodView payMethodView;

	// Fields
	public String title;
	/**
	 * True when the title is not the lost-contact one and the history already holds a driver
	 * comment; while true, the advice watcher never enables the complete button.
	 */
	public boolean tipsEnabled;
	public CancelListener cancelListener;
	/**
	 * Category code sent with comment submissions, chosen from the title in initFromArguments: 65
	 * for lost contact, 48 for complaint, 69 for other advice and 59 for anything else.
	 */
	public String typeCode;
	public ArrayList<SelectableItem> questionTypes, recallMethods;
	public SelectListAdapter typeAdapter, recallAdapter;
	public TipAdapter tipAdapter;
	/**
	 * Payment methods offered here, rebuilt by refreshPayMethods from the app-wide list with every
	 * type 3 entry left out; MPayIndex indexes into this filtered list, not the app-wide one.
	 */
	public ArrayList<MPayMethodItem> mMPayMethodItems = new ArrayList<>();
	/**
	 * The method picked from mMPayMethodItems; card is set by the PayMethodView callback and
	 * cleared whenever the method code is mpoint.
	 */
	public MPayMethodItem mpaymethod;
	public PayCardBean card;
	public History history;
	/**
	 * Tab index handed to PaySelectActivity, derived from the method code by updatePayTabPosition.
	 */
	public int pay_tab_position;

	// Data
	public SharedPreferences settings;

	/**
	 * Completion of the tip payment. A null result means no response, so the fragment closes after
	 * the notice, and a single element is the gateway's refusal. Otherwise the transaction result
	 * is stored on the shared call state and the confirm screen opens.
	 */
	public ResultCallback<String[]> onMPayCallback = new ResultCallback<String[]>() {
		@Override public void onResult(final String[] result) {
			DialogUtils.dismissProgress();
			if (result != null && result.length == 1) {
				// A single element is the gateway's refusal, shown as it is.
				DialogUtils.showGravityDialog(hostActivity, null, result[0], -1, getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			} else if (result != null) {
				// The first element is the transaction number; startPayConfirmActivity goes on
				// only when both it and the access key on callState are non-empty.
				taxiApp.callState.setTransNo(result[0]);
				startPayConfirmActivity();
			} else {
				DialogUtils.showGravityDialog(hostActivity, null, getString(R.string.no_resp),
						-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								goBack();
								dialog.dismiss();
							}
						});
			}
		}
	};

	public final void showTipDialog() {
		DialogUtils.showSecondButtonDialog(hostActivity, getString(R.string.note), getString(R.string.rating_give_tips_dialog_confirm_msg).replace("@price", String.valueOf(tipAmount)),
				getString(R.string.cancel), getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitPayment();
					}
				}, -1);
	}

	/**
	 * Sends the feedback through one of two background tasks chosen by the title, each on its own
	 * single-thread executor, with a waiting dialog held open until the callback. When the recall
	 * list is on screen a recall method must be chosen first; an empty selection shows a hint and
	 * returns without sending.
	 */
	public void submitTravelHelp() {
		if (recallList.isShown() && recallAdapter.getSelectedValue().equals("")) {
			DialogUtils.showGravityDialog(hostActivity, getString(R.string.note),
					getString(R.string.travel_help_recall_hint), -1,
					getString(R.string.understand), new DialogInterface.OnClickListener() {
						@Override public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					});
			return;
		}
		// Lost-contact and other-advice titles send free text together with contact details, the
		// type code and the recall choice.
		if (title.equals(getString(R.string.travel_help_find_lost_contact_cs))
				|| title.equals(getString(R.string.travel_help_other_advice))) {
			// Contact details are added only when a last or first name is set: the two name parts
			// are joined with no separator, then the \b escape and the phone follow. With both
			// names empty the string stays empty.
			StringBuilder userInfo = new StringBuilder();
			if (taxiApp.getAppStrings().getLastName().length() > 0
				|| taxiApp.getAppStrings().getFirstName().length() > 0) {
				userInfo.append(taxiApp.getAppStrings().getLastName()).append(taxiApp.getAppStrings().getFirstName())
				           .append("\b").append(taxiApp.getAppStrings().getPhone());
			}
			DialogUtils.showWaitingWithMessage(hostActivity, getString(R.string.waiting));
			final CommentSubmitTask lostContactComplaintAsyncTask = new CommentSubmitTask(taxiApp,
					new ResultCallback<Boolean>() {
						@Override public void onResult(final Boolean result) {
							// The waiting dialog is closed first, and a false result shows a
							// notice instead of the sent message.
							DialogUtils.dismissProgress();
							if (result) {
								final HistoryDao historyDao = new HistoryDao(hostActivity);
								historyDao.open();
								// States 7 and 100 are stored like a lost-contact request
								if (title
										.equals(getString(R.string.travel_help_find_lost_contact_cs))
										|| history.getState() == 7
										|| history.getState() == 100) {
									historyDao.updateLostComplaint(history.getWorkId(),
											adviceEditText.getText().toString(),
											recallAdapter.getSelectedValue());
								} else if (title
										.equals(getString(R.string.travel_help_other_advice))) {
									historyDao.updateComplaintCount(history.getWorkId(),
											history.getNewComplaintCount() + 1);
								}
								historyDao.close();
								showSendMessageDialog();
							} else {
								showNoResponseDialog();
							}
						}
					});
			// Params is an inner class of the task, so it is built through the task reference; the
			// advice text and recall value are read at the moment of submission.
			lostContactComplaintAsyncTask
					.executeOnExecutor(Executors.newSingleThreadExecutor(),
							lostContactComplaintAsyncTask.new Params(userInfo.toString(),
									adviceEditText.getText().toString(), history.getWorkId(),
									typeCode, recallAdapter.getSelectedValue()));

		} else {
			// Rating path: the complaint title gives a score of 1, every other title that reaches
			// here gives 5, and the same value fills both score arguments of the task.
			final int ratingValue;
			if (title.equals(getString(R.string.travel_help_rating_complain)))
				ratingValue = 1;
			else
				ratingValue
						= 5;
			DialogUtils.showWaitingWithMessage(hostActivity, getString(R.string.waiting));
			final SubmitRatingTask updateTravelRatingAsyncTask = new SubmitRatingTask(taxiApp, new ResultCallback<Boolean>() {
				// As on the complaint path, the local history is updated only on success.
				@Override public void onResult(final Boolean result) {
					DialogUtils.dismissProgress();
					if (!result) {
						showNoResponseDialog();
						return;
					}
					final HistoryDao historyDao = new HistoryDao(hostActivity);
					historyDao.open();
					// The email flag is read here in the callback, so it reflects the member
					// setting at completion time.
					historyDao.updateRating(history.getWorkId(), ratingValue, adviceEditText.getText().toString(),
							taxiApp.getAppStrings().hasEmail(), typeAdapter.getSelectedValue(),
							recallAdapter.getSelectedValue());
					historyDao.close();
					showSendMessageDialog();
				}
			});
			// Arguments are positional: work id, the score twice, advice text, member id, selected
			// type and selected recall value.
			updateTravelRatingAsyncTask
					.executeOnExecutor(Executors.newSingleThreadExecutor(), history.getWorkId(),
							String.valueOf(ratingValue), String.valueOf(ratingValue), adviceEditText.getText().toString(),
							taxiApp.getMemberId(), typeAdapter.getSelectedValue(),
							recallAdapter.getSelectedValue());
		}
	}

	/**
	 * Looks up views from rootView, so it has to run after inflation in onCreateView and before
	 * any other setup; payMethodView is looked up separately in setupListeners.
	 */
	public final void bindViews() {
		titleText = (TextView) rootView.findViewById(R.id.text_title);
		adviceEditText = (EditText) rootView.findViewById(R.id.edit_advice);
		questionTypeList = (ClickableRecyclerView) rootView.findViewById(R.id.recycler_question_type);
		recallList = (ClickableRecyclerView) rootView.findViewById(R.id.recycler_recall);
		tipList = (ClickableRecyclerView) rootView.findViewById(R.id.recyclerView_tip);
		emailSettingButton = (MtaxiButton) rootView.findViewById(R.id.btn_email_setting);
		cancelButton = (MtaxiButton) rootView.findViewById(R.id.btn_cancel);
		completeButton = (MtaxiButton) rootView.findViewById(R.id.btn_complete);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.layout_tip);
		tipText = (TextView) rootView.findViewById(R.id.text_tip);
		typeLayout = (LinearLayout) rootView.findViewById(R.id.layout_type);
		recallLayout = (LinearLayout) rootView.findViewById(R.id.layout_recall);
		payMethodLayout = (LinearLayout) rootView.findViewById(R.id.layout_paymethod);
	}

	/**
	 * Fills the shared taxiApp.callState for a tip charge, creating a PaymentSession if none
	 * exists, then starts PayTask with onMPayCallback. The QR id, encode value, coupon, access key
	 * and signing data are read from callState as they stand and are not set here.
	 */
	public final void submitPayment() {
		if (taxiApp.callState == null) {
			taxiApp.callState = new PaymentSession();
		}
		taxiApp.callState.setMvpn(history.getMvpn());
		taxiApp.callState.setPayType("3");
		taxiApp.callState.setWorkId(history.getWorkId());
		taxiApp.callState.setAmount(String.valueOf(tipAmount));
		taxiApp.callState.setMid(history.getMid());
		taxiApp.callState.setPayMethod(mpaymethod);
		taxiApp.callState.setCard(card);
		// A card method (category 1) with no card chosen starts no payment, as in Rating.
		if (taxiApp.callState.getPayMethod() != null && taxiApp.callState.getPayMethod().getType() == 1
				&& taxiApp.callState.getCard() == null) return;
		// The request is sent only when a payment method is set; with no method, nothing is sent
		// and no dialog appears.
		if (taxiApp.callState.getPayMethod() != null && taxiApp.callState.getCard()
				!= null && taxiApp.callState.getCard().getCardType() != null || taxiApp.callState.getPayMethod() != null) {
			// The pay type defaults to credit. A card method whose card type is ANDROIDPAY gives
			// androidpay, ThirdPay sends the card number itself, and the mpoint method code gives
			// point. The card type is read only for method type 1, where the guard above has
			// already returned if no card exists.
			String paytype = "credit";
			if (taxiApp.callState.getPayMethod().getType() == 1
					&& "ANDROIDPAY".equals(taxiApp.callState.getCard().getCardType())) {
				paytype = "androidpay";
            } else if (taxiApp.callState.getPayMethod().getType() == 1
                    && "ThirdPay".equals(taxiApp.callState.getCard().getCardType())) {
                paytype = taxiApp.callState.getCard().getCardNum();
            }
			else if (mpaymethod.getCode().equals("mpoint")) {
				paytype = "point";
			}
			// For signing or reimburse methods on the new signing version with no task chosen yet,
			// the first listed task becomes the selected task, so later reads of the signing task
			// find one.
			if ((taxiApp.callState.getPayMethod().getCode().equals("signing")
					|| taxiApp.callState.getPayMethod().getCode().equals("reimburse"))
					&& taxiApp.callState.getSigning().isNewVersion() && taxiApp.callState.getSigning().getSigningTask() == null
					&& taxiApp.callState.getSigning().getTasks() != null && taxiApp.callState.getSigning().getTasks().size() > 0) {
				taxiApp.callState.getSigning().setSigningTask(taxiApp.callState.getSigning().getTask(0));

			}
			// The waiting dialog opened here is dismissed as the first step of onMPayCallback.
			final PayTask payTask = new PayTask(taxiApp, onMPayCallback);
			DialogUtils
					.showWaitingWithMessage(hostActivity, getString(R.string.mpay_confirm_transact));
			// PayParams is positional. The tip flag is no when tipAmount is positive. Coupon
			// fields fall back to empty strings and N when no coupon is set, and save-card becomes
			// 1 or 0. The signing task id and company id are sent only for method type 3, and the
			// ticket id only for the discount code with a non-empty selected ticket.
			payTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
					payTask.new PayParams(taxiApp.callState.getQrId(), taxiApp.callState.getEncode(),
							String.valueOf(taxiApp.callState.getPayMethod().getType()), paytype,
							taxiApp.callState.getCoupon() != null ? taxiApp.callState.getCoupon().getActId()
									: "",
							taxiApp.callState.getCoupon() != null ? taxiApp.callState.getCoupon().getCoupon() : "",
							taxiApp.callState.isSaveCard() ? "1" : "0",
							taxiApp.callState.getCoupon() != null ? "Y" : "N",
							taxiApp.callState.getAKey(), tipAmount > 0 ?
									"no" : "",
							taxiApp.callState.getSigning() != null
									? taxiApp.callState.getSigning().getSigningNo() : "", "", null,
							"", "\u5c0f\u8cbb", "", "", "", "", "",
							"", "",
							"", taxiApp.callState.getPayMethod().getType() == 3
									&& taxiApp.callState.getSigning()
									!= null && taxiApp.callState.getSigning().getSigningTask() != null ?
									String.valueOf(taxiApp.callState.getSigning().getSigningTask().getTaskId())
									: "", taxiApp.callState.getPayMethod().getType() == 3
							&& taxiApp.callState.getSigning() != null ? taxiApp.callState.getSigning().getCompanyId() : "",
							"discount".equals(taxiApp.callState.getPayMethod().getCode()) && taxiApp.getSelectedTicketId().length() > 0 ? taxiApp.getSelectedTicketId() : ""));
		}
	}


	/**
	 * Opens the tip confirmation screen with request code 2 only when callState exists and both
	 * its access key and transaction number are non-empty; otherwise nothing happens. The bundle
	 * carries amount, method, card, QR id, access key, session id and encode value, with isTips
	 * set to true.
	 */
	public final void startPayConfirmActivity() {
		if (taxiApp.callState != null && taxiApp.callState.getAKey().length() > 0 && taxiApp.callState.getTransNo().length() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("amt", taxiApp.callState.getAmount());
			bundle.putSerializable("mpaymethod", taxiApp.callState.getPayMethod());
			bundle.putSerializable(
					"card", taxiApp.callState.getCard());
			bundle.putString("qrid", taxiApp.callState.getQrId());
			bundle.putString(
					"akey", taxiApp.callState.getAKey());
			bundle.putString("sid", taxiApp.callState.getSid());
			bundle.putString("encode",
					taxiApp.callState.getEncode());
			bundle.putBoolean(
					"isTips", true);

			Intent passIntent = new Intent(hostActivity, PayMpayConfirmV2.class);
			passIntent.putExtras(bundle);
			startActivityForResult(passIntent, 2);
		}
	}

	/**
	 * Request 1 is the payment-method picker and request 2 is the tip confirmation; a result other
	 * than RESULT_OK is ignored for both.
	 */
	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// The picked index, 0 when the extra is absent, is saved as MPayIndex before
					// refreshPayMethods reads it back, so the stored value and the displayed
					// method match.
					int position = data.getIntExtra("paymethod", 0);
					hostActivity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE)
					            .edit().putInt("MPayIndex", position).apply();
					refreshPayMethods();
				}
				break;

			case 2:
				if (resultCode == Activity.RESULT_OK) {
					// After a confirmed tip, feedback is submitted only when tips are disabled and
					// a history exists; otherwise the screen just closes.
					if (history != null && !tipsEnabled) {
						submitTravelHelp();
					} else {
						goBack();
					}
				}
				break;
		}
	}

	/**
	 * Order matters: views are bound first, listeners attached next, and then initPrefs loads the
	 * history and fills the views through initFromArguments.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_travel_help, container, false);
		bindViews();
		setupListeners();
		initPrefs();
		return rootView;
	}

	/**
	 * Refreshes the email button label on each resume, so a change made in the member screen
	 * opened from that button shows on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		emailSettingButton
				.setText(getString(taxiApp.getAppStrings().hasEmail() ? R.string.rating_email_setting
						: R.string.rating_none_email_setting));
	}

	/**
	 * Opens the BusSetting preferences before initFromArguments, because refreshPayMethods at the
	 * end of that chain reads MPayIndex from them.
	 */
	public final void initPrefs() {
		settings = hostActivity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
		initFromArguments();
	}

	/**
	 * Builds the fixed question-type and recall-method lists and their adapters. A preselected id
	 * comes from the history when one is stored, and the final adapter argument is true exactly
	 * when such a stored id exists (for recall, only outside the lost-contact title). Under
	 * TravelHelpActivity with no stored id, the previous adapter's selection carries over when the
	 * lists are rebuilt.
	 */
	public final void setupQuestionAdapters() {
		questionTypes = new ArrayList<>();
		questionTypes.add(new SelectableItem("44", getString(R.string.rating_type_question_fare)));
		questionTypes.add(new SelectableItem("48", getString(R.string.rating_type_question_driver)));
		questionTypes.add(new SelectableItem("69", getString(R.string.rating_type_question_advice)));
		String selectTypeId = "";
		if (hostActivity instanceof TravelHelpActivity) {
			selectTypeId = history != null && history.getRatingTypeId() != null
							&& history.getRatingTypeId().length() > 0 ? history.getRatingTypeId()
					: typeAdapter != null ? typeAdapter.getSelectedValue() : "";
		}
		typeAdapter = new SelectListAdapter(
				hostActivity, "type", questionTypes, selectTypeId,
				history != null
						&& history.getRatingTypeId()
						!= null && history.getRatingTypeId().length() > 0);
		questionTypeList.setAdapter(typeAdapter);

		recallMethods = new ArrayList<>();
		recallMethods.add(new SelectableItem("0", getString(R.string.rating_response_method_none)));
		recallMethods
				.add(new SelectableItem("1", getString(R.string.rating_response_method_phone)));
		recallMethods.add(new SelectableItem("2", getString(R.string.rating_response_method_email),
				taxiApp.getAppStrings().hasEmail()));
		String selectRecallId = "";
		// A stored lost-contact recall id is used for the lost-contact title under
		// TravelHelpActivity and for history states 7 and 100 under any host; in that case the
		// recall section is hidden.
		if (((hostActivity instanceof TravelHelpActivity
				&& title.equals(getString(R.string.travel_help_find_lost_contact_cs)))
				|| history.getState() == 7 || history.getState() == 100)
				&& history.getNewComplaintLostRecallId() != null
				&& history.getNewComplaintLostRecallId().length() > 0) {
			selectRecallId = history.getNewComplaintLostRecallId();
			recallLayout.setVisibility(View.GONE);
		} else if (hostActivity instanceof TravelHelpActivity && !title.equals(getString(R.string.travel_help_find_lost_contact_cs))) {
			selectRecallId = history.getRatingRecallId() != null
							 && history.getRatingRecallId().length() > 0
					? history.getRatingRecallId() : recallAdapter != null ? recallAdapter.getSelectedValue() : "";
		}
		recallAdapter = new SelectListAdapter(
				hostActivity, "recall", recallMethods, selectRecallId,
				!title.equals(
						getString(R.string.travel_help_find_lost_contact_cs))
						&& history.getRatingRecallId()
						!= null && history.getRatingRecallId().length() > 0);
		recallList.setAdapter(recallAdapter);
	}

	/**
	 * Offers four fixed tip amounts; the last adapter argument is true when the history already
	 * records a non-zero tip.
	 */
	public final void setupTipList() {
		ArrayList<Integer> selectItems = new ArrayList<>(
				Arrays.asList(20, 40,
						60, 80));
		tipAdapter = new TipAdapter(hostActivity, selectItems,
				history != null && history.getTips() != 0);
		tipList.setAdapter(tipAdapter);
	}

	public void setCancelListener(final CancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Reads workId and title from the arguments and loads the History row, and the rest of the
	 * fragment reads both. The title drives section visibility, the type code and the complete
	 * button label. The button starts disabled at 0.6 alpha until a tip or advice text enables it.
	 */
	public final void initFromArguments() {
		Bundle bundle = getArguments();
		String workId = bundle.getString("workId");

		final HistoryDao historyDao = new HistoryDao(hostActivity);
		historyDao.open();
		history = historyDao.getByWorkId(workId);
		historyDao.close();

		title = bundle.getString("title");
		titleText.setText(title);
		typeLayout.setVisibility(title.equals(getString(R.string.travel_help_rating_complain))
				? View.VISIBLE : View.GONE);
		tipLayout.setVisibility(title.equals(getString(R.string.travel_help_rating_commend))
				? View.VISIBLE : View.GONE);
		tipsEnabled = !title.equals(getString(R.string.travel_help_find_lost_contact_cs))
				&& history.getNewComplaintDriverComment().length() > 0;
		completeButton.setAlpha(0.6f);
		completeButton.setEnabled(false);
		// The tip label appears only for the commend title with tips enabled and no recorded tip;
		// every other case shows the complete label.
		completeButton.setText(
				tipsEnabled && title.equals(getString(R.string.travel_help_rating_commend))
						&& history.getTips() == 0 ? hostActivity.getString(R.string.rating_give_tips) : hostActivity.getString(R.string.call_case_open_complete));
		// A recorded tip of 60 puts 60 in place of @price and hides the tip choices, so a second
		// tip cannot be picked here.
		if (history.getTips() > 0) {
			tipText.setText(hostActivity.getString(R.string.rating_give_tips_cost_record)
					.replace("@price", String.valueOf(history.getTips())));
			tipText.setVisibility(View.VISIBLE);
			tipList.setVisibility(View.GONE);
		}
		if (title.equals(getString(R.string.travel_help_find_lost_contact_cs))) {
			typeCode = "65";
		} else if (title.equals(getString(R.string.travel_help_rating_complain))) {
			typeCode = "48";
		} else if (title.equals(getString(R.string.travel_help_other_advice))) {
			typeCode = "69";
		} else {
			typeCode = "59";
		}

		// These run after history, title and tipsEnabled are set, since each reads them;
		// refreshPayMethods also needs settings from initPrefs.
		updateFieldStates();
		setupTipList();
		setupQuestionAdapters();
		refreshPayMethods();
	}

	public final void setupListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				// goBack runs first, then the TravelHelpActivity filters are reset and any
				// registered CancelListener is notified.
				goBack();
				if (hostActivity instanceof TravelHelpActivity) {
					((TravelHelpActivity) hostActivity).setTypeFilter("");
					((TravelHelpActivity) hostActivity).setRecallFilter("");
				}
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				// A commend with a chosen tip goes through the confirm dialog and payment; every
				// other case submits the feedback directly.
				if (title.equals(getString(R.string.travel_help_rating_commend))
						&& tipAmount > 0) {
					showTipDialog();
				} else {
					submitTravelHelp();
				}
			}
		});
		emailSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View v) {
				Intent memberIntent = new Intent(hostActivity, MenuMember.class);
				startActivity(memberIntent);
			}
		});
		// Tip selection is handled on ACTION_UP. Tapping the selected tip clears it, hides the
		// payment section and sets tipAmount to 0; tapping another tip selects it and shows the
		// section. Every branch returns false, so touches still reach the list.
		tipList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
				// Do nothing
			}

			@Override public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
				switch (e.getAction()) {
					case MotionEvent.ACTION_UP:
						// A tap that lands on no item gives a negative position, which skips the
						// update.
						int pos = rv.getChildAdapterPosition(rv.findChildViewUnder(e.getX(), e.getY()));
						if (pos >= 0) {
							if (tipAdapter.selectedPosition == pos) {
								tipAdapter.selectedPosition = -1;
								payMethodLayout.setVisibility(View.GONE);
								tipAmount = 0;
							} else {
								tipAdapter.selectedPosition = pos;
								tipAmount = tipAdapter.getItem(pos);
								payMethodLayout.setVisibility(View.VISIBLE);
							}
							tipAdapter.notifyDataSetChanged();
							// Enabled only for the commend title with tips enabled and a tip above
							// 0: picking 20 enables it, and tapping 20 again disables it.
							completeButton.setEnabled(tipsEnabled
									&& title.equals(getString(R.string.travel_help_rating_commend))
									&& tipAmount > 0);
							completeButton.setAlpha(tipsEnabled
									&& title.equals(getString(R.string.travel_help_rating_commend))
									&& tipAmount > 0 ? 1 : 0.6f);
							break;
						}
					default:
						return false;
				}
				return false;
			}

			@Override public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
				// Do nothing
			}
		});
		adviceEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(final CharSequence s, final int start,
					final int count,
					final int after) {
				// Do nothing
			}

			// Enables the button only when there is text, tips are disabled and a recall method is
			// chosen; an empty box or an empty recall selection disables it again.
			@Override public void onTextChanged(final CharSequence s, final int start,
					final int before,
					final int count) {
				if (s.length() == 0 || tipsEnabled || recallAdapter.getSelectedValue().length() == 0) {
					completeButton.setAlpha(0.6f);
					completeButton.setEnabled(false);
				} else {
					completeButton.setAlpha(1);
					completeButton.setEnabled(true);
				}
			}

			@Override public void afterTextChanged(final Editable s) {
				// Do nothing
			}
		});
		// payMethodView is looked up here rather than in bindViews, so it exists only after
		// setupListeners runs; refreshPayMethods, reached later through initPrefs, uses it.
		payMethodView = (PayMethodView) rootView.findViewById(R.id.view_paymethod);
		payMethodView.setCreditCardAction(new PayMethodView.CreditCardAction() {
			@Override public void onCreditCardSelected(PayCardBean card) {
				TravelHelpFragment.this.card = card;
			}
		});
		// Opens PaySelectActivity with request code 1, passing the filtered method list, the saved
		// index and the current tab, plus the card id when a card method with a card id is chosen.
		payMethodView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent payIntent = new Intent(hostActivity, PaySelectActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isLockOther", true);
				b.putSerializable("mpaymethod", mMPayMethodItems);
				b.putBoolean("islockOther", true);
				b.putBoolean("isLockThirdPay", false);
				b.putBoolean("isLockGLuck", true);
				b.putInt("selected_paymethod", settings
						.getInt("MPayIndex", 0));
				b.putInt("selectedPayTabPosition", pay_tab_position);
				if (mpaymethod != null &&
						mpaymethod.getType() == 1
						&& card != null && card.getId() != null) {
					b.putString("selected_card_id", card.getId());
				}
				payIntent.putExtras(b);
				startActivityForResult(payIntent, 1);
			}
		});
	}

	/**
	 * For every title except lost contact, a stored driver comment, type id or recall id fills the
	 * matching input and freezes it, disabled and dimmed to 0.6 alpha; an empty stored value
	 * leaves the input enabled at full alpha.
	 */
	public final void updateFieldStates() {
		if (!title.equals(this.getString(R.string.travel_help_find_lost_contact_cs))) {
			adviceEditText
					.setText(history.getNewComplaintDriverComment() != null
							&& history.getNewComplaintDriverComment().length() > 0
							? history.getNewComplaintDriverComment()
							: "");
			adviceEditText
					.setAlpha(
							history.getNewComplaintDriverComment() != null
									&& history.getNewComplaintDriverComment().length() > 0
									? 0.6f
									: 1);
			adviceEditText.setEnabled(
					history.getNewComplaintDriverComment() == null
							|| history.getNewComplaintDriverComment().length() <= 0);
			questionTypeList
					.setAlpha(
							history.getNewComplaintDriverTypeId() != null
									&& history.getNewComplaintDriverTypeId().length() > 0
									? 0.6f
									: 1);
			questionTypeList.setEnabled(
					history.getNewComplaintDriverTypeId() == null
							|| history.getNewComplaintDriverTypeId().length() <= 0);
			recallList.setAlpha(
					history.getNewComplaintDriverRecallId() == null
							|| history.getNewComplaintDriverRecallId().length() <= 0
							? 1f : 0.6f);
			recallList.setEnabled(history.getNewComplaintDriverRecallId() == null
					|| history.getNewComplaintDriverRecallId().length() <= 0);
		}
	}

	/**
	 * Disables the button when asked; otherwise it enables the button only if there is advice
	 * text, and leaves it unchanged when the box is empty.
	 */
	public void updateCompleteButton(final boolean disablePayMethod) {
		if (disablePayMethod) {
			completeButton.setEnabled(false);
			completeButton.setAlpha(0.6f);
		} else if (adviceEditText.getText().length() > 0) {
			completeButton.setEnabled(true);
			completeButton.setAlpha(1);
		}
	}

	/**
	 * Loads the app-wide methods if none are held, keeps every method except type 3, and picks the
	 * saved MPayIndex when it is in range, else index 0. With a saved index of 4 and three kept
	 * methods, index 0 is used. If the app-wide list is still null, the cleared list stays empty
	 * and nothing is selected.
	 */
	public void refreshPayMethods() {
		if (taxiApp.payMethod == null) {
			TaxiUtils.loadMPayMethod(hostActivity);
		}
		mMPayMethodItems.clear();
		if (taxiApp.payMethod != null && taxiApp.payMethod.mMPayMethodItem != null) {
			for (MPayMethodItem item : taxiApp.payMethod.mMPayMethodItem) {
				if (item.getType() != 3) {
					mMPayMethodItems.add(item);
				}
			}
			int selectedPos = mMPayMethodItems.size() > settings.getInt("MPayIndex", 0)
							  ? settings.getInt("MPayIndex", 0) : 0;
			mpaymethod = mMPayMethodItems
					.get(selectedPos);
			// The points method takes no card, so any earlier card choice is dropped.
			if (mpaymethod.getCode()
					.equals("mpoint")) {
				card = null;
			}
			payMethodView.showMPayMethodItem(mpaymethod, taxiApp);
			updatePayTabPosition();
		}
	}

	/**
	 * Maps the method code to a PaySelectActivity tab; any code not listed opens the first tab.
	 */
	public final void updatePayTabPosition() {
		switch (mpaymethod.getCode()) {
			case "signing": // 公司簽帳
				pay_tab_position
						= PaySelectActivity.TAB_THIRD;
				break;
			case "reimburse": // 公司實報
				pay_tab_position
						= PaySelectActivity.TAB_FOURTH;
				break;
			case "discount": // 優惠劵
				pay_tab_position
						= PaySelectActivity.TAB_SECOND;
				break;
			default:
				pay_tab_position
						= PaySelectActivity.TAB_FIRST;
		}
	}

	/**
	 * Unlike the payment no-response notice, this one only dismisses and leaves the screen open,
	 * so the user can send again.
	 */
	private void showNoResponseDialog() {
		DialogUtils.showGravityDialog(hostActivity, null, getString(R.string.no_resp),
				-1, getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Confirms that the message was sent; its single OK option closes the screen through goBack.
	 */
	public final void showSendMessageDialog() {
		ArrayList<DialogOption> options = new ArrayList<>();
		options.add(new DialogOption(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				goBack();
				dialog.dismiss();
			}
		}));
		DialogUtils.showAlert(hostActivity, getString(R.string.note),
				getString(R.string.travel_help_send_msg), options.toArray());
	}

	/**
	 * Notified by the cancel button after goBack has run; registered through setCancelListener.
	 */
	public interface CancelListener {

		void onCancel();

	}

}
