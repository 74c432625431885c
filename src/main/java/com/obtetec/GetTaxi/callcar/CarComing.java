package com.obtetec.GetTaxi.callcar;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.CancelWorkTask;
import unnamed.ChatRingManager;
import unnamed.DialogUtils;
import unnamed.HistoryDao;
import unnamed.LampColorTask;
import unnamed.MqttConnection;
import unnamed.ResultCallback;
import unnamed.TimeFormatter;

/**
 * Waiting for the car. Controller opens it while the current work has a car assigned (dispatch
 * status 2 to 4): the car's plate (or number), driver, make and colour, the driver's score, the
 * minutes until it arrives, and the colour that its roof lamp shows for this call (LampColorTask).
 * ActionTracker polls the work through WorkStateTask; each update of the current work refreshes
 * this screen, and handleWorkState returns to Controller once the status moves on (on car, failed,
 * cancelled). The rider can chat with the driver and cancel the call.
 */
public class CarComing extends AppState {
    public Work work;
    public TextView statusText, carNoText, carBrandText, driverText, originText, destinationText, ratingText, arrivalText;
    public View lampColorView;
    public MtaxiButton cancelButton;
    public ChatMsgButton chatButton;

    public final void bindViews() {
        statusText = (TextView) findViewById(R.id.text_status);
        carNoText = (TextView) findViewById(R.id.text_car_no);
        carBrandText = (TextView) findViewById(R.id.text_car_brand);
        driverText = (TextView) findViewById(R.id.text_driver);
        originText = (TextView) findViewById(R.id.text_origin);
        destinationText = (TextView) findViewById(R.id.text_destination);
        ratingText = (TextView) findViewById(R.id.text_driver_rating);
        arrivalText = (TextView) findViewById(R.id.text_arrival);
        lampColorView = findViewById(R.id.view_lamp_color);
        cancelButton = (MtaxiButton) findViewById(R.id.btn_cancel_call);
        chatButton = ChatMsgButton.getInstance();
        chatButton.button = (Button) findViewById(R.id.edit_chatting);
    }

    public final void bindButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showGravityDialog(CarComing.this, getString(R.string.note), getString(R.string.car_coming_cancel_confirm), -1,
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelCall("");
                            }
                        },
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        chatButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(work.getWorkId(), chatButton.isAgent);
            }
        });
    }

    /**
     * Shows the current work; without one (empty work id) the screen goes back to Controller.
     */
    public final void refreshWork() {
        work = app.getCurrentWork();
        if (work == null || work.getWorkId().length() == 0 || work.getDispatchState() == null) {
            openHome();
            return;
        }

        statusText.setText(work.getDispatchStatus() == 4 ? getString(R.string.car_coming_state_arrived) : getString(R.string.car_coming_state_coming));

        CarInfo carInfo = work.getCarInfo();
        // A "plate" display shows the plate number and the driver; otherwise the car's five-digit
        // number is shown alone.
        if (carInfo.isPlateDisplay()) {
            carNoText.setText(String.format("%s %s", getString(R.string.car_coming_car_no), carInfo.getCarId()));
            driverText.setText(carInfo.getApplicant());
            driverText.setVisibility(View.VISIBLE);
        } else {
            carNoText.setText(String.format("%s %s", getString(R.string.car_coming_driver_mvpn), carInfo.getCarNo5()));
            driverText.setVisibility(View.GONE);
        }
        carBrandText.setText(String.format("%s %s", carInfo.getCarBrand(), carInfo.getCarColor()).trim());
        // "%.3s" keeps the first three characters of the score, as OnCar shows it.
        ratingText.setText(String.format("%.3s", carInfo.getRating()));
        arrivalText.setText(String.format("%d %s", TimeFormatter.getArrivalMinutes(work), getString(R.string.minute)));

        originText.setText(work.getDispatchState().getStartName());
        destinationText.setText(work.getDispatchState().getDestinationName());
        destinationText.setVisibility(work.getDispatchState().getDestinationName().length() > 0 ? View.VISIBLE : View.GONE);

        chatButton.button.setVisibility(carInfo.isChatFuncEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the colour that the car's roof lamp shows for this call, for the rider's position; an
     * unknown colour hides the swatch.
     */
    public final void loadLampColor() {
        LampColorTask task = new LampColorTask(app, new ResultCallback<LampColorTask.LampColorResult>() {
            @Override
            public void onResult(LampColorTask.LampColorResult result) {
                try {
                    lampColorView.setBackgroundColor(Color.parseColor(result.getColor()));
                    lampColorView.setVisibility(View.VISIBLE);
                } catch (RuntimeException e) {
                    lampColorView.setVisibility(View.GONE);
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new WidRequest(work.getWorkId(), null));
    }

    /**
     * Sends the cancel request. When the server answers with anything but "OK" (for example a
     * cancellation fee), its message is shown and the rider may confirm, which sends the request
     * again with CancelWorkTask.confirmValue.
     */
    public final void cancelCall(final String confirm) {
        final String workId = work.getWorkId();
        DialogUtils.showWaiting(this);
        new CancelWorkTask(app, this, new ResultCallback<CancelWorkTask.CancelResult>() {
            @Override
            public void onResult(CancelWorkTask.CancelResult result) {
                DialogUtils.dismissProgress();
                if (result == null) {
                    DialogUtils.showNoResponseDialog(CarComing.this);
                } else if ("OK".equals(result.getStatus())) {
                    // The task has already removed the work from the tracker and the cache.
                    cancelHandler(workId);
                    app.setCurrentWork(new Work());
                    HistoryDao historyDao = new HistoryDao(CarComing.this);
                    historyDao.open();
                    historyDao.cancelCall(workId);
                    historyDao.close();
                    openHome();
                } else if (confirm.length() == 0) {
                    DialogUtils.showGravityDialog(CarComing.this, getString(R.string.note), result.getMessage(), -1,
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    cancelCall(CancelWorkTask.confirmValue);
                                }
                            },
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    DialogUtils.showGravityDialog(CarComing.this, getString(R.string.note), result.getMessage(), -1,
                            getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), workId, confirm);
    }

    public final void startChat(String wid, boolean isAgent) {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAgent", isAgent);
        bundle.putString("wid", wid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called by ChatRingManager when a chat message arrives while this screen is in front: the
     * message goes on the chat button and the chat of that work opens.
     */
    public void openChat(String textMsg, String wid, boolean isAgent) {
        if (chatButton != null) {
            chatButton.setFocusedMessage(textMsg, wid, isAgent);
        }
        startChat(wid, isAgent);
    }

    /**
     * Redraws while the car is still coming; the other statuses are left to the base class, whose
     * dialogs (call failed, cancelled) stay up until the rider closes them.
     */
    @Override
    public void handleWorkState() {
        super.handleWorkState();
        Work current = app.getCurrentWork();
        if (statusText != null && current != null && current.getDispatchStatus() >= 2 && current.getDispatchStatus() <= 4) {
            refreshWork();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!app.isReady()) return;
        setContentView(R.layout.activity_car_coming);
        bindViews();
        bindButtons();
        // The chat's link to the broker opens with the screen, as on OnCar, so that a chat opened
        // from here finds it up.
        MqttConnection.getInstance();
        refreshWork();
        // The shown status is recorded so that handleWorkState leaves only when it changes.
        if (work != null && work.getDispatchState() != null) {
            work.updateDispatchStatus(work.getDispatchStatus());
            loadLampColor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatRingManager.getInstance().setActivity(this);
    }
}
