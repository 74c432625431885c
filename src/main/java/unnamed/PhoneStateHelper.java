/*
 * Checks whether the device can place a call and leaves the text to show in the public title and
 * message fields for the caller. checkPhoneState runs three checks in order: the telephony
 * feature, then the phone type, then the SIM state. It stops at the first failure and returns
 * false. In call-center mode only message is set, so title keeps its earlier value; otherwise a
 * setter fills both fields. showCallMessage builds a call prompt from a dialable number.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

public class PhoneStateHelper {

    public String title;
    public String message;

    public boolean checkPhoneState(TaxiApp app, boolean isCallCenter)
    {
        // Runs first, so TelephonyManager is only queried on devices that report telephony.
        if (!app.hasTelephony())
        {
            if(isCallCenter){
                this.message = app.getString(R.string.phone_state_dispatch_no_function);
            }else {
                setNoFunctionMessage(app.getApplicationContext());
            }

            return false;
        }

        TelephonyManager manager = ( TelephonyManager ) app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = manager.getPhoneType();

        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
        {
            if(isCallCenter) {
                message = app.getString(R.string.phone_state_no_service_area_msg);
            } else {
                setNoServiceAreaMessage(app.getApplicationContext());
            }

            return false;
        }

        // Any SIM state other than READY fails, whether the card is absent, locked or still
        // loading.
        if (manager.getSimState() != TelephonyManager.SIM_STATE_READY)
        {
            if(isCallCenter) {
                message = app.getString(R.string.phone_state_dispatch_no_sim);
            }else {
                setNoSimMessage(app.getApplicationContext());
            }
            return false;
        }

        return true;
    }

    public final void setNoFunctionMessage(Context context){
        this.title = context.getString(R.string.phone_state_no_function);
        this.message = context.getString(R.string.phone_state_no_function_msg);
    }

    public final void setNoServiceAreaMessage(Context context){
        this.title = context.getString(R.string.phone_state_no_service_area);
        this.message = context.getString(R.string.phone_state_no_service_area_msg);
    }

    public final void setNoSimMessage(Context context){
        this.title = context.getString(R.string.phone_state_no_sim);
        this.message = context.getString(R.string.phone_state_no_sim_msg);
    }

    public void showCallMessage(Context context, String callNumberPart, String carNumberPart) {
        if(callNumberPart != null && callNumberPart.length() > 0) {
            // Keeps only the part before the first p or P, so "0212345678p123" becomes
            // "0212345678".
            String[] parts = callNumberPart.split("[pP]");
            callNumberPart = parts[0];
            this.message = "";

            if(callNumberPart.startsWith("55500"))
            {
                this.message += context.getString(R.string.phone_state_call_msg).replace("@phone", callNumberPart);
            }
            else
            {
                this.message = context.getString(R.string.phone_state_call_msg).replace("@phone", callNumberPart);
            }
            this.title = context.getString(R.string.focus_on);
        }
    }
}
