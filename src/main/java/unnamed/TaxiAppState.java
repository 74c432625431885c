/*
 * Plain holder of app-wide state: business list, session, prompts, dialog and referral data,
 * network service and member credentials. The constructor leaves memberId as "" but token as null,
 * and it never sets settings, promptsOnCar or dialogContent, so those start null.
 */
package unnamed;

import android.net.ConnectivityManager;

import com.obtetec.GetTaxi.data.Business;
import com.obtetec.GetTaxi.ws.GetPromptOnCar;

import java.util.ArrayList;

public class TaxiAppState {
  public ArrayList<Business> businesses;
  public SessionManager settings;
  public GetPromptOnCar[] promptsOnCar;
  public DialogContent dialogContent;
  public NotificationBean recommendInfo;
  public AppConfigBean serviceClient;
  public ConnectivityManager connectivityManager;
  public String memberId;
  public String token;
  public int retryCount;

  public TaxiAppState() {
    businesses = null;
    recommendInfo = null;
    serviceClient = null;
    connectivityManager = null;
    memberId = "";
    token = null;
    retryCount = 0;
  }
}
