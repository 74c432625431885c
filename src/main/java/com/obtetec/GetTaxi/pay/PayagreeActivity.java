/*
 * Shows a trip's original pre-fare next to a fare recalculated for the current route, and lets the
 * user accept it, back out, or deal with a balance that is too low. onCreate binds views and
 * listeners, then init starts a balance load chosen by pay method into the static balance fields
 * and starts the fare request. When preFare lacks any required field, init first asks for a
 * recalculated preFare by uuid. The fare callback stores newFare and enables OK. The OK handler
 * checks newFare against the stored balance, then either returns newFare and selectedPoints as the
 * result or opens the top-up or message-and-confirm flow.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.bean.DirectionBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.DialogUtils;
import unnamed.DirectionTask;
import unnamed.DiscountBalanceTask;
import unnamed.DiscountTicketTask;
import unnamed.ErrorLogger;
import unnamed.ESigningBalanceTask;
import unnamed.MPointBalanceTask;
import unnamed.PreFareRecalcTask;
import unnamed.PreFareTask;
import unnamed.ResultCallback;
import unnamed.SendTask;
import unnamed.TaxiUtils;

public class PayagreeActivity extends ActionTracker {
	/**
	 * Copy of points made in requestFare, possibly with the car's current location inserted; this
	 * list is returned on OK and walked to build the address message.
	 */
	public ArrayList<Address> selectedPoints;
	public ArrayList<Address> points;
	/**
	 * Fare passed in under the "pre_fare" extra; requestFareRecalc replaces it with the server's
	 * recalculated fare before requestFare runs.
	 */
	public PreFare preFare;
	/**
	 * Stays null until the requestFare callback succeeds; OK is only enabled from showAfterFare,
	 * which runs after this is set, so the OK handler only runs with it assigned.
	 */
	public PreFare newFare;
	public MtaxiButton ok;
	public MtaxiButton back;
	public MtaxiButton cancel;
	public LinearLayout addressView;
	public TextView originFare;
	public TextView afterFare;

	public SendTask sendTask;

	/**
	 * Static, so values outlive this screen and are shared with every instance; the callbacks
	 * replace them only on non-null results, so a failed load keeps the previous or initial empty
	 * object.
	 */
	public static PrePayBalanceP2 prepayBalance = new PrePayBalanceP2();
	public static PrePayBalanceP2 prepayBalanceType4 = new PrePayBalanceP2();
	public static MPointBalance mPointBalance = new MPointBalance();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payagree);

		bindViews();
		bindListeners();
		init();

	}

	/**
	 * Request 9 comes from the point top-up screen (mode "0") and 12 from top-up mode "5", so the
	 * matching balance is reloaded; 0 comes from PayagreeConfirmActivity and closes this screen
	 * whatever its result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9:
			loadMPointBalance();
			break;
		case 0:
			finish();
			break;
		case 12:
			loadPrepayBalance();
			break;
		}
	}

	public final void bindViews() {
		originFare = (TextView) findViewById(R.id.text_origin);
		afterFare = (TextView) findViewById(R.id.text_after);
		back = (MtaxiButton) findViewById(R.id.btn_back);
		cancel = (MtaxiButton) findViewById(R.id.btn_cancel);
		ok = (MtaxiButton) findViewById(R.id.btn_ok);
		addressView = (LinearLayout) findViewById(R.id.addView);
	}

	/**
	 * The waiting dialog opened here is closed by showAfterFare, showErrorAndFinish or the failure
	 * branch of requestFareRecalc. Balance loads run alongside the fare request, and only the OK
	 * handler and pay dialog read their results.
	 */
	@SuppressWarnings("unchecked")
	public final void init() {
		// Pay method 7 with a selected ticket id loads the ticket value into prepayBalance,
		// otherwise the prepay balance; methods 5 and 4 load their own balances; any other method
		// loads nothing.
		if (app.getCurrentWork().getPayState().getPaymethod() == 7) {
			if (app.getCurrentWork().getPayState().getSelectedTicketId().length() > 0) {
				loadTicketFare();
			} else {
				loadPrepayBalance();
			}
		} else if (app.getCurrentWork().getPayState().getPaymethod() == 5) {
			loadMPointBalance();
		} else if (app.getCurrentWork().getPayState().getPaymethod() == 4) {
			loadPrepayType4();
		}
		Intent intent = getIntent();
		points = (ArrayList<Address>) intent.getSerializableExtra("point");
		preFare = (PreFare) intent.getSerializableExtra("pre_fare");
		// OK stays disabled and dimmed until a new fare has been shown.
		setConfirmEnabled(false);
		TaxiUtils.addAddressViews(addressView, points, false, null);
		showOriginFare();
		DialogUtils.showWaiting(this);
		// Only when all ten fields are non-empty is the fare requested directly; a single empty
		// one routes through requestFareRecalc, which calls requestFare once it has a full
		// preFare.
		if (preFare.getCarClass().length() != 0 && preFare.getDiscountMode().length() != 0 && preFare.getReturnTrip().length() != 0
				&& preFare.getDynamicFlag().length() != 0 && preFare.getDynamicFlagFlag().length() != 0 && preFare.getDispatchCond().length() != 0
				&& preFare.getDispatchCondFlag().length() != 0 && preFare.getFareLock().length() != 0 && preFare.getFareCheck().length() != 0
				&& preFare.getNeedTime().length() != 0) {
			requestFare();
		} else {
			requestFareRecalc();
		}

	}

	/**
	 * A disabled button is dimmed to 30% opacity so the user sees it cannot be pressed yet.
	 */
	public final void setConfirmEnabled(boolean enabled) {
		if (enabled) {
			ok.setEnabled(true);
			ok.setAlpha(1.0f);
		} else {
			ok.setEnabled(false);
			ok.setAlpha(0.3f);
		}
	}

	/**
	 * Runs on its own thread because it may block on the latch while DirectionTask fetches the
	 * route by uuid. Duration is split into hours and minutes: 135 gives 2 hours and 15 minutes,
	 * 45 gives only the minute part, and 0 gives an empty duration.
	 */
	public final void showOriginFare() {
		new Thread() {
			public void run() {
				super.run();
				final int price = preFare.getFare();
				if (preFare.getDirection() == null) {
					final CountDownLatch countDownLatch = new CountDownLatch(1);
					new DirectionTask(app, new ResultCallback<DirectionBean>() {
						@Override
						public void onResult(DirectionBean result) {
							preFare.setDirection(result);
							countDownLatch.countDown();
						}
					}).executeOnExecutor(Executors.newSingleThreadExecutor(), preFare.getUuid());
					try {
						countDownLatch.await();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
				// When the route fetch returned null, the direction is still missing and the
				// origin fare text is left unchanged.
				if (preFare.getDirection() != null) {
					final int distance = preFare.getDirection().getDistance();
					final int duration = preFare.getDirection().getDuration();
					final int hour = duration / 60;
					final int minute = duration % 60;
					runOnUiThread(new Runnable() {
						public void run() {
							originFare.setText(getString(R.string.pay_agree_origin_fare).replace("@price", String.valueOf(price))
									.replace("@distance", distance + getString(R.string.km))
									.replace("@duration", (hour > 0 ? hour + getString(R.string.hour) : "") + (minute > 0 ? minute + getString(R.string.minute) : "")));
						};
					});
				}
			};
		}.start();
	}

	/**
	 * The car's position is taken as the point just before the arrive point (the first point when
	 * it is 0). The index then drops once if the dispatch state has more points than the list,
	 * otherwise once per invisible state point. Example: arrive point 2 with one invisible point
	 * gives index 1. In dispatch state 5, when the car is not at that point, its location is
	 * inserted at that index as an unnamed point.
	 */
	@SuppressWarnings("unchecked")
	public final void requestFare() {
		selectedPoints = new ArrayList<Address>(points);
		final DispatchState state = app.getCurrentWork().getDispatchState();
		final CarInfo carInfo = app.getCurrentWork().getCarInfo();
		int index = state.getArrivePoint();
		LatLng carPoint = selectedPoints.get((index > 0 ? index - 1 : 0)).getLatLng();
		if (state.getPoints().size() > selectedPoints.size()) {
			index--;
		} else {
			for (Address address : state.getPoints()) {
				if (!address.isVisible()) {
					index--;
				}
			}
		}
		if (state.getState() == 5 && !carPoint.equals(carInfo.getLocation())) {
			selectedPoints.add(index, new Address("", carInfo.getLocation(), false));
		}
		// Null or an error message shows a dialog that finishes the screen. Otherwise the fare is
		// displayed and fields the response does not carry are copied from preFare or cleared. The
		// request also sends the pay method as a string, "VVIP" plus true when gacha is "1",
		// whether the meter is the default type, the tip only when positive (else 0), and the fare
		// multiple.
		final PreFareTask task = new PreFareTask(app, new ResultCallback<PreFare>() {
			@Override
			public void onResult(PreFare result) {
				if (result == null) {
					showErrorAndFinish(getString(R.string.no_resp));
					return;
				}
				if (result.getErrorMsg() != null && result.getErrorMsg().length() > 0) {
					showErrorAndFinish(result.getErrorMsg());
					return;
				}
				newFare = result;
				showAfterFare(result);
				newFare.setCarClass(preFare.getCarClass());
				newFare.setDiscountMode(preFare.getDiscountMode());
				newFare.setNeedTime(preFare.getNeedTime());
				newFare.setMemo("");
				newFare.setRemark("");
				newFare.setComment("");
				// The coupon call flag, its amount and the dynamic flag flag are copied together.
				// Without a call flag all three are set empty rather than left as returned.
				if (preFare.getCallFlag() != null) {
					newFare.setCallFlag(preFare.getCallFlag());
					newFare.setAmt(preFare.getAmt());
					newFare.setDynamicFlagFlag(preFare.getDynamicFlagFlag());
				} else {
					newFare.setCallFlag("");
					newFare.setAmt("");
					newFare.setDynamicFlagFlag("");
				}
			}
		});
		// For a meter call car, the car class is forced to "normal", the dispatch conditions and
		// both "Y" flags are sent empty, and the dynamic flags come from the dispatch state and pay
		// state rather than from preFare.
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PreFareRequest(preFare.getRouteApi(), selectedPoints, (state.isMeterCallCar() ? "normal" : preFare.getCarClass()), preFare
				.getDiscountMode(), Boolean.parseBoolean(preFare.getReturnTrip()), (state.isMeterCallCar() ? state.getDynamicFlag() : preFare.getDynamicFlag()), (state.isMeterCallCar() ? "" : preFare
				.getDispatchCond()), (state.isMeterCallCar() ? "" : "Y"), (state.isMeterCallCar() ? "" : "Y"), preFare.getCallFlag(), preFare.getAmt(),
				state.isMeterCallCar() ? app.getCurrentWork().getPayState().getCouponDynamicFlagFlag() : preFare.getDynamicFlagFlag(),
				app.getCurrentWork().getPayState() != null ? String.valueOf(app.getCurrentWork().getPayState().getPaymethod()) : "", "", preFare.getNeedTime(), PreFare.SHORT_MODE,
				app.getCurrentWork().getPayState() != null && app.getCurrentWork().getPayState().getGacha() != null && app.getCurrentWork().getPayState().getGacha().equals("1") ? "VVIP" : "",
				app.getCurrentWork().getPayState() != null && app.getCurrentWork().getPayState().getGacha() != null && app.getCurrentWork().getPayState().getGacha().equals("1"),
				carInfo.getMeter().equals(CarInfo.DEFAULT_TYPE), null, app.getCurrentWork() != null && app.getCurrentWork().getPayState() != null
						&& app.getCurrentWork().getPayState().getTip() > 0 ? app.getCurrentWork().getPayState().getTip() : 0, state.getFareMultiple(), state.isMeterCallCar()));
	}

	/**
	 * On a null result only a note dialog is shown and progress dismissed; the screen stays open
	 * with OK disabled. On success preFare is replaced and requestFare is chained.
	 */
	public final void requestFareRecalc() {
		final PreFareRecalcTask task = new PreFareRecalcTask(app, new ResultCallback<PreFare>() {

			@Override
			public void onResult(PreFare result) {
				if (result == null) {
					DialogUtils.showGravityDialog(PayagreeActivity.this, getString(R.string.note), getString(R.string.no_resp), -1,
							getString(R.string.iknow), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					DialogUtils.dismissProgress();
					return;
				}
				preFare = result;
				requestFare();
			}
		});
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), preFare.getUuid());
	}

	/**
	 * Expects the fare to carry a direction, since its distance and duration are read without a
	 * null check; uses the same hour/minute split as the origin fare. Enables OK and closes the
	 * waiting dialog opened in init.
	 */
	public final void showAfterFare(PreFare afterFare) {
		int price = afterFare.getFare();
		int distance = afterFare.getDirection().getDistance();
		int duration = afterFare.getDirection().getDuration();
		int hour = duration / 60;
		int minute = duration % 60;
		this.afterFare.setText(getString(R.string.pay_agree_after_fare).replace("@price", String.valueOf(price))
				.replace("@distance", distance + getString(R.string.km))
				.replace("@duration", (hour > 0 ? hour + getString(R.string.hour) : "") + (minute > 0 ? minute + getString(R.string.minute) : "")));
		setConfirmEnabled(true);
		DialogUtils.dismissProgress();
	}

	public final void bindListeners() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Balance checks run only for a positive new fare: method 7 compares
				// prepayBalance, holding the ticket value when a ticket is chosen, and method 5
				// compares mPointBalance; method 4 is not checked. Example: balance 300, old fare
				// 400, new fare 450 shows a dialog with difference 50.
				if (newFare.getFare() > 0) {
					if (app.getCurrentWork().getPayState().getPaymethod() == 7) {
						if (prepayBalance != null && prepayBalance.getBalance() < newFare.getFare()) {
							showPayDialog(
									getString(app.getCurrentWork().getPayState().getSelectedTicketId().length() > 0 ? R.string.pay_agree_not_enough_ticket
											: R.string.pay_agree_not_enough).replace("@balance", String.valueOf(prepayBalance.getBalance()))
											.replace("@fare", String.valueOf(newFare.getFare())).replace("@oldfare", String.valueOf(preFare.getFare()))
											.replace("@difference", String.valueOf(newFare.getFare() - preFare.getFare())));
							return;
						}
					}
					if (app.getCurrentWork().getPayState().getPaymethod() == 5) {
						if (mPointBalance != null && mPointBalance.getBalance() < newFare.getFare()) {
							showPayDialog(
									getString(R.string.pay_agree_not_enough).replace("@balance", String.valueOf(mPointBalance.getBalance()))
											.replace("@fare", String.valueOf(newFare.getFare())).replace("@oldfare", String.valueOf(preFare.getFare()))
											.replace("@difference", String.valueOf(newFare.getFare() - preFare.getFare())));
							return;
						}
					}
				}
				// Keys match the extras this screen was started with, so the caller reads the
				// updated fare and points the same way it supplied them.
				Bundle bundle = new Bundle();
				bundle.putSerializable("pre_fare", newFare);
				bundle.putSerializable("point", selectedPoints);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Progress is dismissed at once, but the screen closes only when the user taps OK.
	 */
	public final void showErrorAndFinish(String message) {
		DialogUtils.showGravityDialog(this, null, message, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		DialogUtils.dismissProgress();
	}

	/**
	 * The first button reads Cancel in ticket mode and just dismisses; otherwise it opens the
	 * top-up screen for method 5 or 7, and onActivityResult reloads the balance. The second button
	 * keeps the route and sends messages before confirmation.
	 */
	public final void showPayDialog(String message) {
		DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(app.getCurrentWork().getPayState().getPaymethod() == 7
				&& app.getCurrentWork().getPayState().getSelectedTicketId().length() > 0 ? R.string.cancel : R.string.call_car_balance_not_enough_add_point),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (app.getCurrentWork().getPayState().getPaymethod() == 5) {
							Intent intent = new Intent(PayagreeActivity.this, ActivityPointAdd.class);
							Bundle bundle = new Bundle();
							bundle.putString("mode", "0");
							intent.putExtras(bundle);
							startActivityForResult(intent, 9);
						} else if (app.getCurrentWork().getPayState().getPaymethod() == 7) {
							if (app.getCurrentWork().getPayState().getSelectedTicketId().length() > 0) {
								dialog.dismiss();
							} else {
								Intent intent = new Intent(PayagreeActivity.this, ActivityPointAdd.class);
								Bundle bundle = new Bundle();
								bundle.putString("mode", "5");
								intent.putExtras(bundle);
								startActivityForResult(intent, 12);
							}
						}
					}
				}, getString(R.string.pay_agree_not_change), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// The first point is skipped, middle points are labelled midway, the last
						// is labelled destination, and empty names are left out. Example: A, B,
						// "", D gives the midway line for B and the destination line for D.
						final StringBuilder stringBuilder = new StringBuilder();
						for (int i = 0; i < selectedPoints.size(); i++) {
							if (i != 0 && i != selectedPoints.size() - 1 && selectedPoints.get(i).getName().length() > 0) {
								stringBuilder.append(getString(R.string.booking_title_midway));
								stringBuilder.append("：");
								stringBuilder.append(selectedPoints.get(i).getName());
								stringBuilder.append('\n');
							} else if (i == selectedPoints.size() - 1 && selectedPoints.get(i).getName().length() > 0) {
								stringBuilder.append(getString(R.string.booking_title_destination));
								stringBuilder.append("：");
								stringBuilder.append(selectedPoints.get(i).getName());
								stringBuilder.append('\n');
							}
						}
						// Two sends run in sequence: the address message, then the fare message to
						// the driver; only when both return non-null is the confirm screen opened
						// with request 0, whose return finishes this screen. A null result only
						// dismisses progress and leaves the dialog open.
						sendTask = new SendTask(app, new ResultCallback<String>() {
							@Override
							public void onResult(String result) {
								DialogUtils.dismissProgress();
								if (result != null) {
									sendTask = new SendTask(app, new ResultCallback<String>() {
										@Override
										public void onResult(String result) {
											DialogUtils.dismissProgress();
											if (result != null) {
												dialog.dismiss();
												Intent intent = new Intent(PayagreeActivity.this, PayagreeConfirmActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("addressMsg", stringBuilder.toString());
												
												String balance = "";
												
												// The balance shown follows the pay method; for
												// other methods it stays empty in the message.
												if (app.getCurrentWork().getPayState().getPaymethod() == 7) {
													balance = String.valueOf(prepayBalance.getBalance());
												} else if (app.getCurrentWork().getPayState().getPaymethod() == 5) {
													balance = String.valueOf(mPointBalance.getBalance());
												} else if (app.getCurrentWork().getPayState().getPaymethod() == 4) {
													balance = String.valueOf(prepayBalanceType4.getBalance());
												}
												
												bundle.putString(
														"fareMsg",
														getString(R.string.pay_agree_confirm_msg).replace("@balance", 
																balance).replace("@fare",
																				String.valueOf(newFare.getFare())).replace("@oldfare", String.valueOf(preFare.getFare())).replace("@difference",
																				String.valueOf(newFare.getFare() - preFare.getFare())));
												intent.putExtras(bundle);
												startActivityForResult(intent, 0);
											}
										}
									});
									// The driver message fills its balance from prepayBalance,
									// whatever the pay method.
									sendTask.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getCurrentWork().getWorkId(), getString(
											R.string.pay_agree_mdt_driver_msg).replace("@balance", String.valueOf(prepayBalance.getBalance()))
											.replace("@fare", String.valueOf(newFare.getFare())).replace("@oldfare", String.valueOf(preFare.getFare()))
											.replace("@difference", String.valueOf(newFare.getFare() - preFare.getFare())));
								}
							}
						});
						sendTask.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getCurrentWork().getWorkId(), stringBuilder.toString());
					}
				});
	}

	/**
	 * Keyed by the user's phone; unlike the M-point and type 4 loads, it shows no waiting dialog.
	 */
	public final void loadPrepayBalance() {
		new DiscountBalanceTask(app, prepayCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
	}

	/**
	 * The result goes through ticketFareCallback into prepayBalance, so the method 7 check
	 * compares against the ticket value.
	 */
	public final void loadTicketFare() {
		DiscountTicketTask task = new DiscountTicketTask(app, ticketFareCallback);
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new HoursRequest(app.getCurrentWork().getPayState().getSelectedTicketId()));
	}

	/**
	 * Looks up the balance by the signing company id of the current pay state; its callback closes
	 * the waiting dialog.
	 */
	public final void loadPrepayType4() {
		DialogUtils.showWaiting(this);
		ESigningBalanceTask task = new ESigningBalanceTask(app, prepayType4Callback);
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new ESigningParams(app.getCurrentWork().getPayState().getSigning().getCompanyId()));
	}

	/**
	 * The waiting dialog is closed by mPointCallback whether or not a balance came back.
	 */
	public final void loadMPointBalance() {
		DialogUtils.showWaiting(this);
		new MPointBalanceTask(app, mPointCallback).executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	/**
	 * Keeps the previous prepay balance when the load returns null.
	 */
	public final ResultCallback<PrePayBalanceP2> prepayCallback = new ResultCallback<PrePayBalanceP2>() {

		@Override
		public void onResult(PrePayBalanceP2 result) {
			if (result != null) {
				PayagreeActivity.prepayBalance = result;
			}
		}
	};

	public final ResultCallback<MPointBalance> mPointCallback = new ResultCallback<MPointBalance>() {

		@Override
		public void onResult(MPointBalance result) {
			DialogUtils.dismissProgress();
			if (result != null) {
				PayagreeActivity.mPointBalance = result;
			}
		}
	};

	/**
	 * Shares prepayBalance with prepayCallback; whichever load returns last decides the value the
	 * OK check uses.
	 */
	public ResultCallback<PrePayBalanceP2> ticketFareCallback = new ResultCallback<PrePayBalanceP2>() {

		@Override
		public void onResult(PrePayBalanceP2 result) {
			if (result != null) {
				PayagreeActivity.prepayBalance = result;
			}
		}
	};

	/**
	 * Dismisses progress first so the dialog closes even when the lookup fails.
	 */
	public final ResultCallback<PrePayBalanceP2> prepayType4Callback = new ResultCallback<PrePayBalanceP2>() {

		@Override
		public void onResult(PrePayBalanceP2 result) {
			DialogUtils.dismissProgress();
			if (result != null) {
				PayagreeActivity.prepayBalanceType4 = result;
			}
		}
	};

}
