/*
 * Holds referral and promotion texts plus payment-screen labels, kept across runs in the
 * "Recommend" SharedPreferences. The no-argument constructor loads the saved referral fields. The
 * JSON constructor first runs it, then overlays values from the reply's "param" object and writes
 * the referral subset back. getBodyForCoupon fills placeholders in the body, and updateReferCode
 * replaces and saves only the referral code.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetec.GetTaxi.TaxiApp;

import org.json.JSONObject;

public class NotificationBean {
   public String fbName;
   public String referCode;
   public String activityId;
   public String title;
   public String body;
   public String firstLoginActivityId;
   public String firstLoginPushTitle;
   public String firstLoginPushMsg;
   public String firstLoginRecommendCode;
   /**
    * The fields from qrName through newRecommTitle are set only by the JSON constructor; after the
    * no-argument constructor they stay null, and so do getters such as getQrDesc and getWebPayUrl.
    */
   public String qrName;
   public String qrDesc;
   public String qrMode;
   public String qrHelp;
   public String paymvpnPurse;
   public String webPayUrl;
   public String epurseName;
   public String epurseDesc;
   public String epurseHelp;
   public String paymvpnEbill;
   public String newRecommTitle;
   public String discountDesc;
   public String defaultUrl = "https://m.ride-one.example/@@REFER_CODE@@";
   public String urlM1 = "https://m1.ride-one.example/@@REFER_CODE@@";
   public String urlM2 = "https://m2.ride-one.example/@@REFER_CODE@@";
   public String urlM3 = "https://m3.ride-one.example/@@REFER_CODE@@";
   public String url0173 = "https://m.ride-two.example/@@REFER_CODE@@";

   /**
    * Every saved key defaults to "", so a first run gets empty strings, never null, for these
    * fields.
    */
   public NotificationBean() {
      SharedPreferences recommendPrefs = TaxiApp.getAppContext().getSharedPreferences("Recommend", Context.MODE_PRIVATE);
      this.referCode = recommendPrefs.getString("code", "");
      this.activityId = recommendPrefs.getString("activityId", "");
      this.title = recommendPrefs.getString("title", "");
      this.body = recommendPrefs.getString("body", "");
      this.firstLoginActivityId = recommendPrefs.getString("firstLoginActivityId", "");
      this.firstLoginPushTitle = recommendPrefs.getString("firstLoginPushTitle", "");
      this.firstLoginPushMsg = recommendPrefs.getString("firstLoginPushMsg", "");
      this.firstLoginRecommendCode = recommendPrefs.getString("firstLoginRecommendCode", "");
      this.discountDesc = "";
      this.fbName = "";
   }

   public String getActivityId() {
      return this.activityId;
   }

   public String getBodyForCoupon(String code) {
      String newBody = this.body;
      if (newBody.contains("@@REFER_CODE@@")) {
         newBody = newBody.replace("@@REFER_CODE@@", this.referCode);
      } else if (newBody.contains("@@COUPON_NO@@")) {
         switch(code) {
         case "mtaxi":
            newBody = newBody.replace("https://cp.ride-one.example/promocode/@@COUPON_NO@@", this.urlM1).replace("@@REFER_CODE@@", this.referCode);
            break;
         case "ataxi":
            newBody = newBody.replace("https://cp.ride-one.example/promocode/@@COUPON_NO@@", this.urlM2).replace("@@REFER_CODE@@", this.referCode);
            break;
         case "ftaxi":
            newBody = newBody.replace("https://cp.ride-one.example/promocode/@@COUPON_NO@@", this.urlM3).replace("@@REFER_CODE@@", this.referCode);
            break;
         // This code matches a different promo URL prefix from the other four and uses url0173.
         case "173":
            newBody = newBody.replace("https://discounts.ride-two.example/promocode/@@COUPON_NO@@", this.url0173).replace("@@REFER_CODE@@", this.referCode);
            break;
         case "178":
            newBody = newBody.replace("https://cp.ride-one.example/promocode/@@COUPON_NO@@", this.defaultUrl).replace("@@REFER_CODE@@", this.referCode);
            break;
         default:
            newBody = newBody.replace("@@COUPON_NO@@", this.activityId + "/" + this.referCode);
         }
      }

      return newBody;
   }

   public String getReferCode() {
      return this.referCode;
   }

   public String getDiscountDesc() {
      return this.discountDesc;
   }

   public String getEpurseDesc() {
      return this.epurseDesc;
   }

   public String getEpurseHelp() {
      return this.epurseHelp;
   }

   public String getEpurseName() {
      return this.epurseName;
   }

   public String getFirstLoginActivityId() {
      return this.firstLoginActivityId;
   }

   public String getFirstLoginPushMsg() {
      return this.firstLoginPushMsg;
   }

   public String getFirstLoginPushTitle() {
      return this.firstLoginPushTitle;
   }

   public String getFirstLoginRecommendCode() {
      return this.firstLoginRecommendCode;
   }

   public String getPaymvpnPurse() {
      return this.paymvpnPurse;
   }

   public String getPaymvpnEbill() {
      return this.paymvpnEbill;
   }

   public String getQrDesc() {
      return this.qrDesc;
   }

   public String getTitle() {
      return this.title;
   }

   public String getWebPayUrl() {
      return this.webPayUrl;
   }

   /**
    * Keeps the current code if the reply has no "recomm_code", and rewrites only the "code" key.
    */
   public void updateReferCode(JSONObject response) {
      this.referCode = response.optString("recomm_code", this.referCode);
      TaxiApp.getAppContext()
         .getSharedPreferences("Recommend", Context.MODE_PRIVATE)
         .edit()
         .putString("code", this.referCode)
         .apply();
   }

   public NotificationBean(JSONObject root) {
      // Loads the saved values first, so the optString calls below fall back to them.
      this();

      try {
         JSONObject jsonParam = root.getJSONObject("param");
         this.activityId = jsonParam.optString("recomm_activityId", this.activityId);
         // No fallback here: a missing "recomm_title" yields "" and replaces the saved title.
         this.title = jsonParam.optString("recomm_title");
         // Turns literal backslash-n pairs from the server into real line breaks.
         this.body = jsonParam.optString("mail_body", this.body).replace("\\n", "\n");
         this.firstLoginActivityId = jsonParam.optString("firstOpenActivityId", this.firstLoginActivityId);
         // "title%message"; without a separator the whole text is the message
         String[] split = jsonParam.optString("firstOpenPushMsg", "").replace("\\n", "\n").split("%");
         // split drops trailing empty parts, so "Hi%" gives one part and becomes message "Hi" with
         // an empty title; parts after the second are ignored.
         if (split.length >= 2) {
            this.firstLoginPushTitle = split[0];
            this.firstLoginPushMsg = split[1];
         } else {
            this.firstLoginPushTitle = "";
            this.firstLoginPushMsg = split[0];
         }

         // The reply's "referCode" feeds firstLoginRecommendCode; referCode itself keeps its saved
         // value.
         this.firstLoginRecommendCode = jsonParam.optString("referCode", this.firstLoginRecommendCode);
         this.qrName = jsonParam.optString("QRname", "");
         this.qrDesc = jsonParam.optString("QRdesc", "");
         this.qrMode = jsonParam.optString("QRmode", "");
         this.qrHelp = jsonParam.optString("QRhelp", "");
         this.paymvpnPurse = jsonParam.optString("paymvpn_purse", "");
         this.webPayUrl = jsonParam.optString("webpayurl", "");
         this.epurseName = jsonParam.optString("epurse_name", "");
         this.epurseDesc = jsonParam.optString("epurse_desc", "");
         this.epurseHelp = jsonParam.optString("epurse_help", "");
         this.paymvpnEbill = jsonParam.optString("paymvpn_ebill", "");
         this.newRecommTitle = jsonParam.optString("new_recomm_title", "");
         this.discountDesc = jsonParam.optString("dicount_desc", "");
         this.fbName = jsonParam.optString("fb_name", "");
         // Only the referral fields go back to preferences; the QR, purse, bill and discount
         // values live only in this object.
         TaxiApp.getAppContext()
            .getSharedPreferences("Recommend", Context.MODE_PRIVATE)
            .edit()
            .putString("code", this.referCode)
            .putString("activityId", this.activityId)
            .putString("title", this.title)
            .putString("body", this.body)
            .putString("firstLoginActivityId", this.firstLoginActivityId)
            .putString("firstLoginPushTitle", this.firstLoginPushTitle)
            .putString("firstLoginPushMsg", this.firstLoginPushMsg)
            .putString("firstLoginRecommendCode", this.firstLoginRecommendCode)
            .apply();
      } catch (Exception e) {
         // A failure such as a missing "param" object keeps the fields set so far, skips the save,
         // and is passed to ErrorLogger.
         ErrorLogger.report(e);
      }
   }
}
