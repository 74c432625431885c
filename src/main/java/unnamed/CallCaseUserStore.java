package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.callcase.data.CallCaseAddress;

/**
 * Keeps the logged-in call-case user's own address (the sender) in the "CallCase" preferences, as
 * JSON, so it outlives the login screen.
 */
public class CallCaseUserStore {
    public static final String KEY_USER_ADDRESS = "callCaseUserAddress";

    public static void setUserAddress(CallCaseAddress address) {
        preferences().edit().putString(KEY_USER_ADDRESS, new Gson().toJson(address)).apply();
    }

    /** Null until an address has been stored. */
    public static CallCaseAddress getUserAddress() {
        String json = preferences().getString(KEY_USER_ADDRESS, null);
        return json == null ? null : new Gson().fromJson(json, CallCaseAddress.class);
    }

    public static SharedPreferences preferences() {
        return TaxiApp.getAppContext().getSharedPreferences("CallCase", 0);
    }
}
